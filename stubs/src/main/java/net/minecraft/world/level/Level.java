// Stand-in for Minecraft's Level: chunks of blocks and block entities, the entities, and game time.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;

public class Level implements BlockGetter {
    /** Client side; this world is the server's. */
    public final boolean f_46443_ = false;
    public final List<Entity> entities = new ArrayList<>();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final RandomSource random = new RandomSource();
    private long gameTime;

    private static long key(int cx, int cz) {
        return (long) cx << 32 | (cz & 0xFFFFFFFFL);
    }

    private LevelChunk chunkAt(BlockPos p) {
        return chunks.get(key(p.x() >> 4, p.z() >> 4));
    }

    public long m_46467_() {
        return gameTime;
    }

    public boolean m_7232_(int cx, int cz) {
        return chunks.containsKey(key(cx, cz));
    }

    /**
     * An absent chunk is made empty here, where Minecraft loads or generates it.
     */
    public LevelChunk m_6325_(int cx, int cz) {
        return chunks.computeIfAbsent(key(cx, cz), k -> new LevelChunk());
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        LevelChunk c = chunkAt(pos);
        return c == null ? null : c.states.get(pos);
    }

    /** Sets a block; a new block of an EntityBlock gets its block entity if the entity's type accepts it. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored and no neighbours are notified, unlike Minecraft.
        LevelChunk c = m_6325_(pos.x() >> 4, pos.z() >> 4);
        BlockState old = c.states.put(pos, state);
        if (old == null || old.m_60734_() != state.m_60734_()) {
            c.m_62954_().remove(pos);
            if (state.m_60734_() instanceof EntityBlock b) {
                BlockEntity be = b.m_142194_(pos, state);
                if (be.type.isValid(state)) c.m_62954_().put(pos, be);
            }
        }
        // Always true; Minecraft returns false when the state was already there.
        return true;
    }

    public boolean m_7471_(BlockPos pos, boolean moving) {
        LevelChunk c = chunkAt(pos);
        if (c == null || c.states.remove(pos) == null) return false;
        c.m_62954_().remove(pos);
        return true;
    }

    public RandomSource m_213780_() {
        return random;
    }

    /**
     * An entity counts when its position point is inside box; Minecraft tests its bounding box
     * against box.
     */
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        return entities.stream()
            .filter(e -> e != except && box.contains(e.pos(0), e.pos(1), e.pos(2)) && filter.test(e))
            .toList();
    }

    public boolean m_8860_(Entity e) {
        return entities.add(e);
    }

    /** The nearest player within dist of the point (any distance when dist is negative), or null. */
    public Player m_45924_(double x, double y, double z, double dist, boolean creative) {
        Player best = null;
        double bestD = dist < 0 ? Double.MAX_VALUE : dist * dist;
        for (Entity e : entities) {
            double d = e.m_20275_(x, y, z);
            if (e instanceof Player p && d <= bestD) {
                best = p;
                bestD = d;
            }
        }
        return best;
    }

    /** One game tick: time advances and every block entity runs its ticker. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        gameTime++;
        for (LevelChunk c : List.copyOf(chunks.values())) {
            for (BlockEntity be : List.copyOf(c.m_62954_().values())) {
                BlockPos pos = be.m_58899_();
                BlockState state = c.states.get(pos);
                if (c.m_62954_().get(pos) != be) continue;
                BlockEntityTicker t = ((EntityBlock) state.m_60734_()).m_142354_(this, state, be.type);
                if (t != null) t.tick(this, pos, state, be);
            }
        }
    }
}
