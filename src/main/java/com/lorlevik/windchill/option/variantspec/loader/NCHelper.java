package com.lorlevik.windchill.option.variantspec.loader;

import com.lorlevik.windchill.option.choicecomponent.CheckedStatus;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.DroolsEngineHelper;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.ChoiceFact;
import com.lorlevik.windchill.option.delegate.OptionSetDelegateResult;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.service.OptionHelper;
import com.lorlevik.windchill.option.service.OptionsDelegateUtility;
import com.lorlevik.wpcfg.doc.DocHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import wt.fc.ObjectReference;
import wt.fc.PersistenceHelper;
import wt.filter.NavigationCriteria;
import wt.filter.NavigationCriteriaHelper;
import wt.filter.NavigationFilter2;
import wt.part.WTPart;
import wt.part.WTPartConfigSpec;
import wt.part.WTPartStandardConfigSpec;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;

public class NCHelper {

  /**
   * Create a NavigationCriteria with information required for Variant Spec loading.
   *
   * @param inVs
   * @param rootPart
   * @return the saved NavigationCriteria
   * @throws WTException
   * @throws WTPropertyVetoException
   */
  public static NavigationCriteria getNavigationCriteria(final VariantSpec inVs, final WTPart rootPart)
      throws WTException, WTPropertyVetoException {

    // Three outcomes: no criteria gives a new default, and a criteria without an ATO filter gives
    // a plain saved clone. A criteria with an ATO filter gives a clone that is either stripped of
    // the filter or updated for the part's option set.
    NavigationCriteria answer = null;
    final NavigationCriteria oldNC = inVs.getNavigationCriteria();
    final NavigationCriteria popnNC;

    if (oldNC == null) {
      answer = getDefaultNavigationCriteria();
    } else {
      // Filters are read from the populated form of the spec's criteria.
      popnNC = NavigationCriteriaHelper.service.getPopulatedNavigationCriteria(oldNC);
      if (getATONavigationFilter(popnNC) == null) {
        answer = getClonedNavigationCriteria(popnNC);
      } else {
        final ObjectReference oset = getActiveOptionSetRef(rootPart);
        if (oset == null) {
          // The ATO filter is dropped before cloning, so the clone keeps every other filter.
          answer = getClonedNavigationCriteria(removeATOFilter(popnNC));
        } else {
          final ATONavigationFilter atoFilter = getATONavigationFilter(popnNC);
          // Selections come from the first ATO filter before the copy is made, and are then
          // written into every ATO filter of the copy.
          final Map<String, Set<String>> selections = computeSelectedChoices(atoFilter, oset);
          final NavigationCriteria clonedNC = (NavigationCriteria) NavigationCriteriaHelper.service.getDeepCopy(popnNC);
          clonedNC.setName(DocHelper.service.autogenerateNavigationCriteriaName());

          updateATOFilter(clonedNC, oset, selections);
          answer = NavigationCriteriaHelper.service.saveNavigationCriteria(clonedNC);
        }
      }
    }

    return answer;
  }

  /**
   * Returns the spec's own criteria unchanged. Only when it has none is a new default created and
   * saved, so each such call adds new saved objects.
   */
  public static NavigationCriteria getVariantSpecNavigationCriteria(VariantSpec spec)
      throws WTPropertyVetoException, WTException {
    NavigationCriteria currentConfigSpec = spec.getNavigationCriteria();
    if (currentConfigSpec == null) {
      currentConfigSpec = getDefaultNavigationCriteria();
    }

    return currentConfigSpec;
  }

  /**
   * Rebuilds the filter list in its original order and changes only ATO filters, each of which
   * gets the option set, the selections, and its variant spec structure maps set to null.
   */
  private static void updateATOFilter(final NavigationCriteria nc, final ObjectReference oSetRef,
      final Map<String, Set<String>> selections)
      throws WTPropertyVetoException, WTException {
    final Collection filters = nc.getFilters();
    final ArrayList filterList = new ArrayList();
    if (filters != null) {
      for (final NavigationFilter2 filter : (Collection<NavigationFilter2>) filters) {
        if (filter instanceof ATONavigationFilter) {
          final ATONavigationFilter atoFilter = (ATONavigationFilter) filter;
          atoFilter.setOptionSetReference(oSetRef);
          atoFilter.setChoiceMap(selections);
          atoFilter.setVariantSpecStructureMaps(null);

          filterList.add(atoFilter);
        } else {
          filterList.add(filter);
        }
      }
    }

    nc.setFilters(filterList);
  }

