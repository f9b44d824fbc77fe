package com.atlassian.plugin;

/** Stand-in for the Confluence host: a module that cannot be set up. */
public class PluginParseException extends RuntimeException {
}
