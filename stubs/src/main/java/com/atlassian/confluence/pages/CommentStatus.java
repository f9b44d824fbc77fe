/* Stand-in for the Confluence host: the status of an inline comment thread. */
package com.atlassian.confluence.pages;

public enum CommentStatus {
    OPEN, RESOLVED, DANGLING;

    public boolean isResolved() {
        return this == RESOLVED;
    }

    public boolean isDangling() {
        return this == DANGLING;
    }
}
