// Stand-in for Brigadier's CommandDispatcher: holds the command tree and runs typed lines through it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    /**
     * Returns nothing in this stub, unlike Brigadier, whose register returns the built command
     * node.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Runs a line; one that does not parse throws IllegalArgumentException with the reason. */
    public int execute(String input, S source) {
        ArgumentBuilder<S, ?> node = root;
        Map<String, Object> args = new HashMap<>();
        for (String word : input.trim().split(" +")) {
            ArgumentBuilder<S, ?> next = null;
            String error = "Unknown or incomplete command: " + input;
            for (ArgumentBuilder<S, ?> child : node.children) {
                if (!child.requirement.test(source)) continue;
                try {
                    if (child.parse(word, args)) {
                        next = child;
                        break;
                    }
                } catch (IllegalArgumentException e) {
                    error = "Invalid argument " + word + ": " + e.getMessage();
                }
            }
            // Brigadier throws CommandSyntaxException here instead.
            if (next == null) throw new IllegalArgumentException(error);
            node = next;
        }
        if (node.command == null) throw new IllegalArgumentException("Unknown or incomplete command: " + input);
        return node.command.run(new CommandContext<>(source, args));
    }
}
