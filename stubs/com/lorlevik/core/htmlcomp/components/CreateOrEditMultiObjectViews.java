// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.htmlcomp.components;

/** The views of a table that creates or edits several objects at once. */
public class CreateOrEditMultiObjectViews extends JCAConfigurableTable {
}
