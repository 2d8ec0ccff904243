package com.lorlevik.windchill.option.server;

import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.Group;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionDataType;
import com.lorlevik.windchill.option.service.ComparatorUtility;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import wt.inf.container.WTContainerRef;
import wt.util.WTException;

/**
 * Holds the data of an Option for display.
 *
 */
public class OptionInfo extends NmOid implements Comparable<OptionInfo> {

	private Option option;
	private Group group;
	/**
	 * Starts empty, but setChoices can replace the set with any set, including null.
	 */
	private Set<Choice> choices = new HashSet<Choice>();
	/**
	 * A choice name that is put again replaces its earlier number.
	 */
	private Map<String,String> choiceNameToNumberMap = new HashMap<String,String>();
	private Timestamp startDate;
	private Timestamp endDate;
	private WTContainerRef containerRef;

	public OptionInfo(final Option option) throws WTException {
		super(option);
		setOption(option);
	}

	/**
	 * Leaves option null. getName, getDescription and the other getters that delegate to option
	 * throw until setOption is called.
	 */
	public OptionInfo() {
	}

	/**
	 * @return the containerRef
	 */
	public WTContainerRef getContainerRef() {
		return containerRef;
	}

	/**
	 * @param containerRef the containerRef to set
	 */
	public void setContainerRef(WTContainerRef containerRef) {
		this.containerRef = containerRef;
	}

	/**
	 * @param option
	 *            The option to set.
	 */
	public void setOption(final Option option) {
		this.option = option;
	}

	/**
	 * @return Returns the option
	 */
	public Option getOption() {
		return option;
	}

	/**
	 * @param group
	 *            The group to set.
	 */
	public void setGroup(final Group group) {
		this.group = group;
	}

	/**
	 * @return The group.
	 */
	public Group getGroup() {
		return group;
	}

	/**
	 * @param choices
	 *            The choices to set.
	 */
	public void setChoices(final Set<Choice> choices) {
		this.choices = choices;
	}

	/**
	 * @return The choices
	 */
	public Set<Choice> getChoices() {
		return choices;
	}

	/**
	 * @param startDate
	 *            The startDate to set.
	 */
	public void setStartDate(final Timestamp startDate) {
		this.startDate = startDate;
	}

	/**
	 * @return The startDate.
	 */
	public Timestamp getStartDate() {
		return startDate;
	}

	/**
	 * @param endDate
	 *            The endDate to set.
	 */
	public void setEndDate(final Timestamp endDate) {
		this.endDate = endDate;
	}

	/**
	 * @return The endDate.
	 */
	public Timestamp getEndDate() {
		return endDate;
	}

	/**
	 * Combines name and id, for example "Color_12345", so equal names still order by id. Returns
	 * null when no option is set.
	 */
	public String getCompareString() {
		String name = null;
		if(option != null) {
			name = option.getName() + "_" + option.getPersistInfo().getObjectIdentifier().getId();
		}
		return name;
	}

	public int compareTo(OptionInfo optionInfo) {
		return ComparatorUtility.compare(getCompareString(), optionInfo.getCompareString());
	}

	/**
	 * equals and compareTo should be consistent with each other; if equals ==
	 * true then compareTo should return a value of 0.
	 */
	public boolean equals(Object o) {

		boolean equals = o instanceof OptionInfo;
		if (equals) {
			Option targetOption = ((OptionInfo) o).option;
			// Equal when both options are null, or when both are present and equal. This keeps
			// equals in line with compareTo.
			equals = option == targetOption
					|| option != null && targetOption != null && option.equals(targetOption);
		}

		return equals;
	}

	public int hashCode() {
		return option == null ? 0 : option.hashCode();
	}

	public String getDescription(){
		return option.getDescription();
	}

	public String getName(){
		return option.getName();
	}

	public boolean isRequiredOption() {
		return option.isRequiredOption();
	}

	public boolean isSingleChoiceSelection() {
		return option.isSingleChoiceSelection();
	}

	public OptionDataType getOptionDataType() {
		return option.getOptionDataType();
	}

	public void put(String choiceName, String choiceNumber) {
		choiceNameToNumberMap.put(choiceName, choiceNumber);
	}
	
	/**
	 * Returns the live map, so changes made by the caller show up in this object.
	 */
	public Map<String, String> getNameNumberMap() {
		return this.choiceNameToNumberMap;
	}
}
