/*
 * Builds the read-only table of variants matching a variant spec, reusing
 * VariantSpecPreviewTableBuilder's layout with its own table id, no row selection and its own help
 * context. Rows come from VariantSpecVariantMatcher for the primary object of the request.
 */
package com.lorlevik.windchill.option.variantspec.mvc.builder;

import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.variantspec.VariantSpecVariantMatcher;
import com.lorlevik.wpcfg.doc.VariantSpec;

import org.apache.log4j.Logger;

import wt.content.ContentHelper;
import wt.fc.Persistable;
import wt.log4j.LogR;
import wt.util.WTException;

@ComponentBuilder("com.lorlevik.netmarkets.variantspec.matchingVariants")
public class MatchingVariantsTableBuilder extends VariantSpecPreviewTableBuilder {

	private static final Logger log = LogR.getLogger(MatchingVariantsTableBuilder.class.getName());
	
	@Override
	protected String getTableId() {
		return "com.lorlevik.netmarkets.variantspec.matchingVariants";
	}
	
	@Override
	protected boolean isSelectable() {
		return false;
	}
	
	@Override
	public Object buildComponentData(ComponentConfig config, ComponentParams params)
			throws Exception {
		NmCommandBean commandBean = ((JcaComponentParams) params).getHelperBean().getNmCommandBean();
		Persistable persistable = commandBean.getPrimaryOid().getWtRef().getObject();
		// The primary object may be something other than a variant spec; the table then gets null
		// data instead of failing.
		if(!(persistable instanceof VariantSpec)) {
			return null;
		}
		VariantSpec variantSpec = (VariantSpec) persistable;
		if(log.isTraceEnabled()){ 
			log.trace("Variant Spec Number : " + variantSpec.getNumber());
		}
		
		//if this is PFM && no spec attachment return NULL (i.e. don't even call matcher api)
		if(variantSpec.isProductFamilyManaged() && ContentHelper.getPrimary(variantSpec) == null){
			return null;
		} else {
			return VariantSpecVariantMatcher.getMatchingVariantSpecVariantInfo(variantSpec);
		}
	}
	
	@Override
	public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {
		ComponentConfig config = super.buildComponentConfig(params); 
		config.setHelpContext("matchingspec_help_key");
		return config;
	}
}
