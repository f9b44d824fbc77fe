package com.atlassian.bandana;

/** Stand-in for the Confluence host's key-value settings store: the plugin only names the type. */
public interface BandanaManager {
}
