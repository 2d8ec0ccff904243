/*
 * Creates a batch of Group objects from the name fields on a form. doOperation reads the command
 * bean's text map, resolves the option type chosen on the form into a TypeDefinitionReference, and
 * passes both, with the container, to createGroups. createGroups builds one group for each row
 * prefix found for NAME keys and stores all of them in a single call.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.foundation.type.server.impl.TypeHelper;
import com.lorlevik.core.meta.common.TypeIdentifier;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.Group;
import com.lorlevik.windchill.option.ocm.misc.OCMHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import wt.fc.PersistenceHelper;
import wt.fc.collections.WTArrayList;
import wt.fc.collections.WTCollection;
import wt.inf.container.WTContainer;
import wt.type.TypeDefinitionReference;
import wt.type.TypedUtilityServiceHelper;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;

public class CreateGroupFormProcessor extends AbstractOCMFormProcessor {
	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public FormResult doOperation(NmCommandBean nmCmdBean, List<ObjectBean> list) throws WTException {

		FormResult result = new FormResult();
		// The text map is taken as a map of strings without a checked cast.
		@SuppressWarnings("unchecked")
		HashMap<String, String> map = nmCmdBean.getText();
		// When the form sends no text at all, nothing is created and the result is returned
		// without a status.
		if(map == null || map.isEmpty()) {
			return result;
		}		
		
		createGroups(map, getTypeDefinitionRef(nmCmdBean), nmCmdBean.getContainer());
		result.setStatus(FormProcessingStatus.SUCCESS);

		return result;
	}

	/**
	 * Helper method to create Batch of groups.
	 * 
	 * @param map
	 * @param typeDefinitionRef
	 * @param container
	 * @throws WTException
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void createGroups(Map map, TypeDefinitionReference typeDefinitionRef, WTContainer container) throws WTException {
		WTCollection groups = new WTArrayList();		
		// Each prefix returned for NAME selects one row; for example, a prefix p reads that row's
		// name under the key "pNAME".
		for(Iterator iter = ATOFormProcessorHelper.getPrefixIds(map, "NAME").iterator(); iter.hasNext();) {
			String prefixId = (String)iter.next();
			Group group = Group.newGroup();
			try {
				String name = (String)map.get(prefixId + "NAME");
				// A name is trimmed only when it is non-empty, and a null name is set as it is.
				if(name != null && !name.isEmpty()) {
					name = name.trim();
				}
				group.setName(name);
				
				group.setContainer(container);
				// Each group's domain is the container's default domain.
				group.setDomainRef(container.getDefaultDomainReference());
				group.setOptionType(typeDefinitionRef);
				
				groups.add(group);
			} catch (WTPropertyVetoException e) {
				throw new WTException(e);
			}
		}
		
		// All groups are stored together, only after every one of them has been built.
		PersistenceHelper.manager.store(groups);
	}

	
	
	/**
	 * Get the TypeDefinitionReference for the create option.
	 * 
	 * @param nmCmdBean
	 *            - Netmarkets Command Bean containing information about the
	 *            action.
	 * @return TypeDefinitionReference - Type definition reference for the
	 *         create Option.
	 * @throws WTException
	 */
	private TypeDefinitionReference getTypeDefinitionRef(NmCommandBean nmCmdBean) throws WTException {
		String attr = OCMHelper.getOptionType(nmCmdBean);
		TypeDefinitionReference ref = null;
		// A missing or empty option type leaves the reference null, so the groups are created with
		// a null option type.
		if (attr != null && !attr.isEmpty()) {
			try {
				TypeIdentifier identifier = TypeHelper.getTypeIdentifier(attr);
				ref = TypedUtilityServiceHelper.service.getTypeDefinitionReference(identifier.getTypename());
			} catch (Exception e) {
				// Any failure in the type lookup is rethrown wrapped in a WTException.
				throw new WTException(e);
			}
		}

		return ref;
	}
	
}
