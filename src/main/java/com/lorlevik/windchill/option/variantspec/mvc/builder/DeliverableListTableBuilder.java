/*
 * Builds the table listing the deliverables of one variant spec. buildComponentData resolves the
 * request's action object as a VariantSpec and asks DeliverablesMakerHelper for its deliverables;
 * buildComponentConfig declares a non-configurable, selectable table whose columns all come from
 * newColumnConfig. Its table id equals the builder id, which DeliverablesTableBuilder nests by
 * that string.
 */
package com.lorlevik.windchill.option.variantspec.mvc.builder;

import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.AbstractComponentBuilder;
import com.lorlevik.mvc.components.ColumnConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TableConfig;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.variantspec.variantspecResource;
import com.lorlevik.wpcfg.deliverables.DeliverablesMakerHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;

import wt.util.WTException;

@ComponentBuilder("variantspec.deliverables.deliverableList.table")
public class DeliverableListTableBuilder extends AbstractComponentBuilder {

	/**
	 * Message source for the variantspec resource bundle, created once per builder instance and
	 * used for the table label and the description column header.
	 */
	ClientMessageSource resource = getMessageSource(variantspecResource.class.getName());

	@Override
	public Object buildComponentData(ComponentConfig config, ComponentParams params) throws Exception {

		NmCommandBean cmdBean = ((JcaComponentParams) params).getHelperBean().getNmCommandBean();
		// The action oid must refer to a VariantSpec; any other type fails this cast with a
		// ClassCastException.
		VariantSpec varspec = (VariantSpec) cmdBean.getActionOid().getRefObject();
		return DeliverablesMakerHelper.service.listDeliverables(varspec, true);
	}

	/**
	 * Every column is rendered through the deliverablesDataUtility data utility. A null label or
	 * need leaves the factory's default in place instead of overwriting it, so callers pass null
	 * for columns whose headers come from the framework.
	 */
	private ColumnConfig newColumnConfig(ComponentConfigFactory factory, String columnId, String label, boolean selectable, String need) {
		ColumnConfig cc;
		cc = factory.newColumnConfig(columnId, selectable);
		cc.setDataUtilityId("deliverablesDataUtility");
		if (label != null) {
			cc.setLabel(label);
		}

		if (need != null) {
			cc.setNeed(need);
		}

		return cc;
	}


	@Override
	public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {
		ComponentConfigFactory factory = getComponentConfigFactory();
		TableConfig tc = factory.newTableConfig();
		tc.setId("variantspec.deliverables.deliverableList.table");
		tc.setType("wt.enterprise.RevisionControlled");
		tc.setLabel(resource.getMessage("DELIV_TABLE_LABEL"));
		tc.setConfigurable(false);
		tc.setSelectable(true);

		// Action model
		tc.setActionModel("deliverable actions");

		String hcid = "deliverables_help_key";
		tc.setHelpContext(hcid);

		tc.addComponent(newColumnConfig(factory, "statusFamily_Share", null, true, null));
		tc.addComponent(newColumnConfig(factory, "statusFamily_General", null, true, null));
		tc.addComponent(newColumnConfig(factory, "type_icon", null, true, null));
		tc.addComponent(newColumnConfig(factory, "number", null, true, null));
		tc.addComponent(newColumnConfig(factory, "name", null, true, null));
		tc.addComponent(newColumnConfig(factory, "infoPageAction", null, true, null));
		tc.addComponent(newColumnConfig(factory, "delivMakerDesc", resource.getMessage("DELIV_DESCRIPTION"), true, null));
		// The creation stamp column names the same attribute as its need, unlike the other
		// columns, which pass none.
		tc.addComponent(newColumnConfig(factory, "thePersistInfo.createStamp", null, true, "thePersistInfo.createStamp"));
		tc.addComponent(newColumnConfig(factory, "creator", null, true, null));

		return tc;
	}
}
