/*
 * Returns a JSON array of the rule member actions offered to the user. Each entry holds the
 * action's name localized for the request locale and its toString value, which is also the form
 * NmRuleActionData falls back to as a row's internal name.
 */
package com.lorlevik.windchill.option.mvc.controller;

import com.lorlevik.windchill.option.model.RuleMemberAction;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
public class RuleMemberActionList
{
    @RequestMapping(method =
    { RequestMethod.GET, RequestMethod.POST })
    protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException
    {
        response.setCharacterEncoding("UTF-8");
        JSONArray result = new JSONArray();
        try
        {
            // Every action in the set is listed except MUTUALLY_EXCLUSIVE.
            for(RuleMemberAction action : RuleMemberAction.getRuleMemberActionSet())
            {
                //Mutually exclusive is left out of the list of
                //available actions
                if (!action.equals(RuleMemberAction.MUTUALLY_EXCLUSIVE)) {
                    JSONObject entry = new JSONObject();
                    String actionValue = action.getLocalizedMessage(request.getLocale());
                    entry.put("displayName", actionValue);
                    entry.put("action", action.toString());
                    result.put(entry);
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // The array is written even after an exception, so the client may receive a partial or
        // empty list.
        response.getWriter().println(result.toString());
    }
}
