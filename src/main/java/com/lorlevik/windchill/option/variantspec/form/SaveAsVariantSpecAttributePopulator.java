package com.lorlevik.windchill.option.variantspec.form;

import com.lorlevik.core.components.forms.DefaultAttributePopulator;
import com.lorlevik.core.meta.common.TypeIdentifier;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.enterprise.folder.LocationPropertyProcessor;
import com.lorlevik.windchill.option.variantspec.mvc.builder.SaveAsVariantSpecWizStepComponentBuilder;

import org.apache.log4j.Logger;

import wt.folder.Folder;
import wt.log4j.LogR;
import wt.util.WTException;

/**
 * Attribute populator for the save as VariantSpec wizard.
 */

public class SaveAsVariantSpecAttributePopulator extends DefaultAttributePopulator {
	private static final Logger logger = LogR.getLogger(SaveAsVariantSpecAttributePopulator.class.getName());	
	
	public SaveAsVariantSpecAttributePopulator() {
		super();
	}

	/**
	 * Override to handle setting the folder for VariantSpec.
	 * 
	 * While the wizard is refreshing, the folder selected by the user is used;
	 * otherwise, or if the selected folder cannot be resolved, the default from
	 * the launch context is used.
	 */
	@Override
	public Folder getFolderFromLaunchContext(NmCommandBean clientData, 	TypeIdentifier attributeContainerTypeId) {
		Folder folder = null;
		
		// During a wizard refresh the user's folder choice is kept; reading the launch context
		// here would reset it to the default.
		if (SaveAsVariantSpecWizStepComponentBuilder.isRefreshInProgress(clientData)) {
			try {				
				String folderOid = LocationPropertyProcessor.getSelectedFolderOid(clientData);				  
				// The selected folder oid is prefixed with "OR:", so "X" becomes "OR:X" before
				// being resolved.
				NmOid oid = NmOid.newNmOid("OR:" + folderOid);
				folder = (Folder) oid.getRefObject();
			} catch (WTException e) {
				logger.error("Unable to get selected folder. Fallback to using default from launch context.", e);
				folder = super.getFolderFromLaunchContext(clientData, attributeContainerTypeId);
			}
		} else {
			folder = super.getFolderFromLaunchContext(clientData, attributeContainerTypeId);
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("getFolderFromLaunchContext returning -> " + folder);
		}		
		
		return folder;
	}

}
