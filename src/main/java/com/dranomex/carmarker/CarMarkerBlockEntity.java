package com.dranomex.carmarker;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Блок-сущность маркера. При включённом CarSpawner.auto раз в 20 тиков
 * проверяет, есть ли игрок в радиусе CarSpawner.radius, и тогда вызывает
 * CarSpawner.fire. Вручную маркеры срабатывают по /carmarker trigger.
 */
public class CarMarkerBlockEntity extends BlockEntity {

    public CarMarkerBlockEntity(BlockPos pos, BlockState state) {
        super(CarMarker.MARKER_BE.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, CarMarkerBlockEntity be) {
        // With auto off, markers do no checks at all and fire only by command.
        if (!CarSpawner.auto || !(level instanceof ServerLevel server)) return;
        // Сдвиг по позиции разносит проверки разных маркеров по тикам.
        if ((level.m_46467_() + (pos.m_121878_() & 15)) % 20 != 0) return;
        // The player search is centred on the block's middle, and a null result means no player is
        // nearby.
        if (level.m_45924_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                CarSpawner.radius, true) == null) return;
        CarSpawner.fire(server, pos, state);
    }
}
