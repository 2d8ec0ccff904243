/*
 * Builds a page that combines a read-only panel showing an option set's name with two nested
 * choice rule tables whose ids subclasses supply. buildComponentConfig puts the panel and both
 * table ids into a MultiComponentConfig and points it at a JSP that receives the same ids as query
 * parameters. It replaces the inherited buildComponentConfig without calling super, so the
 * NmContext setup done there does not run here. buildComponentData returns the request's context
 * object unchanged.
 */
package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.jca.mvc.components.AbstractJcaComponentConfig;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.AttributePanelConfig;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.MultiComponentConfig;
import com.lorlevik.mvc.components.PropertyConfig;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.util.WTException;

public abstract class AbstractManageMembershipTableBuilder extends AbstractOcmTableBuilder {

	private static final Logger logger = LogR.getLogger(AbstractManageMembershipTableBuilder.class.getName());
	
	/* (non-Javadoc)
	 * @see com.lorlevik.mvc.components.ComponentBuilder#buildComponentConfig(com.lorlevik.mvc.components.ComponentParams)
	 */
	@Override
	public ComponentConfig buildComponentConfig(ComponentParams inParams) throws WTException {
		if(logger.isDebugEnabled()) {
			logger.debug("ComponentConfig begins for ManageMappingsMembershipTableBuilder");
		}
		ComponentConfigFactory factory = getComponentConfigFactory();
		
		// Create Attribute Panel
		AttributePanelConfig attrpanelConfig = factory.newAttributePanelConfig();
		attrpanelConfig.setId("optionSetReadOnlyPanel");
		// To get the Option set for optionSetReadOnlyPanel table
		
		HttpServletRequest request= (HttpServletRequest)((JcaComponentParams) inParams).getHelperBean().getRequest();
		// The raw 'oid' request parameter becomes the panel's objectIdentifier as is; if the
		// request has no 'oid', getParameter returns null.
		String oid = request.getParameter("oid");
		((AbstractJcaComponentConfig) attrpanelConfig).setDescriptorProperty("objectIdentifier", oid);		
		attrpanelConfig.setComponentMode(ComponentMode.VIEW);
		// Only the OptionSet "name" property is added, shown under the navigation filter template
		// label instead of its default label.
		attrpanelConfig.setType("com.lorlevik.windchill.option.model.OptionSet");
		
		PropertyConfig propertyConfig = getComponentConfigFactory().newPropertyConfig("name");
		propertyConfig.setLabel(getDisplayLabel("LBL_NAVFILTER_TEMPLATE"));
		attrpanelConfig.addComponent(propertyConfig);
	
		//Use MultiComponentConfig
		MultiComponentConfig multiCompConfig = new MultiComponentConfig();
		multiCompConfig.addComponent(attrpanelConfig);

        String candidateChoiceRulesTableId = getCandidateChoiceRulesTableId();
		String ignoreChoiceRulesTableId = getIgnoreChoiceRulesTableId();
		
		// The candidate table is added before the ignored table, and the JSP URL below lists them
		// in that same order.
		multiCompConfig.addNestedComponent(candidateChoiceRulesTableId);
		multiCompConfig.addNestedComponent(ignoreChoiceRulesTableId);

		StringBuilder view = new StringBuilder();
		view.append("/ocm/manageChoiceRules.jsp");
		// The ids are appended without encoding; ids "A" and "B" give
		// "/ocm/manageChoiceRules.jsp?candidateChoiceRuleTableId=A&ignoreChoiceRuleTableId=B".
		view.append("?candidateChoiceRuleTableId=" + candidateChoiceRulesTableId);
		view.append("&ignoreChoiceRuleTableId=" + ignoreChoiceRulesTableId);
		multiCompConfig.setView(view.toString());
		// The guard skips building the concatenated string, including the config's toString, when
		// debug logging is off.
		if(logger.isDebugEnabled()) {
			logger.debug("ComponentConfig ends for ManageMappingsMembershipTableBuilder" + multiCompConfig);
		}
		return multiCompConfig ;

	}

	/**
	 * The returned id is used twice, as a nested component id and as a JSP query value, so both
	 * places always agree.
	 */
	protected abstract String getCandidateChoiceRulesTableId();

	protected abstract String getIgnoreChoiceRulesTableId();

	/**
	 * Builds the component data, which is the context object of the request.
	 * 
	 * @see com.lorlevik.mvc.components.ComponentBuilder#buildComponentData(com.lorlevik.mvc
	 *      .components.ComponentConfig,
	 *      com.lorlevik.mvc.components.ComponentParams)
	 */
	@Override
	public Object buildComponentData(ComponentConfig inConfig, ComponentParams inParams) throws Exception {

		return inParams.getContextObject();
	}
}
