// Stand-in for Mojang's brigadier CommandSyntaxException: only what this mod calls.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /**
     * This stub takes a plain message, unlike brigadier, whose constructor takes a
     * CommandExceptionType and a Message.
     */
    public CommandSyntaxException(String message) { super(message); }
}
