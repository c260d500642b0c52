// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

/**
 * Values under dotted paths ({@code a.b.c}), nested sections for each dot. A value missing here
 * is looked up in the root's defaults.
 */
public class ConfigurationSection {
    private final Map<String, Object> map = new LinkedHashMap<>();
    private final ConfigurationSection parent;
    private final String path;

    protected ConfigurationSection() {
        this.parent = null;
        this.path = "";
    }

    protected ConfigurationSection(ConfigurationSection parent, String name) {
        this.parent = parent;
        this.path = parent.path.isEmpty() ? name : parent.path + "." + name;
    }

    public ConfigurationSection getRoot() { return parent == null ? this : parent.getRoot(); }

    public String getName() { return path.substring(path.lastIndexOf('.') + 1); }

    /** The root's defaults; none unless addDefault or setDefaults gave some. */
    protected ConfigurationSection defaults() {
        return parent == null ? null : getRoot().defaults();
    }

    private ConfigurationSection defaultSection() {
        ConfigurationSection d = defaults();
        if (d == null || d == this) return null;
        return path.isEmpty() ? d : d.getConfigurationSection(path);
    }

    /** The value here, else the root defaults' value. */
    public Object get(String key) { return get(key, defaultValue(key)); }

    /** The value here, else def (the defaults are not asked). */
    public Object get(String key, Object def) {
        // The separator is always '.' here, unlike Bukkit, where the root's options can set
        // another path separator.
        int dot = key.indexOf('.');
        Object v;
        if (dot < 0) {
            v = map.get(key);
        } else {
            Object child = map.get(key.substring(0, dot));
            v = child instanceof ConfigurationSection s ? s.get(key.substring(dot + 1), null) : null;
        }
        return v != null ? v : def;
    }

    private Object defaultValue(String key) {
        ConfigurationSection d = defaultSection();
        return d == null ? null : d.get(key, null);
    }

    /** Sets a value; null removes the key; a map becomes a section. */
    public void set(String key, Object value) {
        int dot = key.indexOf('.');
        if (dot >= 0) {
            String head = key.substring(0, dot);
            Object child = map.get(head);
            if (!(child instanceof ConfigurationSection)) {
                if (value == null) return;
                child = createSection(head);
            }
            ((ConfigurationSection) child).set(key.substring(dot + 1), value);
            return;
        }
        if (value == null) map.remove(key);
        else if (value instanceof Map<?, ?> m) createSection(key, m);
        else map.put(key, value);
    }

    public ConfigurationSection createSection(String key) {
        int dot = key.lastIndexOf('.');
        ConfigurationSection owner = this;
        String name = key;
        if (dot >= 0) {
            ConfigurationSection s = getConfigurationSection(key.substring(0, dot));
            owner = s != null ? s : createSection(key.substring(0, dot));
            name = key.substring(dot + 1);
        }
        ConfigurationSection section = new ConfigurationSection(owner, name);
        owner.map.put(name, section);
        return section;
    }

    public ConfigurationSection createSection(String key, Map<?, ?> values) {
        ConfigurationSection section = createSection(key);
        values.forEach((k, v) -> section.set(String.valueOf(k), v));
        return section;
    }

    public boolean contains(String key) { return get(key) != null; }

    public boolean contains(String key, boolean ignoreDefault) { return (ignoreDefault ? get(key, null) : get(key)) != null; }

    /**
     * Defaults never count here, unlike Bukkit, where isSet also answers true for a default value
     * when the root's options copy defaults.
     */
    public boolean isSet(String key) { return get(key, null) != null; }

