package com.lorlevik.prolog.wl;

/**
 * A bound value: data whose variables are read at mBase.
 */
final class VarPair extends VarValue {
  final int mBase;
  final Object mData;

  VarPair(int base, Object data) {
    mBase = base;
    mData = data;
  }

  public boolean isvar() {
    return false;
  }

  public int base() {
    return mBase;
  }

  public Object data() {
    return mData;
  }

  public int varid() {
    return -1;
  }

}
