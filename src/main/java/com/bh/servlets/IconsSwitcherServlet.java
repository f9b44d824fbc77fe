/*
 * Resets the comments-icon settings for a licensed system administrator through POST only. It
 * calls deleteEntities and then stores the "always" mode, so the mode write comes after the wipe.
 * It then redirects to the admin-comments-config path. No doGet is overridden, so HttpServlet's
 * default rejects GET as a method not allowed.
 */
package com.bh.servlets;

import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.bh.services.AoModelsService;
import com.bh.services.ConditionsCheckerService;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class IconsSwitcherServlet extends HttpServlet {

    private final ConditionsCheckerService conditionsCheckerService;
    private final AoModelsService aoModelsService;

    public IconsSwitcherServlet(ConditionsCheckerService conditionsCheckerService,
                                AoModelsService aoModelsService) {

        this.conditionsCheckerService = conditionsCheckerService;
        this.aoModelsService = aoModelsService;
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        if(conditionsCheckerService.isLicenseOK() && conditionsCheckerService.isSystemConfAdmin(AuthenticatedUserThreadLocal.get())) {
            aoModelsService.deleteEntities();
            aoModelsService.createIconSwitcher("always");
            resp.sendRedirect(req.getContextPath() + "/plugins/servlet/admin-comments-config");
        }
    }
}
