/* Stand-in for the Confluence host: the string properties of a comment. */
package com.atlassian.confluence.pages;

import java.util.Map;

public class ContentProperties {
    private final Map<String, String> properties;

    public ContentProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public String getStringProperty(String name) {
        return properties.get(name);
    }
}
