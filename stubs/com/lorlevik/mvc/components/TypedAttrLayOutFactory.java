// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.mvc.components;

import com.lorlevik.core.lwc.common.ScreenDefinitionName;

import wt.util.WTException;

/** Lays out the attribute panels of a type for its screens. */
public interface TypedAttrLayOutFactory {

    AttributePanelConfig getAttributePanelConfig(ComponentConfigFactory factory, ComponentParams params,
            ScreenDefinitionName screen) throws WTException;

    AttributePanelConfig getPrimaryAttributesPanelConfig(ComponentConfigFactory factory, ComponentParams params,
            ScreenDefinitionName screen) throws WTException;
}
