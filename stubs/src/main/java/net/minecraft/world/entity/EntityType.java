// Stand-in for Minecraft's EntityType: an entity kind by id; any id makes a plain entity here.
package net.minecraft.world.entity;

import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public record EntityType(String id) {
    public static String m_20613_(EntityType type) {
        return type.id;
    }

    /** An entity from a tag with an id, or null without one. */
    public static Entity m_20645_(CompoundTag tag, Level level, Function<Entity, Entity> fn) {
        if (!tag.m_128425_("id", 8)) return null;
        return fn.apply(new Entity(new EntityType(tag.m_128461_("id")), tag));
    }
}
