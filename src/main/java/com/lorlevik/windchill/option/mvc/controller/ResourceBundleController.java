/*
 * Returns every key/value pair of the resource bundle named by the "resource" parameter, localized
 * for the request's locale, as one JSON object written to the response.
 */
package com.lorlevik.windchill.option.mvc.controller;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
public class ResourceBundleController
{
    @RequestMapping( method = {
            RequestMethod.GET, RequestMethod.POST
    } )
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        response.setCharacterEncoding("UTF-8");
        PrintWriter out = response.getWriter();
        JSONObject output = new JSONObject();
        try
        {
            // Only the texts' bundle classes: a properties file on the class path holds settings
            ResourceBundle rb = ResourceBundle.getBundle(request.getParameter("resource"), request.getLocale(),
                    ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_CLASS));
            // keySet includes keys inherited from parent bundles, so locale fallback texts are
            // returned as well.
            for(String key : rb.keySet())
            {
                // A value that is not a String makes getString throw ClassCastException; that ends
                // the loop and leaves only the keys added so far.
                output.put(key, rb.getString(key));
            }
        }
        catch(Exception exp)
        {
            // missing or unknown bundle: reply with whatever was collected
        }
        // Written even after a failure, so the reply is at worst {}.
        out.println(output);
    }
}
