/*
 * A JSP simple tag that writes the HTML and script that start the option choice component in the
 * browser. doTag resolves the context object and its required-options preference, and reads the
 * rule-checking and filter-mode inputs from the request. It then decides whether rules and a rules
 * session apply, builds one buffer of script includes, container divs, hidden inputs and an inline
 * script, and prints it. getConfiguration gathers the settings into one map, which feeds both the
 * hidden fields and the JSON params; each emitted pair is also added to the command bean as
 * request data. Lazy getters cache the command bean, context oid, ecid and app name on the tag, so
 * startNewSession must run before getConfiguration, because it sets configSpec, fireChoiceRules
 * and rulesSessionId.
 */
package com.lorlevik.windchill.option.choicecomponent.tags;

import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.beans.NmHelperBeanFactory;
import com.lorlevik.windchill.option.choicecomponent.builders.ChoiceDataFactory;
import com.lorlevik.windchill.option.choicecomponent.controller.ChoiceComponentSessionController;
import com.lorlevik.windchill.option.filter.ATONavigationFilterHelper;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.FilterStrategyHelper;
import com.lorlevik.windchill.option.service.OptionsPreferenceHelper;
import com.lorlevik.windchill.option.variantspec.speced.SpecEditorHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

import org.apache.log4j.Logger;
import org.json.JSONObject;

import wt.fc.ObjectIdentifier;
import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.inf.container.WTContained;
import wt.inf.container.WTContainer;
import wt.inf.container.WTContainerRef;
import wt.log4j.LogR;
import wt.util.HTMLEncoder;
import wt.util.WTException;

public class OptionComponentTag extends SimpleTagSupport {

    /**
     * One shared ReferenceFactory converts oid strings to references and references back to
     * strings for every tag instance.
     */
    protected static final ReferenceFactory factory = new ReferenceFactory();

    public static final String IS_UPDATED_UI = "isUpdatedUI";
    /**
     * Sentinel meaning "no session id". rulesSessionId starts with it, and renderComponent treats
     * it like null when deciding whether the client must open a new session.
     */
    private static final String INVALID_SESSION_ID = "-1";

    static final Logger logger = LogR.getLogger(OptionComponentTag.class.getName());

    private transient PageContext pageContext;

    private Boolean trackSelections = Boolean.FALSE;
    protected static final String TRACK_SELECTIONS = "trackSelections";

    protected static final String OVERRIDE_GET_MAIN_FORM = "overrideGetMainForm";
    private Boolean overrideGetMainForm = Boolean.FALSE;
    private Boolean validateRequiredOptionsPrefValue=Boolean.FALSE;
    protected static final String DISPLAY_VALIDATEREQPREFVALUE = "validateRequiredOptionsPrefValue";
    /**
     * Defaults to true, but startNewSession overwrites it whenever rules are off or a cached
     * filter is found.
     */
    private Boolean fireChoiceRules = Boolean.TRUE;
    protected static final String FIRE_CHOICE_RULES = "fireChoiceRules";
    private Boolean displayDisableRuleChecking = Boolean.TRUE;
    protected static final String DISPLAY_DISABLE_RULE_CHECKING = "displayDisableRuleChecking";
    /**
     * This is only ever switched to true, by the request checkbox in setDisableRuleChecking; it is
     * never reset to false here.
     */
    protected Boolean disableRuleChecking = Boolean.FALSE;
    public static final String DISABLE_RULE_CHECKING = "disableRuleChecking";
    protected Integer filterModeSelection;
    public static final String FILTER_MODE_SELECTION = "filterModeSelection";
    public static final String RULES_ENABLED = "rulesEnabled";
    
    private String tableId;
    protected static final String TABLE_ID = "optionTableId";
    private String contextOid;
    public static final String CONTEXT_OID = "contextOid";
    protected static final String RENDER_TO_CONTAINER_DIV_ID = "com.lorlevik.windchill.option.choicecomp.div";
    protected static final String RENDER_TO_CONTAINER = "renderToContainer";
    protected static final String MAIN_PANEL_ID = "com.lorlevik.windchill.option.choicecomp.main";
    protected static final String MAIN_PANEL_ID_KEY = "id";
    /**
     * startNewSession may replace this with the request value or with null. When it is null, it
     * still reaches the page as a hidden field with the text "null".
     */
    private String rulesSessionId = INVALID_SESSION_ID;
    protected static final String RULES_SESSION_ID = "rulesSessionId";
    private String choiceInfoBeanFactory = "rulesBased";
    protected static final String CHOICE_INFO_BEAN_FACTORY = "choiceInfoBeanFactory";
    private Boolean hideInfoLinkBtn = Boolean.FALSE;
    private Boolean hideOverrideBtn = Boolean.FALSE;
    private Boolean hideFilterModeSelector = Boolean.FALSE;

