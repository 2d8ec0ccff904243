// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.rest;

import javax.ws.rs.NotFoundException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Providers;

import wt.fc.ReferenceFactory;

/** A REST resource of the host: its service comes from the registered JAX-RS context resolver. */
abstract class HostResource {

    @Context
    private Providers providers;

    /** The service of the context resolver registered for it. */
    <T> T service(Class<T> type) {
        return providers.getContextResolver(type, MediaType.WILDCARD_TYPE).getContext(type);
    }

    /** The reference when it names a stored object; else the request is answered 404. */
    static String known(String oid) {
        try {
            new ReferenceFactory().getReference(oid).getObject();
            return oid;
        } catch (Exception e) {
            throw new NotFoundException(Response.status(404).type(MediaType.TEXT_PLAIN)
                    .entity("No object " + oid + "\n").build());
        }
    }
}
