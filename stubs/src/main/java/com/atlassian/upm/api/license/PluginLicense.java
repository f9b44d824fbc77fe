/* Stand-in for the Confluence host: a plugin licence and the error it may carry. */
package com.atlassian.upm.api.license;

import com.atlassian.upm.api.util.Option;

public interface PluginLicense {
    Option<?> getError();
}
