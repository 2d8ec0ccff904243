package com.lorlevik.prolog.wl;

import com.lorlevik.prolog.pub.Predicate;

/**
 * A predicate named by its key, name/arity, under which modules store it.
 */
abstract class WLAbstractPredicate implements Predicate {
  private String mFunctor;

  protected WLAbstractPredicate(String functor) {
    mFunctor = functor.intern();
  }

  public String getName() {
    return mFunctor;
  }

  /**
   * One line of a module listing.
   */
  public String toString() {
    return "% predicate: " + mFunctor + "\n";
  }

}
