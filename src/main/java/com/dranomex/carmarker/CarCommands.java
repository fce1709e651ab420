/*
 * Builds the /carmarker command tree for the Brigadier dispatcher carried by a
 * RegisterCommandsEvent, with all subcommands behind one requires check on the source. The auto
 * and chance subcommands write a CarSpawner static field and then persist it with
 * CarSpawner.saveConfig. The reload subcommand passes on the message CarSpawner.reload returns.
 * The trigger subcommand scans chunks around the sender for marker block entities and fires each
 * one through CarSpawner.fire, and every reply goes through say.
 */
package com.dranomex.carmarker;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;

public final class CarCommands {
    private CarCommands() {}

    /**
     * Called from the Forge bus listener added in the CarMarker constructor; the requires
     * predicate sits on the root literal, so it gates every branch below it.
     */
    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(
            Commands.m_82127_("carmarker")
                .requires(s -> s.m_6761_(2))

                .then(Commands.m_82127_("auto")
                    .then(Commands.m_82129_("on", BoolArgumentType.bool())
                        .executes(ctx -> {
                            // The field is assigned before saveConfig runs, so the saved config
                            // already holds the new value.
                            CarSpawner.auto = BoolArgumentType.getBool(ctx, "on");
                            CarSpawner.saveConfig();
                            say(ctx.getSource(), "Автосрабатывание маркеров: " + (CarSpawner.auto ? "включено" : "выключено"));
                            return 1;
                        })))

                .then(Commands.m_82127_("chance")
                    .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0, 1))
                        .executes(ctx -> {
                            // The parser only accepts values from 0 to 1, so out-of-range input is
                            // rejected before this lambda runs.
                            CarSpawner.chance = DoubleArgumentType.getDouble(ctx, "value");
                            CarSpawner.saveConfig();
                            say(ctx.getSource(), "Шанс машины: " + CarSpawner.chance);
                            return 1;
                        })))

                .then(Commands.m_82127_("trigger")
                    .then(Commands.m_82129_("radius", IntegerArgumentType.integer(1, 256))
                        .executes(ctx -> trigger(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "radius")))))

                .then(Commands.m_82127_("reload")
                    .executes(ctx -> {
                        say(ctx.getSource(), CarSpawner.reload());
                        return 1;
                    }))
        );
    }

    /** Срабатывают все car_marker в радиусе вокруг отправителя. */
    private static int trigger(CommandSourceStack src, int radius) {
        ServerLevel level = src.m_81372_();
        Vec3 c = src.m_81371_();
        List<BlockPos> found = new ArrayList<>();
        // Bounds are in chunk coordinates: floor, then an arithmetic shift by 4, divides by 16
        // rounding down, negatives included. For example, x = -3.2 with radius 10 gives floor -4,
        // then -14 >> 4 = -1 and 6 >> 4 = 0, so chunks -1..0 are scanned.
        int cx0 = ((int) Math.floor(c.f_82479_) - radius) >> 4;
        int cx1 = ((int) Math.floor(c.f_82479_) + radius) >> 4;
        int cz0 = ((int) Math.floor(c.f_82481_) - radius) >> 4;
        int cz1 = ((int) Math.floor(c.f_82481_) + radius) >> 4;
        // Squared radius, held as a double, that each marker's m_203193_ value is compared
        // against.
        double r2 = (double) radius * radius;
        for (int cx = cx0; cx <= cx1; cx++) {
            for (int cz = cz0; cz <= cz1; cz++) {
                // Chunks failing the m_7232_ check are skipped, so the chunk square is only a
                // coarse bound and markers in skipped chunks are not found.
                if (!level.m_7232_(cx, cz)) continue;
                LevelChunk ch = level.m_6325_(cx, cz);
                // Iterates a copy of the chunk's block-entity values, so the loop does not run
                // over the live collection.
                for (BlockEntity be : new ArrayList<>(ch.m_62954_().values())) {
                    if (be instanceof CarMarkerBlockEntity && be.m_58899_().m_203193_(c) <= r2) {
                        // Positions are only collected here; firing happens in a separate pass, so
                        // nothing CarSpawner.fire changes in the world happens during the chunk
                        // scan.
                        found.add(be.m_58899_().m_7949_());
                    }
                }
            }
        }
        int cars = 0;
        for (BlockPos p : found) {
            // cars counts only markers for which fire returned true, so it can be lower than
            // found.size().
            if (CarSpawner.fire(level, p, level.m_8055_(p))) cars++;
        }
        say(src, "Маркеров сработало: " + found.size() + ", машин появилось: " + cars);
        // The command result is the number of markers found (0 when none are in range), regardless
        // of how many cars appeared.
        return found.size();
    }

    /**
     * Single place where replies go back to the command source, with the text wrapped into a
     * Component.
     */
    private static void say(CommandSourceStack src, String text) {
        src.m_288197_(() -> Component.m_237113_(text), true);
    }
}
