// Stand-in for Brigadier's DoubleArgumentType: a number within min..max.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class DoubleArgumentType implements ArgumentType<Double> {
    private final double min;
    private final double max;

    private DoubleArgumentType(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public static DoubleArgumentType doubleArg(double min, double max) {
        return new DoubleArgumentType(min, max);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    public Double parse(String word) {
        double v = Double.parseDouble(word);
        // Rejects here with IllegalArgumentException, where Brigadier throws
        // CommandSyntaxException.
        if (!(v >= min && v <= max)) throw new IllegalArgumentException("must be from " + min + " to " + max);
        return v;
    }
}
