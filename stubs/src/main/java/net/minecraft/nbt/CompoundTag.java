// Stand-in for Minecraft's CompoundTag: named tags.
package net.minecraft.nbt;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.IntArrayBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;
import net.kyori.adventure.nbt.TagStringIO;

public class CompoundTag extends Tag {
    /**
     * Keeps insertion order, which Minecraft's HashMap-backed CompoundTag does not promise.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {
        super(null);
    }

    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        // Type 99 matches only an exact id here, unlike Minecraft, where 99 matches any numeric
        // tag.
        return t != null && t.getId() == type;
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.m_7916_() : "";
    }

    public void m_128359_(String key, String value) {
        tags.put(key, new StringTag(StringBinaryTag.stringBinaryTag(value)));
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** The list under key if its elements are of that type (or it is empty), else a new empty list. */
    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.size() == 0 || l.get(0).getId() == type) ? l : new ListTag();
    }

    public void m_128473_(String key) {
        tags.remove(key);
    }

    public Set<String> m_128431_() {
        return tags.keySet();
    }

    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    public Tag m_128365_(String key, Tag value) {
        return tags.put(key, value);
    }

    public void m_128347_(String key, double value) {
        tags.put(key, DoubleTag.m_128500_(value));
    }

    public void m_128362_(String key, UUID u) {
        long m = u.getMostSignificantBits(), l = u.getLeastSignificantBits();
        tags.put(key, new Tag(IntArrayBinaryTag.intArrayBinaryTag((int) (m >> 32), (int) m, (int) (l >> 32), (int) l)));
    }

    @Override
    public byte getId() {
        return 10;
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    @Override
    public BinaryTag binary() {
        CompoundBinaryTag.Builder b = CompoundBinaryTag.builder();
        tags.forEach((k, v) -> b.put(k, v.binary()));
        return b.build();
    }

    @Override
    public String toString() {
        try {
            return TagStringIO.get().asString((CompoundBinaryTag) binary());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
