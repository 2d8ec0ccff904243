/*
 * Handles a client request that names an option-set action in its "method" parameter and runs that
 * action by reflection. processRequest sets up the command bean and looks up a public method of
 * this class with that name that takes a single NmCommandBean. Both action methods turn the "oid"
 * parameter into a reference and act only when it points to an OptionSet.
 */
package com.lorlevik.windchill.option.choicecomponent.controller;

import com.lorlevik.core.components.util.RequestHelper;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.io.IOException;
import java.lang.reflect.Method;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.session.SessionHelper;

@Controller
public class ChoiceComponentInfoSvrController {
	
	/**
	 * Shared by both action methods to turn an oid string into a reference.
	 */
	private ReferenceFactory factory = new ReferenceFactory();

    @RequestMapping(method = {RequestMethod.GET, RequestMethod.POST})
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
    {
        try
        {
            // The bean is set up on the request first and then read back from it.
            RequestHelper.initializeCommandBean(request, response);
            NmCommandBean commandBean = RequestHelper.getCommandBean(request);
            String method = commandBean.getTextParameter("method");
            // getMethod finds only public methods, so an unknown name ends in an exception that
            // the catch below wraps. A missing "method" parameter (null) also ends there.
            Method methodCall = getClass().getMethod(method, new Class[] {NmCommandBean.class});
            methodCall.invoke(this, new Object[] {commandBean});
        }
        catch (Exception e)
        {
            // An exception thrown inside the invoked action is wrapped by invoke. It reaches the
            // container as a ServletException like any other failure.
            throw new ServletException(e);
        }
    }
    
    
    /**
     * Override Option Set
     * 
     * @param commandBean
     * @throws Exception
     */
    public void overrideOptionSet(NmCommandBean commandBean) throws Exception 
    {
        String oid = commandBean.getTextParameter("oid");
        WTReference ref = factory.getReference(oid);	
    	// A reference to any other type is ignored without error, and the request completes with
    	// nothing done.
    	if (OptionSet.class.isAssignableFrom(ref.getReferencedClass())) 
    	{
			OptionSet theOptionSet = (OptionSet)ref.getObject();
    		OptionHelper.service.overrideOptionSet(theOptionSet);
    	}
    }

    /**
     * Deletes overridden Option Set
     * 
     * @param commandBean
     * @throws Exception
     */
    public void undoOverrideOptionSet(NmCommandBean commandBean) throws Exception 
    {
        String oid = commandBean.getTextParameter("oid");
        WTReference ref = factory.getReference(oid);	
    	if (OptionSet.class.isAssignableFrom(ref.getReferencedClass())) 
    	{
			OptionSet theOptionSet = (OptionSet)ref.getObject();
			// The override is removed using the option set's master reference and the principal of
			// the current session.
			OptionHelper.service.removeOverriddenOptionset(theOptionSet.getMasterReference(), SessionHelper.getPrincipal());
    	}
    }

}
