package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.ColumnConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TableConfig;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.beans.NmHelperBean;
import com.lorlevik.windchill.option.model.OptionSet;

import wt.fc.WTReference;
import wt.inf.container.WTContainer;
import wt.util.WTException;

/**
 * Shared layout and setup for choice rule tables. Subclasses supply the label key, action model,
 * table id and help contexts.
 */
public abstract class AbstractChoiceRuleTableBuilder extends AbstractOcmTableBuilder {
	
	/**
	 * Creates the table configuration for a choice rule table.
	 * 
	 * @param inDisplayLabelKey the table display label.
	 * @param inActionModelName the name of the action model to use for this table.
	 * @return the table configuration.
	 */
	protected TableConfig createChoiceRuleTable(String inDisplayLabelKey, String inActionModelName) {
		
		ComponentConfigFactory factory = getComponentConfigFactory();

		// Id and help context are not set here; initializeTableConfig sets them from the request.
		TableConfig tableConfig = factory.newTableConfig();
		tableConfig.setLabel(getDisplayLabel(inDisplayLabelKey));
		tableConfig.setActionModel(inActionModelName);
		// disable Save Column Layout and Restore Default Column Layout options
		tableConfig.setShowCustomViewLink(false);
		tableConfig.setSelectable(true);
		tableConfig.setTargetObject("choiceRule");
		
		// color & status
		tableConfig.addComponent(factory.newColumnConfig("statusFamily_General", true));
		tableConfig.addComponent(factory.newColumnConfig("statusFamily_Change", true));
		// object icon
		tableConfig.addComponent(factory.newColumnConfig("atoIcon", true));
		// number and info page action
		ColumnConfig cc = factory.newColumnConfig("number", true);
		// Rows are initially sorted by number.
		cc.setDefaultSort(true);
		tableConfig.addComponent(cc);
		tableConfig.addComponent(factory.newColumnConfig("infoPageAction", false));
		tableConfig.addComponent(factory.newColumnConfig("nmActions", false));
		
		// other attributes
		tableConfig.addComponent(factory.newColumnConfig("version", true));
		tableConfig.addComponent(factory.newColumnConfig("state", true));
		cc = factory.newColumnConfig("atoRuleDefinition", true);
		// Empty target object overrides the table's choiceRule target for this column only.
		cc.setTargetObject("");
		tableConfig.addComponent(cc);
		tableConfig.addComponent(factory.newColumnConfig("description", true));
		tableConfig.addComponent(factory.newColumnConfig("thePersistInfo.modifyStamp", true));

		return tableConfig;
	}
	
	/**
	 * Gets a reference to the primary 'oid' object of the request. Also sets the 
	 * component context to null before reading it.

	 * @param inParams the component params.
	 * @return the wtReference.
	 * @throws WTException
	 */
	protected WTReference getPrimaryOidReference(ComponentParams inParams) throws WTException {
		
		NmHelperBean helperBean = ((JcaComponentParams) inParams).getHelperBean();
		NmCommandBean commandBean = helperBean.getNmCommandBean();
		
		// clear the component context before reading the primary oid
		commandBean.setCompContext(null);
		
		return commandBean.getPrimaryOid().getWtRef(); // object identified by 'oid' in request
	}

	/**
	 * Initializes the id and help context of a choice rule table.
	 * 
	 * @param inParams the component params.
	 * @param inTableConfig the table configuration to update.
	 * @param inTableId the table id.
	 * @param inContainerHelpContext the table help context to use when a Windchill container is the context object.
	 * @param inOptionSetHelpContext the table help context to use when an option set is the context object.
	 * 
	 * @throws WTException
	 */
	protected void initializeTableConfig(ComponentParams inParams,
										 TableConfig inTableConfig,
										 String inTableId,
										 String inContainerHelpContext,
										 String inOptionSetHelpContext) throws WTException {
		
		// Reading the primary oid also clears the command bean's component context.
		WTReference wtRef = getPrimaryOidReference(inParams);
		Class persistedObjectClass = wtRef.getReferencedClass();
		
		inTableConfig.setId(inTableId);
		
		// Set the help context for the table.
		if (WTContainer.class.isAssignableFrom(persistedObjectClass)) {
			inTableConfig.setHelpContext(inContainerHelpContext);
		} else if (OptionSet.class.isAssignableFrom(persistedObjectClass)) {
			inTableConfig.setHelpContext(inOptionSetHelpContext);
		}
	}
}
