package com.lorlevik.windchill.option.variantspec.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.CreateObjectFormProcessor;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.forms.FormResultAction;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.misc.NmContextItem;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.variantspec.SaveAsVariantSpecHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;

import java.net.URL;
import java.util.List;
import java.util.Stack;

import org.apache.log4j.Logger;

import wt.enterprise.MadeFromLink;
import wt.fc.PersistenceHelper;
import wt.fc.ReferenceFactory;
import wt.log4j.LogR;
import wt.type.TypeDefinitionReference;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;

/**
 * Saves a VariantSpec as new.
 */
public class SaveAsVariantSpecFormProcessor extends CreateObjectFormProcessor {

	private static final Logger logger = LogR.getLogger(SaveAsVariantSpecFormProcessor.class.getName());
	
	public static final String ORIGINAL_OID="sourceVsOid";

	/**
	 *  save as : Create the new object, Perform Deep copy actions.
	 */
	@Override
	public FormResult doOperation(NmCommandBean clientData, List<ObjectBean> objectBeans) throws WTException {

		FormResult formResult = new FormResult();

		if (objectBeans.size() == 0 || objectBeans.get(0).getObject() instanceof VariantSpec == false) {
			return formResult;
		} 

		try {                       
			// Attribute copies run before super.doOperation so they are stored with the create;
			// contents, links, rules and the MadeFromLink need the persisted new object and run
			// after it.
			VariantSpec newObject = (VariantSpec) objectBeans.get(0).getObject();

			// get source variant spec oid from request parameters
			String sourceId = ((String[]) clientData.getRequestData().getParameterMap().get(ORIGINAL_OID))[0];
			VariantSpec source = (VariantSpec) new ReferenceFactory().getReference(sourceId).getObject();
			
			// copy the type definition of the source to the new object
			TypeDefinitionReference tdref = source.getTypeDefinitionReference();
	        // When the source has no type definition, the new object keeps its own.
	        if (tdref != null) {
	        	newObject.setTypeDefinitionReference(tdref);
	        }
	        
	        newObject.setTypeInfoVariantSpec(source.getTypeInfoVariantSpec());
			
			// deep copy the config spec
			SaveAsVariantSpecHelper.deepCopyConfigSpec(source, newObject);

			// deep copy the IBAs
			SaveAsVariantSpecHelper.deepCopyIBAs(source, newObject);

			// set the generic/product structure
			if (!source.isProductFamilyManaged()) {
				// For a product-family-managed source the generic is not copied.
				newObject.setGenericizable(source.getGenericizable());
			}

			// set the complete state
			newObject.setComplete(source.isComplete());

			//  create the object first with iba,configspec set
			super.doOperation(clientData, objectBeans);

			// deep copy contents from source to the newly saved as object:
			SaveAsVariantSpecHelper.deepCopyContents(source, newObject);

			// copy the VariantSpec links
			SaveAsVariantSpecHelper.deepVariantSpecLinks(source, newObject);

			// creates the module variant & selection rules
			SaveAsVariantSpecHelper.deepCopyModuleVariantSelectRules(source, newObject);

			// create MadeFromLink between the new and source objects
			MadeFromLink mfl = MadeFromLink.newMadeFromLink(newObject, source);
			// Records the new spec as made from the source; saved last so that both ends are
			// persisted.
			PersistenceHelper.manager.save(mfl);


			// load the new object's info page when launched from an info page, else refresh the opener
			boolean isInfoPage = isInfoPage(clientData);

			if (isInfoPage) {
				// Go to info page
				String infoPageUrl = OptionsClientHelper.getInfoPageURL(newObject);

				if (logger.isDebugEnabled()) {
					logger.debug("Info Page Url" + infoPageUrl);
				}

				formResult.setURL(infoPageUrl);
				formResult.setNextAction(FormResultAction.LOAD_OPENER_URL);
			} else {			
				formResult.setNextAction(FormResultAction.REFRESH_OPENER);
			}

			formResult.setStatus(FormProcessingStatus.SUCCESS);
		} catch (WTException wte) {
			// WTException is rethrown unchanged; a property veto is wrapped.
			logger.debug("Failed save as VarientSpec", wte);
			throw wte;
		} catch (WTPropertyVetoException wte) {
			logger.debug("Failed save as VarientSpec", wte);
			throw new WTException(wte);
		}

		return formResult;
	}
	
	/**
	 * Checks if save as was launched from the Info page.
	 */
	private boolean isInfoPage(NmCommandBean bean) {
        // Reads only the top context item, which must exist; if the context cannot be built, the
        // method answers false.
        boolean isInfo = false;
        String action = null;
        Stack<?> stack;
        try {
              stack = bean.getElementContext().getContextItems();
              NmContextItem currentItem = (NmContextItem)stack.pop();
              action = currentItem.getAction();              
              if (action != null && "infoPage".equals(action)) {
                   isInfo = true;
                   if (logger.isDebugEnabled()) {
                         logger.debug("In info page.  Action=" + action);
                   }
              }
        } catch (WTException e) {
              logger.debug("NmContext could not be created from compContext string.");
              logger.debug("Assuming not launched from info page.", e);
        }

        return isInfo;
  }
}
