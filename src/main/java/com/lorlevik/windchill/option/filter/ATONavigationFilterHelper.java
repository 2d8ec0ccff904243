/*
 * Turns a filter's rule config specs and its useDefaultForUnresolved flag into a JSON string and
 * reads them back. getATORuleConfigSpecsJSON and getDefaultConfigSpecJSONString both build the
 * string through toJSON. getATORuleConfigSpecsFromJSON and getUseDefaultForUnresolvedFromJSON
 * parse the same keys, so the four key constants are the shared format. A spec's date is written
 * as epoch milliseconds and read back as a dated effectivity config spec.
 */
package com.lorlevik.windchill.option.filter;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.ATORuleConfigSpec;

import wt.eff.EffConfigSpec;
import wt.effectivity.WTDatedEffectivity;
import wt.services.ServiceFactory;
import wt.util.WTException;

/**
 * The option filter service, and the JSON form of a filter's rule config specs:
 * {"useDefaultForUnresolved":b,"configSpecs":[{"latestActive":b,"effectivityDate":ms},...]}, the
 * date only for a spec with a dated effectivity.
 */
public final class ATONavigationFilterHelper {

    /**
     * Assigned once when the class initializes and shared by every caller.
     */
    public static final ATONavigationFilterService service = ServiceFactory.getService(ATONavigationFilterService.class);

    /**
     * Writer and reader both use these key names, so renaming one leaves strings written before it
     * unreadable.
     */
    private static final String USE_DEFAULT_FOR_UNRESOLVED = "useDefaultForUnresolved";
    private static final String CONFIG_SPECS = "configSpecs";
    private static final String LATEST_ACTIVE = "latestActive";
    private static final String EFFECTIVITY_DATE = "effectivityDate";

    private ATONavigationFilterHelper() {
    }

    /** The JSON of the filter's rule config specs and its useDefaultForUnresolved flag. */
    public static String getATORuleConfigSpecsJSON(ATONavigationFilter filter) throws WTException {
        return toJSON(filter.getConfigSpecs(), filter.isUseDefaultForUnresolved());
    }

    /** The JSON of one latest-active spec, useDefaultForUnresolved off. */
    public static String getDefaultConfigSpecJSONString() throws WTException {
        // A spec with latestActive set and no effectivity config spec, so toJSON writes it without
        // an effectivityDate key; the result holds one item with latestActive true and the flag
        // false.
        ATORuleConfigSpec latest = ATORuleConfigSpec.newATORuleConfigSpec();
        latest.setLatestActive(true);
        List<ATORuleConfigSpec> specs = new ArrayList<>();
        specs.add(latest);
        return toJSON(specs, false);
    }

    /** The rule config specs written by getATORuleConfigSpecsJSON; empty when the JSON holds none. */
    public static List<ATORuleConfigSpec> getATORuleConfigSpecsFromJSON(JSONObject json) throws WTException {
        List<ATORuleConfigSpec> specs = new ArrayList<>();
        // optJSONArray yields null when the key is absent or not an array, which gives an empty
        // list instead of an exception.
        JSONArray array = json.optJSONArray(CONFIG_SPECS);
        if (array == null) {
            return specs;
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                ATORuleConfigSpec spec = ATORuleConfigSpec.newATORuleConfigSpec();
                // A missing latestActive reads as false.
                spec.setLatestActive(item.optBoolean(LATEST_ACTIVE));
                // Only a present date makes a dated effectivity spec; for example, effectivityDate
                // 1000 becomes the Timestamp one second after the epoch. A value that getLong
                // cannot read as a number throws JSONException.
                if (item.has(EFFECTIVITY_DATE)) {
                    spec.setEffConfigSpec(EffConfigSpec.newEffConfigSpec(WTDatedEffectivity.class,
                            new Timestamp(item.getLong(EFFECTIVITY_DATE))));
                }
                specs.add(spec);
            }
        } catch (JSONException e) {
            // JSON errors, such as an array item that is not an object, surface as WTException to
            // fit the method's signature.
            throw new WTException(e);
        }
        return specs;
    }

    /** The useDefaultForUnresolved flag of the JSON; false when absent. */
    public static boolean getUseDefaultForUnresolvedFromJSON(JSONObject json) {
        return json.optBoolean(USE_DEFAULT_FOR_UNRESOLVED, false);
    }

    private static String toJSON(List<ATORuleConfigSpec> specs, boolean useDefaultForUnresolved) throws WTException {
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            // A null list still writes the configSpecs key, with an empty array.
            if (specs != null) {
                for (ATORuleConfigSpec spec : specs) {
                    JSONObject item = new JSONObject();
                    item.put(LATEST_ACTIVE, spec.isLatestActive());
                    EffConfigSpec eff = spec.getEffConfigSpec();
                    // Only a Date value is written, as milliseconds since the epoch; a spec whose
                    // effectivity value is anything else, or that has no effectivity config spec,
                    // keeps only latestActive in the JSON.
                    if (eff != null && eff.getValue() instanceof java.util.Date) {
                        item.put(EFFECTIVITY_DATE, ((java.util.Date) eff.getValue()).getTime());
                    }
                    array.put(item);
                }
            }
            json.put(USE_DEFAULT_FOR_UNRESOLVED, useDefaultForUnresolved);
            json.put(CONFIG_SPECS, array);
        } catch (JSONException e) {
            throw new WTException(e);
        }
        return json.toString();
    }
}
