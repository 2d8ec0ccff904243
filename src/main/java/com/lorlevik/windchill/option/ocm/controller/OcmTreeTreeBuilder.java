/*
 * Supplies an asynchronously loaded tree of options and choices, and the config that lays that
 * tree out. A request for the root node resets the shared parent-to-children map and builds an
 * OcmTreeHandler from the processor's config and params. It then emits the root nodes and preloads
 * their children, plus one more level when those children include no Choice. Every later request
 * for a non-root node is answered only from that map, so the root request must come first, and a
 * node that was not preloaded gets no children. buildComponentConfig relies on the factory set
 * through setComponentConfigFactory.
 */
package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.core.components.beans.TreeHandler;
import com.lorlevik.jca.mvc.components.JcaTreeConfig;
import com.lorlevik.mvc.components.ColumnConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigBuilder;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentConfigFactoryAware;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.ComponentResultProcessor;
import com.lorlevik.mvc.components.TreeConfig;
import com.lorlevik.mvc.components.TreeDataBuilderAsync;
import com.lorlevik.mvc.components.TreeNode;
import com.lorlevik.mvc.components.ds.DataSourceMode;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.mvc.util.ResourceBundleClientMessageSource;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wt.inf.library.WTLibrary;
import wt.pdmlink.PDMLinkProduct;
import wt.util.HTMLEncoder;
import wt.util.WTException;

/**
 * This builder is used to supply the Tree Node Data and customizing Option Hierarchy Tree ComponentConfig
 * 
 */
@ComponentBuilder("optionmanager.mvc.treetable")
public class OcmTreeTreeBuilder implements TreeDataBuilderAsync, ComponentConfigBuilder, ComponentConfigFactoryAware {

	/**
	 * Bundle that supplies the column labels in buildComponentConfig.
	 */
	private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";
	
	/**
	 * Replaced on each root request; only the root branch of buildNodeData uses it.
	 */
	private TreeHandler treeHandler;
	private ComponentConfigFactory componentConfigFactory;
	/**
	 * Maps each parent node to its child list. It is filled only during a root request and read by
	 * child requests, and it lives on the builder instance across calls, which is why
	 * buildNodeData is synchronized.
	 */
	private Map<Object, List> parentChildrenMap = new HashMap<>();

	@Override
	public synchronized void buildNodeData(Object nodeParent, ComponentResultProcessor processor) throws Exception {

		if (nodeParent == TreeNode.RootNode) {
			long ts = System.currentTimeMillis();
			// Clearing first keeps children from a previously built tree from answering child
			// requests for the new one.
			parentChildrenMap.clear();
			processor.setPresorted(false);
			treeHandler = new OcmTreeHandler(processor.getConfig(), processor.getParams());
			//Loading the Root Node
			List rootNodes = treeHandler.getRootNodes();
			processor.addElements(rootNodes);
			// Loading the next Level of Nodes based on the Root Node preference
			Map nodes = treeHandler.getNodes(rootNodes);
			// The returned map is keyed by parent node, and the else branch later hands back its
			// lists by that key.
			parentChildrenMap.putAll(nodes);
			//If Choices are not present then load Options
			if(getObjects(parentChildrenMap.values(), Choice.class).isEmpty()){
				 // Example: roots [S] give {S: [O1, O2]}. With no Choice among O1 and O2, their
				 // own children are fetched and added, so the map becomes {S: [O1, O2], O1: [...],
				 // O2: [...]} and expanding O1 or O2 is served from memory. When a Choice is
				 // present at the first level, this deeper level is not loaded.
				 List options = OcmTreeTreeBuilder.getObjects(parentChildrenMap.values(), Option.class);
				 Map optionNodes = treeHandler.getNodes(options);
				 // putAll replaces the list of any key already present.
				 parentChildrenMap.putAll(optionNodes);
			}
			//Print the time - to measure performance
			OptionHelper.timer(ts,"OcmTreeTreeBuilder.buildNodeData -> Total time to build option\\choice tree --> root node");
			
		} else {
			//For Showing the Children Nodes
			for (Object key : parentChildrenMap.keySet()) {
				// Keys are matched with equals. HashMap keys are distinct, so at most one list is
				// added, and a parent that was never preloaded adds nothing.
				if (nodeParent.equals(key)) {
					Collection map = parentChildrenMap.get(key);
					if (map != null) {
						processor.addElements(map);
					}
				}
			}
		}
	}

