/*
 * Represents one option as a rule-engine fact, holding its name, description, required and
 * single-select flags and data type, built either from a choice info bean or from a name and
 * unique name. The unique name is kept as an ObjectIdentifier when the string parses as one, and
 * as a plain inherited string otherwise. getUniqueName reads whichever form is held, so sorting,
 * toString and clone all see the same value. Equality and hashing cover the inherited state plus
 * the descriptive fields, while ordering looks only at the unique name.
 */
package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts;

import com.lorlevik.windchill.option.choicecomponent.ChoiceInfoBean;
import com.lorlevik.windchill.option.model.OptionDataType;

import java.text.Collator;

import wt.fc.ObjectIdentifier;
import wt.util.WTException;

public class OptionFact extends EngineFact implements Comparable<OptionFact>, Cloneable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Shared by every instance and created once for the default locale when the class loads, so
	 * compareTo orders unique names by that locale's collation rules rather than by raw character
	 * codes.
	 */
	private static Collator collator = Collator.getInstance();
	
	private String name;
	private String description;
	private boolean required;
	private boolean singleSelect;
	private OptionDataType optionDataType;
	/**
	 * Non-null only after setUniqueName has parsed its argument as an identifier; while set, it
	 * takes the place of the inherited unique name in getUniqueName.
	 */
	private ObjectIdentifier objectIdentifier;

  @Override
  public String toString() {
      return "OptionFact [name = " + name
              + ", uniqueName = " + getUniqueName()
              + ", required=" + required 
              + ", optionDataType=" + optionDataType 
              + ", singleSelect=" + singleSelect + "]";
  }
  
  /**
   * Creates an OptionFact from the option data of a choice info bean
   */
  public OptionFact(ChoiceInfoBean bean) {
    // The bean's option id becomes the unique name; the remaining option fields are copied from
    // the bean afterwards.
    this (bean.getOptionName(), bean.getOptionId());
    setDescription(bean.getOptionDescription());
    setRequired(bean.isRequiredoption());
    setSingleSelect(bean.isSingleSelect());
    setOptionDataType(bean.getOptionDataType());
  }
  
	/**
	 * Creates an OptionFact
	 * 
	 * @param name - internal name of the option
	 * @param uniqueName - unique name of the option
	 */
	public OptionFact(String name, String uniqueName) {
		super(uniqueName);
		setName(name);
	}
	
	@Override
	public Object clone() {
		// The clone's unique name is read through getUniqueName, so when an identifier is held,
		// its string form is what gets passed on.
		OptionFact clone = new OptionFact(getName(), getUniqueName());
		clone.setDescription(getDescription());
		clone.setRequired(isRequired());
		clone.setSingleSelect(isSingleSelect());
		clone.setOptionDataType(getOptionDataType());
		return clone;
	}

	@Override
	public String getUniqueName() {
	  // Options use ObjectIdentifiers instead of unique names when available
	  if (objectIdentifier != null)
	    return objectIdentifier.getStringValue();
	  return super.getUniqueName();
	}	
	
	@Override
	public void setUniqueName(String uniqueName) {
    // If parsing fails, the string is kept as a plain unique name and any earlier identifier is
    // dropped, so getUniqueName cannot return a stale identifier; on success only the identifier
    // is updated.
    try {
      objectIdentifier = ObjectIdentifier.newObjectIdentifier(uniqueName);
    } catch (WTException e) {
      super.setUniqueName(uniqueName);
      objectIdentifier = null;
    }
	}	

	@Override
	public int compareTo(OptionFact other) {
		// Only unique names are compared, so two options with the same unique name but different
		// descriptions sort as equal even though equals returns false; a TreeSet would keep just
		// one of them.
		return collator.compare(this.getUniqueName(), other.getUniqueName());
	}

  /**
	 * @return the internal name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the internal name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the required
	 */
	public boolean isRequired() {
		return required;
	}

	/**
	 * @param required the required to set
	 */
	public void setRequired(boolean required) {
		this.required = required;
	}
	
	/**
	 * @return the single select status
	 */
	public boolean isSingleSelect() {
		return singleSelect;
	}

	/**
	 * @param singleSelect the singleSelect
	 */
	public void setSingleSelect(boolean singleSelect) {
		this.singleSelect = singleSelect;
	}
	
	/**
	 * @return the optionDataType
	 */
	public OptionDataType getOptionDataType() {
		return optionDataType;
	}

	/**
	 * @param optionDataType the optionDataType to set
	 */
	public void setOptionDataType(OptionDataType optionDataType) {
		this.optionDataType = optionDataType;
	}

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + ((description == null) ? 0 : description.hashCode());
    result = prime * result + ((name == null) ? 0 : name.hashCode());
    result = prime * result + ((optionDataType == null) ? 0 : optionDataType.hashCode());
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
    result = prime * result + (required ? 1231 : 1237);
    result = prime * result + (singleSelect ? 1231 : 1237);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    // objectIdentifier takes no part here; only the inherited state and the descriptive fields
    // below are compared.
    if (!super.equals(obj))
      return false;
    if (getClass() != obj.getClass())
      return false;
    OptionFact other = (OptionFact) obj;
    if (description == null) {
      if (other.description != null)
        return false;
    } else if (!description.equals(other.description))
      return false;
    if (name == null) {
      if (other.name != null)
        return false;
    } else if (!name.equals(other.name))
      return false;
    if (optionDataType == null) {
      if (other.optionDataType != null)
        return false;
    } else if (!optionDataType.equals(other.optionDataType))
      return false;
    if (required != other.required)
      return false;
    if (singleSelect != other.singleSelect)
      return false;
    return true;
  }
}
