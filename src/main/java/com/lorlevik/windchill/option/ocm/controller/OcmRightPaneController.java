/*
 * Answers a GET or POST with a JSON array of tabs for the right-hand pane, one entry per visible
 * action in the ocm.rightpane.tabs action model. It first settles on a context object from the
 * ocmselectedoid parameter, falling back to the page's primary object. It then turns each action
 * into a url, title and id. Option and choice tabs append the selected option type or the option's
 * choice type to their url and use that type as their id. Every other tab keeps its own url and
 * title.
 */
package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.core.components.util.RequestHelper;
import com.lorlevik.core.foundation.type.server.impl.TypeHelper;
import com.lorlevik.core.meta.common.TypeIdentifier;
import com.lorlevik.core.meta.server.TypeIdentifierUtility;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.misc.NmAction;
import com.lorlevik.netmarkets.util.misc.NmActionServiceHelper;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.ocm.misc.OCMHelper;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import wt.session.SessionHelper;
import wt.type.TypedUtility;

/**
 * Controller that provides Tab information for the right-hand pane in OCM
 * The only real complexity is for determining which option type + choice type tabs should be displayed
 * All other actions will simply be passed along to the proper tab
 */
@Controller
public class OcmRightPaneController {
    @RequestMapping(method = {RequestMethod.GET, RequestMethod.POST})
    protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {

        response.setContentType("text/html; charset=UTF-8");
        PrintWriter pw = response.getWriter();
        try {

            RequestHelper.initializeCommandBean(request, response);
            NmCommandBean commandBean = RequestHelper.getCommandBean(request);

            // ocmselectedoid is the same key the filter view controller puts into each of its tab
            // entries.
            NmOid oid = NmOid.newNmOid(commandBean.getTextParameter("ocmselectedoid"));

            NmOid primaryOid = NmOid.newNmOid(commandBean.getPrimaryOid().getOidObject());
            Class oidClass = oid.getWtRef().getReferencedClass();

            // When the selection has the same class as the primary object, the primary oid
            // replaces it.
            if (oidClass.equals(primaryOid.getWtRef().getReferencedClass())) {
                oid = primaryOid;
            }

            Object contextObject = null;
            // If the selected oid cannot be resolved, the primary oid is used instead. A failure
            // there is not caught here and ends the request in the outer handler.
            try {
                contextObject = oid.getRefObject();
            } catch (Exception e) {
                oid = primaryOid;
                contextObject = oid.getRefObject();
            }
            ArrayList vec =
                NmActionServiceHelper.service.getActionModel("ocm.rightpane.tabs", contextObject, SessionHelper.getLocale(),
                                                             commandBean.getContainer(), commandBean).getActions();

            String selOptionType = OCMHelper.getOptionType(commandBean);

            JSONArray tabsArray = new JSONArray();
            for (Object obj : vec) {

                NmAction nmAction = (NmAction) obj;
                // Each action gets the resolved oid as its context before its validation status is
                // checked; actions whose status is HIDDEN produce no tab.
                nmAction.setContextObject(oid);

                if (nmAction.getValidationStatus() == UIValidationStatus.HIDDEN) {
                    continue;
                }
                JSONObject jsonObject = new JSONObject();
                JSONObject jsonObjectChoiceType = new JSONObject();
                if ("optionsTab".equals(nmAction.getAction())) {
                    TypeIdentifier optionTypeIdentifier = null;

                    // A missing or empty type parameter falls back to the first Option subtype
                    // returned by getSubtypes.
                    if (selOptionType != null && !selOptionType.isEmpty()) {
                        optionTypeIdentifier = TypeHelper.getTypeIdentifier(selOptionType);
                    } else {
                        // default to first option type
                        TypeIdentifier optionTypeTypeIdentifier = TypeIdentifierUtility.getTypeIdentifier(new Option());
                        TypeIdentifier[] optionsFormat = TypedUtility.getSubtypes(optionTypeTypeIdentifier, true, true, null);
                        optionTypeIdentifier = optionsFormat[0];
                    }
                    String optionTypeDisplayName =
                        TypedUtility.getLocalizedTypeName(optionTypeIdentifier).getLocalizedMessage(SessionHelper.getLocale());

                    // Example: for a type whose external form is T, the url gains &optionType=T
                    // and the id becomes T.tab.
                    jsonObjectChoiceType.put("url", nmAction.getActionUrlExternal() +
                                             "&optionType=" + optionTypeIdentifier.toExternalForm());
                    jsonObjectChoiceType.put("title", optionTypeDisplayName);
                    jsonObjectChoiceType.put("id", optionTypeIdentifier.toExternalForm() +
                                             ".tab");
                    tabsArray.put(jsonObjectChoiceType);
                } else if ("choicesTab".equals(nmAction.getAction()) && oid != null
                        && oid.getRefObject() instanceof Option) {

                    // This branch is reached only when the context oid refers to an Option;
                    // otherwise a choicesTab action falls through to the generic branch below.
                    Option option = (Option) oid.getRefObject();
                    TypeIdentifier optionTypeIdentifier = TypeIdentifierUtility.getTypeIdentifier(option);
                    // The choice type shown is derived from the option's own type through the
                    // options client service.
                    TypeIdentifier choiceTypeTypeIdentifier = OptionsClientHelper.service.getChoiceTypeTypeIdentifier(optionTypeIdentifier);
                    String choiceTypeDisplayName =
                        TypedUtility.getLocalizedTypeName(choiceTypeTypeIdentifier).getLocalizedMessage(SessionHelper.getLocale());
                    jsonObjectChoiceType.put("url", nmAction.getActionUrlExternal() +
                                             "&choiceType=" + choiceTypeTypeIdentifier.toExternalForm());
                    jsonObjectChoiceType.put("title", choiceTypeDisplayName);
                    jsonObjectChoiceType.put("id", choiceTypeTypeIdentifier.toExternalForm() +
                                             ".tab");

                    tabsArray.put(jsonObjectChoiceType);

                } else {

                    String uurl = nmAction.getUrl();

                    // The id comes from the last path segment of the action url. For example, a
                    // url ending in /ocm/details.jsp gives details.jsp and an id of
                    // details.jsp.tab.
                    uurl = uurl.substring(uurl.lastIndexOf('/') + 1, uurl.length());

                    jsonObject.put("url", nmAction.getActionUrlExternal());
                    String title = nmAction.getTitle();
                    // A null or empty title is replaced by the action's description.
                    jsonObject.put("title", title != null && !"".equals(title) ? nmAction.getTitle() : nmAction.getDesc());
                    jsonObject.put("id", uurl + ".tab");
                    tabsArray.put(jsonObject);

                }
            }
            pw.println(tabsArray.toString());
        } catch (Exception e) {
            // The trace is printed and the error is rethrown, so the flush and close below are
            // skipped on failure.
            e.printStackTrace();
            throw new ServletException(e);
        }

        pw.flush();
        pw.close();
    }
}
