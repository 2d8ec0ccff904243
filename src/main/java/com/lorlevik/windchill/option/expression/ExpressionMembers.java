/*
 * Resolves the member names in expression text to parameter definitions for the expression parser,
 * and maps member ids back to stored masters. A resolver from stored() starts empty and, on a
 * miss, loads the master an id stands for and caches its definition in byId. A resolver from of()
 * is filled up front with choices, their options and aliases, each indexed by id and by name or
 * number, and never reads the store. The static helpers turn a parsed tree into the ids it names,
 * an id into its master, and a master or container into latest iterations.
 */
package com.lorlevik.windchill.option.expression;

import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.ExpressionAlias;
import com.lorlevik.windchill.option.model.ExpressionAliasMaster;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionChoiceMasterLink;
import com.lorlevik.windchill.option.model.OptionDataType;
import com.lorlevik.windchill.option.model.OptionMaster;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;
import com.lorlevik.wpcfg.logic.BaseParameter;
import com.lorlevik.wpcfg.logic.ChoiceMemberDefinition;
import com.lorlevik.wpcfg.logic.Expression;
import com.lorlevik.wpcfg.logic.ExpressionMemberResolver;
import com.lorlevik.wpcfg.logic.ExpressionParameter;
import com.lorlevik.wpcfg.logic.NumericDataHelper;
import com.lorlevik.wpcfg.logic.OptionMemberDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import wt.fc.ObjectIdentifier;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.inf.container.WTContainerRef;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.util.WTException;
import wt.vc.Mastered;
import wt.vc.config.ConfigHelper;
import wt.vc.config.LatestConfigSpec;

/**
 * The members an expression can name, for the parser. Stored expression text names members by
 * id: {@code C<choice master id>}, {@code O<option master id>}, {@code A<expression alias master
 * id>}; text a user writes names them by name or by number, as the container's format says.
 */
final class ExpressionMembers implements ExpressionMemberResolver {

    /**
     * Id prefixes: an id is the prefix followed by the master's object id, so a choice master with
     * object id 1234 is C1234.
     */
    static final char CHOICE = 'C';
    static final char OPTION = 'O';
    static final char ALIAS = 'A';

    /**
     * Every member added or loaded, by id; loading fills only this map, so in a stored resolver
     * byText stays empty.
     */
    private final Map<String, BaseParameter> byId = new HashMap<String, BaseParameter>();
    /**
     * One member per name or number; when two members share a text, the first added keeps it and
     * the other is reached only by its id.
     */
    private final Map<String, BaseParameter> byText = new LinkedHashMap<String, BaseParameter>();
    private final boolean nameFormat;
    /** Ids of members not listed are read from the store. */
    private final boolean anyStored;

    private ExpressionMembers(boolean nameFormat, boolean anyStored) {
        this.nameFormat = nameFormat;
        this.anyStored = anyStored;
    }

    /**
     * Every stored choice, option and alias, by id: for stored text.
     */
    static ExpressionMembers stored() {
        // No members are added here, so every lookup goes by id and falls through to the store;
        // the name format flag has no effect.
        return new ExpressionMembers(true, true);
    }

    /**
     * The choices of the option set (of the container when there is no option set), their options
     * and the expression aliases of the container, by name or number and by id.
     */
    static ExpressionMembers of(OptionSet optionSet, WTContainerRef containerRef, boolean nameFormat) throws WTException {
        ExpressionMembers members = new ExpressionMembers(nameFormat, false);
        // Without a container the option set's own is used, so its container's aliases are still
        // found; when both are null, latest returns nothing and the resolver stays empty.
        if (containerRef == null && optionSet != null) {
            containerRef = optionSet.getContainerReference();
        }
        // An option set limits the choices to its member links; without one, every choice whose
        // latest iteration is in the container is taken, and each choice brings in its option
        // through add.
        for (ChoiceMaster master : optionSet != null ? choiceMasters(optionSet) : choiceMasters(containerRef)) {
            members.add(members.choice(master));
        }
        // Aliases always come from the container, even when an option set limits the choices.
        for (ExpressionAlias alias : latest(ExpressionAlias.class, containerRef)) {
            members.add(alias((ExpressionAliasMaster) alias.getMaster()));
        }
        return members;
    }

