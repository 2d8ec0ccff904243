// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.rest;

import javax.ws.rs.FormParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import com.lorlevik.windchill.enterprise.wip.service.WorkableService;

/**
 * /rest/workable/{checkout,checkin,undocheckout}, form field oid (OR:class:id): the reference the
 * service answers (colons as %3A).
 */
@Path("workable")
@Produces(MediaType.TEXT_PLAIN)
public class WorkableResource extends HostResource {

    @POST
    @Path("checkout")
    public String checkout(@FormParam("oid") String oid) throws Exception {
        return service(WorkableService.class).checkout(known(oid)) + "\n";
    }

    @POST
    @Path("checkin")
    public String checkin(@FormParam("oid") String oid) throws Exception {
        return service(WorkableService.class).checkin(known(oid)) + "\n";
    }

    @POST
    @Path("undocheckout")
    public String undoCheckout(@FormParam("oid") String oid) throws Exception {
        return service(WorkableService.class).undoCheckout(known(oid)) + "\n";
    }
}
