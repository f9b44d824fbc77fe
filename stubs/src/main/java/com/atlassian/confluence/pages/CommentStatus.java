package com.atlassian.confluence.pages;

/** Stand-in for the Confluence host: the status of an inline comment thread. */
public enum CommentStatus {
    OPEN, RESOLVED, DANGLING;

    public boolean isResolved() {
        return this == RESOLVED;
    }

    public boolean isDangling() {
        return this == DANGLING;
    }
}
