/*
 * Four selection states whose toString gives their numeric code, so CHECKED prints as "1".
 */
package com.lorlevik.windchill.option.choicecomponent;

public enum ChoiceSelectionStatus {
	UNCHECKED(0),
	CHECKED(1),
	DISABLED(2),
	DISABLED_CHECKED(3);

	int status = 0;
	
	private ChoiceSelectionStatus(int status){
		this.status = status;
	}	
	
	public String toString(){
		return String.valueOf(status);
	}
}
