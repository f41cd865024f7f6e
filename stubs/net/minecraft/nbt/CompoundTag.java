// Stand-in for Minecraft 1.21.1: CompoundTag, a typed map of NBT values
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    /** A primitive or string value with its NBT type id; never mutated. */
    private record Value(byte id, Object v) implements Tag {
        public byte getId() { return id; }
        public Tag copy() { return this; }
        public String getAsString() { return String.valueOf(v); }
        /**
         * Numbers print without the suffix the game's text form adds (1b, 5L, 1.0f, 1.0d), so the
         * same tag prints differently here.
         */
        @Override public String toString() { return id == TAG_STRING ? "\"" + v + "\"" : getAsString(); }
    }

    /**
     * Keys keep insertion order here, while the game's compound is backed by a hash map, so its
     * key order is not the insertion order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Set<String> getAllKeys() { return tags.keySet(); }
    public boolean isEmpty() { return tags.isEmpty(); }
    public Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public Tag get(String key) { return tags.get(key); }
    public boolean contains(String key) { return tags.containsKey(key); }

    public byte getTagType(String key) {
        Tag t = tags.get(key);
        return t == null ? TAG_END : t.getId();
    }

    public boolean contains(String key, int type) {
        byte id = getTagType(key);
        return id == type || type == TAG_ANY_NUMERIC && id >= TAG_BYTE && id <= TAG_DOUBLE;
    }

    public void putByte(String key, byte v) { tags.put(key, new Value(TAG_BYTE, v)); }
    public void putInt(String key, int v) { tags.put(key, new Value(TAG_INT, v)); }
    public void putLong(String key, long v) { tags.put(key, new Value(TAG_LONG, v)); }
    public void putFloat(String key, float v) { tags.put(key, new Value(TAG_FLOAT, v)); }
    public void putDouble(String key, double v) { tags.put(key, new Value(TAG_DOUBLE, v)); }
    public void putString(String key, String v) { tags.put(key, new Value(TAG_STRING, v)); }
    public void putBoolean(String key, boolean v) { putByte(key, (byte) (v ? 1 : 0)); }

    private Number num(String key) {
        return contains(key, TAG_ANY_NUMERIC) ? (Number) ((Value) tags.get(key)).v : 0;
    }

    public byte getByte(String key) { return num(key).byteValue(); }
    public int getInt(String key) { return num(key).intValue(); }
    public long getLong(String key) { return num(key).longValue(); }
    public float getFloat(String key) { return num(key).floatValue(); }
    public double getDouble(String key) { return num(key).doubleValue(); }
    public boolean getBoolean(String key) { return getByte(key) != 0; }

    public String getString(String key) {
        return contains(key, TAG_STRING) ? (String) ((Value) tags.get(key)).v : "";
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag getList(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type)) return l;
        return new ListTag();
    }

    @Override public byte getId() { return TAG_COMPOUND; }

    @Override public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.copy()));
        return c;
    }

    @Override public String toString() {
        return tags.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue()).collect(Collectors.joining(",", "{", "}"));
    }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && tags.equals(c.tags); }
    @Override public int hashCode() { return tags.hashCode(); }
}
