/*
 * Declares parsing of a single term or of a whole program, with errors reported as
 * CompilerException.
 */
package com.lorlevik.prolog.pub;

public interface Parser {

    public Object parseTerm() throws CompilerException;

    public void parseProgram() throws CompilerException;

}
