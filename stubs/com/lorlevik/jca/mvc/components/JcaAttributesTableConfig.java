// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.jca.mvc.components;

import com.lorlevik.mvc.components.AttributesTableConfig;

/** The configuration of a table of one object's attributes. */
public class JcaAttributesTableConfig extends AbstractJcaComponentConfig implements AttributesTableConfig {

    public JcaAttributesTableConfig() {
    }

    public JcaAttributesTableConfig(String id) {
        super(id);
    }
}
