package com.lorlevik.wpcfg.variants;

import java.io.Serializable;
import java.util.Vector;

/**
 * What attaching or validating one candidate against a generic gave: the two parts (by their
 * display identity), the status, and the differences that keep the candidate from matching.
 */
public class VariantsAttacherState implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String generic;
	private final String candidate;
	private AttacherStatus status;
	private final Vector<String> missingAttributes = new Vector<String>();
	private final Vector<String> missingComponents = new Vector<String>();
	private final Vector<String> extraComponents = new Vector<String>();
	private final Vector<String> errorMessages = new Vector<String>();

	VariantsAttacherState(String generic, String candidate) {
		this.generic = generic;
		this.candidate = candidate;
	}

	public String getGeneric() {
		return generic;
	}

	public String getCandidate() {
		return candidate;
	}

	public AttacherStatus getStatus() {
		return status;
	}

	void setStatus(AttacherStatus status) {
		this.status = status;
	}

	/** True when the candidate has no difference from the generic and no error. */
	boolean matches() {
		return missingAttributes.isEmpty() && missingComponents.isEmpty() && extraComponents.isEmpty()
				&& errorMessages.isEmpty();
	}

	public boolean hasMissingAttributes() {
		return !missingAttributes.isEmpty();
	}

	/** Names of the generic's attributes the candidate has no value for. */
	public Vector<String> getMissingAttributes() {
		return missingAttributes;
	}

	public boolean hasMissingComponents() {
		return !missingComponents.isEmpty();
	}

	/** Component ids the generic requires and the candidate does not use. */
	public Vector<String> getMissingComponents() {
		return missingComponents;
	}

	public boolean hasExtraComponents() {
		return !extraComponents.isEmpty();
	}

	/** Component ids the candidate uses and the generic does not. */
	public Vector<String> getExtraComponents() {
		return extraComponents;
	}

	public Vector<String> getErrorMessages() {
		return errorMessages;
	}
}
