package com.atlassian.confluence.api.service.content;

/** Stand-in for the Confluence host's content service: the plugin only names the type. */
public interface ContentService {
}
