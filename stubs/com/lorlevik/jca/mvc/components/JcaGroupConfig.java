// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.jca.mvc.components;

import com.lorlevik.mvc.components.GroupConfig;

/** The configuration of a group of attributes. */
public class JcaGroupConfig extends AbstractJcaComponentConfig implements GroupConfig {

    public JcaGroupConfig() {
    }

    public JcaGroupConfig(String id) {
        super(id);
    }
}
