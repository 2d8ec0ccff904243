/*
 * Answers a GET or POST with a JSON array that describes the option-type selector for the page's
 * object. It reads the command bean from the request and lists the subtypes of Option. From a
 * shared set of head properties it builds one tab entry per subtype. It picks the selected entry
 * from the request's optionType parameter, or else from the container's option-type preference.
 * The array is written to the response writer, and any error fails the request as a
 * ServletException.
 */
package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.core.components.util.RequestHelper;
import com.lorlevik.core.meta.common.TypeIdentifier;
import com.lorlevik.core.meta.server.TypeIdentifierUtility;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.service.OptionsPreferenceHelper;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import wt.log4j.LogR;
import wt.session.SessionHelper;
import wt.type.TypedUtility;

/**
 * Controller that gathers up metadata associated with the filterView (currently the option model selector), and returns
 * it as JSON to the page.
 */

@Controller
public class OcmFilterViewController {

    private static final Logger log;

    static {
        // Logger creation is wrapped so that a failure surfaces as an ExceptionInInitializerError,
        // which stops the class from loading instead of leaving log null.
        try {
            log = LogR.getLogger(OcmFilterViewController.class.getName());
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @RequestMapping(method = { RequestMethod.GET, RequestMethod.POST })
    protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {

        response.setContentType("text/html; charset=UTF-8");
        PrintWriter pw = response.getWriter();
        try {
            // The command bean must be initialised on the request before getCommandBean can return
            // it, so these two calls keep this order.
            RequestHelper.initializeCommandBean(request, response);
            NmCommandBean commandBean = RequestHelper.getCommandBean(request);

            NmOid oid = NmOid.newNmOid(commandBean.getPageOid().getOidObject());

            JSONArray tabsArray = new JSONArray();

            // Null when the request has no optionType parameter; the selection below then falls
            // back to the preference.
            String selectedOptionType = commandBean.getTextParameter("optionType");

            // JSON Tab Properties
            String ContainerOid = "ContainerOid";
            String context = "context";
            String oidkey = "oid";
            String ocmselectedoid = "ocmselectedoid";

            // Only these four keys are copied from the head object into each tab's own JSON
            // object.
            String[] includelist = { ContainerOid, context, oidkey, ocmselectedoid };

            JSONObject jsonObjHead = new JSONObject();
            jsonObjHead.put(ContainerOid, commandBean.getContainerRef().toString());
            jsonObjHead.put(context, "ocm$optionmanager$" + oid.toString() + "$");
            jsonObjHead.put(oidkey, oid.toString());
            jsonObjHead.put(ocmselectedoid, oid.toString());

            String selectedComboText = null;

            // Get the current OptionType preference
            String optionTypeIdentifierPref = OptionsPreferenceHelper.getOptionTypeIdentifierPreference(commandBean.getContainerRef());

            TypeIdentifier optionTypeTypeIdentifier = TypeIdentifierUtility.getTypeIdentifier(new Option());
            TypeIdentifier[] optionsFormat = TypedUtility.getSubtypes(optionTypeTypeIdentifier, true, true, null);

            // With fewer than two subtypes no selector is built, tabsArray stays empty, and the
            // response is just [].
            if (optionsFormat.length >= 2) {

                JSONArray tabs = new JSONArray();
                for (TypeIdentifier optionType : optionsFormat) {

                    String optionTypeName = TypedUtility.getLocalizedTypeName(optionType).getLocalizedMessage(SessionHelper.getLocale());
                    String optionTypeIdentifier = optionType.toExternalForm();

                    // Copying into a new object per subtype keeps the optionType put below out of
                    // jsonObjHead and out of the other tabs.
                    JSONObject jsonObject = new JSONObject(jsonObjHead, includelist);
                    jsonObject.put("optionType", optionTypeIdentifier);
                    JSONArray jsonarray = new JSONArray();
                    jsonarray.put(optionTypeName);
                    jsonarray.put(jsonObject);
                    // Each tab entry is the pair [localized type name, properties object].
                    tabs.put(jsonarray);

                    /**
                     * Select the option type if one is specified in the request, else default to selecting one defined
                     * in the preferences.
                     */
                    if (selectedOptionType == null) {
                        if (optionTypeIdentifierPref != null && optionTypeIdentifierPref.equals(optionTypeIdentifier)) {

                            selectedComboText = optionTypeName;

                        }
                    } else if (selectedOptionType.equals(optionTypeIdentifier)) {

                        selectedComboText = optionTypeName;

                    }

                    /**
                     * Fail safe, should the preference reference a content type that does not exist.
                     */
                    if (selectedComboText == null) {
                        // This runs inside the loop, so the first subtype's name is taken while
                        // nothing has matched yet, and a later match overwrites it. For types A
                        // and B with preference B, A is set on the first pass and replaced by B on
                        // the second. A preference that matches neither leaves A.
                        selectedComboText = optionTypeName;
                    }
                }

                tabsArray.put(tabs);
                // Final shape: [[[name, props], ...], selectedName].
                tabsArray.put(selectedComboText);
            }

            if (log.isDebugEnabled()) {
                log.debug("JSON for combo box :" + tabsArray.toString());
            }

            pw.println(tabsArray.toString());

        } catch (Exception e) {
            // Because the error is rethrown, the flush and close below run only on success.
            throw new ServletException(e);
        }
        pw.flush();
        pw.close();
    }
}
