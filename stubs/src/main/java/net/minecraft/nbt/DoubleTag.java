// Stand-in for Minecraft's DoubleTag.
package net.minecraft.nbt;

import net.kyori.adventure.nbt.DoubleBinaryTag;

public class DoubleTag extends Tag {
    DoubleTag(DoubleBinaryTag value) {
        super(value);
    }

    public static DoubleTag m_128500_(double d) {
        return new DoubleTag(DoubleBinaryTag.doubleBinaryTag(d));
    }

    public double m_7061_() {
        return ((DoubleBinaryTag) value).value();
    }
}
