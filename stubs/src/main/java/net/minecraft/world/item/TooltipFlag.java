// Stand-in for Minecraft's TooltipFlag: whether advanced tooltips are on (the mod reads nothing of it).
package net.minecraft.world.item;

public interface TooltipFlag {
}
