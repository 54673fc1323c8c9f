// Stand-in (stubs/) for Brigadier's ArgumentType, not the real one.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Parses one word of the command line. */
    T parse(String word) throws CommandSyntaxException;
}
