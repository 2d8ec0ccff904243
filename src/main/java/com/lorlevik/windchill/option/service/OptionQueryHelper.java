package com.lorlevik.windchill.option.service;

import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceConstraint;
import com.lorlevik.windchill.option.model.ChoiceConstraintMaster;
import com.lorlevik.windchill.option.model.ChoiceEnable;
import com.lorlevik.windchill.option.model.ChoiceEnableMaster;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceMappingMaster;
import com.lorlevik.windchill.option.model.ChoiceRuleMaster;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionChoiceMasterLink;

import wt.fc.ObjectIdentifier;
import wt.fc.QueryKey;
import wt.query.QueryException;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.vc.VersionForeignKey;
import wt.vc.wip.WorkInProgressState;

/** Pieces of the queries over the option model. */
public final class OptionQueryHelper {

    private OptionQueryHelper() {
    }

    /**
     * Joins the Option and the Choice of the spec through the option's OptionChoiceMasterLink to
     * the choice's master, keeping the latest, checked-in (not working) option iterations.
     */
    public static QuerySpec appendOptionChoiceNavigationSpec(QuerySpec querySpec) throws QueryException {
        int option = querySpec.getFromClause().getPosition(Option.class);
        int choice = querySpec.getFromClause().getPosition(Choice.class);
        int link = querySpec.appendClassList(OptionChoiceMasterLink.class, false);
        querySpec.appendWhere(new SearchCondition(OptionChoiceMasterLink.class, "roleAObjectRef.key.id", Option.class,
                "thePersistInfo.theObjectIdentifier.id"), new int[] { link, option });
        querySpec.appendAnd();
        querySpec.appendWhere(new SearchCondition(OptionChoiceMasterLink.class, "roleBObjectRef.key.id",
                Choice.class, "masterReference.key.id"), new int[] { link, choice });
        appendLatest(querySpec, new int[] { option });
        return querySpec;
    }

    /**
     * Keeps the latest iterations of the class at the position, working copies left out (so the
     * checked-in original of a checked-out object stays).
     */
    public static void appendLatest(QuerySpec querySpec, int[] position) throws QueryException {
        Class target = querySpec.getClassAt(position[0]);
        if (!querySpec.isWhereEmpty()) {
            querySpec.appendAnd();
        }
        querySpec.appendWhere(new SearchCondition(target, "iterationInfo.latest", SearchCondition.IS_TRUE), position);
        querySpec.appendAnd();
        querySpec.appendWhere(new SearchCondition(target, "checkoutInfo.state", SearchCondition.NOT_EQUAL,
                WorkInProgressState.WORKING), position);
    }

    /** The master class of a kind of choice rule. */
    public static Class getMasterClass(Class ruleClass) {
        if (ChoiceMapping.class.isAssignableFrom(ruleClass)) {
            return ChoiceMappingMaster.class;
        }
        if (ChoiceEnable.class.isAssignableFrom(ruleClass)) {
            return ChoiceEnableMaster.class;
        }
        if (ChoiceConstraint.class.isAssignableFrom(ruleClass)) {
            return ChoiceConstraintMaster.class;
        }
        return ChoiceRuleMaster.class;
    }

    /**
     * The key of a row's object from its class name and id columns: its ObjectIdentifier, or with
     * versioned its VersionForeignKey (the id being the branch id).
     */
    public static QueryKey getQueryKey(Object classname, Object id, boolean versioned) {
        String name = classname instanceof Class ? ((Class<?>) classname).getName() : String.valueOf(classname);
        long value = ((Number) id).longValue();
        return versioned ? VersionForeignKey.newVersionForeignKey(name, value) : ObjectIdentifier.newObjectIdentifier(name, value);
    }

    /** The rule master of the class is global (not local to an option set). */
    public static SearchCondition isGlobalChoiceRuleSearchCondition(Class masterClass) {
        return new SearchCondition(masterClass, "local", SearchCondition.IS_FALSE);
    }

    /** The rule master of the class is local to an option set. */
    public static SearchCondition isLocalChoiceRuleSearchCondition(Class masterClass) {
        return new SearchCondition(masterClass, "local", SearchCondition.IS_TRUE);
    }

}
