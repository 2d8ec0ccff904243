/*
 * Builds the read-only property panel for the variant spec attributes wizard step and chooses its
 * rows from the CONFIGURE_MODE request parameter. Name, number and organization always appear.
 * Edit mode, matched case-insensitively, puts product and type rows before them. Any other mode,
 * including a missing parameter, instead adds a version row after them.
 */
package com.lorlevik.windchill.option.variantspec.mvc.builder;

import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.jca.mvc.builders.DefaultEditAttributesWizStepBuilder;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.PropertyConfig;
import com.lorlevik.mvc.components.PropertyPanelConfig;
import com.lorlevik.mvc.components.TypeBased;
import com.lorlevik.windchill.option.variantspec.variantspecResource;

import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTMessage;

@TypeBased("com.lorlevik.wpcfg.doc.VariantSpec")
public class VariantSpecAttributesWizStepBuilder extends
		DefaultEditAttributesWizStepBuilder {

	private static final String VARIANTSPEC_RESOURCE = variantspecResource.class.getName();
	
	public VariantSpecAttributesWizStepBuilder() {

	}

	@Override
	protected PropertyPanelConfig buildPropertyPanelConfig(ComponentParams componentParams)
			throws WTException {
		// CONFIGURE_MODE may be absent. Both checks below cope with null, because equalsIgnoreCase
		// returns false for a null argument.
		String editMode = ( ( JcaComponentParams )componentParams ).getHelperBean().getRequest().getParameter( "CONFIGURE_MODE" );
		ComponentConfigFactory componentConfigFactory = getComponentConfigFactory();
		PropertyPanelConfig propertyPanelConfig = componentConfigFactory.newPropertyPanelConfig();	  
		// The panel stays in VIEW mode even when editMode is EDIT, so every row is displayed
		// rather than edited.
		propertyPanelConfig.setComponentMode(ComponentMode.VIEW);
	    propertyPanelConfig.setType( "com.lorlevik.wpcfg.doc.VariantSpec" );

	    if( editMode != null && "EDIT".equalsIgnoreCase( editMode ) ) {
	    	PropertyConfig productPropertyConfig =  componentConfigFactory.newPropertyConfig("containerName");
			// Labels come from the variantspec bundle in the session locale, for example
			// PRODUCT_LBL for the container name row.
			String productText = WTMessage.getLocalizedMessage(VARIANTSPEC_RESOURCE, "PRODUCT_LBL", null, SessionHelper.getLocale());
			productPropertyConfig.setLabel(productText);
			propertyPanelConfig.addComponent(productPropertyConfig); 
			
			PropertyConfig itemTypeConfig = componentConfigFactory.newPropertyConfig("itemType");
			// setNeed names type as the data this row requires.
			itemTypeConfig.setNeed("type");
		    propertyPanelConfig.addComponent(itemTypeConfig);
	    }
	    
	    propertyPanelConfig.addComponent(componentConfigFactory.newPropertyConfig("name"));
	    propertyPanelConfig.addComponent(componentConfigFactory.newPropertyConfig("number"));
	    
	    PropertyConfig organizationPropertyConfig =  componentConfigFactory.newPropertyConfig("orgid");
	    propertyPanelConfig.addComponent(organizationPropertyConfig); 
	    
	    //The version is only shown outside edit mode
	    if(!("EDIT".equalsIgnoreCase( editMode )))
	    {
	    	// When editMode is null the negated check is true, so a request without the parameter
	    	// still shows the version row with its VersionLabel text.
	    	PropertyConfig versiontPropertyConfig =  componentConfigFactory.newPropertyConfig("version");
			String productText = WTMessage.getLocalizedMessage(VARIANTSPEC_RESOURCE, "VersionLabel", null, SessionHelper.getLocale());
			versiontPropertyConfig.setLabel(productText);		
			propertyPanelConfig.addComponent(versiontPropertyConfig);
	    }   
	return propertyPanelConfig;
	}

}
