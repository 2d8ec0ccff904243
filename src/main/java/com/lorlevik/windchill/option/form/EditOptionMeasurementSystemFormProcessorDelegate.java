/*
 * Stores changed unit overrides on Option objects after the default form processing.
 * getOverrideString compares the new and old text parameters whose names end in "_override" and
 * collects each changed value into a JSON object keyed by attribute name. doOperation writes that
 * object's string as the override display units of every Option among the object beans.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.DefaultObjectFormProcessorDelegate;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.Option;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import wt.util.WTException;

public class EditOptionMeasurementSystemFormProcessorDelegate extends DefaultObjectFormProcessorDelegate {
       
    @Override
    public FormResult doOperation(com.lorlevik.netmarkets.util.beans.NmCommandBean commandBean, List<ObjectBean> objectBeans ) throws WTException {
        // The default processing runs first; its result is returned unchanged once the overrides
        // are set.
        FormResult formResult = super.doOperation(commandBean, objectBeans);
        JSONObject override = getOverrideString(commandBean);
        try {
            // An empty JSON object means nothing changed, so no Option is modified. For example,
            // weight_override changing from "kg" to "lb" gives {"weight":"lb"}, and that string is
            // set on each Option.
            if (override.length() > 0) {
                for (ObjectBean obj : objectBeans) {
                    Object ob = obj.getObject();

                    if (ob instanceof Option) {
                        ((Option)ob).setOverrideDisplayUnits(override.toString());
                    }
                }
            }
            return formResult;
        } catch (Exception ex) {
            // Any failure is rethrown as a WTException that carries only the localized message.
            throw new WTException (ex.getLocalizedMessage());
        }
    }
    /**
     * Returns the override values specified from UI as a JSONObject, keyed by attribute name
     * with the "_override" suffix removed.
     *
     * for example, weight_override=lb&volume_override=yd&ringSize_override=circumference
     * where lb, yd and circumference are respective preferred unit name for weight, volume and ringSize.
     * @param commandBean of this request
     * @return JSONObject
     */
    private JSONObject getOverrideString(NmCommandBean commandBean) throws WTException {
        JSONObject newValueParam = new JSONObject();
        try {
            Map newValues = commandBean.getText();
            Map oldValues = commandBean.getOldText();

            // Values are compared only when the new and old parameter maps have exactly the same
            // keys; otherwise the result stays empty.
            if (newValues.keySet().equals(oldValues.keySet())) {
                for (Object key : newValues.keySet()) {
                    String val = key.toString();
                    if ( val.endsWith("_override")) {
                        String newValue = (String)newValues.get(key);
                        String oldValue = (String)oldValues.get(key);
                        // replaceAll treats "_override" as a pattern and removes every occurrence,
                        // so "weight_override" becomes "weight".
                        String attr = val.replaceAll("_override", "");
                        // Objects.equals treats two nulls as equal, so only a real change in value
                        // is recorded.
                        if (!java.util.Objects.equals(newValue, oldValue)) {
                            newValueParam.put(attr, newValue);
                        }
                    }
                }
            }

            return newValueParam;
        } catch (Exception ex) {
            throw new WTException (ex,ex.getLocalizedMessage());
        }
    }
}
