/*
 * Checks a display-format string for choice preferences, such as "name (number)". process pulls
 * the raw text out of the submitted form bean. validate(String) then runs three checks in a fixed
 * order: attribute words, then delimiter and bracket characters, then the final character. Each
 * check returns null to pass, or an Object[] of Boolean.FALSE and a WTMessage naming the problem,
 * and the first failure is returned. Subclasses change the accepted words, characters and form
 * field by overriding the small getters, which every check reads afresh.
 */
package com.lorlevik.windchill.enterprise.preference.handler;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.rendering.AbstractRenderer;
import com.lorlevik.core.components.rendering.guicomponents.StringInputComponent;
import com.lorlevik.windchill.option.optionResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

import wt.fc.WTObject;
import wt.log4j.LogR;
import wt.preference.PreferenceClient;
import wt.preference.PreferenceDefinition;
import wt.preference.PreferenceInstance;
import wt.util.WTMessage;

public class ChoiceDisplayFormatPreferenceHandler extends StringPreferenceValueHandler {

	public static final Logger logger = LogR.getLogger(ChoiceDisplayFormatPreferenceHandler.class.getName());

	/**
	 * Accepted attribute words. They are also joined with ", " into the text of the
	 * invalid-attribute and missing-attribute messages.
	 */
	protected String[] getPreferenceAttributes() {
		return new String[] { "name", "number", "description" };
	}

	/**
	 * Form field name: process builds its lookup keys from it, and getEditGuiComponent sets it as
	 * the column name.
	 */
	protected String getComponentName() {
		return "PREF_CHOICE_DISPLAY";
	}
	
	protected String getResource() {
		return optionResource.class.getName();
	}
	
	/**
	 * Bracket pairs laid out left then right. setUpParensArrays splits them by even and odd index,
	 * so the length must stay even and each pair must stay adjacent.
	 */
	protected String[] getParens() {
		return new String[] { "(", ")", "{", "}", "[", "]" };
	}
	
	protected String[] getDelims() {
		return new String[] { ",", " ", ";", ":" };
	}
	
	/**
	 * Every allowed non-alphanumeric character, used only to build the invalid-character message;
	 * it is not derived from getDelims or getParens.
	 */
	protected String getDelimParensStr() {
		return ", ;:(){}[]";
	}

	/**
	 * Reads the textbox entry keyed by the component name and falls back to the textarea entry
	 * when that is null. A String[] yields its first element and a String is returned as is.
	 * Anything else, including a non-bean input, yields null.
	 */
	public Object process(Object newValue) {
		Object processedValue = null;
		
		if (newValue instanceof ObjectBean) {
			ObjectBean bean = (ObjectBean)newValue;
			Object value = bean.getText().get(AbstractRenderer.HTMLName.getLookupKeyForNmCommandBeanMaps("___textbox",getComponentName(), getComponentName(), null));
			if (value == null) {
				value = bean.getTextArea().get(AbstractRenderer.HTMLName.getLookupKeyForNmCommandBeanMaps("___textarea",getComponentName(), getComponentName(), null));
			}
			if (value instanceof String[]) {
				processedValue = ((String[])value)[0];
			} else if (value instanceof String) {
				processedValue = value;
			}
		}
		
		return processedValue;
	}

 	/**
 	 * Reduces the input to one string. An empty array passes null on, which validate(String)
 	 * rejects, and any other type fails at once with no message.
 	 */
 	public Object[] validate(Object newValue) {
 		if (newValue instanceof String) {
			return validate((String)newValue);
		} else if (newValue instanceof String[]) {
			String[] valueArr = (String[])newValue;
			return validate(valueArr.length == 0 ? null : valueArr[0]);
		} else {
			return new Object[] {Boolean.FALSE, null};
		}
 	}

