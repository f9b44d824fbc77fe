package com.atlassian.confluence.security;

/** Stand-in for the Confluence host: the permissions that the plugin asks for. */
public enum Permission {
    VIEW
}
