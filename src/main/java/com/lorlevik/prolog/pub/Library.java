/*
 * Declares a registry that loads and unloads modules and finds, creates or inserts predicates by
 * qualified name.
 */
package com.lorlevik.prolog.pub;

import java.util.Enumeration;

public interface Library {

    public void load(Module module);

    public void unload(Module module);

    public Enumeration modules();

    public Predicate findPredicate(String qualifiedName);

    public Predicate findOrInsertPredicate(String qualifiedName);

    public void insertPredicate(Predicate pred);

}
