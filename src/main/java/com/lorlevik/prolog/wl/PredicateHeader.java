/*
 * Holds a predicate name and, when built from a clause head, its functor and member arguments; the
 * name-only form leaves arguments null.
 */
package com.lorlevik.prolog.wl;

import com.lorlevik.prolog.pub.Structure;

/**
 * Miscellaneous class used by parser and plwam
 */

class PredicateHeader {

  PredicateHeader(String predicateName) {
    mPredicateName = predicateName;
    mArguments = null;
  }

  PredicateHeader(Structure clauseHead) {
    mPredicateName = clauseHead.getFunctor();
    mArguments = clauseHead.getMembers();
  }
  
  String mPredicateName = null;
  Object[] mArguments = null;
}
