// Stand-in for Minecraft's NBT Tag; a kind the mod does not name keeps adventure-nbt's value as it is.
package net.minecraft.nbt;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.DoubleBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;

public class Tag {
    final BinaryTag value;

    Tag(BinaryTag value) {
        this.value = value;
    }

    /** A deep copy; such a value never changes, so it is its own copy. */
    public Tag m_6426_() {
        return this;
    }

    /** The NBT type id: 6 double, 8 string, 9 list, 10 compound... */
    public byte getId() {
        return value.type().id();
    }

    /** This tag in adventure-nbt's form. */
    public BinaryTag binary() {
        return value;
    }

    public static Tag of(BinaryTag b) {
        if (b instanceof CompoundBinaryTag c) {
            CompoundTag t = new CompoundTag();
            for (String k : c.keySet()) t.m_128365_(k, of(c.get(k)));
            return t;
        }
        if (b instanceof ListBinaryTag l) {
            ListTag t = new ListTag();
            for (BinaryTag e : l) t.add(of(e));
            return t;
        }
        if (b instanceof StringBinaryTag s) return new StringTag(s);
        if (b instanceof DoubleBinaryTag d) return new DoubleTag(d);
        return new Tag(b);
    }
}
