/*
 * Builds the table of logic references held by the page's primary object, with a toolbar and
 * selectable rows. buildComponentData lists the primary object's external logic links. For each
 * link it resolves the referenced master to that master's latest version when the master is a
 * WTPartMaster. It then pairs that object with the link's reference in a LogicReferenceInfo row.
 * buildComponentConfig declares the same columns as the referenced-by table and adds an action
 * model and row selection.
 */
package com.lorlevik.windchill.option.generic.mvc.builder;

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
import com.lorlevik.windchill.option.generic.mvc.LogicReferenceInfo;

import java.util.ArrayList;
import java.util.List;

import wt.fc.QueryResult;
import wt.fc.WTReference;
import wt.generic.ExternalLogicLink;
import wt.generic.GenericHelper;
import wt.generic.Genericizable;
import wt.generic.GenericizableMaster;
import wt.part.WTPartMaster;
import wt.util.WTException;
import wt.vc.VersionControlHelper;
import wt.vc.config.LatestConfigSpec;

/**
 * Component id under which pages request this table; it differs from the referenced-by builder's
 * id.
 */
@ComponentBuilder("generic.mvc.logicreferencetable")
public class LogicReferenceTableBuilder extends AbstractComponentBuilder {

	private static final String RESOURCE = "com.lorlevik.windchill.option.generic.genericResource";

	public LogicReferenceTableBuilder() {
	}

	@Override
	public Object buildComponentData(ComponentConfig config,
			ComponentParams params) throws Exception {

		// One row per external logic link, in the order the service returns them.
		List<LogicReferenceInfo> logicRefs = new ArrayList<LogicReferenceInfo>();
		JcaComponentParams compParams = (JcaComponentParams) params;
		NmCommandBean nmcb = compParams.getHelperBean().getNmCommandBean();
		NmOid primaryOid = nmcb.getPrimaryOid();
		WTReference objRef = primaryOid.getWtRef();
		// Requires the primary object to be Genericizable; any other type throws
		// ClassCastException.
		Genericizable genericArtifact = (Genericizable) objRef.getObject();

		QueryResult result = GenericHelper.service
				.getExternalLogicLinks(genericArtifact);
		while (result.hasMoreElements()) {
			Object obj = result.nextElement();
			ExternalLogicLink elLink = (ExternalLogicLink) obj;
			// The link's target is a master, not a particular version, so a concrete version has
			// to be picked below.
			GenericizableMaster master = elLink
					.getReferences();
			Genericizable logicReferenceObject = null;
			// Only part masters are resolved; for any other master, logicReferenceObject stays
			// null.
			if (master instanceof WTPartMaster) {
				QueryResult allVersionsOf = VersionControlHelper.service
						.allVersionsOf((WTPartMaster) master);
				LatestConfigSpec latestConfigSpec = new LatestConfigSpec();
				// LatestConfigSpec reduces all versions of the master to the latest one.
				QueryResult filteredAllVersionsOf = latestConfigSpec
						.process(allVersionsOf);
				// Takes the first remaining version, or null when filtering leaves none.
				logicReferenceObject = (filteredAllVersionsOf
						.hasMoreElements() ? (Genericizable) filteredAllVersionsOf
						.nextElement() : null);
			}

			// A row is added even when no version was resolved, so every link shows up in the
			// table.
			logicRefs.add(new LogicReferenceInfo(logicReferenceObject, elLink
					.getReference()));
		}

		return logicRefs;
	}

	@Override
	public ComponentConfig buildComponentConfig(ComponentParams params)
			throws WTException {

		ClientMessageSource cms = getMessageSource(RESOURCE);
		ComponentConfigFactory factory = getComponentConfigFactory();
		TableConfig table = factory.newTableConfig();
		table.setLabel(cms.getMessage("LOGICREFERENCETABLELABEL"));
		table.setHelpContext("logic_references_table_help");
		// Ties the table to the LogicReferences toolbar action set.
		table.setActionModel("LogicReferences_tableToolbar_actions");
		// Makes rows selectable so the toolbar actions can act on the chosen references.
		table.setSelectable(true);
		table.addComponent(factory.newColumnConfig("lr_icon", true));
		table.addComponent(factory.newColumnConfig("name", true));
		table.addComponent(factory.newColumnConfig("infoPageAction", false));
		table.addComponent(factory.newColumnConfig("number", true));
		table.addComponent(factory.newColumnConfig("logic_reference_version",cms.getMessage("LOGIC_REFERENCE_VERSION"), true));
		table.addComponent(factory.newColumnConfig("reference",cms.getMessage("REFERENCE"), true));
		ColumnConfig infoPageColumn4 = factory.newColumnConfig("logic_reference_containerName",cms.getMessage("LOGIC_REFERENCE_CONTAINER_NAME"), true);
		infoPageColumn4.setInfoPageLink(true);
		table.addComponent(infoPageColumn4);

		return table;
	}
}
