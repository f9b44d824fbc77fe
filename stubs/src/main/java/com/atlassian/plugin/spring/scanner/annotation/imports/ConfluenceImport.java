/* Stand-in for the Confluence host: marks a host component that the plugin takes in. */
package com.atlassian.plugin.spring.scanner.annotation.imports;

public @interface ConfluenceImport {
}
