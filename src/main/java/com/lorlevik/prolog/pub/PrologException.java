/*
 * Checked exception carrying only a message; RunTimeException extends it.
 */
package com.lorlevik.prolog.pub;

public class PrologException extends Exception
{
    public PrologException(String message)
    {
        super(message);
    }
};
