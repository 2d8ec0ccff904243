// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.factory.dataUtilities;

/** Renders an object's number, like its name (see {@link NameDataUtility}). */
public class NumberDataUtility extends NameDataUtility {

    @Override
    protected String getIdentityAttribute() {
        return "number";
    }
}
