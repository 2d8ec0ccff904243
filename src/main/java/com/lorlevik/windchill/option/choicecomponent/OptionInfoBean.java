/*
 * Collects one option's display data for a client. Option-level fields are copied from a
 * ChoiceInfoBean, and the option's choices are then added one at a time to a list of selectable
 * choices and a set of display entries. At construction the option id is resolved into the
 * inherited NmOid reference, which setIcon later uses to load the object for its type icon.
 * Several getters return strings ("true"/"false", or space-joined text) rather than typed values,
 * matching the property keys declared as constants, and toOptionItem maps the bean to an
 * OptionItem for GUI elements.
 */
package com.lorlevik.windchill.option.choicecomponent;

import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.windchill.option.expressions.jaxb.OptionItem;
import com.lorlevik.windchill.option.model.OptionDataType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import wt.clients.util.IconCache;
import wt.fc.IconDelegate;
import wt.fc.IconDelegateFactory;
import wt.fc.ReferenceFactory;
import wt.fc.WTObject;
import wt.log4j.LogR;
import wt.util.WTException;

/**
 * Encapsulates all necessary Option related information for appropriate
 * rendering in clients. 
 *
 */
public class OptionInfoBean extends NmOid implements Comparable<OptionInfoBean> {
	private static final Logger logger = LogR.getLogger(OptionInfoBean.class.getName());
	
	/**
	 * One factory per instance, used only to turn the option id into a reference in the copying
	 * constructor.
	 */
	private ReferenceFactory referenceFactory = new ReferenceFactory();
	
	/**
	 * Property keys; most match getters in this class, e.g. "allChoicesForOption" to
	 * getAllChoicesForOption and "hasSelectedChoices" to getHasSelectedChoices.
	 */
	public static final String NAME = "name";
	public static final String DESCRIPTION = "description";
	public static final String OPTION = "option";
	public static final String GROUP_ID = "groupId";
	public static final String GROUP_NAME = "groupName";
	public static final String ALL_CHOICES_FOR_OPTION = "allChoicesForOption";
	public static final String HAS_SELECTED_CHOICES = "hasSelectedChoices";
	
	/**
	 * Null until set; equals dereferences it when given a String.
	 */
	private String optionId;
	private boolean isRequired = false;
	private boolean excludeChoices = false;
	private boolean excludeChoicesEnabled = false;
	/**
	 * Defaults to an empty string, but the copying constructor overwrites it with whatever the
	 * choice bean holds, null included; the same holds for description, groupName and
	 * unitOfMeasure.
	 */
	private String name = "";
	private String description = "";
	private String groupId;
	private String groupName = "";
	private String unitOfMeasure = "";
	private OptionDataType optionDataType;
	/**
	 * Stored as the text "true" or "false" rather than as a boolean.
	 */
	private String allSelected = Boolean.FALSE.toString();
	private List<SelectableChoiceBean> selectableChoiceBeans;
	private Set<ChoiceDisplayInfo> choiceDisplayInfos;
	
	/**
	 * Sets up empty collections only; optionId and the inherited reference stay unset.
	 */
	protected OptionInfoBean() {
		selectableChoiceBeans =  new ArrayList<SelectableChoiceBean>();
		choiceDisplayInfos = new HashSet<ChoiceDisplayInfo>();
	}
	
	/**
	 * Create and populate OptionInfoBean with information set in ChoiceInfoBean
	 * @param choiceInfoBean
	 * @throws WTException
	 */
	public OptionInfoBean(ChoiceInfoBean choiceInfoBean) throws WTException {
		selectableChoiceBeans =  new ArrayList<SelectableChoiceBean>();
		choiceDisplayInfos = new HashSet<ChoiceDisplayInfo>();
		
		// On the choice bean, getOptionId returns the string form of the parsed identifier when
		// one exists, otherwise the raw id.
		setOptionId(choiceInfoBean.getOptionId());
		if( getOptionId() != null ){
			// Resolves the id into a reference for the NmOid base; a WTException from getReference
			// propagates out of the constructor, and a null id leaves the reference unset.
			super.setWtRef( referenceFactory.getReference( getOptionId() ));
		}
		// A null option name here leaves name null, which compareTo treats as equal to every other
		// bean.
		setName(choiceInfoBean.getOptionName());
		setDescription(choiceInfoBean.getOptionDescription());
		setRequired(choiceInfoBean.isRequiredoption());
		setGroupId(choiceInfoBean.getGroupId());
		setGroupName(choiceInfoBean.getGroup());
		setUnitOfMeasure(choiceInfoBean.getUnitOfMeasure());
		setOptionDataType(choiceInfoBean.getOptionDataType());
	}

	public String getOptionId() {
		return optionId;
	}

	public void setOptionId(String optionId) {
		this.optionId = optionId;
	}

	public boolean isRequired() {
		return isRequired;
	}

	public void setRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getUnitOfMeasure() {
		return unitOfMeasure;
	}

