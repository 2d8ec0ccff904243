package com.lorlevik.windchill.option;

import java.util.ListResourceBundle;

/**
 * British English resource bundle with no entries, so keys resolve from its parent bundles.
 */
public class optionResource_en_GB extends ListResourceBundle {

    public Object[][] getContents() {
            return new Object[0][0];
    }
}
