/*
 * Shows a name input for a new independent assigned expression, backed by a blank
 * IndependentAssignedExpression as its data. The name field appears only when
 * OptionHelper.isIndAssignedExp() is true and ExpressionClientHelper finds no existing expression
 * for the request's command bean. Otherwise the panel renders an empty JSP.
 */
package com.lorlevik.windchill.option.mvc.builders;

import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.AbstractComponentBuilder;
import com.lorlevik.mvc.components.AttributePanelConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.expressions.ExpressionClientHelper;
import com.lorlevik.windchill.option.model.IndependentAssignedExpression;
import com.lorlevik.windchill.option.service.OptionHelper;

import wt.util.WTException;

/**
 * MVC builder for displaying the independent assigned expression name panel
 * 
 *
 */
@ComponentBuilder("iae.attributes")
public class IndependentExpressionNamePanel extends AbstractComponentBuilder {
	@Override
	public Object buildComponentData(ComponentConfig config, ComponentParams params)
			throws Exception {
		// Returns a new, unsaved instance on every call, so the create-mode field is backed by a
		// fresh object rather than a stored one.
		return new IndependentAssignedExpression();
	}
	@Override
	public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {
		ComponentConfigFactory factory = getComponentConfigFactory();
		
		JcaComponentParams jcaParams = (JcaComponentParams) params;
		NmCommandBean nmCommandBean = jcaParams.getHelperBean().getNmCommandBean();

		AttributePanelConfig attrPanelConfig = factory.newAttributePanelConfig();
      	// Both conditions must hold. When an expression already exists for the request, the name
      	// field is left out and the empty view is used instead.
      	if(OptionHelper.isIndAssignedExp() && ExpressionClientHelper.getExistingExpression(nmCommandBean)==null){
					attrPanelConfig.setView("/optionality/iaeNameAttributePanel.jsp");
					attrPanelConfig.setId("attributePanel");
					attrPanelConfig.addComponent(factory.newPropertyConfig("name"));
					// CREATE mode is set after the name property is added and applies to the whole
					// panel.
					attrPanelConfig.setComponentMode( ComponentMode.CREATE );
				
		}else{		
			attrPanelConfig.setView("/change/empty.jsp");
		}
		return attrPanelConfig;
	}
	

}
