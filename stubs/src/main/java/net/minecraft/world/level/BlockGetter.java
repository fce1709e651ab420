// Stand-in for Minecraft's BlockGetter: something that holds blocks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockGetter {
    /** The state at pos, or null for air. */
    BlockState m_8055_(BlockPos pos);
}
