/*
 * Builds the table of deliverable requests for one variant spec. buildComponentData resolves the
 * request's action object as a VariantSpec and lists its request records through
 * DeliverablesTicketHelper; buildComponentConfig declares a selectable, non-configurable table
 * typed to DeliverablesRequestInfo, with columns made by newColumnConfig. The table id equals the
 * builder id that DeliverablesTableBuilder nests by string.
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
import com.lorlevik.wpcfg.deliverables.DeliverablesTicketHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;

import wt.util.WTException;

@ComponentBuilder("variantspec.deliverables.requestInfoList.table")
public class RequestInfoListTableBuilder extends AbstractComponentBuilder {

	ClientMessageSource resource = getMessageSource(variantspecResource.class.getName());

	@Override
	public Object buildComponentData(ComponentConfig config, ComponentParams params) throws Exception {

		NmCommandBean cmdBean = ((JcaComponentParams) params).getHelperBean().getNmCommandBean();
		// Any action object that is not a VariantSpec fails this cast with a ClassCastException
		// before the helper is called.
		VariantSpec varspec = (VariantSpec) cmdBean.getActionOid().getRefObject();
		return DeliverablesTicketHelper.service.listDeliverablesRequestInfo(varspec);
	}

	/**
	 * Each column renders through deliverablesDataUtility, the same data utility as the
	 * deliverable list table; a null label or need skips the setter and keeps the factory default.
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
		tc.setId("variantspec.deliverables.requestInfoList.table");
		tc.setType("com.lorlevik.wpcfg.deliverables.DeliverablesRequestInfo");
		tc.setLabel(resource.getMessage("DELIVRQ_TABLE_LABEL"));
		tc.setConfigurable(false);
		tc.setSelectable(true);
		// Action model
		tc.setActionModel("deliverable request actions");
		String hcid = "deliverables_help_key";
		tc.setHelpContext(hcid);
		tc.addComponent(newColumnConfig(factory, "type_icon", null, true, null));
		tc.addComponent(newColumnConfig(factory, "delivRQDesc", resource.getMessage("DELIVRQ_DESC_LABEL"), true, null));
		// An empty string, unlike null, is applied as the label, so the error icon column gets a
		// blank header instead of the default.
		tc.addComponent(newColumnConfig(factory,"viewErrorIcon","",true,null));
		// The requester, request date and status columns each name a need path such as
		// ticket.requestor.name, while the processed date column passes none.
		tc.addComponent(newColumnConfig(factory,"user", resource.getMessage("LBL_REQUESTEDBY"), true, "ticket.requestor.name"));
		tc.addComponent(newColumnConfig(factory,"requestedDate", resource.getMessage("LBL_REQUESTEDDATE"), true, "ticket.requestedDate"));
		tc.addComponent(newColumnConfig(factory,"processedDate", resource.getMessage("LBL_PROCESSEDDATE"), true, null));
		tc.addComponent(newColumnConfig(factory,"delivRQStatus", resource.getMessage("STATUS_LABEL"), true, "status"));
		return tc;
	}
}
