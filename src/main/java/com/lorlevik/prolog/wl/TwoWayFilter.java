package com.lorlevik.prolog.wl;

import com.lorlevik.prolog.pub.ExecutableUnit;
import com.lorlevik.prolog.pub.Forwarder;
import com.lorlevik.prolog.pub.Machine;

/**
 * This class does some test (abstract) and brings follower execution to next() on success,
 * to alt() otherwise
 */

abstract class TwoWayFilter implements ExecutableUnit {
  private Forwarder mNext = null;
  private Forwarder mAlt = null;

  protected TwoWayFilter(Forwarder next, Forwarder alt) {
    mNext = next;
    mAlt = alt;
  }

  abstract boolean action(Machine machine);

  public ExecutableUnit call (Machine machine) {
    return action(machine) ? mNext.get() : mAlt.get();
  }
}
