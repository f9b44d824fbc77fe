/*
 * Exposes GET /bht-comments-pages/page, which passes the page id, comment type and optional
 * yyyy-MM-dd date bounds to BhtCommentsService.getPageComments and returns the resulting comment
 * models as JSON.
 */
package com.bh.rest;

import com.bh.services.BhtCommentsService;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/bht-comments-pages/")
public class BhtCommentsPageResource {
    private final BhtCommentsService bhtCommentsService;


    public BhtCommentsPageResource(BhtCommentsService bhtCommentsService) {
        this.bhtCommentsService = bhtCommentsService;
    }

    @GET
    @Path("/page")
    @Produces({MediaType.APPLICATION_JSON})
    public Response getPageComments(
            @QueryParam("id") long id,
            @QueryParam("commentType") String commentType,
            @QueryParam("fromDate") String fromDate,
            @QueryParam("toDate") String toDate
    ) {
        // If the id query parameter is missing, it arrives as 0, the JAX-RS default for a
        // primitive long.
        return Response.ok(bhtCommentsService.getPageComments(id, commentType, fromDate, toDate)).build();
    }

}
