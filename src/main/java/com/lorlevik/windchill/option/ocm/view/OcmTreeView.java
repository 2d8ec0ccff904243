/*
 * Defines the table configuration for a tree of containers, option sets, groups, options and
 * choices. getClassTypes lists the object classes the table covers, and getOOTBTableViews builds
 * the built-in views. Those views are one view showing every object, plus one view per Option
 * subtype when the subtype lookup returns more than one type. Every view shares the same
 * five-column layout. The label, sort column, active view and special column hooks all return
 * null.
 */
package com.lorlevik.windchill.option.ocm.view;

import com.lorlevik.core.htmlcomp.components.JCAConfigurableTable;
import com.lorlevik.core.htmlcomp.tableview.TableColumnDefinition;
import com.lorlevik.core.htmlcomp.tableview.TableViewCriterion;
import com.lorlevik.core.htmlcomp.tableview.TableViewDescriptor;
import com.lorlevik.core.meta.common.TypeIdentifier;
import com.lorlevik.core.meta.server.TypeIdentifierUtility;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.Group;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import wt.inf.container.WTContainer;
import wt.type.TypedUtility;
import wt.util.WTException;

public class OcmTreeView extends JCAConfigurableTable {

    private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";

    /**
     * The table covers these five classes: containers, option sets, groups, options and choices.
     */
    @Override
    public Class[] getClassTypes() {
    	Class[] classes = {WTContainer.class, OptionSet.class, Group.class, Option.class, Choice.class };
        return classes;
    }

    @Override
    public String getLabel(final Locale locale) {
        // Returns null, so this table supplies no label of its own.
        return null;
    }

    /**
     * Builds the list of built-in views for the given container OID. The first entry is always the
     * unfiltered view, and any per-subtype views follow it in the order the subtype lookup returns
     * them.
     */
    @Override
    public List getOOTBTableViews(final String containerOid, final Locale locale) throws WTException {
        List<TableViewDescriptor> viewList = null;
        try {
            viewList = new ArrayList<TableViewDescriptor>();

            // This single column vector is passed to every descriptor built below, so all views
            // show the same columns in the same order.
            Vector<TableColumnDefinition> cd = new Vector<TableColumnDefinition>();
            cd.add(TableColumnDefinition.newTableColumnDefinition("ocmobjectname", false));
            cd.add(TableColumnDefinition.newTableColumnDefinition("infoPageAction", false));
            cd.add(TableColumnDefinition.newTableColumnDefinition("ocmActionMenu", false));
            cd.add(TableColumnDefinition.newTableColumnDefinition("ocmdescription", false));
            cd.add(TableColumnDefinition.newTableColumnDefinition("ocmobjecttype", false));

            String resource = getViewResourceEntryKey(RESOURCE, "TABLEVIEW_ALL");
            // The unfiltered view passes null criteria and uses the same resource entry key for
            // both its name and its description argument.
            TableViewDescriptor tvd = TableViewDescriptor.newTableViewDescriptor(resource, containerOid, false, true, cd, null, true, resource);

            viewList.add(tvd);

            // One additional view per Option subtype, when subtypes exist
            TypeIdentifier[] optionTypes = TypedUtility.getSubtypes(TypeIdentifierUtility.getTypeIdentifier(new Option()), true, true, null);
            // If the lookup returns exactly one type, the loop is skipped and only the unfiltered
            // view is returned. Each type in a larger result gets its own view, and that includes
            // every entry in the array.
            if (optionTypes.length > 1) {
                for (TypeIdentifier itr : optionTypes) {

                    // A fresh criteria vector is needed for each subtype; reusing one would pile
                    // up the soft-type criteria from earlier iterations.
                    Vector<TableViewCriterion> tvc = new Vector<TableViewCriterion>();
                    tvc.add(TableViewCriterion.newClassTypeFilter(OptionSet.class));
                    tvc.add(TableViewCriterion.newClassTypeFilter(WTContainer.class));
                    tvc.add(TableViewCriterion.newClassTypeFilter(Group.class));

                    // The localized type name in the caller's locale serves as both the view name
                    // and its description key, so two subtypes with the same localized name
                    // produce two views with the same name.
                    String resourceEntryKey = (String) TypedUtility.getLocalizedTypeName(itr).getLocalizedMessage(locale);

                    // Compares the soft_type attribute with the subtype's external form, so this
                    // view is tied to that one subtype.
                    tvc.add(TableViewCriterion.newTableViewCriterion("soft_type", "EQUALTO", itr.toExternalForm(), null));
                    tvd = TableViewDescriptor.newTableViewDescriptor(resourceEntryKey, containerOid, false, true, cd, tvc, true, resourceEntryKey);
                    viewList.add(tvd);
                }

            }
        } catch (WTException wte) {
            // A WTException passes through unchanged; any other exception is printed and wrapped
            // so the method only throws WTException.
            throw wte;
        } catch (Exception e) {
            e.printStackTrace();
            throw new WTException(e);
        }

        return viewList;
    }

    @Override
    public List getSpecialTableColumnsAttrDefinition(final Locale arg0) {
        // Returns null, so no special column attribute definitions are added.
        return null;
    }

    @Override
    public String getDefaultSortColumn() {
        // Returns null, so no default sort column is named.
        return null;
    }

    @Override
    public String getOOTBActiveViewName() {
        // Returns null, so no built-in active view is named.
        return null;
    }

}
