/*
 * Records the outcome of loading one variant spec row: the row and spec identity, one flag per
 * processing step, and any exception or validation messages. isStatusError, isStatusSuccess and
 * isStatusSuccessWithWarning derive a three-way status from the messages and the exception alone,
 * and exactly one of them is true for any state. isOverAllStatusSuccess instead combines the step
 * flags and ignores the messages.
 */
package com.lorlevik.windchill.option.variantspec.loader;

public class VariantSpecLoadStatusBean {
	private long rowNo;
	private String variantSpecNumber;
	private String variantSpecName;
	private boolean atoRulesPassed;
	private boolean variantSpecCreateSuccess;
	private boolean variantSpecUpdateSuccess;
	private boolean deliverablesQueuedSuccess;
	private boolean deliverablesQueueTicketNo;
	/**
	 * Set when processing the row threw; any non-null value makes isStatusError true whatever the
	 * messages hold.
	 */
	private Throwable exception;
	private String validationErrorMessage;
	private String validationWarningMessage;
	private String variantSpecDisplayIdentifier;

	public long getRowNo() {
		return rowNo;
	}

	public void setRowNo(long rowNo) {
		this.rowNo = rowNo;
	}

	public String getVariantSpecNumber() {
		return variantSpecNumber;
	}

	public void setVariantSpecNumber(String variantSpecNumber) {
		this.variantSpecNumber = variantSpecNumber;
	}

	public String getVariantSpecName() {
		return variantSpecName;
	}

	public void setVariantSpecName(String variantSpecName) {
		this.variantSpecName = variantSpecName;
	}

	public boolean isAtoRulesPassed() {
		return atoRulesPassed;
	}

	public void setAtoRulesPassed(boolean atoRulesPassed) {
		this.atoRulesPassed = atoRulesPassed;
	}

	public boolean isVariantSpecCreateSuccess() {
		return variantSpecCreateSuccess;
	}

	public void setVariantSpecCreateSuccess(boolean variantSpecCreateSuccess) {
		this.variantSpecCreateSuccess = variantSpecCreateSuccess;
	}

	public boolean isVariantSpecUpdateSuccess() {
		return variantSpecUpdateSuccess;
	}

	public void setVariantSpecUpdateSuccess(boolean variantSpecUpdateSuccess) {
		this.variantSpecUpdateSuccess = variantSpecUpdateSuccess;
	}

	public boolean isDeliverablesQueuedSuccess() {
		return deliverablesQueuedSuccess;
	}

	public void setDeliverablesQueuedSuccess(boolean deliverablesQueuedSuccess) {
		this.deliverablesQueuedSuccess = deliverablesQueuedSuccess;
	}

	public boolean isDeliverablesQueueTicketNo() {
		return deliverablesQueueTicketNo;
	}

	public void setDeliverablesQueueTicketNo(boolean deliverablesQueueTicketNo) {
		this.deliverablesQueueTicketNo = deliverablesQueueTicketNo;
	}

	public Throwable getException() {
		return exception;
	}

	public void setException(Throwable exception) {
		this.exception = exception;
	}
	
	/**
	 * True only when the ATO rules passed, either the create or the update succeeded, and
	 * deliverables were queued; a successful update with rules passed but nothing queued gives
	 * false. Neither the exception nor the messages are consulted here.
	 */
	public boolean isOverAllStatusSuccess() {
		boolean isOverallSuccess=false;
		
		if(isAtoRulesPassed() && 
		(isVariantSpecCreateSuccess()||
				isVariantSpecUpdateSuccess())&&
				isDeliverablesQueuedSuccess()) {
			isOverallSuccess=true;
		}
		
		return isOverallSuccess;
	}

	public String getValidationErrorMessage() {
		return validationErrorMessage;
	}

	public void setValidationErrorMessage(String validationErrorMessage) {
		this.validationErrorMessage = validationErrorMessage;
	}

	public String getValidationWarningMessage() {
		return validationWarningMessage;
	}

	public void setValidationWarningMessage(String validationWarningMessage) {
		this.validationWarningMessage = validationWarningMessage;
	}

	public String getVariantSpecDisplayIdentifier() {
		return variantSpecDisplayIdentifier;
	}

	public void setVariantSpecDisplayIdentifier(String variantSpecDisplayIdentifier) {
		this.variantSpecDisplayIdentifier = variantSpecDisplayIdentifier;
	}

	/**
	 * True when the row failed: it has a validation error or an exception.
	 */
	public boolean isStatusError() {
		// An empty error string counts as no error, so only a non-empty error message or a
		// non-null exception marks the row as failed.
		return (validationErrorMessage != null && !validationErrorMessage.isEmpty()) || exception != null;
	}

	/**
	 * True when the row did not fail and has no warning.
	 */
	public boolean isStatusSuccess() {
		// Any non-empty warning moves a row without errors out of plain success and into the
		// warning state.
		return !isStatusError() && (validationWarningMessage == null || validationWarningMessage.isEmpty());
	}

	/**
	 * True when the row did not fail but has a warning.
	 */
	public boolean isStatusSuccessWithWarning() {
		// Given the two checks above, this is true exactly when there is no error and the warning
		// message is non-empty.
		return !isStatusError() && !isStatusSuccess();
	}
}
