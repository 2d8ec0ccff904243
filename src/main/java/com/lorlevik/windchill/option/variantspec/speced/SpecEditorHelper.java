/*
 * Prepares the parameter set for a browser-side configuration wizard on a part or variant spec,
 * along with small helpers for text, messages and URLs. getConfigureWizParams is the main path. It
 * resolves the context object from the command bean, checking out a VariantSpec first so the
 * wizard works on a working copy. It then fills a JSON object with fixed wizard keys, an XSL
 * directory under the server codebase, the oid under a key chosen by type, a fresh pseudo-session
 * id and navigation-criteria values, and nests the whole object under "params". The shared static
 * properties are loaded once, at class load.
 */
package com.lorlevik.windchill.option.variantspec.speced;

import com.lorlevik.ddl.servlet.DefaultPseudoSessionSupport;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.wpcfg.doc.VariantSpec;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.json.JSONException;
import org.json.JSONObject;

import wt.fc.ObjectIdentifier;
import wt.fc.PersistenceHelper;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.filter.NavCriteriaCacheId;
import wt.filter.NavigationCriteria;
import wt.filter.NavigationCriteriaHelper;
import wt.folder.Folder;
import wt.generic.Genericizable;
import wt.httpgw.URLFactory;
import wt.part.WTPart;
import wt.pom.Transaction;
import wt.session.SessionHelper;
import wt.util.HTMLEncoder;
import wt.util.WTContext;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.util.WTProperties;
import wt.vc.VersionReference;
import wt.vc.wip.CheckoutLink;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

