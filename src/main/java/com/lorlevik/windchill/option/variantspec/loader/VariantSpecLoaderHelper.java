package com.lorlevik.windchill.option.variantspec.loader;

import com.lorlevik.windchill.option.bean.VariantLoadATORuleConfigSpecBean;
import com.lorlevik.windchill.option.bean.VariantLoadPartConfigSpecBean;
import com.lorlevik.windchill.option.model.ATORuleConfigSpec;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.Map;

import wt.part.WTPartConfigSpec;
import wt.services.ServiceFactory;
import wt.util.WTException;

public class VariantSpecLoaderHelper {
    /**
     * Joins parts in getKeyString, e.g. {"A","B"} gives "A||:|:||B".
     */
    public static final String VERSION_SEPARATOR = "||:|:||";
    /**
     * Looked up once, when the class is loaded.
     */
    public static final VariantSpecLoaderService service = (VariantSpecLoaderService) ServiceFactory.getService(VariantSpecLoaderService.class);

    /**
     * Retrieves the active ATO rule config spec for the bean loaded under the input name. Returns null if the name is empty or
     * not in the map.
     *
     * @param atoRuleName
     * @return
     * @throws WTException
     */
    public static ATORuleConfigSpec getATORuleConfigSpecWithName(String atoRuleName,
            Map<String, VariantLoadATORuleConfigSpecBean> atoRuleConfigSpecsMap)
                throws WTException {
        // A blank name returns null without touching the map. A non-blank name needs a non-null
        // map.
        ATORuleConfigSpec atoRuleConfigSpec = null;
        if (isStringEmptyOrNull(atoRuleName)) {
            return atoRuleConfigSpec;
        }

        if (atoRuleConfigSpecsMap.containsKey(atoRuleName)) {
            atoRuleConfigSpec = OptionHelper.service.getActiveATORuleConfigSpec(null, atoRuleConfigSpecsMap.get(atoRuleName));
        }
        return atoRuleConfigSpec;
    }

    /**
     * Retrieves the active part config spec for the bean loaded under the input name. Returns null if the name is empty or
     * not in the map.
     *
     * @param partConfigSpecName
     * @return
     * @throws WTException
     */
    public static WTPartConfigSpec getPartConfigSpecWithName(String partConfigSpecName,
            Map<String, VariantLoadPartConfigSpecBean> partConfigSpecsMap)
                throws WTException {
        WTPartConfigSpec partConfigSpec = null;
        if (isStringEmptyOrNull(partConfigSpecName)) {
            return partConfigSpec;
        }

        if (partConfigSpecsMap.containsKey(partConfigSpecName)) {
            partConfigSpec = OptionHelper.service.getActiveWtPartConfigSpec(null, partConfigSpecsMap.get(partConfigSpecName));
        }
        return partConfigSpec;
    }

    /**
     * Exact key match: the name is not trimmed, so " X" and "X" are different names.
     */
    public static boolean isPartConfigSpecLoaded(String partConfigSpecName,
            Map<String, VariantLoadPartConfigSpecBean> partConfigSpecsMap)
                throws WTException {
        boolean isLoaded = false;

        if (partConfigSpecsMap.containsKey(partConfigSpecName)) {
            isLoaded = true;
        }

        return isLoaded;
    }

    public static boolean isStringEmptyOrNull(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Blank entries are skipped and the others trimmed. The separator follows each non-blank value
     * not in the last position, so {"A"," "} gives "A||:|:||" and {" ","B"} gives "B". A null
     * array throws.
     */
    public static String getKeyString(String... values) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            String value = values[i];
            if (!VariantSpecLoaderHelper.isStringEmptyOrNull(value)) {
                sb.append(value.trim());
                if (i < values.length - 1) {
                    sb.append(VariantSpecLoaderHelper.VERSION_SEPARATOR);
                }
            }
        }
        return sb.toString();
    }

}
