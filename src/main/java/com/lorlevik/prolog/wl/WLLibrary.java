/*
 * Keeps a registry of modules keyed by name, but sends every predicate lookup and insertion to one
 * user module that the constructor creates and registers. findOrInsertPredicate builds on the two:
 * it inserts a new WLPredicate under the key only when the user module has none.
 */
package com.lorlevik.prolog.wl;

import com.lorlevik.prolog.pub.Library;
import com.lorlevik.prolog.pub.Module;
import com.lorlevik.prolog.pub.Predicate;
import com.lorlevik.prolog.pub.Symbols;

import java.util.Enumeration;
import java.util.Hashtable;

public class WLLibrary implements Library {
  /**
   * The predicate methods below use only this module; unloading it removes it from mModules, but
   * this field still holds it.
   */
  private WLModule mUserModule = new WLModule(Symbols.USER);
  private Hashtable<String, Module> mModules = new Hashtable<String, Module>();

  public WLLibrary() {
    load(mUserModule);
  }

  public Enumeration modules() {
    return mModules.elements();
  }

  public void load(Module module) {
    // A module whose name is already registered replaces the earlier entry.
    mModules.put(module.getName(), module);
  }

  public void unload(Module module) {
    mModules.remove(module.getName());
  }

  public Predicate findPredicate(String name) {
    return mUserModule.findPredicate(name);
  }

  public void insertPredicate(Predicate predicate) {
    mUserModule.insertPredicate(predicate);
  }

  public Predicate findOrInsertPredicate(String key) {
    Predicate pred = findPredicate(key);
    if (pred == null) {
      pred = new WLPredicate(key);
      insertPredicate(pred);
    }

    return pred;
  }
}
