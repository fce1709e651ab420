// Stand-in for Minecraft's SoundType: the sound the mod's blocks use.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_56743_ = new SoundType();
}
