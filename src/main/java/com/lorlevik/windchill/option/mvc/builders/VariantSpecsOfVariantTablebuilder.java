/*
 * Builds a table component that lists the variant specs of the revision-controlled object shown on
 * the current page. buildComponentConfig defines the table's id, type, label, row actions and
 * columns, and buildComponentData supplies the rows by handing the page object to
 * VariantSpecHelper. The two methods share no state beyond the resource bundle name used for
 * localized labels.
 */
package com.lorlevik.windchill.option.mvc.builders;

import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.AbstractComponentBuilder;
import com.lorlevik.mvc.components.ColumnConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TableConfig;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.variantspec.variantspecResource;
import com.lorlevik.wpcfg.variantspec.VariantSpecHelper;

import wt.enterprise.RevisionControlled;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTMessage;

/**
 * The component framework finds this builder by this id, which differs from the table id set in
 * buildComponentConfig.
 */
@ComponentBuilder("variant.mvc.variantspecsofvariant")
public class VariantSpecsOfVariantTablebuilder extends AbstractComponentBuilder {

	/**
	 * Class name of the resource bundle, used as the bundle key for every localized label lookup
	 * in this builder.
	 */
	private static final String VARIANTSPEC_RESOURCE = variantspecResource.class.getName();
	@Override
	public Object buildComponentData(ComponentConfig config, ComponentParams params) throws Exception {
		// The cast requires the framework to pass JCA parameters; any other ComponentParams type
		// throws ClassCastException here.
		JcaComponentParams jcaCompParams = (JcaComponentParams) params;

		NmCommandBean commandBean = jcaCompParams.getHelperBean().getNmCommandBean();
		NmOid pageOid = commandBean.getPageOid();
		// The page object must be RevisionControlled or the cast throws; a page without an oid
		// would fail one line earlier on getRefObject.
		RevisionControlled variantObj = (RevisionControlled)pageOid.getRefObject();
		// The service result is returned unchanged as the table's row data, so an empty result
		// gives an empty table.
		return VariantSpecHelper.service.getVariantSpecsofDeliverable(variantObj);
	}
	   @Override
	    public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {
	        ComponentConfigFactory factory = getComponentConfigFactory();
	        TableConfig componentConfig = factory.newTableConfig();
	        componentConfig.setId("netmarkets.generic.variantspecslist");
	        componentConfig.setType("com.lorlevik.wpcfg.doc.VariantSpec");
	        // The table title is bundle entry "25", resolved in the current session's locale.
	        componentConfig.setLabel(WTMessage.getLocalizedMessage(VARIANTSPEC_RESOURCE,
	                "25", null, SessionHelper.getLocale()));
	        componentConfig.setConfigurable(true);
	        componentConfig.setSelectable(true);
	        componentConfig.setActionModel("relatedVariantSpecsRowActions");
	        componentConfig.setHelpContext("variantspecs_help_key");
	        // The status, icon and actions columns are created with false as the second argument
	        // and the data columns with true.
	        componentConfig.addComponent(factory.newColumnConfig("statusFamily_Share", false));
	        componentConfig.addComponent(factory.newColumnConfig("statusFamily_General", false));
	        componentConfig.addComponent(factory.newColumnConfig("type_icon", false));
	        componentConfig.addComponent(factory.newColumnConfig("number", true));
	        componentConfig.addComponent(factory.newColumnConfig("name", true));
			// The container column keeps its id but gets its header from bundle entry "4" instead
			// of the default.
			ColumnConfig cc1 = factory.newColumnConfig("container", true);
	        cc1.setLabel(WTMessage.getLocalizedMessage(VARIANTSPEC_RESOURCE,
	                "4", null, SessionHelper.getLocale()));
	        componentConfig.addComponent(cc1);
	        componentConfig.addComponent(factory.newColumnConfig("nmActions", false));
	        ColumnConfig cc = factory.newColumnConfig("iterationInfo", true);
	        // setNeed names the attribute this column reads, which here differs from the column
	        // id; the two stamp columns below are set up the same way.
	        cc.setNeed("iterationInfo.identifier.value");
	        componentConfig.addComponent(cc);
	        componentConfig.addComponent(factory.newColumnConfig("state", true));
	        componentConfig.addComponent(factory.newColumnConfig("folder.id", true));
	        componentConfig.addComponent(factory.newColumnConfig("creatorName", true));
	        ColumnConfig cc2 = factory.newColumnConfig("createStamp", true);
	        cc2.setNeed("thePersistInfo.createStamp");
	        componentConfig.addComponent(cc2);
	        componentConfig.addComponent(factory.newColumnConfig("modifierName", true));
	        ColumnConfig cc3 = factory.newColumnConfig("modifyStamp", true);
	        cc3.setNeed("thePersistInfo.modifyStamp");
	        componentConfig.addComponent(cc3);
	        return componentConfig;
	    }

}