	public void setUnitOfMeasure(String unitOfMeasure) {
		this.unitOfMeasure = unitOfMeasure;
	}

	public OptionDataType getOptionDataType() {
		return optionDataType;
	}
	
	public void setOptionDataType(OptionDataType optionDataType) {
		this.optionDataType = optionDataType;
	}
	
	public List<SelectableChoiceBean> getSelectedChoices() {
		// Returns the live list, so changes made by the caller also show up in
		// getHasSelectedChoices.
		return this.selectableChoiceBeans;
	}
	
	public void addSelectedChoices(SelectableChoiceBean selectedChoices) {
		// Nulls are ignored; duplicates are kept because the backing store is a list.
		if(selectedChoices != null) {
			this.selectableChoiceBeans.add(selectedChoices);
		}
	}

	public Set<ChoiceDisplayInfo> getChoiceDisplayInfos() {
		return choiceDisplayInfos;
	}

	public void addChoiceDisplayInfos(ChoiceDisplayInfo choiceDisplayInfo) {
		// Nulls are ignored; duplicates collapse according to ChoiceDisplayInfo's equals and
		// hashCode, since the store is a HashSet.
		if(choiceDisplayInfo != null) {
			this.choiceDisplayInfos.add(choiceDisplayInfo);
		}
	}
	
	/**
	 * A String is compared against the OptionId; anything else uses NmOid equality.
	 * Note:Simply providing 'obj' String allows testing if List contains OptionId
	 * @param obj
	 * @return true/false
	 */
	public boolean equals(Object obj){
		if(  obj instanceof String ){
			// Exact, case-sensitive match of the string against optionId; null and non-String
			// arguments go to NmOid's equals.
			return optionId.equals(obj);
		}else{
			return super.equals( obj );
		}
	}

	public boolean isExcludeChoices() {
		return excludeChoices;
	}

	public void setExcludeChoices(boolean excludeChoices) {
		this.excludeChoices = excludeChoices;
	}

	public boolean isExcludeChoicesEnabled() {
		return excludeChoicesEnabled;
	}

	public void setExcludeChoicesEnabled(boolean excludeChoicesEnabled) {
		this.excludeChoicesEnabled = excludeChoicesEnabled;
	}
	
	public void setAllSelected(boolean allSelected){
		this.allSelected = String.valueOf(allSelected);
	}

	public String getAllSelected() {
		return allSelected;
	}

	public String getAllChoicesForOption() {
		StringBuilder choices = new StringBuilder(50);
		
		// HashSet iteration order is unspecified, so two entries "a" and "b" may come out as "a b"
		// or "b a"; an empty set gives "".
		for (ChoiceDisplayInfo choiceDisplayInfo : choiceDisplayInfos) {
			if(choices.length() > 0) {
				choices.append(" ");
			}
			
			choices.append(choiceDisplayInfo.getDisplayInfo());
		}
		
		return choices.toString();
	}
	
	public String getHasSelectedChoices() {
		// Example: after one addSelectedChoices call with a non-null bean this returns "true";
		// with none it returns "false".
		return Boolean.toString(!getSelectedChoices().isEmpty());
	}
	
	/**
	 * Produce OptionItem for inclusion as appropriate for GUI elements for this Option. 
	 */
	public OptionItem toOptionItem() {
		OptionItem optionItem = new OptionItem();
		
		// The item's id comes from the inherited HTML id, not from optionId.
		optionItem.setId(this.getHTMLId());   
		optionItem.setDisplayName(this.getName());
		optionItem.setDescription(this.getDescription());		
		optionItem.setGroupName(this.getGroupName());
		optionItem.setGroupId(this.getGroupId());
		// Icon failures are caught and logged inside setIcon, so the item is still returned
		// without an icon.
		setIcon(optionItem);
				
		return optionItem;
	}
	
	/**
	 * Set path to type specific Icon, if available
	 * @param optionItem
	 */
	private void setIcon(OptionItem optionItem){
		try {
			// The cast fails if the referenced object is not a WTObject; that, like any lookup
			// error, lands in the catch below.
			IconDelegate delegate= IconDelegateFactory.getInstance().getIconDelegate((WTObject) this.getRefObject());
			optionItem.setIcon( IconCache.getIconResource(delegate,false) );
		} catch (Exception e) {
			// The bean itself is included in the message, and the item keeps no icon.
			logger.error( "Unable to set type icon for option: " +  this, e );
		}
	}

	/**
	 * Compares beans by option name; returns 0 when either name is missing.
	 * @param optionInfoBean
	 * @return int
	 */
	@Override
	public int compareTo(OptionInfoBean optionInfoBean) {
		if( getName()==null || optionInfoBean==null || optionInfoBean.getName()==null ){
			return 0;
		}else{
			// Plain String ordering is case-sensitive and goes by character code, unlike
			// ChoiceInfoBean's collator: "Zeta" sorts before "alpha".
			return getName().compareTo( optionInfoBean.getName() );
		}
	}	
}
