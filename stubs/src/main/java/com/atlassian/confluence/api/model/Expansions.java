/* Stand-in for the Confluence host: the names of nested fields to carry. */
package com.atlassian.confluence.api.model;

import java.util.Arrays;
import java.util.List;

public class Expansions {
    private final List<String> names;

    private Expansions(List<String> names) {
        this.names = names;
    }

    public static Expansions of(String... names) {
        return new Expansions(Arrays.asList(names));
    }

    public List<String> getNames() {
        return names;
    }
}
