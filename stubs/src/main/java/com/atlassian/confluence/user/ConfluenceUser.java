package com.atlassian.confluence.user;

/** Stand-in for the Confluence host: a user. */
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
