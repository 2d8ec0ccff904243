/*
 * Wraps one choice (its own reference is the choice) with its Option, an optional Group, display
 * data, a selection status and an optional exclude flag, and renders it as JSON for the client or
 * as a ChoiceItem. The constructor turns the string ids of a ChoiceInfoBean into references; the
 * option id must resolve to an Option and any group id to a Group, or an IllegalArgumentException
 * results. toString returns the toJSONObject output, and compareTo orders beans when lists of
 * choices are sorted.
 */
package com.lorlevik.windchill.option.choicecomponent;

import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.windchill.option.expressions.jaxb.ChoiceItem;
import com.lorlevik.windchill.option.model.Group;
import com.lorlevik.windchill.option.model.Option;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

import wt.clients.util.IconCache;
import wt.fc.IconDelegateFactory;
import wt.fc.ReferenceFactory;
import wt.fc.WTObject;
import wt.fc.WTReference;
import wt.inf.container.WTContainerRef;
import wt.log4j.LogR;
import wt.util.WTException;

public class SelectableChoiceBean extends NmOid implements Comparable<SelectableChoiceBean> {

	private static final Logger	logger						= LogR.getLogger(SelectableChoiceBean.class.getName());

	private NmOid				optionOid;

	private NmOid				groupOid;

	private ChoiceDisplayInfo	choiceDisplayInfo;
	/**
	 * Stays UNCHECKED until a factory sets it; the setter rejects null, so it is never null.
	 */
	private ChoiceSelectionStatus choiceSelectionStatus = ChoiceSelectionStatus.UNCHECKED;
	/**
	 * A Boolean so that null can mean "never set"; toJSONObject then leaves the excludeStatus key
	 * out.
	 */
	private Boolean				excludeStatus;
	/**
	 * true makes toJSONObject send xtype "ato.radio", false sends "checkbox".
	 */
	private boolean enforceSingleSelect = false; // Radio button or checkbox?
	/**
	 * Only written to the JSON when true, as the string "true".
	 */
	private boolean allSelected = false;
	

	public SelectableChoiceBean(final ChoiceInfoBean metadata, final WTContainerRef containerRef) throws WTException {
		if (metadata == null)
			throw new IllegalArgumentException("ChoiceInfoBean cannot be null");

		final ReferenceFactory factory = new ReferenceFactory();
		// The bean's own reference is the choice, so getHTMLId and getWtRef on this object
		// describe the choice rather than its option.
		super.setWtRef(factory.getReference(metadata.getChoiceId()));
		
		String optid = metadata.getOptionId();
		NmOid optOid = new NmOid();
		// The option id is required: setOptionOid throws if the reference is not an Option.
		optOid.setWtRef(factory.getReference(optid));
		this.setOptionOid(optOid);
		
		String groupId = metadata.getGroupId();
		// The group is optional; with no group id, groupOid stays null and the JSON omits the
		// groupOid key.
		if (groupId != null) {
			NmOid groupOid = new NmOid();
			groupOid.setWtRef(factory.getReference(groupId));
			this.setGroupOid(groupOid);

		}

		this.setChoiceDisplayInfo(ChoiceDisplayInfo.newChoiceDisplayInfo(metadata, containerRef));
		this.setEnforceSingleSelect(metadata.isSingleSelect());
	}

	public NmOid getOptionOid() {
		return optionOid;
	}

	public void setOptionOid(NmOid optionOid) {
		if (optionOid == null || !optionOid.isA(Option.class))
			throw new IllegalArgumentException("Object was null or not an Option");
		this.optionOid = optionOid;
	}

	public NmOid getGroupOid() {
		return groupOid;
	}

	public void setGroupOid(NmOid groupOid) {
		if (groupOid == null || !groupOid.isA(Group.class))
			throw new IllegalArgumentException("Object was null or not an Group");
		this.groupOid = groupOid;
	}

	 public ChoiceSelectionStatus getChoiceSelectionStatus() {
		 return choiceSelectionStatus; 
	 }
	 
	 public void setChoiceSelectionStatus(final ChoiceSelectionStatus selectionStatus) {
		 if (selectionStatus == null) {
			 throw new IllegalArgumentException("ChoiceSelectionStatus cannot be null");
		 }
		 this.choiceSelectionStatus = selectionStatus;
	 }

	 public boolean isEnforceSingleSelect() {
		return enforceSingleSelect;
	}

	public void setEnforceSingleSelect(boolean enforceSingleSelect) {
		this.enforceSingleSelect = enforceSingleSelect;
	}

	@Override
	public String toString() {
		final JSONObject data = this.toJSONObject();
		return data.toString();
	}

