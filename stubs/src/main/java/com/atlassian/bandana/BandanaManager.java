/* Stand-in for the Confluence host's key-value settings store: the plugin only names the type. */
package com.atlassian.bandana;

/**
 * No methods in this stub, unlike the real BandanaManager with getValue and setValue.
 */
public interface BandanaManager {
}
