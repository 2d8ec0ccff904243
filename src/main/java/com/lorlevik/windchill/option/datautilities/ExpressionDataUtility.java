/*
 * Renders an expression and its description either as read-only labels or, in edit mode, as text
 * areas. getDataValue chooses by column key, and private helpers pull the id, the expression text
 * and the description from an ExpressionMemberInfo, a simple oid or a persisted Expressionable.
 * The id from getId prefixes the text area names so each row's fields are named apart.
 */
package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.core.components.rendering.guicomponents.Label;
import com.lorlevik.core.components.rendering.guicomponents.TextArea;
import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.netmarkets.model.NmSimpleOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.model.IndependentAssignedExpression;
import com.lorlevik.windchill.option.optionResource;
import com.lorlevik.windchill.option.server.ExpressionMemberInfo;
import com.lorlevik.windchill.option.service.InfoUtility;

import org.apache.log4j.Logger;
import org.json.JSONObject;

import wt.fc.collections.WTArrayList;
import wt.fc.collections.WTList;
import wt.log4j.LogR;
import wt.option.Expressionable;
import wt.util.HTMLEncoder;
import wt.util.WTException;

public class ExpressionDataUtility extends AbstractDataUtility {

    private static final Logger logger = LogR.getLogger(ExpressionDataUtility.class.getName());

    protected static final String RESOURCE = optionResource.class.getName();

    public Object getDataValue(String dataFieldKey, Object dataObject, ModelContext modelContext) throws WTException {

        Object result = null;
        if (logger.isDebugEnabled()) {
            logger.debug(" DATUM  : " + dataObject);

        }
        // Other data types yield an empty id, which gives names such as _expressionField.
        String id = getId(dataObject);
        ComponentMode mode = modelContext.getDescriptorMode();
        String value = "";
        // Three column keys share one rendering; an unknown key leaves the result null.
        if ("expression".equals(dataFieldKey) || "expressionField".equals(dataFieldKey) || "expressionData".equals(dataFieldKey)) {
            value = getExpressionString(dataObject, modelContext);

            if (logger.isDebugEnabled()) {
                logger.debug(" EXPRESSION : " + value);
            }

            // The label is always built first and is replaced only when the descriptor mode is
            // EDIT.
            result = new Label(value);
            ((Label) result).setValue(value);
            if (mode == ComponentMode.EDIT) {
                result = new TextArea();
                ((TextArea) result).setId(id + "_" + "expressionField");
                ((TextArea) result).setName(id + "_" + "expressionField");
                ((TextArea) result).setWidth(60);
                ((TextArea) result).setValue(value);
            }
        } else if ("description".equals(dataFieldKey)) {
            // A null description becomes empty and any other is trimmed, so neither widget gets
            // null.
            value = getDescription(dataObject);
            if (value != null) {
                value = value.trim();
            } else {
                value = "";
            }
            // Only the label text is HTML-encoded; the text area gets the trimmed raw value.
            String encodedValue = HTMLEncoder.encodeForHTMLContent(value);
            result = new Label(encodedValue);
            ((Label) result).setValue(encodedValue);
            if (mode == ComponentMode.EDIT) {
                result = new TextArea();
                ((TextArea) result).setId(id + "_" + "expressionDescriptionField");
                ((TextArea) result).setName(id + "_" + "expressionDescriptionField");
                ((TextArea) result).setWidth(65);
                ((TextArea) result).setValue(value);
            }
        }
        return result;

    }

    private String getExpressionString(Object dataObject, ModelContext modelContext) throws WTException {
        String expStr = "";
        // Member infos already hold the expression string; objects that are neither a member info
        // nor Expressionable return "".
        if (dataObject instanceof ExpressionMemberInfo) {
            expStr = ((ExpressionMemberInfo) dataObject).getExpression();
        } else if (dataObject instanceof Expressionable) {
            try {
                NmCommandBean commandBean = modelContext.getNmCommandBean();
                // A basic independent assigned expression is shown as its grouped choice list,
                // resolved against the command bean's container; any other expression comes back
                // as JSON whose display field is used, and optString gives "" when that field is
                // absent.
                if (isBasicIndependentAssignedExpression(dataObject)) {
                    IndependentAssignedExpression exp = (IndependentAssignedExpression) dataObject;
                    WTArrayList revisitedValues = new WTArrayList(ExpressionHelper.service.getChoices(exp));
                    expStr = InfoUtility.getGroupedOptionRuleChoiceCollectionDisplayString(new WTList[] { revisitedValues }, commandBean.getContainerRef());
                } else {
                    expStr = ExpressionHelper.getDisplayExpression((Expressionable) dataObject, commandBean.getContainerRef());
                    JSONObject expObj = new JSONObject(expStr);
                    expStr = expObj.optString("display");
                }
            } catch (Exception e) {
                // Any failure, including JSON parsing, is rethrown as WTException carrying the
                // original localized message.
                throw new WTException(e, e.getLocalizedMessage());
            }
        }
        return expStr;
    }

    /**
     * False for anything that is not an IndependentAssignedExpression, so the cast in
     * getExpressionString only runs on that type.
     */
    private static boolean isBasicIndependentAssignedExpression(Object dataObject) {
        if (dataObject instanceof IndependentAssignedExpression) {
            return ((IndependentAssignedExpression) dataObject).isBasicExpression();
        }
        return false;
    }

    private String getId(Object dataObject) {
        String id = "";
        if (dataObject instanceof ExpressionMemberInfo) {
            id = ((ExpressionMemberInfo) dataObject).getId();
        } else if (dataObject instanceof NmSimpleOid) {
            id = ((NmSimpleOid) dataObject).getInternalName();
        }
        return id;
    }

    /**
     * Only member infos carry a description; every other object yields an empty string, and a null
     * from a member info is handled by getDataValue.
     */
    private String getDescription(Object dataObject) throws WTException {
        String value = "";
        if (dataObject instanceof ExpressionMemberInfo) {
            value = ((ExpressionMemberInfo) dataObject).getDescription();
        }
        return value;
    }

}
