package com.bh.services;

import com.atlassian.confluence.pages.Comment;

import java.util.List;

/**
 * Finds where inline comments are marked in a page's body.
 */
public interface MarkersService {
    /**
     * Expects the page body in storage format, where the markers sit.
     */
    Comment getFirstComment(List<Comment> comments, String pageBody);
}
