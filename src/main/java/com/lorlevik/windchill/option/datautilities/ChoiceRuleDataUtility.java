/*
 * Supplies table cell content for choice rules: a readable rule definition, a localized rule type,
 * and a status cell showing a membership action together with a hidden field carrying it.
 * setModelData runs first for the whole table and, for the definition column, prefetches data in
 * bulk into choiceRuleDataMap: conditional-rule infos from one service call, and, for constraints,
 * enables and mappings, rows from joined queries over rule, choice, option and master tables.
 * getDataValue then reads that cache row by row through getRuleDefinition, turning cached rows
 * into a grouped display string. A non-conditional rule therefore gets an empty definition unless
 * setModelData cached data for it.
 */
package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.rendering.guicomponents.GUIComponentArray;
import com.lorlevik.core.components.rendering.guicomponents.Label;
import com.lorlevik.core.components.rendering.guicomponents.TextBox;
import com.lorlevik.core.components.rendering.guicomponents.TextDisplayComponent;
import com.lorlevik.windchill.option.expression.LogicalExpressionInfo;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceConstraint;
import com.lorlevik.windchill.option.model.ChoiceEnable;
import com.lorlevik.windchill.option.model.ChoiceMappableChoiceLink;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionChoiceMasterLink;
import com.lorlevik.windchill.option.model.OptionMaster;
import com.lorlevik.windchill.option.mvc.datautilities.AbstractDataUtility2;
import com.lorlevik.windchill.option.optionResource;
import com.lorlevik.windchill.option.rule.ConditionalRuleHelper;
import com.lorlevik.windchill.option.server.ChoiceRuleInfo;
import com.lorlevik.windchill.option.server.ChoiceRuleMembershipAction;
import com.lorlevik.windchill.option.server.ConditionalRuleInfo;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.InfoUtility;
import com.lorlevik.windchill.option.service.OptionQueryHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

import wt.fc.ObjectIdentifier;
import wt.fc.ObjectSetVector;
import wt.fc.PersistenceHelper;
import wt.fc.PersistenceServerHelper;
import wt.fc.QueryResult;
import wt.fc.collections.WTCollection;
import wt.fc.collections.WTHashSet;
import wt.fc.collections.WTSet;
import wt.inf.container.WTContainerRef;
import wt.log4j.LogR;
import wt.pds.StatementSpec;
import wt.query.ConstantExpression;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.util.WTPropertyVetoException;

public class ChoiceRuleDataUtility extends AbstractDataUtility2
{

    public static final String RULE_KEY = "RULE_KEY";
    
    private static final Logger logger = LogR.getLogger(ChoiceRuleDataUtility.class.getName());
    /**
     * Resource bundle class name passed to WTMessage for every localized label and status text in
     * this class.
     */
    private static final String RESOURCE = optionResource.class.getName();
    
    /**
     * Cache of rule definition data, keyed by the rule's object identifier.
     */
    private Map<ObjectIdentifier, Object> choiceRuleDataMap = new HashMap<ObjectIdentifier, Object>();

    /**
     * Maps each of the three column ids handled here to its resource key in the session locale;
     * any other id gets null, because the superclass label is not consulted.
     */
    public String getLabel(String id, ModelContext mc) throws WTException
    {
    	String label = null;
		if ("atoRuleDefinition".equals(id)) {
			label = WTMessage.getLocalizedMessage(RESOURCE, "RULE_DEFINITION", null, SessionHelper.getLocale());
		}else if ("atoRuleType".equals(id)) {
			label = WTMessage.getLocalizedMessage(RESOURCE, "RULE_TYPE", null, SessionHelper.getLocale());
		}else if ("choiceRuleStatus".equals(id)) {
			label = WTMessage.getLocalizedMessage(RESOURCE, "STATUS_LABEL", null, SessionHelper.getLocale());
		}
		
        return label;
    }

