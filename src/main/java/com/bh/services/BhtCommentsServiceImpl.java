/*
 * Builds comment lists for the REST layer from Confluence pages, checking that the current user
 * has VIEW permission before reading a page's comments. The space and page queries parse optional
 * yyyy-MM-dd bounds, using recent-day defaults when they are absent. They then gather comments
 * from each visible page, keep those created strictly between the bounds, and hand each one to
 * CommentToModelConv to get the web model. User comments come from a CQL search instead. The only
 * mutable field is a per-thread date parser, so concurrent requests never share a parser.
 */
package com.bh.services;

import com.atlassian.confluence.api.model.Expansion;
import com.atlassian.confluence.api.model.Expansions;
import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.service.search.CQLSearchService;
import com.atlassian.confluence.content.service.PageService;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.spaces.SpaceManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.bh.rest.BhtCommentWebModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BhtCommentsServiceImpl implements BhtCommentsService {
    /**
     * SimpleDateFormat is not thread-safe, so each thread serving this shared component gets its own.
     */
    ThreadLocal<SimpleDateFormat> simpleDateFormat = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd"));

    private final PageManager pageManager;
    private final PageService pageService;
    private final SpaceManager spaceManager;
    private final PermissionManager permissionManager;
    private final CommentToModelConv commentToModelConv;
    private final CQLSearchService cqlSearchService;

    @Autowired
    public BhtCommentsServiceImpl(PageManager pageManager,
                                  PageService pageService,
                                  SpaceManager spaceManager,
                                  PermissionManager permissionManager,
                                  CommentToModelConv commentToModelConv,
                                  CQLSearchService cqlSearchService) {
        this.pageManager = pageManager;
        this.pageService = pageService;
        this.spaceManager = spaceManager;
        this.permissionManager = permissionManager;
        this.commentToModelConv = commentToModelConv;
        this.cqlSearchService = cqlSearchService;
    }


    @Override
    public List<BhtCommentWebModel> getSpaceComments(String spaceKeys, String commentType, String dateFrom, String dateTo) {
        // A null or empty key list returns an empty list at once, before any date parsing.
        if (spaceKeys != null && !spaceKeys.isEmpty()) {
            Date dateFromNew = null;
            Date dateToNew = null;
            // An unparsable date fails the request.
            if (dateFrom != null && !dateFrom.isEmpty()) {

                try {
                    // A parsed date is midnight at the start of that day in the default time zone.
                    dateFromNew = simpleDateFormat.get().parse(dateFrom);
                } catch (ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            } else {
                // Without dateFrom, the window starts exactly seven days before now, time of day
                // included; a call made at 15:00 starts the window at 15:00 seven days earlier.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                calendar.add(Calendar.DATE, -7);
                dateFromNew = calendar.getTime();
            }

            if (dateTo != null && !dateTo.isEmpty()) {
                try {
                    dateToNew = simpleDateFormat.get().parse(dateTo);
                } catch (ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            } else {
                // Without dateTo, the window ends at the moment of the call.
                dateToNew = new Date();
            }

            List<Page> allPages = new ArrayList<>();
            // Keys are split on commas with no trimming, so "A, B" looks up the key " B".
            for (String key : spaceKeys.split(",")) {
                List<Page> spacePages = pageManager.getPages(spaceManager.getSpace(key), true);
                for (Page page : spacePages) {
                    // Only pages the current user may view contribute comments.
                    if (permissionManager.hasPermission(AuthenticatedUserThreadLocal.get(), Permission.VIEW, page)) {
                            allPages.add(page);
                    }
                }
            }

            // The type string is matched exactly and case-sensitively; any value other than All,
            // Simple or Inline falls through to the empty list.
            if (commentType.equals("All")) {
                List<Comment> allComments = new ArrayList<>();
                List<Comment> simpleComments = new ArrayList<>();
                List<Comment> inlineComments = new ArrayList<>();
                for (Page page : allPages) {
                    for (Comment comment : page.getComments()) {
                        // Every non-inline comment counts as simple, replies included.
                        if (!comment.isInlineComment())
                            simpleComments.add(comment);
                    }
                }
                for (Page page : allPages) {
                    for (Comment comment : page.getComments()) {
                        // Inline threads are collected from their top-level comment, followed by
                        // its direct children, so each reply appears right after its root; replies
                        // nested below a child are not collected.
                        if (comment.isInlineComment() && comment.getParent() == null) {
                            inlineComments.add(comment);
                            for (Comment child : comment.getChildren()) {
                                // Each child takes its root's status, written onto the child
                                // object itself, so the converter labels a reply Resolved or
                                // Unresolved according to its thread.
                                child.setStatus(comment.getStatus());
                                inlineComments.add(child);
                            }
                        }
                    }
                }
                // Simple comments come first in the result, followed by the inline threads.
                allComments.addAll(simpleComments);
                allComments.addAll(inlineComments);

                List<BhtCommentWebModel> returnComments = new ArrayList<>();
                for (Comment comment : allComments) {
                    // Both bounds are exclusive: a comment created exactly at dateFromNew or at
                    // dateToNew is left out.
                    if ((comment.getCreationDate().after(dateFromNew) && comment.getCreationDate().before(dateToNew)))
                        returnComments.add(commentToModelConv.convertToModel(comment));
                }
                return returnComments;
            } else if (commentType.equals("Simple")) {
                List<Comment> simpleComments = new ArrayList<>();
                for (Page page : allPages) {
                    for (Comment comment : page.getComments()) {
                        if (!comment.isInlineComment())
                            simpleComments.add(comment);
                    }
                }
                List<BhtCommentWebModel> returnComments = new ArrayList<>();
                for (Comment comment : simpleComments) {
                    if ((comment.getCreationDate().after(dateFromNew) && comment.getCreationDate().before(dateToNew)))
                        returnComments.add(commentToModelConv.convertToModel(comment));
                }
                return returnComments;
            } else if (commentType.equals("Inline")) {
                List<Comment> inlineComments = new ArrayList<>();
                for (Page page : allPages) {
                    for (Comment comment : page.getComments()) {
                        if (comment.isInlineComment() && comment.getParent() == null) {
                            inlineComments.add(comment);
                            for (Comment child : comment.getChildren()) {
                                child.setStatus(comment.getStatus());
                                inlineComments.add(child);
                            }
                        }

                    }
                }
                List<BhtCommentWebModel> returnComments = new ArrayList<>();
                for (Comment comment : inlineComments) {
                    if ((comment.getCreationDate().after(dateFromNew) && comment.getCreationDate().before(dateToNew)))
                        returnComments.add(commentToModelConv.convertToModel(comment));
                }
                return returnComments;
            }
        }
        return new ArrayList<>();
    }

    @Override
    public List<Comment> getPageInlineComments(long id) {
        // Unlike getPageComments, this returns raw Comment objects and keeps every inline comment
        // of the page, replies included, with no date filter.
        Page page = pageService.getIdPageLocator(id).getPage();
        if (!permissionManager.hasPermission(AuthenticatedUserThreadLocal.get(), Permission.VIEW, page)) {
            return new ArrayList<>();
        }
        return page.
                getComments().
                stream().
                filter(c -> c.isInlineComment()).
                collect(Collectors.toList());
    }

    @Override
    public List<Comment> getCommentsByDates(List<Comment> comments, String dateFrom, String dateTo) {
        // Neither string has a default, and an unparsable value becomes an
        // IllegalArgumentException. Both bounds are exclusive, as in the other queries.
        List<Comment> commentList = new ArrayList<>();
        try {
            Date fromDate = simpleDateFormat.get().parse(dateFrom);
            Date toDate = simpleDateFormat.get().parse(dateTo);
            comments
                    .stream()
                    .filter(c -> c.getCreationDate().after(fromDate) && c.getCreationDate().before(toDate))
                    .forEach(commentList::add);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        return commentList;
    }

    @Override
    public List<BhtCommentWebModel> getPageComments(long id, String commentsType, String dateFrom, String dateTo) {
        Page page = pageService.getIdPageLocator(id).getPage();
        List<BhtCommentWebModel> models = new ArrayList<>();
        // If the current user cannot view the page, the result is an empty list, not an error.
        if (!permissionManager.hasPermission(AuthenticatedUserThreadLocal.get(), Permission.VIEW, page)) {
            return models;
        }
        List<Comment> comments = page.getComments();

        try {
            // With no dateFrom, the window opens at midnight eight days ago; with no dateTo, it
            // closes at the midnight that starts tomorrow. A call with neither bound therefore
            // covers the eight previous days plus all of today.
            Date dateFromDate = dateFrom != null && !dateFrom.equals("") ?
                    simpleDateFormat.get().parse(dateFrom) :
                    Date.from(LocalDate.now().minusDays(8).atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());

            Date dateToDate = dateTo != null && !dateTo.equals("") ?
                    simpleDateFormat.get().parse(dateTo) :
                    Date.from(LocalDate.now().plusDays(1).atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());


            // Null comments and comments without a creation date are dropped before the exclusive
            // date test; comments of every kind on the page are included.
            comments.stream().filter(Objects::nonNull)
                    .filter(c -> Objects.nonNull(c.getCreationDate()))
                    .filter(c -> c.getCreationDate().after(dateFromDate) && c.getCreationDate().before(dateToDate))
                    .forEach(c -> {
                        models.add(commentToModelConv.convertToModel(c));
                    });

        } catch (ParseException e) {
            // The ParseException is wrapped, so a bad date reaches the caller as an
            // IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }

        return models;
    }


    @Override
    public List<Content> getUserComments(String userName) {
        // quote the user name so it cannot alter the CQL query
        String quotedUserName = String.valueOf(userName).replace("\\", "\\\\").replace("\"", "\\\"");
        // The search expands each result's body in view form, along with its space, container and
        // history.
        return cqlSearchService
                .searchContent(String.format("type=comment and creator = \"%s\"", quotedUserName), new Expansion("body", Expansions.of("view")),
                        new Expansion("space"),
                        new Expansion("container"),
                        new Expansion("history")).getResults();
    }

    @Override
    @Deprecated
    public List<Content> getFooterComments() {
        return null;
    }

    @Override
    @Deprecated
    public List<Content> getInlineComments() {
        return null;
    }
}
