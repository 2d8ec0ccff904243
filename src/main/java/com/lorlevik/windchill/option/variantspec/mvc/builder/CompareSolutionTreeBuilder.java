/*
 * Builds an asynchronously loaded tree table that compares the solutions of two variant specs.
 * buildComponentConfig resolves both specs through getSelectedSpecs, stores their root solution in
 * the inherited nmsolution field and lays out paired columns; buildNodeData reads that field, so
 * the config has to be built first. The root request creates the CompareSolutionTreeHandler held
 * in the inherited tHandler field, and each later expansion asks that handler for one node's
 * children.
 */
package com.lorlevik.windchill.option.variantspec.mvc.builder;

import com.lorlevik.core.htmlcomp.tableview.ConfigurableTable;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.jca.mvc.components.JcaTreeConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.ComponentResultProcessor;
import com.lorlevik.mvc.components.TreeConfig;
import com.lorlevik.mvc.components.TreeNode;
import com.lorlevik.mvc.components.ds.DataSourceMode;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.mvc.util.ResourceBundleClientMessageSource;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.misc.NmContext;
import com.lorlevik.windchill.option.variantspec.SolutionHelper;
import com.lorlevik.windchill.option.variantspec.variantspecResource;
import com.lorlevik.wpcfg.doc.VariantSpec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wt.identity.IdentityFactory;
import wt.util.HTMLEncoder;
import wt.util.WTException;

/**
 * Tree builder that shows the solutions of two selected variant specs side by side.
 */

@ComponentBuilder ("com.lorlevik.netmarkets.variantspec.comparesolutiontree")
public class CompareSolutionTreeBuilder extends ViewSolutionTreeBuilder{

	@Override
	public void buildNodeData(Object node, ComponentResultProcessor pr) throws Exception {
		
		// Only this branch assigns tHandler, so a root request must come before expansions for the
		// handler to hold the current nmsolution.
		if(node== TreeNode.RootNode){
			pr.setPresorted(false);
			tHandler = new CompareSolutionTreeHandler(nmsolution);
			pr.addElements(tHandler.getRootNodes());
		} else {
			// getNodes takes a list of parents and returns children keyed by parent; with this
			// one-element list the map has at most one entry, whose list becomes the node's
			// children.
			List objList = new ArrayList ();
			objList.add(node);
			Map<Object, List> nodes = tHandler.getNodes(objList);
			for( Object pObj: nodes.keySet()){
				pr.addElements(nodes.get(pObj));
			}
		}
	}

	@Override
	public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {

		NmCommandBean cmdBean = ((JcaComponentParams) params).getHelperBean().getNmCommandBean();
		List<VariantSpec> selectedSpecs = getSelectedSpecs(cmdBean);
		VariantSpec firstSelection = selectedSpecs.get(0);
		VariantSpec secondSelection = selectedSpecs.get(1);

		// Kept in a field because buildNodeData, called later for the root, hands it to the new
		// handler.
		nmsolution = SolutionHelper.getRootNmSolution(firstSelection, secondSelection, false);

		ComponentConfigFactory factory = getComponentConfigFactory();
		TreeConfig tc = factory.newTreeConfig();
		((JcaTreeConfig) tc).setDataSourceMode(DataSourceMode.ASYNCHRONOUS);

		tc.setId("com.lorlevik.netmarkets.variantspec.comparesolutiontree");
		tc.setActionModel("treetable.default.toolbaractions");
		tc.setExpansionLevel("one");

		/*prepare the table header title*/
		StringBuffer label = new StringBuffer();
		// The header is a two-row HTML table, first spec above and second below, each display
		// identity HTML-encoded so characters in a name cannot break the markup.
		label.append("<table border='0' width='100%'>");
		label.append("<tr><td nowrap'><b>");
		label.append(HTMLEncoder.encodeForHTMLContent(IdentityFactory.getDisplayIdentity(firstSelection).toString()));

		label.append("</b></td></tr>");
		label.append("<tr><td nowrap'><b>");
		label.append(HTMLEncoder.encodeForHTMLContent(IdentityFactory.getDisplayIdentity(secondSelection).toString()));

		label.append("</b></td></tr></table>");

		tc.setLabel(label.toString());
		ClientMessageSource clientMessageSource = new ResourceBundleClientMessageSource (RESOURCE); 

		// Column order gives the layout: a first pair of component and value columns, an unlabeled
		// spacer, a second pair under the same header texts, then the equality column.
		tc.addComponent(newColumnConfig(factory, COMPONENT, clientMessageSource.getMessage("31"), false, false));
		tc.addComponent(newColumnConfig(factory, VALUE, clientMessageSource.getMessage("33"), false, false));
		//placeHolder
		tc.addComponent(newColumnConfig(factory, EMPTY, "", false, false));
		//second column
		tc.addComponent(newColumnConfig(factory, COMPONENT2, clientMessageSource.getMessage("31"), false, false));
		tc.addComponent(newColumnConfig(factory, VALUE2, clientMessageSource.getMessage("33"), false, false));  	
		tc.addComponent(newColumnConfig(factory, EQUAL, clientMessageSource.getMessage("34"), false, false));    
		return tc;
	}

	static final String COMPONENT2 = "elem_name2";
	static final String EMPTY = "elem_empty";
	static final String VALUE2 = "elem_value2";
	static final String EQUAL = "elem_equal";
	private static final String RESOURCE = variantspecResource.class.getName();

	// Prefers the picked1 and picked2 request parameters and, for whichever is null or empty,
	// falls back to the first or second object selected in the opener; the opener list must then
	// hold that index. The result always has two entries in that order, each cast to VariantSpec.
	public static List<VariantSpec> getSelectedSpecs(NmCommandBean commandBean) throws WTException{
		List<VariantSpec> selectedSpecs = new ArrayList<>();
		ArrayList list = commandBean.getSelectedInOpener();
		String startOid = commandBean.getTextParameter("picked1");
		String objectOid = commandBean.getTextParameter("picked2");
		if (startOid == null || startOid.isEmpty()) {
			startOid = ((NmContext)list.get(0)).getTargetOid().toString();
		}
		if (objectOid == null || objectOid.isEmpty()) {
			objectOid = ((NmContext)list.get(1)).getTargetOid().toString();
		}
		// Reached when even the opener fallback yields an empty string; the message carries both
		// values.
		if (startOid == null || startOid.isEmpty() || objectOid == null || objectOid.isEmpty()) {
			throw new WTException("cannot compare variantspec for values " + startOid + " and  " + objectOid);
		}
		NmOid selectedOidA = NmOid.newNmOid(startOid);
		NmOid selectedOidB = NmOid.newNmOid(objectOid);
		selectedSpecs.add((VariantSpec)selectedOidA.getRefObject());
		selectedSpecs.add((VariantSpec)selectedOidB.getRefObject());
		
		return selectedSpecs;
	}

	@Override
	public ConfigurableTable buildConfigurableTable(String tableId)
	throws WTException {
		return null;
	}

}
