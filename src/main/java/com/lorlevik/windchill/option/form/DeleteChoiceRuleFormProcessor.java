/*
 * The selected ChoiceRule objects are either deleted or, when an OptionSet is in context, only
 * unlinked from it. doOperation takes the option set from the primary object, or else from the
 * first local rule. When merging is enabled, it refuses to unlink rules merged into that set. It
 * keeps the resulting set in the optionSetContext field. setResultNextAction reads that field, so
 * it must run after doOperation on the same instance. Unlinking checks the set out, deletes the
 * matching iteration and master links, and checks it back in when no rules remain checked out.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.DefaultObjectFormProcessor;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.forms.FormResultAction;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.misc.NmAction;
import com.lorlevik.netmarkets.util.misc.NmActionServiceHelper;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.ChoiceRuleMaster;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetChoiceRuleLink;
import com.lorlevik.windchill.option.model.OptionSetChoiceRuleMasterLink;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.CheckOutHelper;
import com.lorlevik.windchill.option.service.OptionHelper;
import com.lorlevik.windchill.option.service.OptionSetChoiceRuleLinkHandler;
import com.lorlevik.windchill.option.service.OptionSetMergePropertiesHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.fc.ObjectReference;
import wt.fc.PersistenceHelper;
import wt.fc.WTReference;
import wt.fc.collections.WTHashSet;
import wt.fc.collections.WTSet;
import wt.inf.container.WTContainer;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTMessage;

/**
 * Deletes the selected choice rules, or, when an option set is in context, removes their links
 * from that option set.
 */
public class DeleteChoiceRuleFormProcessor extends DefaultObjectFormProcessor {

  /**
   * Bundle holding the platform-structure veto message used by deleteChoiceRules.
   */
  private static final String RESOURCE = "com.lorlevik.windchill.option.service.serviceResource";
  
  /**
   * Bundle holding the merged-rule messages used by verifyRulesAreNotMerged.
   */
  private static final String OPTION_RESOURCE = "com.lorlevik.windchill.option.optionResource";
  
  /**
   * Option set context passed to setResultNextAction method.
   */
  private OptionSet optionSetContext;
  
  /**
   * The merge check runs before anything changes, so one merged rule stops the whole operation
   * with an exception. The field is then replaced by the set returned from deleteChoiceRules, so
   * the later info-page URL points at that object.
   */
  @SuppressWarnings("unchecked")
  @Override
  public FormResult doOperation(NmCommandBean commandbean, List<ObjectBean> objectbeans) throws WTException {
    FormResult result = super.doOperation(commandbean, objectbeans);
    
    WTHashSet choiceRules = OptionsClientHelper.getSelectedObjectsOfType(commandbean, ChoiceRule.class);
    optionSetContext = getOptionSet(commandbean, choiceRules); 
    
    // Plain deletion, with no option set, skips the merge check.
    if (OptionSetMergePropertiesHelper.isOptionSetMergeEnabled() && optionSetContext != null) {
      verifyRulesAreNotMerged(optionSetContext, choiceRules);
    }
    
    optionSetContext = deleteChoiceRules(optionSetContext, choiceRules);
    
    result.setStatus(FormProcessingStatus.SUCCESS); 
    return result;
  }
  
