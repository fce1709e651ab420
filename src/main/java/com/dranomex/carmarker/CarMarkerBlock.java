/*
 * A horizontally oriented marker block that carries a fixed slot number, which other code reads
 * through slot(), and creates a CarMarkerBlockEntity for its position. On placement it turns to
 * face the player. Its tooltip names the file or folder its slot draws from. A ticker forwarding
 * to CarMarkerBlockEntity.serverTick is handed out only when level.f_46443_ is false and the
 * requested type is MARKER_BE.
 */
package com.dranomex.carmarker;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class CarMarkerBlock extends HorizontalDirectionalBlock implements EntityBlock {

    private final int slot; // 0 = случайная машина, 1..8 = гарантированный слот

    public CarMarkerBlock(BlockBehaviour.Properties properties, int slot) {
        super(properties);
        this.slot = slot;
        // The default state sets f_54117_ to NORTH. m_7926_ must keep adding f_54117_ to the state
        // definition, or neither this line nor m_5573_ can set it.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    public int slot() {
        return slot;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Лицо блока смотрит на ставящего игрока.
        return this.m_49966_().m_61124_(f_54117_, ctx.m_8125_().m_122424_());
    }

    @Override
    public void m_5871_(ItemStack stack, BlockGetter level, List<Component> tooltip, TooltipFlag flag) {
        // Slot 0 points to the templates folder, and any other slot to its own file; for example,
        // slot 3 shows config/carmarker/fixed/3.nbt.
        if (slot == 0) {
            tooltip.add(Component.m_237113_("Случайная машина с шансом")
                .m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237113_("Образцы: config/carmarker/templates")
                .m_130940_(ChatFormatting.DARK_GRAY));
        } else {
            tooltip.add(Component.m_237113_("Гарантированная машина №" + slot)
                .m_130940_(ChatFormatting.GOLD));
            tooltip.add(Component.m_237113_("Файл: config/carmarker/fixed/" + slot + ".nbt")
                .m_130940_(ChatFormatting.DARK_GRAY));
        }
        // Added for every slot, after the slot-specific lines.
        tooltip.add(Component.m_237113_("Лицо блока = капот").m_130940_(ChatFormatting.DARK_GRAY));
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Every marker block, plain or fixed, gets the same block entity class.
        return new CarMarkerBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // The cast in the lambda holds because MARKER_BE is built from CarMarkerBlockEntity::new;
        // all other types get a null ticker.
        if (level.f_46443_) return null;
        return type == CarMarker.MARKER_BE.get()
            ? (lvl, pos, st, be) -> CarMarkerBlockEntity.serverTick(lvl, pos, st, (CarMarkerBlockEntity) be)
            : null;
    }
}