    /**
     * The defaults' keys are always included here, unlike Bukkit, which adds them only when the
     * root's options copy defaults.
     */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        ConfigurationSection d = defaultSection();
        if (d != null) keys.addAll(d.getKeys(deep));
        for (Map.Entry<String, Object> e : map.entrySet()) {
            keys.add(e.getKey());
            if (deep && e.getValue() instanceof ConfigurationSection s) {
                for (String k : s.getKeys(true)) keys.add(e.getKey() + "." + k);
            }
        }
        return keys;
    }

    /** The section here; where only the defaults hold one, an empty section of its own is made. */
    public ConfigurationSection getConfigurationSection(String key) {
        Object own = get(key, null);
        if (own != null) return own instanceof ConfigurationSection s ? s : null;
        return defaultValue(key) instanceof ConfigurationSection ? createSection(key) : null;
    }

    public String getString(String key) {
        Object d = defaultValue(key);
        return getString(key, d instanceof ConfigurationSection || d == null ? null : d.toString());
    }

    public String getString(String key, String def) {
        Object v = get(key, def);
        return v == null || v instanceof ConfigurationSection ? def : v.toString();
    }

    public int getInt(String key) { return getInt(key, defaultValue(key) instanceof Number n ? n.intValue() : 0); }

    public int getInt(String key, int def) { return get(key, def) instanceof Number n ? n.intValue() : def; }

    public double getDouble(String key) { return getDouble(key, defaultValue(key) instanceof Number n ? n.doubleValue() : 0); }

    public double getDouble(String key, double def) { return get(key, def) instanceof Number n ? n.doubleValue() : def; }

    public boolean getBoolean(String key) { return getBoolean(key, defaultValue(key) instanceof Boolean b && b); }

    public boolean getBoolean(String key, boolean def) { return get(key, def) instanceof Boolean b ? b : def; }

    /** The list's strings and numbers as text; an empty list when missing. */
    public List<String> getStringList(String key) {
        List<String> out = new ArrayList<>();
        if (get(key) instanceof List<?> l) {
            // Characters are dropped here, unlike Bukkit, which keeps every primitive wrapper as
            // text.
            for (Object o : l) if (o instanceof String || o instanceof Number || o instanceof Boolean) out.add(o.toString());
        }
        return out;
    }

    public ItemStack getItemStack(String key) { return getItemStack(key, null); }

    public ItemStack getItemStack(String key, ItemStack def) {
        return get(key) instanceof ItemStack s ? s : def;
    }

    public void addDefault(String key, Object value) {
        getRoot().addDefault(path.isEmpty() ? key : path + "." + key, value);
    }

    /** Plain maps and lists of this section, items in their serialized form, for saving. */
    protected Map<String, Object> toPlain(boolean withDefaults) {
        Map<String, Object> out = new LinkedHashMap<>();
        if (withDefaults) {
            ConfigurationSection d = defaultSection();
            if (d != null) out.putAll(d.toPlain(false));
        }
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Object v = e.getValue();
            if (v instanceof ConfigurationSection s) {
                Map<String, Object> inner = s.toPlain(withDefaults);
                if (out.get(e.getKey()) instanceof Map<?, ?> old && withDefaults) {
                    @SuppressWarnings("unchecked") Map<String, Object> merged = new LinkedHashMap<>((Map<String, Object>) old);
                    merged.putAll(inner);
                    inner = merged;
                }
                out.put(e.getKey(), inner);
            } else {
                out.put(e.getKey(), plain(v));
            }
        }
        return out;
    }

    private static Object plain(Object v) {
        if (v instanceof ItemStack s) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("==", "org.bukkit.inventory.ItemStack");
            m.putAll(s.serialize());
            return m;
        }
        if (v instanceof List<?> l) {
            List<Object> out = new ArrayList<>();
            for (Object o : l) out.add(plain(o));
            return out;
        }
        return v;
    }

    /** Reads plain maps back: nested maps become sections, serialized items ItemStacks. */
    protected void fromPlain(Map<?, ?> values) {
        for (Map.Entry<?, ?> e : values.entrySet()) {
            String k = String.valueOf(e.getKey());
            Object v = e.getValue();
            if (v instanceof Map<?, ?> m && !m.containsKey("==")) {
                ConfigurationSection section = new ConfigurationSection(this, k);
                map.put(k, section);
                section.fromPlain(m);
            } else {
                map.put(k, unplain(v));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Object unplain(Object v) {
        // Only ItemStack maps are rebuilt here, and any other map with "==" stays a plain map,
        // unlike Bukkit, which rebuilds every registered serializable class.
        if (v instanceof Map<?, ?> m && "org.bukkit.inventory.ItemStack".equals(m.get("=="))) {
            return ItemStack.deserialize((Map<String, Object>) m);
        }
        if (v instanceof List<?> l) {
            List<Object> out = new ArrayList<>();
            for (Object o : l) out.add(unplain(o));
            return out;
        }
        return v;
    }

    protected void clearValues() { map.clear(); }

    @Override
    public String toString() { return "ConfigurationSection[path='" + path + "']"; }
}
