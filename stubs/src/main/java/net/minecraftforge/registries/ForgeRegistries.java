// Stand-in for Forge's ForgeRegistries: the names of the registries the mod fills.
package net.minecraftforge.registries;

public final class ForgeRegistries {
    public static final String BLOCKS = "block";
    public static final String ITEMS = "item";
    public static final String BLOCK_ENTITY_TYPES = "block_entity_type";
}
