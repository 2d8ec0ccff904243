/*
 * Builds a view-mode property panel for editing a Group that shows two properties, the container
 * name and "SCA|displayType". A CreateAndEditWizBean stored on the request under "createBean"
 * supplies the container label. When no such bean exists, one is created, wired to the request and
 * command bean, and stored, so later code in the same request finds the same bean.
 */
package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.core.components.beans.CreateAndEditWizBean;
import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.jca.mvc.builders.DefaultEditAttributesWizStepBuilder;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.PropertyConfig;
import com.lorlevik.mvc.components.PropertyPanelConfig;
import com.lorlevik.mvc.components.TypeBased;
import com.lorlevik.netmarkets.util.beans.NmHelperBean;

import javax.servlet.http.HttpServletRequest;

import wt.util.WTException;

@TypeBased("com.lorlevik.windchill.option.model.Group")
public class GroupEditAttributesTableBuilder extends DefaultEditAttributesWizStepBuilder {

	@Override
	public PropertyPanelConfig buildPropertyPanelConfig(ComponentParams componentParams) throws WTException {
		ComponentConfigFactory componentConfigFactory = getComponentConfigFactory();
		PropertyPanelConfig propertyPanelConfig = componentConfigFactory.newPropertyPanelConfig();
		propertyPanelConfig.setComponentMode(ComponentMode.VIEW);
		NmHelperBean nmHelper = ((JcaComponentParams) componentParams).getHelperBean();
		// The helper bean's request is cast to HttpServletRequest so request attributes can be
		// read and written.
		HttpServletRequest req = (HttpServletRequest) nmHelper.getRequest();
		PropertyConfig prpConfig = componentConfigFactory.newPropertyConfig("containerName");
		// If "createBean" holds an object of another type, this cast throws ClassCastException.
		CreateAndEditWizBean createAndEditBean = (CreateAndEditWizBean) req.getAttribute("createBean");
		if (createAndEditBean == null) {
			createAndEditBean = new CreateAndEditWizBean();
			createAndEditBean.setRequest(req);
			createAndEditBean.setCommandBean(nmHelper.getNmCommandBean());
			// The new bean is stored back on the request so any later lookup of "createBean" in
			// this request reuses it.
			req.setAttribute("createBean", createAndEditBean);
		}

		// The container property's label comes from the bean rather than from the default for
		// "containerName".
		prpConfig.setLabel(createAndEditBean.getContainerLabel());
		// The container name is shown without a link to its info page.
		prpConfig.setInfoPageLink(false);
		propertyPanelConfig.addComponent(prpConfig);
		prpConfig = componentConfigFactory.newPropertyConfig("SCA|displayType");
		// The components are added in order, so the container name precedes the display type.
		propertyPanelConfig.addComponent(prpConfig);
		return propertyPanelConfig;
	}
}
