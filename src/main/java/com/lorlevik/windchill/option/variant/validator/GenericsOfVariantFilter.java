/*
 * Decides whether a UI action shows for a part. The action is enabled when the context part is a
 * variant, or when a count query finds generic-variant links whose role A lies on the part's
 * branch; otherwise it stays hidden. preValidateAction reads the context object and checks its
 * class before it calls hasGenericVariantLink, and any failure during that lookup leaves the
 * action hidden.
 */
package com.lorlevik.windchill.option.variant.validator;

import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.wpcfg.variants.GenericVariantLink;

import java.math.BigDecimal;

import org.apache.log4j.Logger;

import wt.fc.PersistenceHelper;
import wt.fc.PersistenceServerHelper;
import wt.fc.QueryResult;
import wt.fc.WTReference;
import wt.generic.GenericHelper;
import wt.generic.GenericType;
import wt.log4j.LogR;
import wt.part.WTPart;
import wt.query.KeywordExpression;
import wt.query.QuerySpec;
import wt.query.SQLFunction;
import wt.query.SearchCondition;
import wt.util.WTException;

public class GenericsOfVariantFilter extends DefaultSimpleValidationFilter {

    private static final Logger logger = LogR.getLogger(GenericsOfVariantFilter.class.getName());

    @Override
    public UIValidationStatus preValidateAction(UIValidationKey key, UIValidationCriteria criteria) {

        if (logger.isDebugEnabled())
            logger.debug("inside GenericsOfVariantFilter");

        UIValidationStatus result = UIValidationStatus.HIDDEN;
        WTReference ref = criteria.getContextObject();

        @SuppressWarnings("rawtypes")
        Class contextClass = ref.getReferencedClass();

        // Non-part contexts return before getObject, so the cast below only ever sees WTPart
        // instances.
        if (!WTPart.class.isAssignableFrom(contextClass)) {
            return result;
        }

        try {
            WTPart part = (WTPart) ref.getObject();

            // The generic-type test runs first, so the database count is only queried for parts
            // that are not variants.
            if (part.getGenericType().equals(GenericType.VARIANT) || hasGenericVariantLink(part) > 0) {
                // check if the part is variant or part has a generic variant link
                result = UIValidationStatus.ENABLED;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = UIValidationStatus.HIDDEN;
        }

        if (logger.isDebugEnabled()) {
            logger.debug("inside GenericsOfVariantFilter result ..." + result);
        }

        return result;
    }

    /**
     * Returns the number of matching links, or 0 for configurable parts, which are never queried.
     */
    private int hasGenericVariantLink(WTPart part) throws WTException {
        int result = 0;
        BigDecimal nrows = null;

        if (!GenericHelper.isConfigurable(part)) {
            QuerySpec qs = new QuerySpec();
            qs.setAdvancedQueryEnabled(true);

            int part_idx = qs.appendClassList(WTPart.class, false);

            int gvl_idx = qs.appendClassList(GenericVariantLink.class, false);

            // Selects COUNT(*) instead of loading the links; the first column of the single row
            // holds the total, which is read below as a BigDecimal.
            qs.appendSelect(SQLFunction.newSQLFunction("COUNT", KeywordExpression.Keyword.COLUMN_WILDCARD.newKeywordExpression()), false);

            SearchCondition sc = new SearchCondition(WTPart.class, "thePersistInfo.theObjectIdentifier.id", "=", PersistenceHelper.getObjectIdentifier(part).getId());
            qs.appendWhere(sc, new int[] { part_idx });

            // Both conditions share one WHERE clause, so an explicit AND is needed between the two
            // appendWhere calls.
            qs.appendAnd();

            // Joining on branchId rather than on the object id matches links on any iteration of
            // the part's branch; for example, two such links give 2, which enables the action.
            SearchCondition join = new SearchCondition(WTPart.class, "iterationInfo.branchId", GenericVariantLink.class, "roleAObjectRef.key.branchId");
            qs.appendWhere(join, new int[] { part_idx, gvl_idx });

            QueryResult qr = PersistenceServerHelper.manager.query(qs);

            if (qr.hasMoreElements()) {
                Object[] row = (Object[]) qr.nextElement();
                nrows = (BigDecimal) row[0];
                result = nrows.intValue();
            }
        }
        return result;
    }

}
