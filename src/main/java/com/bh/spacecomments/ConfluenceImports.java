/*
 * Lists, as constructor parameters, the Confluence and plugin-framework components that the plugin
 * imports, so that Atlassian Spring Scanner can supply them to the plugin's own components, such
 * as the servlets and BannerMapping above. The constructor body is empty and the class keeps no
 * state. Only the annotation on each parameter matters. @ConfluenceImport marks components
 * provided by Confluence itself, and @ComponentImport marks services exported to plugins, such as
 * ActiveObjects, CQLSearchService and SpaceService. A new dependency from outside the plugin is
 * declared by adding a parameter here.
 */
package com.bh.spacecomments;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.bandana.BandanaManager;
import com.atlassian.confluence.api.service.content.ContentService;
import com.atlassian.confluence.api.service.content.SpaceService;
import com.atlassian.confluence.api.service.search.CQLSearchService;
import com.atlassian.confluence.content.service.PageService;
import com.atlassian.confluence.pages.CommentManager;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.security.SpacePermissionManager;
import com.atlassian.confluence.spaces.SpaceManager;
import com.atlassian.confluence.user.UserAccessor;
import com.atlassian.confluence.web.context.HttpContext;
import com.atlassian.confluence.xhtml.api.XhtmlContent;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugin.spring.scanner.annotation.imports.ConfluenceImport;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.atlassian.upm.api.license.PluginLicenseManager;

import javax.inject.Inject;

/**
 * The constructor reads none of its parameters, so the unused-parameter and unused-declaration
 * inspections are silenced.
 */
@SuppressWarnings({"UnusedParameters", "UnusedDeclaration"})
public class ConfluenceImports {

    // @Inject marks this as the constructor the container uses. Each parameter annotation tells
    // the scanner to import that component from outside the plugin.
    @Inject
    public ConfluenceImports(@ConfluenceImport PageManager pageManager,
                             @ConfluenceImport HttpContext httpContext,
                             @ConfluenceImport PluginLicenseManager pluginLicenseManager,
                             @ConfluenceImport XhtmlContent xhtmlContent,
                             @ConfluenceImport TemplateRenderer templateRenderer,
                             @ConfluenceImport SpaceManager spaceManager,
                             @ConfluenceImport SpacePermissionManager spacePermissionManager,
                             @ConfluenceImport PermissionManager permissionManager,
                             @ConfluenceImport BandanaManager bandanaManager,
                             @ConfluenceImport UserAccessor userAccessor,
                             @ConfluenceImport PageService pageService,
                             @ComponentImport SpaceService spaceService,
                             @ComponentImport ContentService contentService,
                             @ComponentImport ActiveObjects activeObjects,
                             @ComponentImport CQLSearchService cqlSearchService,
                             @ComponentImport CommentManager commentManager){
    }
}
