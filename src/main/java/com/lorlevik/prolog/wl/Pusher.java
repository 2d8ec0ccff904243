package com.lorlevik.prolog.wl;

import com.lorlevik.prolog.pub.Forwarder;
import com.lorlevik.prolog.pub.Machine;

/**
 * This machine pushes data onto the stack and brings follower execution to next()
 */

class Pusher extends OneWayFilter {
  private Object mData = null;

  Pusher(Forwarder forwarder, Object data) {
    super(forwarder);
    mData = data;
  }

  /**
   * Pushes the same object on every run; it is fixed at construction.
   */
  void action(Machine machine) {
    machine.push(mData);
  }

}
