/* Stand-in for the Confluence host: a search result, its fields as they serialize to JSON. */
package com.atlassian.confluence.api.model.content;

import com.fasterxml.jackson.annotation.JsonAnyGetter;

import java.util.LinkedHashMap;
import java.util.Map;

public class Content {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    @JsonAnyGetter
    public Map<String, Object> getFields() {
        return fields;
    }
}