  /**
   * Throws an exception if any of the rules we're trying to remove are merged rules of the option set.
   * @param optionSet
   * @param choiceRules
   * @throws WTException
   */
  private void verifyRulesAreNotMerged(OptionSet optionSet, WTSet choiceRules) throws WTException {
    // All merged rules are collected first so one message can name every one of them. For example,
    // rules R1 and R2 give "R1, R2" in the plural message, while a single match uses the singular
    // message.
    List<String> mergedNumbers = new ArrayList<String>();
    for (Iterator<?> ruleIter = choiceRules.persistableIterator(); ruleIter.hasNext();) {
      ChoiceRule choiceRule = (ChoiceRule) ruleIter.next();
      if (OptionHelper.service.isMergedChoiceRule(optionSet, choiceRule)) {
        mergedNumbers.add(choiceRule.getNumber());
      }
    }
    if (!mergedNumbers.isEmpty()) {
      if (mergedNumbers.size() == 1) {
        String number = mergedNumbers.iterator().next();
        throw new WTException(WTMessage.getLocalizedMessage(OPTION_RESOURCE, "CANNOT_REMOVE_MERGED_RULE", new Object[]{number}, SessionHelper.getLocale()));
      }
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < mergedNumbers.size(); ++i) {
        String number = mergedNumbers.get(i);
        if (i != 0) {
          sb.append(", ");
        }
        sb.append(number);
      }
      throw new WTException(WTMessage.getLocalizedMessage(OPTION_RESOURCE, "CANNOT_REMOVE_MERGED_RULES", new Object[]{sb.toString()}, SessionHelper.getLocale()));
    }    
  }

  /* 
   * If an Option set is in context then refresh the option set page otherwise refresh
   * the container page
   */
  
  @Override
  public FormResult setResultNextAction(FormResult result, NmCommandBean commandbean, List<ObjectBean> objectbeans) throws WTException {
    if (optionSetContext != null) {
      result = refreshOptionSet(result, commandbean);
    }
    else {
      result = refreshContainer(result, commandbean);
    }
    return result;
  }
 
  /**
   * With an option set, it refuses when the set manages local rule changes independently and the
   * user is not a platform structures user. The rules themselves are kept; only the links between
   * them and the set are deleted. Without an option set, the selected rule objects are deleted.
   * Returns the set as it stands after these steps, or null.
   */
  protected OptionSet deleteChoiceRules(OptionSet optionSet, WTSet choiceRules) throws WTException { 
    if (optionSet != null) { 
      // non-local remove?
      if (optionSet.isManageLocalRuleChangesIndependently() && !PlatformStructuresFacade.isPlatformStructuresUser()) {
        throw new WTException(RESOURCE, "LOCAL_CHOICE_RULE_ACTION_VETOED_PLATFORM_STRUCTURE", new Object[] { "Remove" });   
      }
      // The link queries below use the id of the returned checked-out object, so they match links
      // on that copy.
      optionSet = (OptionSet) CheckOutHelper.doCheckOut(optionSet);
      
      // remove the links!
      WTSet deleteSet = getOptionSetChoiceRuleLinksToDelete(optionSet, choiceRules);
      deleteSet.addAll(getOptionSetChoiceRuleMasterLinksToDelete(optionSet, choiceRules));
      PersistenceHelper.manager.delete(deleteSet);
      
      // check in the option set is there are no rules that are still working copies
      WTSet hasRules = new WTHashSet();
      // The check-in test takes a set, so the single option set is wrapped in one. If any rules
      // are still checked out, the set stays checked out.
      hasRules.add(optionSet);
      if (OptionSetChoiceRuleLinkHandler.hasNoCheckedOutRules(hasRules)) {
        optionSet = (OptionSet) CheckOutHelper.doCheckIn(optionSet);
      }
    }
    else {
      // delete the choicerules

      PersistenceHelper.manager.delete(choiceRules);
    }
    
    return optionSet;
  }
  
  /**
   * Selects only the class name and id of OptionSetChoiceRuleLink rows whose B role is the option
   * set and whose A role is one of the selected rules. For example, rule ids 11 and 12 give a
   * condition of roleAObjectRef.key.id in (11, 12).
   */
  private WTSet getOptionSetChoiceRuleLinksToDelete(OptionSet optionSet, WTSet choiceRules) throws WTException {
    QuerySpec querySpec = new QuerySpec();
    int lIndex = querySpec.addClassList(OptionSetChoiceRuleLink.class, false);
    
    querySpec.appendSelectAttribute("thePersistInfo.theObjectIdentifier.classname", lIndex, false);
    querySpec.appendSelectAttribute("thePersistInfo.theObjectIdentifier.id", lIndex, false);
    
    SearchCondition sc = new SearchCondition(OptionSetChoiceRuleLink.class, 
      "roleBObjectRef.key.id", 
      new long[] { PersistenceHelper.getObjectIdentifier(optionSet).getId() });
    querySpec.appendWhere(sc, new int[] { lIndex });

    querySpec.appendAnd();
    
    sc = new SearchCondition(OptionSetChoiceRuleLink.class, 
      "roleAObjectRef.key.id", choiceRules.toIdArray());
    querySpec.appendWhere(sc, new int[] { lIndex });
    return (WTHashSet) PersistenceHelper.manager.find(querySpec, new WTHashSet());
  }
  
  /**
   * Master links point at a ChoiceRuleMaster, not at a rule iteration. The query joins link to
   * master through role B, and master to ChoiceRule through masterReference, then filters
   * ChoiceRule ids by the selection. Here role A is the option set, the reverse of the iteration
   * link above.
   */
  private WTSet getOptionSetChoiceRuleMasterLinksToDelete(OptionSet optionSet, WTSet choiceRules) throws WTException {
    QuerySpec querySpec = new QuerySpec();
    int lIndex = querySpec.addClassList(OptionSetChoiceRuleMasterLink.class, false);
    int rIndex = querySpec.addClassList(ChoiceRule.class, false);
    int mIndex = querySpec.addClassList(ChoiceRuleMaster.class, false);
      
    querySpec.appendSelectAttribute("thePersistInfo.theObjectIdentifier.classname", lIndex, false);
    querySpec.appendSelectAttribute("thePersistInfo.theObjectIdentifier.id", lIndex, false);
    
    SearchCondition sc = new SearchCondition(OptionSetChoiceRuleMasterLink.class, 
      "roleAObjectRef.key.id", 
      new long[] { PersistenceHelper.getObjectIdentifier(optionSet).getId() });
    querySpec.appendWhere(sc, new int[] { lIndex });

    querySpec.appendAnd();
    
    sc = new SearchCondition(OptionSetChoiceRuleMasterLink.class, 
        "roleBObjectRef.key.id", 
        ChoiceRuleMaster.class, 
        "thePersistInfo.theObjectIdentifier.id");
    querySpec.appendWhere(sc,  new int[] { lIndex, mIndex });
    
    querySpec.appendAnd();
    
    sc = new SearchCondition(ChoiceRuleMaster.class, 
        "thePersistInfo.theObjectIdentifier.id", 
        ChoiceRule.class, 
        "masterReference.key.id");
    querySpec.appendWhere(sc,  new int[] { mIndex, rIndex });
    
    querySpec.appendAnd();
    
    sc = new SearchCondition(ChoiceRule.class, 
        "thePersistInfo.theObjectIdentifier.id", 
        choiceRules.toIdArray());
    querySpec.appendWhere(sc,  new int[] { rIndex });
    
    return (WTHashSet) PersistenceHelper.manager.find(querySpec, new WTHashSet()); 
  }

  /**
   * Uses the primary object when it is an OptionSet. Otherwise it scans the selection, skipping
   * entries that are not ObjectReference. It returns the option set of the first local rule met in
   * the set's iteration order. Null means the rules will be deleted rather than unlinked.
   */
  private OptionSet getOptionSet(NmCommandBean commandbean, WTSet choiceRules) throws WTException {
    //NB: this may not be the ideal source for page Oid when used from another context, i.e. share to option set action page
    OptionSet optionSet = null;
    WTReference deleteRef = commandbean.getPrimaryOid().getWtRef();
    if(OptionSet.class.isAssignableFrom(deleteRef.getReferencedClass())) {
      optionSet = (OptionSet) deleteRef.getObject();
    }
    else {
      //choiceRules may be set to local. If so, we need to check-out the option set.
      for(Object o : choiceRules) {
        if(o instanceof ObjectReference) {
          ChoiceRule choiceRule = (ChoiceRule)((ObjectReference)o).getObject();
          if(choiceRule.isLocal()) {
            optionSet = OptionHelper.service.getOptionSet(choiceRule);
            break;
          }
        }
      }
    }
    return optionSet;
  }
  
  /**
   * Leaves the result unchanged when the command bean has no container. Otherwise it forwards to
   * the container's "info" action URL and wraps any error from building the URL in a WTException.
   */
  private FormResult refreshContainer(FormResult result, NmCommandBean commandbean) throws WTException {
    //redirect the user to the info page of the container
    WTContainer cont = commandbean.getContainer();

    if(cont != null) {
      NmOid oid = NmOid.newNmOid(PersistenceHelper.getObjectIdentifier(cont));
      NmAction parentAction = NmActionServiceHelper.getAction(NmActionServiceHelper.getTypeForClass(oid.getReferencedClass()), "info", commandbean.getLocale());
      parentAction.setContextObject(oid);

      try {
        String path = parentAction.getActionUrlExternal();
        result.setNextAction(FormResultAction.FORWARD);
        result.setURL(path);
      } catch (Exception e) {
        throw new WTException(e);
      }
    }

    return result;
  }
  
  /**
   * Uses the stored optionSetContext, not a parameter. LOAD_OPENER_URL loads the set's info page
   * in the opener window.
   */
  private FormResult refreshOptionSet(FormResult result, NmCommandBean commandbean) throws WTException {
    String url = OptionsClientHelper.getInfoPageURL(optionSetContext);
    result.setNextAction(FormResultAction.LOAD_OPENER_URL);
    result.setURL(url);
    return result;
  }
}
