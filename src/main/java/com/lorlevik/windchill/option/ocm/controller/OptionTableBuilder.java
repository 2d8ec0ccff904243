/*
 * Builds the options table shown on an object page: its layout, and the option rows for the
 * context the user came from. Both methods read the optionType request parameter. The config uses
 * it as the table id, and the data builder turns it into a type identifier for the option service.
 * The data method picks a service call by the class of the resolved context reference: a Group, a
 * container or an OptionSet.
 */
package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.core.meta.common.TypeIdentifier;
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
import com.lorlevik.netmarkets.util.misc.NmContextItem;
import com.lorlevik.windchill.option.model.Group;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.ArrayList;
import java.util.List;

import wt.fc.ObjectReference;
import wt.fc.WTReference;
import wt.inf.container.WTContainer;
import wt.inf.container.WTContainerRef;
import wt.type.TypedUtility;
import wt.util.WTException;

/**
 * OptionTableBuilder supports the Options table display in the object page.
 *
 */
@ComponentBuilder("optionmanager.mvc.optiontable")
public class OptionTableBuilder extends AbstractOcmTableBuilder {

	@Override
	public ComponentConfig buildComponentConfig(ComponentParams compParams) throws WTException {

		// Starts from the superclass table config; the cast assumes the superclass returns a
		// TableConfig.
		TableConfig tableconfig = (TableConfig) super.buildComponentConfig(compParams);
		JcaComponentParams params = (JcaComponentParams) compParams;
		NmHelperBean helperBean = params.getHelperBean();
		NmCommandBean commandBean = helperBean.getNmCommandBean();
		// Primary OID before navigating to the current page
		WTReference pontainerRef = ObjectReference.newObjectReference(commandBean.getElementContext().getPrimaryOid().getOidObject());
		ComponentConfigFactory ccf = getComponentConfigFactory();
		// The id depends on the request's optionType, so each option type gets its own table id.
		tableconfig.setId(commandBean.getTextParameter("optionType"));
		tableconfig.setShowCustomViewLink(false);
		tableconfig.setSelectable(true);
		tableconfig.setLabel(getDisplayLabel("OPTIONTABLELABEL"));
		tableconfig.setActionModel("optionstable_toolbar_actions");
		// The help topic depends on whether the element context's primary object is an OptionSet;
		// anything else gets the option pool topic.
		if (OptionSet.class.isAssignableFrom(pontainerRef.getReferencedClass())) {
			tableconfig.setHelpContext("optionmanager_mvc_optiontable_optionSet_help");
		} else {
			tableconfig.setHelpContext("optionmanager_mvc_optiontable_optionPool_help");
		}
		// Add Status Column
		tableconfig.addComponent(ccf.newColumnConfig("statusFamily_General", true));
		// Add ATO Column
		tableconfig.addComponent(ccf.newColumnConfig("atoIcon", true));
		// Add Name Column
		ColumnConfig idonlyconfig = ccf.newColumnConfig("name", true);
		idonlyconfig.setDefaultSort(true);// Set it default sort
		tableconfig.addComponent(idonlyconfig);
		// Add information to support interactive icon
		ColumnConfig infoPage = ccf.newColumnConfig("infoPageAction", false);
		tableconfig.addComponent(infoPage);
		// Give Action column with Icon
		ColumnConfig actionscol = ccf.newColumnConfig("nmActions", getDisplayLabel("ACTION_LABEL"), false);
		tableconfig.addComponent(actionscol);
		// Add Description Column
		tableconfig.addComponent(ccf.newColumnConfig("description", true));
		// Add requiredOption Column
		tableconfig.addComponent(ccf.newColumnConfig("requiredOption", getDisplayLabel("REQUIRED_LABEL"), true));
		// Add singleChoiceSelection Column
		tableconfig.addComponent(ccf.newColumnConfig("singleChoiceSelection", getDisplayLabel("SINGLECHOICESEL_LABEL"), true));
		// Add choicesAsString Column
		tableconfig.addComponent(ccf.newColumnConfig("choicesAsString", getDisplayLabel("CHOICE_LABEL"), true));

		return tableconfig;
	}

	/**
	 * The component context string, when present and not "none", is parsed, and the oid of its
	 * second item, if not null, replaces the primary oid as the context. Example: a context with
	 * items [page, group] resolves to the group and takes the Group branch; with only one item the
	 * primary oid stays.
	 */
	@Override
	public List buildComponentData(ComponentConfig config, ComponentParams params) throws Exception {
		
		JcaComponentParams componentParams = (JcaComponentParams) params;
		NmHelperBean helperBean = componentParams.getHelperBean();
		NmCommandBean commandBean = helperBean.getNmCommandBean();
		// Get the Option Type of Module and PRoduct
		TypeIdentifier optionTypeIdentifer = TypedUtility.getTypeIdentifier(commandBean.getTextParameter("optionType"));
		// Primary OID before navigating to the current page
		WTReference pontainerRef = commandBean.getPrimaryOid().getWtRef();
		String cpsectx = commandBean.getCompContext();
		// Primary OID of the Contex Navigated from a container page
		if (null != cpsectx && !cpsectx.isEmpty() && !"none".equals(cpsectx.trim())) {
			NmContext navPage = null;
			navPage = NmContext.fromString(cpsectx);
			// More than one item is needed because index 1 is the second item.
			if (navPage.getContextItems().size() > 1) {
				NmOid nmOid = ((NmContextItem) navPage.getContextItems().get(1)).getOid();
				if (nmOid != null) {
					pontainerRef = nmOid.getWtRef();
				}
			}
		}

		// Always taken from the element context's primary oid, whatever override happened above;
		// only the Group branch passes it on.
		ObjectReference referenceObj = ObjectReference.newObjectReference(commandBean.getElementContext().getPrimaryOid().getOidObject());
		List resultSet = new ArrayList();

		Class containerclass = pontainerRef.getReferencedClass();
		// The checks run in order and the first matching type wins; a class matching none of the
		// three leaves the list empty.
		if (Group.class.isAssignableFrom(containerclass)) {
			resultSet.addAll(OptionsClientHelper.service.getOptionInfo(pontainerRef, referenceObj, optionTypeIdentifer, true));
		} else if (WTContainer.class.isAssignableFrom(containerclass)) {
			// Loading the Options from Library
			WTContainerRef wtcontainerRef = commandBean.getPrimaryOid().getContainerReference();
			// Uses the container reference of the request's primary oid, not pontainerRef itself,
			// so an override from the component context does not change which container is read.
			resultSet.addAll(OptionsClientHelper.service.getUnaffiliatedOptionInfo(wtcontainerRef, optionTypeIdentifer, true));
		} else if (OptionSet.class.isAssignableFrom(containerclass)) {
			// Loading the Options from OptionSet
			resultSet.addAll(OptionsClientHelper.service.getUnaffiliatedOptionInfo(pontainerRef, optionTypeIdentifer, true));
		}
		return resultSet;
	}
}
