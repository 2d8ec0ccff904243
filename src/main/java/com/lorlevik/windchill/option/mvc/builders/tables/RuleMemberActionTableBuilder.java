/*
 * Builds the rule-actions ("then") table shown for a choice rule. buildComponentData reads the
 * rule's action data through ChoiceRuleHelper, wraps each entry in an NmRuleActionData row and
 * sorts the rows. If nothing is found, it returns a single default row. buildComponentConfig
 * defines a selectable wizard-attributes table with two non-sortable columns, both rendered by the
 * same data utility. NmRuleActionData adapts a RuleActionData to the NmSimpleOid row model, and
 * its ordering comes from RuleActionData.compareTo.
 */
package com.lorlevik.windchill.option.mvc.builders.tables;

import com.lorlevik.core.ui.resources.ComponentType;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.jca.mvc.components.JcaTableConfig;
import com.lorlevik.mvc.components.AbstractComponentBuilder;
import com.lorlevik.mvc.components.ColumnConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.model.NmSimpleOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.RuleMember;
import com.lorlevik.windchill.option.model.RuleMemberAction;
import com.lorlevik.windchill.option.optionResource;
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;
import com.lorlevik.windchill.option.rule.RuleActionData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import wt.fc.WTReference;
import wt.inf.container.WTContainerRef;
import wt.util.WTException;

/**
 * The builder id registered here is the same string set as the table id in buildComponentConfig,
 * so config and data resolve to one component.
 */
@ComponentBuilder( "choicerule.mvc.actionmemberstable" )
public class RuleMemberActionTableBuilder extends AbstractComponentBuilder
{
    private static final String RESOURCE = optionResource.class.getName();

    /**
     * Message source for optionResource, used for the table label and the column labels.
     */
    protected ClientMessageSource rb = getMessageSource(RESOURCE);

    public Object buildComponentData(ComponentConfig config, ComponentParams params)
            throws Exception
    {
        List<NmRuleActionData> ruleActionDatas = new ArrayList<NmRuleActionData>();
        JcaComponentParams jcaParams = (JcaComponentParams) params;
        NmCommandBean nmCmdBean = jcaParams.getHelperBean().getNmCommandBean();
        NmOid primaryOid = nmCmdBean.getPrimaryOid();
        WTReference ref = primaryOid.getWtRef();
        // The referenced class is checked before the reference is resolved, so rules are only
        // loaded when the primary object really is a ChoiceRule.
        Class<?> refClz = ref.getReferencedClass();
        if(ChoiceRule.class.isAssignableFrom(refClz))
        {
            Collection<RuleActionData> ruleActionDataColl = ChoiceRuleHelper.service
                    .getATORuleBean((ChoiceRule) (ref.getObject())).getRuleActionData();
            ruleActionDatas = this.convertToNmRuleActionData(ruleActionDataColl);
        }

        // Covers both a primary object that is not a rule and a rule with no actions: either way
        // one row with action SELECT and an empty member set is returned, so the list is never
        // empty.
        if(ruleActionDatas.isEmpty())
        {
            Set<RuleMember> members = new HashSet<RuleMember>();
            RuleActionData defaultData = new RuleActionData(RuleMemberAction.SELECT, members);
            NmRuleActionData nmRuleActionData = new NmRuleActionData(defaultData);
            ruleActionDatas.add(nmRuleActionData);
        }
        return ruleActionDatas;
    }

    /**
     * Wraps each RuleActionData in a row. A null collection yields an empty list, which the caller
     * then replaces with the default row.
     */
    private List<NmRuleActionData> convertToNmRuleActionData(Collection<RuleActionData> ruleActionDataColl)
    {
        List<NmRuleActionData> ruleActionDatas = new ArrayList<NmRuleActionData>();
        if(ruleActionDataColl != null)
        {
            for(RuleActionData ruleActionData : ruleActionDataColl)
            {
                NmRuleActionData nmDatas = new NmRuleActionData(ruleActionData);
                ruleActionDatas.add(nmDatas);
            }
        }
        // The sort uses NmRuleActionData.compareTo, which delegates to RuleActionData.compareTo,
        // so row order is whatever that comparison defines.
        Collections.sort(ruleActionDatas);
        return ruleActionDatas;
    }

    /**
     * Every column built here uses the "RuleMembersDataUtility" data utility; the label is set
     * only when non-null, so a null label keeps the factory default.
     */
    private ColumnConfig newColumnConfig(ComponentConfigFactory factory, String columnId,
            String label, boolean sortable, int width)
    {
        ColumnConfig columnConfig = factory.newColumnConfig(columnId, sortable);
        columnConfig.setDataUtilityId("RuleMembersDataUtility");
        if(label != null)
        {
            columnConfig.setLabel(label);
        }
        columnConfig.setWidth(width);
        return columnConfig;
    }

    public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException
    {
        ComponentConfigFactory factory = getComponentConfigFactory();
        JcaTableConfig tableConfig = (JcaTableConfig) (factory.newTableConfig());
        tableConfig.setSelectable(true);
        tableConfig.setId("choicerule.mvc.actionmemberstable");
        tableConfig.setShowCustomViewLink(false);
        tableConfig.setType(ChoiceRule.class.getName());
        tableConfig.setComponentType(ComponentType.WIZARD_ATTRIBUTES_TABLE);
        // Rows may differ in height instead of all sharing one fixed row height.
        tableConfig.setDescriptorProperty("variableRowHeight", true);
        tableConfig.setLabel(rb.getMessage("THEN_LABEL"));
        tableConfig.setActionModel("actionmemberstable_toolbar_actions");
        // Two columns: the action column at width 70 and the members column at width 620, both
        // built with sortable false.
        tableConfig.addComponent(this.newColumnConfig(factory,
                "ruleActionField", rb.getMessage("LABEL_RULEACTIONFIELD"), false, 70));
        tableConfig.addComponent(this.newColumnConfig(factory,
                "ruleMembersField", rb.getMessage("LABEL_RULEMEMBERSFIELD"), false, 620));
        return tableConfig;
    }

    /**
     * Table row that holds one RuleActionData; the row's internal name is the action group, or the
     * action name when no group is set.
     */
    public static class NmRuleActionData extends NmSimpleOid implements Comparable<NmRuleActionData>
    {
        private RuleActionData actionData = null;

        public RuleActionData getActionData()
        {
            return actionData;
        }

        public void setActionData(RuleActionData actionData)
        {
            this.actionData = actionData;
        }

        /**
         * Both this getter and getMembers dereference actionData, so they throw
         * NullPointerException if setActionData(null) was called.
         */
        public RuleMemberAction getAction()
        {
            return getActionData().getAction();
        }

        public Set<RuleMember> getMembers()
        {
            return getActionData().getMembers();
        }

        public NmRuleActionData(RuleActionData ruleActionData)
        {
            setActionData(ruleActionData);
            // A null ruleActionData fails here with NullPointerException. A group of "  " trims to
            // empty, so the internal name falls back to the action's toString, for example the
            // SELECT action's string form.
            String group = ruleActionData.getRuleActionGroup();
            if((group == null) || (group.trim().isEmpty()))
                group = ruleActionData.getAction().toString();
            setInternalName(group);
        }

        public String getMemberNames(WTContainerRef containerRef)
        {
            return getActionData().getMemberNames(containerRef);
        }

        @Override
        public int compareTo(NmRuleActionData o)
        {
            return getActionData().compareTo(o.getActionData());
        }
    }
}