	@Override
	public Object[] validate(String newValue) {
		// The superclass check runs first. A failure there, a null value or "" all yield FALSE
		// with no message, so any message the superclass gave is not passed on.
		Object[] returnValues = super.validate(newValue);
		if (returnValues[0].equals(Boolean.FALSE) || newValue == null || newValue.isEmpty()) {
			return new Object[] {Boolean.FALSE, null};
		}
		
		// Lowercasing makes attribute matching ignore case, so "Name" passes as "name";
		// Locale.ENGLISH keeps the result from depending on the server locale.
		newValue = newValue.toLowerCase(Locale.ENGLISH);

		// VALIDATE ATTRIBUTES
		returnValues = validateAttributes(parseAttributes(newValue), new ArrayList<String>(3));
		if (returnValues != null) {
			return returnValues;
		}

		// VALIDATE DELIMITERS AND PARENTHESES
		List<String> possibleDelims = getDelimitersAndParens(newValue);
		// Each array gets half the pair list, which is three slots each for the default six
		// brackets.
		String[] leftParens = new String[getParens().length / 2];
		String[] rightParens = new String[getParens().length / 2];
		setUpParensArrays(leftParens, rightParens);
		// A fresh counter map is used on each call; validateDelimsAndParens fills it and then
		// checks it.
		returnValues = validateDelimsAndParens(possibleDelims, leftParens, rightParens, new HashMap<String, Integer>());
		if (returnValues != null) {
			return returnValues;
		}

		// VALIDATE CAN'T END WITH DELIM
		returnValues = validateNotEndingWithDelim(newValue);
		if (returnValues != null) {
			return returnValues;
		}

		// Worked example: "name (number)" gives the attributes [name, number] and the characters
		// [" ", "(", ")"]. The "(" count goes to 1 and back to 0, and the last character ")" is
		// not a delimiter, so the value passes.
		return new Object[] {Boolean.TRUE, null};
	}

	@Override
	public Object getEditGuiComponent(PreferenceDefinition prefDef, PreferenceClient client, Collection<PreferenceInstance> prefInstances, WTObject selectedContext) {
		StringInputComponent component = (StringInputComponent) super.getEditGuiComponent(prefDef, client, prefInstances, selectedContext);
		component.setColumnName(getComponentName());
		return component;
	}

	//------------------------------- VALIDATE HELPER METHODS

	protected Object[] validateAttributes(List<String> attributes, List<String> foundAttributes) {
		// Every word, valid or not, goes into foundAttributes, so any repeat fails at once as a
		// duplicate before later words are checked. After the loop, if no word is valid the
		// missing-attribute message is returned even when invalid words were seen. Otherwise any
		// invalid word gives the invalid-attribute message, e.g. "name foo bar" reports "foo,
		// bar".
		Set<String> validAttributes = getValidAttributes();
		StringBuilder invalidAttributes = new StringBuilder();
		List<String> validAttributesFound = new ArrayList<String>();
		boolean anyAttributeFound = false;

		for (String attribute : attributes) {
			if (!validAttributes.contains(attribute)) {
				if (logger.isDebugEnabled()) {
					logger.debug("Attribute: " + attribute + " - not valid!");
				}
				// The separator goes before every name but the first.
				if (!invalidAttributes.toString().trim().isEmpty()) {
					invalidAttributes.append(", ");
				}
				invalidAttributes.append(attribute);
			} else {
				validAttributesFound.add(attribute);
			}
			
			if (foundAttributes.contains(attribute)) {
				if (logger.isDebugEnabled()) {
					logger.debug("Attribute: " + attribute + " - already used!");
				}
				return new Object[] { Boolean.FALSE, new WTMessage(getResource(), "PREF_CHOICE_DISPLAY_DUPLICATE_ATTRIBUTE", new Object[] {attribute}) };
			}
			foundAttributes.add(attribute);
		}

		if (foundAttributes.size() > 0) {
			if (validAttributesFound.size() > 0) {
				anyAttributeFound = true;
			}
		}
		
		if (anyAttributeFound) {
			if (invalidAttributes.toString().trim().isEmpty() || validAttributesFound.size() <= 0) {
				return null;
			} else {
				return new Object[] { Boolean.FALSE, new WTMessage(getResource(), "PREF_CHOICE_DISPLAY_INVALID_ATTRIBUTE", new Object[] {invalidAttributes.toString(), StringUtils.arrayToDelimitedString(getPreferenceAttributes(), ", ")}) };
			}
		} else {
			logger.debug("At least one attribute must be present!");
			return new Object[] { Boolean.FALSE, new WTMessage(getResource(), "PREF_CHOICE_DISPLAY_NO_ATTRIBUTE", new Object[] {StringUtils.arrayToDelimitedString(getPreferenceAttributes(), ", ")}) };
		}
	}

