package com.lorlevik.prolog.wl;

import com.lorlevik.prolog.pub.ExecutableUnit;
import com.lorlevik.prolog.pub.Forwarder;
import com.lorlevik.prolog.pub.Machine;

/**
 * This class holds the redo address of a clause. Does return in context of the callsite 
 */

class ClauseExit implements ExecutableUnit {
    
    // Redo address
    private Forwarder mRedoAddr = null;
    
    ClauseExit(Forwarder redoAddr) {
      mRedoAddr = redoAddr;
    }

  public ExecutableUnit call (Machine machine) {

  	
    int base = machine.base();
    // The base and redo address are pushed before the base changes, so they stay above the
    // callsite frame.
    machine.push(base);            // Save current base
    machine.push(mRedoAddr);  // Push the redo address
    // The slot at base holds the callsite base, and base - 2 holds its continuation Forwarder.
    machine.setBase(machine.intAt(base));
    return ((Forwarder)machine.objectAt(base - 2)).get();
  }
  
}
