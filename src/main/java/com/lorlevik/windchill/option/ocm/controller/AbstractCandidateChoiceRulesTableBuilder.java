package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.ColumnConfig;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TableConfig;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.beans.NmHelperBean;
import com.lorlevik.windchill.option.model.OptionSet;

import wt.fc.WTReference;
import wt.util.WTException;
import wt.vc.wip.WorkInProgressHelper;

/**
 * Aggregates features common to candidate choice rules tables.
 */
public abstract class AbstractCandidateChoiceRulesTableBuilder extends AbstractOcmTableBuilder {
	
	/**
	 * Gets the id of the table. Must be implemented by subclasses.
	 * 
	 * @return the id.
	 */
	public abstract String getTableId();
	
	/**
	 * Gets the label of the table. Must be implemented by subclasses.
	 * 
	 * @return the label.
	 */
	public abstract String getTableLabel();
	
	/**
	 * Gets the data to present in the table. Must be implemented by subclasses.
	 * 
	 * @param inOptionSet the option set.
	 * @return the table data.
	 * @throws WTException
	 */
	public abstract Object getTableData(OptionSet inOptionSet) throws WTException;

	/**
	 * Gets the toolbar action model of the table.
	 * @return the actionModel.
	 */
	public String getActionModel() {
		// AbstractIgnoreChoiceRulesTableBuilder overrides this to swap the toolbar.
		return "Candidate_ChoiceRule_Membership_tabletoolbar_actions";
	}
	/**
	 * Builds the table data for the option set identified by the request.
	 * 
	 * @see com.lorlevik.mvc.components.ComponentBuilder#buildComponentData(com.lorlevik.mvc.components.ComponentConfig, com.lorlevik.mvc.components.ComponentParams)
	 */
	@Override
	public Object buildComponentData(ComponentConfig inConfig, ComponentParams inParams) throws Exception {
		
		NmHelperBean helperBean = ((JcaComponentParams) inParams).getHelperBean();
		
		NmCommandBean commandBean = helperBean.getNmCommandBean();
		WTReference wtRef = commandBean.getPrimaryOid().getWtRef(); //object identified by 'oid' in request
		
		// Stays null when the oid does not reference an OptionSet, and getTableData then receives
		// null.
		OptionSet optionSet= null;
		// here Option set may be in work copy state or checked out (source item)
		if(OptionSet.class.isAssignableFrom(wtRef.getReferencedClass())){
			optionSet = (OptionSet)wtRef.getObject();
			// For the original of a checked-out option set, the working copy is read instead, so
			// the table reflects the copy being edited.
			if(WorkInProgressHelper.isCheckedOut(optionSet) && !WorkInProgressHelper.isWorkingCopy(optionSet)){
				optionSet= (OptionSet) WorkInProgressHelper.service.workingCopyOf(optionSet); 
			}
		}
		
		return getTableData(optionSet);
	}

	/**
	 * Builds the table configuration.
	 * 
	 * @see com.lorlevik.mvc.components.ComponentBuilder#buildComponentConfig(com.lorlevik.mvc.components.ComponentParams)
	 */
	@Override
	public ComponentConfig buildComponentConfig(ComponentParams inParams) throws WTException {

		// Does not call super.buildComponentConfig, so the request 'context' parameter is not put
		// into the NmContext bean here.
		ComponentConfigFactory factory = getComponentConfigFactory();

		// create the table
		TableConfig tableConfig = factory.newTableConfig();
		
		// set table label & table id
		tableConfig.setId(getTableId());
		tableConfig.setLabel(getTableLabel());

		// set toolbar actions to this table
		tableConfig.setActionModel(getActionModel());
		// disable Save Column Layout and Restore Default Column Layout options
		tableConfig.setShowCustomViewLink(false);
		// set row selectable
		tableConfig.setSelectable(true);
		// Columns given an empty target object below override this table-level target.
		tableConfig.setTargetObject("choiceRule");
		
		tableConfig.addComponent(factory.newColumnConfig("statusFamily_Change", true));
		tableConfig.addComponent(factory.newColumnConfig("number", true));
		// The actions column is the only one with an explicit label, taken from the ACTION_LABEL
		// key.
		tableConfig.addComponent(factory.newColumnConfig("nmActions", getDisplayLabel("ACTION_LABEL"), false));
		ColumnConfig cc = factory.newColumnConfig("choiceRuleStatus", true);
		cc.setTargetObject("");
		tableConfig.addComponent(cc);
		tableConfig.addComponent(factory.newColumnConfig("version", true));
		tableConfig.addComponent(factory.newColumnConfig("state", true));
		cc = factory.newColumnConfig("atoRuleDefinition", true);
		cc.setTargetObject("");
		tableConfig.addComponent(cc);
		tableConfig.addComponent(factory.newColumnConfig("description", true));
		tableConfig.addComponent(factory.newColumnConfig("thePersistInfo.modifyStamp", true));
		
		return tableConfig;
	}
}
