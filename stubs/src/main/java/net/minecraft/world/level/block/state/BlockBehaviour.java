// Stand-in for Minecraft's BlockBehaviour: holds the block settings builder.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;

public abstract class BlockBehaviour {
    /** Block settings; they only look and sound here, so none is kept. */
    public static class Properties {
        public static Properties m_284310_() {
            return new Properties();
        }

        public Properties m_284180_(MapColor color) {
            return this;
        }

        public Properties m_60966_() {
            return this;
        }

        public Properties m_60918_(SoundType sound) {
            return this;
        }

        public Properties m_60978_(float strength) {
            return this;
        }

        public Properties m_222994_() {
            return this;
        }
    }
}
