// Stand-in for the Paper server API (no registry serves it): only what KaiCore and bStats call.
package org.bukkit.persistence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.NamespacedKey;

/** Values kept under keys, each with the data type it was set with. */
public class PersistentDataContainer {
    private record Entry(PersistentDataType<?, ?> type, Object value) {}

    private final Map<NamespacedKey, Entry> values = new LinkedHashMap<>();

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        // A null value is stored as an entry, so has then answers true, where Paper throws
        // IllegalArgumentException.
        values.put(key, new Entry(type, value instanceof int[] a ? a.clone() : value));
    }

    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        Entry e = values.get(key);
        return e != null && e.type == type;
    }

    public boolean has(NamespacedKey key) { return values.containsKey(key); }

    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Entry e = values.get(key);
        if (e == null) return null;
        if (e.type != type) throw new IllegalArgumentException("The found tag instance cannot store " + type.getComplexType().getSimpleName());
        Object v = e.value instanceof int[] a ? a.clone() : e.value;
        return type.getComplexType().cast(v);
    }

    public <P, C> C getOrDefault(NamespacedKey key, PersistentDataType<P, C> type, C def) {
        C v = get(key, type);
        return v == null ? def : v;
    }

    public void remove(NamespacedKey key) { values.remove(key); }

    /**
     * A live view of the container's keys, where Paper gives a separate set; removing through it
     * removes entries here.
     */
    public Set<NamespacedKey> getKeys() { return values.keySet(); }

    public boolean isEmpty() { return values.isEmpty(); }

    public PersistentDataContainer copy() {
        PersistentDataContainer c = new PersistentDataContainer();
        c.values.putAll(values);
        return c;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PersistentDataContainer c) || !c.values.keySet().equals(values.keySet())) return false;
        for (Map.Entry<NamespacedKey, Entry> e : values.entrySet()) {
            Entry other = c.values.get(e.getKey());
            if (e.getValue().type != other.type || !Objects.deepEquals(e.getValue().value, other.value)) return false;
        }
        return true;
    }

    @Override
    public int hashCode() { return values.keySet().hashCode(); }

    public Map<String, Object> serialize() {
        Map<String, Object> out = new LinkedHashMap<>();
        values.forEach((k, e) -> {
            Object v = e.value instanceof int[] a ? Arrays.stream(a).boxed().toList() : e.value;
            out.put(k.toString(), new ArrayList<>(List.of(e.type.getName(), v)));
        });
        return out;
    }

    public void deserialize(Map<String, Object> map) {
        map.forEach((k, o) -> {
            List<?> pair = (List<?>) o;
            PersistentDataType<?, ?> type = PersistentDataType.byName((String) pair.get(0));
            Object v = pair.get(1);
            if (type == PersistentDataType.INTEGER_ARRAY) v = ((List<?>) v).stream().mapToInt(x -> ((Number) x).intValue()).toArray();
            else if (type == PersistentDataType.LONG) v = ((Number) v).longValue();
            else if (type == PersistentDataType.BYTE) v = ((Number) v).byteValue();
            else if (type == PersistentDataType.DOUBLE) v = ((Number) v).doubleValue();
            values.put(NamespacedKey.fromString(k), new Entry(type, v));
        });
    }
}
