package com.atlassian.confluence.user;

/** Stand-in for the Confluence host's user profiles. */
public interface UserAccessor {
    ProfilePicture getUserProfilePicture(ConfluenceUser user);

    interface ProfilePicture {
        String getUriReference();
    }
}
