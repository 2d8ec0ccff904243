package com.lorlevik.windchill.option.filter;

/** 
 * An exception thrown if the selection status is undefined.
 */
public class UndefinedSelectionStatusException extends Exception
{

	private static final long serialVersionUID = 1L;

	/**
	 * Checked exception; callers must catch or declare it.
	 */
	public UndefinedSelectionStatusException(String message) {
		super(message);
	}
}
