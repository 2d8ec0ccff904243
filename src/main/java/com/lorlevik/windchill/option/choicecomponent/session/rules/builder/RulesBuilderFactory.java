/*
 * Chooses a rule builder for a rule by its model type, and offers helpers that append quoted,
 * comma-separated lists and a rule header to a StringBuilder. The static map is filled once when
 * the class loads and is only read afterwards. getRulesBuilder returns a new builder instance on
 * each call, and falls back to the default builder for any type not in the map.
 */
package com.lorlevik.windchill.option.choicecomponent.session.rules.builder;

import com.lorlevik.windchill.option.bean.RuleInfoBean;
import com.lorlevik.windchill.option.choicecomponent.ChoiceInfoBean;
import com.lorlevik.windchill.option.model.ChoiceConstraint;
import com.lorlevik.windchill.option.model.ChoiceEnable;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceRule;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class RulesBuilderFactory {
      /**
       * Keys are the fully qualified class names of rule model types, matched against
       * RuleInfoBean.getRuleType(). Values are builder classes that must have an accessible
       * no-argument constructor.
       */
      private static final Map<String, Class> builders = new HashMap<String, Class>();
      static {
         builders.put(ChoiceMapping.class.getName(), IncludeRuleBuilder.class);
         builders.put(ChoiceConstraint.class.getName(), ExcludeRuleBuilder.class);
         builders.put(ChoiceEnable.class.getName(), EnableRuleBuilder.class);
         builders.put(ChoiceRule.class.getName(), ChoiceRuleBuilder.class);
      }

      public static RuleBuilder getRulesBuilder(RuleInfoBean ruleinfoBean) throws Exception {
         RuleBuilder ruleBuilder = null;
         String ruleType = ruleinfoBean.getRuleType();
         // A null or unknown rule type finds no entry here, because HashMap returns null for it,
         // so that rule gets the default builder.
         Class ruleBuilderclass = builders.get(ruleType);
         if (ruleBuilderclass != null) {
            ruleBuilder = (RuleBuilder) ruleBuilderclass.newInstance();
         } else {
            ruleBuilder = new DroolsDefaultRuleBuilder();
         }
         return ruleBuilder;
      }

      public static void appendNameList(StringBuilder rule, Collection<ChoiceInfoBean> choices) {
         int index = 0;
         int listSize = choices.size();
         for (ChoiceInfoBean choice : choices) {
            rule.append("\"");
            rule.append(choice.getUniqueName());
            rule.append("\"");
            // The separator is left out only after the last element, so choices A and B give "A",
            // "B". An empty collection appends nothing.
            if (index != (listSize - 1)) {
               rule.append(", ");
            }
            index++;
         }
      }

      public static void appendOptionIdList(StringBuilder rule, Collection<ChoiceInfoBean> choices) {
         int index = 0;
         int listSize = choices.size();
         for (ChoiceInfoBean choice : choices) {
            rule.append("\"");
            rule.append(choice.getOptionId());
            rule.append("\"");
            if (index != (listSize - 1)) {
               rule.append(", ");
            }
            index++;
         }
      }

      public static void appendRuleName(StringBuilder rule, String ruleName) {
         rule.append("rule \"");
         rule.append(ruleName);
         rule.append("\"\n");
      }

}
