/*
 * Builds the UI view of one choice from a ChoiceInfoBean. The constructor copies the name, number,
 * description and numeric values; the setters for the text values also record them in
 * attributeMap. From that map it derives the label, the display info and the tooltip through
 * ChoiceComponentHelper's token substitution. toJSONObject HTML-encodes the text fields for the
 * client, and setChoiceItem copies the label, the description and an expression display name into
 * a ChoiceItem.
 */
package com.lorlevik.windchill.option.choicecomponent;

import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.expression.ExpressionPropertiesHelper;
import com.lorlevik.windchill.option.expressions.jaxb.ChoiceItem;
import com.lorlevik.windchill.option.model.OptionDataType;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

import wt.inf.container.WTContainerRef;
import wt.log4j.LogR;
import wt.util.HTMLEncoder;

/**
 * Used to carry choice information from the service layer to the UI.
 */

public class ChoiceDisplayInfo {

	private static final Logger logger = LogR.getLogger(ChoiceDisplayInfo.class.getName());

	private String displayInfo;
	private String label = null;
	private String name = "";
	private String number = "";
	private String description = "";
	private String numericDisplayValue = "";
	/**
	 * Set from ExpressionPropertiesHelper.isNameFormat for the container, then passed to
	 * ExpressionHelper when the expression display name is built.
	 */
	private boolean useNameForExpression = true;

	private double numericValue = 0;
	private String toolTip = "";

	/**
	 * Token values keyed name, number, description and value, used for substitution into display
	 * formats. The name, number and description setters store null as an empty string; the value
	 * setter stores its argument as given.
	 */
	Map<String, String> attributeMap = new HashMap<String, String>();


	public ChoiceDisplayInfo(ChoiceInfoBean infoBean, WTContainerRef containerRef) {
		setName(infoBean.getChoiceName());
		setNumber(infoBean.getChoiceNumber());
		setDescription(infoBean.getDescription());
		setNumericDisplayValue(infoBean.getNumericDisplayValue());
		setNumericValue(infoBean.getDataValue());
		// Must follow the setters above, because the display format reads the token values they
		// put in attributeMap.
		processDisplayFormat(containerRef,infoBean.getOptionDataType());
		useNameForExpression = ExpressionPropertiesHelper.isNameFormat(containerRef);
	}


	/**
	 * Set the choice display info based on preferred choice display preference
	 * @param containerRef
	 */
	private void processDisplayFormat(WTContainerRef containerRef,OptionDataType optionDataType){
		String labelStr = ChoiceComponentHelper.getChoiceDisplayString(containerRef, attributeMap, optionDataType);
		setLabel(labelStr);
		setDisplayInfo(labelStr);
		// The tooltip always uses the fixed format "name (description)", whatever the preferences;
		// for example, name "Red" with description "Bright" gives "Red (Bright)".
		setToolTip(ChoiceComponentHelper.getCustomChoiceDisplayString("name (description)", attributeMap).toString());
	}

	public static ChoiceDisplayInfo newChoiceDisplayInfo(ChoiceInfoBean infoBean, WTContainerRef containerRef){
		return new ChoiceDisplayInfo(infoBean,containerRef);
	}

	public String getDisplayInfo() {
		return displayInfo;
	}
	
	public void setDisplayInfo(String displayInfo) {
		this.displayInfo = displayInfo;
	}
	
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
		attributeMap.put("name", name == null ? "" : name);
	}

	public void setNumber(String number){
		this.number = number;
		attributeMap.put("number", number == null ? "" : number);
	}

	public String getNumber() {
		return number;
	}

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
		attributeMap.put("description", description == null ? "" : description);
	}


	public JSONObject toJSONObject(){
		JSONObject obj = new JSONObject();
		try {
			// Text fields are HTML-encoded, while dataValue is put in as is. name_desc carries the
			// same string as label, since both are set from one formatted value.
			obj.put("label", encodeString(getLabel()));
			obj.put("name", encodeString(getName()));
			obj.put("description", encodeString(getDescription()));
			obj.put("dataValue", getNumericDisplayValue());
			obj.put("name_desc", encodeString(getDisplayInfo()));
			obj.put("number", encodeString(getNumber()));
			obj.put("tooltip", encodeString(getToolTip()));        	
		} catch (JSONException e) {
			logger.error("Unable to create JSON object for :" + getLabel() , e);
		}
		return obj;
	}

	private String encodeString(String str){
		return HTMLEncoder.encodeForHTMLContent(str);
	}


	public String getToolTip() {
		return toolTip;
	}
	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}
	/**
	 * The formatted numeric value of this choice
	 */
	public String getNumericDisplayValue() {
		return numericDisplayValue;
	}
	public void setNumericDisplayValue(String displayValue) {
		this.numericDisplayValue = displayValue;
		attributeMap.put("value", displayValue);
	}

	/**
	 * The numeric value of this choice
	 */
	public double getNumericValue() {
		return numericValue;
	}
	public void setNumericValue(double numericValue) {
		this.numericValue = numericValue;
	}

	public void setChoiceItem(ChoiceItem choiceItem){
		// Name and number start as empty strings, so this test fails only when both were later set
		// to null.
		if(name != null || number != null){
			choiceItem.setExpressionDisplayName(getExpressionDisplayName());
		}
		choiceItem.setDisplayName(getLabel());
		choiceItem.setDescription(getDescription());

	}

	public String getExpressionDisplayName(){
		return ExpressionHelper.getExpressionDisplayName(name,number,useNameForExpression);
	}
}
