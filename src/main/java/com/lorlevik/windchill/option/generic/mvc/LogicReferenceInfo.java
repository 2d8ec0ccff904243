/*
 * Wraps a generic object as an NmOid together with a reference text, so that rows can be sorted
 * and compared. Sorting uses a string made of the part name, an underscore, the reference text and
 * the object id. An instance made with the no-arg constructor has no generic and sorts before all
 * others. Two instances are equal only when NmOid equality holds and their reference texts match.
 */
package com.lorlevik.windchill.option.generic.mvc;

import com.lorlevik.netmarkets.model.NmOid;

import wt.generic.Genericizable;
import wt.part.WTPart;
import wt.util.WTException;

public class LogicReferenceInfo extends NmOid implements Comparable<LogicReferenceInfo> {
	private Genericizable generic;
	private String reference;

	public LogicReferenceInfo() {
	}

	public LogicReferenceInfo(Genericizable gen, String reference) throws WTException {
		super(gen);
		this.generic = gen;
		setReference(reference);
	}

	public void setReference(String referenceText) {
		this.reference = referenceText;
	}

	public String getReference() {
		return this.reference;
	}

	/**
	 * For example, name "Frame", reference "R1" and id 42 give "Frame_R142"; a generic that is not
	 * a part gives a string starting "null_".
	 */
	private String getCompareString() {
		return generic == null ? null
				: getName() + "_" + getReference() + generic.getPersistInfo().getObjectIdentifier().getId();
	}

	@Override
	public int compareTo(LogicReferenceInfo p_item) {
		int i = 0;
		String compareString = getCompareString();
		String otherCompareString = p_item.getCompareString();
		if (compareString == null)
			i = otherCompareString == null ? 0 : -1;
		else if (otherCompareString == null)
			i = 1;
		else
			i = compareString.compareTo(otherCompareString);
		return i;
	}

	public String getName() {
		if ((this.generic instanceof WTPart)) {
			return ((WTPart) this.generic).getName();
		}
		return null;
	}

	public String getNumber() {
		if ((this.generic instanceof WTPart)) {
			return ((WTPart) this.generic).getNumber();
		}
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		if ((obj instanceof LogicReferenceInfo)) {
			return ((super.equals(obj)) && (this.getReference().equals(((LogicReferenceInfo) obj).getReference())));
		}
		// Any object that is not a LogicReferenceInfo falls back to plain NmOid equality.
		return super.equals(obj);
	}
}