    protected static final String HIDE_INFO_LINK = "hideInfoLinkBtn";
    protected static final String HIDE_OVERRIDE_LINK = "hideOverrideBtn";
    protected static final String HIDE_FILTER_MODE_SELECTOR = "hideFilterModeSelector";

    private Boolean hideCSOrEffectivityPicker = Boolean.TRUE;
    protected static final String HIDE_CS_EFFECTIVITYD_PICKER = "hideCSOrEffectivityPicker";
    private String ecid;
    private static final String ECID = "ecid";
    private String appName;
    private Boolean displayTopPanel = Boolean.TRUE;

    public static final String CONTAINER_ID = "containerId";
    private String containerId;

    private String height = "100%";

    private String configSpec;

    public static final String OPTION_FILTER_CONFIGSPEC = "optionFilterConfigSpec";

    private static String OPTION_CONTEXT_OID = "optionContextOid";
    private String optionContextOid;
    public static final String OPTION_CONTAINER_OID = "optionContainerOid";
    private String optionContainerOid;

    /**
     * These scripts are emitted in this order, as script tags ahead of the component markup and
     * the inline initialization script.
     */
    private static final String javascriptFiles[] = new String[] {
            "netmarkets/javascript/ato/resourcebundle.js",
            "netmarkets/javascript/ato/ato-components.js",
            "netmarkets/javascript/ato/atoChoiceSelector.js", };

    private NmCommandBean formData;

    @Override
    public void doTag() throws JspException {
        try {
            // Calling getContextOid here resolves and caches contextOid first. For a variant spec
            // action, it also sets ecid and appName, which getConfiguration reads later.
            setCheckRequiredForOptionsPrefValue(getContextOid());
            setDisableRuleChecking();
            setFilterModeSelection();
            startNewSession();
            final StringBuilder buffer = new StringBuilder(100);
            appendJSIncludes(buffer);
            renderDivs(buffer);
            Map<String, Object> parameterMap = getConfiguration();
            appendParamsToHiddenField(buffer, parameterMap);
            renderComponent(buffer, parameterMap);
            // A single print call writes all the markup, so nothing is written if any earlier step
            // throws.
            print(buffer, getPageContext());
        } catch (Throwable t) {
            // Every Throwable is logged and swallowed, so the surrounding page still renders, just
            // without the component.
            logger.error("unable to display option choice component.", t);
        }
    }

    protected void setDisableRuleChecking() throws WTException {
        // Only the values "on" or "true" switch rule checking off. A missing parameter or any
        // other value keeps the current field value, which is false by default.
        String disableRuleChecking1 = getNmCommandBean().getTextParameter("_disableRuleChkingChkBox");
        if (disableRuleChecking1 != null && ("on".equals(disableRuleChecking1) || "true".equals(disableRuleChecking1))) {
            this.disableRuleChecking = true;
        }
    }

    protected void setFilterModeSelection() throws WTException {
        String filterModeSelectionStr = getNmCommandBean().getTextParameter("_filterModeSelector");
        // A missing parameter falls back to the default filter mode. A non-numeric value makes
        // Integer.valueOf throw, and doTag then logs the exception.
        this.filterModeSelection = filterModeSelectionStr == null ? FilterStrategyHelper.getDefaultFilterMode()
                : Integer.valueOf(filterModeSelectionStr);
    }