    @Override
    public BaseParameter resolve(String name) {
        // Name or number is tried before id, so a member whose name reads like an id, such as C12,
        // hides the member with that id.
        BaseParameter member = byText.get(name);
        if (member == null) {
            member = byId.get(name);
        }
        // Only a stored resolver reads the store; a store error is treated like an unknown member
        // and null is returned.
        if (member == null && anyStored) {
            try {
                member = load(name);
            } catch (WTException e) {
                member = null;
            }
        }
        return member;
    }

    /**
     * Makes the member unknown, by id and by name or number.
     */
    void remove(String id) {
        // The member's entry under its name or number goes too; its option, if added with it,
        // stays known.
        BaseParameter member = byId.remove(id);
        if (member != null) {
            byText.values().remove(member);
        }
    }

    /**
     * The ids this expression names, in text order, each once.
     */
    static List<String> ids(Expression expression) {
        // Walks each node before its arguments and skips repeated ids, so C1 && (C2 || C1) gives
        // [C1, C2].
        List<String> ids = new ArrayList<String>();
        collect(expression, ids);
        return ids;
    }

    private static void collect(Expression expression, List<String> ids) {
        if (expression instanceof ExpressionParameter) {
            String id = ((ExpressionParameter) expression).getDefinition().getId();
            if (id != null && !ids.contains(id)) {
                ids.add(id);
            }
        }
        for (int i = 0; i < expression.getNumArgs(); i++) {
            collect(expression.getArg(i), ids);
        }
    }

    /**
     * The master an id stands for, or null when there is none.
     */
    static Mastered master(String id) throws WTException {
        // The first character picks the master class: O42 looks for OptionMaster 42; an empty id
        // or another first character, such as X5, gives null.
        Class<?> type = id.isEmpty() ? null : id.charAt(0) == CHOICE ? ChoiceMaster.class
                : id.charAt(0) == OPTION ? OptionMaster.class : id.charAt(0) == ALIAS ? ExpressionAliasMaster.class : null;
        if (type == null) {
            return null;
        }
        long key;
        try {
            // The rest must be a number: Cabc, or a bare C, gives null rather than an exception.
            key = Long.parseLong(id.substring(1));
        } catch (NumberFormatException e) {
            return null;
        }
        Persistable object;
        try {
            // A master that cannot be read gives null.
            object = PersistenceHelper.manager.refresh(ObjectIdentifier.newObjectIdentifier(type, key));
        } catch (WTException e) {
            return null;
        }
        return type.isInstance(object) ? (Mastered) object : null;
    }

    static String id(char kind, Persistable master) {
        // The inverse of master: kind C and a master with object id 1234 give C1234.
        return kind + String.valueOf(PersistenceHelper.getObjectIdentifier(master).getId());
    }

    /**
     * The latest iteration of the master, null when it has none.
     */
    static Persistable latest(Mastered master) throws WTException {
        QueryResult result = ConfigHelper.service.filteredIterationsOf(master, new LatestConfigSpec());
        return result.hasMoreElements() ? (Persistable) result.nextElement() : null;
    }

    /**
     * The latest iterations of the class in the container.
     */
    @SuppressWarnings("unchecked")
    static <T> List<T> latest(Class<T> type, WTContainerRef containerRef) throws WTException {
        List<T> objects = new ArrayList<T>();
        if (containerRef == null) {
            return objects;
        }
        QuerySpec spec = new QuerySpec(type);
        // Matches the container's key id; the index array points the condition at the one class in
        // the query.
        spec.appendWhere(new SearchCondition(type, "containerReference.key.id", SearchCondition.EQUAL,
                containerRef.getKey().getId()), new int[] { 0 });
        QueryResult result = ConfigHelper.service.queryIterations(spec, new LatestConfigSpec());
        while (result.hasMoreElements()) {
            Object row = result.nextElement();
            // A row may come as an array of selected objects; its first element is the iteration.
            objects.add((T) (row instanceof Object[] ? ((Object[]) row)[0] : row));
        }
        return objects;
    }

