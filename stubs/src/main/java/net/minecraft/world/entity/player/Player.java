// Stand-in for Minecraft's Player: the one player, whose messages are printed.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;

public class Player extends Entity {
    public int permissionLevel = 2;
    public boolean sneaking;
    public Direction facing = Direction.NORTH;
    public ItemStack mainHand = ItemStack.EMPTY;
    public final List<String> messages = new ArrayList<>();

    public Player() {
        super(new EntityType("minecraft:player"), new CompoundTag());
    }

    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    /**
     * actionBar is ignored here; Minecraft shows the message in chat or, when true, the action
     * bar.
     */
    public void m_5661_(Component message, boolean actionBar) {
        messages.add(message.getString());
        System.out.println(message.getString());
    }

    public boolean m_6144_() {
        return sneaking;
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : ItemStack.EMPTY;
    }
}
