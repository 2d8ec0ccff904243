// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.rest;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lorlevik.windchill.option.expressions.jaxb.ExpressionItem;
import com.lorlevik.windchill.option.expressions.service.AssignedExpressionService;

/**
 * /rest/expression: the expression editor's calls, answered as JSON. GET ?oid= the expression;
 * GET operators; POST options and POST choices?oid=(an option) take the editor's form (context,
 * contextOid); POST validate and save take oid, updatedText and either updateId (the sub-expression
 * of the stored expression it replaces) or updatedDescription (a whole new expression).
 */
@Path("expression")
@Produces(MediaType.APPLICATION_JSON)
public class AssignedExpressionResource extends HostResource {

    private AssignedExpressionService service() {
        return service(AssignedExpressionService.class);
    }

    @GET
    public String expression(@QueryParam("oid") String oid) throws Exception {
        return json(service().getExpression(known(oid))).toString();
    }

    @GET
    @Path("operators")
    public String operators() throws Exception {
        return json(service().getOperators()).toString();
    }

    @POST
    @Path("options")
    public String options(MultivaluedMap<String, String> form) throws Exception {
        return json(service().getOptions(form)).toString();
    }

    @POST
    @Path("choices")
    public String choices(@QueryParam("oid") String oid, MultivaluedMap<String, String> form) throws Exception {
        return json(service().getChoices(known(oid), form)).toString();
    }

    @POST
    @Path("validate")
    public String validate(@FormParam("oid") String oid, @FormParam("updatedText") String text,
            @FormParam("updateId") String updateId, @FormParam("updatedDescription") String description) throws Exception {
        return json(service().validateExpression(edited(known(oid), text, updateId, description), oid)).toString();
    }

    @POST
    @Path("save")
    public String save(@FormParam("oid") String oid, @FormParam("updatedText") String text,
            @FormParam("updateId") String updateId, @FormParam("updatedDescription") String description) throws Exception {
        return json(service().saveExpression(edited(known(oid), text, updateId, description), oid)).toString();
    }

    /** The edit as the editor sends it: the stored expression with the text for one of its ids, or a new one. */
    private ExpressionItem edited(String oid, String text, String updateId, String description) throws Exception {
        ExpressionItem item = updateId == null ? new ExpressionItem() : service().getExpression(oid);
        item.setUpdatedText(text);
        item.setUpdateId(updateId);
        item.setUpdatedDescription(description);
        return item;
    }

    /** A bean as JSON, field by field (null fields left out), as the host writes its item beans. */
    static Object json(Object o) throws IllegalAccessException {
        if (o == null || o instanceof String || o instanceof Boolean || o instanceof Number) {
            return o;
        }
        if (o instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object e : (Collection<?>) o) {
                array.put(json(e));
            }
            return array;
        }
        JSONObject object = new JSONObject();
        for (Field f : o.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                object.putOpt(f.getName(), json(f.get(o)));
            }
        }
        return object;
    }
}
