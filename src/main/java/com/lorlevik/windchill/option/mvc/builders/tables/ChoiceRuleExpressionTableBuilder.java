/*
 * Supplies the table id and the localized IF_LABEL title for the choice rule expression table, and
 * takes all other behaviour from the assign-item expression step builder.
 */
package com.lorlevik.windchill.option.mvc.builders.tables;

import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.windchill.option.mvc.builders.AssignItemExpressionStepBuilder;

@ComponentBuilder("expressionable.mvc.choiceruleexpressiontable")
public class ChoiceRuleExpressionTableBuilder extends AssignItemExpressionStepBuilder {

	@Override
	protected String getTableId() {
		return "expressionable.mvc.choiceruleexpressiontable";
	}

	@Override
	protected String getTableTitle() {
		return rb.getMessage("IF_LABEL");
	}
}
