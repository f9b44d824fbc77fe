/*
 * Declares the comment queries: web-model lists for spaces or for one page within a date range,
 * the raw inline comments of one page, date filtering of a given list, a user's comments as API
 * content, and footer and inline content listings.
 */
package com.bh.services;

import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.pages.Comment;
import com.bh.rest.BhtCommentWebModel;

import java.util.List;

public interface BhtCommentsService {
    List<BhtCommentWebModel> getSpaceComments(String spaceKeys, String commentType, String dateFrom, String dateTo);

    List<BhtCommentWebModel> getPageComments(long id, String commentsType, String dateFrom, String dateTo);

    List<Comment> getPageInlineComments(long id);

    List<Comment> getCommentsByDates(List<Comment> comments, String dateFrom, String dateTo);

    List<Content> getUserComments(String userName);

    List<Content> getFooterComments();

    List<Content> getInlineComments();
}
