/*
 * Declares a named predicate that exposes call and last-fail forwarders and reports whether
 * clauses can be added.
 */
package com.lorlevik.prolog.pub;

public interface Predicate {

    public String getName();

    public Forwarder getCall();

    public Forwarder getLastFail();

    public void setLastFail(Forwarder lastFail);

    public boolean canAddClauses();

}
