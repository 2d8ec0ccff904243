/*
 * Allocates a stack frame of fixed size on the machine, then continues to the next forwarder.
 */
package com.lorlevik.prolog.wl;

import com.lorlevik.prolog.pub.Forwarder;
import com.lorlevik.prolog.pub.Machine;

/**
 * This class makes stackframe with given size
 */

class FrameAllocator extends OneWayFilter {
	
	private int mSize = 0;
	private FrameCompiler mFrame = null;
	
  FrameAllocator(Forwarder forwarder, FrameCompiler frame) {
    super(forwarder);
    mFrame = frame;
    // Size is read once here, so every variable must already be allocated in the compiler.
    mSize = mFrame.getFrameSize();
  }

  FrameAllocator(Forwarder forwarder, int size) {
      super(forwarder);
      mFrame = null;
      mSize = size;
    }

  void action(Machine machine) {
  	machine.alloc(mSize);
  }

}