	public JSONObject toJSONObject() {
		JSONObject data = new JSONObject();
		try {
			data.put("oid", super.getHTMLId());
			// The query key string of the choice reference, or an empty string when the reference
			// or its key is null.
			data.put("id", this.getQueryKeyString(super.getWtRef()));
			data.put("optionOid", optionOid.getHTMLId());
			data.put("choice_name", choiceDisplayInfo.getName());
			data.put("choice_number", choiceDisplayInfo.getNumber());
			if (this.groupOid != null)
				data.put("groupOid", groupOid.getHTMLId());
			data.put("display", this.getChoiceDisplayInfo().toJSONObject());
			data.put("selectionStatus", this.choiceSelectionStatus);
			data.put("xtype", isEnforceSingleSelect() ? "ato.radio" : "checkbox");

			if (this.getExcludeStatus() != null)
				data.put("excludeStatus", this.getExcludeStatus());
			
			if (isAllSelected())
				data.put("allSelected", String.valueOf((isAllSelected())));
		} catch (JSONException jsonException) {
			logger.error("Unable to create JSON object for :" + super.toString(), jsonException);
		}
		return data;
	}

	public boolean isAllSelected() {
		return allSelected;
	}

	public void setAllSelected(boolean allSelected) {
		this.allSelected = allSelected;
	}

	private String getQueryKeyString(final WTReference ref) {
		String queryKeyId = "";
		if (ref != null && ref.getKey() != null) {
			queryKeyId = ref.getKey().toString();
		}
		return queryKeyId;
	}

	public Boolean getExcludeStatus() {
		return excludeStatus;
	}

	public void setExcludeStatus(final CheckedStatus status) {
		 // Only CheckedStatus.CHECKED maps to true; any other status, null included, maps to
		 // false.
		 setExcludeStatus(CheckedStatus.CHECKED.equals(status));
	}
	
	public void setExcludeStatus(final boolean status) {
		this.excludeStatus = status;
	}
	
	public ChoiceDisplayInfo getChoiceDisplayInfo() {
		return choiceDisplayInfo;
	}

	public void setChoiceDisplayInfo(ChoiceDisplayInfo choiceDisplayInfo) {
		this.choiceDisplayInfo = choiceDisplayInfo;
	}
	
	/**
	 * Numeric order is used only when both numeric values are above zero, and such beans sort
	 * before the others. Otherwise beans are ordered by label, with null labels last and equal to
	 * each other. So a value of 0 or below counts as non-numeric here.
	 */
	@Override
	public int compareTo(final SelectableChoiceBean rhs) {
		// Example: values 2.0 and 5.0 give -1; 3.0 against 0 gives -1 because only the left is
		// numeric; two zero values with labels "B" and "A" fall to String.compareTo and give a
		// positive result.
		final boolean lhsNumeric = getChoiceDisplayInfo().getNumericValue() > 0;
		final boolean rhsNumeric = rhs.getChoiceDisplayInfo().getNumericValue() > 0;
		if (lhsNumeric && rhsNumeric) {
			logger.debug("Sorting SelectableChoiceBean by numeric value");
			final double lhsVal = getChoiceDisplayInfo().getNumericValue();
			final double rhsVal = rhs.getChoiceDisplayInfo().getNumericValue();
			return (lhsVal == rhsVal) ? 0 : ((lhsVal < rhsVal) ? -1 : 1);
		}
		else if (lhsNumeric != rhsNumeric) {
			return lhsNumeric ? -1 : 1;
		}
		else {
			if ((getChoiceDisplayInfo().getLabel() != null) && (rhs.getChoiceDisplayInfo().getLabel() != null)) {
				logger.debug("Sorting SelectableChoiceBean by alpha-numeric display value");
				return getChoiceDisplayInfo().getLabel().compareTo(rhs.getChoiceDisplayInfo().getLabel());
			}
			else {
				logger.debug("Sort on SelectableChoiceBean bypassed(non-numeric choice)");
				final boolean lhsNull = getChoiceDisplayInfo().getLabel() == null;
				final boolean rhsNull = rhs.getChoiceDisplayInfo().getLabel() == null;
				return (lhsNull == rhsNull) ? 0 : (lhsNull ? 1 : -1);
			}
		}
	}

	public ChoiceItem toChoiceItem() {
		ChoiceItem choiceItem = new ChoiceItem();
		
		choiceItem.setId(this.getHTMLId());
		// The display info fills its own fields into the item after the id is set.
		this.getChoiceDisplayInfo().setChoiceItem(choiceItem);
		choiceItem.setOptionId(this.getOptionOid().getHTMLId());
		setIcon(choiceItem);
		// The numeric flag depends only on whether a numeric display value exists.
		choiceItem.setIsNumeric(this.getChoiceDisplayInfo().getNumericDisplayValue() != null);

		return choiceItem;
	}

	private void setIcon(ChoiceItem choiceItem) {
		try {
			// If the icon lookup fails, the error is logged (with this bean as JSON via toString)
			// and the item is returned without an icon.
			choiceItem.setIcon(IconCache.getIconResource(IconDelegateFactory.getInstance().getIconDelegate((WTObject) this.getRefObject()),
					false));
		} catch (Exception e) {
			logger.error("Unable to set type icon for choice: " + this, e);
		}
	}
}
