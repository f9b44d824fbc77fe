/* Stand-in for the Confluence host's permission checks; a null user is anonymous. */
package com.atlassian.confluence.security;

import com.atlassian.confluence.user.ConfluenceUser;

public interface PermissionManager {
    boolean hasPermission(ConfluenceUser user, Permission permission, Object target);

    boolean isSystemAdministrator(ConfluenceUser user);

    boolean isConfluenceAdministrator(ConfluenceUser user);
}
