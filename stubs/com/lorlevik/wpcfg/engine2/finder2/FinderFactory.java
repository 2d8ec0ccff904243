// Stand-in for the configurator engine, written from this project's calls.
package com.lorlevik.wpcfg.engine2.finder2;

import com.lorlevik.wpcfg.doc.VariantSpec;
import com.lorlevik.wpcfg.doc.VariantSpecVariantLink;
import com.lorlevik.wpcfg.engine2.VariantSpecFinder;
import com.lorlevik.wpcfg.engine2.model.Model;
import com.lorlevik.wpcfg.pdmabstr.CommunicationException;
import com.lorlevik.wpcfg.pdmabstr.HAFinderResult;
import com.lorlevik.wpcfg.pdmabstr.HostEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.part.WTPart;
import wt.util.WTException;

/** Gives the variant finder. */
public class FinderFactory {

    private static final Finder FINDER = new Finder();

    private FinderFactory() {
    }

    public static Finder getFinder() {
        return FINDER;
    }

    /** Finds the variants made from specs that select what a model selects. */
    public static class Finder {

        /** Variant number to the variants of that number made from the model's matching specs. */
        public Map<String, HAFinderResult[]> getMatchingVariantMap(HostEnvironment host, Model model)
                throws WTException, IOException, CommunicationException {
            Map<String, List<HAFinderResult>> found = new LinkedHashMap<>();
            for (VariantSpec spec : VariantSpecFinder.getMatchingSpecs(model, model.getOid())) {
                QueryResult variants = PersistenceHelper.manager.navigate(spec, VariantSpecVariantLink.VARIANT_ROLE,
                        VariantSpecVariantLink.class);
                while (variants.hasMoreElements()) {
                    WTPart variant = (WTPart) variants.nextElement();
                    HAFinderResult result = new HAFinderResult(variant);
                    List<HAFinderResult> list = found.computeIfAbsent(variant.getNumber(), n -> new ArrayList<>());
                    if (!list.contains(result)) {
                        list.add(result);
                    }
                }
            }
            Map<String, HAFinderResult[]> map = new LinkedHashMap<>();
            for (Map.Entry<String, List<HAFinderResult>> e : found.entrySet()) {
                map.put(e.getKey(), e.getValue().toArray(new HAFinderResult[0]));
            }
            return map;
        }
    }
}
