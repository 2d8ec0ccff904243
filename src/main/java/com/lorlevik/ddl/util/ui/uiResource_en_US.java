/*
 * Empty US English bundle, so getBundle lookups fall through to uiResource_en, then uiResource.
 */
package com.lorlevik.ddl.util.ui;

import java.util.ListResourceBundle;

public class uiResource_en_US extends ListResourceBundle
{
    public java.lang.Object[][] getContents()
    {
        return new Object[][] {
        };
    }
}
