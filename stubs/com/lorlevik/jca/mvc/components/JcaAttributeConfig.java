// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.jca.mvc.components;

import com.lorlevik.mvc.components.AttributeConfig;

/** The configuration of an attribute (of a panel or a table). */
public class JcaAttributeConfig extends AbstractJcaComponentConfig implements AttributeConfig {

    public JcaAttributeConfig() {
    }

    public JcaAttributeConfig(String id) {
        super(id);
    }
}