    /**
     * Returns null for any row object that is neither a ChoiceRuleInfo nor a ChoiceRule. For the
     * three handled ids it builds the cell value itself, and other ids go to the superclass. Any
     * exception, including a WTException, is printed and rethrown wrapped in a new WTException.
     */
    public Object getDataValue(String id, Object obj, ModelContext mc) throws WTException
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("ENTER -> ChoiceRuleDataUtility.getDataValue");
            logger.debug("component_id = " + id);
        }

        if (!(obj instanceof ChoiceRuleInfo) &&
            !(obj instanceof ChoiceRule))
        {
            return null;
        }
        
        Object object = null;
        try
        {
            if ("atoRuleDefinition".equals(id))
            {
            	// The container ref from the command bean is handed to getRuleDefinition, which
            	// stamps it on conditional expressions before rendering them; the result is shown
            	// as plain text with hyperlink creation turned off.
            	TextDisplayComponent tdisplay= new TextDisplayComponent("");
            	tdisplay.setValue(getRuleDefinition(obj, mc.getNmCommandBean().getContainerRef()));
            	tdisplay.setCreateHyperlinks(false);
            	object = tdisplay;
            }
            else if("choiceRuleStatus".equals(id))
            {
                // Only ChoiceRuleInfo carries a membership action, so for a bare ChoiceRule this
                // column's value stays null.
                if (obj instanceof ChoiceRuleInfo)
                {
                    ChoiceRuleInfo crInfo = (ChoiceRuleInfo)obj;
                    ChoiceRuleMembershipAction action = crInfo.getMembershipAction();
                    GUIComponentArray guiArray = new GUIComponentArray();

                    String message = null;
                    // Each action constant selects its resource key; for example, UPDATE is shown
                    // as the localized text stored under UPDATE_ACTION_LABEL.
                    switch (action)
                    {
                    case ADD:
                        message = "ADD_ACTION_LABEL";
                        break;
                    case UPDATE:
                        message = "UPDATE_ACTION_LABEL";
                        break;
                    case REMOVE:
                        message = "REMOVE_ACTION_LABEL";
                        break;
                    default:
                        break;
                    }
                    String actionString = WTMessage.getLocalizedMessage(RESOURCE, message, null, SessionHelper.getLocale());
                    Label actionDisplay = new Label(actionString);
                    guiArray.addGUIComponent(actionDisplay);
                    
                    // Hidden field carrying the membership action for this rule
                    String ruleKey = crInfo.getChoiceRule().getNumber()+"_choicerule";
                    // The hidden box's id and name are the rule number plus "_choicerule", so
                    // number 0000123 gives 0000123_choicerule, and its value is the enum constant
                    // name, such as ADD. The box is disabled and hidden, but setRenderWhileHidden
                    // keeps it in the rendered output.
                    TextBox rAction = new TextBox();
                    rAction.setId(ruleKey);
                    rAction.setName(ruleKey);
                    rAction.setEnabled(false);
                    rAction.setHidden(true);
                    rAction.setValue(action.toString());
                    rAction.setRenderWhileHidden(true);
                    guiArray.addGUIComponent(rAction);
                    object = guiArray;
                }
            }
            else if("atoRuleType".equals(id))
			{
				ChoiceRule choiceRule = null;
				if (obj instanceof ChoiceRule) {
					choiceRule = (ChoiceRule) obj;
				} else {
					ChoiceRuleInfo crInfo = (ChoiceRuleInfo) obj;
					choiceRule = crInfo.getChoiceRule();
				}
				// Both row types resolve to the underlying ChoiceRule, and its rule type is shown
				// through its display text in the model context's locale.
				String ruleType = choiceRule.getRuleType().getDisplay(mc.getLocale());
				object = ruleType;
			}
			else
			{
                object = super.getDataValue(id, obj, mc);
            }
        }
        catch (Exception ex)
        {
        	ex.printStackTrace();
            throw new WTException(ex);
        }
        
        if (logger.isDebugEnabled())
        {
            logger.debug("EXIT -> ChoiceMappingDataUtility.getDataValue");
        }

        return object;
    }

    /**
     * Conditional infos are rendered directly from their expression and action members; every
     * other rule is looked up in choiceRuleDataMap by its object identifier. A cached
     * ChoiceRuleInfo supplies its stored definition, while a cached row list is wrapped into a
     * QueryResult and grouped into a display string. A missing entry leaves the empty string.
     */
    private String getRuleDefinition(Object rule, WTContainerRef ref) throws WTException {
        String definition = "";
        if (rule instanceof ConditionalRuleInfo) {
            LogicalExpressionInfo expressionInfo = ((ConditionalRuleInfo) rule).getExpressionInfo();
            // The expression info is given the current container reference before rendering
            // whenever it holds a different reference object.
            if (expressionInfo.getContainerRef() != ref) {
                expressionInfo.setContainerRef(ref);
            }
            definition = ConditionalRuleHelper.getConditionalRuleDisplayString(expressionInfo,
                                ((ConditionalRuleInfo) rule).getRuleActionMembers(), SessionHelper.getLocale());
        } else {
            // -> Check to avoid duplicate calculations, check in the map...
            ObjectIdentifier ruleKey = PersistenceHelper.getObjectIdentifier(getChoiceRule(rule));
            Object ruleData = choiceRuleDataMap.get(ruleKey);
            if (ruleData instanceof ChoiceRuleInfo) {
                definition = ((ChoiceRuleInfo) ruleData).getChoiceRuleDefinition();
            } else if (ruleData instanceof List) {
                // -> Build the definition from the cached query rows
                List<Object[]> queryData = (List<Object[]>) ruleData;
                QueryResult queryResult = getQueryResult(queryData);
                return InfoUtility.getGroupedChoiceCollectionDisplayString(ruleKey, queryResult, ref);
            }
        }

        return definition;
    }

    /**
     * Returns null for objects of any other type, which getChoiceRules relies on to drop them.
     */
    private ChoiceRule getChoiceRule(Object rule) {
        ChoiceRule choiceRule = null;
        if (rule instanceof ChoiceRuleInfo) {
           choiceRule = ((ChoiceRuleInfo)rule).getChoiceRule();
        } else if (rule instanceof ChoiceRule) {
            choiceRule = (ChoiceRule) rule;
        }
        return choiceRule;
    }

    /**
     * Copies the cached rows into a Vector so they can be wrapped in an ObjectSetVector and
     * consumed as an ordinary QueryResult, one Object[] row per element; the list must not be
     * null.
     */
    private QueryResult getQueryResult(List<Object[]> queryData) {
        Vector vector = new Vector(queryData.size());
        vector.addAll(queryData);
        return new QueryResult(new ObjectSetVector(vector));
    }
    
    /**
     * Returns the cached rows for a non-conditional rule. It depends on setModelData for the
     * definition column having already cached rows under this rule's identifier, because a missing
     * entry reaches getQueryResult as null.
     */
    public QueryResult getChoiceDataForNonConditionalRule(WTContainerRef container, ChoiceRule rule) throws WTException {
        ObjectIdentifier ruleKey = PersistenceHelper.getObjectIdentifier(rule);
        List<Object[]> queryData = (List<Object[]>) choiceRuleDataMap.get(ruleKey);
        return getQueryResult(queryData);
    }
    
    public void setModelData(String id, List objects, ModelContext mc) throws WTException
    {
        // The superclass runs first; an empty list then ends the method, and only the
        // atoRuleDefinition column triggers the bulk prefetch.
        super.setModelData(id, objects, mc);

        if (objects.isEmpty())
        {
            logger.debug("empty object list");
            return;
        }

        if ("atoRuleDefinition".equals(id))
        {
            // getChoiceRules gathers the distinct rules of the non-conditional rows; the set is
            // then split by class so each rule kind is fetched in one batch.
            WTSet choiceRuleSet = getChoiceRules(objects);
            // -> conditional rules
            WTCollection choiceRuleColl = choiceRuleSet.subCollection(ChoiceRule.class, false);
            // Entries picked by subCollection(ChoiceRule.class, false) are resolved through one
            // service call into ConditionalRuleInfo objects, each cached under its own rule's
            // identifier.
            if (!choiceRuleColl.isEmpty())
            {
                Collection<ConditionalRuleInfo> condInfos = OptionsClientHelper.service.getConditionalRuleInfos(choiceRuleColl);
                for (ConditionalRuleInfo condInfo : condInfos)
                {
                    choiceRuleDataMap.put(PersistenceHelper.getObjectIdentifier(condInfo.getChoiceRule()), condInfo);
                }
            }

            // -> choice constraint
            choiceRuleColl = choiceRuleSet.subCollection(ChoiceConstraint.class, true);
            if (!choiceRuleColl.isEmpty())
            {
                // Constraints use only the target query (bidirect false), so their cached rows
                // describe just the choices reached through the rule's ChoiceMappableChoiceLink.
                Map<ObjectIdentifier, List<Object[]>> choiceConsMap = getNonConditionalRuleData(choiceRuleColl, ChoiceConstraint.class, false);
                choiceRuleDataMap.putAll(choiceConsMap);
            }

            // -> choice enable
            choiceRuleColl = choiceRuleSet.subCollection(ChoiceEnable.class, true);
            if (!choiceRuleColl.isEmpty())
            {
                // Enables and mappings also merge in the source-choice rows, so each cached list
                // holds TARGET rows followed by SOURCE rows.
                Map<ObjectIdentifier, List<Object[]>> enableMap = getNonConditionalRuleData(choiceRuleColl, ChoiceEnable.class, true);
                choiceRuleDataMap.putAll(enableMap);
            }

            // -> choice mapping
            choiceRuleColl = choiceRuleSet.subCollection(ChoiceMapping.class, true);
            if (!choiceRuleColl.isEmpty())
            {
                Map<ObjectIdentifier, List<Object[]>> mappingMap = getNonConditionalRuleData(choiceRuleColl, ChoiceMapping.class, true);
                choiceRuleDataMap.putAll(mappingMap);
            }
        }
    }

    /**
     * Runs the target query for all given rule ids at once and groups its rows by rule. With
     * bidirect set, it also runs the source query and appends those rows to the same rule's list,
     * creating a list for a rule that had no target rows. For example, a rule with two target rows
     * and one source row ends with a three-row list, targets first.
     */
    private Map<ObjectIdentifier, List<Object[]>> getNonConditionalRuleData(WTCollection choiceRuleColl,
                                                                            Class<? extends ChoiceRule> ruleClass, boolean bidirect) throws WTException {
        StatementSpec query = getTargetsChoiceOptionSpec(ruleClass, choiceRuleColl.toIdArray());
        Map<ObjectIdentifier, List<Object[]>> dataMap = getRuleDataMap(query);
        
        if (bidirect) {
            StatementSpec bidirectQuery = getSourceChoiceOptionSpec(ruleClass, choiceRuleColl.toIdArray());
            Map<ObjectIdentifier, List<Object[]>> bidirectDataMap = getRuleDataMap(bidirectQuery);
            Set<Map.Entry<ObjectIdentifier, List<Object[]>>> entries = bidirectDataMap.entrySet();
            Iterator<Map.Entry<ObjectIdentifier, List<Object[]>>> it = entries.iterator();
            while (it.hasNext()) {
                Map.Entry<ObjectIdentifier, List<Object[]>> entry = it.next();
                List<Object[]> dataMapList = dataMap.get(entry.getKey());
                if (dataMapList == null) {
                    dataMapList = new ArrayList<Object[]>();
                    dataMap.put(entry.getKey(), dataMapList);
                }
                dataMapList.addAll(entry.getValue());
            }
        }
        return dataMap;
    }

    /**
     * Each row holds the six selected columns in the order both specs append them: the TARGET or
     * SOURCE constant, choice master name, option master name, choice master number, rule class
     * name and rule id. Columns 4 and 5 build the grouping key, so both specs must keep the rule
     * class name and id in those positions. Rows keep query order within each rule's list.
     */
    private Map<ObjectIdentifier, List<Object[]>> getRuleDataMap(StatementSpec query) throws WTException {
        QueryResult result = PersistenceServerHelper.manager.query(query);
        Map<ObjectIdentifier, List<Object[]>> dataMap = new HashMap<ObjectIdentifier, List<Object[]>>();
        while (result.hasMoreElements()) {
            Object[] data = (Object[]) result.nextElement();
            ObjectIdentifier map_key = (ObjectIdentifier) OptionQueryHelper.getQueryKey(data[4], data[5], false);
            List<Object[]> mapValue;
            if (dataMap.get(map_key) != null) {
                mapValue = dataMap.get(map_key);
            } else {
                mapValue = new ArrayList<Object[]>();
            }
            mapValue.add(data);
            dataMap.put(map_key, mapValue);
        }
        return dataMap;
    }
    
    /**
     * ConditionalRuleInfo rows are skipped because getRuleDefinition renders them from their own
     * expression, and objects without a ChoiceRule are dropped. The hash set keeps one entry per
     * rule even when several rows share it.
     */
    private WTSet getChoiceRules(List objects) {
        WTSet choiceRuleSet = new WTHashSet(objects.size());
        for (Object object : objects) {
            if (!(object instanceof ConditionalRuleInfo) && getChoiceRule(object) != null) {
                choiceRuleSet.add(getChoiceRule(object));
            }
        }
        return choiceRuleSet;
    }
    
    /**
     * Builds a distinct query that follows each rule to its master, from there to the source
     * choice by branch id, then through OptionChoiceMasterLink to the option and its master. The
     * classes are added as non-selectable, so only the appended columns come back as SOURCE rows.
     */
    private static StatementSpec getSourceChoiceOptionSpec(Class ruleClass, long[] ruleIds) throws WTException {
        QuerySpec query = new QuerySpec();
        
        //from rule
        int classPosRule = query.addClassList(ruleClass, false);

        // invoke query.setDistinct(true), including VALIDATION:
        try {
            // setDistinct can throw WTPropertyVetoException, which is rethrown as WTException to
            // fit the method's signature; distinct collapses repeated rows produced by the joins.
            query.setDistinct(true);
        } catch (WTPropertyVetoException e) {
            throw new WTException(e);
        }
        //for source choice
        Class sourceMaster = OptionQueryHelper.getMasterClass(ruleClass);
        int classPosSrcMaster = query.addClassList(sourceMaster, false);
        int classPosSrcChoice = query.addClassList(Choice.class, false);
        int classPosSrcChceMstr = query.addClassList(ChoiceMaster.class, false);
        //for choice option
        int classPosLink = query.addClassList(OptionChoiceMasterLink.class, false);
        int classPosOption = query.addClassList(Option.class, false);
        int classPosOptionMstr = query.addClassList(OptionMaster.class, false);
        
        // Select order matters: getRuleDataMap reads the rule class name and id at positions 4 and
        // 5, and the constant at position 0 marks these rows as SOURCE.
        query.appendSelect(ConstantExpression.newExpression("SOURCE"), false);
        query.appendSelectAttribute("name", classPosSrcChceMstr, false);
        query.appendSelectAttribute("name", classPosOptionMstr, false);
        query.appendSelectAttribute("number", classPosSrcChceMstr, false);
        query.appendSelectAttribute("thePersistInfo.theObjectIdentifier.classname", classPosRule, false);
        query.appendSelectAttribute("thePersistInfo.theObjectIdentifier.id", classPosRule, false);

        query.appendWhere(new SearchCondition(ruleClass, "masterReference.key.id", sourceMaster,
                "thePersistInfo.theObjectIdentifier.id"), new int[] { classPosRule, classPosSrcMaster });
        query.appendAnd();
        query.appendWhere(new SearchCondition(Choice.class, "iterationInfo.branchId", sourceMaster,
                "sourceChoiceReference.key.branchId"), new int[] { classPosSrcChoice, classPosSrcMaster });
        query.appendAnd();
        query.appendWhere(new SearchCondition(Choice.class, "masterReference.key.id", OptionChoiceMasterLink.class,
                "roleBObjectRef.key.id"), new int[] { classPosSrcChoice, classPosLink });
        query.appendAnd();
        // Restricts the rules to the ids of the current batch, so one query covers every rule of
        // this class in the table.
        query.appendWhere(new SearchCondition(ruleClass, "thePersistInfo.theObjectIdentifier.id", ruleIds), new int[] { classPosRule });
        query.appendAnd();
        query.appendWhere(
                new SearchCondition(OptionChoiceMasterLink.class, "roleAObjectRef.key.id", Option.class, "thePersistInfo.theObjectIdentifier.id"),
                new int[] { classPosLink, classPosOption });
        query.appendAnd();
        query.appendWhere(new SearchCondition(Option.class, "masterReference.key.id", OptionMaster.class, "thePersistInfo.theObjectIdentifier.id"),
                new int[] { classPosOption, classPosOptionMstr });
        
        // -> added constraint for same source choice master and choice opt link's role-B
        query.appendAnd();
        // Joining Choice to ChoiceMaster supplies the name and number selected from the source
        // choice master.
        query.appendWhere(
                new SearchCondition(Choice.class, "masterReference.key.id", ChoiceMaster.class, "thePersistInfo.theObjectIdentifier.id"),
                new int[] { classPosSrcChoice, classPosSrcChceMstr });
        
        return query;
    }
    
    /**
     * query for choice option links to target choices (this is for displaying reference name and number)
     * @param ruleClass
     * @param ruleIds
     */
    private static StatementSpec getTargetsChoiceOptionSpec(Class ruleClass, long[] ruleIds) throws WTException {
        QuerySpec query = new QuerySpec();

        //from rule
        int classPosRule = query.addClassList(ruleClass, false);
        // ChoiceMappableChoiceLink connects the rule (role A) to each target choice master (role
        // B), and that master is then joined through OptionChoiceMasterLink to its option and
        // option master.
        int classPosChoiceMap = query.addClassList(ChoiceMappableChoiceLink.class, false);
        
        //for target choice
        int classPosTopChoiceOptLink = query.addClassList(OptionChoiceMasterLink.class, false);
        //for child choice
        int classPosChceMstr = query.addClassList(ChoiceMaster.class, false);
        //for child choice master and option
        int classPosOption = query.addClassList(Option.class, false);
        int classPosMaster = query.addClassList(OptionMaster.class, false);
        
        // invoke query.setDistinct(true), including VALIDATION:
        try {
            query.setDistinct(true);
        } catch (WTPropertyVetoException e) {
            throw new WTException(e);
        }

        // Same six-column layout as the source query, with TARGET at position 0, so rows from both
        // queries can share one cached list per rule.
        query.appendSelect(ConstantExpression.newExpression("TARGET"), false);
        query.appendSelectAttribute("name", classPosChceMstr, false);
        query.appendSelectAttribute("name", classPosMaster, false);
        query.appendSelectAttribute("number", classPosChceMstr, false);
        query.appendSelectAttribute("thePersistInfo.theObjectIdentifier.classname", classPosRule, false);
        query.appendSelectAttribute("thePersistInfo.theObjectIdentifier.id", classPosRule, false);
        
        query.appendWhere(new SearchCondition(ruleClass, "thePersistInfo.theObjectIdentifier.id", ChoiceMappableChoiceLink.class,
                "roleAObjectRef.key.id"), new int[] { classPosRule, classPosChoiceMap });
        query.appendAnd();
        query.appendWhere(new SearchCondition(ChoiceMaster.class, "thePersistInfo.theObjectIdentifier.id", ChoiceMappableChoiceLink.class,
                "roleBObjectRef.key.id"), new int[] { classPosChceMstr, classPosChoiceMap });
        query.appendAnd();
        query.appendWhere(new SearchCondition(ChoiceMaster.class, "thePersistInfo.theObjectIdentifier.id", OptionChoiceMasterLink.class,
                "roleBObjectRef.key.id"), new int[] { classPosChceMstr, classPosTopChoiceOptLink });
        query.appendAnd();
        // Limits the query to the batch's rule ids, so one round trip serves all rules of this
        // class.
        query.appendWhere(new SearchCondition(ruleClass, "thePersistInfo.theObjectIdentifier.id", ruleIds), new int[] { classPosRule });
        query.appendAnd();
        query.appendWhere(new SearchCondition(Option.class, "thePersistInfo.theObjectIdentifier.id", OptionChoiceMasterLink.class,
                "roleAObjectRef.key.id"), new int[] { classPosOption, classPosTopChoiceOptLink });
        query.appendAnd();
        query.appendWhere(new SearchCondition(Option.class, "masterReference.key.id", OptionMaster.class, "thePersistInfo.theObjectIdentifier.id"),
                new int[] { classPosOption, classPosMaster });

        return query;
    }
    
}
