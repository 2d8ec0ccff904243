/*
 * Answers auto-suggest requests with a JSON object whose "searchresult" array lists option/choice
 * pairs matching the typed text. processRequest reads "searchText" and "contextOid", resolves the
 * context to a reference and calls getSearchItems. getSearchItems runs two queries over the same
 * Option–OptionChoiceMasterLink–ChoiceMaster join, one matching choice names and one matching
 * option names, and appends the second result to the first. Both queries keep only the latest
 * option iteration. When the context is an option set, appendOptionSetSpec further limits them to
 * choices that are members of that set and not in the working checkout state.
 */
package com.lorlevik.windchill.option.mvc.controller;

import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionChoiceMasterLink;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import wt.fc.ObjectIdentifier;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.vc.VersionReference;
import wt.vc.wip.WorkInProgressState;

@Controller
public class AutoSuggestSearch
{
    /**
     * One reference factory per controller instance, used to turn the context oid string into a
     * WTReference.
     */
    private final ReferenceFactory factory = new ReferenceFactory();

    @RequestMapping( method = {
            RequestMethod.GET, RequestMethod.POST
    } )
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        JSONObject result = new JSONObject();
        // The encoding is set before getWriter is called, as the Servlet API requires, so the JSON
        // is written as UTF-8.
        response.setCharacterEncoding("UTF-8");

        try
        {
            String searchText = getParameterValue(request, "searchText");
            String contextOid = getParameterValue(request, "contextOid");
            WTReference ref = factory.getReference(contextOid);
            JSONArray suggestions = getSearchItems(searchText, ref);
            result.put("searchresult", suggestions);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // Written on every path; after an exception the object has no "searchresult" key, so the
        // client receives {}.
        response.getWriter().println(result.toString());
    }

    private String getParameterValue(HttpServletRequest request, String parameter)
    {
        String tmp = request.getParameter(parameter);
        // A missing parameter becomes "", and surrounding spaces are trimmed off.
        return tmp == null ? "" : tmp.trim();
    }

    private JSONArray getSearchItems(String text, WTReference contextObj) throws Exception
    {
        String searchText = text;
        JSONArray suggestions = new JSONArray();
        // search for choice matches...
        QueryResult choiceMatches = getChoicesByName(searchText, contextObj);
        // search for option matches...
        QueryResult optionMatches = getChoicesForOptionByName(searchText, contextObj);
        // merge them..
        choiceMatches.append(optionMatches.getObjectVectorIfc());

        // Rows follow the order of the selected classes in both queries: Option at index 0,
        // ChoiceMaster at index 1. The link and any option-set classes are added unselected, so
        // they never appear in a row.
        while(choiceMatches.hasMoreElements())
        {
            Persistable[] choiceArr = (Persistable[]) choiceMatches.nextElement();
            Option option = (Option) choiceArr[0];
            ChoiceMaster choice = (ChoiceMaster) choiceArr[1];
            // The suggestion's oid is the ChoiceMaster's identifier, not the option's.
            String oid = PersistenceHelper.getObjectIdentifier((Persistable) choice).getStringValue();
            JSONObject entry = new JSONObject();
            entry.put("name", choice.getName());
            entry.put("optionName", option.getName());
            entry.put("oid", oid);
            entry.put("containerName", choice.getContainerName());
            // For option "Color" and choice "Red" the display name is "Color=Red".
            entry.put("displayName", option.getName() + "=" + choice.getName());
            suggestions.put(entry);
        }
        return suggestions;
    }

    private String replaceWithWildCard(String text)
    {
        // Examples: "re*d" becomes "re%d%", "red%" is left as is, and an empty search text becomes
        // "%", which matches every name.
        String searchText = text.replace('*', '%');
        searchText = searchText.endsWith("%") ? searchText : searchText + "%";
        return searchText;
    }

