package com.bh.services;

import com.atlassian.confluence.user.ConfluenceUser;

/**
 * The checks that gate the admin pages.
 */
public interface ConditionsCheckerService {
    boolean isLicenseOK();

    /**
     * Either admin role passes; the tests expect a null user to give false.
     */
    boolean isSystemConfAdmin(ConfluenceUser user);
}
