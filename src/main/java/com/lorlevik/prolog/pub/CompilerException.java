/*
 * PrologException subtype for compile errors; raise builds one and throws it, so it never returns
 * normally.
 */
package com.lorlevik.prolog.pub;

public class CompilerException extends PrologException {

    public CompilerException(String s) {
        super(s);
    }

    public static void raise(String reason) throws CompilerException {
        throw new CompilerException(reason);
    }

}
