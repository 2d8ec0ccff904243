/*
 * Represents one selectable choice of an option as a rule-engine fact, built from a ChoiceInfoBean
 * and tied to its OptionFact. A single RuleStatus field drives the checked, enabled and read-only
 * flags. Rules therefore change a choice only through setRuleStatus, and the getters, the JSON
 * form and toString all follow that status. The unique name is kept as a Windchill
 * ObjectIdentifier when it parses as one, otherwise as the plain string held by EngineFact.
 * Ordering uses the identifier's numeric id when there is one. Option-dependent getters need
 * setOption to have been called, as the bean constructor and clone do.
 */
package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts;

import com.lorlevik.windchill.option.choicecomponent.CheckedStatus;
import com.lorlevik.windchill.option.choicecomponent.ChoiceInfoBean;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.DroolsEngineSession;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.actions.RuleStatus;
import com.lorlevik.windchill.option.model.OptionDataType;

import java.sql.Timestamp;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

import wt.fc.ObjectIdentifier;
import wt.log4j.LogR;
import wt.util.WTException;

public class ChoiceFact extends EngineFact implements Comparable<ChoiceFact>, Cloneable {

	private static final long serialVersionUID = 1L;
	public static final String JSON_CHOICE_ID = "choiceId";
	public static final String JSON_CHECKED_STATUS = "checkedStatus";
	public static final String JSON_ENABLED = "enabled";
	public static final String JSON_READONLY = "readonly";

	private ObjectIdentifier objectIdentifier;
	private String choiceName;
	private String choiceNumber;
	private double dataValue;
	private Timestamp startDate;
	private Timestamp endDate;
	private OptionFact option;

	private static final Logger logger = LogR.getLogger(DroolsEngineSession.class.getName());
	
	/**
	 * Default for facts built without a bean, and for bean states the constructor does not map,
	 * such as a checked but disabled choice.
	 */
	private RuleStatus ruleStatus = RuleStatus.UnselectedByUser; //base status
	
	public ChoiceFact() {
		
	}
	
	/**
	 * Leaves option unset, so the option-dependent getters and toString need setOption before use.
	 */
	public ChoiceFact(String choiceId) {
		super(choiceId);
	}
	
	public ChoiceFact(ChoiceInfoBean bean, OptionFact option) {
		this(bean.getChoiceId());
		boolean enablement = bean.isEnabled();
		boolean readonly = bean.isReadonly();
		CheckedStatus cs = bean.getCheckedStatus();
		
		// Maps the bean flags back onto a status. For example, CHECKED with enabled and read-only
		// gives SelectedByRule, and isEnabled, isReadonly and getCheckedStatus turn that back into
		// the same three flags. Combinations not listed, like UNCHECKED with read-only set or a
		// null checked status, keep UnselectedByUser.
		if (CheckedStatus.CHECKED.equals(cs)) {
			if (enablement && !readonly)
				this.setRuleStatus(RuleStatus.SelectedByUser);
			else if (enablement && readonly)
				this.setRuleStatus(RuleStatus.SelectedByRule);
		} else if (CheckedStatus.UNCHECKED.equals(cs)) {
			if (enablement && !readonly)
				this.setRuleStatus(RuleStatus.UnselectedByUser);
			else if (!enablement && !readonly)
				this.setRuleStatus(RuleStatus.UnselectedByRule);
		}
		
		this.setChoiceName(bean.getChoiceName());
		this.setChoiceNumber(bean.getChoiceNumber());
		this.setEndDate(bean.getEndDate());
		this.setStartDate(bean.getStartDate());
		this.setOption(option);
		
		setDataValue(bean.getDataValue());
	}
	
	public String getUniqueName() {
		// A parsed identifier wins over the string stored in EngineFact, so after a successful
		// setUniqueName the name comes back in the identifier's own string form.
		if (objectIdentifier != null)
			return objectIdentifier.getStringValue();
		
		return super.getUniqueName();
	}

