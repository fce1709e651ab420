/*
 * A block with an integer MODE state from 0 to 8, starting at 0, whose right-click and tooltip are
 * both handled by CarSpawner, so the scanner's behaviour lives there rather than in this class.
 */
package com.dranomex.carmarker;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Сканер машин: ПКМ пустой основной рукой передаётся в CarSpawner.scannerClick.
 */
public class CarScannerBlock extends Block {

    /** Режим сканера, 0..8. */
    public static final IntegerProperty MODE = IntegerProperty.m_61631_("mode", 0, 8);

    public CarScannerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Sets MODE to 0 in the default state; m_7926_ adds MODE to the state definition so this
        // value can be set.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(MODE, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(MODE);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // Off-hand calls, and a main hand whose stack fails the m_41619_ check, return PASS and
        // leave the click to other handling. Only the remaining case reaches scannerClick, whose
        // result is returned unchanged.
        if (hand != InteractionHand.MAIN_HAND || !player.m_21120_(hand).m_41619_()) {
            return InteractionResult.PASS;
        }
        return CarSpawner.scannerClick(state, level, pos, player);
    }

    @Override
    public void m_5871_(ItemStack stack, BlockGetter level, List<Component> tooltip,
                        TooltipFlag flag) {
        // Tooltip lines are appended by CarSpawner, next to the click handling.
        CarSpawner.scannerTooltip(tooltip);
    }
}
