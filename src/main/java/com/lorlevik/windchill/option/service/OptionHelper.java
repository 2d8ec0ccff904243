package com.lorlevik.windchill.option.service;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import com.lorlevik.core.meta.common.TypeIdentifier;
import com.lorlevik.core.meta.common.TypeIdentifierHelper;
import com.lorlevik.windchill.option.expression.IndependentAssignedExpressionLink;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.ATORuleConfigSpec;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.IndependentAssignedExpression;
import com.lorlevik.windchill.option.model.Option;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.filter.NavigationCriteria;
import wt.inf.container.WTContained;
import wt.inf.container.WTContainerRef;
import wt.log4j.LogR;
import wt.option.ChoiceMappable;
import wt.option.Expressionable;
import wt.option.IndependentExpressionAssignable;
import wt.query.OrderBy;
import wt.query.ClassAttribute;
import wt.query.QuerySpec;
import wt.services.ServiceFactory;
import wt.type.TypedUtility;
import wt.util.WTException;
import wt.vc.Mastered;
import wt.vc.VersionControlHelper;

/** The options service and helpers around it. */
public final class OptionHelper {

    public static final OptionService service = ServiceFactory.getService(OptionService.class);

    private static final Logger logger = LogR.getLogger(OptionHelper.class.getName());

    /** The option filters of the users' sessions, by navigation criteria, client address, session and application. */
    private static final Map<String, ATONavigationFilter> FILTERS = new HashMap<>();

    private OptionHelper() {
    }

    /** The option spec of a choice query that groups the choices by option, ordered by option name. */
    public static QuerySpec getLightweightChoiceOptionSpec() throws WTException {
        return getLightweightChoiceOptionSpec(true);
    }

    /**
     * The option spec of a choice query (OptionService.getChoicesSpec) whose rows
     * {Option, Choice[, OptionSetMemberLink]} {@link #processChoiceOptionResult} groups by option;
     * ordered by option and choice name when asked.
     */
    public static QuerySpec getLightweightChoiceOptionSpec(boolean orderByName) throws WTException {
        QuerySpec spec = new QuerySpec();
        int option = spec.appendClassList(Option.class, true);
        if (orderByName) {
            spec.appendOrderBy(new OrderBy(new ClassAttribute(Option.class, "master>name"), false), new int[] { option });
        }
        return spec;
    }

    /** The choices of the rows grouped by their option, in row order: Option to List of Choice. */
    public static Map<Object, List> processChoiceOptionResult(QueryResult result) {
        Map<Object, List> choicesByOption = new LinkedHashMap<>();
        while (result.hasMoreElements()) {
            Object option = null;
            Object choice = null;
            for (Object cell : (Object[]) result.nextElement()) {
                if (cell instanceof Option) {
                    option = cell;
                } else if (cell instanceof Choice) {
                    choice = cell;
                }
            }
            if (option != null) {
                List choices = choicesByOption.computeIfAbsent(option, k -> new ArrayList<>());
                if (choice != null && !choices.contains(choice)) {
                    choices.add(choice);
                }
            }
        }
        return choicesByOption;
    }

    /**
     * The choice type that goes with an option type: the same type name with the Choice class in
     * place of the Option class (the Choice type for none).
     */
    public static TypeIdentifier getSynchorinzedChoiceTypeIdentifier(TypeIdentifier optionType) throws WTException {
        String choiceType = TypedUtility.getTypeIdentifier(Choice.class).getTypename();
        if (optionType == null) {
            return TypeIdentifierHelper.getTypeIdentifier(choiceType);
        }
        String optionBase = TypedUtility.getTypeIdentifier(Option.class).getTypename();
        String name = optionType.getTypename();
        return TypeIdentifierHelper.getTypeIdentifier(name.startsWith(optionBase) ? choiceType + name.substring(optionBase.length())
                : name);
    }

    /** Logs at debug level the time since the start, with the message. */
    public static void logTime(long start, String message) {
        if (logger.isDebugEnabled()) {
            logger.debug(message + " took " + (System.currentTimeMillis() - start) + " ms");
        }
    }

    /** Logs at trace level the time since the start, with the message. */
    public static void timer(long start, String message) {
        if (logger.isTraceEnabled()) {
            logger.trace(message + " took " + (System.currentTimeMillis() - start) + " ms");
        }
    }

