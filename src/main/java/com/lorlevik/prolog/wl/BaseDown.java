package com.lorlevik.prolog.wl;

import com.lorlevik.prolog.pub.Forwarder;
import com.lorlevik.prolog.pub.Machine;

/**
 * This class brings followers execution back to call-site clause BASE
 */

class BaseDown extends OneWayFilter {
	
  BaseDown(Forwarder next) {
    super(next);
  }

  /**
   * Pops the int on top of the stack and makes it the base again, so that int must be on top.
   */
  void action(Machine machine) {
  	machine.setBase(machine.popInt());
  }

}
