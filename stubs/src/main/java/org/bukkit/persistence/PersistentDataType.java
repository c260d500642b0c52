// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.persistence;

/** The kinds of value a persistent data container keeps, named as config files store them. */
public final class PersistentDataType<P, C> {
    public static final PersistentDataType<Byte, Byte> BYTE = new PersistentDataType<>("BYTE", Byte.class);
    public static final PersistentDataType<Integer, Integer> INTEGER = new PersistentDataType<>("INTEGER", Integer.class);
    public static final PersistentDataType<Long, Long> LONG = new PersistentDataType<>("LONG", Long.class);
    public static final PersistentDataType<Double, Double> DOUBLE = new PersistentDataType<>("DOUBLE", Double.class);
    public static final PersistentDataType<String, String> STRING = new PersistentDataType<>("STRING", String.class);
    public static final PersistentDataType<int[], int[]> INTEGER_ARRAY = new PersistentDataType<>("INTEGER_ARRAY", int[].class);
    private static final PersistentDataType<?, ?>[] ALL = {BYTE, INTEGER, LONG, DOUBLE, STRING, INTEGER_ARRAY};

    private final String name;
    private final Class<C> complexType;

    private PersistentDataType(String name, Class<C> complexType) {
        this.name = name;
        this.complexType = complexType;
    }

    public Class<C> getComplexType() { return complexType; }

    String getName() { return name; }

    static PersistentDataType<?, ?> byName(String name) {
        for (PersistentDataType<?, ?> t : ALL) if (t.name.equals(name)) return t;
        throw new IllegalArgumentException(name);
    }
}