	/**
	 * This method gets the data based on the collection and class type 
	 * @param parentChildrenMap collection of data
	 * @param clazz - Data Class type
	 * @return Only data which is requested based on the Class type
	 */
	private static List getObjects(final Collection<List> parentChildrenMap, Class clazz) {

        // A null collection yields an empty list instead of failing.
        if (parentChildrenMap == null) {
            return new ArrayList(0);
        }

        List retlist = new ArrayList();

        for (List list : parentChildrenMap) {

            // Null child lists are skipped.
            if (list == null) {
                continue;
            }

            for (Object obj : list) {
                // isAssignableFrom also accepts subclasses of clazz.
                if (clazz.isAssignableFrom(obj.getClass())) {
                    retlist.add(obj);
                }
            }
        }
        // Order follows the iteration of the passed collection, which for HashMap values is
        // unspecified.
        return retlist;
    }
	
	@Override
	public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {
		ClientMessageSource msgSource = new ResourceBundleClientMessageSource(RESOURCE);
		Object contextObject = params.getContextObject();
		// The name stays null for any context other than the three types checked below; the chosen
		// name is HTML-encoded and becomes the tree title.
		String contextObjectname = null;
		if (contextObject instanceof PDMLinkProduct) {
			contextObjectname = ((PDMLinkProduct) contextObject).getName();
		} else if (contextObject instanceof OptionSet) {
			contextObjectname = ((OptionSet) contextObject).getName();
		} else if (contextObject instanceof WTLibrary) {
			contextObjectname = ((WTLibrary) contextObject).getName();
		}
		ComponentConfigFactory ccf = getComponentConfigFactory();
 		TreeConfig treeconfig = ccf.newTreeConfig();
		((JcaTreeConfig) treeconfig).setDataSourceMode(DataSourceMode.ASYNCHRONOUS);
		// Must match the id of the identity column added below, ocmobjectname.
		treeconfig.setNodeColumn("ocmobjectname");// Defines node column ID
		treeconfig.setExpansionLevel("one");
		treeconfig.setSelectable(true);
		treeconfig.setSingleSelect(true);
		treeconfig.setShowCustomViewLink(false);
		// Set Title Name of the tree
		treeconfig.setLabel(HTMLEncoder.encodeForHTMLContent(contextObjectname));
		treeconfig.setActionModel("ocm.treetable.toolbaractions");
		treeconfig.setHelpContext("optionmanager_mvc_treetable_help");

		// Add Identity Column
		ColumnConfig idonly = ccf.newColumnConfig("ocmobjectname", msgSource.getMessage("IDENTITY"), true);
		idonly.setDefaultSort(true);
		idonly.setWidth(150);
		treeconfig.addComponent(idonly);
		// Add information to support interactive icon
		ColumnConfig infoPage = ccf.newColumnConfig("infoPageAction", false);
		treeconfig.addComponent(infoPage);
		// Add Action column with Icon
		ColumnConfig actionscol = ccf.newColumnConfig("ocmActionMenu", msgSource.getMessage("ACTION_LABEL"), false);
		// The action menu column is added but hidden, as is the row id column further down.
		actionscol.setHidden(true);
		treeconfig.addComponent(actionscol);
		// Add Description Column
		ColumnConfig description = ccf.newColumnConfig("ocmdescription", msgSource.getMessage("DESC_LABEL"), true);
		treeconfig.addComponent(description);
		// Add Unique rowid 
		ColumnConfig rowuniqueid = ccf.newColumnConfig("ocmrowuniqueid", "", false);
		rowuniqueid.setHidden(true);
		treeconfig.addComponent(rowuniqueid);
		return treeconfig;		
	}
	@Override
	public ComponentConfigFactory getComponentConfigFactory() {
		return componentConfigFactory;
	}
	
	/**
	 * Must be called before buildComponentConfig, which reads this field to create the tree config
	 * and every column.
	 */
	@Override
	public void setComponentConfigFactory(ComponentConfigFactory componentConfigFactory) {
		this.componentConfigFactory = componentConfigFactory;
	}
}