	/**
	 * Walks the non-alphanumeric characters in order. One outside both sets fails at once, and the
	 * message lists every allowed character. A left bracket raises its own count, and a right
	 * bracket lowers the count of its matching left bracket, e.g. "]" lowers "[". validParens
	 * covers both sides, so the left and right sets only decide which way the count moves.
	 */
	protected Object[] validateDelimsAndParens(List<String> possibleDelims, String[] leftParens, String[] rightParens, Map<String, Integer> parensCounter) {
		Set<String> validDelims = getValidDelims();
		Set<String> validParens = getValidParens();
		Set<String> validLeftParens = getValidLeftParens(leftParens);
		Set<String> validRightParens = getValidRightParens(rightParens);

		for (String possibleDelim : possibleDelims) {
			if (!validDelims.contains(possibleDelim) && !validParens.contains(possibleDelim)) {
				if (logger.isDebugEnabled()) {
					logger.debug("Delimiter: " + possibleDelim + " - is not valid!");
				}
				String delimiters = getFormattedDelimsAndParens();
				return new Object[] { Boolean.FALSE, new WTMessage(getResource(), "PREF_CHOICE_DISPLAY_INVALID_DELIM_PARENS", new Object[] {delimiters}) };
			} else {
				if (validLeftParens.contains(possibleDelim)) {
					addParens(parensCounter, possibleDelim);
				} else if (validRightParens.contains(possibleDelim)) {
					subtractParens(parensCounter, getLeftParen(possibleDelim, rightParens, leftParens));
				}
			}
		}

		// Balance is judged by the final count of each pair, which must be zero. A right paren
		// before its left one keeps the count below zero, so ")name(" is unbalanced.
		if (!checkBalancedParens(parensCounter)) {
			logger.debug("Parentheses entered are not balanced!");
			return new Object[] { Boolean.FALSE, new WTMessage(getResource(), "PREF_CHOICE_DISPLAY_UNBALANCED_PARENS", null) };
		}

		return null;
	}

	protected Object[] validateNotEndingWithDelim(String newValue) {
		if (!isStringCorrectlyTerminated(newValue)) {
			if (logger.isDebugEnabled()) {
				logger.debug("String: " + newValue + " - must not end with a delimiter!");
			}
			return new Object[] { Boolean.FALSE, new WTMessage(getResource(), "PREF_CHOICE_DISPLAY_CANT_END_DELIMITER", null) };
		}

		return null;
	}

	//------------------------------- VALIDATE HELPER METHODS

	protected String getFormattedDelimsAndParens() {
		// Quotes each allowed character and joins them with ", ", giving text that begins "\",\",
		// \" \"". The capacity of five per character covers the two quotes, the character and the
		// two-character separator.
		String notValidDelimenters = getDelimParensStr();
		StringBuilder tmp = new StringBuilder(notValidDelimenters.length() * 5);

		for(int i = 0; i < notValidDelimenters.length(); i++) {
			tmp.append("\"").append((notValidDelimenters.charAt(i))).append("\"");
			if (i != notValidDelimenters.length() - 1) {
				tmp.append(", ");
			}
		}
		return tmp.toString();
	}

