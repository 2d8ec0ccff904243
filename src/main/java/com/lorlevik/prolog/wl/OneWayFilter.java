package com.lorlevik.prolog.wl;

import com.lorlevik.prolog.pub.ExecutableUnit;
import com.lorlevik.prolog.pub.Forwarder;
import com.lorlevik.prolog.pub.Machine;

/**
 * This class does some action (abstract) and brings follower execution to next()
 */

abstract class OneWayFilter implements ExecutableUnit {
	  private Forwarder mNext = null;
	  
    protected OneWayFilter(Forwarder next) {
      mNext = next;
    }

  /**
   * Runs before the continuation is fetched, so stack changes made here are seen by the next unit.
   */
  abstract void action(Machine machine);

  /**
   * Executes the action, then returns the next unit instead of calling it.
   */
  public ExecutableUnit call (Machine machine) {
    action(machine);
    return (mNext.get());
  }
}
