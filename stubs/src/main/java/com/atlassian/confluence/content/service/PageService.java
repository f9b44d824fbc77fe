/* Stand-in for the Confluence host's page service. */
package com.atlassian.confluence.content.service;

import com.atlassian.confluence.pages.Page;

public interface PageService {
    PageLocator getIdPageLocator(long pageId);

    interface PageLocator {
        Page getPage();
    }
}