public class SpecEditorHelper {
  /**
   * Shared by all callers; holds the local WTProperties with the wpcfg resource loaded on top.
   */
  static WTProperties properties;
  static String XSLDIR = "/netmarkets/xsl/variantspec/";
  private static final String CHECK_MIN_MAX_CONSTRAINT = "xmaminmaxconstraint";
  static {
    try {
      initProperties();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  private static void initProperties() throws Exception {
    properties = WTProperties.getLocalProperties();
    final String filename = "/com/lorlevik/wpcfg/wpcfg.properties";
    InputStream wpcfgPropStream = WTContext.getContext().getResourceAsStream(filename);

    if (wpcfgPropStream != null) {
      try {
        // Properties.load puts each key, so same-named keys from the resource replace those
        // already in the object.
        properties.load(wpcfgPropStream);
      } finally {
        // Closed in finally, so the stream is released even when load throws.
        wpcfgPropStream.close();
      }
    } else {
      // A missing resource is only logged, and the local properties remain in use.
      System.err.println("SpecEditorHelper : Cannot load " + filename);
    }
  }
  private static NmOid getContextNmOid(NmCommandBean commandBean, JSONObject jsonObject) throws Exception {
    NmOid nmOid = commandBean.getPrimaryOid();
    nmOid = NmOid.newNmOid(nmOid.getOidObject());
    WTReference wtRef = nmOid.getWtRef();
    if (VariantSpec.class.isAssignableFrom(wtRef.getReferencedClass())) {
      VariantSpec spec = (VariantSpec) wtRef.getObject();
      // doCheckout returns a spec that is already checked out unchanged; otherwise it returns the
      // new working copy, and nmOid is rebuilt to point at that copy.
      spec = (VariantSpec) SpecEditorHelper.doCheckout(spec);
      ObjectIdentifier oid = PersistenceHelper.getObjectIdentifier(spec);
      nmOid = NmOid.newNmOid(oid);
      // see if this oid represents a spec
      // if so, check it out and pass in VERSION_REFERENCE to jsonobject
      jsonObject.put("VERSION_REFERENCE", getVersionReference(spec));
    }
    return nmOid;
  }
  private static String getVersionReference(VariantSpec specW) throws Exception {
    // reference the original copy rather than the working copy
    if (WorkInProgressHelper.isCheckedOut(specW)) {
      // VERSION_REFERENCE always names the original copy, even though nmOid points at the working
      // copy.
      specW = (VariantSpec) WorkInProgressHelper.service.originalCopyOf(specW);
    }

    VersionReference vr = VersionReference.newVersionReference(specW);
    ReferenceFactory factory = new ReferenceFactory();
    return factory.getReferenceString(vr);
  }
  public static JSONObject getConfigureWizParams(NmCommandBean commandBean) throws Exception {
    JSONObject jsonObject = new JSONObject();
    HttpServletRequest request = commandBean.getRequest();
    ServletContext servletContext = request.getSession().getServletContext();
    // make sure you have context Oid set properly
    NmOid nmContextOid = SpecEditorHelper.getContextNmOid(commandBean, jsonObject);
    String codebase = properties.getProperty("wt.server.codebase");
    String xsl = "inputPage.xsl";
    String action = "initpage";
    // Make sure you set following keys in json object
    jsonObject.put("ver", "DTO"); //$NON-NLS-1$
    jsonObject.put("xmadtd", "/com/lorlevik/wpcfg/dtd"); //$NON-NLS-1$ //$NON-NLS-2$
    jsonObject.put("xmaaction", action); //$NON-NLS-1$
    jsonObject.put("xsl", xsl); //$NON-NLS-1$
    jsonObject.put("dir", codebase + XSLDIR); //$NON-NLS-1$
    jsonObject.put("PRIMARYOID", nmContextOid.getReferenceString()); //$NON-NLS-1$
    jsonObject.put(CHECK_MIN_MAX_CONSTRAINT, String.valueOf(true));
    // Starts with the same value as PRIMARYOID.
    jsonObject.put("INITIAL_PRIMARYOID", nmContextOid.getReferenceString());
    // Get the container ref.
    String clsName = ((ObjectIdentifier) commandBean.getContainerRef().getKey()).getStringValue();
    // The container reference key is cast to ObjectIdentifier, and its string value is given an
    // "OR:" prefix.
    jsonObject.put("CONTAINER_REF", "OR:" + clsName);
    // Throws when the context is neither a part nor a spec, which aborts building the wizard
    // parameters.
    setOidUrlParams(nmContextOid, jsonObject);
    setSessionId(servletContext, jsonObject);
    // copy the navigation criteria cache id parameters
    JSONObject jsonNavCriteriaId = getNavigationCriteriaId(request, nmContextOid);
    // Copied last; JSONObject.put replaces any existing key with the same name.
    Iterator<String> itr = jsonNavCriteriaId.keys();
    while (itr.hasNext()) {
      String key = itr.next();
      Object value = jsonNavCriteriaId.get(key);
      jsonObject.put(key, value);
    }
    JSONObject json = new JSONObject();
    // The caller receives {"params": {...}}, not the flat object.
    json.put("params", jsonObject);
    // return JSON object
    return json;
  }
  private static void setOidUrlParams(NmOid oid, JSONObject jsonObject) throws WTException, JSONException {
    Class referencedClass = oid.getReferencedClass();
    // WTPart is tested first, so a part gets "xmatop" and a spec gets "xmaeditvs".
    if (WTPart.class.isAssignableFrom(referencedClass)) {
      jsonObject.put("xmatop", oid.getReferenceString());
    } else if (VariantSpec.class.isAssignableFrom(referencedClass)) {
      jsonObject.put("xmaeditvs", oid.getReferenceString());
    } else {
      throw new WTException("Oid must belong to a WTPart or VariantSpec");
    }
  }
  private static void setSessionId(ServletContext servletContext, JSONObject jsonObject) throws JSONException {
    DefaultPseudoSessionSupport pseudoSessionSupport = DefaultPseudoSessionSupport.get(servletContext);
    long sessionId = pseudoSessionSupport.generateSessionId();
    String strSessionId = Long.toString(sessionId);
    // "xmaiid" and "ecid" both carry the same newly generated id.
    jsonObject.put("xmaiid", strSessionId);
    jsonObject.put("ecid", strSessionId);
  }

  /**
   * @param bundleName
   *          any class name in the form ptc1.part.catalog.UserCategoryItem
   * @param key
   *          key that points to a message in the bundle e.g. Spec move dailog
   *          and they look like this spec.move.dialog.incorrectVersion
   * @param args
   *          separated by comma . Value like ptc,1 will be translated into
   *          array having two values ptc and 1.
   * @return the localized message, or the key if it cannot be resolved
   * @throws WTException
   */
  public static String getResourceString(String bundleName, String key, String args) throws WTException {
    String result = null;
    String[] argsStrs = null;

    // Null or blank args give a null argument array. Parts are not trimmed, so "ptc, 1" gives
    // "ptc" and " 1".
    if (args != null && !args.trim().isEmpty()) {
      argsStrs = args.split(",");
    }
    try {
      result = WTMessage.getLocalizedMessage(bundleName, key, argsStrs, SessionHelper.getLocale());
    } catch (Exception ex) {
      result = key; // when it fails, set the key as output instead.
    }
    return result;
  }
  public static JSONObject getNavigationCriteriaId(HttpServletRequest request, NmOid nmOid) throws Exception {
    String sessionId = request.getSession().getId();
    String clientIp = request.getRemoteHost();
    WTReference wtRef = nmOid.getWtRef();
    String oidStr = nmOid.getOidObject().getStringValue();
    // A random fallback id of up to 100000000000, used when no criteria get cached and no id is
    // found in the request or session.
    String cacheId = String.valueOf(Math.round(Math.random() * 100000000000L));

    if (VariantSpec.class.isAssignableFrom(wtRef.getReferencedClass())) {
      VariantSpec spec = (VariantSpec) wtRef.getObject();
      NavigationCriteria navCriteria = spec.getNavigationCriteria();
      if (navCriteria != null) {
        NavCriteriaCacheId cacheIdObj = new NavCriteriaCacheId(clientIp, sessionId, null);
        // The id returned by the service replaces the random one.
        cacheId = NavigationCriteriaHelper.service.cacheNavigationCriteria(cacheId, navCriteria, cacheIdObj);
      }
      // For a spec, configure-context becomes the oid of its genericizable, not the spec's own
      // oid.
      oidStr = PersistenceHelper.getObjectIdentifier(spec.getGenericizable()).getStringValue();
    } else if (Genericizable.class.isAssignableFrom(wtRef.getReferencedClass())) {
      // it may have been pushed into session
      String ecid = request.getParameter("ncid");
      if (ecid == null || ecid.isEmpty()) {
        ecid = (String) request.getSession().getAttribute(
            "/" + oidStr);
      }
      // A null or empty value leaves the random fallback in place.
      if (ecid != null && !ecid.isEmpty()) {
        cacheId = ecid;
      }
    }
    JSONObject json = new JSONObject();
    json.put("remotehost", clientIp);
    json.put("sessionid", sessionId);
    json.put("configure-context", oidStr);
    json.put("initEcid", cacheId);
    return json;
  }

  /**
   * Removes all trailing commas and surrounding whitespace from the value.
   * 
   * @param value
   * @return the trimmed value
   */
  public static String trimTrailingCommas(String value) {
    value = value.trim();
    while (value.endsWith(",")) {
      // Trims after each removal so whitespace between commas also goes; for example, " a, b ,, "
      // becomes "a, b".
      value = value.substring(0, value.length() - 1).trim();
    }
    return value;
  }

  public static Workable doCheckout(Workable workable) throws WTException {
    Transaction transaction = null;
    try {
      // An object that is already checked out is returned as it is, and no transaction is started.
      if (!WorkInProgressHelper.isCheckedOut(workable)) {
        transaction = new Transaction();
        transaction.start();
        Folder checkoutFolder = WorkInProgressHelper.service.getCheckoutFolder();
        CheckoutLink link = WorkInProgressHelper.service.checkout(workable, checkoutFolder, "");
        workable = link.getWorkingCopy();
        transaction.commit();
        // Cleared after commit so the finally block skips rollback; any earlier failure leaves it
        // set, and the work is rolled back.
        transaction = null;
      }
    } catch (Exception x) {
      throw new WTException(x); // Cannot check out
    } finally {
      if (transaction != null) {
        transaction.rollback();
        transaction = null;
      }
    }
    return workable;
  }
  public static String encodeForHTMLContent(String unencoded) {
    // Null becomes an empty string, the text is trimmed, and the encoder is called only for
    // non-empty input.
    unencoded = (unencoded == null) ? "" : unencoded.trim();
    if (!unencoded.isEmpty()) {
      unencoded = HTMLEncoder.encodeForHTMLContent(unencoded);
    }
    return unencoded;
  }
  public static String getMinMaxErrorActionURL(String sessionId) throws WTException {
    String action = "ptc1/variantspec/minMaxError";
    HashMap<String, String> urlParams = new HashMap<String, String>();
    urlParams.put("xmaiid", sessionId);
    URLFactory factory = new URLFactory();
    // Builds the link to the min/max error action, with the session id passed as "xmaiid".
    return factory.getHREF(action, urlParams, true);
  }
}
