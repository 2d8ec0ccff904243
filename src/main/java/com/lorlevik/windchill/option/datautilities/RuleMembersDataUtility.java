/*
 * Renders two editable cells for rows of the rule member action table: a text box holding the
 * member names and a combo box for choosing the action. The id and name of each field are prefixed
 * with the row's action string, so submitted form parameters can be told apart per row. The combo
 * box lists every RuleMemberAction except MUTUALLY_EXCLUSIVE and preselects the row's action. Rows
 * that are not NmRuleActionData get empty members, SELECT as the action and a clock-based prefix.
 */
package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.core.components.rendering.guicomponents.ComboBox;
import com.lorlevik.core.components.rendering.guicomponents.TextBox;
import com.lorlevik.windchill.option.model.RuleMemberAction;
import com.lorlevik.windchill.option.mvc.builders.tables.RuleMemberActionTableBuilder;

import java.util.ArrayList;

import org.apache.log4j.Logger;

import wt.inf.container.WTContainerRef;
import wt.log4j.LogR;
import wt.util.WTException;

public class RuleMembersDataUtility extends AbstractDataUtility{

	private static final Logger logger = LogR.getLogger(RuleMembersDataUtility.class.getName());
	
	@Override
	public Object getDataValue(String component_Id, Object datum, ModelContext mc) throws WTException {
		
		Object value = null;
		if(logger.isDebugEnabled()) {
			logger.debug(" DATUM  : " + datum);
		}
		// Computed for every component id, including ids that match neither field; for those ids
		// the method returns null.
		String id = getId(datum);
		if("ruleMembersField".equals(component_Id)) { 
        	String members = getMembers(datum, mc.getNmCommandBean().getContainerRef());
        	TextBox txtbox = new TextBox();
        	// Example: a row whose action string is "X" gets id and name "X_ruleMembersField".
        	txtbox.setId(id + "_" + "ruleMembersField");
        	txtbox.setName(id + "_" + "ruleMembersField");
    		txtbox.setValue(members);
    		txtbox.setWidth(130);
    		value = txtbox;
        
		} else if("ruleActionField".equals(component_Id)) {
			RuleMemberAction[] ruleActions = RuleMemberAction.getRuleMemberActionSet();
			ArrayList<String> storedValues = new ArrayList<>();
			ArrayList<String> displayValues = new ArrayList<>();
			for(RuleMemberAction ruleMember : ruleActions) {
				// Excluded so that mutually exclusive cannot be chosen from this combo box.
				if(!ruleMember.equals(RuleMemberAction.MUTUALLY_EXCLUSIVE)) {
					storedValues.add(ruleMember.toString());
					displayValues.add(ruleMember.getLocalizedMessage(mc.getLocale()));
				}
			}
			// Stored values are the enum strings and display values are localized in the
			// model-context locale; the two lists stay index-aligned because both are added
			// together in the loop.
			ComboBox comboBox = new ComboBox(storedValues, displayValues, new ArrayList());
			// The selection is matched by toString, the same form used for the stored values.
			comboBox.setSelected(getMemberAction(datum).toString());
			comboBox.setId(id + "_" + "ruleActionField");
			comboBox.setName(id + "_" + "ruleActionField");
			value = comboBox;
		}
		return value;
	}
	
	private String getMembers(Object datum, WTContainerRef wtref) {
		String members = "";
		if(datum instanceof RuleMemberActionTableBuilder.NmRuleActionData) {
			RuleMemberActionTableBuilder.NmRuleActionData ruleActionData = (RuleMemberActionTableBuilder.NmRuleActionData) datum;
			members = ruleActionData.getMemberNames(wtref);
		}
		return members;
	}
	
	private RuleMemberAction getMemberAction(Object datum) {
		RuleMemberAction memberAction = RuleMemberAction.SELECT;
		if(datum instanceof RuleMemberActionTableBuilder.NmRuleActionData) {
			RuleMemberActionTableBuilder.NmRuleActionData ruleActionData = (RuleMemberActionTableBuilder.NmRuleActionData) datum;
			memberAction = ruleActionData.getAction();
		}
		return memberAction;
	}
	
	private String getId(Object datum) {
		String id = "";
		if(datum instanceof RuleMemberActionTableBuilder.NmRuleActionData) {
			RuleMemberActionTableBuilder.NmRuleActionData ruleActionData = (RuleMemberActionTableBuilder.NmRuleActionData) datum;
			id = ruleActionData.getAction().toString();
		} else {
			// The fallback prefix comes from the current time, so the two fields of the same row
			// may get different prefixes if the clock advances between calls.
			id = String.valueOf(System.currentTimeMillis());
		}
		return id;
	}
}
