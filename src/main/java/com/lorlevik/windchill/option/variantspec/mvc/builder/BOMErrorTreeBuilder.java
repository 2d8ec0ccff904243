/*
 * Builds an asynchronous tree table for a variant spec's solution, with component, value and
 * variant columns. buildComponentConfig loads the spec from the request's primary OID, stores its
 * root NmSolution in the shared nmsolution field and renders the spec and part identities as an
 * HTML label. buildNodeData uses that field on the root request to create a BOMErrorTreeHandler in
 * tHandler, and reuses that handler for every later child expansion. The config must therefore be
 * built before node data is requested, and the root before any children.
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
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.variantspec.SolutionHelper;
import com.lorlevik.windchill.option.variantspec.variantspecResource;
import com.lorlevik.wpcfg.doc.VariantSpec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wt.fc.ObjectIdentifier;
import wt.fc.PersistenceHelper;
import wt.identity.IdentityFactory;
import wt.util.HTMLEncoder;
import wt.util.WTException;

@ComponentBuilder("com.lorlevik.netmarkets.variantspec.bomerrortree")
public class BOMErrorTreeBuilder extends ViewSolutionTreeBuilder
{
    private static final String RESOURCE = variantspecResource.class.getName();
    static final String VARIANT = "elem_variant"; //Variant column

    @Override
    public void buildNodeData(Object parentObject, ComponentResultProcessor resultProcessor) throws Exception
    {
        // The root request creates the handler; later calls for child nodes reuse the handler held
        // in tHandler.
        if ( parentObject == TreeNode.RootNode )
        {
            // Root nodes are marked as not presorted, so their order is left to the result
            // processor.
            resultProcessor.setPresorted( false );

            tHandler = new BOMErrorTreeHandler(nmsolution);
            resultProcessor.addElements( tHandler.getRootNodes() );
        }
        else
        {
            List<Object> sourceObject = new ArrayList<Object>();
            sourceObject.add( parentObject );

            // getNodes takes a list of parents and returns children grouped by parent; with a
            // single parent, every list in the map belongs to it and is added.
            Map<Object, List> childrenMap = tHandler.getNodes( sourceObject );

            for( Object key: childrenMap.keySet() )
            {
                resultProcessor.addElements( childrenMap.get( key ) );
            }
        }
    }

    @Override
    public ComponentConfig buildComponentConfig(final ComponentParams params) throws WTException
    {
        NmCommandBean nmcb = ((JcaComponentParams)params).getHelperBean().getNmCommandBean();

        //Display the labels based on primary OID
        VariantSpec variantSpec = null;

        String part = null;
        String spec = null;

        ObjectIdentifier objOid = nmcb.getPrimaryOid().getOidObject();

        if(objOid != null)
        {
            // The spec is refreshed from its identifier so that its generic part and display
            // identity can be read for the label.
            variantSpec = (VariantSpec)PersistenceHelper.manager.refresh(objOid);
            part = IdentityFactory.getDisplayIdentity(variantSpec.getGenericizable()).toString();
            spec = IdentityFactory.getDisplayIdentity(variantSpec).toString();
        }

        //get the NmSolution object using SolutionHelper
        nmsolution = SolutionHelper.getRootNmSolution(variantSpec, null, false);

        final ComponentConfigFactory factory = getComponentConfigFactory();
        final TreeConfig tree = factory.newTreeConfig();
        ((JcaTreeConfig)tree).setDataSourceMode(DataSourceMode.ASYNCHRONOUS);
        // The tree id is the same string as the @ComponentBuilder value.
        tree.setId("com.lorlevik.netmarkets.variantspec.bomerrortree");
        tree.setActionModel("treetable.default.toolbaractions");
        // Only the first level starts expanded; in asynchronous mode, deeper levels are requested
        // through buildNodeData as nodes are expanded.
        tree.setExpansionLevel("one");

        //Initialize the label with the Part, Spec numbers and version
        StringBuffer treeLabel = new StringBuffer();

        treeLabel.append("<table border='0' width='100%'>");

        treeLabel.append("<tr><td nowrap'><b>");
        // Both identities are HTML-encoded because the label is emitted as raw HTML markup.
        treeLabel.append(HTMLEncoder.encodeForHTMLContent(spec));
        treeLabel.append("</b></td></tr>");

        treeLabel.append("<tr><td nowrap'><b>");
        treeLabel.append(HTMLEncoder.encodeForHTMLContent(part));
        treeLabel.append("</b></td></tr>");
        treeLabel.append("</table>");

        //append labels
        tree.setLabel(treeLabel.toString());

        final ClientMessageSource msgs = new ResourceBundleClientMessageSource(RESOURCE);

        // Column headers are read by key from the variantspec resource bundle; COMPONENT and VALUE
        // come from the parent builder, while VARIANT is declared here.
        tree.addComponent(newColumnConfig(factory, COMPONENT, msgs.getMessage("31"), false, false)); //Component name

        tree.addComponent(newColumnConfig(factory, VALUE, msgs.getMessage("33"), false, false)); //Value

        tree.addComponent(newColumnConfig(factory, VARIANT, msgs.getMessage("48"), false, false)); // Variant

        return tree;
    }

    @Override
    public ConfigurableTable buildConfigurableTable(String tableName) throws WTException
    {
        // This tree supplies no configurable table.
        return null;
    }
}
