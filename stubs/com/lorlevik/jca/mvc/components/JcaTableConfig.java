// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.jca.mvc.components;

import com.lorlevik.mvc.components.TableConfig;

/** The configuration of a table. */
public class JcaTableConfig extends AbstractJcaComponentConfig implements TableConfig {

    public JcaTableConfig() {
    }

    public JcaTableConfig(String id) {
        super(id);
    }
}
