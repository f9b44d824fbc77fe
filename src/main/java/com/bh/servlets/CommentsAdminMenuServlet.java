/*
 * Serves the admin page where a system administrator picks the spaces for the comments icons and
 * the way that list is applied, and it saves that choice. Both handlers act only when the license
 * check passes and ConditionsCheckerService confirms the current user is a system admin. Otherwise
 * they write no body and send no redirect. GET gathers all spaces, the stored space models and a
 * label for the stored icon-switcher mode into a template context and renders it. POST passes the
 * ticked space keys and the chosen mode to AoModelsService, then redirects to the
 * admin-comments-config path, so a browser reload does not resubmit the form.
 */
package com.bh.servlets;

import com.atlassian.bandana.BandanaManager;
import com.atlassian.confluence.api.service.content.SpaceService;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.spaces.SpaceManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.bh.models.IconsSwitcher;
import com.bh.models.SpaceBannerModel;
import com.bh.services.AoModelsService;
import com.bh.services.ConditionsCheckerService;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommentsAdminMenuServlet extends HttpServlet {
    private static final String I_SWITCHER_KEY = "bht.iconsSwitcher";

    private final Logger LOG = LoggerFactory.getLogger(CommentsAdminMenuServlet.class);

    private final SpaceManager spaceManager;
    private final SpaceService spaceService;
    private final TemplateRenderer templateRenderer;
    private final ConditionsCheckerService conditionsCheckerService;
    private final BandanaManager bandanaManager;
    private final AoModelsService aoModelsService;

    public CommentsAdminMenuServlet(SpaceManager spaceManager,
                                    SpaceService spaceService,
                                    TemplateRenderer templateRenderer,
                                    ConditionsCheckerService conditionsCheckerService,
                                    BandanaManager bandanaManager,
                                    AoModelsService aoModelsService) {
        this.spaceManager = spaceManager;
        this.spaceService = spaceService;
        this.templateRenderer = templateRenderer;
        this.conditionsCheckerService = conditionsCheckerService;
        this.bandanaManager = bandanaManager;
        this.aoModelsService = aoModelsService;
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // Both conditions must hold. The user comes from AuthenticatedUserThreadLocal, so it is
        // whoever is logged in for this request thread.
        if(conditionsCheckerService.isLicenseOK() && conditionsCheckerService.isSystemConfAdmin(AuthenticatedUserThreadLocal.get())) {
            Map<String,Object> context = new HashMap<>();
            List<Space> spaces = spaceManager.getAllSpaces();
            List<SpaceBannerModel> models = aoModelsService.getAllModels();
            LOG.warn(">>>> ");
            LOG.warn(models.toString());
            LOG.warn(spaces.toString());
            context.put("spaces",spaces);
            context.put("contextPath", req.getContextPath());
            context.put("models", models);
            // The SpaceManager object itself goes into the context, so the template can call it
            // while rendering.
            context.put("spaceManager",spaceManager);
            // A null switcher from getIconSwitcher makes the next line throw a
            // NullPointerException. The catch then gives the same label as the "always" mode.
            try {
                IconsSwitcher iconsSwitcher = aoModelsService.getIconSwitcher();
                // A null mode counts as "always". A mode outside the three cases leaves
                // "showIcons" unset. For example, "hide" yields "For all spaces except specified",
                // but any unknown string yields no label.
                String toDisplay = iconsSwitcher.getWhatToDisplay() == null ? "always" : iconsSwitcher.getWhatToDisplay();
                switch (toDisplay) {
                    case "display":
                        context.put("showIcons", "Only for specified spaces");
                        break;
                    case "hide":
                        context.put("showIcons", "For all spaces except specified");
                        break;
                    case "always":
                        context.put("showIcons", "For all spaces");
                        break;
                }
            } catch (NullPointerException e) {
                context.put("showIcons", "For all spaces");
                e.printStackTrace();
            }
            // The template output goes straight to the response writer, so nothing else may be
            // written to the response before this call.
            templateRenderer.render("templates/display-spaces-admin-menu.vm", context, resp.getWriter());
        }
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        if(conditionsCheckerService.isLicenseOK() && conditionsCheckerService.isSystemConfAdmin(AuthenticatedUserThreadLocal.get())) {
            // The "multiselect" parameter is null when no space was ticked. In that case nothing
            // is changed.
            String[] parameters = req.getParameterValues("multiselect");
            // The mode value may be null if the form omits it; it is passed on unchanged.
            String value = req.getParameter("value");
            if(parameters!=null) {
                // The mode is stored first, and the same value then goes with the ticked keys to
                // createModels. When no box is ticked, neither call runs, so a changed mode is
                // discarded as well.
                aoModelsService.createIconSwitcher(value);
                aoModelsService.createModels(parameters,value);
            }
            // The redirect is sent whether or not anything was saved.
            resp.sendRedirect(req.getContextPath() + "/plugins/servlet/admin-comments-config");
        }
    }
}
