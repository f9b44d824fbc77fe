/*
 * Spring service answering the admin-page checks from the host. The licence check reads the
 * licence manager, and the admin check reads the permission manager. It holds only the two
 * injected managers.
 */
package com.bh.services;

import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.upm.api.license.PluginLicenseManager;

import org.springframework.stereotype.Service;

@Service
public class ConditionsCheckerServiceImpl implements ConditionsCheckerService {
    private final PluginLicenseManager pluginLicenseManager;
    private final PermissionManager permissionManager;

    public ConditionsCheckerServiceImpl(PluginLicenseManager pluginLicenseManager, PermissionManager permissionManager) {
        this.pluginLicenseManager = pluginLicenseManager;
        this.permissionManager = permissionManager;
    }

    @Override
    public boolean isLicenseOK() {
        // Passes only when a licence is installed and carries no error; when none is installed,
        // isDefined is false and get() is never reached, because && stops at the first false.
        return pluginLicenseManager.getLicense().isDefined() && !pluginLicenseManager.getLicense().get().getError().isDefined();
    }

    @Override
    public boolean isSystemConfAdmin(ConfluenceUser user) {
        // Either kind of administrator passes; AdminTest expects a null user to fail.
        return permissionManager.isSystemAdministrator(user) || permissionManager.isConfluenceAdministrator(user);
    }
}
