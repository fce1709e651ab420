// Stand-in for Minecraft's Entity: its type and its saved data, position (Pos) and UUID among it.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;

public class Entity {
    private final EntityType type;
    private final CompoundTag data;

    public Entity(EntityType type, CompoundTag tag) {
        this.type = type;
        data = tag.m_6426_();
        data.m_128473_("id");
        if (!data.m_128441_("UUID")) data.m_128362_("UUID", UUID.randomUUID());
        if (data.m_128437_("Pos", 6).size() != 3) setPos(0, 0, 0);
    }

    public double pos(int axis) {
        return ((DoubleTag) data.m_128437_("Pos", 6).get(axis)).m_7061_();
    }

    public void setPos(double x, double y, double z) {
        ListTag p = new ListTag();
        p.add(DoubleTag.m_128500_(x));
        p.add(DoubleTag.m_128500_(y));
        p.add(DoubleTag.m_128500_(z));
        data.m_128365_("Pos", p);
    }

    /** Writes its data, without the id, into tag. */
    public CompoundTag m_20240_(CompoundTag tag) {
        // Copies the stored tag as it is; Minecraft writes the entity's current fields instead.
        for (String k : data.m_128431_()) tag.m_128365_(k, data.m_128423_(k).m_6426_());
        return tag;
    }

    public EntityType m_6095_() {
        return type;
    }

    public double m_20275_(double x, double y, double z) {
        double dx = pos(0) - x, dy = pos(1) - y, dz = pos(2) - z;
        return dx * dx + dy * dy + dz * dz;
    }
}
