/*
 * Runs a built-in clause's call step on the machine and hands its boolean result to the
 * two-forwarder filter base.
 */
package com.lorlevik.prolog.wl;

import com.lorlevik.prolog.pub.Forwarder;
import com.lorlevik.prolog.pub.Machine;

/**
 * This class brings follower execution to callsite call/fail continuation
 */

final class BuiltInCaller extends TwoWayFilter {
	
	WLAbstractBuiltInClause mBuiltIn = null;

  BuiltInCaller(WLAbstractBuiltInClause builtIn, Forwarder forwarder, Forwarder altForwarder) {
    super(forwarder, altForwarder);
    mBuiltIn = builtIn;
  }

  /**
   * The built-in itself decides success or failure.
   */
  boolean action(Machine machine) {
  	return mBuiltIn.call(machine);
  }

}
