/*
 * Builds the template context for a panel that lists a page's comments. getContextMap finds the
 * page from the request parameters. It then uses the stored icon-switcher mode and space models to
 * decide whether the icons show in that page's space. Page comments are sorted into plain,
 * unresolved-inline and resolved-inline groups, and attachment comments into unresolved and
 * resolved groups. The inline and attachment groups are then reduced to top-level-only lists for
 * counting. MarkersService picks the first unresolved and first resolved comment from those lists
 * against the page body. The map also carries the license state, the raw request values, the
 * context path, two services and the panel's main-dialog flag.
 */
package com.bh.spacecomments;

import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.user.UserAccessor;
import com.atlassian.confluence.web.context.HttpContext;
import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.web.ContextProvider;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.bh.models.SpaceBannerModel;
import com.bh.services.AoModelsService;
import com.bh.services.MarkersService;
import com.bh.services.UsersExtractorService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

/**
 * Context provider for space comments display plugin
 */
public class BannerMapping implements ContextProvider {

    /**
     * Read on each getContextMap call for the request that is being rendered.
     */
    private final HttpContext httpContext;
    private final PageManager pageManager;
    private final PluginLicenseManager pluginLicenseManager;
    private final MarkersService markersService;
    private final UsersExtractorService usersExtractorService;
    private final UserAccessor userAccessor;
    private final AoModelsService aoModelsService;

    public BannerMapping(HttpContext httpContext,
                         PageManager pageManager,
                         PluginLicenseManager pluginLicenseManager,
                         MarkersService markersService,
                         UsersExtractorService usersExtractorService,
                         UserAccessor userAccessor,
                         AoModelsService aoModelsService) {
        this.httpContext = httpContext;
        this.pageManager = pageManager;
        this.pluginLicenseManager = pluginLicenseManager;
        this.markersService = markersService;

        this.usersExtractorService = usersExtractorService;
        this.userAccessor = userAccessor;
        this.aoModelsService = aoModelsService;
    }

