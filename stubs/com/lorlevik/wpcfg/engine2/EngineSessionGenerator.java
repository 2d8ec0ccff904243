// Stand-in for the configurator engine, written from this project's calls.
package com.lorlevik.wpcfg.engine2;

import com.lorlevik.ddl.servlet.DefaultPseudoSessionSupport;
import com.lorlevik.ddl.servlet.HttpRequestParameters;
import com.lorlevik.ddl.xml.AbstractXMLWriter;
import com.lorlevik.wpcfg.doc.VariantSpec;
import com.lorlevik.wpcfg.engine2.model.Model;
import com.lorlevik.wpcfg.engine2.model.xmlmodel.XmlModelDocument;
import com.lorlevik.wpcfg.pdmabstr.HAConfigSpec;
import com.lorlevik.wpcfg.pdmabstr.HAGenericPart;
import com.lorlevik.wpcfg.pdmabstr.HAVariantSpec;
import com.lorlevik.wpcfg.pdmabstr.HostEnvironment;
import com.lorlevik.wpcfg.variantspec.ModelCreator;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import wt.content.ContentHelper;
import wt.fc.ReferenceFactory;
import wt.filter.NavCriteriaCacheId;
import wt.filter.NavigationCriteria;
import wt.filter.NavigationCriteriaHelper;
import wt.part.WTPart;

/**
 * Answers an engine request with the request as it was understood: a {@code wpcfgresponse}
 * element carrying the action, holding one {@code parameter} element per parameter value, in
 * parameter name order. The first page ({@code initpage}) also starts a session under the request's
 * {@code iid}, as a pseudo session of the web application: its model is the edited spec's saved
 * model ({@code editvs}), else the model of the top part ({@code top}) under the navigation criteria
 * cached for the page ({@code initEcid}, {@code remotehost}, {@code sessionid}).
 */
public class EngineSessionGenerator {

    public EngineSessionGenerator(URL codebase, ServletContext context) {
    }

    public void processRequest(HttpServletRequest request, HttpRequestParameters parameters, AbstractXMLWriter writer)
            throws IOException {
        if ("initpage".equals(parameters.getParameter("action"))) {
            startSession(request, parameters);
        }
        List<String> names = new ArrayList<>();
        for (Object name : Collections.list(parameters.getParameterNames())) {
            names.add((String) name);
        }
        Collections.sort(names);

        writer.startDocument();
        writer.startElement("wpcfgresponse");
        writer.addAttribute("action", parameters.getParameter("action"));
        for (String name : names) {
            for (String value : parameters.getParameterValues(name)) {
                writer.startElement("parameter");
                writer.addAttribute("name", name);
                writer.addAttribute("value", value);
                writer.endElement("parameter");
            }
        }
        writer.endElement("wpcfgresponse");
        writer.endDocument();
    }

    private static void startSession(HttpServletRequest request, HttpRequestParameters parameters) throws IOException {
        try {
            long iid = Long.parseLong(parameters.getParameter("iid"));
            NavigationCriteria criteria = NavigationCriteriaHelper.service.getCachedNavigationCriteria(
                    request.getParameter("initEcid"),
                    new NavCriteriaCacheId(request.getParameter("remotehost"), request.getParameter("sessionid"), null));
            ReferenceFactory references = new ReferenceFactory();
            VariantSpec spec = parameters.getParameter("editvs") == null ? null
                    : (VariantSpec) references.getReference(parameters.getParameter("editvs")).getObject();
            WTPart top = spec != null ? (WTPart) spec.getGenericizable()
                    : (WTPart) references.getReference(parameters.getParameter("top")).getObject();
            Model model;
            if (spec != null && ContentHelper.getPrimary(spec) != null) {
                try (Reader reader = new HAVariantSpec(spec).getSpecificationReader()) {
                    model = XmlModelDocument.getXmlModel(reader);
                }
            } else {
                model = ModelCreator.getPartModel(top, criteria);
            }
            XMLEngineState state = new XMLEngineState(model, criteria == null ? null : new HAConfigSpec(criteria),
                    new HAGenericPart(top), HostEnvironment.windchillDriver());
            if (spec != null) {
                state.setTargetVariantSpec(new HAVariantSpec(spec));
            }
            DefaultPseudoSessionSupport.get(request.getSession().getServletContext()).addPseudoSession(request,
                    new EngineSession(iid, state), iid);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
