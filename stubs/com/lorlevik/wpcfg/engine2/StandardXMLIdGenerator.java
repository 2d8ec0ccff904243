// Stand-in for the configurator engine, written from this project's calls.
package com.lorlevik.wpcfg.engine2;

import com.lorlevik.wpcfg.engine2.model.Model;
import com.lorlevik.wpcfg.engine2.model.xmlmodel.XMLIdGenerator;

import java.util.IdentityHashMap;
import java.util.Map;

/** Numbers the components in the order they are first asked for: "c1", "c2", ... */
public class StandardXMLIdGenerator implements XMLIdGenerator {

    private final Map<Model, String> ids = new IdentityHashMap<>();

    @Override
    public String getXmlId(Model model) {
        return ids.computeIfAbsent(model, m -> "c" + (ids.size() + 1));
    }
}
