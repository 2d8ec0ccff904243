package com.lorlevik.prolog.wl;

import com.lorlevik.prolog.pub.PolyStack;

/**
 * Stack of mixed objects and ints. Each slot has an object part and an int part; a slot written
 * as one kind reads as null or 0 in the other. Indexes given to set, objectAt and intAt are
 * absolute; peek offsets count down from the top (0 is the top).
 */
class WLPolyStack implements PolyStack {
  private Object[] mObjects = new Object[256];
  private int[] mInts = new int[256];
  private int mTos = 0;

  private void ensure(int size) {
    if (size > mObjects.length) {
      int n = Math.max(size, mObjects.length * 2);
      Object[] objects = new Object[n];
      int[] ints = new int[n];
      System.arraycopy(mObjects, 0, objects, 0, mTos);
      System.arraycopy(mInts, 0, ints, 0, mTos);
      mObjects = objects;
      mInts = ints;
    }
  }

  public void push(Object o) {
    ensure(mTos + 1);
    mObjects[mTos] = o;
    mInts[mTos++] = 0;
  }

  public void push(int i) {
    ensure(mTos + 1);
    mObjects[mTos] = null;
    mInts[mTos++] = i;
  }

  public Object popObject() {
    Object o = mObjects[--mTos];
    mObjects[mTos] = null;
    return o;
  }

  public int popInt() {
    return mInts[--mTos];
  }

  public void set(int index, Object o) {
    mObjects[index] = o;
    mInts[index] = 0;
  }

  public void set(int index, int i) {
    mObjects[index] = null;
    mInts[index] = i;
  }

  public Object peekObject(int offset) {
    return mObjects[mTos - 1 - offset];
  }

  public int peekInt(int offset) {
    return mInts[mTos - 1 - offset];
  }

  public Object objectAt(int index) {
    return mObjects[index];
  }

  public int intAt(int index) {
    return mInts[index];
  }

  public int tos() {
    return mTos;
  }

  /**
   * New slots read as null (an unbound variable); dropped slots are cleared.
   */
  public void setSize(int size) {
    ensure(size);
    for (int i = Math.min(size, mTos); i < Math.max(size, mTos); i++) {
      mObjects[i] = null;
      mInts[i] = 0;
    }
    mTos = size;
  }

}
