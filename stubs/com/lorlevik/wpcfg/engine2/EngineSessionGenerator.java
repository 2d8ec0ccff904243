// Stand-in for the configurator engine, written from this project's calls.
package com.lorlevik.wpcfg.engine2;

import com.lorlevik.ddl.servlet.HttpRequestParameters;
import com.lorlevik.ddl.xml.AbstractXMLWriter;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Answers an engine request with the request as it was understood: a {@code wpcfgresponse}
 * element carrying the action, holding one {@code parameter} element per parameter value, in
 * parameter name order.
 */
public class EngineSessionGenerator {

    public EngineSessionGenerator(URL codebase, ServletContext context) {
    }

    public void processRequest(HttpServletRequest request, HttpRequestParameters parameters, AbstractXMLWriter writer)
            throws IOException {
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
}
