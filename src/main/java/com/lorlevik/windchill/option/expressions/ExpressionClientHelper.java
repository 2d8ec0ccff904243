/*
 * Resolves, from submitted form data, the object an expression is assigned to and its independent
 * assigned expression, and supports assigning, copying and mode checks for such expressions.
 * getExpressionAssignable finds the assignable by trying several request parameters in turn.
 * getIndependentExpression and getIndependentExpressionOid then locate the expression from a
 * hidden form field, a shared cache or a query filtered by the ATO rule config specs. Both read
 * and write the same method-local cache keyed by assignable, so later lookups in the same call
 * reuse the result, and the remaining helpers build on these lookups.
 */
package com.lorlevik.windchill.option.expressions;

import com.lorlevik.core.components.beans.FormDataHolder;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.forms.NameNumberPropertyProcessorHelper;
import com.lorlevik.core.components.util.FeedbackMessage;
import com.lorlevik.core.ui.resources.FeedbackType;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.model.NmSimpleOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.utilResource;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.expression.IAEFactory;
import com.lorlevik.windchill.option.model.IndependentAssignedExpression;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.psb.server.GetAssignedExpressionOperation;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import wt.fc.Persistable;
import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.method.MethodLocalMap;
import wt.option.ExpressionAssignable;
import wt.option.ExpressionData;
import wt.option.Expressionable;
import wt.option.IndependentExpressionAssignable;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.util.WTPropertyVetoException;

public class ExpressionClientHelper
{
    private static final String EXPRESSIONABLE_OID = "expressionableOid";

    private static final Logger logger = LogR.getLogger(ExpressionClientHelper.class.getName());

    private static final String TRUE = "true";
    /**
     * Maps an assignable to its resolved expression oid; filled and read by
     * getIndependentExpressionOid and getIndependentExpression, and an entry may hold null when
     * nothing was found.
     */
    private static MethodLocalMap<ExpressionAssignable, NmOid> oidIaeMapCache = new MethodLocalMap<ExpressionAssignable, NmOid>();

    /**
     * Returns the oid of the independent expression for the form's assignable, or null. A cached
     * entry wins; otherwise an independent assignable is looked up through
     * getIndependentExpression, and if that yields nothing of the right type the hidden form field
     * is used.
     */
    public static NmOid getIndependentExpressionOid(FormDataHolder formData) throws WTException
    {
        NmOid oid = null;
        ExpressionAssignable ea = getExpressionAssignable(formData);
        if (oidIaeMapCache.containsKey(ea))
        {
            oid = oidIaeMapCache.get(ea);
        }
        else if (ea instanceof IndependentExpressionAssignable)
        {
            IndependentAssignedExpression iae = getIndependentExpression(formData, (IndependentExpressionAssignable) ea);
            if (iae != null)
            {
                oid = new NmOid(iae);
            }
        }

        // A cached null or a non-expression oid still falls back to the hdnAssignedExpression
        // field, so a cache hit does not stop the form value from being used.
        if (oid == null || !(oid.isA(IndependentAssignedExpression.class)))
        {
            oid = getExpressionOidFromFormData(formData);
        }

        // Simple oids are reported as no expression, and are cached that way too.
        if (oid instanceof NmSimpleOid)
        {
            oid = null;
        }
        // The result is cached even when null, so the next call for this assignable takes the
        // cache branch.
        oidIaeMapCache.put(ea, oid);
        return oid;
    }

    /**
     * Falls back to the form's own assignable when none is passed, then queries the assigned
     * expression filtered by the ATO rule config specs from the form.
     */
    public static Expressionable getExpressionable(FormDataHolder formData, ExpressionAssignable ea) throws WTException
    {
        if (ea == null)
        {
            ea = getExpressionAssignable(formData);
        }
        return GetAssignedExpressionOperation.getAssignedExpression(ea, OptionsClientHelper.getATORuleConfigSpecs(formData));
    }

