package com.lorlevik.prolog.wl;

import com.lorlevik.prolog.pub.BasedObject;

/**
 * What a variable slot holds when bound, and what WLMachine.root finds at the end of a chain:
 * either a VarLink (unbound) or a VarPair (bound to data at a base).
 */
abstract class VarValue implements BasedObject {
}
