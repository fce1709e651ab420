// Stand-in for Minecraft's MapColor: the colours the mod's blocks use.
package net.minecraft.world.level.material;

/**
 * These hold no colour or id, unlike Minecraft's MapColor entries.
 */
public class MapColor {
    public static final MapColor f_283772_ = new MapColor();
    public static final MapColor f_283906_ = new MapColor();
    public static final MapColor f_283913_ = new MapColor();
    public static final MapColor f_283750_ = new MapColor();
    public static final MapColor f_283832_ = new MapColor();
    public static final MapColor f_283916_ = new MapColor();
    public static final MapColor f_283784_ = new MapColor();
    public static final MapColor f_283743_ = new MapColor();
    public static final MapColor f_283889_ = new MapColor();
    public static final MapColor f_283931_ = new MapColor();
}
