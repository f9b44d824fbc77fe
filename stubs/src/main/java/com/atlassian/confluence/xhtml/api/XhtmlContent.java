/* Stand-in for the Confluence host's XHTML content service: the plugin only names the type. */
package com.atlassian.confluence.xhtml.api;

public interface XhtmlContent {
}
