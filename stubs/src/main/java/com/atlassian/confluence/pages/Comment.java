/* Stand-in for the Confluence host: a page or attachment comment; a reply lists itself under its parent. */
package com.atlassian.confluence.pages;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.user.ConfluenceUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Comment extends ContentEntityObject {
    private final ContentEntityObject container;
    private final Comment parent;
    private final List<Comment> children = new ArrayList<>();
    private final ConfluenceUser creator;
    private final Date creationDate;
    private final String body;
    private final boolean inline;
    private final boolean deleted;
    private final ContentProperties properties;
    private CommentStatus status;

    public Comment(long id, ContentEntityObject container, Comment parent, ConfluenceUser creator, Date creationDate,
                   String body, boolean inline, CommentStatus status, boolean deleted, ContentProperties properties) {
        super(id, null, container.getUrlPath() + "&focusedCommentId=" + id + "#comment-" + id, container.getSpace());
        this.container = container;
        this.parent = parent;
        this.creator = creator;
        this.creationDate = creationDate;
        this.body = body;
        this.inline = inline;
        this.status = status;
        this.deleted = deleted;
        this.properties = properties;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public ContentEntityObject getContainer() {
        return container;
    }

    public Comment getParent() {
        return parent;
    }

    public List<Comment> getChildren() {
        return children;
    }

    public ConfluenceUser getCreator() {
        return creator;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public String getBodyAsString() {
        return body;
    }

    public String getBodyAsStringWithoutMarkup() {
        return body.replaceAll("<[^>]*>", "");
    }

    public boolean isInlineComment() {
        return inline;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public ContentProperties getProperties() {
        return properties;
    }

    public CommentStatus getStatus() {
        return status;
    }

    public void setStatus(CommentStatus status) {
        this.status = status;
    }

    public String getType() {
        return "comment";
    }
}
