/* Stand-in for the Confluence host's space permissions: the plugin only names the type. */
package com.atlassian.confluence.security;

public interface SpacePermissionManager {
}
