/*
 * Builds the table of choice rules for a page whose primary object is a choice. The framework
 * calls buildComponentConfig for the columns and toolbar, buildConfigurableTable for the
 * saved-view definition, and buildComponentData for the rows. The rows come from the option
 * service's rule map, where each rule is wrapped in a mapping, enable or constraint info object.
 * Conditional rule infos for the same choice are then appended. The option set passed to the
 * service comes from the page context, but only when that context references an option set.
 */
package com.lorlevik.windchill.option.mvc.builders.tables;

import com.lorlevik.core.htmlcomp.components.AbstractConfigurableTableBuilder;
import com.lorlevik.core.htmlcomp.components.JCAConfigurableTable;
import com.lorlevik.core.htmlcomp.createtableview.Attribute;
import com.lorlevik.core.htmlcomp.tableview.ConfigurableTable;
import com.lorlevik.core.htmlcomp.tableview.SortColumnDescriptor;
import com.lorlevik.core.htmlcomp.tableview.TableColumnDefinition;
import com.lorlevik.core.htmlcomp.tableview.TableViewDescriptor;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.ColumnConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TableConfig;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceConstraint;
import com.lorlevik.windchill.option.model.ChoiceEnable;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.optionResource;
import com.lorlevik.windchill.option.server.ChoiceConstraintInfo;
import com.lorlevik.windchill.option.server.ChoiceEnableInfo;
import com.lorlevik.windchill.option.server.ChoiceMappingInfo;
import com.lorlevik.windchill.option.server.ChoiceRuleInfo;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.ChoiceRuleScope;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

import wt.fc.ObjectReference;
import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.util.WTPropertyVetoException;

@ComponentBuilder("choice.mvc.choicerules")
public class ChoiceRulesForChoiceTableBuilder extends AbstractConfigurableTableBuilder {

	private static final Logger log = LogR.getLogger(ChoiceRulesForChoiceTableBuilder.class.getName());
	
	/**
	 * Message source for the option resource bundle, resolved once per builder instance; it
	 * supplies the table title and the RULE_TYPE column label.
	 */
	ClientMessageSource resource = getMessageSource(optionResource.class.getName());
	
	@Override
	public ConfigurableTable buildConfigurableTable(String tableId) throws WTException {
		// A new view object is created on each call; it holds only fixed column and sort
		// definitions.
		return new ChoiceRulesForChoiceTableView();
	}

	@Override
	public Object buildComponentData(ComponentConfig config, ComponentParams params) throws Exception{
		// The JCA params give access to the command bean, whose primary object must be a Choice,
		// or the cast below throws ClassCastException.
		JcaComponentParams compParams = (JcaComponentParams) params;
		NmCommandBean nmcb = compParams.getHelperBean().getNmCommandBean();

		WTReference wtRef = nmcb.getPrimaryOid().getWtRef();
		Choice choice = (Choice) wtRef.getObject();

		// The page may carry its own context object; when none is returned, the choice's reference
		// stands in, so the check below then tests the choice's own referenced class.
		WTReference inputOid = OptionsClientHelper.getOCMContextObject(nmcb);
		if(inputOid == null){
			inputOid = wtRef;
		}

		OptionSet contextOptionSet = null;
		// Only an option set context narrows the query; any other context class leaves
		// contextOptionSet null, and that null is passed to the service.
		if(OptionSet.class.isAssignableFrom(inputOid.getReferencedClass()) ) {
			contextOptionSet = (OptionSet) inputOid.getObject();
		}

		// The table renders one row per ChoiceRuleInfo in the returned list.
		return getChoiceRules(choice, contextOptionSet);
	}
	
