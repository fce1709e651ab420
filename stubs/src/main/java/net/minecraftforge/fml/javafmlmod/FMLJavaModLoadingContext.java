// Stand-in for Forge's FMLJavaModLoadingContext: gives the mod its event bus while it is constructed.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public final class FMLJavaModLoadingContext {
    /** The bus of the mod being loaded; the host sets it. */
    public static IEventBus modBus;

    public static FMLJavaModLoadingContext get() {
        return new FMLJavaModLoadingContext();
    }

    public IEventBus getModEventBus() {
        return modBus;
    }
}
