/*
 * Occurrence variant of the item expression table, registered under its own table id with the same
 * toolbar. It resolves the "soid" parameter with the inherited reference factory, and when that
 * object is ExpressionAssignable it asks ExpressionClientHelper for its expressionable. Otherwise,
 * or when the mode is toggled, it returns null.
 */
package com.lorlevik.windchill.option.mvc.builders;

import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.expressions.ExpressionClientHelper;

import wt.fc.WTReference;
import wt.option.ExpressionAssignable;
import wt.option.Expressionable;
import wt.util.WTException;

@ComponentBuilder("expressionable.mvc.occurrencesexpressiontable")
public class AssignOccurrencesExpressionStepBuilder extends AssignItemExpressionStepBuilder {

    @Override
    protected String getActionModel() {
        return "create_expression_toolbar_actions";
    }

    @Override
    protected String getTableId() {
        return "expressionable.mvc.occurrencesexpressiontable";
    }

    @Override
    protected Expressionable getExpressionable(NmCommandBean commandBean) throws WTException {
        Expressionable expressionable = null;
        if (!ExpressionClientHelper.isModeToggled(commandBean)) {
            String soid = commandBean.getTextParameter("soid");
            WTReference ref = factory.getReference(soid);
            // The referenced class is tested before the object is loaded, so a non-assignable
            // object leaves the result null without being fetched.
            if (ExpressionAssignable.class.isAssignableFrom(ref.getReferencedClass())) {
                expressionable = ExpressionClientHelper.getExpressionable(commandBean, (ExpressionAssignable) ref.getObject());
            }
        }
        return expressionable;
    }
}
