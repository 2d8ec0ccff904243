// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.jca.mvc.components;

import com.lorlevik.mvc.components.AttributePanelConfig;

/** The configuration of a panel of attributes. */
public class JcaAttributePanelConfig extends AbstractJcaComponentConfig implements AttributePanelConfig {

    public JcaAttributePanelConfig() {
    }

    public JcaAttributePanelConfig(String id) {
        super(id);
    }
}
