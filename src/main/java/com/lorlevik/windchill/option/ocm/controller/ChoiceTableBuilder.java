/*
 * Configures and fills the table that lists the choices of one option. buildComponentConfig takes
 * the parent table config and adds fixed columns, plus a numeric data value column only when the
 * resolved option is NUMERIC. buildComponentData asks the options service for that option's choice
 * rows in the current context. Both methods find the option through getOption, and both treat a
 * null result as "no option": the config then skips the numeric column and the data is an empty
 * list.
 */
package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.ColumnConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TableConfig;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.beans.NmHelperBean;
import com.lorlevik.netmarkets.util.misc.NmContext;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionDataType;
import com.lorlevik.windchill.option.server.ChoiceInfo;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

import wt.fc.ObjectReference;
import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.util.WTException;

@ComponentBuilder("optionmanager.mvc.choicetable")
public class ChoiceTableBuilder extends AbstractOcmTableBuilder {
    private static final Logger logger = LogR.getLogger(ChoiceTableBuilder.class
            .getName());

    @Override
    public ComponentConfig buildComponentConfig(ComponentParams params)
            throws WTException {
        // The parent result is cast to TableConfig, so AbstractOcmTableBuilder must return a table
        // config here or a ClassCastException follows.
        TableConfig tableConfig = (TableConfig) super
                .buildComponentConfig(params);
        tableConfig.setShowCustomViewLink(false);
        tableConfig.setSelectable(true);
        tableConfig.setLabel(getDisplayLabel("CHOICETABLELABEL"));
        tableConfig.setActionModel("choicestable_toolbar_actions");
        tableConfig.setHelpContext("list_choice_help");
        ComponentConfigFactory factory = this.getComponentConfigFactory();
        tableConfig.addComponent(factory.newColumnConfig("statusFamily_General",
                true));
        tableConfig.addComponent(factory.newColumnConfig("atoIcon", true));
        tableConfig.addComponent(factory.newColumnConfig("number", true));
        // The name column is marked as the table's default sort before it is added.
        ColumnConfig nameConfig = factory.newColumnConfig("name", true);
        nameConfig.setDefaultSort(true);
        tableConfig.addComponent(nameConfig);

        // The cast assumes JCA request params, which supply the helper bean and its command bean.
        NmCommandBean nmCommandBean = ((JcaComponentParams) params)
                .getHelperBean().getNmCommandBean();

        Option option = getOption(nmCommandBean);
        // A null option, for example when nothing in the request refers to an Option, leaves the
        // numeric value column out.
        if (option != null
                && option.getOptionDataType().equals(OptionDataType.NUMERIC)) {
            tableConfig
                    .addComponent(factory.newColumnConfig(
                            "numericDisplayValue",
                            getDisplayLabel("DATA_VALUE"), true));
        }
        // The action menu column is built with a resource label but hidden, so it is part of the
        // config without being shown by default.
        ColumnConfig columnConfigVal = factory.newColumnConfig("ocmActionMenu",
                getDisplayLabel("ACTION_LABEL"), false);
        columnConfigVal.setHidden(true);
        tableConfig.addComponent(columnConfigVal);
        tableConfig.addComponent(factory.newColumnConfig("infoPageAction",
                false));
        tableConfig.addComponent(factory.newColumnConfig("description", true));

        // Start and end date columns take their labels from the resource bundle rather than
        // default attribute labels.
        tableConfig.addComponent(factory.newColumnConfig("choiceStartDate",
                getDisplayLabel("START_DATE_LABEL"), true));
        tableConfig.addComponent(factory.newColumnConfig("choiceEndDate",
                getDisplayLabel("END_DATE_LABEL"), true));
        return tableConfig;
    }

    /**
     * Resolves the option in three tries and keeps the first reference whose class is Option or a
     * subclass: the command bean's primary oid, then the OCM context object from
     * OptionsClientHelper, then the target of the first selected item. Returns null when none of
     * them refers to an Option.
     */
    private Option getOption(NmCommandBean nmCommandBean) throws WTException {
        WTReference wtRef = nmCommandBean.getPrimaryOid().getWtRef();

        if (!Option.class.isAssignableFrom(wtRef.getReferencedClass())) {
            wtRef = OptionsClientHelper.getOCMContextObject(nmCommandBean);
        }

        // The fallback reads only the first selected object, and only if it is an NmContext with a
        // non-null target oid; otherwise wtRef keeps its earlier value.
        if (!Option.class.isAssignableFrom(wtRef.getReferencedClass())) {
            ArrayList<Object> selectedObjects = nmCommandBean.getSelected();

            if (!selectedObjects.isEmpty()) {
                Object context = selectedObjects.get(0);
                if (context instanceof NmContext) {
                    NmOid oid = ((NmContext) context).getTargetOid();
                    if (oid != null) {
                        wtRef = oid.getWtRef();
                    }
                }
            }
        }

        Option option = null;
        // This final check guards the cast, so a reference to any non-Option class yields null
        // instead of a ClassCastException.
        if (Option.class.isAssignableFrom(wtRef.getReferencedClass())) {
            option = (Option) wtRef.getObject();
        }

        return option;

    }

    @Override
    public List<ChoiceInfo> buildComponentData(ComponentConfig config,
            ComponentParams params) throws Exception {
        NmHelperBean nmhelperbean = ((JcaComponentParams) params)
                .getHelperBean();
        NmCommandBean nmCommandBean = nmhelperbean.getNmCommandBean();

        List<ChoiceInfo> infoList = new ArrayList<ChoiceInfo>();
        // This context reference comes from the context bean, not from the resolved option, and
        // goes to the service as the second argument.
        WTReference wtReference = nmhelperbean.getNmContextBean().getContext()
                .getPrimaryOid().getWtRef();
        Option option = getOption(nmCommandBean);
        if (option != null) {
            ObjectReference opRef = ObjectReference
                    .newObjectReference(option);
            // The start time is taken only so the service call's duration in milliseconds can be
            // traced.
            long start = System.currentTimeMillis();
            // The returned collection is copied into the local list, so the caller gets infoList
            // rather than the service's collection.
            Collection<ChoiceInfo> returnCol = OptionsClientHelper.service
                    .getChoiceInfo(opRef, wtReference, true, null);
            infoList.addAll(returnCol);
            if (logger.isTraceEnabled()) {
                logger.trace("Service Call Completed In buildComponentData"
                        + (System.currentTimeMillis() - start));
            }
        }
        // When no option resolves, the list is returned empty and no service call is made.
        return infoList;
    }

}
