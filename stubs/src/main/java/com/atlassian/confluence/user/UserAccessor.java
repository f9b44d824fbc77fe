/* Stand-in for the Confluence host's user profiles. */
package com.atlassian.confluence.user;

public interface UserAccessor {
    ProfilePicture getUserProfilePicture(ConfluenceUser user);

    interface ProfilePicture {
        String getUriReference();
    }
}
