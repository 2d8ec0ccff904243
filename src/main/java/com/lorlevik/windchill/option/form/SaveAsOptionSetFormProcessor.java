/*
 * Finishes a save-as of an option set. Before the inherited create processing runs, the new option
 * set in the first object bean gets its context from the form and its type and type info from the
 * source option set. The target container is the command bean's container unless the context
 * picker supplied one, and the source is found through the sourceOid request parameter. After
 * creation, the save-as utility processes the new set against the source, and a MadeFromLink
 * records the new set as made from the source. When launched from an info page, the opener is sent
 * to the new set's info page.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.CreateObjectFormProcessor;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.forms.FormResultAction;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.misc.NmContext;
import com.lorlevik.netmarkets.util.misc.NmContextItem;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.OptionSetSaveAsUtility;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import wt.admin.AdminDomainRef;
import wt.enterprise.MadeFromLink;
import wt.fc.ObjectReference;
import wt.fc.PersistenceHelper;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.folder.FolderingInfo;
import wt.inf.container.WTContainer;
import wt.log4j.LogR;
import wt.type.TypeDefinitionReference;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;

public class SaveAsOptionSetFormProcessor extends CreateObjectFormProcessor {

	public SaveAsOptionSetFormProcessor() {
		super();
	}

	private static final Logger log = LogR.getLogger(SaveAsOptionSetFormProcessor.class.getName());

	/**
	 * Request parameter name that holds the source option set's oid string.
	 */
	public static final String ORIGINAL_OID = "sourceOid";

	@SuppressWarnings({ "rawtypes", "deprecation" })
	@Override
	public FormResult doOperation(NmCommandBean nmCommandBean, List<ObjectBean> objectBeans) throws WTException {
		FormResult formResult = new FormResult();
		// this code block updates OptionSet properties
		if (objectBeans.size() != 0) {
			ObjectBean bean = objectBeans.get(0);

			Object object = bean.getObject();
			if (!(object instanceof OptionSet)) {
				return formResult;
			}
			try {
				OptionSet newOptionSet = (OptionSet) object;
				String contextPickerId = nmCommandBean.getTextParameter("optionset_saveAsContextPicker_Id");

				WTContainer container = nmCommandBean.getContainer();
				// A non-empty picker value overrides the default container; the domain and folder
				// below follow whichever container is chosen.
				if(contextPickerId != null && !contextPickerId.isEmpty()){
					NmOid contextOid = NmOid.newNmOid(contextPickerId);
					ObjectReference contextReference = ObjectReference.newObjectReference(contextOid.getOidObject());
					container = (WTContainer)contextReference.getObject();
				}
				newOptionSet.setContainer(container);
				newOptionSet.setDomainRef(AdminDomainRef.newAdminDomainRef(container.getDefaultDomain()));
				// The new set is filed in the container's system cabinet.
				newOptionSet.setFolderingInfo(FolderingInfo.newFolderingInfo(container.getSystemCabinet()));

				Map requestDataParameters = nmCommandBean.getRequestData().getParameterMap();
				// Takes the first value of the parameter; the parameter must be present for the
				// save-as to go ahead.
				String sourceOidString = ((String[]) requestDataParameters.get(ORIGINAL_OID))[0];
				ReferenceFactory refFactory = new ReferenceFactory();

				WTReference sourceOptionSetReference = refFactory.getReference(sourceOidString);
				OptionSet sourceOptionSet = (OptionSet) sourceOptionSetReference.getObject();
				TypeDefinitionReference typeRef = sourceOptionSet.getTypeDefinitionReference();
				// The source's type is copied only when it has one; otherwise the new set keeps
				// the type it already had.
				if (typeRef != null) {
					newOptionSet.setTypeDefinitionReference(typeRef);
				}
				newOptionSet.setTypeInfoOptionSet(sourceOptionSet.getTypeInfoOptionSet());

				// Properties are set before this call so the inherited create processing sees
				// them; its returned result is not used.
				super.doOperation(nmCommandBean, objectBeans);
				
				// Runs after the inherited create, so the save-as processing and the MadeFromLink
				// work with the created set.
				OptionSetSaveAsUtility.processSaveAsOptionSet(newOptionSet, sourceOptionSet);
				MadeFromLink link = MadeFromLink.newMadeFromLink(newOptionSet, sourceOptionSet);
				PersistenceHelper.manager.save(link);
				// When not on an info page, the result is returned with no status or next action
				// set here.
				if (isInfoPage(nmCommandBean)) {
					String newUrl = OptionsClientHelper.getInfoPageURL(newOptionSet);
					if(log.isDebugEnabled()){
						log.debug("Info Page Url"+newUrl);
					}
					formResult.setURL(newUrl);
					formResult.setStatus(FormProcessingStatus.SUCCESS);
					formResult.setNextAction(FormResultAction.LOAD_OPENER_URL);
				}

			} catch (WTPropertyVetoException wte) {
				log.debug("Failed save as OptionSet", wte);
				throw new WTException(wte);
			}
		}
		return formResult;
	}

	/**
	 * Decides whether the action came from an info page by parsing the component context string
	 * and checking its last pushed item. For example, an item with action TypeBasedIncludeServlet
	 * and type servlet gives true; a null context, a parse failure, or any other action or type
	 * gives false.
	 */
	private boolean isInfoPage(final NmCommandBean nmBean) {
		boolean onInfoPage = false;

		String compContext = nmBean.getCompContext();
		if (log.isDebugEnabled()) {
			log.debug("compContext = " + compContext);
		}

		if (compContext != null) {
			try {
				// The last context item pushed identifies the page the action was launched from.
				NmContext nmContext = NmContext.fromString(compContext);
				NmContextItem nmci = (NmContextItem) nmContext.getContextItems().pop();
				String action = nmci.getAction();
				String type = nmci.getType();
				// Info pages are served through the type based include servlet.
				if ((action != null) && "TypeBasedIncludeServlet".equals(action)) {
					if ((type != null) && "servlet".equals(type)) {
						onInfoPage = true;
						if (log.isDebugEnabled()) {
							log.debug("In info page.Action=" + action + " Type=" + type);
						}
					}
				}
			} catch (WTException we) {
				log.debug(
						"NmContext could not be created from compContext string.  Assuming not launched from info page.",
						we);
			}
		}
		return onInfoPage;
	}

}
