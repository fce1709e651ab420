// Stand-in for Minecraft's BlockPos: a block position.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public record BlockPos(int x, int y, int z) {
    public int m_123341_() {
        return x;
    }

    public int m_123342_() {
        return y;
    }

    public int m_123343_() {
        return z;
    }

    /** The position packed in a long: 26 bits x, 26 bits z, 12 bits y. */
    public long m_121878_() {
        return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF);
    }

    public BlockPos m_7949_() {
        return this;
    }

    /** Squared distance from the block centre to v. */
    public double m_203193_(Vec3 v) {
        double dx = x + 0.5 - v.f_82479_, dy = y + 0.5 - v.f_82480_, dz = z + 0.5 - v.f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }
}
