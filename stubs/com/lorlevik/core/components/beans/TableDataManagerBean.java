// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.beans;

import java.util.ArrayList;
import java.util.List;

import com.lorlevik.netmarkets.model.NmOid;

import wt.util.WTException;

/**
 * The data a table keeps in its form: {@code <table id>$<key>$<oid>} holds a JSON object (an
 * org.json JSONObject when that library is present, else the text), {@code <table id>$oids}
 * the table's row oids.
 */
public class TableDataManagerBean {

    private final FormDataHolder formData;

    private TableDataManagerBean(FormDataHolder formData) {
        this.formData = formData;
    }

    public static TableDataManagerBean newInstance(FormDataHolder formData) {
        return new TableDataManagerBean(formData);
    }

    public Object getData(String key, String tableId, NmOid oid) throws WTException {
        String text = formData.getTextParameter(tableId + "$" + key + "$" + oid);
        if (text == null) {
            return null;
        }
        try {
            return Class.forName("org.json.JSONObject").getConstructor(String.class).newInstance(text);
        } catch (ClassNotFoundException e) {
            return text;
        } catch (ReflectiveOperationException e) {
            throw new WTException(e, "Not a JSON object: " + text);
        }
    }

    public List<NmOid> getOids(String tableId) throws WTException {
        String[] values = formData.getParameterMap().get(tableId + "$oids");
        if (values == null) {
            return null;
        }
        List<NmOid> oids = new ArrayList<>();
        for (String v : values) {
            oids.add(NmOid.newNmOid(v));
        }
        return oids;
    }
}
