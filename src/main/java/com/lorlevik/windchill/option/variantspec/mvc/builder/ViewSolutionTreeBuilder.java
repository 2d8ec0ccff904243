/*
 * Builds an asynchronous tree table that shows the solution tree of the variant spec named in the
 * request. buildComponentConfig must run first: it reads the variant spec from the command bean,
 * stores its root NmSolution in nmsolution, sets an HTML label with the spec and generic names,
 * and defines columns rendered through "nmSolutionDU". buildNodeData then serves node requests on
 * the same instance. The root request builds a ViewSolutionTreeHandler from nmsolution and keeps
 * it in tHandler, and each later child request reuses that handler. buildConfigurableTable offers
 * two views: every row, or only rows whose DRIVEN value is "false".
 */
package com.lorlevik.windchill.option.variantspec.mvc.builder;

import com.lorlevik.core.components.beans.TreeHandler;
import com.lorlevik.core.htmlcomp.components.ConfigurableTableBuilder;
import com.lorlevik.core.htmlcomp.components.JCAConfigurableTable;
import com.lorlevik.core.htmlcomp.tableview.ConfigurableTable;
import com.lorlevik.core.htmlcomp.tableview.TableColumnDefinition;
import com.lorlevik.core.htmlcomp.tableview.TableViewCriterion;
import com.lorlevik.core.htmlcomp.tableview.TableViewDescriptor;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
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
import com.lorlevik.windchill.option.variantspec.NmSolution;
import com.lorlevik.windchill.option.variantspec.SolutionHelper;
import com.lorlevik.windchill.option.variantspec.variantspecResource;
import com.lorlevik.wpcfg.doc.VariantSpec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import wt.identity.IdentityFactory;
import wt.util.WTException;

/**
 * Same id string that buildComponentConfig passes to config.setId.
 */