    /**
     * Returns false when UPM holds no license for the plugin or the license carries an error, and
     * true otherwise.
     */
    private boolean licenseOK(){
        if (!pluginLicenseManager.getLicense().isDefined()) {
            return false;
        } else if (pluginLicenseManager.getLicense().get().getError().isDefined()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Takes no configuration; the parameters given by the plugin descriptor are ignored.
     */
    @Override
    public void init(Map<String, String> map) throws PluginParseException {

    }

    @Override
    public Map<String, Object> getContextMap(Map<String, Object> map) {

        Map<String, Object> allMap = new HashMap<>();
        // Nothing below depends on this flag. The comment data is gathered either way, and only
        // the template sees "licenseIsOK".
        boolean licenseIsOK = licenseOK();

        allMap.put("licenseIsOK", licenseIsOK);

        String pageIdFromHttp = httpContext.getRequest().getParameter("pageId");
        String spaceKeyFromHttp = httpContext.getRequest().getParameter("spaceKey");
        String pageTitleFromHttp = httpContext.getRequest().getParameter("title");

        // These are stored before the page lookup, so even the early return below carries them,
        // possibly as nulls.
        allMap.put("pageIdFromHttp", pageIdFromHttp);
        allMap.put("spaceKeyFromHttp", spaceKeyFromHttp);
        allMap.put("pageTitleFromHttp", pageTitleFromHttp);

        Page page;
        List<Comment> allComments;

        // The non-short-circuit "&" evaluates all three checks. The title lookup is used only when
        // no page id is given but both space key and title are. With neither, the context names no
        // page and the panel shows no comments. Otherwise "pageId" must parse as a long, or
        // parseLong throws.
        if (StringUtils.isEmpty(pageIdFromHttp) & !StringUtils.isEmpty(spaceKeyFromHttp) & !StringUtils.isEmpty(pageTitleFromHttp)) {
            page = this.pageManager.getPage(spaceKeyFromHttp, pageTitleFromHttp);
            allComments = page.getComments();
        } else if (StringUtils.isEmpty(pageIdFromHttp)) {
            // Here the map holds only "licenseIsOK" and the three request values.
            return allMap;
        } else {
            page = this.pageManager.getPage(Long.parseLong(pageIdFromHttp));
            allComments = page.getComments();
        }

        try {
            // Optional.of throws on a null mode, and a null switcher also throws. Any exception
            // falls back to "always", so a missing setting shows the icons in every space.
            Optional<String> shouldDisplayOptional = Optional.of(aoModelsService.getIconSwitcher().getWhatToDisplay());
            allMap.put("shouldDisplay", getShouldDisplay(shouldDisplayOptional.orElse("always"), page.getSpaceKey()));
        } catch (Exception e) {
            allMap.put("shouldDisplay", getShouldDisplay("always", page.getSpaceKey()));
            e.printStackTrace();
        }

        List<Comment> allSimpleComments = new ArrayList<>();
        List<Comment> allInlineUnresolvedComments = new ArrayList<>();
        List<Comment> allInlineResolvedComments = new ArrayList<>();


        // Plain comments are every non-inline comment, replies included, whatever their status.
        for (Comment comment : allComments) {
            if (!(comment.isInlineComment())) {
                allSimpleComments.add(comment);
            }
        }

        for (Comment comment : allComments) {
            // The list gets each top-level unresolved, non-dangling inline comment, directly
            // followed by its replies, so each thread stays together in order.
            if (comment.isInlineComment() && !comment.getStatus().isResolved() && !comment.getStatus().isDangling() && comment.getParent() == null) {
                allInlineUnresolvedComments.add(comment);
                allInlineUnresolvedComments.addAll(comment.getChildren());
            }
        }
        for (Comment comment : allComments) {
            // The second clause has no inline check, so any top-level dangling comment lands in
            // this resolved group with its replies. For example, a dangling thread with two
            // replies adds three entries.
            if ((comment.isInlineComment() && comment.getStatus().isResolved() && comment.getParent() == null) || (comment.getParent() == null && comment.getStatus().isDangling())) {
                allInlineResolvedComments.add(comment);
                allInlineResolvedComments.addAll(comment.getChildren());
            }
        }


        List<Attachment> pageAttachments = page.getAttachments();
        List<Comment> attachmentsInlineComments = new ArrayList<>();
        List<Comment> attachmentsInlineUnresComments = new ArrayList<>();
        List<Comment> attachmentsInlineResComments = new ArrayList<>();


        // Comments are gathered from all attachments with no inline check. Dangling status is not
        // examined in the two loops that follow.
        for (Attachment attachment : pageAttachments) {
            attachmentsInlineComments.addAll(attachment.getComments());
        }

        for (Comment comment : attachmentsInlineComments) {
            // The deleted check applies only to the top-level comment. Its replies are added
            // without it.
            if (!(comment.getStatus().isResolved()) && !comment.isDeleted() && comment.getParent() == null) {
                attachmentsInlineUnresComments.add(comment);
                attachmentsInlineUnresComments.addAll(comment.getChildren());
            }
        }

        for (Comment comment : attachmentsInlineComments) {
            if ((comment.getStatus().isResolved()) && !comment.isDeleted() && comment.getParent() == null) {
                attachmentsInlineResComments.add(comment);
                attachmentsInlineResComments.addAll(comment.getChildren());
            }
        }

        // These lists keep only the top-level entries, so replies do not inflate the counts. For
        // example, two unresolved threads with three replies in total make five entries above but
        // two here.
        List<Comment> pageUnresMainForCount = new ArrayList<>();
        List<Comment> pageResMainForCount = new ArrayList<>();

        List<Comment> attachUnresMainForCount = new ArrayList<>();
        List<Comment> attachResMainForCount = new ArrayList<>();

        for(Comment comment: allInlineUnresolvedComments){
            if(comment.getParent() == null){
                pageUnresMainForCount.add(comment);
            }
        }

        for(Comment comment: allInlineResolvedComments){
            if(comment.getParent() == null){
                pageResMainForCount.add(comment);
            }
        }

        for(Comment comment: attachmentsInlineUnresComments){
            if(comment.getParent() == null){
                attachUnresMainForCount.add(comment);
            }
        }

        for(Comment comment: attachmentsInlineResComments){
            if(comment.getParent() == null){
                attachResMainForCount.add(comment);
            }
        }


        // The page body is passed along with the top-level lists, so the choice of first comment
        // can depend on where markers appear in the body.
        allMap.put("firstUnresComment", markersService.getFirstComment(pageUnresMainForCount, page.getBodyAsString()));
        allMap.put("firstResComment", markersService.getFirstComment(pageResMainForCount, page.getBodyAsString()));

        allMap.put("pageUnresMainForCount", pageUnresMainForCount);
        allMap.put("pageResMainForCount", pageResMainForCount);

        allMap.put("attachUnresMainForCount", attachUnresMainForCount);
        allMap.put("attachResMainForCount", attachResMainForCount);

        allMap.put("allSimpleComments", allSimpleComments);
        allMap.put("allInlineUnresolvedComments", allInlineUnresolvedComments);
        allMap.put("allInlineResolvedComments", allInlineResolvedComments);
        allMap.put("attachmentsInlineUnresComments", attachmentsInlineUnresComments);
        allMap.put("attachmentsInlineResComments", attachmentsInlineResComments);
        allMap.put("contextPath",httpContext.getRequest().getContextPath());
        // The services themselves go into the context, so the template can resolve users while
        // rendering.
        allMap.put("usersExtractorService", usersExtractorService);
        allMap.put("userAccessor", userAccessor);
        // The panel type is fetched on every render, and its main-dialog flag is passed to the
        // template.
        allMap.put("displayMainDialog", aoModelsService.getPanelType().isDisplayMainDialog());

        return allMap;
    }


        /**
         * "always" gives true. "hide" gives false for a listed space and otherwise falls through
         * to true. "display" gives true only for a listed space. Any other string gives true. For
         * example, with models for "DOC" and "HR" under "display", space "DOC" gives true and
         * "OPS" gives false. Each check fetches all models again.
         */
        private boolean getShouldDisplay (String iconsSwitcherValue, String spaceKey) {
            if (iconsSwitcherValue.equals("always")) {
                return true;
            }

            if (iconsSwitcherValue.equals("hide")) {
                for (SpaceBannerModel spaceBannerModel : aoModelsService.getAllModels()) {
                    if (spaceKey.equals(spaceBannerModel.getSpaceKey())) {
                        return false;
                    }
                }
            }

            if (iconsSwitcherValue.equals("display")) {
                for (SpaceBannerModel spaceBannerModel : aoModelsService.getAllModels()) {
                    if (spaceKey.equals(spaceBannerModel.getSpaceKey())) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }


}
