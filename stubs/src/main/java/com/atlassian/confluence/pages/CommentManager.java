/* Stand-in for the Confluence host's comment lookup. */
package com.atlassian.confluence.pages;

import java.util.Date;
import java.util.List;

public interface CommentManager {
    /** The page's comments created since the date, leaving out those of the excluded user. */
    List<Comment> getPageComments(long pageId, Date since, String excludedUserName);
}
