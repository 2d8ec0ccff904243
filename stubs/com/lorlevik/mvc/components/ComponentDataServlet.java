// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.mvc.components;

import com.lorlevik.hostexample.HostExample;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A component's table data for a page: the rows the builder of the component {@code tableId} gives
 * for the request's parameters, each with its object's oid and its columns' values through the
 * data utilities, as the host example's {@code table} command prints them: {"rows":[{"oid":...,
 * "columns":{...}}]}.
 */
public class ComponentDataServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        request.setCharacterEncoding("UTF-8");
        NmCommandBean bean = new NmCommandBean();
        bean.setRequest(request);
        JSONArray rows = new JSONArray();
        try {
            HostExample.table(request.getParameter("tableId"), bean, "", rows);
        } catch (Exception e) {
            throw new ServletException(e);
        }
        response.setContentType("application/json;charset=UTF-8");
        response.getWriter().print(new JSONObject().put("rows", rows));
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doGet(request, response);
    }
}
