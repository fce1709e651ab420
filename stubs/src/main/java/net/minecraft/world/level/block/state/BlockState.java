// Stand-in for Minecraft's BlockState: a block with a value for each of its properties.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Object> values;

    BlockState(Block block, Map<Property<?>, Object> values) {
        this.block = block;
        this.values = values;
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_61138_(Property<?> p) {
        return values.containsKey(p);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_61143_(Property<T> p) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("No property " + p + " in this block");
        return (T) values.get(p);
    }

    /** The state with p set to value; p must be one of the block's properties and value one of p's. */
    public <T> BlockState m_61124_(Property<T> p, T value) {
        if (!values.containsKey(p) || !p.values().contains(value))
            throw new IllegalArgumentException("Cannot set " + p + " to " + value + " in this block");
        Map<Property<?>, Object> m = new LinkedHashMap<>(values);
        m.put(p, value);
        return new BlockState(block, m);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
