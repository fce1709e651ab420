// Stand-in for Brigadier's IntegerArgumentType: a whole number within min..max.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int min;
    private final int max;

    private IntegerArgumentType(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(String word) {
        // A bad number or an out-of-range value throws IllegalArgumentException here, where
        // Brigadier throws CommandSyntaxException.
        int v = Integer.parseInt(word);
        if (v < min || v > max) throw new IllegalArgumentException("must be from " + min + " to " + max);
        return v;
    }
}
