package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts;

import java.io.Serializable;

/**
 * Base of the facts the rules engine reasons on. A fact is known by its unique name: two facts of
 * the same class with the same unique name are equal.
 */
public abstract class EngineFact implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uniqueName;

	public EngineFact() {
	}

	/**
	 * The name goes through setUniqueName, so a subclass may keep it its own way (ChoiceFact and
	 * OptionFact keep an object identifier instead).
	 */
	public EngineFact(String uniqueName) {
		setUniqueName(uniqueName);
	}

	public String getUniqueName() {
		return uniqueName;
	}

	public void setUniqueName(String uniqueName) {
		this.uniqueName = uniqueName;
	}

	@Override
	public int hashCode() {
		String name = getUniqueName();
		return 31 + ((name == null) ? 0 : name.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		String name = getUniqueName();
		String otherName = ((EngineFact) obj).getUniqueName();
		return name == null ? otherName == null : name.equals(otherName);
	}
}
