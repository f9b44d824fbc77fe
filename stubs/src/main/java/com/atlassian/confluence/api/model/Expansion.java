/* Stand-in for the Confluence host: a field that a search result is to carry. */
package com.atlassian.confluence.api.model;

public class Expansion {
    private final String propertyName;
    private final Expansions subExpansions;

    public Expansion(String propertyName) {
        this(propertyName, Expansions.of());
    }

    public Expansion(String propertyName, Expansions subExpansions) {
        this.propertyName = propertyName;
        this.subExpansions = subExpansions;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public Expansions getSubExpansions() {
        return subExpansions;
    }
}
