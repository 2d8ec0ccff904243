// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.jca.mvc.components;

import com.lorlevik.mvc.components.InfoConfig;

/** The configuration of an information page. */
public class JcaInfoConfig extends AbstractJcaComponentConfig implements InfoConfig {

    public JcaInfoConfig() {
    }

    public JcaInfoConfig(String id) {
        super(id);
    }
}
