/* Stand-in for the Confluence host's licence store: it has no licence to give, so there is never one. */
package com.atlassian.upm.api.license;

import com.atlassian.upm.api.util.Option;

public final class PluginLicenseManager {
    public Option<PluginLicense> getLicense() {
        return Option.none();
    }
}
