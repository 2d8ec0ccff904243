package com.lorlevik.prolog.wl;

/**
 * Points to another variable slot; as a root it stands for the unbound variable at mAddr.
 */
final class VarLink extends VarValue {
  final int mAddr;

  VarLink(int addr) {
    mAddr = addr;
  }

  public boolean isvar() {
    return true;
  }

  /**
   * An unbound variable has no base and no data.
   */
  public int base() {
    return -1;
  }

  public Object data() {
    return null;
  }

  public int varid() {
    return mAddr;
  }

}