	/**
	 * Checks only the suffix against getDelims, so "name;" and "name " fail while a trailing
	 * bracket, as in "name (number)", passes.
	 */
	protected boolean isStringCorrectlyTerminated(String newValue) {
		String[] delims = getDelims();
		for (String delim : delims) {
			if (newValue.endsWith(delim)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Even indexes fill the left array and odd ones the right, both at index i / 2. The defaults
	 * give left ["(", "{", "["] and right [")", "}", "]"]. Both arrays must already have length /
	 * 2 slots.
	 */
	private void setUpParensArrays(String[] leftParensArr, String[] rightParensArr) {
		String[] parens = getParens();
		for (int i = 0; i < parens.length; i++) {
			if (i % 2 == 0) {
				leftParensArr[i / 2] = parens[i];
			} else {
				rightParensArr[i / 2] = parens[i];
			}
		}
	}

	/**
	 * Lowers the count stored under the left bracket's key, starting from 0 when the key is
	 * absent, so a right bracket seen first leaves -1.
	 */
	private void subtractParens(Map<String, Integer> parensCounter, String leftParen) {
		Integer count = parensCounter.get(leftParen);
		if (count == null) {
			count = 0;
		}
		parensCounter.put(leftParen, count -= 1);
	}

	/**
	 * Finds a right bracket's partner by shared index. The caller passes the right array as source
	 * and the left array as destination, so "]" at index 2 gives "["; a bracket that is not found
	 * gives null.
	 */
	private String getLeftParen(String rightParen, String[] sourceParens, String[] destinationParens) {
		String leftParen = null;
		int position = indexOfParen(sourceParens, rightParen, destinationParens);
		if (position != -1) {
			leftParen = destinationParens[position];
		}
		return leftParen;
	}

	/**
	 * The loop bound comes from arrToCompare while elements are read from arr, so both arrays must
	 * be the same length, as the two halves built by setUpParensArrays are.
	 */
	private int indexOfParen(String[] arr, String input, String[] arrToCompare) {
		int pos = -1;
		for (int i = 0; i < arrToCompare.length; i++) {
			if (arr[i].equals(input)) {
				pos = i;
				break;
			}
		}
		return pos;
	}

	/**
	 * An empty map, meaning no brackets were used, counts as balanced. Each stored count is
	 * unboxed and must be exactly 0.
	 */
	private boolean checkBalancedParens(Map<String, Integer> parensCounter) {
		for (String key : parensCounter.keySet()) {
			Integer value = parensCounter.get(key);
			if (value != 0) {
				return false;
			}
		}
		return true;
	}

	private void addParens(Map<String, Integer> parensCounter, String leftParen) {
		Integer count = parensCounter.get(leftParen);
		if (count == null) {
			count = 0;
		}
		parensCounter.put(leftParen, count < 0 ? count : count + 1);
	}

	/**
	 * Strips ASCII letters and digits and splits the rest into single characters, keeping repeats
	 * and order, so "name, (number)" gives [",", " ", "(", ")"]. The emptiness test drops any
	 * empty piece split returns, including the one left when nothing remains.
	 */
	protected List<String> getDelimitersAndParens(String newValue) {
		List<String> possibleDelims = new ArrayList<String>();
		for (String possibleDelim : newValue.replaceAll("[a-zA-Z0-9]", "").split("")) {
			if (!possibleDelim.isEmpty()) {
				possibleDelims.add(possibleDelim);
			}
		}
		return possibleDelims;
	}

	/**
	 * Splits on every non-alphanumeric character, so runs of them leave empty pieces, which are
	 * dropped: "name, (number)" gives [name, number].
	 */
	protected List<String> parseAttributes(String newValue) {
		List<String> parsedAttributes = new ArrayList<String>();
		for (String attribute : newValue.split("[^a-zA-Z0-9]")) {
			if (!attribute.isEmpty()) {
				parsedAttributes.add(attribute);
			}
		}
		return parsedAttributes;
	}

	/**
	 * Builds a new set from getPreferenceAttributes on each call, so a subclass override applies
	 * without anything being cached.
	 */
	protected Set<String> getValidAttributes() {
		String[] attrs = getPreferenceAttributes();
		Set<String> validAttrs = new HashSet<String>(attrs.length);
		validAttrs.addAll(Arrays.asList(attrs));
		return validAttrs;
	}

	protected Set<String> getValidDelims() {
		String[] delims = getDelims();
		Set<String> validDelims = new HashSet<String>(delims.length);
		validDelims.addAll(Arrays.asList(delims));
		return validDelims;
	}

	protected Set<String> getValidParens() {
		String[] parens = getParens();
		Set<String> validParens = new HashSet<String>(parens.length);
		validParens.addAll(Arrays.asList(parens));
		return validParens;
	}

	/**
	 * Builds the same kind of set as getValidLeftParens; which half array the caller passes
	 * decides the side.
	 */
	protected Set<String> getValidRightParens(String[] parensArr) {
		Set<String> validRightParens = new HashSet<String>(parensArr.length);
		validRightParens.addAll(Arrays.asList(parensArr));
		return validRightParens;
	}

	protected Set<String> getValidLeftParens(String[] parensArr) {
		Set<String> validLeftParens = new HashSet<String>(parensArr.length);
		validLeftParens.addAll(Arrays.asList(parensArr));
		return validLeftParens;
	}
}
