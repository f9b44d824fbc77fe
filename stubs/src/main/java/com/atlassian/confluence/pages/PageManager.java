/* Stand-in for the Confluence host's page lookup. */
package com.atlassian.confluence.pages;

import com.atlassian.confluence.spaces.Space;

import java.util.List;

public interface PageManager {
    List<Page> getPages(Space space, boolean currentOnly);

    Page getPage(String spaceKey, String title);

    Page getPage(long id);
}