    private static Collection<ChoiceMaster> choiceMasters(OptionSet optionSet) throws WTException {
        List<ChoiceMaster> masters = new ArrayList<ChoiceMaster>();
        // Follows the option set's member links to the choice masters they lead to.
        QueryResult result = PersistenceHelper.manager.navigate(optionSet, OptionSetMemberLink.CHOICE_MASTER_ROLE,
                OptionSetMemberLink.class, true);
        while (result.hasMoreElements()) {
            masters.add((ChoiceMaster) result.nextElement());
        }
        return masters;
    }

    private static Collection<ChoiceMaster> choiceMasters(WTContainerRef containerRef) throws WTException {
        List<ChoiceMaster> masters = new ArrayList<ChoiceMaster>();
        for (Choice choice : latest(Choice.class, containerRef)) {
            masters.add((ChoiceMaster) choice.getMaster());
        }
        return masters;
    }

    private void add(BaseParameter member) {
        byId.put(member.getId(), member);
        String text = nameFormat ? member.getName() : member.getNumber();
        // A member with no name, or no number in number format, is reachable only by id.
        if (text != null && !byText.containsKey(text)) {
            byText.put(text, member);
        }
        // A choice's option is added once, on the first choice that names it, so options also
        // resolve by name or number.
        if (member instanceof ChoiceMemberDefinition && ((ChoiceMemberDefinition) member).getOption() != null
                && !byId.containsKey(((ChoiceMemberDefinition) member).getOption().getId())) {
            add(((ChoiceMemberDefinition) member).getOption());
        }
    }

    private BaseParameter load(String id) throws WTException {
        Mastered master = master(id);
        // An id that names no master, or a master of another kind, gives null and nothing is
        // cached.
        BaseParameter member = master instanceof ChoiceMaster ? choice((ChoiceMaster) master)
                : master instanceof OptionMaster ? option((OptionMaster) master)
                : master instanceof ExpressionAliasMaster ? alias((ExpressionAliasMaster) master) : null;
        if (member != null) {
            // Cached under the requested id only, so later lookups of it skip the store; loaded
            // members never enter byText.
            byId.put(id, member);
        }
        return member;
    }

    private ChoiceMemberDefinition choice(ChoiceMaster master) throws WTException {
        // The choice's options are found through the option-choice links, reduced to latest
        // iterations; only the first is used, and a choice with none gets no option.
        QueryResult options = new LatestConfigSpec().process(PersistenceHelper.manager.navigate(master,
                OptionChoiceMasterLink.THE_OPTION_ROLE, OptionChoiceMasterLink.class, true));
        OptionMemberDefinition option = null;
        if (options.hasMoreElements()) {
            OptionMaster optionMaster = (OptionMaster) ((Option) options.nextElement()).getMaster();
            BaseParameter known = byId.get(id(OPTION, optionMaster));
            // An option already known is reused, so the choices of one option share one
            // definition.
            option = known instanceof OptionMemberDefinition ? (OptionMemberDefinition) known : option(optionMaster);
        }
        return new ChoiceMemberDefinition(id(CHOICE, master), master.getNumber(), master.getName(),
                dataType(master.getOptionDataType()), master.getDataValue(), option);
    }

    private static OptionMemberDefinition option(OptionMaster master) {
        return new OptionMemberDefinition(id(OPTION, master), master.getNumber(), master.getName(),
                dataType(master.getOptionDataType()));
    }

    private static BaseParameter alias(ExpressionAliasMaster master) {
        return new BaseParameter(id(ALIAS, master), master.getNumber(), master.getName());
    }

    private static String dataType(OptionDataType type) {
        // Anything but NUMERIC, null included, counts as string data.
        return OptionDataType.NUMERIC.equals(type) ? NumericDataHelper.NUMERIC : NumericDataHelper.STRING;
    }
}
