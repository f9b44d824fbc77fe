/* Stand-in for the Confluence host: what pages, attachments and comments share. */
package com.atlassian.confluence.core;

import com.atlassian.confluence.spaces.Space;

public abstract class ContentEntityObject {
    private final long id;
    private final String title;
    private final String urlPath;
    private final Space space;

    /**
     * In this stub, id, title, URL path and space are fixed at construction; the host's content
     * objects change them through setters.
     */
    protected ContentEntityObject(long id, String title, String urlPath, Space space) {
        this.id = id;
        this.title = title;
        this.urlPath = urlPath;
        this.space = space;
    }

    public long getId() {
        return id;
    }

    public String getDisplayTitle() {
        return title;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public Space getSpace() {
        return space;
    }
}
