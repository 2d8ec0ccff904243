package com.lorlevik.prolog.pub;

/**
 * A query being solved by a Machine.
 */
public interface Query
{
    /**
     * Continues the computation of the query.
     */
    public boolean next();

    public Variable[] variables();

    public void close();

    /**
     * The Machine solving this query, for example to print its terms.
     */
    public Machine machine();
};
