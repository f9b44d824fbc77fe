package com.atlassian.confluence.api.service.content;

/** Stand-in for the Confluence host's space service: the plugin only names the type. */
public interface SpaceService {
}
