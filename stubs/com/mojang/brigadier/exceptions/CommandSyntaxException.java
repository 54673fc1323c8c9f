// Stand-in (stubs/) for Brigadier's CommandSyntaxException, not the real one.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
