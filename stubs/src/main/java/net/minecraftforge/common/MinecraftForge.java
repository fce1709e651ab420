// Stand-in for Forge's MinecraftForge: the game event bus, made anew by the host at each start.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    public static IEventBus EVENT_BUS = new IEventBus();
}
