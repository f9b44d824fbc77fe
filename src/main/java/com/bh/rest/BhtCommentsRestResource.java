/*
 * Serves the comment listing and comment statistics endpoints under /bht-comments as JSON. Listing
 * calls go straight to BhtCommentsService, and their results become the response entity. Each
 * stats call asks CommentsStatsService for one count and wraps it in a hand-built object of the
 * form {"size": N}. The class holds nothing besides its two injected services, so the endpoints
 * can be called in any order.
 */
package com.bh.rest;

import com.bh.services.BhtCommentsService;
import com.bh.services.CommentsStatsService;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/bht-comments")
public class BhtCommentsRestResource {

    private final BhtCommentsService bhtCommentsService;
    private final CommentsStatsService statsService;

    public BhtCommentsRestResource(BhtCommentsService bhtCommentsService, CommentsStatsService statsService) {
        this.bhtCommentsService = bhtCommentsService;
        this.statsService = statsService;
    }

    /**
     * spaceKeys is a comma-separated list, and commentType selects All, Simple or Inline; any
     * other type yields an empty list. The bounds use yyyy-MM-dd and are named dateFrom and dateTo
     * here, not fromDate and toDate as on the page resource. When they are omitted, the window is
     * the last seven days.
     */
    @Path("/spaces")
    @GET
    @Produces({MediaType.APPLICATION_JSON})
    public Response getSpacesComments(@QueryParam("spaceKeys") String spaceKeys,
                                      @QueryParam("commentType") String commentType,
                                      @QueryParam("dateFrom") String dateFrom,
                                      @QueryParam("dateTo") String dateTo) {

        return Response.ok(bhtCommentsService.getSpaceComments(spaceKeys,
                commentType,
                dateFrom,
                dateTo)).build();
    }

    @Path("/user")
    @GET
    @Produces({MediaType.APPLICATION_JSON})
    public Response getUserComments(@QueryParam("userName") String userName) {
        return Response.ok(bhtCommentsService.getUserComments(userName)).build();
    }


    @Path("/stats/footer-comments")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getFooterComments() {
        // String.format with %d writes the long count as a bare JSON number, so a count of 42
        // becomes {"size": 42}.
        return Response.ok(String.format("{\"size\": %d}", statsService.getFooterCommentsSize())).status(Response.Status.OK).build();
    }

    @Path("/stats/inline-comments")
    @GET
    @Produces({MediaType.APPLICATION_JSON})
    public Response getInlineComments() {
        return Response.ok(String.format("{\"size\": %d}", statsService.getInlineCommentsSize())).status(Response.Status.OK).build();
    }

    @Path("/stats/unres-comments")
    @GET
    @Produces({MediaType.APPLICATION_JSON})
    public Response getUnresComments() {
        return Response.ok(String.format("{\"size\": %d}", statsService.getInlineUNRESCommentsSize())).status(Response.Status.OK).build();
    }

    @Path("/stats/res-comments")
    @GET
    @Produces({MediaType.APPLICATION_JSON})
    public Response getResComments() {
        return Response.ok(String.format("{\"size\": %d}", statsService.getInlineRESCommentsSize())).status(Response.Status.OK).build();
    }
}
