package com.atlassian.confluence.security;

/** Stand-in for the Confluence host's space permissions: the plugin only names the type. */
public interface SpacePermissionManager {
}
