// Stand-in for Brigadier's ArgumentType: parses one word; a bad word throws IllegalArgumentException.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    T parse(String word);
}
