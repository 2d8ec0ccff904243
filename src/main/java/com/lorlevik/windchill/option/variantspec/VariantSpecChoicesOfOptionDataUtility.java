/*
 * Supplies option choice columns for variant spec rows. A static block reads a comma-separated
 * list of option names from a DTO property once, when the class loads. getOptionName maps a column
 * id such as "specOption2" to the name at that index, and getChoices returns the choices selected
 * on a variant spec.
 */
package com.lorlevik.windchill.option.variantspec;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.wpcfg.doc.DocHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;
import com.lorlevik.wpcfg.utilities.DTOProperties;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

import wt.fc.QueryResult;
import wt.log4j.LogR;
import wt.util.WTException;

public class VariantSpecChoicesOfOptionDataUtility extends ChoicesOfOptionDataUtility {

	private static final Logger logger = LogR.getLogger(VariantSpecChoicesOfOptionDataUtility.class.getName());

	private static final String OPTION_NAMES = "OptionColumnsForVariantSpec";
	/**
	 * Stays null when the property is missing or empty, and getOptionName then always returns
	 * null.
	 */
	private static String[] optionNames = null;

	static {
		String optionLabels = DTOProperties.getDTOProperties().getProperty(OPTION_NAMES);
		logger.trace(optionLabels);
		if (optionLabels != null && !optionLabels.isEmpty()) {
			// The names are not trimmed, so "A, B" yields "A" and " B".
			optionNames = optionLabels.split(",");
			logger.trace(optionNames);
		}
	}

	@Override
	public Set<Choice> getChoices(Object datum) {
		// A non-spec datum or a failed query gives an empty set; the exception is printed, not
		// thrown.
		Set<Choice> result = new HashSet<Choice>();
		if (datum instanceof VariantSpec) {
			try {
				QueryResult choices = DocHelper.service.getSelectedChoices((VariantSpec) datum);
				while (choices.hasMoreElements()) {
					Choice choice = (Choice) choices.nextElement();
					if (logger.isTraceEnabled()) {
						logger.trace(choice.getName());
					}
					result.add(choice);
				}
			} catch (WTException ex) {
				ex.printStackTrace();
			}
		}
		return result;

	}

	@Override
	public String getOptionName(String component_id, ModelContext modelContext) {
		return getOptionName(component_id);
	}

	/** return the option name corresponding to the option id
	 * @param optionComponentId eg specOption3
	 * @return the option name, or null if there is none
	 */
	public static String getOptionName(String optionComponentId) {
		String optionName = null;
		if (optionNames != null && optionNames.length > 0 && optionComponentId.startsWith("specOption")) {
			try {
				// substring(10) strips the ten-character "specOption" prefix: "specOption3" gives
				// 3 and selects the fourth name. A non-numeric suffix throws
				// NumberFormatException, which the catch below absorbs, so the method returns
				// null.
				int index = Integer.parseInt(optionComponentId.substring(10));
				if (logger.isTraceEnabled()) {
					logger.trace("component_id " + optionComponentId);
					logger.trace(index);
				}
				// An index past the end of the list leaves the result null.
				if (index >= 0 && optionNames.length > index) {
					optionName = optionNames[index];
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return optionName;
	}
}
