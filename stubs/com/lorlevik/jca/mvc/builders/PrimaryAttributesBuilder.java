// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.jca.mvc.builders;

import com.lorlevik.core.lwc.common.ScreenDefinitionName;
import com.lorlevik.jca.mvc.components.AbstractAttributesComponentBuilder;
import com.lorlevik.mvc.components.AttributePanelConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TypedAttrLayOutFactory;
import com.lorlevik.mvc.components.TypedAttrLayOutFactoryAware;

import wt.util.WTException;

/** The primary attributes panel of an information page, laid out by the type's layout. */
@ComponentBuilder("primaryAttributes")
public class PrimaryAttributesBuilder extends AbstractAttributesComponentBuilder implements TypedAttrLayOutFactoryAware {

    private TypedAttrLayOutFactory layoutFactory;

    @Override
    public void setTypedAttrLayOutFactory(TypedAttrLayOutFactory layoutFactory) {
        this.layoutFactory = layoutFactory;
    }

    @Override
    protected ComponentConfig buildAttributesComponentConfig(ComponentParams params) throws WTException {
        return buildPrimaryAttributePanelConfig(params);
    }

    protected AttributePanelConfig buildPrimaryAttributePanelConfig(ComponentParams params) throws WTException {
        return layoutFactory.getPrimaryAttributesPanelConfig(getComponentConfigFactory(), params, ScreenDefinitionName.INFO);
    }
}