    private void startNewSession() throws JspException, WTException {
        // The factory name is placed in request data before ChoiceDataFactory.newInstance is given
        // the same command bean to decide whether rules are used.
        getNmCommandBean().addRequestDataParam(CHOICE_INFO_BEAN_FACTORY, choiceInfoBeanFactory, false);
        if (ChoiceDataFactory.newInstance(getNmCommandBean()).useRules()) {
            rulesSessionId = getNmCommandBean().getTextParameter(RULES_SESSION_ID);
            ChoiceComponentSessionController controller = new ChoiceComponentSessionController();
            // A real session id in the request marks the old session for disposal and calls
            // startSession, then nulls rulesSessionId. A null or "-1" id skips this block. In
            // every case, renderComponent later sees null or "-1" and tells the client to start a
            // new session.
            if (rulesSessionId != null && !rulesSessionId.equals(INVALID_SESSION_ID)) {
                getNmCommandBean().addRequestDataParam("choicecompaction", "choicecomp.dispose", false);
                controller.startSession(getNmCommandBean());
                rulesSessionId = null;
            }
            displayDisableRuleChecking = true; // only display if use rules
            ATONavigationFilter filter = OptionsClientHelper.getCachedFilter(getNmCommandBean());
            if (logger.isDebugEnabled()) {
                logger.debug("the filter is : " + filter);
            }
            // The default config spec is used unless a cached filter exists. Only a cached filter
            // can change fireChoiceRules on this branch.
            configSpec = ATONavigationFilterHelper.getDefaultConfigSpecJSONString();
            if (filter != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("filter.isRuleCheckingDisabled is : " + filter.isRuleCheckingDisabled());
                }

                fireChoiceRules = !filter.isRuleCheckingDisabled();
                configSpec = ATONavigationFilterHelper.getATORuleConfigSpecsJSON(filter);
            }
        } else {
            // Without rules, rule firing and the disable-rule-checking control are both turned
            // off, whatever the tag attributes said.
            fireChoiceRules = false;
            displayDisableRuleChecking = false;
        }
    }

    protected Map<String, Object> getConfiguration() throws Exception {
        // Entries with null values are dropped from both outputs, except rulesSessionId, which is
        // always emitted as a hidden field.
        Map<String, Object> newMap = new HashMap<String, Object>();
        newMap.put(CONTEXT_OID, getContextOid());
        newMap.put(OPTION_CONTEXT_OID, getOptionContextOid());
        newMap.put("optionFilterEcid", getECID()); 
        newMap.put("appName", getAppName());
        newMap.put(HIDE_INFO_LINK, getHideInfoLinkBtn());
        newMap.put(HIDE_OVERRIDE_LINK, getHideOverrideBtn());
        newMap.put(HIDE_FILTER_MODE_SELECTOR, getHideFilterModeSelector());      
        newMap.put(HIDE_CS_EFFECTIVITYD_PICKER, hideCSOrEffectivityPicker);
        newMap.put(MAIN_PANEL_ID_KEY, MAIN_PANEL_ID);
        newMap.put(RULES_SESSION_ID, rulesSessionId);
        newMap.put(RENDER_TO_CONTAINER, RENDER_TO_CONTAINER_DIV_ID);
        newMap.put("displayTopPanel", getDisplayTopPanel());
        newMap.put(DISPLAY_DISABLE_RULE_CHECKING, displayDisableRuleChecking);
        newMap.put(FILTER_MODE_SELECTION, filterModeSelection);
        newMap.put(DISABLE_RULE_CHECKING, disableRuleChecking);
        // For example, fireChoiceRules true and disableRuleChecking false give true. A filter with
        // rule checking disabled, or the checked box, gives false.
        newMap.put(RULES_ENABLED, fireChoiceRules && !disableRuleChecking);
        newMap.put(CHOICE_INFO_BEAN_FACTORY, choiceInfoBeanFactory);
        newMap.put(TABLE_ID, getTableId());
        newMap.put(IS_UPDATED_UI, Boolean.TRUE.toString());
        newMap.put(CONTAINER_ID, containerId);
        newMap.put(TRACK_SELECTIONS, getTrackSelections());
        newMap.put(DISPLAY_VALIDATEREQPREFVALUE,validateRequiredOptionsPrefValue);
        newMap.put(OPTION_FILTER_CONFIGSPEC, configSpec);
        newMap.put(OPTION_CONTAINER_OID, getContainerOid());
        newMap.put(OVERRIDE_GET_MAIN_FORM, getOverrideGetMainForm());
        return newMap;
    }

    private Object getContainerOid() throws WTException {
        // The request parameter takes priority, then the container of the context object if that
        // object is contained. The result is cached on the field and stays null when neither
        // source yields a value.
        if (optionContainerOid == null) {
            optionContainerOid = getNmCommandBean().getTextParameter(OPTION_CONTAINER_OID);
        }
        if (optionContainerOid == null) {
            String oid = getContextOid();
            if ((oid != null) && (!oid.isEmpty())) {
                WTReference ref = factory.getReference(oid);
                Persistable obj = ref.getObject();
                if (obj instanceof WTContained) {
                    WTContainerRef containerRef = ((WTContained) obj).getContainerReference();
                    if (containerRef != null) {
                        optionContainerOid = factory.getReferenceString(containerRef);
                    }
                }
            }
        }
        return optionContainerOid;
    }

    public Boolean getTrackSelections() {
        return trackSelections;
    }

    public Boolean getHideInfoLinkBtn() {
        return hideInfoLinkBtn;
    }

    public Boolean getHideOverrideBtn() {
        return hideOverrideBtn;
    }

    public Boolean getHideFilterModeSelector() {
        return hideFilterModeSelector;
    }

    protected void renderComponent(StringBuilder buffer, Map<String, Object> parameterMap) throws Exception {
        buffer.append("<script>");

        JSONObject params = new JSONObject();
        for (Map.Entry<String, Object> aParam : parameterMap.entrySet()) {
            String key = aParam.getKey();
            if (TABLE_ID.equals(key)) {
                // configuration uses the key tableId
                key = "tableId";
            }
            Object val = aParam.getValue();
            if (val != null) {
                params.put(key, val);
        }
        }

        String strParams = params.toString().replace("<", "\\u003c");

        buffer.append("ATO.components.ChoiceComponent.params = " + strParams + ";");

        getNmCommandBean().addRequestDataParam(CHOICE_INFO_BEAN_FACTORY, choiceInfoBeanFactory, false);
        ChoiceDataFactory choiceDataFactory = ChoiceDataFactory.newInstance(getNmCommandBean());
        boolean startNewSession = false;
        // A new session is requested when rules are used and no live session id survived
        // startNewSession, that is, when the id is null or "-1".
        if (choiceDataFactory.useRules() && (rulesSessionId == null || INVALID_SESSION_ID.equals(rulesSessionId))) {
            startNewSession = true;
        }
        // This local variable, not the field, is what initChoiceComponent receives. It ignores the
        // user's checkbox, whose value reaches the client through the params instead.
        boolean disableRuleChecking = false;
        if (!fireChoiceRules || !choiceDataFactory.useRules()) {
            disableRuleChecking = true;
        }
        // The params are assigned before initChoiceComponent runs, so the client initialization
        // can read them.
        buffer.append("ATO.components.ChoiceComponent.registerCustomFormGetter();");
        buffer.append("ATO.components.ChoiceComponent.initChoiceComponent(" + startNewSession + ", "
                + disableRuleChecking + ");");

        buffer.append("</script>");
    }

    protected void appendJSIncludes(StringBuilder buffer) {
        for (String jsFile : javascriptFiles) {
            buffer.append("<script src='" + jsFile + "'></script>");
        }
    }

    protected void renderDivs(StringBuilder buffer) {
        // The outer div's id matches the renderToContainer param, and its height comes from
        // setHeight, which defaults to 100%. The inner div has the progress id.
        buffer.append("<div id='" + RENDER_TO_CONTAINER_DIV_ID + "' " + "style='height:" + height + ";'>");
        buffer.append("<div id='com.lorlevik.windchill.option.choicecomp.progress'></div>");
        buffer.append("</div>");
    }

    protected PageContext getPageContext() {
        if (pageContext == null) {
            pageContext = (PageContext) getJspContext();
        }
        return pageContext;
    }

    public void setFireChoiceRules(Boolean fireChoiceRules) {
        this.fireChoiceRules = fireChoiceRules;
    }

    public void setDisplayDisableRuleChecking(Boolean displayDisableRuleChecking) {
        this.displayDisableRuleChecking = displayDisableRuleChecking;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setContextOid(String contextOid) {
        this.contextOid = contextOid;
    }

    private String getOptionContextOid() throws WTException {
        if (this.optionContextOid == null) {
            this.optionContextOid = getNmCommandBean().getTextParameter(OPTION_CONTEXT_OID);
        }

        return this.optionContextOid;
    }

    /**
     * Resolution order is the tag attribute, then the optionContextOid request parameter, then the
     * action object. For a variant spec action, the context object is read from the spec's
     * navigation criteria. A found value is cached; if all sources fail, this returns null.
     */
    public String getContextOid() throws WTException {
        if (this.contextOid == null) {
            this.contextOid = getOptionContextOid();

            NmOid actionOid = getNmCommandBean().getActionOid();
            if ((contextOid == null) && (actionOid != null)) {
                // try to get and set it from action oid
                Object obj = actionOid.getRefObject();
                if (obj instanceof VariantSpec) {
                    // resolve the context object from the variant spec
                    obj = getContextObjFromVarSpec(actionOid);
                }
                if (obj != null) {
                    // The cast assumes the action's referenced object is Persistable before it is
                    // turned into a reference string.
                    ObjectReference ref = ObjectReference.newObjectReference((Persistable) obj);
                    this.contextOid = factory.getReferenceString(ref);
                }
            }
        }
        return this.contextOid;
    }

    private Object getContextObjFromVarSpec(NmOid vsNmOid) throws WTException {
        Object obj = null;
        try {
            // The navigation criteria JSON supplies the context oid under "configure-context" and
            // the ecid under "initEcid". Any failure here is wrapped in a WTException.
            JSONObject criteria = SpecEditorHelper.getNavigationCriteriaId(getNmCommandBean().getRequest(), vsNmOid);
            String contextOid = (String) criteria.get("configure-context");
            obj = factory.getReference(contextOid).getObject();
            ecid = criteria.getString("initEcid");
            // initiating application is hard coded
            appName = "com.lorlevik.windchill.enterprise.part.psb.PSB";

            // The ecid and app name are also added to request data, and the fields are set
            // directly, so getECID and getAppName return these values.
            getNmCommandBean().addRequestDataParam("optionFilterEcid", ecid, false);
            getNmCommandBean().addRequestDataParam("appName", appName, false);

        } catch (Exception e) {
            throw new WTException(e);
        }
        return obj;
    }

    public void setDisplayTopPanel(Boolean displayTopPanel) {
        this.displayTopPanel = displayTopPanel;
    }

    public Boolean getDisplayTopPanel() {
        return displayTopPanel;
    }

    public void setHideInfoLinkBtn(Boolean hideInfoLinkBtn) {
        this.hideInfoLinkBtn = hideInfoLinkBtn;
    }

    public void setHideOverrideBtn(Boolean hideOverrideBtn) {
        this.hideOverrideBtn = hideOverrideBtn;
    }

    public void setHideFilterModeSelector(Boolean hideFilterModeSelector) {
        this.hideFilterModeSelector = hideFilterModeSelector;
    }

    public void setHideCSOrEffectivityPicker(Boolean hideCSOrEffectivityPicker) {
        this.hideCSOrEffectivityPicker = hideCSOrEffectivityPicker;
    }

    public void setOverrideGetMainForm(Boolean overrideGetMainForm){
    	this.overrideGetMainForm = overrideGetMainForm;
    }
    
    public Boolean getOverrideGetMainForm(){
    	return overrideGetMainForm;
    }

    /*
     * ===========================================================================================
     * OPTION FILTER
     */

    public void setEcid(String ecid) {
        this.ecid = ecid;
    }

    /**
     * Lookup order is the field, then the optionFilterEcid parameter, then the first value of the
     * ecid parameter. The first non-null result is cached.
     */
    public String getECID() throws WTException {
        if (this.ecid == null) {
           this.ecid = getNmCommandBean().getTextParameter("optionFilterEcid");
           if ( this.ecid == null) {
              String[] vals = getNmCommandBean().getTextParameterValues(ECID);
              if (vals != null) {
                this.ecid = vals[0];
            }
        }
        }
        return this.ecid;
    }


    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() throws WTException {
        if (this.appName == null) {
            // Only the first value of the appName parameter is used. The result is cached, so
            // later calls skip the request.
            String[] vals = getNmCommandBean().getTextParameterValues("appName");
            if (vals != null) {
                this.appName = vals[0];
            }
        }
        return this.appName;
    }

    /*
     * END OPTION FILTER ===========================================================================
     * =================
     */

    public String getChoiceInfoBeanFactory() {
        return choiceInfoBeanFactory;
    }

    public void setChoiceInfoBeanFactory(String choiceInfoBeanFactory) {
        this.choiceInfoBeanFactory = choiceInfoBeanFactory;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public void setTrackSelections(Boolean trackSelections) {
        this.trackSelections = trackSelections;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    private static void appendHiddenField(StringBuilder sb, String key, String value) {
        // Both key and value are HTML-attribute encoded, and the encoded key is used as both the
        // name and the id of the input.
        String encodedKey = HTMLEncoder.encodeForHTMLAttribute(key);
        String encodedValue = HTMLEncoder.encodeForHTMLAttribute(value);

        sb.append("<input type='hidden' name='").append(encodedKey).append("' id='");
        sb.append(encodedKey).append("' value='");
        sb.append(encodedValue).append("'");
        // the config spec field also carries its value as the default value
        if (OptionComponentTag.OPTION_FILTER_CONFIGSPEC.equals(encodedKey)) {
            // Only the config spec input gets a defaultvalue attribute, which holds the same
            // encoded value as its value attribute.
            sb.append(" defaultvalue='").append(encodedValue).append("'");
        }
        sb.append("></input>\n");
    }

    private void print(StringBuilder buffer, PageContext pageContext) {
        JspWriter writer = pageContext.getOut();
        try {
            writer.print(buffer.toString());
        } catch (IOException e) {
            logger.error("Unable to render out hidden fields or JS params for the choice component.", e);
        }
    }

    protected NmCommandBean getNmCommandBean() throws WTException {
        // The bean is looked up once and cached for the tag's life. Sources are tried in order: a
        // page attribute named "commandBean", the helper bean factory, then a new bean wrapped
        // around the current request.
        if (formData == null) {
             formData = (NmCommandBean)getPageContext().findAttribute("commandBean");
             if (formData == null) {
                formData = NmHelperBeanFactory.getInstance().getHelperBean(getPageContext()).getNmCommandBean();
            }
            if (formData == null) {
                formData = new NmCommandBean();
                formData.setRequest((HttpServletRequest)getPageContext().getRequest());
            }
            if (formData == null) {
                throw new WTException("Unable to create commandBean.");
            }
        }
        return formData;
    }
    
    private void setCheckRequiredForOptionsPrefValue(String contextOidstr) {
    	// A null or empty oid leaves the preference value at its default of false.
    	if ((contextOidstr != null) && (!contextOidstr.isEmpty())) {

    		boolean checkRequiredForOptions = false;
    		WTContainerRef ref = null;

    		try {
    			WTReference contextRef = factory.getReference(contextOidstr);
    			Class<?> theClass = contextRef.getReferencedClass();
    			// A container context is used directly as the container reference, and a contained
    			// object gives its own container. For any other class, ref stays null when passed
    			// to the preference helper.
    			if (WTContainer.class.isAssignableFrom(theClass)) {
    				// Container
    				ObjectIdentifier key = (ObjectIdentifier) contextRef.getKey();
    				ref = WTContainerRef.newWTContainerRef(key);

    			} else if (WTContained.class.isAssignableFrom(theClass)) {
    				// Other objects
    				ref = ((WTContained) contextRef.getObject()).getContainerReference();
    			}

    			checkRequiredForOptions = OptionsPreferenceHelper
    					.getCheckRequiredForOptionsPreference(ref);

    		} catch (Exception e) {
    			// Any failure during lookup falls back to false and is logged, so the tag still
    			// renders.
    			checkRequiredForOptions = false;
    			logger.error("Unable to get check required option preference", e);
    		}


    		this.validateRequiredOptionsPrefValue=checkRequiredForOptions;

    	}
    }
    
    /*
     * This method takes the tag attributes and parameters and inflates them as hidden html fields
     * that the javascript component will use to initialize itself.
     */
    protected void appendParamsToHiddenField(StringBuilder buffer, Map<String, Object> parameterMap)
            throws WTException {
        for (Map.Entry<String, Object> aParam : parameterMap.entrySet()) {
            // rulesSessionId passes this check even when its value is null, so it is emitted as
            // the text "null".
            if (aParam.getValue() != null || RULES_SESSION_ID.equals(aParam.getKey())) {
                appendHiddenField(buffer, aParam.getKey(), String.valueOf(aParam.getValue()));
                // The same key and string value also go into the command bean as request data.
                // Later ChoiceDataFactory or session calls on this bean can therefore see them.
                getNmCommandBean().addRequestDataParam(aParam.getKey(), String.valueOf(aParam.getValue()), false);
            }
        }
    }

}