  /**
   * Maps each option id to its chosen choice ids, starting from the choices in the filter. Unless
   * rule checking is disabled, a rules engine session runs on them and each CHECKED fact adds its
   * choice under its option: {A:[a1]} plus a checked fact for option B, choice b2, gives {A:[a1],
   * B:[b2]}. An option not yet in the map gets a TreeSet, so its ids stay sorted.
   */
  private static Map<String, Set<String>> computeSelectedChoices(final ATONavigationFilter atoFilter,
      final ObjectReference oSetRef) throws WTException, WTPropertyVetoException {
    final OptionSet oSet = (OptionSet) oSetRef.getObject();

    final Map<String, Set<String>> selectedChoiceMap = OptionsDelegateUtility.getChoiceMap(atoFilter, oSet);

    final boolean isRuleCheckingDisabled = atoFilter.isRuleCheckingDisabled();
    Collection<ChoiceFact> facts = null;
    if (!isRuleCheckingDisabled) {
      try {
        facts = DroolsEngineHelper.service.createNewRulesEngineSessionForLoad(oSet, atoFilter, selectedChoiceMap);
      } catch (Exception e) {
        // Any other exception is wrapped, so callers only ever see WTException.
        throw (e instanceof WTException) ? (WTException) e : new WTException(e);
      }
    }
    if (facts != null) {
      for (final ChoiceFact fact : facts) {
        if (fact != null && fact.getCheckedStatus().equals(CheckedStatus.CHECKED)) {
          final String opId = fact.getOptionId();
          Set<String> autoCheckedChoices = selectedChoiceMap.get(opId);
          if (autoCheckedChoices == null) {
            autoCheckedChoices = new TreeSet<>();
            selectedChoiceMap.put(opId, autoCheckedChoices);
          }

          autoCheckedChoices.add(fact.getChoiceId());
        }
      }
    }

    return selectedChoiceMap;
  }

  /**
   * Edits the given criteria in place and returns the same object, with every ATO filter gone.
   */
  private static NavigationCriteria removeATOFilter(final NavigationCriteria nc) throws WTPropertyVetoException {

    final Collection filters = nc.getFilters();
    final ArrayList filterList = new ArrayList();
    if (filters != null) {
      for (final NavigationFilter2 filter : (Collection<NavigationFilter2>) filters) {
        if (!(filter instanceof ATONavigationFilter)) {
          filterList.add(filter);
        }
      }
    }

    nc.setFilters(filterList);
    return nc;
  }

  /**
   * Returns null when the service gives no result or no option set for the part.
   */
  private static ObjectReference getActiveOptionSetRef(final WTPart rootPart) throws WTException {

    ObjectReference oSetRef = null;
    final ObjectReference partRef = ObjectReference.newObjectReference(rootPart);
    final OptionSetDelegateResult result = OptionHelper.service.getAssignedOptionSet(null, partRef);
    if (result != null) {
      oSetRef = (ObjectReference) result.getOptionSetRef(partRef);
    }

    return oSetRef;
  }

  /**
   * Null here means the criteria has no ATO filter, and that choice picks the branch in
   * getNavigationCriteria.
   */
  private static ATONavigationFilter getATONavigationFilter(final NavigationCriteria nc) {

    ATONavigationFilter atoFilter = null;
    final Collection filters = nc.getFiltersByClass(ATONavigationFilter.class);

    if (filters != null && !filters.isEmpty()) {
      // only the first ATO filter is used
      atoFilter = (ATONavigationFilter) filters.iterator().next();
    }

    return atoFilter;
  }

  private static NavigationCriteria getClonedNavigationCriteria(final NavigationCriteria inNC)
      throws WTException, WTPropertyVetoException {
    final NavigationCriteria popnNC = NavigationCriteriaHelper.service.getPopulatedNavigationCriteria(inNC);
    final NavigationCriteria clonedNC = (NavigationCriteria) NavigationCriteriaHelper.service.getDeepCopy(popnNC);

    // the cloned NavCrit should have a new name
    if (clonedNC != null) {
      clonedNC.setName(DocHelper.service.autogenerateNavigationCriteriaName());
    }
    return NavigationCriteriaHelper.service.saveNavigationCriteria(clonedNC);
  }

  /**
   * The config spec is saved first and then used as the only config spec of a new criteria, so
   * each call stores two new objects.
   */
  private static NavigationCriteria getDefaultNavigationCriteria() throws WTException, WTPropertyVetoException {
    final WTPartStandardConfigSpec cs = WTPartStandardConfigSpec.newWTPartStandardConfigSpec();
    cs.setWorkingIncluded(true);
    final WTPartConfigSpec ccs = WTPartConfigSpec.newWTPartConfigSpec(cs);
    final WTPartConfigSpec configSpec = (WTPartConfigSpec) PersistenceHelper.manager.save(ccs);

    final NavigationCriteria nc = NavigationCriteria.newNavigationCriteria();
    final List configSpecs = new ArrayList();
    configSpecs.add(configSpec);
    nc.setConfigSpecs(configSpecs);
    nc.setName(DocHelper.service.autogenerateNavigationCriteriaName());

    return NavigationCriteriaHelper.service.saveNavigationCriteria(nc);
  }
}
