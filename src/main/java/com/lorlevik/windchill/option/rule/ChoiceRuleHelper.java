package com.lorlevik.windchill.option.rule;

import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.ChoiceRuleMaster;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetChoiceRuleLink;
import com.lorlevik.windchill.option.model.OptionSetChoiceRuleMasterLink;

import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.query.NavigateSpec;
import wt.query.SearchCondition;
import wt.services.ServiceFactory;
import wt.util.WTException;
import wt.vc.config.ConfigHelper;
import wt.vc.config.LatestConfigSpec;

/** The choice rule service, and the option set a rule belongs to. */
public class ChoiceRuleHelper {

    public static final ChoiceRuleService service = ServiceFactory.getService(ChoiceRuleService.class);

    /**
     * The latest option set linked to the rule iteration, else to the rule's master (a local rule of
     * an option set that manages local rule changes independently); null when there is none.
     */
    public static OptionSet getOptionSet(ChoiceRule rule) throws WTException {
        NavigateSpec spec = PersistenceHelper.buildNavigateSpec(rule, OptionSetChoiceRuleLink.OPTION_SET_ROLE,
                OptionSetChoiceRuleLink.class, true);
        spec.appendWhere(new SearchCondition(OptionSet.class, "iterationInfo.latest", "TRUE"), new int[] { 0 });
        QueryResult qr = ConfigHelper.service.queryIterations(spec, new LatestConfigSpec());
        if (qr.size() == 0) {
            ChoiceRuleMaster master = rule.getMaster();
            spec = PersistenceHelper.buildNavigateSpec(master, OptionSetChoiceRuleMasterLink.OPTION_SET_ROLE,
                    OptionSetChoiceRuleMasterLink.class, true);
            spec.appendWhere(new SearchCondition(OptionSet.class, "iterationInfo.latest", "TRUE"), new int[] { 0 });
            qr = ConfigHelper.service.queryIterations(spec, new LatestConfigSpec());
        }
        return qr.hasMoreElements() ? (OptionSet) qr.nextElement() : null;
    }

    /**
     * True when the rule iteration is linked to an option set iteration, false for a rule linked
     * only through its master (or not at all).
     */
    public static boolean isLocalToOptionSetIteration(ChoiceRule rule) throws WTException {
        return PersistenceHelper.manager.navigate(rule, OptionSetChoiceRuleLink.OPTION_SET_ROLE, OptionSetChoiceRuleLink.class,
                true).size() > 0;
    }
}
