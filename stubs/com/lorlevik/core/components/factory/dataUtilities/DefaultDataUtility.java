// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.factory.dataUtilities;

/** The data utility of columns that have no other: the attribute's value (see the base). */
public class DefaultDataUtility extends AbstractAttributeDataUtility {
}
