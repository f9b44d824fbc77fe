/* Stand-in for the Confluence host: a file attached to a page, with its comments. */
package com.atlassian.confluence.pages;

import com.atlassian.confluence.core.ContentEntityObject;

import java.util.ArrayList;
import java.util.List;

public class Attachment extends ContentEntityObject {
    private final List<Comment> comments = new ArrayList<>();

    public Attachment(long id, Page page, String title) {
        super(id, title, "/pages/viewpageattachments.action?pageId=" + page.getId() + "&attachmentId=" + id, page.getSpace());
    }

    public List<Comment> getComments() {
        return comments;
    }
}
