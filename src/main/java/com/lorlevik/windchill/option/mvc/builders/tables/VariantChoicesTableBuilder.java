/*
 * Lists the choices selected for a variant part. When the primary object is a generic-variant
 * WTPart, buildComponentData follows its VariantSpecVariantLink links to each variant spec. For
 * each spec it populates the navigation criteria, takes the first ATO navigation filter and
 * queries the choices mapped by that filter. Each choice becomes a ChoiceInfo carrying its option
 * and the option's group, and a choice already in the list is added only once. Any other primary
 * object gives an empty list. The title, help key and absent toolbar hook into the inherited
 * choice table builder.
 */
package com.lorlevik.windchill.option.mvc.builders.tables;

import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;
import com.lorlevik.windchill.option.server.ChoiceInfo;
import com.lorlevik.windchill.option.service.OptionHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;
import com.lorlevik.wpcfg.doc.VariantSpecVariantLink;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.filter.NavigationCriteria;
import wt.filter.NavigationCriteriaHelper;
import wt.generic.GenericHelper;
import wt.generic.Genericizable;
import wt.log4j.LogR;
import wt.part.WTPart;

@ComponentBuilder( "variant.choices" )
public class VariantChoicesTableBuilder extends AbstractChoiceMappableChoicesTableBuilder
{
    private static final Logger logger = LogR.getLogger(VariantChoicesTableBuilder.class.getName());

    @Override
    public Object buildComponentData(ComponentConfig config, ComponentParams params) throws Exception
    {
        List<ChoiceInfo> choiceInfos = new ArrayList<ChoiceInfo>();
        JcaComponentParams jcaParams = (JcaComponentParams) params;
        NmCommandBean nmCmdBean = jcaParams.getHelperBean().getNmCommandBean();
        NmOid primaryOid = nmCmdBean.getPrimaryOid();
        Object obj = primaryOid.getRefObject();
        // The instanceof test runs first, so the Genericizable cast is only reached for WTPart
        // objects.
        if((obj instanceof WTPart) && (GenericHelper.isVariant((Genericizable) obj)))
        {
            logger.debug("primary object is a variant...");
            WTPart variant = (WTPart) obj;
            // Navigates from the variant across VariantSpecVariantLink to the "variantSpec" role;
            // a variant with several specs is processed spec by spec into the same list.
            QueryResult qr = PersistenceHelper.manager.navigate(variant, "variantSpec", VariantSpecVariantLink.class);
            while(qr.hasMoreElements())
            {
                VariantSpec vSpec = (VariantSpec) qr.nextElement();
                if(logger.isDebugEnabled())
                {
                    logger.debug("associated spec : " + vSpec.getNumber());
                }

                NavigationCriteria navigationCriteria = vSpec.getNavigationCriteria();
                // Filters are read from the populated criteria returned by the service, not from
                // the criteria stored on the spec.
                NavigationCriteria pnc = NavigationCriteriaHelper.service.getPopulatedNavigationCriteria(navigationCriteria);
                Collection atoFilters = pnc.getFiltersByType(ATONavigationFilter.class .getCanonicalName());
                if(!atoFilters.isEmpty())
                {
                    logger.debug("found associated ATO filter of variant spec...");
                    // Only the first ATO filter is used, even if the criteria hold several.
                    ATONavigationFilter atoFilter = (ATONavigationFilter) atoFilters.iterator().next();
                    QueryResult choices = ChoiceRuleHelper.service.getChoicesForChoiceMappableChoiceLinkQR(atoFilter, false);
                    while(choices.hasMoreElements())
                    {
                        // Each result row is a Persistable array whose first element is the
                        // Choice.
                        Choice selection = (Choice) ((Persistable[]) choices.nextElement())[0];
                        if(logger.isDebugEnabled())
                        {
                            logger.debug("selection : " + selection.getName());
                        }
                        ChoiceInfo selectionInfo = new ChoiceInfo(selection);
                        Option option = OptionHelper.service.getOptionForChoice(selection);
                        selectionInfo.setOption(option);
                        // A null option group leaves the ChoiceInfo group unset rather than
                        // setting null.
                        if(option.getGroup() != null)
                        {
                            selectionInfo.setGroup(option.getGroup());
                        }
                        // contains relies on ChoiceInfo.equals, so a choice reached through two
                        // specs appears once; the check is a linear scan of the list.
                        if(!choiceInfos.contains(selectionInfo))
                        {
                            choiceInfos.add(selectionInfo);
                        }
                    }
                }
            }
        }
        return choiceInfos;
    }

    @Override
    public String getTableTitle()
    {
        return rb.getMessage("choiceMappable.choicesOfVariant.title");
    }

    @Override
    public String getTableToolBarAction()
    {
        // Returns no toolbar action model, so the table has no toolbar actions.
        return null;
    }

    @Override
    public String getHelpLink()
    {
        return "choices_table_help";
    }

}
