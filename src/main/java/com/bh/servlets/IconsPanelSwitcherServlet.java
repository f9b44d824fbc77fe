/*
 * Shows and saves the comments panel-type setting for a system administrator, and only when the
 * plugin license is valid. GET renders panel-type-admin-menu.vm with the stored panel type object
 * and its value. POST stores the submitted "panel-type" together with a flag taken from the
 * "mainDialogIcon" field, then redirects to the panel-switcher path. A request that fails the
 * check gets neither a page nor a redirect.
 */
package com.bh.servlets;

import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.bh.services.AoModelsService;
import com.bh.services.BandanaModelsService;
import com.bh.services.ConditionsCheckerService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class IconsPanelSwitcherServlet extends HttpServlet {

    private final TemplateRenderer templateRenderer;
    private final ConditionsCheckerService conditionsCheckerService;
    private final AoModelsService aoModelsService;
    private final BandanaModelsService bandanaModelsService;

    public IconsPanelSwitcherServlet(TemplateRenderer templateRenderer,
                                     ConditionsCheckerService conditionsCheckerService,
                                     AoModelsService aoModelsService,
                                     BandanaModelsService bandanaModelsService) {
        this.templateRenderer = templateRenderer;
        this.conditionsCheckerService = conditionsCheckerService;
        this.aoModelsService = aoModelsService;
        this.bandanaModelsService = bandanaModelsService;
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        if(conditionsCheckerService.isLicenseOK() && conditionsCheckerService.isSystemConfAdmin(AuthenticatedUserThreadLocal.get())) {
            Map<String,Object> context = new HashMap<>();
            context.put("panel", aoModelsService.getPanelType());
            context.put("contextPath", req.getContextPath());
            // The template gets the panel object and also its value under a separate key.
            // getPanelType is called a second time to read that value.
            context.put("panelTypeValue", aoModelsService.getPanelType().getPanelTypeValue());

            templateRenderer.render("templates/panel-type-admin-menu.vm",context,resp.getWriter());
        }

    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        if(conditionsCheckerService.isLicenseOK() && conditionsCheckerService.isSystemConfAdmin(AuthenticatedUserThreadLocal.get())) {
            // The field acts as a checkbox. Any non-empty value, such as "on", gives true. An
            // absent or empty value gives false. The "panel-type" parameter is passed through
            // as-is and may be null.
            if(req.getParameter("mainDialogIcon")!=null && !req.getParameter("mainDialogIcon").isEmpty()) {
                aoModelsService.createPanelType(req.getParameter("panel-type"),true);
            } else {
                aoModelsService.createPanelType(req.getParameter("panel-type"),false);
            }
            // The redirect follows every save for an authorized user, so the browser reloads the
            // settings page with GET.
            resp.sendRedirect(req.getContextPath() + "/plugins/servlet/panel-switcher");
        }
    }
}
