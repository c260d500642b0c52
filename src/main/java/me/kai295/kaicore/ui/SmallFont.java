package me.kai295.kaicore.ui;

/**
 * Utility to render strings in a "small-caps" styled font.
 * Converts alphabetic characters to their small-cap Unicode equivalents while preserving other characters.
 */
public final class SmallFont {

    private SmallFont() {}

    /**
     * Converts the provided string into small-caps Unicode characters.
     * Non-alphabetic characters are preserved as-is.
     */
    public static String toSmallCaps(String input) {
        // Null and empty input are returned unchanged, so callers get null back for null.
        if (input == null || input.isEmpty()) {
            return input;
        }

        // Every input char yields exactly one output char, all in the Basic Multilingual Plane.
        // The result therefore has the same length as the input, and this capacity is never
        // exceeded.
        StringBuilder sb = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
                continue;
            }
            // Lowercase to a single baseline char
            char lc = (c >= 'A' && c <= 'Z') ? (char) (c + 32) : c;
            // ASCII upper and lower case letters differ by 32, so folding first makes "Save" and
            // "SAVE" produce identical output; the original case is lost. Only A–Z are folded, so
            // other letters reach the default branch untouched.
            switch (lc) {
                case 'a' -> sb.append('ᴀ');
                case 'b' -> sb.append('ʙ');
                case 'c' -> sb.append('ᴄ');
                case 'd' -> sb.append('ᴅ');
                case 'e' -> sb.append('ᴇ');
                case 'f' -> sb.append('ғ');
                case 'g' -> sb.append('ɢ');
                case 'h' -> sb.append('ʜ');
                case 'i' -> sb.append('ɪ');
                case 'j' -> sb.append('ᴊ');
                case 'k' -> sb.append('ᴋ');
                case 'l' -> sb.append('ʟ');
                case 'm' -> sb.append('ᴍ');
                case 'n' -> sb.append('ɴ');
                case 'o' -> sb.append('ᴏ');
                case 'p' -> sb.append('ᴘ');
                case 'q' -> sb.append('ǫ');
                case 'r' -> sb.append('ʀ');
                // 's' and 'x' map to their plain lowercase letters, so output can mix small-cap
                // and ordinary glyphs.
                case 's' -> sb.append('s');
                case 't' -> sb.append('ᴛ');
                case 'u' -> sb.append('ᴜ');
                case 'v' -> sb.append('ᴠ');
                case 'w' -> sb.append('ᴡ');
                case 'x' -> sb.append('x');
                case 'y' -> sb.append('ʏ');
                case 'z' -> sb.append('ᴢ');
                default -> sb.append(c);
            }
        }
        return sb.toString();
    }
}
