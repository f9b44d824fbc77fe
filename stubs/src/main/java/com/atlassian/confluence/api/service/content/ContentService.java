/* Stand-in for the Confluence host's content service: the plugin only names the type. */
package com.atlassian.confluence.api.service.content;

public interface ContentService {
}
