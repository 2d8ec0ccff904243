package com.lorlevik.windchill.option.variantspec.mvc.builder;

import com.lorlevik.core.components.beans.FormDataHolder;
import com.lorlevik.core.components.factory.CloneDatum;
import com.lorlevik.core.components.forms.CloneWizardHelper;
import com.lorlevik.core.components.forms.CreateAndEditModelGetter;
import com.lorlevik.core.components.forms.DefaultCloneItAlgorithm;
import com.lorlevik.core.meta.common.AttributeTypeIdentifier;
import com.lorlevik.core.meta.common.TypeIdentifier;
import com.lorlevik.core.meta.type.common.TypeInstance;
import com.lorlevik.jca.mvc.components.JcaAttributeConfig;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.AbstractComponentBuilder;
import com.lorlevik.mvc.components.AttributeConfig;
import com.lorlevik.mvc.components.AttributePanelConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TypeBased;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.wpcfg.doc.VariantSpec;

import java.util.Arrays;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.type.ClientTypedUtility;
import wt.util.WTException;

/*
 * Creating the wizard attributes step for "Save As Variant Spec" page
 */
@TypeBased("com.lorlevik.wpcfg.doc.VariantSpec")
@ComponentBuilder("variantSpec.mvc.attributes")
public class SaveAsVariantSpecWizStepComponentBuilder extends AbstractComponentBuilder {

	private static final Logger log = LogR.getLogger(
					SaveAsVariantSpecWizStepComponentBuilder.class.getName());
	
	// Implement a custom default algorithm
	private final CloneWizardHelper.CloneItAlgorithm algorithm = new DefaultCloneItAlgorithm() {

		// The name attribute is cloned only when the default algorithm would clone it, the datum
		// carries refresh info, and the form's type instance holds a non-null name. Every other
		// attribute keeps the default decision.
		@Override
		public boolean cloneIt( final String attributeName, final CloneDatum cloneDatum ) {
			//The name attribute is treated as special: it is only cloned during a refresh 
			//and only when the form data already carries a value for it.

			if( "name".equals( attributeName ) ) {
				//call the above notion of clone it, if it returns true look at the data to see if there is any
				if( super.cloneIt( attributeName, cloneDatum ) && cloneDatum.getRefreshInfo() != null ) {
					try {
						final TypeInstance values = getTypeInstanceWithFormVals( cloneDatum );
						// The attribute id is resolved against the form instance's own type, so it
						// matches that type's definition of "name".
						final AttributeTypeIdentifier atid = ClientTypedUtility.getAttributeTypeIdentifier("name", ( TypeIdentifier )values.getIdentifier().getDefinitionIdentifier());
						final Object nameValue = values.get( atid );
						
						if( nameValue != null ) {
							return true;
						}
					}
					catch( final WTException e ) {
						// A failure reading the form is logged and treated as "do not clone", so
						// the wizard still builds and only the name stays unfilled.
						log.error( "Exception getting name value from form data.", e );
					}
				}

				// This is also reached when there is no refresh info, so on a first load the name
				// is never copied from the source spec.
				return false;
			}
			
			return super.cloneIt( attributeName, cloneDatum );
		}
		
		
	};
    
    public SaveAsVariantSpecWizStepComponentBuilder() {
	}

    @Override
    public ComponentConfig buildComponentConfig(ComponentParams params)
			throws WTException {
		final ComponentConfigFactory componentConfigFactory = getComponentConfigFactory();
		// Create AttributePanelConfig
		final AttributePanelConfig attributePanelConfig =
						CloneWizardHelper.getAttributePanelConfig( componentConfigFactory );
		attributePanelConfig.addComponent(componentConfigFactory.newAttributeConfig("name"));
		attributePanelConfig.addComponent(componentConfigFactory.newAttributeConfig("number"));
		AttributeConfig folderidAtt = componentConfigFactory.newAttributeConfig("folder.id");
		// Use the folder picker data utility for the folder attribute
		if( folderidAtt instanceof JcaAttributeConfig ) {
			( ( JcaAttributeConfig )folderidAtt ).setDataUtilityId( "folderPickerDataUtility" );
		}
		
		attributePanelConfig.addComponent( folderidAtt );
		attributePanelConfig.addComponent(componentConfigFactory.newAttributeConfig("description"));

		return attributePanelConfig;
	}

    @Override
	public Object buildComponentData(final ComponentConfig arg0, final ComponentParams params) throws Exception {
		final Object contextObject = params.getContextObject();
		
		if( log.isTraceEnabled() ) {
			log.trace( "buildComponentData contextObject is " + contextObject );
		}
		
		// Only a VariantSpec context is handled. Anything else, including a null context object,
		// ends in the IllegalStateException below.
		if(contextObject instanceof VariantSpec) {
			final VariantSpec sourceObject = (VariantSpec)contextObject;

			// Both casts assume JCA component params; any other ComponentParams implementation
			// fails here with a ClassCastException.
			final TypeInstance typeInst = CreateAndEditModelGetter.getTypeInstance((JcaComponentParams)params);
			final CloneDatum cloneDatum = new CloneDatum( typeInst, sourceObject );

	        // we need to initialize the datum with refreshInfo in case of the current business object has been refreshed
	        final NmCommandBean commandBean = ((JcaComponentParams)params).getHelperBean().getNmCommandBean();
	        // Refresh info must be set before prepopulate, because the algorithm's name decision
	        // reads getRefreshInfo from this datum.
	        if(isRefreshInProgress(commandBean)) {
	            cloneDatum.initializeRefreshInfoForSingleObjectClone(commandBean);
	        }

			// Set attribute value in Attribute datum and return it
			cloneDatum.prepopulate( Arrays.asList( new String[] { "name", "number", "description" } ), algorithm );

			if( log.isTraceEnabled() ) {
				log.trace( "buildComponentData returning " + cloneDatum );
			}
			
			return cloneDatum;
		}
		
		throw new IllegalStateException( "This builder is only applicable for Variant Spec objects. "  );
	}
    
    /**
     * A refresh is assumed whenever this form parameter has a non-null value, whatever that value
     * is.
     */
    public static boolean isRefreshInProgress(FormDataHolder commandBean) {
        return commandBean.getTextParameter("selectedFolderFromFolderContext") != null;
    }
}
