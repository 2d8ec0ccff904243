/*
 * Shows a display-only table of duplicate choices for the current context object, with one row per
 * duplicate. Each row gives the choice name and the options it appears in. buildComponentData asks
 * the options service for the duplicates of the context's primary object. buildComponentConfig
 * lays out two columns, dupChoiceName and optionNameList, which are the attribute names read from
 * each returned NmObject.
 */
package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.AbstractComponentBuilder;
import com.lorlevik.mvc.components.ColumnConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TableConfig;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.netmarkets.model.NmObject;
import com.lorlevik.netmarkets.util.beans.NmHelperBean;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.ArrayList;
import java.util.List;

import wt.fc.WTReference;
import wt.util.WTException;

@ComponentBuilder("choice.mvc.showDuplicates")
public class DuplicateChoicesTableBuilder extends AbstractComponentBuilder {

	private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";

	@Override
	public ComponentConfig buildComponentConfig(ComponentParams componentParams) throws WTException {
		ClientMessageSource messageSource = getMessageSource(RESOURCE);
		ComponentConfigFactory componentConfigFactory = getComponentConfigFactory();
		TableConfig tConfig = componentConfigFactory.newTableConfig();
		// Custom views and row selection are both turned off, so the table only displays rows.
		tConfig.setShowCustomViewLink(false);
		tConfig.setSelectable(false);
		tConfig.setLabel(messageSource.getMessage("DUPLICATE_CHOICES"));
		tConfig.setId("duplicateChoices");
		// Rows are typed as generic NmObject rather than a persisted class.
		tConfig.setType(NmObject.class.getName());
		ColumnConfig dupChoiceName = componentConfigFactory.newColumnConfig("dupChoiceName", messageSource.getMessage("CHOICE"), false);
		tConfig.addComponent(dupChoiceName);
		ColumnConfig optionNameList = componentConfigFactory.newColumnConfig("optionNameList", messageSource.getMessage("EXISTS_IN_OPTIONS"), false);
		tConfig.addComponent(optionNameList);
		return tConfig;
	}

	@Override
	public List<NmObject> buildComponentData(ComponentConfig componentConfig, ComponentParams componentParams) throws Exception {
		List<NmObject> dupChoicesList = new ArrayList<>();
		JcaComponentParams params = (JcaComponentParams) componentParams;
		NmHelperBean helperBean = params.getHelperBean();
		// The primary object of the context bean decides whose duplicates are listed, and its
		// reference is what the service receives.
		WTReference contextObjectReference = helperBean.getNmContextBean().getContext().getPrimaryOid().getWtRef();
		// The service result is copied into a fresh list, and that list is what the table
		// receives.
		dupChoicesList.addAll(OptionsClientHelper.service.getDuplicateChoices(contextObjectReference));
		return dupChoicesList;
	}

}
