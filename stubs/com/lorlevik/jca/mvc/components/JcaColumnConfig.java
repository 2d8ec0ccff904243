// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.jca.mvc.components;

import com.lorlevik.mvc.components.ColumnConfig;

/** The configuration of a table column. */
public class JcaColumnConfig extends AbstractJcaComponentConfig implements ColumnConfig {

    public JcaColumnConfig() {
    }

    public JcaColumnConfig(String id) {
        super(id);
    }
}
