/*
 * Builds the editable attribute panel for an independent assigned expression, or an empty view
 * when OptionHelper.isIndAssignedExp() is false. The layout factory injected by the framework
 * supplies the UPDATE screen layout. For data, a persisted IndependentAssignedExpression context
 * object is returned with its attribute container refreshed through IBAValueHelper in the command
 * bean's locale. Any other context object, or null, is passed back unchanged.
 */
package com.lorlevik.windchill.option.mvc.builders;

import com.lorlevik.core.lwc.common.ScreenDefinitionName;
import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.AbstractComponentBuilder;
import com.lorlevik.mvc.components.AttributePanelConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TypedAttrLayOutFactory;
import com.lorlevik.mvc.components.TypedAttrLayOutFactoryAware;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.IndependentAssignedExpression;
import com.lorlevik.windchill.option.service.OptionHelper;

import wt.fc.PersistenceHelper;
import wt.iba.value.service.IBAValueHelper;
import wt.util.WTException;

/**
 * MVC builder for displaying the independent assigned expression attributes panel
 * 
 *
 */
@ComponentBuilder("iae.attributes.panel")
public class IndependentExpressionAttributePanel extends AbstractComponentBuilder implements TypedAttrLayOutFactoryAware {

	/**
	 * Injected through setTypedAttrLayOutFactory. buildComponentConfig reads it only when
	 * isIndAssignedExp() is true.
	 */
	TypedAttrLayOutFactory tfactory;

	@Override
	public Object buildComponentData(ComponentConfig config, ComponentParams params)
			throws Exception {
		JcaComponentParams jcaParams = (JcaComponentParams) params;
		Object obj = jcaParams.getContextObject();
		NmCommandBean nmCommandBean = jcaParams.getHelperBean().getNmCommandBean();
		
		// Only a stored expression is refreshed. An unsaved expression, or an object of another
		// type, skips the refresh and is returned as it is.
		if (obj != null && obj instanceof IndependentAssignedExpression && PersistenceHelper.isPersistent(obj)) {
			IndependentAssignedExpression ie = (IndependentAssignedExpression)obj;
			ie = (IndependentAssignedExpression) IBAValueHelper.service.refreshAttributeContainer(ie, null, nmCommandBean.getLocale(), null);
			obj = ie;
		}

		return obj;
	}
	@Override
	public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {

		// This default panel is kept only in the else branch, because the if branch replaces it
		// with the factory's layout.
		AttributePanelConfig attrPanelConfig = getComponentConfigFactory().newAttributePanelConfig();

		if(OptionHelper.isIndAssignedExp()){
						
				attrPanelConfig  = (AttributePanelConfig) tfactory.getAttributePanelConfig(getComponentConfigFactory(), params, ScreenDefinitionName.UPDATE);
				// Forces EDIT mode on the factory's layout, whatever mode the request had.
				attrPanelConfig.setComponentMode( ComponentMode.EDIT);				
			
		}else{		
			// Points the panel at an empty JSP, so nothing is shown when the check fails.
			attrPanelConfig.setView("/change/empty.jsp");
		}
		return attrPanelConfig;
	}
	
	@Override
	public void setTypedAttrLayOutFactory(TypedAttrLayOutFactory factory) {
		this.tfactory = factory;

	}
	

}
