// Stand-in for Minecraft's CommandSourceStack: a player running a command in a level.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final Player player;
    private final ServerLevel level;

    public CommandSourceStack(Player player, ServerLevel level) {
        this.player = player;
        this.level = level;
    }

    public boolean m_6761_(int permission) {
        return player.m_20310_(permission);
    }

    public ServerLevel m_81372_() {
        return level;
    }

    public Vec3 m_81371_() {
        return new Vec3(player.pos(0), player.pos(1), player.pos(2));
    }

    public void m_288197_(Supplier<Component> message, boolean broadcast) {
        // The broadcast flag is ignored; in Minecraft, true also relays the message to operators.
        player.m_5661_(message.get(), false);
    }
}
