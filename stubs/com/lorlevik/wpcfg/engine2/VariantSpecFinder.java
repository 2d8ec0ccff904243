// Stand-in for the configurator engine, written from this project's calls.
package com.lorlevik.wpcfg.engine2;

import com.lorlevik.wpcfg.doc.VariantSpec;
import com.lorlevik.wpcfg.engine2.model.Model;
import com.lorlevik.wpcfg.engine2.model.ModelParameter;
import com.lorlevik.wpcfg.engine2.model.ModelTools;
import com.lorlevik.wpcfg.engine2.model.xmlmodel.XmlModelDocument;
import com.lorlevik.wpcfg.pdmabstr.CommunicationException;
import com.lorlevik.wpcfg.pdmabstr.HAVariantSpec;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

import wt.content.ContentHelper;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.util.WTException;

/**
 * Finds the specs (latest iterations) whose saved model selects what a model selects: the same
 * parameter values on the same components.
 */
public class VariantSpecFinder {

    private VariantSpecFinder() {
    }

    /** The oids ("class:id") of the matching specs of the root part (of any part when null). */
    public static Collection<String> getMatchingVariantSpecs(Model model, String rootOid)
            throws WTException, IOException, CommunicationException {
        Collection<String> oids = new ArrayList<>();
        for (VariantSpec spec : getMatchingSpecs(model, rootOid)) {
            oids.add(PersistenceHelper.getObjectIdentifier(spec).getStringValue());
        }
        return oids;
    }

    /** The matching specs themselves. */
    public static Collection<VariantSpec> getMatchingSpecs(Model model, String rootOid)
            throws WTException, IOException, CommunicationException {
        Map<String, String> wanted = selections(model);
        QuerySpec query = new QuerySpec(VariantSpec.class);
        query.appendWhere(new SearchCondition(VariantSpec.class, "iterationInfo.latest", SearchCondition.IS_TRUE),
                new int[] { 0 });
        Collection<VariantSpec> found = new ArrayList<>();
        for (QueryResult specs = PersistenceHelper.manager.find(query); specs.hasMoreElements();) {
            VariantSpec spec = (VariantSpec) specs.nextElement();
            if (rootOid != null && (spec.getGenericizableReference() == null
                    || !rootOid.equals(spec.getGenericizableReference().getKey().toString()))) {
                continue;
            }
            if (ContentHelper.getPrimary(spec) == null) {
                continue;
            }
            try (Reader reader = new HAVariantSpec(spec).getSpecificationReader()) {
                Model saved = XmlModelDocument.getXmlModel(reader);
                if (saved != null && wanted.equals(selections(saved))) {
                    found.add(spec);
                }
            }
        }
        return found;
    }

    /** Component path + parameter name to value, over the whole model. */
    static Map<String, String> selections(Model model) {
        Map<String, String> values = new TreeMap<>();
        collect(model, values);
        return values;
    }

    private static void collect(Model model, Map<String, String> values) {
        String path = ModelTools.getModelPath(model, null);
        for (Enumeration e = model.getModelParameters(); e.hasMoreElements();) {
            ModelParameter parameter = (ModelParameter) e.nextElement();
            if (parameter.hasValue()) {
                values.put(path + "#" + parameter.getName(), parameter.getValue().toString());
            }
        }
        for (Enumeration e = model.getChildModels(false); e.hasMoreElements();) {
            collect((Model) e.nextElement(), values);
        }
    }
}
