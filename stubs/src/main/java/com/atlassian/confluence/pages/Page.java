/* Stand-in for the Confluence host: a page, with every comment of it (replies included). */
package com.atlassian.confluence.pages;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.spaces.Space;

import java.util.ArrayList;
import java.util.List;

public class Page extends ContentEntityObject {
    private final String body;
    private final List<Comment> comments = new ArrayList<>();
    private final List<Attachment> attachments = new ArrayList<>();

    public Page(long id, Space space, String title, String body) {
        super(id, title, "/pages/viewpage.action?pageId=" + id, space);
        this.body = body;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public String getSpaceKey() {
        return getSpace().getKey();
    }

    public String getBodyAsString() {
        return body;
    }
}