	@Override
	public void setUniqueName(String uniqueName) {
		// When the name parses, only the identifier is kept. A name that fails to parse is stored
		// in the superclass instead and any earlier identifier is cleared, so getUniqueName cannot
		// return a stale identifier.
		try {
			objectIdentifier = ObjectIdentifier.newObjectIdentifier(uniqueName);
		} catch (WTException e)  {
			super.setUniqueName(uniqueName);
			objectIdentifier = null;
		}
	}
	
	public ObjectIdentifier getObjectIdentifier() {
		return objectIdentifier;
	}
	
	/**
	 * Delegates to the OptionFact, so this getter and the next two need an option to be set.
	 */
	public String getOptionId() {
		return getOption().getUniqueName();
	}
	
	public String getOptionName() {
		return getOption().getName();
	}
	
	public boolean isSingleSelect() {
		return getOption().isSingleSelect();
	}
	
	public boolean isSelected() {
		// Derived from ruleStatus, so both SelectedByUser and SelectedByRule count as selected.
		return getCheckedStatus() == CheckedStatus.CHECKED;
	}
	
	public boolean isEnabled() {
		// UnselectedByUser, SelectedByUser and SelectedByRule are enabled, UnselectedByRule not
		switch (ruleStatus) {
		case SelectedByUser:
		case UnselectedByUser:
		case SelectedByRule:
			return true;
		case UnselectedByRule:
			return false;
		default:
			return true;
		}
	}
	
	public boolean isReadonly() {
		// SelectedByRule is readonly, others are not
		switch (ruleStatus) {
		case SelectedByUser:
		case UnselectedByUser:
		case UnselectedByRule:
			return false;
		case SelectedByRule:
			return true;
		default:
			return false;
		}
	}
	
	public String getChoiceId() {
		return getUniqueName();
	}
	
	public String getChoiceName() {
		return choiceName;
	}
	/**
	 * @param choiceName the choiceName to set
	 */
	public void setChoiceName(String choiceName) {
		this.choiceName = choiceName;
	}

	public String getChoiceNumber() {
		return choiceNumber;
	}
	
	public void setChoiceNumber(String choiceNumber) {
		this.choiceNumber = choiceNumber;
	}
	
	/**
	 * @return the startDate
	 */
	public Timestamp getStartDate() {
		if (logger.isDebugEnabled())
			logger.debug("ChoiceFact.getStartDate=" + startDate);
		return startDate;
	}
	
	
	/**
	 * @param startDate the startDate to set
	 */
	public void setStartDate(Timestamp startDate) {
		this.startDate = startDate;
	}
	
	
	/**
	 * @return the endDate
	 */
	public Timestamp getEndDate() {
		if (logger.isDebugEnabled())
			logger.debug("ChoiceFact.getEndDate=" + endDate);
		return endDate;
	}
	
	
	/**
	 * @param endDate the endDate to set
	 */
	public void setEndDate(Timestamp endDate) {
		this.endDate = endDate;
	}
	
	
	public RuleStatus getRuleStatus() {
		return this.ruleStatus;
	}
	
	public void setRuleStatus(RuleStatus status) {
		this.ruleStatus = status;
	}
	
	public OptionDataType getOptiondataType() {
		// Reads the field directly rather than through getOption, with the same need for an option
		// to be set.
		return this.option.getOptionDataType();
	}
	
	public CheckedStatus getCheckedStatus() {
		
		// The checked state is a pure function of ruleStatus; user and rule variants of a status
		// give the same result.
		switch (ruleStatus) {
		case SelectedByUser:
		case SelectedByRule:
			return CheckedStatus.CHECKED;
		case UnselectedByUser:
		case UnselectedByRule:
			return CheckedStatus.UNCHECKED;
		default:
			return CheckedStatus.UNCHECKED;
		}
	}
	
	public String toString() {
		// Calls option.toString, so printing a fact with no option set fails.
		return "ChoiceFact [ruleStatus=" + this.ruleStatus + ", choiceId=" + this.getChoiceId() 
		    + ", choiceName=" + this.choiceName 
		    + ", startDate=" + this.startDate + ", endDate=" + this.endDate + ", option =" + this.option.toString() + "]";
	}
	