	@Override
	public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {
		log.trace("Building component configs");
		// Columns are added in display order; the same ids appear in the same order in
		// getOOTBTableViews, which defines the default saved view.
		ComponentConfigFactory factory = this.getComponentConfigFactory();
		TableConfig tableConfig = factory.newTableConfig();
		tableConfig.setSelectable(true);
		tableConfig.setShowCount(true);
		tableConfig.setLabel(resource.getMessage("CHOICERULES_FORCHOICE_TABLETITLE"));
		tableConfig.setHelpContext("choice_mvc_whereAssigned_help");
		tableConfig.setId("choice.mvc.choicerules");
		tableConfig.setTargetObject("choiceRule");
		tableConfig.setActionModel("choicerule_forchoices_toolbar");
		
        ColumnConfig statusFamily_general = factory.newColumnConfig("statusFamily_General", true);
        tableConfig.addComponent(statusFamily_general);
		
        ColumnConfig statusFamily_change = factory.newColumnConfig("statusFamily_Change", true);
        tableConfig.addComponent(statusFamily_change);		
		
        ColumnConfig atoIcon = factory.newColumnConfig("atoIcon", true);
        tableConfig.addComponent(atoIcon);
        
        // The info page and row action columns are added with visibility false, unlike the columns
        // around them.
        ColumnConfig infoPageAction = factory.newColumnConfig("infoPageAction", false);
        tableConfig.addComponent(infoPageAction);
        
		ColumnConfig nmActions = factory.newColumnConfig("nmActions",false);
        // Row menus use EMPTY_ACTION_MODEL, separate from the choicerule_forchoices_toolbar model
        // set on the table.
        nmActions.setActionModel("EMPTY_ACTION_MODEL");
        tableConfig.addComponent(nmActions);		
		
		ColumnConfig number = factory.newColumnConfig("number", true);
		tableConfig.addComponent(number);

		ColumnConfig version = factory.newColumnConfig("version", true);
		tableConfig.addComponent(version);		
		
        ColumnConfig state = factory.newColumnConfig("state", true);
        tableConfig.addComponent(state);
        
        
        // This column id carries the SCA| prefix and gets an explicit header from the RULE_TYPE
        // message instead of a default label.
        ColumnConfig type = factory.newColumnConfig("SCA|displayType", resource.getMessage("RULE_TYPE"), true);
        tableConfig.addComponent(type);
		
        ColumnConfig  ato = factory.newColumnConfig("atoRuleDefinition", true);
        // The table-level choiceRule target object is replaced with an empty value for this
        // column, as it is for the owner column below.
        ato.setTargetObject("");
        tableConfig.addComponent(ato);
        
        ColumnConfig  owner = factory.newColumnConfig("choiceRuleOwner", true);
        owner.setTargetObject("");
        tableConfig.addComponent(owner);
        
        ColumnConfig description = factory.newColumnConfig("description", true);
        tableConfig.addComponent(description);
        
        ColumnConfig modifiedOn = factory.newColumnConfig("thePersistInfo.modifyStamp", true);
        tableConfig.addComponent(modifiedOn);

		log.trace("Added columns to the component config");
		return tableConfig;
	}
	
    /**
     * Builds the rows in two passes: first the rules from OptionHelper.service.getChoiceRules in
     * the map's key order, then the conditional rule infos for the same choice. No duplicate check
     * is made between the two sources, so the list is simply their concatenation.
     */
    private List<ChoiceRuleInfo> getChoiceRules(Choice choice, OptionSet contextOS) throws WTException, WTPropertyVetoException {
        ChoiceRuleInfo ruleInfo = null;
        List<ChoiceRuleInfo> choiceRuleInfos = new ArrayList<ChoiceRuleInfo>();
        // Each map value is a list whose first element is the set of choices for that rule and
        // whose optional second element is an option set; an empty map adds no rows from this
        // pass.
        Map<ChoiceRule,List<Object>> choiceRules = OptionHelper.service.getChoiceRules(choice, contextOS);
        Set<ChoiceRule> keys = choiceRules.keySet();
        for (ChoiceRule key : keys) {
            List<Object> value = choiceRules.get(key);
            Set<Choice> choices = (Set<Choice>) value.get(0);
            ruleInfo = null;
            // The info subclass is chosen from the rule's runtime type, checked in this order:
            // mapping, enable, constraint.
            if ( key instanceof ChoiceMapping ) {
                ruleInfo = new ChoiceMappingInfo ((ChoiceMapping)key, choices);
            }
            else if ( key instanceof ChoiceEnable ) {
                ruleInfo = new ChoiceEnableInfo ((ChoiceEnable)key, choices);
            }
            else if ( key instanceof ChoiceConstraint ) {
                ruleInfo = new ChoiceConstraintInfo ((ChoiceConstraint)key, choices);
            }
            // A list longer than one carries an option set that is copied onto the info; a
            // one-element list leaves the info's option set unset.
            if ( value.size() > 1 ) {
            	ruleInfo.setOptionSet((OptionSet)value.get(1));
            }
            choiceRuleInfos.add(ruleInfo);
        }
        // The conditional lookup takes a reference instead of the choice object and always asks
        // for ChoiceRuleScope.ALL, so contextOS plays no part in this second pass.
        ObjectReference choiceRef = ObjectReference.newObjectReference(choice);
        java.util.Collection<? extends ChoiceRuleInfo> conditionalInfos = OptionsClientHelper.service.getConditionalRuleInfo(choiceRef, ChoiceRuleScope.ALL);
        choiceRuleInfos.addAll(conditionalInfos);
        return choiceRuleInfos;
    }	
	