@ComponentBuilder("com.lorlevik.netmarkets.variantspec.viewsolutiontree")
public class ViewSolutionTreeBuilder implements TreeDataBuilderAsync,
		ComponentConfigBuilder, ComponentConfigFactoryAware,
			ConfigurableTableBuilder  {

	/**
	 * Bundle for column labels and view-name keys.
	 */
	private final static String RESOURCE = variantspecResource.class.getName();
	
	/**
	 * Set only by the root-node call to buildNodeData, and read by every later child-node call.
	 */
	protected TreeHandler tHandler;
	/**
	 * Set by buildComponentConfig and read when the root node is built.
	 */
	protected NmSolution nmsolution;
	/**
	 * Stays null until setComponentConfigFactory is called, and buildComponentConfig needs it.
	 */
	protected ComponentConfigFactory componentConfigFactory;

	/**
	 * Column ids shared by the tree config and the view definitions, so both sides must use these
	 * same fields.
	 */
	static String COMPONENT = "elem_name";
	static String EXPLANATION = "elem_explanation";
	static String VALUE = "elem_value";
	static String INPUTTYPE = "elem_inputtype";
	static String DRIVEN = "elem_driven";

	public ViewSolutionTreeBuilder() {
		// no-arg constructor
	}

	/**
	 * Called once for the root and then once for each node that is expanded.
	 */
	public void buildNodeData( Object parentNode, ComponentResultProcessor pro )
			throws Exception {
		// Compares by reference against the framework's root sentinel.
		if (parentNode == TreeNode.RootNode) {
			// Tells the processor the elements arrive already in order and need no re-sorting.
			pro.setPresorted(true);
			// Recreates the handler on every root request, so it always wraps the current
			// nmsolution.
			tHandler = new ViewSolutionTreeHandler(nmsolution);
			List rootNodes = tHandler.getRootNodes();
			pro.addElements(rootNodes);
		} else {
			// Wraps the parent in a one-element list for getNodes. An NmSolution parent yields one
			// map entry holding its children; any other object yields an empty map, so nothing is
			// added.
			List<Object> childrenList = new ArrayList<Object>();
			childrenList.add(parentNode);
			Map<Object, List> childrenMap = tHandler.getNodes(childrenList);
			for (Iterator iter = childrenMap.keySet().iterator(); iter
					.hasNext();) {
				Object key = iter.next();
				pro.addElements(childrenMap.get(key));
			}
		}
	}

    @Override
	public ComponentConfig buildComponentConfig( ComponentParams compParams )
			throws WTException {

		JcaComponentParams cp = (JcaComponentParams) compParams;
		// The variant spec in the command bean drives both the tree content and the label.
		VariantSpec variantSpec = SolutionHelper.getVariantSpecFromNmCB(cp.getHelperBean().getNmCommandBean());

		nmsolution = SolutionHelper.getRootNmSolution(variantSpec,null,false);

		//Setup the treeconfig
		ComponentConfigFactory compFactory = getComponentConfigFactory();
		TreeConfig config = compFactory.newTreeConfig();
		((JcaTreeConfig)config).setDataSourceMode(DataSourceMode.ASYNCHRONOUS);
		config.setId("com.lorlevik.netmarkets.variantspec.viewsolutiontree");
		config.setNodeColumn(COMPONENT);
		// The tree opens expanded to level "one" instead of fully expanded.
		config.setExpansionLevel("one");
		config.setSelectable(true);
		//disable custom view link
		config.setShowCustomViewLink(false);
		config.setHelpContext("variantspec.view");

		config.setActionModel("treetable.default.toolbaractions");

		// The second label row shows the display identity of the spec's generic
		// (getGenericizable), the first row the spec itself.
		String genericName = IdentityFactory.getDisplayIdentity(variantSpec.getGenericizable()).toString();
		String variantSpecName = IdentityFactory.getDisplayIdentity(variantSpec).toString();

		// Label is a two-row HTML table with both names in bold. Both names go through escapeHtml,
		// and a null name would be appended as the text "null".
		StringBuffer sb = new StringBuffer();
		sb.append("<table border='0' width='100%'>");
		sb.append("<tr><td nowrap'><b>");
		sb.append(escapeHtml(variantSpecName));
		sb.append("</b></td></tr>");

		sb.append("<tr><td nowrap'><b>");
		sb.append(escapeHtml(genericName));
		sb.append("</b></td></tr></table>");
		config.setLabel(sb.toString());

		// A separate message source is built from RESOURCE for the column labels.
		ClientMessageSource source = new ResourceBundleClientMessageSource(
				RESOURCE);

		//		Now set up the columns
		config.addComponent(newColumnConfig(compFactory, COMPONENT, source
				.getMessage("31"),
				false, false));
	    config.addComponent(newColumnConfig(compFactory, VALUE, source
				.getMessage("33"),
				false, false));
		config.addComponent(newColumnConfig(compFactory, EXPLANATION, source
				.getMessage("37"),
				false, false));
		// Each column passes enabled false; DRIVEN is added below as data-store-only with an empty
		// label so it can be filtered on but not shown.
		config.addComponent(newColumnConfig(compFactory, INPUTTYPE, source
				.getMessage("47"),
				false, false));
		//Here hidden fields
		config.addComponent(newColumnConfig(compFactory, DRIVEN, "",
				false, true));

		return config;
	}

	// Display names are placed into an HTML label, so markup characters are escaped.
	private static String escapeHtml( String text ) {
		// Null stays null instead of becoming an empty string.
		if (text == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Example: "A<B & 'C'" becomes "A&lt;B &amp; &#39;C&#39;"; any character other than
			// these five is copied unchanged.
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * The readOnly argument controls setDataStoreOnly; each column gets the "nmSolutionDU" data
	 * utility.
	 */
	ColumnConfig newColumnConfig( ComponentConfigFactory compFactory, String aColumnId,
			String aColumnLabel, boolean enabled, boolean readOnly ) {
		ColumnConfig cc = compFactory.newColumnConfig(aColumnId, enabled);
		if (aColumnLabel != null) {
			cc.setLabel(aColumnLabel);
		}
		cc.setDataStoreOnly(readOnly);

		cc.setDataUtilityId("nmSolutionDU");
		return cc;
	}

	/**
	 * Get the componentConfigFactory.
	 *
	 */
	public ComponentConfigFactory getComponentConfigFactory() {
		return this.componentConfigFactory;
	}

	/**
	 * Set the componentConfigFactory.
	 *
	 */
	public void setComponentConfigFactory(
			ComponentConfigFactory componentConfigFactory) {
		// Must be called before buildComponentConfig, which reads the factory through
		// getComponentConfigFactory.
		this.componentConfigFactory = componentConfigFactory;
	}

	/**
	 * Get the configurable Table
	 *
	 */
	public com.lorlevik.core.htmlcomp.tableview.ConfigurableTable buildConfigurableTable(
			String arg0 ) throws WTException {

		// The argument is ignored, and a new view object is returned on each call.
		return new ViewSolutionTreeTableView();
	}

	private static class ViewSolutionTreeTableView extends
			JCAConfigurableTable {
		private static String RESOURCE = variantspecResource.class.getName();

		public Class[] getClassTypes() {
			return new Class[] { NmSolution.class };
		}

		public String getDefaultSortColumn() {

			// No default sort column is set; buildNodeData marks the data as presorted.
			return null;
		}

		public String getLabel( Locale locale ) {
			// No view label is given here; the tree config supplies its own HTML label.
			return null;

		}

		public String getOOTBActiveViewName() {

			return getViewResourceEntryKey(RESOURCE,"INPUTPARAM_VIEW");

		}

		/**
		 * Create the table view
		 */
		
    	@SuppressWarnings("rawtypes")
		
		public List getOOTBTableViews( String viewType, Locale locale )
				throws WTException {

			// Both views share this five-column list, DRIVEN included, so the condensed view can
			// filter on it.
			Vector tcolumn = new Vector();

			TableColumnDefinition column_COMPONENT = TableColumnDefinition
					.newTableColumnDefinition(COMPONENT, false);
			TableColumnDefinition column_VALUE = TableColumnDefinition
					.newTableColumnDefinition(VALUE, false);
			TableColumnDefinition column_EXPLANATION = TableColumnDefinition
					.newTableColumnDefinition(EXPLANATION, false);
			TableColumnDefinition column_INPUTTYPE = TableColumnDefinition
					.newTableColumnDefinition(INPUTTYPE, false);

			TableColumnDefinition column_DRIVEN = TableColumnDefinition
					.newTableColumnDefinition(DRIVEN, false);

			tcolumn.add(column_COMPONENT);
			tcolumn.add(column_VALUE);
			tcolumn.add(column_EXPLANATION);
			tcolumn.add(column_INPUTTYPE);
			tcolumn.add(column_DRIVEN);

			List resultList = new ArrayList();
			TableViewDescriptor tv = null;

			// The first view has no criteria and shows every row.
			tv = TableViewDescriptor
					.newTableViewDescriptor(
							getViewResourceEntryKey(RESOURCE,"40"),
							viewType, true, true, tcolumn, null, true,
							getViewResourceEntryKey(RESOURCE,"41"));
			resultList.add(tv);

			// Condensed view with only the column needed to set
			// parameters
			String viewName = getViewResourceEntryKey(RESOURCE,"42");
			String viewDescription = getViewResourceEntryKey(RESOURCE,"43");

			// Create View Criterion
			TableViewCriterion tvc;
			Vector tvcriterion = new Vector(1);
			// The condensed view keeps only rows whose DRIVEN value equals the string "false".
			tvc = TableViewCriterion.newTableViewCriterion(DRIVEN,
					"EQUALTO", "false", null);
			tvcriterion.add(tvc);

			TableViewDescriptor tvSummary = TableViewDescriptor
					.newTableViewDescriptor(viewName, viewType, true, true,
							tcolumn, tvcriterion, true, viewDescription);

			resultList.add(tvSummary);

			// Returns two views, the full view first and the condensed view second.
			return resultList;

		}

    	@SuppressWarnings("rawtypes")

    	public List getSpecialTableColumnsAttrDefinition( Locale locale ) {
	
			// No special column attribute definitions are supplied for this tree.
			return null;

		}

	}

}
