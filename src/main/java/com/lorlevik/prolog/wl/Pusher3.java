package com.lorlevik.prolog.wl;

import com.lorlevik.prolog.pub.Forwarder;
import com.lorlevik.prolog.pub.Machine;

/**
 * This machine pushes three data items onto the stack and brings follower execution to next()
 */

class Pusher3 extends OneWayFilter {
  private Object mData1 = null;
  private Object mData2 = null;
  private Object mData3 = null;

  Pusher3(Forwarder forwarder, Object data1, Object data2, Object data3) {
    super(forwarder);
    mData1 = data1;
    mData2 = data2;
    mData3 = data3;
  }

  /**
   * The push order matters: data3 ends up on top and is popped first, data1 last.
   */
  void action(Machine machine) {
    machine.push(mData1);
    machine.push(mData2);
    machine.push(mData3);
  }

}