    // given text search for all options that match the text string
    private QueryResult getChoicesForOptionByName(String text, WTReference contextObj)
            throws Exception
    {
        String searchText = replaceWithWildCard(text);

        QuerySpec query = new QuerySpec();
        // The select order here, Option then ChoiceMaster, is what getSearchItems relies on when
        // it reads choiceArr[0] and choiceArr[1].
        int optionIdx = query.appendClassList(Option.class, true);
        int choiceMasterIdx = query.appendClassList(ChoiceMaster.class, true);
        int linkIdx = query.addClassList(OptionChoiceMasterLink.class, false);

        // Matches the option through its master's name, so any iteration of the option can match;
        // the latest-iteration condition below narrows it to one.
        query.appendWhere(new SearchCondition(Option.class, "master>name", SearchCondition.LIKE,
                searchText, false), new int[]
                        {
                                optionIdx
                        });
        query.appendAnd();

        query.appendWhere(new SearchCondition(Option.class, "iterationInfo.latest",
                SearchCondition.IS_TRUE), new int[]
                        {
                                optionIdx
                        });
        // Must run after ChoiceMaster is in the class list, because appendOptionSetSpec looks up
        // that class's position, and after a where clause exists, because it starts with
        // appendAnd.
        appendOptionSetSpec(contextObj, query);

        // Joins the link to both ends, tying each option to its choice masters.
        query.appendJoin(linkIdx, "theChoiceMaster", choiceMasterIdx);
        query.appendJoin(linkIdx, "theOption", optionIdx);

        QueryResult choices = PersistenceHelper.manager.find(query);
        return choices;
    }

    // search for all choices that match given text/string
    private QueryResult getChoicesByName(String text, WTReference contextObj) throws Exception
    {
        String searchText = replaceWithWildCard(text);

        QuerySpec query = new QuerySpec();
        int optionIdx = query.appendClassList(Option.class, true);
        int choiceMasterIdx = query.appendClassList(ChoiceMaster.class, true);
        int linkIdx = query.addClassList(OptionChoiceMasterLink.class, false);

        // Same structure as the option query, except that the name pattern is applied to the
        // ChoiceMaster.
        query.appendWhere(new SearchCondition(ChoiceMaster.class, "name", SearchCondition.LIKE,
                searchText, false), new int[]
                        {
                                choiceMasterIdx
                        });
        query.appendAnd();
        query.appendWhere(new SearchCondition(Option.class, "iterationInfo.latest",
                SearchCondition.IS_TRUE), new int[]
                        {
                                optionIdx
                        });
        appendOptionSetSpec(contextObj, query);

        query.appendJoin(linkIdx, "theChoiceMaster", choiceMasterIdx);
        query.appendJoin(linkIdx, "theOption", optionIdx);

        QueryResult choices = PersistenceHelper.manager.find(query);
        return choices;
    }

    private void appendOptionSetSpec(WTReference obj, QuerySpec qs) throws Exception
    {
        // Contexts that are not option sets add nothing, so the search then spans all options and
        // choices visible to the query.
        if(OptionSet.class.isAssignableFrom(obj.getReferencedClass()))
        {
            // Position of ChoiceMaster in the from clause, which is needed to join the Choice to
            // it.
            int cmIdx = qs.getFromClause().getPosition(ChoiceMaster.class);
            // A version reference is resolved to its object to get an identifier; any other
            // reference's key is used directly as the ObjectIdentifier.
            ObjectIdentifier oSetOid = obj instanceof VersionReference ? PersistenceHelper
                    .getObjectIdentifier(obj.getObject()) : (ObjectIdentifier) obj
                            .getKey();
            int choiceIdx = qs.appendClassList(Choice.class, false);
            int osToChoiceLinkIdx = qs.appendClassList(OptionSetMemberLink.class, false);

            qs.appendAnd();
            // Ties each Choice iteration to the ChoiceMaster selected in the row.
            qs.appendWhere(new SearchCondition(Choice.class, "masterReference.key.id", ChoiceMaster.class,
                    "thePersistInfo.theObjectIdentifier.id"), new int[]
                            {
                                    choiceIdx, cmIdx
                            });
            qs.appendAnd();
            // The option-set member link must start at this option set (role A).
            qs.appendWhere(new SearchCondition(OptionSetMemberLink.class,
                    "roleAObjectRef.key.id", SearchCondition.EQUAL, oSetOid.getId()),
                    new int[]
                            {
                                    osToChoiceLinkIdx
                            });
            qs.appendAnd();
            // The link's role B must be the same master as the choice, so only choices that belong
            // to the set remain.
            qs.appendWhere(new SearchCondition(OptionSetMemberLink.class,
                    "roleBObjectRef.key.id", Choice.class, "masterReference.key.id"),
                    new int[]
                            {
                                    osToChoiceLinkIdx, choiceIdx
                            });
            qs.appendAnd();
            // Drops choice iterations in the working checkout state, leaving one non-working
            // iteration per master.
            qs.appendWhere(new SearchCondition(Choice.class, "checkoutInfo.state",
                    SearchCondition.NOT_EQUAL, WorkInProgressState.WORKING), new int[]
                            {
                                    choiceIdx
                            });

        }
    }

}
