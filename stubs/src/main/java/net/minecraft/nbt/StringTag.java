// Stand-in for Minecraft's StringTag.
package net.minecraft.nbt;

import net.kyori.adventure.nbt.StringBinaryTag;

public class StringTag extends Tag {
    StringTag(StringBinaryTag value) {
        super(value);
    }

    public String m_7916_() {
        return ((StringBinaryTag) value).value();
    }
}
