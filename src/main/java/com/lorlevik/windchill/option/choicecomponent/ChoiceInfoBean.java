/*
 * Holds one choice of an option, together with details of the option that owns it, as a mutable
 * serializable bean used for display and selection. Choice and option ids are stored as a parsed
 * ObjectIdentifier when parsing succeeds, and as the raw string otherwise. Their getters return
 * whichever form is held, and getOid, hashCode and equals all read the ids through those getters.
 * Setting the choice name or the option name rebuilds uniqueName from both, so the complete value
 * comes from whichever of the two setters runs last. Selection is kept as a CheckedStatus, with
 * isSelected and setSelected as a boolean view over it, and beans sort by choice name using a
 * locale-aware collator.
 */
package com.lorlevik.windchill.option.choicecomponent;

import com.lorlevik.windchill.option.model.OptionDataType;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.Collator;

import org.json.JSONObject;

import wt.fc.ObjectIdentifier;
import wt.type.TypeDefinitionReference;
import wt.util.WTException;

public class ChoiceInfoBean implements Comparable<ChoiceInfoBean>, Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by all instances and created for the default locale, so sort order follows the JVM
	 * locale; being static, it is not serialized with the bean.
	 */
	private static Collator collator = Collator.getInstance();
	/**
	 * Compared in equals and hashCode, but getOid builds its result from other fields and does not
	 * read this one.
	 */
	private String oid; 
	/**
	 * Raw id, kept only when parsing it as an ObjectIdentifier failed; getChoiceId reads it only
	 * while choiceObjectIdentifier is null.
	 */
	private String choiceId;	// Choice's OID
	private String masterId;
	private long branchId;
	private String choiceName;
	private String choiceNumber;
	private String description;
	private double dataValue;
	private String numericDisplayValue;
	/**
	 * Parsed form of the choice id; when present it takes precedence over choiceId in getChoiceId.
	 */
	private ObjectIdentifier choiceObjectIdentifier;
	/**
	 * Plain property; it takes no part in equals or hashCode.
	 */
	private TypeDefinitionReference choiceType;
	/**
	 * Parsed form of the option id; when present it takes precedence over optionId in getOptionId.
	 */
	private ObjectIdentifier optionObjectIdentifier;
	private String optionName;
	private String optionNumber;
	private String optionDescription;
	private String optionId;  // Expected OID of "Option"
	private String unitOfMeasure;
	private String group;	// Option's Group Name
	private String groupId;
	/**
	 * Starts UNCHECKED, so a fresh bean reports isSelected() as false.
	 */
	private CheckedStatus checkedStatus = CheckedStatus.UNCHECKED;
	private Timestamp startDate;
	private Timestamp endDate;
	private boolean enabled = true;
	private boolean singleSelect;
	private boolean requiredoption;
	private boolean readonly;
	private boolean excludeEnabled = true;
	private boolean excludeReadonly = false;
	/**
	 * Derived as choiceName[optionName] by the two name setters; a value given directly to
	 * setUniqueName lasts only until either of them runs again.
	 */
	private String uniqueName = null;
	private OptionDataType optionDataType;
	/**
	 * Starts UNCHECKED and is written into the composed string by getOid.
	 */
	private CheckedStatus excludeStatus = CheckedStatus.UNCHECKED;
	
	/**
	 * True only for CHECKED; any other CheckedStatus counts as not selected.
	 */
	public boolean isSelected() {
		return getCheckedStatus() == CheckedStatus.CHECKED;
	}
	
	/**
	 * Maps true to CHECKED and false to UNCHECKED, overwriting any other status set earlier
	 * through setCheckedStatus.
	 */
	public void setSelected(boolean selected) {
		setCheckedStatus(selected ? CheckedStatus.CHECKED : CheckedStatus.UNCHECKED);
	}

	
	/**
	 * Get OID that identifies this bean
	 * @return oid
	 */
	public String getOid() {		
		// Reads the ids through the getters, so both parsed and raw ids are included. excludeStatus
		// must be non-null here, so setExcludeStatus(null) makes this throw.
		StringBuilder oidJson = new StringBuilder("{");
		// Example: choice id "X", name "Red" and option id "Y" give {'choiceId': 'X','choiceName':
		// 'Red','excludeStatus': '…','optionId' : 'Y'}; a null id or name appears as the text
		// null.
		oidJson.append("'choiceId': '").append(getChoiceId()).append("',");
		oidJson.append("'choiceName': '").append(getChoiceName()).append("',");
		oidJson.append("'excludeStatus': '").append(excludeStatus.toString()).append("',");
		oidJson.append("'optionId' : '").append(getOptionId()).append("'}");
			
		return oidJson.toString();		
	}
	public String getOptionDescription() {
		return optionDescription;
	}

	public void setOptionDescription(String optionDescription) {
		this.optionDescription = optionDescription;
	}

	public boolean isExcludeReadonly() {
		return excludeReadonly;
	}

	public void setExcludeReadonly(boolean excludeReadonly) {
		this.excludeReadonly = excludeReadonly;
	}

	public boolean isExcludeEnabled() {
		return excludeEnabled;
	}

	public void setExcludeEnabled(boolean excludeEnabled) {
		this.excludeEnabled = excludeEnabled;
	}


	public long getBranchId() {
		return branchId;
	}

	public void setBranchId(long branchId) {
		this.branchId = branchId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public double getDataValue() {
		return dataValue;
	}

	public void setDataValue(double dataValue) {
		this.dataValue = dataValue;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public boolean isSingleSelect() {
		return singleSelect;
	}

	public void setSingleSelect(boolean singleSelect) {
		this.singleSelect = singleSelect;
	}

	public boolean isRequiredoption() {
		return requiredoption;
	}

	public void setRequiredoption(boolean requiredoption) {
		this.requiredoption = requiredoption;
	}

	public CheckedStatus getExcludeStatus() {
		return excludeStatus;
	}

	public void setExcludeStatus(CheckedStatus excludeStatus) {
		this.excludeStatus = excludeStatus;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getChoiceId() {
		// Prefers the string form of the parsed identifier; the raw field is consulted only when
		// parsing failed or never happened.
		if(choiceObjectIdentifier!=null){
			return choiceObjectIdentifier.getStringValue();
		}else{
			return choiceId;			
		}
	}

	public void setChoiceId(String choiceId) {
		try {
			// On success only the identifier is updated, and the raw choiceId field keeps whatever
			// it held before, which the getter then ignores.
			choiceObjectIdentifier = ObjectIdentifier.newObjectIdentifier(choiceId);
		} catch (WTException e) {
			// Parsing failed, so keep the string as given and clear the identifier so the getter
			// falls back to it; this also drops an identifier left by an earlier successful call.
			this.choiceId = choiceId;
			choiceObjectIdentifier = null;
		}
	}
	
	public String getOptionId() {
		if(optionObjectIdentifier!=null){
			return optionObjectIdentifier.getStringValue();
		}else{
			return optionId;
		}
	}

	public void setOptionId(String optionId) {
		try {
			// Same parse-or-fall-back scheme as setChoiceId, applied to the option id.
			optionObjectIdentifier = ObjectIdentifier.newObjectIdentifier(optionId);
		} catch (WTException e) {
			// Parsing failed, so keep the raw string and clear any earlier identifier so
			// getOptionId returns this value.
			this.optionId = optionId;		
			optionObjectIdentifier = null;
		}		
	}

	public String getMasterId() {
		return masterId;
	}
	public void setMasterId(String masterId) {
		this.masterId = masterId;
	}
	public String getUnitOfMeasure() {
		return unitOfMeasure;
	}

	public void setUnitOfMeasure(String unitOfMeasure) {
		this.unitOfMeasure = unitOfMeasure;
	}

	public String getChoiceName() {
		return choiceName;
	}
	
	public void setChoiceName(String choiceName) {
		this.choiceName = choiceName;
		// Example: with optionName "Color" already set, setChoiceName("Red") gives "Red[Color]";
		// if optionName is still null, the result is "Red[null]" until setOptionName runs.
		setUniqueName(this.choiceName+"["+optionName+"]");
	}
	
	public String getChoiceNumber() {
		return choiceNumber;
	}
	
	public void setChoiceNumber(String choiceNumber) {
		this.choiceNumber = choiceNumber;
	}
	
	public String getOptionName() {
		return optionName;
	}

	public void setOptionName(String optionName) {
		this.optionName = optionName;
		// Rebuilds the same choiceName[optionName] form, so calling both name setters in either
		// order ends with a complete unique name.
		setUniqueName(this.choiceName+"["+this.optionName+"]");
	}
	
	public String getOptionNumber() {
		return optionNumber;
	}
	
	public void setOptionNumber(String optionNumber) {
		this.optionNumber = optionNumber;
	}
	
	public String getGroup() {
		return group;
	}
	
	public void setGroup(String group) {
		this.group = group;
	}

	public CheckedStatus getCheckedStatus() {
		return checkedStatus;
	}

	public void setCheckedStatus(CheckedStatus checkedStatus) {
		this.checkedStatus = checkedStatus;
	}	
	
	public String toString(){
		// org.json builds the object from the public bean getters, so the output includes derived
		// keys such as selected and the composed oid string alongside the plain properties.
		return new JSONObject( this ).toString();
	}

	/**
	 * Compares beans by choice name.
	 *
	 * @param bean
	 * @return int
	 */
	@Override
	public int compareTo(ChoiceInfoBean bean) {
		// Collator ordering follows the rules of the default locale rather than raw character
		// codes; two beans with the same choice name compare as 0.
		return collator.compare(getChoiceName(), bean.getChoiceName());
	}	
	
	public String getUniqueName() {
		return uniqueName;
	}

	public void setUniqueName(String uniqueName) {
		this.uniqueName = uniqueName;
	}

	public Timestamp getStartDate() {
		return startDate;
	}

	public void setStartDate(Timestamp startDate) {
		this.startDate = startDate;
	}

	public Timestamp getEndDate() {
		return endDate;
	}

	public void setEndDate(Timestamp endDate) {
		this.endDate = endDate;
	}

	public OptionDataType getOptionDataType() {
		return optionDataType;
	}

	public void setOptionDataType(OptionDataType optionDataType) {
		this.optionDataType = optionDataType;
	}

	public String getNumericDisplayValue() {
		return numericDisplayValue;
	}

	public void setNumericDisplayValue(String numericDisplayValue) {
		this.numericDisplayValue = numericDisplayValue;
	}

	@Override
	public int hashCode() {
		// Hashes exactly the fields that equals compares; masterId, branchId and choiceType are
		// left out of both, so they never affect equality or hashing.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((checkedStatus == null) ? 0 : checkedStatus.hashCode());
		// Goes through the getter, so a parsed id and an equal raw id produce the same hash,
		// matching how equals compares them.
		result = prime * result + ((getChoiceId() == null) ? 0 : getChoiceId().hashCode());
		result = prime * result + ((choiceName == null) ? 0 : choiceName.hashCode());
		result = prime * result + ((choiceNumber == null) ? 0 : choiceNumber.hashCode());
		long temp;
		temp = Double.doubleToLongBits(dataValue);
		// Folds the 64-bit pattern of dataValue into 32 bits, the same way Double.hashCode does.
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode returns for true and false.
		result = prime * result + (enabled ? 1231 : 1237);
		result = prime * result + ((endDate == null) ? 0 : endDate.hashCode());
		result = prime * result + (excludeEnabled ? 1231 : 1237);
		result = prime * result + (excludeReadonly ? 1231 : 1237);
		result = prime * result + ((excludeStatus == null) ? 0 : excludeStatus.hashCode());
		result = prime * result + ((group == null) ? 0 : group.hashCode());
		result = prime * result + ((groupId == null) ? 0 : groupId.hashCode());
		result = prime * result + ((numericDisplayValue == null) ? 0 : numericDisplayValue.hashCode());
		result = prime * result + ((oid == null) ? 0 : oid.hashCode());
		result = prime * result + ((optionDataType == null) ? 0 : optionDataType.hashCode());
		result = prime * result + ((optionDescription == null) ? 0 : optionDescription.hashCode());
		result = prime * result + ((getOptionId() == null) ? 0 : getOptionId().hashCode());
		result = prime * result + ((optionName == null) ? 0 : optionName.hashCode());
		result = prime * result + (readonly ? 1231 : 1237);
		result = prime * result + (requiredoption ? 1231 : 1237);
		result = prime * result + (singleSelect ? 1231 : 1237);
		result = prime * result + ((startDate == null) ? 0 : startDate.hashCode());
		result = prime * result + ((uniqueName == null) ? 0 : uniqueName.hashCode());
		result = prime * result + ((unitOfMeasure == null) ? 0 : unitOfMeasure.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		
		if(obj == null) {
			return false;
		}
		
		// Requires an exact class match, so an instance of a subclass never equals a plain
		// ChoiceInfoBean.
		if(this.getClass() != obj.getClass()) {
			return false;
		}
		
		ChoiceInfoBean other = (ChoiceInfoBean) obj;
		
		// Compared by reference, as excludeStatus is below.
		if(checkedStatus != other.checkedStatus) {
			return false;
		}
		
		// Uses the getters, so ids compare by their resolved string form whether they are held
		// parsed or raw.
		if(this.getChoiceId() == null) {
			if(other.getChoiceId() != null) {
				return false;
			}
		} else if(!this.getChoiceId().equals(other.getChoiceId())) {
			return false;
		}
		
		if(choiceName == null) {
			if(other.choiceName != null) {
				return false;
			}
		} else if(!choiceName.equals(other.choiceName)) {
			return false;
		}
		
		if(choiceNumber == null) {
			if(other.choiceNumber != null) {
				return false;
			}
		} else if(!choiceNumber.equals(other.choiceNumber)) {
			return false;
		}
		
		// Compares bit patterns, so NaN equals NaN, while 0.0 and -0.0 count as different.
		if(Double.doubleToLongBits(dataValue) != Double.doubleToLongBits(other.dataValue)) {
			return false;
		}
		
		if(description == null) {
			if(other.description != null) {
				return false;
			}
		} else if(!description.equals(other.description)) {
			return false;
		}
		
		if(enabled != other.enabled) {
			return false;
		}
		
		if(endDate == null) {
			if(other.endDate != null) {
				return false;
			}
		} else if(!endDate.equals(other.endDate)) {
			return false;
		}
		
		if(excludeEnabled != other.excludeEnabled) {
			return false;
		}
		
		if(excludeReadonly != other.excludeReadonly) {
			return false;
		}
		
		if(excludeStatus != other.excludeStatus) {
			return false;
		}
		
		if(group == null) {
			if(other.group != null) {
				return false;
			}
		} else if(!group.equals(other.group)) {
			return false;
		}
		
		if(groupId == null) {
			if(other.groupId != null) {
				return false;
			}
		} else if(!groupId.equals(other.groupId)) {
			return false;
		}
		
		if(numericDisplayValue == null) {
			if(other.numericDisplayValue != null) {
				return false;
			}
		} else if(!numericDisplayValue.equals(other.numericDisplayValue)) {
			return false;
		}
		
		if(oid == null) {
			if(other.oid != null) {
				return false;
			}
		} else if(!oid.equals(other.oid)) {
			return false;
		}
		
		if(optionDataType == null) {
			if(other.optionDataType != null) {
				return false;
			}
		} else if(!optionDataType.equals(other.optionDataType)) {
			return false;
		}
		
		if(optionDescription == null) {
			if(other.optionDescription != null) {
				return false;
			}
		} else if(!optionDescription.equals(other.optionDescription)) {
			return false;
		}
		
		if(this.getOptionId() == null) {
			if(other.getOptionId() != null) {
				return false;
			}
		} else if(!this.getOptionId().equals(other.getOptionId())) {
			return false;
		}
		
		if(optionName == null) {
			if(other.optionName != null) {
				return false;
			}
		} else if(!optionName.equals(other.optionName)) {
			return false;
		}
		
		if(readonly != other.readonly) {
			return false;
		}
		
		if(requiredoption != other.requiredoption) {
			return false;
		}
		
		if(singleSelect != other.singleSelect) {
			return false;
		}
		
		if(startDate == null) {
			if(other.startDate != null) {
				return false;
			}
		} else if(!startDate.equals(other.startDate)) {
			return false;
		}
		
		if(uniqueName == null) {
			if(other.uniqueName != null) {
				return false;
			}
		} else if(!uniqueName.equals(other.uniqueName)) {
			return false;
		}
		
		if(unitOfMeasure == null) {
			if(other.unitOfMeasure != null) {
				return false;
			}
		} else if(!unitOfMeasure.equals(other.unitOfMeasure)) {
			return false;
		}
		
		return true;
	}

	public TypeDefinitionReference getChoiceType() {
		return choiceType;
	}

	public void setChoiceType(TypeDefinitionReference choiceType) {
		this.choiceType = choiceType;
	}
	
}
