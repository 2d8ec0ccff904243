/*
 * Builds the model in two passes: a structure navigation under the criteria first collects the
 * usage links its filters leave unfiltered, then a recursive walk from the part follows its stored
 * usage links and descends only through links in that set. A set of masters, filled on the way
 * down and emptied on the way up, cuts cycles. Option parameters go on the top model once the tree
 * is built.
 */
package com.lorlevik.wpcfg.variantspec;

import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.wpcfg.engine2.model.Model;
import com.lorlevik.wpcfg.engine2.model.ModelParameter;
import com.lorlevik.wpcfg.engine2.model.xmlmodel.XmlModelDocument;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.ReferenceFactory;
import wt.filter.FilteredStatus;
import wt.filter.NavigationCriteria;
import wt.generic.GenericType;
import wt.navigation.NavigationUnit;
import wt.navigation.StructureNavigation;
import wt.part.WTPart;
import wt.part.WTPartUsageLink;
import wt.util.WTException;
import wt.vc.config.ConfigHelper;
import wt.vc.config.ConfigSpec;
import wt.vc.config.LatestConfigSpec;

/**
 * Builds the model of a configurable part under a navigation criteria: one component per part of
 * its structure as the criteria's filters keep it (the child parts as the criteria's first config
 * spec picks them, else their latest iterations), and on the top component one parameter per
 * option the criteria's option filter selects choices of, its value the names of the selected
 * choices (sorted, comma separated).
 */
public class ModelCreator {

    /** The UI property that holds a parameter's prompt. */
    private static final String PROMPT = "prompt";

    private ModelCreator() {
    }

    public static Model getPartModel(WTPart part, NavigationCriteria criteria) throws WTException {
        // Holds the links the navigation left unfiltered; a link absent here, whether filtered or
        // never reached, prunes its whole subtree in component.
        Set<Object> kept = new HashSet<>();
        for (NavigationUnit unit : StructureNavigation.navigate(part, criteria)) {
            for (WTPartUsageLink link : unit.getElements(WTPartUsageLink.class, true)) {
                if (!FilteredStatus.FILTERED.equals(unit.getFilteredStatus(link))) {
                    kept.add(link);
                }
            }
        }
        // The path set starts empty and is shared by the whole recursion.
        Model model = component(part, configSpecOf(criteria), kept, new HashSet<>());
        ATONavigationFilter filter = criteria == null ? null : optionFilterOf(criteria);
        // Keys are option references and values the references of their selected choices; the
        // reference factory below resolves both.
        Map<String, Set<String>> choices = filter == null ? null : filter.getChoiceMap();
        if (choices != null) {
            ReferenceFactory references = new ReferenceFactory();
            List<ModelParameter> parameters = new ArrayList<>();
            for (Map.Entry<String, Set<String>> selected : choices.entrySet()) {
                Option option = (Option) references.getReference(selected.getKey()).getObject();
                // A tree set sorts the names and collapses duplicates, so choices named Red, Blue
                // and Red give the value "Blue,Red".
                Set<String> names = new TreeSet<>();
                for (String choiceId : selected.getValue()) {
                    names.add(((Choice) references.getReference(choiceId).getObject()).getName());
                }
                ModelParameter parameter = new ModelParameter();
                parameter.setName(option.getName());
                // An option with no selected choices still becomes a parameter, with a null value.
                parameter.setValue(names.isEmpty() ? null : String.join(",", names));
                Hashtable<String, String> properties = new Hashtable<>();
                properties.put(PROMPT, option.getName());
                parameter.setAppData(XmlModelDocument.UI_PROPERTIES, properties);
                parameters.add(parameter);
            }
            // Sorting by name makes parameter order independent of the map's iteration order.
            parameters.sort((a, b) -> a.getName().compareTo(b.getName()));
            for (ModelParameter parameter : parameters) {
                model.addModelParameter(parameter);
            }
        }
        return model;
    }

    private static ATONavigationFilter optionFilterOf(NavigationCriteria criteria) {
        // Only the first option filter counts.
        List<ATONavigationFilter> filters = criteria.getFiltersByClass(ATONavigationFilter.class);
        return filters.isEmpty() ? null : filters.get(0);
    }

    private static ConfigSpec configSpecOf(NavigationCriteria criteria) {
        // A missing or empty spec list, or a first entry that is not a ConfigSpec, falls back to
        // the latest config spec.
        List specs = criteria == null || criteria.getConfigSpecs() == null ? Collections.emptyList()
                : criteria.getConfigSpecs();
        return !specs.isEmpty() && specs.get(0) instanceof ConfigSpec ? (ConfigSpec) specs.get(0)
                : new LatestConfigSpec();
    }

    /** The part's component with those of its child parts by the kept links; a part already on the path is not entered again. */
    private static Model component(WTPart part, ConfigSpec configSpec, Set<Object> kept, Set<Object> path)
            throws WTException {
        Model model = new Model();
        model.setName(part.getName());
        model.setNumber(part.getNumber());
        model.setOid(PersistenceHelper.getObjectIdentifier(part).getStringValue());
        // Only a dynamic generic is marked generic; any other part takes its own number as its
        // value.
        boolean generic = GenericType.DYNAMIC.equals(part.getGenericType());
        model.setGeneric(generic);
        if (!generic) {
            model.setValue(part.getNumber());
        }
        // Masters are tracked because a usage link points to the child's master, not to an
        // iteration.
        path.add(part.getMaster());
        for (QueryResult links = PersistenceHelper.manager.navigate(part, "uses", WTPartUsageLink.class, false); links
                .hasMoreElements();) {
            WTPartUsageLink link = (WTPartUsageLink) links.nextElement();
            // A child whose master is already on the path would recurse without end, so it is
            // skipped, as are links the filters did not keep.
            if (path.contains(link.getUses()) || !kept.contains(link)) {
                continue;
            }
            QueryResult iterations = ConfigHelper.service.filteredIterationsOf(link.getUses(), configSpec);
            Persistable child = null;
            // When the config spec yields several iterations, the last one is used; when it yields
            // none, the child is left out.
            while (iterations.hasMoreElements()) {
                child = (Persistable) iterations.nextElement();
            }
            if (child instanceof WTPart) {
                model.addChildModel(component((WTPart) child, configSpec, kept, path));
            }
        }
        // Removing the master on return lets the same part appear again under other branches; only
        // repeats along one path are cut.
        path.remove(part.getMaster());
        return model;
    }
}
