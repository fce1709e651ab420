// Stand-in for Minecraft's Item.
package net.minecraft.world.item;

public class Item {
    public Item(Properties properties) {
    }

    /** Item settings; the mod sets none. */
    public static class Properties {
    }
}
