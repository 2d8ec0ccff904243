/*
 * Builds the "referenced by" table: the generic objects whose external logic links point at the
 * master of the page's primary object. buildComponentData reads the primary object from the
 * command bean and asks GenericHelper for the where-used external logic links on its master. It
 * keeps only links whose referencing object is a latest iteration and turns each into a
 * LogicReferenceInfo row that carries the link's reference string. buildComponentConfig declares
 * the columns, whose ids match those handled by LogicReferenceDataUtility, with labels from the
 * generic resource bundle.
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
import wt.generic.ExternalLogicLink;
import wt.generic.GenericHelper;
import wt.generic.Genericizable;
import wt.generic.GenericizableMaster;
import wt.util.WTException;
import wt.vc.VersionControlHelper;

/**
 * Registers this builder under the component id that pages use to request the table.
 */
@ComponentBuilder("generic.mvc.logicreferencebytable")
public class LogicReferenceByTableBuilder extends AbstractComponentBuilder {

	/**
	 * Resource bundle that supplies the table label and the localized column headers.
	 */
	private static final String RESOURCE = "com.lorlevik.windchill.option.generic.genericResource";

	public LogicReferenceByTableBuilder() {
	}

	@Override
	public Object buildComponentData(ComponentConfig config, ComponentParams params) throws Exception {
		// Stays empty when no links are found, which gives an empty table rather than an error.
		List logicRefs = new ArrayList();
		JcaComponentParams compParams = (JcaComponentParams) params;
		NmCommandBean nmcb = compParams.getHelperBean().getNmCommandBean();
		NmOid primaryOid = nmcb.getPrimaryOid();
		// The cast requires the primary object to be Genericizable; any other type throws
		// ClassCastException.
		Genericizable genericArtifact = (Genericizable) primaryOid.getWtRef().getObject();
		// The query runs against the master, so links made from any version of the primary object
		// are found.
		QueryResult result = GenericHelper.service.getWhereUsedExternalLogicLink((GenericizableMaster)genericArtifact.getMaster(), true);

		while(result.hasMoreElements()) {
			// each row holds the link as its first element
			Object[] ar = (Object[]) result.nextElement();
			ExternalLogicLink link = (ExternalLogicLink) ar[0];
			Genericizable whereUsedGenericable = link.getReferencedBy();
			// Skips links held by superseded iterations of the referencing object, so they add no
			// rows.
			if (!VersionControlHelper.isLatestIteration(whereUsedGenericable)) {
				continue;
			}
			Object reference = link.getReference();
			// The link's reference is cast to String; a reference of another type would throw
			// here.
			logicRefs.add(new LogicReferenceInfo(whereUsedGenericable, (String) reference));
		}
		

		return logicRefs;
	}

	@Override
	public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {

		ClientMessageSource cms = getMessageSource(RESOURCE);
		ComponentConfigFactory factory = getComponentConfigFactory();
		TableConfig table = factory.newTableConfig();
		table.setLabel(cms.getMessage("LOGICREFERENCEBYTABLELABEL"));
		table.setHelpContext("logic_referenceBy_table_help");
		table.addComponent(factory.newColumnConfig("lr_icon", true));
		table.addComponent(factory.newColumnConfig("name", true));
		table.addComponent(factory.newColumnConfig("infoPageAction", false));
		table.addComponent(factory.newColumnConfig("number", true));
		table.addComponent(factory.newColumnConfig("logic_reference_version",cms.getMessage("LOGIC_REFERENCE_VERSION"), true));
		table.addComponent(factory.newColumnConfig("reference",cms.getMessage("REFERENCE"), true));
		// The container name column is built separately so that it can be rendered as a link to
		// the object's info page.
		ColumnConfig infoPageColumn4 = factory.newColumnConfig("logic_reference_containerName",cms.getMessage("LOGIC_REFERENCE_CONTAINER_NAME"), true);
		infoPageColumn4.setInfoPageLink(true);
		table.addComponent(infoPageColumn4);
		return table;
	}
}
