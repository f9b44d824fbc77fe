/* Stand-in for the Confluence host: a module that cannot be set up. */
package com.atlassian.plugin;

public class PluginParseException extends RuntimeException {
}
