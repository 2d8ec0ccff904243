/*
 * Checks over HTTP that viewing the assigned expression of a part forwards to the expression
 * redirect page with the info page URL of the part's independent expression, and fires one view
 * event for that expression. The test stores a part whose expression names Red within an option
 * set, and registers a listener for the VIEW_ASSIGNED_EXPRESSION event. It then starts its own web
 * application, maps a servlet at the page path that echoes the forward, and sends the GET. The
 * listener is removed in a finally block, and the recorded event targets are checked after the
 * application closes.
 */
package com.lorlevik.windchill.option.mvc.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.jupiter.api.Test;

import com.lorlevik.ddl.servlet.WebApplication;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.expression.ExpressionServiceEvent;
import com.lorlevik.windchill.option.expression.IAEFactory;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.IndependentAssignedExpression;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;

import wt.fc.PersistenceHelper;
import wt.fc.ReferenceFactory;
import wt.option.ComplexExpressionData;
import wt.part.WTPart;
import wt.pdmlink.PDMLinkProduct;
import wt.services.KeyedEvent;
import wt.services.ManagerService;
import wt.services.ServiceEventListenerAdapter;

/** ViewAssignedExpressionController over HTTP, through the dispatcher of the web application. */
class ViewAssignedExpressionControllerTest {

    /**
     * Page the controller forwards to; the echo servlet is mapped at this exact path.
     */
    private static final String PAGE = "/WEB-INF/jsp/optionality/redirectToExpression.jsp";

    @Test
    void viewsTheIndependentExpressionOfAPartOnItsInfoPage() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Trikes"));
        Choice red = new Choice();
        red.setName("Red");
        red.setContainer(product);
        PersistenceHelper.manager.store(red);
        OptionSet optionSet = new OptionSet();
        optionSet.setName("Trike options");
        optionSet.setContainer(product);
        PersistenceHelper.manager.store(optionSet);
        PersistenceHelper.manager.store(OptionSetMemberLink.newOptionSetMemberLink(optionSet, red));
        WTPart part = WTPart.newWTPart("T-1", "Frame");
        part.setContainer(product);
        // The stored part is kept, since its reference string goes into the request and the
        // expression is assigned to it.
        part = (WTPart) PersistenceHelper.manager.store(part);
        ComplexExpressionData data = new ComplexExpressionData();
        // One OR term naming Red; Red is a member of the option set the expression is assigned in.
        data.appendOR("Red", "red frames");
        IndependentAssignedExpression iae = ExpressionHelper.service.assignIndependentExpression(part,
                IAEFactory.newInstance(part).newInstance(part), optionSet, data);
        ReferenceFactory references = new ReferenceFactory();

        List<Object> viewed = new ArrayList<>();
        // Records the target of each vetoable event delivered under the key below, in order of
        // arrival.
        ServiceEventListenerAdapter listener = new ServiceEventListenerAdapter("viewed") {
            @Override
            public void notifyVetoableEvent(Object event) {
                viewed.add(((ExpressionServiceEvent) event).getEventTarget());
            }
        };
        // The key combines the event class and the event type name, and the same key is used to
        // remove the listener.
        String key = KeyedEvent.generateEventKey(ExpressionServiceEvent.class, "VIEW_ASSIGNED_EXPRESSION");
        ManagerService.getDefault().addEventListener(listener, key);
        // The application is closed by try-with-resources, and the finally block removes the
        // listener even when an assertion fails.
        try (WebApplication app = new WebApplication()) {
            // The test class path has no JSP engine: the page the controller forwards to answers the
            // forward and the URL it was given.
            ServletContextHandler context = (ServletContextHandler) ((ContextHandler.Context) app.servletContext())
                    .getContextHandler();
            // The servlet is added to the application's own servlet handler, so the controller's
            // forward to the page path reaches it.
            context.getServletHandler().addServletWithMapping(new ServletHolder(new HttpServlet() {
                private static final long serialVersionUID = 1L;

                @Override
                protected void doGet(HttpServletRequest req, HttpServletResponse rsp) throws IOException {
                    // Prints the forwarded servlet path, a space and the request's url attribute,
                    // which is the body the test expects.
                    rsp.getWriter().print(req.getServletPath() + " " + req.getAttribute("url"));
                }
            }), PAGE);
            // The request passes the part's reference string, not the expression's; the controller
            // has to find the expression from the part.
            WebApplication.Response rsp = app.getPath("/mvc/expressionAssignable/viewAssignedExpression",
                    "oid=" + references.getReferenceString(part));
            assertEquals(200, rsp.status);
            // The url attribute must be the info page path with the expression's reference string
            // as its oid.
            assertEquals(PAGE + " ptc1/tcomp/infoPage?oid=" + references.getReferenceString(iae), rsp.body);
        } finally {
            ManagerService.getDefault().removeEventListener(listener, key);
        }
        // Exactly one view event was fired, and its target is the part's expression.
        assertEquals(List.of(iae), viewed);
    }
}
