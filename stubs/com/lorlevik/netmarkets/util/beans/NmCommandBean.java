// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.netmarkets.util.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import com.lorlevik.core.components.beans.FormDataHolder;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.misc.NmContext;

import wt.fc.Persistable;
import wt.inf.container.WTContained;
import wt.inf.container.WTContainer;
import wt.inf.container.WTContainerRef;
import wt.session.SessionHelper;
import wt.util.WTException;

/**
 * The request of one action: its parameters (name to values) and what the UI reads from them.
 * {@code oid} is the page and primary object, {@code actionOid} the object the action was
 * invoked on (else the primary one), {@code ContainerOid} the container, {@code context} the
 * element context, {@code compContext} the component context; each {@code selected} /
 * {@code selectedInOpener} value is a selected row (a context string or a reference string).
 * Every single-valued field is a text, text area and radio value; every field is a combo box and
 * check box value list.
 */
public class NmCommandBean implements FormDataHolder, Serializable {

    private static final long serialVersionUID = 1L;

    private static final NmSessionBean SESSION = new NmSessionBean();

    private final Map<String, String[]> parameters = new LinkedHashMap<>();
    private transient HttpServletRequest request;
    private NmOid primaryOid;
    private NmOid pageOid;
    private String compContext;
    private HashMap<String, String> text;
    private final HashMap<String, String> oldText = new HashMap<>();
    private HashMap map = new HashMap();
    private ArrayList<NmOid> clipped = new ArrayList<>();

    public NmCommandBean() {
    }

    /** A bean over a form's values (String, String[] or a collection of values per name). */
    public static NmCommandBean getNmCommandBean(Map<String, Object> formData) {
        NmCommandBean bean = new NmCommandBean();
        if (formData != null) {
            for (Map.Entry<String, Object> e : formData.entrySet()) {
                Object v = e.getValue();
                if (v instanceof String[]) {
                    bean.parameters.put(e.getKey(), (String[]) v);
                } else if (v instanceof java.util.Collection) {
                    List<String> values = new ArrayList<>();
                    for (Object o : (java.util.Collection<?>) v) {
                        values.add(String.valueOf(o));
                    }
                    bean.parameters.put(e.getKey(), values.toArray(new String[0]));
                } else if (v != null) {
                    bean.parameters.put(e.getKey(), new String[] { String.valueOf(v) });
                }
            }
        }
        return bean;
    }

    /** Adds a value to a parameter (replacing its values unless append is set). */
    public void addRequestDataParam(String name, String value, boolean append) {
        String[] old = parameters.get(name);
        if (append && old != null) {
            String[] values = Arrays.copyOf(old, old.length + 1);
            values[old.length] = value;
            parameters.put(name, values);
        } else {
            parameters.put(name, new String[] { value });
        }
    }

    @Override
    public String getTextParameter(String name) {
        String[] values = parameters.get(name);
        return values == null || values.length == 0 ? null : values[0];
    }

    public String getTextParameter(String name, NmRequestData requestData, NmCommandBean bean) {
        String[] values = requestData.getParameterMap().get(name);
        return values == null || values.length == 0 ? null : values[0];
    }

    public String[] getTextParameterValues(String name) {
        return parameters.get(name);
    }

    @Override
    public HashMap<String, String[]> getParameterMap() {
        return new HashMap<>(parameters);
    }

