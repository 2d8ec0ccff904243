// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.netmarkets.util.misc;

import java.util.ArrayList;

/** A named list of actions. */
public class NmActionModel {

    private final ArrayList<NmAction> actions = new ArrayList<>();

    public ArrayList<NmAction> getActions() {
        return actions;
    }
}
