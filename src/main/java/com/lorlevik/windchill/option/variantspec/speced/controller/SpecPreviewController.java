/*
 * Answers a spec preview request by echoing the posted variant info as JSON. It builds a command
 * bean from the request, reads the preview radio choice and the JSON text parameter, and for
 * "updatevspec" saves the variant spec in a transaction and puts the saved object's reference
 * string into the JSON. Failures become a ServletException, and a transaction that did not commit
 * is rolled back.
 */
package com.lorlevik.windchill.option.variantspec.speced.controller;

import com.lorlevik.core.components.util.RequestHelper;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.variantspec.SaveSpecHelper;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import wt.fc.ObjectIdentifier;
import wt.pom.Transaction;

@Controller
public class SpecPreviewController {
    
    @RequestMapping(method = { RequestMethod.GET, RequestMethod.POST })
    protected void processRequest(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        Transaction tx = null;
        try {
            RequestHelper.initializeCommandBean(request, response);

            // Reads the bean set up on the previous line, so initialization must come first.
            NmCommandBean commandBean = RequestHelper.getCommandBean(request);
            
            String previewAction = (String) commandBean.getRadio().get("previewspecradios");
            if (previewAction == null || previewAction.isEmpty()) {
                previewAction = "newvspec";
            }
            String previewInfoParameter = commandBean
                    .getTextParameter("variantSpecVariantInfo");
            JSONObject jsonData = new JSONObject();
            // Without this parameter an empty object "{}" is written back.
            if (previewInfoParameter != null) {
                jsonData = new JSONObject(previewInfoParameter);
            }

            if ("updatevspec".equals(previewAction)) {
                tx = new Transaction();
                tx.start();
                // If "specpreview_variantspec_oid" is missing, JSONObject.get throws, and the
                // finally block rolls back the started transaction.
                jsonData.put("specpreview_variantspec_oid", NmOid
                        .newNmOid(ObjectIdentifier.newObjectIdentifier(SaveSpecHelper
                                .setVariantSpec(
                                        (String) jsonData.get("specpreview_variantspec_oid"),
                                        commandBean)))
                        .getReferenceString());
                tx.commit();
                // Clearing tx after commit keeps the finally block from rolling back committed
                // work.
                tx = null;
            }

            response.getWriter().println(jsonData.toString());
        } catch (Exception e) {
            throw new ServletException(e);
        } finally {
            if (tx != null) {
                tx.rollback();
                tx = null;
            }
        }
    }
}
