/*
 * Handles the "view assigned expression" request and forwards to a JSP that redirects to the info
 * page of an independent expression. The expression oid is read from the request's command bean
 * first. The handler then resolves the expressionable and dispatches the vetoable
 * VIEW_ASSIGNED_EXPRESSION event for it. A WTException from resolving or dispatching is logged at
 * debug level only, so the redirect is returned either way.
 */
package com.lorlevik.windchill.option.mvc.controller;

import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.beans.NmHelperBean;
import com.lorlevik.netmarkets.util.beans.NmHelperBeanFactory;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.expressions.ExpressionClientHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

import wt.log4j.LogR;
import wt.option.Expressionable;
import wt.util.WTException;

@Controller
@RequestMapping( value = "/expressionAssignable/viewAssignedExpression" )
public class ViewAssignedExpressionController extends AbstractController
{
    
    //Tcomp info page URL 
    private static final String INFO_URL = "ptc1/tcomp/infoPage";
    
    private static final Logger logger = LogR.getLogger(ViewAssignedExpressionController.class.getName());


    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest req, HttpServletResponse res)
            throws Exception
    {
        NmHelperBeanFactory helperFactory = NmHelperBeanFactory.getInstance();
        NmHelperBean helperBean = helperFactory.getHelperBean(req, res);
        NmCommandBean nmCmdBean = helperBean.getNmCommandBean();
        // Read before the event is dispatched, so a failing dispatch does not change which
        // expression the URL points to.
        NmOid indExpressionOid = ExpressionClientHelper.getIndependentExpressionOid(nmCmdBean);

        Expressionable irb = null;

        try
        {
            irb = ExpressionClientHelper.getExpressionable(nmCmdBean,
                    ExpressionClientHelper.getExpressionAssignable(nmCmdBean));
            ExpressionHelper.service.dispatchVetoableEvent(
                    "VIEW_ASSIGNED_EXPRESSION", irb);
        }
        catch(WTException e)
        {
            logger.debug("Couldn't dispatch VIEW_ASSIGNED_EXPRESSION event");
        }
        
        String indEditUrl = INFO_URL;
        if(indExpressionOid != null)
        {
            // Without an oid the URL has no query string and points at the bare info page.
            indEditUrl += "?oid=" + indExpressionOid.getHTMLId();
        }

        // The JSP receives the target under the model key "url".
        ModelAndView mav = new ModelAndView("/WEB-INF/jsp/optionality/redirectToExpression.jsp");
        mav.addObject("url", indEditUrl);
        return mav;
    }
}
