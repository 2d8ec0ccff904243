/*
 * Pops a call/fail environment off the machine stack and continues at the fail forwarder found
 * beneath it.
 */
package com.lorlevik.prolog.wl;

import com.lorlevik.prolog.pub.ExecutableUnit;
import com.lorlevik.prolog.pub.Forwarder;
import com.lorlevik.prolog.pub.Machine;

/**
 * This class pops call/fail environment and jumps to followers fail
 */

class CallFail implements ExecutableUnit {
    
   private CallFail() {
   }

  private final static CallFail mInstance = new CallFail();
  
  public ExecutableUnit call (Machine machine) {
    // The first two entries are discarded unchecked; the third must be a Forwarder.
    machine.popObject();
    machine.popObject();
    return ((Forwarder)machine.popObject()).get();
  }
  
  public static CallFail instance() {
  	return mInstance;
  }
}
