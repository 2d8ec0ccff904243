package com.lorlevik.prolog.wl;

import com.lorlevik.prolog.pub.Forwarder;
import com.lorlevik.prolog.pub.Machine;

/**
 * This class brings follower redo execution to callsite call/fail continuation
 */

final class BuiltInRedoer extends TwoWayFilter {
	
	WLAbstractBuiltInClause mBuiltIn = null;

  BuiltInRedoer(WLAbstractBuiltInClause builtIn, Forwarder forwarder, Forwarder altForwarder) {
    super(forwarder, altForwarder);
    mBuiltIn = builtIn;
  }

  /**
   * Same shape as BuiltInCaller, but it re-enters the built-in through redo instead of call.
   */
  boolean action(Machine machine) {
  	return mBuiltIn.redo(machine);
  }

}
