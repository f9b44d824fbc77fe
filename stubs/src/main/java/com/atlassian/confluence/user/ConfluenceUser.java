/* Stand-in for the Confluence host: a user. */
package com.atlassian.confluence.user;

public class ConfluenceUser {
    private final String name;
    private final String fullName;

    public ConfluenceUser(String name, String fullName) {
        this.name = name;
        this.fullName = fullName;
    }

    public String getName() {
        return name;
    }

    public String getFullName() {
        return fullName;
    }
}
