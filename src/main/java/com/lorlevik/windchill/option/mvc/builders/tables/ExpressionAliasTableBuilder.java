package com.lorlevik.windchill.option.mvc.builders.tables;

import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.mvc.builders.AssignItemExpressionStepBuilder;

import wt.fc.WTReference;
import wt.option.Expressionable;
import wt.util.WTException;

/**
 * Description: Builder for the expression table of an expression alias
 */
@ComponentBuilder(value="expressionable.mvc.expressionaliastable")
public class ExpressionAliasTableBuilder extends AssignItemExpressionStepBuilder {

	/**
	 * Returns the tableId for this table
	 * 
	 * @return String
	 */
	@Override
	protected String getTableId() {
		// This id must match the @ComponentBuilder value of this class.
		return "expressionable.mvc.expressionaliastable";
	}

	/**
	 * Returns the tableTitle for this table
	 * 
	 * @return String
	 */
	@Override
	protected String getTableTitle() {
		return rb.getMessage("LABEL_EXPRESSIONFIELD");
	}

	/**
	 * Returns the action model for this table
	 * 
	 * @return String
	 */
	@Override
	protected String getActionModel() {
		// A null return means no toolbar action model is supplied for this table.
		return null;
	}

	/**
	 * Indicates if this is a selectable table 
	 * 
	 * @return boolean
	 */
	@Override
	protected boolean isSelectable() {
		return false;
	}

	/**
	 * Returns the expressionable object for this table
	 * 
	 * @return Expressionable
	 */
	@Override
	protected Expressionable getExpressionable(NmCommandBean cb) throws WTException {
		Expressionable ex = null;
		NmOid oid = cb.getPrimaryOid();
		WTReference ref = oid.getWtRef();

		// The referenced class is checked before the cast. If the primary object is not
		// Expressionable, null is returned and no ClassCastException is thrown.
		if (Expressionable.class.isAssignableFrom(ref.getReferencedClass())) {
			ex = (Expressionable)ref.getObject();
		}
		return ex;
	}

}
