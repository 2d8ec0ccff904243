package com.lorlevik.prolog.wl;

import com.lorlevik.prolog.pub.ExecutableUnit;
import com.lorlevik.prolog.pub.Forwarder;
import com.lorlevik.prolog.pub.Machine;

/**
 * This class does nothing else. (Just pops return address and jumps to it)
 */

class Returner implements ExecutableUnit {
    
   Returner() {
   }

  /**
   * The top of the stack must be a Forwarder; it is removed and its target runs next.
   */
  public ExecutableUnit call (Machine machine) {
    return ((Forwarder)machine.popObject()).get();
  }
}