    /**
     * Reads the hidden hdnAssignedExpression field: a blank or missing value gives null, the
     * EXPRESSION_NOT_EXIST marker is matched after trimming and turned into an oid of that literal
     * text, and any other value is parsed untrimmed.
     */
    public static NmOid getExpressionOidFromFormData(FormDataHolder formData) throws WTException
    {
        NmOid oid = null;
        String oidString = formData.getTextParameter("hdnAssignedExpression");

        if (oidString != null && !oidString.trim().isEmpty())
        {
            if ("EXPRESSION_NOT_EXIST".equals(oidString.trim()))
            {
                oid = NmOid.newNmOid("EXPRESSION_NOT_EXIST");
            }
            else
            {
                oid = NmOid.newNmOid(oidString);
            }
        }
        return oid;
    }

    /**
     * Will attempt to get the <code>ExpressionAssignable</code> from the formData
     * 
     * @return the <code>ExpressionAssignable</code>, or null if none was found
     */
    public static ExpressionAssignable getExpressionAssignable(FormDataHolder formData) throws WTException
    {
        // Sources are tried in order: the expressionableOid text entry, the soid parameter, then
        // the request-specific fallback below; an empty expressionableOid counts as absent.
        NmOid oid = null;
        String expOid = "";
        if (formData.getText() != null)
        {
            expOid = (String) formData.getText().get(EXPRESSIONABLE_OID);
        }

        if (expOid != null && !"".equals(expOid))
        {
            oid = NmOid.newNmOid(expOid);
        }
        if (oid == null)
        {
            expOid = formData.getTextParameter("soid");
            if (expOid != null)
            {
                oid = NmOid.newNmOid(expOid);
            }

            if (oid == null)
            {
                // Use the request oid, or the action oid when the request oid is not an ExpressionAssignable
                if (formData instanceof NmCommandBean)
                {
                    expOid = formData.getTextParameter("oid");
                    oid = (expOid != null) ? NmOid.newNmOid(expOid) : null;
                    if (oid != null && !(oid.isA(ExpressionAssignable.class)))
                    {
                        oid = ((NmCommandBean) formData).getActionOid();
                    }
                }
                // Use the context object of the validation criteria
                else if (formData instanceof UIValidationCriteria)
                {
                    WTReference objectRef = ((UIValidationCriteria) formData).getContextObject();
                    if (objectRef != null)
                    {
                        oid = new NmOid();
                        oid.setWtRef(objectRef);
                    }
                }
            }
        }

        ExpressionAssignable ea = null;
        // Whichever source supplied the oid, only an oid of an ExpressionAssignable is resolved to
        // its object; anything else returns null.
        if (oid != null && oid.isA(ExpressionAssignable.class))
        {
            ea = (ExpressionAssignable) oid.getRefObject();
        }

        return ea;
    }

    /**
     * Reuses the assignable's existing independent expression or creates one through the factory
     * for that assignable, applies the name field from the form, and hands it to the expression
     * service with the option set and expression data; the service's return value is the result.
     */
    public static IndependentAssignedExpression assignIndependentExpression(FormDataHolder formData, IndependentExpressionAssignable assignable, OptionSet optionSet, ExpressionData expressionData) throws WTException
    {
        IndependentAssignedExpression exp = getIndependentExpression(formData, assignable);

        if (exp == null)
        {
            exp = IAEFactory.newInstance(assignable).newInstance(assignable);
        }

        String name = NameNumberPropertyProcessorHelper.getValueFromFormData(formData, "name");
        if (name != null && exp != null)
        {
            try
            {
                exp.setName(name);
            }
            catch (WTPropertyVetoException e)
            {
                // A vetoed name change is rethrown as WTException so callers deal with a single
                // checked type.
                throw new WTException(e);
            }
        }
        return ExpressionHelper.service.assignIndependentExpression(assignable, exp, optionSet, expressionData);
    }