    public NmRequestData getRequestData() {
        return new NmRequestData(getParameterMap());
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    /** Takes the request and its parameters. */
    public void setRequest(ServletRequest request) {
        this.request = (HttpServletRequest) request;
        if (request != null) {
            parameters.putAll(request.getParameterMap());
        }
    }

    @Override
    public HashMap<String, String> getText() {
        if (text != null) {
            return text;
        }
        return single();
    }

    public void setText(HashMap<String, String> text) {
        this.text = text;
    }

    public HashMap<String, String> getOldText() {
        return oldText;
    }

    public HashMap<String, String> getTextArea() {
        return single();
    }

    public HashMap<String, String> getRadio() {
        return single();
    }

    public HashMap<String, List<String>> getComboBox() {
        return lists();
    }

    public HashMap<String, List<String>> getChecked() {
        return lists();
    }

    private HashMap<String, String> single() {
        HashMap<String, String> result = new HashMap<>();
        for (Map.Entry<String, String[]> e : parameters.entrySet()) {
            if (e.getValue().length == 1) {
                result.put(e.getKey(), e.getValue()[0]);
            }
        }
        return result;
    }

    private HashMap<String, List<String>> lists() {
        HashMap<String, List<String>> result = new HashMap<>();
        for (Map.Entry<String, String[]> e : parameters.entrySet()) {
            result.put(e.getKey(), new ArrayList<>(Arrays.asList(e.getValue())));
        }
        return result;
    }

    /** Values a page or builder keeps with the request. */
    public HashMap getMap() {
        return map;
    }

    public void setMap(HashMap map) {
        this.map = map;
    }

    public NmOid getPrimaryOid() throws WTException {
        if (primaryOid == null && getTextParameter("oid") != null) {
            primaryOid = NmOid.newNmOid(getTextParameter("oid"));
        }
        return primaryOid;
    }

    public void setPrimaryOid(NmOid primaryOid) {
        this.primaryOid = primaryOid;
    }

    public NmOid getPageOid() throws WTException {
        if (pageOid == null && getTextParameter("oid") != null) {
            pageOid = NmOid.newNmOid(getTextParameter("oid"));
        }
        return pageOid;
    }

    public void setPageOid(NmOid pageOid) {
        this.pageOid = pageOid;
    }

    public NmOid getActionOid() throws WTException {
        String actionOid = getTextParameter("actionOid");
        return actionOid != null ? NmOid.newNmOid(actionOid) : getPrimaryOid();
    }

    /** The element context's target object, else the action object. */
    public NmOid getElementOid() throws WTException {
        NmContext context = getElementContext();
        NmOid target = context == null ? null : context.getTargetOid();
        return target != null ? target : getActionOid();
    }

    public NmContext getElementContext() throws WTException {
        String context = getTextParameter("context");
        return context == null ? null : NmContext.fromString(context);
    }

    public String getCompContext() {
        return compContext != null ? compContext : getTextParameter("compContext");
    }

    public void setCompContext(String compContext) {
        this.compContext = compContext;
    }

    /** The selected rows, as contexts. */
    public ArrayList getSelected() throws WTException {
        return contexts("selected");
    }

    public ArrayList getSelectedInOpener() throws WTException {
        return contexts("selectedInOpener");
    }

    private ArrayList<NmContext> contexts(String name) throws WTException {
        ArrayList<NmContext> result = new ArrayList<>();
        String[] values = parameters.get(name);
        if (values != null) {
            for (String v : values) {
                result.add(NmContext.fromString(v));
            }
        }
        return result;
    }

    public List<NmOid> getSelectedOidForPopup() throws WTException {
        List<NmOid> result = new ArrayList<>();
        for (Object context : getSelected()) {
            NmOid oid = ((NmContext) context).getTargetOid();
            if (oid != null) {
                result.add(oid);
            }
        }
        return result;
    }

    /** The selected objects, else the action object. */
    public ArrayList<NmOid> getActionOidsWithWizard() throws WTException {
        ArrayList<NmOid> result = new ArrayList<>(getSelectedOidForPopup());
        if (result.isEmpty() && getActionOid() != null) {
            result.add(getActionOid());
        }
        return result;
    }

    public void setClipped(ArrayList<NmOid> clipped) {
        this.clipped = clipped;
    }

    /** The container named by ContainerOid, else the primary object's container. */
    public WTContainerRef getContainerRef() throws WTException {
        String containerOid = getTextParameter("ContainerOid");
        if (containerOid != null) {
            NmOid oid = NmOid.newNmOid(containerOid);
            return oid.getWtRef() instanceof WTContainerRef ? (WTContainerRef) oid.getWtRef()
                    : WTContainerRef.newWTContainerRef(oid.getOidObject());
        }
        NmOid primary = getPrimaryOid();
        Object object = primary == null ? null : primary.getRefObject();
        if (object instanceof WTContainer) {
            return WTContainerRef.newWTContainerRef((WTContainer) object);
        }
        return object instanceof WTContained ? ((WTContained) object).getContainerReference() : null;
    }

    public WTContainer getContainer() throws WTException {
        WTContainerRef ref = getContainerRef();
        Persistable container = ref == null ? null : ref.getObject();
        return (WTContainer) container;
    }

    /** The container the page shows (see {@link #getContainer()}). */
    public WTContainer getViewingContainer() throws WTException {
        return getContainer();
    }

    public Locale getLocale() {
        try {
            return SessionHelper.getLocale();
        } catch (WTException e) {
            return Locale.getDefault();
        }
    }

    /** The one session of this host. */
    public NmSessionBean getSessionBean() {
        return SESSION;
    }

    public NmURLFactoryBean getUrlFactoryBean() {
        return new NmURLFactoryBean();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String[]> e : parameters.entrySet()) {
            sb.append(sb.length() > 1 ? ", " : "").append(e.getKey()).append('=').append(String.join(",", e.getValue()));
        }
        return sb.append('}').toString();
    }
}
