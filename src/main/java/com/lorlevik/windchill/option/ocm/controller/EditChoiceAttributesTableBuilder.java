/*
 * Replaces the property panel of the edit-attributes wizard step for the choice type, selected
 * through the TypeBased annotation. Everything else is inherited from the default step builder.
 * The only shared state is the createBean request attribute, which
 * EditOptionAttributesTableBuilder uses under the same key. The container label therefore comes
 * from whichever bean was stored first in the current request.
 */
package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.core.components.beans.CreateAndEditWizBean;
import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.jca.mvc.builders.DefaultEditAttributesWizStepBuilder;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.PropertyConfig;
import com.lorlevik.mvc.components.PropertyPanelConfig;
import com.lorlevik.mvc.components.TypeBased;
import com.lorlevik.netmarkets.util.beans.NmHelperBean;

import javax.servlet.http.HttpServletRequest;

import wt.util.WTException;

/*
 * This class is responsible for building the property panel component
 * for the choice type.
 */
@TypeBased(value = "com.lorlevik.windchill.option.model.Choice")
public class EditChoiceAttributesTableBuilder extends DefaultEditAttributesWizStepBuilder {

	/**
	 * Builds a view-mode attribute panel for the choice type with the
	 * container name, SCA|displayType, Number and Name. The create bean is
	 * taken from the request, or created and stored there if missing.
	 */
	@Override
	public PropertyPanelConfig buildPropertyPanelConfig(ComponentParams componentParams) throws WTException {
		PropertyPanelConfig propertyPanelConfig;
		PropertyConfig containerNameConfig;
		ComponentConfigFactory componentConfigFactory = getComponentConfigFactory();
		propertyPanelConfig = componentConfigFactory.newPropertyPanelConfig();
		// View mode keeps every row read-only even though this panel belongs to an edit wizard.
		propertyPanelConfig.setComponentMode(ComponentMode.VIEW);

		JcaComponentParams jcaParams = (JcaComponentParams) componentParams;
		NmHelperBean helperBean = jcaParams.getHelperBean();
		// The request is cast to HttpServletRequest so attributes can be read from and stored on
		// it.
		HttpServletRequest request = (HttpServletRequest) helperBean.getRequest();

		containerNameConfig = componentConfigFactory.newPropertyConfig("containerName");
		// The bean is scoped to the request, so the first builder to run in a request creates it
		// and any later one reuses it.
		CreateAndEditWizBean createBean = (CreateAndEditWizBean) request.getAttribute("createBean");
		if (createBean == null) {
			createBean = new CreateAndEditWizBean();
			// The new bean is given the request and the command bean, then stored under createBean
			// so a second call in the same request skips this branch.
			createBean.setRequest(request);
			createBean.setCommandBean(helperBean.getNmCommandBean());
			request.setAttribute("createBean", createBean);
		}
		// Only the container row gets a computed label; the other rows keep their default labels.
		String containerLabel = createBean.getContainerLabel();
		containerNameConfig.setLabel(containerLabel);
		// The container value is shown without a link to its info page.
		containerNameConfig.setInfoPageLink(false);
		propertyPanelConfig.addComponent((ComponentConfig) containerNameConfig);

		// This attribute id contains a pipe and is passed exactly as written.
		PropertyConfig configSpecificationConfig = componentConfigFactory.newPropertyConfig("SCA|displayType");
		propertyPanelConfig.addComponent((ComponentConfig) configSpecificationConfig);

		PropertyConfig numberConfig = componentConfigFactory.newPropertyConfig("number");
		propertyPanelConfig.addComponent((ComponentConfig) numberConfig);

		PropertyConfig nameConfig = componentConfigFactory.newPropertyConfig("name");
		propertyPanelConfig.addComponent((ComponentConfig) nameConfig);

		return propertyPanelConfig;
	}

}
