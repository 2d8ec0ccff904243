// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.beans;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;

import wt.util.WTException;

/** One object of a form and the form's values for it. */
public class ObjectBean implements FormDataHolder {

    private Object object;
    private NmCommandBean commandBean = new NmCommandBean();

    protected ObjectBean() {
    }

    public static ObjectBean newInstance() {
        return new ObjectBean();
    }

    /** A bean over the form's values. */
    public static ObjectBean newInstance(NmCommandBean commandBean) {
        ObjectBean bean = new ObjectBean();
        bean.commandBean = commandBean;
        return bean;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public NmOid getActionOid() throws WTException {
        return commandBean.getActionOid();
    }

    public Locale getLocale() {
        return commandBean.getLocale();
    }

    @Override
    public String getTextParameter(String name) {
        return commandBean.getTextParameter(name);
    }

    @Override
    public HashMap<String, String> getText() {
        return commandBean.getText();
    }

    public HashMap<String, String> getTextArea() {
        return commandBean.getTextArea();
    }

    public HashMap<String, List<String>> getChecked() {
        return commandBean.getChecked();
    }

    public HashMap<String, List<String>> getComboBox() {
        return commandBean.getComboBox();
    }

    @Override
    public HashMap<String, String[]> getParameterMap() {
        return commandBean.getParameterMap();
    }

    @Override
    public String toString() {
        return String.valueOf(object);
    }
}
