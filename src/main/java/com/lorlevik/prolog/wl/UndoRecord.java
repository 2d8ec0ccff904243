package com.lorlevik.prolog.wl;

/**
 * Trail entry: the address of a slot that was bound, pushed on the machine stack.
 */
final class UndoRecord {
  final int mAddr;

  UndoRecord(int addr) {
    mAddr = addr;
  }

}
