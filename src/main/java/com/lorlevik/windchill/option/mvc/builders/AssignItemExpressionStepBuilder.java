/*
 * Table builder for the item expression step, registered under the same id its getTableId returns.
 * It takes the expressionable from the "hdnAssignedExpression" oid parameter when that parameter
 * is non-blank, and otherwise from the parent builder. When the mode is toggled, no expressionable
 * is resolved. The table is always in edit mode with selectable rows and the create-expression
 * toolbar, and it always has at least one sub-expression row.
 */
package com.lorlevik.windchill.option.mvc.builders;

import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.expressions.ExpressionClientHelper;
import com.lorlevik.windchill.option.mvc.builders.tables.ExpressionsTableBuilder;
import com.lorlevik.windchill.option.server.ExpressionMemberInfo;

import java.util.Collection;

import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.option.ComplexExpressionData;
import wt.option.Expressionable;
import wt.util.WTException;

@ComponentBuilder("expressionable.mvc.itemexpressiontable")
public class AssignItemExpressionStepBuilder extends ExpressionsTableBuilder {

    @Override
    protected Expressionable getExpressionable(NmCommandBean commandBean) throws WTException {
        Expressionable expressionable = null;
        // When the mode is toggled, neither source is consulted and null is returned.
        if (!ExpressionClientHelper.isModeToggled(commandBean)) {
            String expressionableOid = commandBean.getTextParameter("hdnAssignedExpression");
            if (expressionableOid != null && !expressionableOid.trim().isEmpty()) {
                String hdnAssignedExpression = expressionableOid.trim();
                // The trimmed parameter is an oid string resolved through a ReferenceFactory. The
                // cast throws ClassCastException if the referenced object is not Expressionable.
                WTReference exWtRef = new ReferenceFactory().getReference(hdnAssignedExpression.trim());
                expressionable = (Expressionable) exWtRef.getObject();
            } else {
                expressionable = super.getExpressionable(commandBean);
            }
        }
        return expressionable;
    }

    @Override
    protected Collection<Object> getSubExpressions(NmCommandBean commandBean, ComponentMode mode) throws Exception {
        Collection<Object> rows = super.getSubExpressions(commandBean, mode);
        if (rows.isEmpty()) {
            // Invoke when only ExpressionParent exists, but ExpressionMemberInfo doesn't exist for the Expressionable.
            String value = "EXP" + (rows.size() + 1);
            rows.add(new ExpressionMemberInfo(new ComplexExpressionData.Member(value)));
        }
        return rows;
    }

    @Override
    protected ComponentMode getComponentMode() {
        return ComponentMode.EDIT;
    }

    @Override
    protected String getActionModel() {
        return "create_expression_toolbar_actions";
    }

    @Override
    protected boolean isSelectable() {
        return true;
    }

    @Override
    protected String getTableId() {
        return "expressionable.mvc.itemexpressiontable";
    }

    @Override
    protected String getTableTitle() {
        // A non-breaking-space entity, so the title area renders blank instead of collapsing.
        return "&nbsp;";
    }

}
