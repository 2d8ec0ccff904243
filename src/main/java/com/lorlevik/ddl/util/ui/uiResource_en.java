/*
 * Empty English bundle, so getBundle lookups resolve through the parent uiResource.
 */
package com.lorlevik.ddl.util.ui;

import java.util.ListResourceBundle;

public class uiResource_en extends ListResourceBundle
{
    public java.lang.Object[][] getContents()
    {
        return new Object[][] {
        };
    }
}
