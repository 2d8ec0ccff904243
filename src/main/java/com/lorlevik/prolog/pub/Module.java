/*
 * Declares a named module whose predicates can be listed, inserted, removed and looked up by
 * qualified name.
 */
package com.lorlevik.prolog.pub;

import java.util.Enumeration;

public interface Module {

    public String getName();

    public Enumeration predicates();

    public void insertPredicate(Predicate pred);

    public void removePredicate(Predicate pred);

    public Predicate findPredicate(String qualifiedName);

}