	/**
	 * View definition for the table. It declares ChoiceRule as the row type, offers one
	 * out-of-the-box view with thirteen columns, provides the localized label, and defines the
	 * extra owner column attribute.
	 */
	private static class ChoiceRulesForChoiceTableView extends JCAConfigurableTable {
		private static final String RESOURCE = optionResource.class.getName();
		
		@Override
		public Class[] getClassTypes() {
			return new Class[] {
					com.lorlevik.windchill.option.model.ChoiceRule.class
			};
		}

	    /**
	     * Matches the column the default view below sorts on.
	     */
	    public String getDefaultSortColumn() {
	        return "number";
	    }	
	    
	    /**
	     * Get the display name for this table. This name will be used on the table view chooser.
	     *
	     * @return  name of the table
	     */
	    @Override
		public String getLabel(Locale locale) {
	        return getMessageSource(RESOURCE).getMessage("CHOICERULES_FORCHOICE_TABLETITLE", null, locale);
	    }	    
		
	    @Override
		public String getOOTBActiveViewName() {
	        return getViewResourceEntryKey(RESOURCE,"CHOICERULESFORCHOICE_TABLEVIEWNAME");
	    }		

	    @Override
		public List getOOTBTableViews(String columnSource, Locale locale) throws WTException {
	        // All thirteen columns are registered with the same false flag, in the same order as
	        // the component config columns.
	        Vector colsVec = new Vector();
	        try {        	
	            colsVec.add(TableColumnDefinition.newTableColumnDefinition("statusFamily_General", false));
	            colsVec.add(TableColumnDefinition.newTableColumnDefinition("statusFamily_Change", false));
	            colsVec.add(TableColumnDefinition.newTableColumnDefinition("atoIcon", false));
	            colsVec.add(TableColumnDefinition.newTableColumnDefinition("infoPageAction", false));            
	            colsVec.add(TableColumnDefinition.newTableColumnDefinition("nmActions", false));
	            colsVec.add(TableColumnDefinition.newTableColumnDefinition("number", false));
	            colsVec.add(TableColumnDefinition.newTableColumnDefinition("version", false));
	            colsVec.add(TableColumnDefinition.newTableColumnDefinition("state", false));
	            colsVec.add(TableColumnDefinition.newTableColumnDefinition("SCA|displayType", false));
	            colsVec.add(TableColumnDefinition.newTableColumnDefinition("atoRuleDefinition", false));
	            colsVec.add(TableColumnDefinition.newTableColumnDefinition("choiceRuleOwner", false));
	            colsVec.add(TableColumnDefinition.newTableColumnDefinition("description", false));
	            colsVec.add(TableColumnDefinition.newTableColumnDefinition("thePersistInfo.modifyStamp", false));       
	            // configure the default sort order
	            ArrayList sortColumns = new ArrayList();
	            // The default view sorts by number, with the highest first.
	            SortColumnDescriptor cd = new SortColumnDescriptor();
	            cd = new SortColumnDescriptor();
	            cd.setColumnId("number");
	            cd.setOrder("DESCENDING");
	            sortColumns.add(cd);
	                       
	            // configure the view descriptor
	            String viewName = getViewResourceEntryKey(RESOURCE,"CHOICERULESFORCHOICE_TABLEVIEWNAME");
	            TableViewDescriptor tvd = TableViewDescriptor.newTableViewDescriptor(
	                    viewName, // name
	                    columnSource,
	                    true,
	                    true,
	                    colsVec,
	                    null,
	                    true,
	                    getViewResourceEntryKey(RESOURCE,"CHOICERULESFORCHOICE_TABLEVIEWDESC") // description
	                    );
	            tvd.setColumnSortOrder(sortColumns);
	            // Exactly one view is offered, in a single-element list.
	            return Collections.singletonList(tvd);
	        } catch (WTPropertyVetoException wte) {
	            // A property veto raised while building the column or sort definitions is rethrown
	            // as a WTException with a fixed message, so callers only see the declared
	            // exception type.
	            throw new WTException(wte, "Unable to create table views");
	        }
	    }
	    
	    /**
	     * Declares choiceRuleOwner as a text column with the localized RULE_OWNER_LABEL header; it
	     * is the only column given a definition here.
	     */
	    @Override
	    public List<Attribute> getSpecialTableColumnsAttrDefinition(Locale locale) {
	    	String resource = optionResource.class.getName();
	        List<Attribute> specialTableColumnsAttributes = new ArrayList<Attribute>();
	        specialTableColumnsAttributes.add(new Attribute.TextAttribute("choiceRuleOwner", WTMessage.getLocalizedMessage(resource, "RULE_OWNER_LABEL", null, locale), locale));
	        return specialTableColumnsAttributes;
	    }
	}
}