	@Override
	public int compareTo(ChoiceFact that) {
		if (this.objectIdentifier != null && that.getObjectIdentifier() != null) {
			return Long.compare(this.objectIdentifier.getId(), that.getObjectIdentifier().getId());
		} else if (this.objectIdentifier != null) {
			return 1;
		} else if (that.getObjectIdentifier() != null) {
			return -1;
		} else {
			return getUniqueName().compareTo(that.getUniqueName());
		}
	}
	
	/**
	 * Copies the unique name, rule status, name, number, dates and data value, and shares the same
	 * OptionFact instance.
	 */
	public Object clone() {
		// The copy is filled through the public setters, so getStartDate and getEndDate also write
		// their debug log lines during a clone.
		ChoiceFact clone = new ChoiceFact(getUniqueName());
		clone.setRuleStatus(ruleStatus);
		clone.setChoiceName(getChoiceName());
		clone.setChoiceNumber(getChoiceNumber());
		clone.setEndDate(getEndDate());
		clone.setStartDate(getStartDate());
		clone.setOption(getOption());
		clone.setDataValue(getDataValue());
		
		return clone;
	}
	
	public JSONObject getJSONObject() throws JSONException {
		JSONObject choiceObj = new JSONObject();
		choiceObj.put(JSON_CHOICE_ID, this.getChoiceId());
		choiceObj.put(JSON_CHECKED_STATUS, this.getCheckedStatus());
		// The enabled and readonly entries are derived from ruleStatus like the checked status, so
		// the JSON mirrors the status at the moment of the call.
		choiceObj.put(JSON_ENABLED, this.isEnabled());
		choiceObj.put(JSON_READONLY, this.isReadonly());
		return choiceObj;
	}

	public OptionFact getOption() {
		return option;
	}

	public void setOption(OptionFact option) {
		this.option = option;
	}

	/**
	 * @return the dataValue
	 */
	public double getDataValue() {
		return dataValue;
	}

	/**
	 * @param dataValue the dataValue to set
	 */
	public void setDataValue(double dataValue) {
		this.dataValue = dataValue;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Combines the EngineFact hash with the name, data value, dates, option and status.
		// Because ruleStatus is included, the hash changes when a new status is set, so a fact
		// should not be re-statused while it is a key in a hash-based collection.
		int result = super.hashCode();
		result = prime * result + ((choiceName == null) ? 0 : choiceName.hashCode());
		long temp;
		temp = Double.doubleToLongBits(dataValue);
		// Folds the 64-bit pattern of the double into an int, matching equals, which compares the
		// same bit patterns.
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + ((endDate == null) ? 0 : endDate.hashCode());
		result = prime * result + ((option == null) ? 0 : option.hashCode());
		result = prime * result + ((ruleStatus == null) ? 0 : ruleStatus.hashCode());
		result = prime * result + ((startDate == null) ? 0 : startDate.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// EngineFact equality must hold first; choiceNumber and the object identifier are not
		// compared in this method.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		ChoiceFact other = (ChoiceFact) obj;
		if (choiceName == null) {
			if (other.choiceName != null)
				return false;
		} else if (!choiceName.equals(other.choiceName))
			return false;
		if (Double.doubleToLongBits(dataValue) != Double.doubleToLongBits(other.dataValue))
			return false;
		if (endDate == null) {
			if (other.endDate != null)
				return false;
		} else if (!endDate.equals(other.endDate))
			return false;
		if (option == null) {
			if (other.option != null)
				return false;
		} else if (!option.equals(other.option))
			return false;
		// Enum constants are singletons, so an identity comparison is enough.
		if (ruleStatus != other.ruleStatus)
			return false;
		if (startDate == null) {
			if (other.startDate != null)
				return false;
		} else if (!startDate.equals(other.startDate))
			return false;
		return true;
	}
}
