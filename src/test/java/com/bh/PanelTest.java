/*
 * Tests the comments panel through HOST: the page view over HTTP, and the context map that
 * HOST.panel builds for a request. context() installs a proxied request and reads the resulting
 * map. The tests check how page 1's comments are split into simple, inline resolved, inline
 * unresolved and attachment lists. They also check that the stored icon mode and space list decide
 * shouldDisplay, and that the stored panel type decides displayMainDialog. The store is shared, so
 * each test that changes it first deletes the rows it depends on.
 */
package com.bh;

import static com.bh.TestHost.HOST;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.confluence.pages.Comment;
import com.bh.ao.IconSwitcherAo;
import com.bh.ao.PanelTypeAo;
import com.bh.services.AoModelsService;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

/** The comments panel: its page view, and the context that BannerMapping builds behind the licence check. */
class PanelTest {
    /**
     * Both fields reach the same store: the service writes what the panel reads, and ActiveObjects
     * deletes raw rows.
     */
    private final AoModelsService aoModelsService = HOST.plugin.getBean(AoModelsService.class);
    private final ActiveObjects activeObjects = HOST.plugin.getBean(ActiveObjects.class);

    /** BannerMapping's context for a request with these parameters, as HttpContext answers it. */
    private static Map<String, Object> context(Map<String, String> parameters) {
        // getParameter answers from the map, giving null for an absent key; every other call
        // returns "/confluence", which the context then reports as contextPath.
        HOST.httpContext.setRequest((HttpServletRequest) Proxy.newProxyInstance(PanelTest.class.getClassLoader(),
                new Class<?>[]{HttpServletRequest.class},
                (proxy, method, args) -> method.getName().equals("getParameter") ? parameters.get((String) args[0]) : "/confluence"));
        // The incoming map is empty, so everything in the result comes from the request and the
        // store.
        return HOST.panel.getContextMap(Map.of());
    }

    @SuppressWarnings("unchecked")
    private static List<Long> ids(Map<String, Object> context, String key) {
        // The context holds Comment lists under these keys; mapping them to ids keeps the
        // assertions short while keeping order.
        return ((List<Comment>) context.get(key)).stream().map(Comment::getId).collect(Collectors.toList());
    }

    private static boolean shouldDisplay(String pageId) {
        // Page 1 lies in space A and page 3 does not, as the icon-mode test shows.
        return (boolean) context(Map.of("pageId", pageId)).get("shouldDisplay");
    }

    @Test
    void pageViewSaysTheLicenceIsMissing() throws Exception {
        // All three ways of reaching a page (by id, by space key and title, or with no parameters)
        // must show the licence message instead of the threads.
        for (String query : List.of("pageId=1", "spaceKey=A&title=Plan", "")) {
            String html = TestHost.send("/pages/viewpage.action?" + query, "alice", null).body();
            assertTrue(html.contains("licence is missing or invalid"), html);
            assertFalse(html.contains("Inline threads"), html);
        }
        // Without a licence the context still names the first unresolved and resolved comments and
        // the context path; the first unresolved one is 15, not 13, so "first" is not list order.
        Map<String, Object> context = context(Map.of("spaceKey", "A", "title", "Plan"));
        assertEquals(false, context.get("licenseIsOK"));
        assertEquals(List.of(15L, 16L), List.of(((Comment) context.get("firstUnresComment")).getId(), ((Comment) context.get("firstResComment")).getId()));
        assertEquals("/confluence", context.get("contextPath"));
    }

    @Test
    void commentsAreSortedIntoThreadsAndCountedPerThread() {
        // The four MainForCount lists are subsets that leave out 14, 17 and 32, so for example the
        // unresolved page count is 2 although three comments are unresolved.
        Map<String, Object> context = context(Map.of("pageId", "1"));
        assertEquals(List.of(11L, 12L, 19L, 20L, 21L), ids(context, "allSimpleComments"));
        assertEquals(List.of(13L, 14L, 15L), ids(context, "allInlineUnresolvedComments"));
        assertEquals(List.of(16L, 17L, 18L), ids(context, "allInlineResolvedComments"));
        assertEquals(List.of(31L, 32L), ids(context, "attachmentsInlineUnresComments"));
        assertEquals(List.of(33L), ids(context, "attachmentsInlineResComments"));
        assertEquals(List.of(13L, 15L), ids(context, "pageUnresMainForCount"));
        assertEquals(List.of(16L, 18L), ids(context, "pageResMainForCount"));
        assertEquals(List.of(31L), ids(context, "attachUnresMainForCount"));
        assertEquals(List.of(33L), ids(context, "attachResMainForCount"));
    }

    @Test
    void iconModeDecidesWhereTheIconsShow() {
        // With no icon-mode row at all, icons show on every page, the same as "always".
        activeObjects.delete(activeObjects.find(IconSwitcherAo.class));
        assertTrue(shouldDisplay("1") && shouldDisplay("3"));

        // "display" with space A listed shows icons only on pages of listed spaces: page 1 yes,
        // page 3 no.
        aoModelsService.createIconSwitcher("display");
        aoModelsService.createModels(new String[]{"A"}, "display");
        assertEquals("display", aoModelsService.getIconSwitcher().getWhatToDisplay());
        assertTrue(shouldDisplay("1"));
        assertFalse(shouldDisplay("3"));

        // "hide" inverts the stored list, which is still A: listed spaces lose the icons and the
        // others keep them.
        aoModelsService.createIconSwitcher("hide");
        assertFalse(shouldDisplay("1"));
        assertTrue(shouldDisplay("3"));

        // The reset that IconsSwitcherServlet makes.
        aoModelsService.deleteEntities();
        aoModelsService.createIconSwitcher("always");
        assertEquals("always", aoModelsService.getIconSwitcher().getWhatToDisplay());
        assertEquals(List.of(), aoModelsService.getAllModels());
        assertTrue(shouldDisplay("1") && shouldDisplay("3"));

        // After two writes, the last value written is the one read back.
        aoModelsService.createIconSwitcher("hide");
        aoModelsService.createIconSwitcher("display");
        assertEquals("display", aoModelsService.getIconSwitcher().getWhatToDisplay());
    }

    @Test
    void mainDialogFollowsTheStoredPanelType() {
        // With no panel-type row, the main dialog defaults to shown.
        activeObjects.delete(activeObjects.find(PanelTypeAo.class));
        assertEquals(true, context(Map.of("pageId", "1")).get("displayMainDialog"));
        aoModelsService.createPanelType("Compact", false);
        assertEquals(false, context(Map.of("pageId", "1")).get("displayMainDialog"));
        // Writing again switches the flag back, so the latest stored panel type is the one read.
        aoModelsService.createPanelType("Default", true);
        assertEquals(true, context(Map.of("pageId", "1")).get("displayMainDialog"));
        assertEquals("Default", aoModelsService.getPanelType().getPanelTypeValue());
    }
}
