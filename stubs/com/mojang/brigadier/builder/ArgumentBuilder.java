// Stand-in (stubs/) for Brigadier's ArgumentBuilder, not the real one.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The stand-in uses the builders themselves as the command tree. */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Command<S> command;

    @SuppressWarnings("unchecked")
    public T then(ArgumentBuilder<S, ?> child) {
        children.add(child);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T executes(Command<S> command) {
        this.command = command;
        return (T) this;
    }

    public List<ArgumentBuilder<S, ?>> getArguments() {
        return children;
    }

    public Command<S> getCommand() {
        return command;
    }

    /** Whether this node takes the word; an argument node puts its parsed value in arguments. */
    public abstract boolean accepts(String word, Map<String, Object> arguments) throws CommandSyntaxException;
}
