/*
 * Builds the options manager tree for a product, an option set and an option directly through
 * OcmTreeTreeBuilder, the way the host's tree asks it. It first asks for the roots, then for one
 * level of children per node. Each expansion feeds a fresh ComponentResultProcessor made from one
 * shared config and params, and the node's children are read back from it. The tree is expected to
 * be rooted at the page object, or at the product when the page object is an option.
 */
package com.lorlevik.windchill.option.ocm.controller;

import static com.lorlevik.hostexample.HostExampleRun.oid;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.lorlevik.core.components.factory.DefaultComponentDescriptor;
import com.lorlevik.jca.mvc.components.JcaComponentConfigFactory;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentResultProcessor;
import com.lorlevik.mvc.components.TreeNode;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.beans.NmHelperBean;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.ocm.OcmTestData;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;

/**
 * The options manager tree as the host's tree expands it: its roots, then (expansion level one)
 * the children of each node asked for, from the same builder.
 */
class OcmTreeExpansionTest {

    /**
     * Each node becomes "SimpleClassName name". Sorting the list makes the comparison independent
     * of the order in which the builder returns nodes; for example a Group and an Option give
     * ["Group Exterior", "Option Size"].
     */
    private static List<String> names(List<Object> nodes) {
        List<String> names = new ArrayList<>();
        for (Object node : nodes) {
            names.add(node.getClass().getSimpleName() + " " + com.lorlevik.windchill.option.server.OptionsClientHelper.getName(node, false));
        }
        names.sort(null);
        return names;
    }

    private static List<Object> expand(OcmTreeTreeBuilder builder, ComponentConfig config, JcaComponentParams params, Object node)
            throws Exception {
        // A new processor is made for every call, so the returned elements hold only the children
        // of this one node and nothing from earlier expansions.
        ComponentResultProcessor processor = new ComponentResultProcessor(config, params);
        builder.buildNodeData(node, processor);
        return processor.getElements();
    }

    @Test
    void containerTreeHasGroupsAndOptionsOfNoGroupThenOptionsThenChoices() throws Exception {
        OcmTestData d = new OcmTestData("Tree expansion");
        OptionSet os = d.optionSet("Tree expansion set", false);
        // an option's tree is rooted at its container
        for (Persistable context : new Persistable[] { d.product, os, d.options.get("Color") }) {
            NmCommandBean bean = new NmCommandBean();
            bean.addRequestDataParam("oid", oid(context), false);
            bean.addRequestDataParam("ContainerOid", oid(d.product), false);
            // The request carries the page oid, the container and the option type, as a page of
            // the tree table would send them.
            bean.addRequestDataParam("optionType", "WCTYPE|com.lorlevik.windchill.option.model.Option", false);
            JcaComponentParams params = new JcaComponentParams(new NmHelperBean(bean),
                    new DefaultComponentDescriptor("optionmanager.mvc.treetable"));
            OcmTreeTreeBuilder builder = new OcmTreeTreeBuilder();
            builder.setComponentConfigFactory(new JcaComponentConfigFactory());
            // The config is built once and reused for every expansion of the same context.
            ComponentConfig config = builder.buildComponentConfig(params);

            List<Object> roots = expand(builder, config, params, TreeNode.RootNode);
            // Only the first root is compared, by object identifier. For Color the expected root
            // is the product, because an option's tree is rooted at its container.
            assertEquals(List.of(PersistenceHelper.getObjectIdentifier(context instanceof Option ? d.product : context)),
                    List.of(PersistenceHelper.getObjectIdentifier((Persistable) roots.get(0))));
            // The root's children are the group Exterior and Size, the option in no group, for
            // both the product and the option set.
            List<Object> children = expand(builder, config, params, roots.get(0));
            assertEquals(List.of("Group Exterior", "Option Size"), names(children), context.toString());
            Object group = children.stream().filter(c -> c.getClass().getSimpleName().equals("Group")).findFirst().get();
            // Expanding the group gives the one option it holds, Color.
            assertEquals(List.of("Option Color"), names(expand(builder, config, params, group)));
            Object size = children.stream().filter(c -> c.getClass().getSimpleName().equals("Option")).findFirst().get();
            // Expanding Size gives its two choices, in sorted order.
            assertEquals(List.of("Choice Large", "Choice Small"), names(expand(builder, config, params, size)));
        }
    }
}
