package com.lorlevik.ddl.xml;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

/**
 * Class <code>ErrorHandler</code> collects the warnings and errors an XSL transformation reports,
 * one line each, so they can be shown or logged after the transformation. Warnings and errors let
 * the transformation go on; a fatal error is recorded and then stops it.
 */
public class ErrorHandler implements ErrorListener
{
    private final StringBuilder messages = new StringBuilder();

    public void warning(TransformerException exception)
    {
        record("Warning", exception);
    }

    public void error(TransformerException exception)
    {
        record("Error", exception);
    }

    public void fatalError(TransformerException exception) throws TransformerException
    {
        record("Fatal error", exception);
        throw exception;
    }

    /**
     * @return the messages recorded since the last reset, one a line; empty when there are none
     */
    public synchronized String getMessage()
    {
        return messages.toString();
    }

    /**
     * Forgets the recorded messages.
     */
    public synchronized void reset()
    {
        messages.setLength(0);
    }

    private synchronized void record(String kind, TransformerException exception)
    {
        messages.append(kind).append(": ").append(exception.getMessageAndLocation()).append('\n');
    }
}
