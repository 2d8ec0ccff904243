/*
 * Unifies a clause head's formal arguments against the call's actual arguments, which the current
 * frame reaches through its base.
 */
package com.lorlevik.prolog.wl;

import com.lorlevik.prolog.pub.Forwarder;
import com.lorlevik.prolog.pub.Machine;

/**
 * This class makes head unification
 */

class ClauseUnifier extends TwoWayFilter {
	
	private Object[] mFormalArgs = null;
	
    ClauseUnifier(Forwarder forwarder, Forwarder altForwarder, Object[] formalArgs) {
      super(forwarder, altForwarder);
      mFormalArgs = formalArgs;
    }

  boolean action(Machine machine) {
    // Reads the int at base and the argument array at base - 1; unify also gets base and the
    // formal arguments.
    int base = machine.base();
    return
    	machine.unify(machine.intAt(base), 
    					(Object[])machine.objectAt(base - 1),
    					base,
    					mFormalArgs
    					);
    
  }

}