    /**
     * Uses the form's hidden oid when it names an independent expression, else the cache, else a
     * query with the form's ATO rule config specs. Only oids of the right type are cached and
     * dereferenced, so anything else gives null.
     */
    public static IndependentAssignedExpression getIndependentExpression(FormDataHolder formData, IndependentExpressionAssignable assignable) throws WTException
    {
        NmOid oid = getExpressionOidFromFormData(formData);
        if (oid == null || !(oid.isA(IndependentAssignedExpression.class)))
        {
            if (oidIaeMapCache.containsKey(assignable))
            {
                oid = oidIaeMapCache.get(assignable);
            }
            else
            {
                logger.debug("Expression Oid was not set in formData or cached; Hence attempting to get expression from database");
                List atoSpecs = OptionsClientHelper.getATORuleConfigSpecs(formData);

                Expressionable exp = GetAssignedExpressionOperation.getAssignedExpression((ExpressionAssignable) assignable, atoSpecs);
                if (exp != null)
                {
                    oid = new NmOid(exp);
                }
            }
            // A simple oid from the cache or the query is treated as no expression.
            if (oid instanceof NmSimpleOid)
            {
                oid = null;
            }
        }

        IndependentAssignedExpression iae = null;
        // A hit is cached under the assignable even when it came from the form field, so
        // getIndependentExpressionOid can reuse it.
        if (oid != null && oid.isA(IndependentAssignedExpression.class))
        {
            oidIaeMapCache.put((ExpressionAssignable) assignable, oid);
            iae = (IndependentAssignedExpression) oid.getWtRef().getObject();
        }
        return iae;
    }

    /**
     * True when the indAssignedExpMode parameter parses as true with Boolean.valueOf (null or any
     * other text gives false); only then is OptionHelper asked about the persistable.
     */
    public static boolean isIndAssignedExp(FormDataHolder formData, Persistable persistable) throws WTException
    {
        boolean assgnIndExp = Boolean.valueOf(formData.getTextParameter("indAssignedExpMode"));

        if (!assgnIndExp)
        {
            assgnIndExp = OptionHelper.isIndAssignedExp(persistable);
        }
        if (logger.isDebugEnabled())
        {
            logger.debug("Is independent assigned expressions ? " + assgnIndExp);
        }
        return assgnIndExp;
    }

    /**
     * Only the exact string "true" counts, so null or "TRUE" give false.
     */
    public static boolean isModeToggled(FormDataHolder formData)
    {
        return TRUE.equals(formData.getTextParameter("expressionModeToggled"));
    }

    /**
     * Puts the expression oid alone on the clipboard and reports the count. Without an oid the
     * result stays FAILURE, the clipboard is untouched and no event is dispatched; the message
     * then carries a count of 0 instead of 1, with the feedback type set to match.
     */
    public static FormResult copyIAEToClipboard(NmCommandBean cmdBean) throws WTException
    {
        FormResult formRes = new FormResult(FormProcessingStatus.FAILURE);
        NmOid expOid = getIndependentExpressionOid(cmdBean);
        Expressionable exp = getExpressionable(cmdBean, getExpressionAssignable(cmdBean));
        ArrayList<NmOid> copyList = new ArrayList<NmOid>();
        int expSize = 0;

        FeedbackType type = FeedbackType.FAILURE;

        if (expOid != null)
        {

            copyList.add(expOid);
            cmdBean.setClipped(copyList);
            expSize = copyList.size();
            formRes.setStatus(FormProcessingStatus.SUCCESS);
            type = FeedbackType.SUCCESS;
            ExpressionHelper.service.dispatchVetoableEvent("COPY_ASSIGNED_EXPRESSION", exp);
        }
        String msg = WTMessage.getLocalizedMessage(utilResource.class.getName(), "COPY_SUCCESS_MSG", new Object[] { Integer.valueOf(expSize)}, SessionHelper.getLocale());
        formRes.addFeedbackMessage(new FeedbackMessage(type, SessionHelper.getLocale(), null, null, new String[] { msg }));
        return formRes;
    }

    /**
     * Returns the expression assigned to the object named by soid, or to the primary oid when soid
     * is missing, empty or unresolved; null when that object is not an ExpressionAssignable.
     */
    public static Expressionable getExistingExpression(NmCommandBean formBean) throws WTException
    {
        Object obj = null;
        String oidString = formBean.getTextParameter("soid");
        if (oidString != null && !oidString.isEmpty())
        {
            NmOid deleteExpOid = NmOid.newNmOid(oidString);
            if (deleteExpOid != null)
            {
                obj = deleteExpOid.getRefObject();
            }
        }
        if (obj == null)
            obj = formBean.getPrimaryOid().getRefObject();

        if (obj instanceof ExpressionAssignable)
        {
            return getExpressionable(formBean, (ExpressionAssignable) obj);
        }
        else
        {
            return null;
        }
    }
}
