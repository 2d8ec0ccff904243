// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.jca.mvc.components;

import com.lorlevik.mvc.components.TreeConfig;

/** The configuration of a tree table. */
public class JcaTreeConfig extends JcaTableConfig implements TreeConfig {
}
