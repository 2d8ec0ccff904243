package com.lorlevik.prolog.pub;

/**
 * Run time errors when executing the engine.
 */
public class RunTimeException extends PrologException
{
    /**
     * Checked like its base class, so callers must catch or declare it.
     */
    public RunTimeException(String message)
    {
        super(message);
    }
};
