/*
 * Frees the current stack frame on the machine, then continues to the next forwarder.
 */
package com.lorlevik.prolog.wl;

import com.lorlevik.prolog.pub.Forwarder;
import com.lorlevik.prolog.pub.Machine;

/**
 * This class drops stackframe
 */

class FrameDeallocator extends OneWayFilter {
	
  FrameDeallocator(Forwarder forwarder) {
    super(forwarder);
  }

  void action(Machine machine) {
  	machine.free();
  }

}
