/*
 * Lists the choices of a variant spec. When the primary object's reference points to a
 * VariantSpec, buildComponentData asks DocHelper for the spec's ATO navigation filter and hands
 * it, with the filter's option set, to the inherited getChoiceInfos. If the reference is null, the
 * object is not a spec or the spec has no filter, an empty list is returned. The title, help key
 * and absent toolbar hook into the same base builder that the variant table uses.
 */
package com.lorlevik.windchill.option.mvc.builders.tables;

import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.server.ChoiceInfo;
import com.lorlevik.wpcfg.doc.DocHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.log4j.LogR;

@ComponentBuilder( "variantspec.choices" )
public class VariantSpecChoicesTableBuilder extends AbstractChoiceMappableChoicesTableBuilder
{
    private static final Logger logger = LogR.getLogger(VariantSpecChoicesTableBuilder.class.getName());

    @Override
    public Object buildComponentData(ComponentConfig config, ComponentParams params) throws Exception
    {
        List<ChoiceInfo> choiceInfos = new ArrayList<ChoiceInfo>();
        JcaComponentParams jcaParams = (JcaComponentParams) params;
        NmCommandBean nmCmdBean = jcaParams.getHelperBean().getNmCommandBean();
        NmOid primaryOid = nmCmdBean.getPrimaryOid();
        WTReference baseline = primaryOid.getWtRef();
        // The null check comes before getReferencedClass, so a primary oid without a reference
        // returns the empty list instead of failing.
        if((baseline != null) && VariantSpec.class.isAssignableFrom(baseline.getReferencedClass()))
        {
            VariantSpec vSpec = (VariantSpec) baseline.getObject();
            if(logger.isDebugEnabled())
            {
                logger.debug(" spec : " + vSpec.getNumber());
            }
            ATONavigationFilter atoFilter = DocHelper.service.getATONavigationFilter(vSpec);
            if(logger.isDebugEnabled())
            {
                logger.debug(" filter : " + atoFilter);
            }
            if(atoFilter != null)
            {
                // Replaces the empty list with the result built by the inherited getChoiceInfos
                // from this filter and its option set.
                choiceInfos = getChoiceInfos(atoFilter, atoFilter.getOptionSet());
            }
        }
        if(logger.isDebugEnabled())
        {
            // Logged on every path, so an empty table can be told apart by a size of 0 in the
            // debug log.
            logger.debug(" choices size : "+choiceInfos.size()); 
        }
        return choiceInfos;
    }

    @Override
    public String getTableTitle()
    {
        return rb.getMessage("choiceMappable.choicesOfVariantSpec.title");
    }

    @Override
    public String getTableToolBarAction()
    {
        return null;
    }

    @Override
    public String getHelpLink()
    {
        return "variantspecchoices_help_key";
    }
}
