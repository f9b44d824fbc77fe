/* Stand-in for the Confluence host: the permissions that the plugin asks for. */
package com.atlassian.confluence.security;

public enum Permission {
    VIEW
}