    /**
     * The option filter a user works on in a session: the one of the stored navigation criteria
     * (given by its reference string) the first time, then the same filter object for the same
     * criteria, client address, session and application; null when the criteria have none.
     */
    public static synchronized ATONavigationFilter getATONavigationFilter(String navigationCriteria, String remoteAddr,
            String sessionId, String appName) throws WTException {
        String key = navigationCriteria + "|" + remoteAddr + "|" + sessionId + "|" + appName;
        ATONavigationFilter filter = FILTERS.get(key);
        if (filter == null) {
            WTReference ref = new ReferenceFactory().getReference(navigationCriteria);
            Persistable criteria = ref == null ? null : ref.getObject();
            if (criteria instanceof NavigationCriteria) {
                List<ATONavigationFilter> filters = ((NavigationCriteria) criteria).getFiltersByClass(ATONavigationFilter.class);
                filter = filters.isEmpty() ? null : filters.get(0);
            }
            if (filter != null) {
                FILTERS.put(key, filter);
            }
        }
        return filter;
    }

    /** The rule config specs of the filter; the latest active iterations when it has none. */
    public static List<ATORuleConfigSpec> getATORuleConfigSpecs(ATONavigationFilter filter) throws WTException {
        List<ATORuleConfigSpec> specs = filter == null ? null : filter.getConfigSpecs();
        if (specs == null || specs.isEmpty()) {
            ATORuleConfigSpec latest = ATORuleConfigSpec.newATORuleConfigSpec();
            latest.setLatestActive(true);
            specs = new ArrayList<>();
            specs.add(latest);
        }
        return specs;
    }

    /** See {@link #getOptionAssignmentTypeFor(WTReference, WTContainerRef, boolean)}, in the object's container. */
    public static OptionsPreferenceHelper.OptionAssignmentType getOptionAssignmentTypeFor(WTReference object,
            boolean fromAssignment) throws WTException {
        return getOptionAssignmentTypeFor(object, null, fromAssignment);
    }

    /**
     * How optionality is assigned to the object: with fromAssignment, as it is assigned already
     * (chosen choices, else an expression); else, and when nothing is assigned, the preference of
     * the container (the object's own when none is given).
     */
    public static OptionsPreferenceHelper.OptionAssignmentType getOptionAssignmentTypeFor(WTReference object,
            WTContainerRef container, boolean fromAssignment) throws WTException {
        Persistable persistable = object.getObject();
        if (fromAssignment) {
            if (persistable instanceof ChoiceMappable && service.hasAssignedChoices((ChoiceMappable) persistable)) {
                return OptionsPreferenceHelper.OptionAssignmentType.CHOICEASSIGNMENT;
            }
            if (persistable instanceof Expressionable && ((Expressionable) persistable).getExpressionData() != null) {
                return OptionsPreferenceHelper.OptionAssignmentType.EXPRESSIONASSIGNMENT;
            }
        }
        if (container == null && persistable instanceof WTContained) {
            container = ((WTContained) persistable).getContainerReference();
        }
        return OptionsPreferenceHelper.getOptionAssignmentTypePreference(container);
    }

    /** Whether expressions are assigned as independent objects (property independentAssignedExpressions); false by default. */
    public static boolean isIndAssignedExp() {
        return Boolean.parseBoolean(OptionsPreferenceHelper.value("independentAssignedExpressions", "false"));
    }

    /** Whether an expression is assigned to the object as an independent object. */
    public static boolean isIndAssignedExp(Persistable object) {
        return isIndAssignedExp() && object instanceof IndependentExpressionAssignable;
    }

    /** Whether parts of the container can be made configurable (property enableConfigurableParts); true by default. */
    public static boolean isEnableConfigurableParts(WTReference container) {
        return Boolean.parseBoolean(OptionsPreferenceHelper.value("enableConfigurableParts", "true"));
    }

    /** Whether the latest iteration of an independent assigned expression assigned to the object is a basic one. */
    public static boolean hasIndependentBasicExpressionsAssigned(WTReference object) throws WTException {
        for (Enumeration e = PersistenceHelper.manager.navigate(object.getObject(),
                IndependentAssignedExpressionLink.EXPRESSION_MASTER_ROLE, IndependentAssignedExpressionLink.class, true); e
                .hasMoreElements();) {
            Enumeration versions = VersionControlHelper.service.allVersionsOf((Mastered) e.nextElement());
            if (versions.hasMoreElements() && ((IndependentAssignedExpression) versions.nextElement()).isBasicExpression()) {
                return true;
            }
        }
        return false;
    }

    /** Whether choices are mapped to the object. */
    public static boolean hasChoicesAssigned(WTReference object) throws WTException {
        Persistable persistable = object.getObject();
        return persistable instanceof ChoiceMappable && service.hasAssignedChoices((ChoiceMappable) persistable);
    }
}
