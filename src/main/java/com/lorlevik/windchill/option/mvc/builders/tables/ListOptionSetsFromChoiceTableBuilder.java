/*
 * Shows, for the choice a page is about, the option sets that include it. buildComponentConfig
 * sets up a fixed table with status, icon, name, info-action, version, state and container columns
 * and a row count. buildComponentData resolves the page's primary object to a Choice and asks the
 * option service for its option sets. The two methods share no state apart from the resource
 * bundle name.
 */
package com.lorlevik.windchill.option.mvc.builders.tables;

import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.AbstractComponentBuilder;
import com.lorlevik.mvc.components.ColumnConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TableConfig;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.List;

import wt.fc.WTReference;
import wt.util.WTException;

/**
 * Builds a table that shows the option sets in which this choice is included.
 */
@ComponentBuilder("choice.mvc.listOptionSetsFromChoice")
public class ListOptionSetsFromChoiceTableBuilder extends AbstractComponentBuilder {

	/**
	 * Bundle that supplies the table label; the sibling table builders use the same bundle name.
	 */
	private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";

	@Override
	public ComponentConfig buildComponentConfig(ComponentParams componentParams) throws WTException {
		ClientMessageSource msgSource = getMessageSource(RESOURCE);

		ComponentConfigFactory componentConfigFactory = getComponentConfigFactory();

		TableConfig tableConfig = componentConfigFactory.newTableConfig();

		tableConfig.setShowCustomViewLink(false);
		// A row count is shown with the label, and the user cannot pick a custom view.
		tableConfig.setShowCount(true);
		tableConfig.setLabel(msgSource.getMessage("CHOICE_WHEREUSED_TABLENAME"));
		tableConfig.setHelpContext("choice_mvc_whereAssigned_help");

		tableConfig.addComponent(componentConfigFactory.newColumnConfig("statusFamily_General", false));
		tableConfig.addComponent(componentConfigFactory.newColumnConfig("type_icon", false));

		// Name is the column sorted by default, and its cell links to the option set's info page.
		ColumnConfig nameConfig = componentConfigFactory.newColumnConfig("name", true);
		nameConfig.setDefaultSort(true);
		nameConfig.setInfoPageLink(true);

		tableConfig.addComponent(nameConfig);
		tableConfig.addComponent(componentConfigFactory.newColumnConfig("infoPageAction", false));
		tableConfig.addComponent(componentConfigFactory.newColumnConfig("version", true));
		tableConfig.addComponent(componentConfigFactory.newColumnConfig("state", true));
		tableConfig.addComponent(componentConfigFactory.newColumnConfig("containerName", true));

		return tableConfig;
	}

	@Override
	public List<OptionSet> buildComponentData(ComponentConfig config, ComponentParams params) throws Exception {

		// The cast needs JCA component params, and any other ComponentParams type throws
		// ClassCastException. The primary OID must reference a Choice: the cast below is
		// unchecked, so any other object type throws ClassCastException instead of producing an
		// empty table.
		JcaComponentParams compPrms = (JcaComponentParams) params;
		NmCommandBean cBean = compPrms.getHelperBean().getNmCommandBean();
		NmOid primaryOid = cBean.getPrimaryOid();
		WTReference wtRef = primaryOid.getWtRef();
		Choice choice = (Choice) wtRef.getObject();

		// The service's list is returned unchanged, so whatever it holds, including an empty list,
		// becomes the table rows as is.
		List<OptionSet> theList = OptionHelper.service.getOptionSetFromChoice(choice);

		return theList;

	}
}
