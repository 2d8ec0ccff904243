/*
 * Holds a named table of predicates keyed by predicate name and creates the table on the first
 * insert. Lookup and removal work on an absent table as if it were empty.
 */
package com.lorlevik.prolog.wl;

import com.lorlevik.prolog.pub.Module;
import com.lorlevik.prolog.pub.Predicate;

import java.util.Enumeration;
import java.util.Hashtable;

public class WLModule implements Module {
  private String mName;
  private Hashtable<String, Predicate> mPredicates;

  public WLModule(String name) {
    // The name is interned here, so a null name throws at construction.
    mName = name.intern();
    mPredicates = null;
  }

  public String getName() {
    return mName;
  }

  public Enumeration predicates() {
    // Returns null instead of an empty enumeration, so callers such as toString must check for it.
    if (mPredicates == null || mPredicates.isEmpty()) return null;
    else return mPredicates.elements();
  }

  public void insertPredicate(Predicate predicate) {
    if (mPredicates == null) mPredicates = new Hashtable<String, Predicate>();
    // A predicate with the same name replaces the earlier one.
    mPredicates.put(predicate.getName(), predicate);
  }

  public void removePredicate(Predicate predicate) {
    // Removes whichever predicate is stored under this name, even if it is a different object.
    if (mPredicates != null) mPredicates.remove(predicate.getName());
  }

  public Predicate findPredicate(String key) {
    return (mPredicates == null) ? null : mPredicates.get(key);
  }

  public String toString() {
    StringBuffer out = new StringBuffer();
    // Prints a header line, then each predicate's own text in hashtable order.
    out.append("% module: ").append(getName()).append("\n");
    Enumeration preds = predicates();
    while (preds != null && preds.hasMoreElements()) {
      Predicate p = (Predicate) preds.nextElement();
      out.append(p);
    }
    return out.toString();
  }

}
