package com.atlassian.confluence.xhtml.api;

/** Stand-in for the Confluence host's XHTML content service: the plugin only names the type. */
public interface XhtmlContent {
}
