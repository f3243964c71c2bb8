// Stand-in for Mojang's brigadier CommandSyntaxException (stubs/: small working stand-in).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
