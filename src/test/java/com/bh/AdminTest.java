/*
 * Tests run against the shared HOST that TestHost starts. The licence test sends real HTTP
 * requests as admin and checks that the admin servlets answer an empty 200 and leave the stored
 * icon mode and space list as they were. The other tests call ConditionsCheckerService directly or
 * render the .vm admin templates with hand-built contexts. PanelTest uses the same store, so the
 * licence test sets a known state first.
 */
package com.bh;

import static com.bh.TestHost.HOST;
import static com.bh.TestHost.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bh.models.PanelTypeModel;
import com.bh.models.SpaceBannerModel;
import com.bh.services.AoModelsService;
import com.bh.services.ConditionsCheckerService;

import java.io.StringWriter;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The admin pages: closed without a licence; behind that check, the admin rule and the views. */
class AdminTest {
    /**
     * JUnit makes a new instance per test, but each one gets the same store from the one shared
     * HOST.
     */
    private final AoModelsService aoModelsService = HOST.plugin.getBean(AoModelsService.class);

    private static String render(String template, Map<String, Object> context) {
        StringWriter html = new StringWriter();
        // Copies the context into a HashMap, since maps made with Map.of are immutable.
        HOST.templateRenderer.render(template, new HashMap<>(context), html);
        return html.toString();
    }

    @Test
    void adminPagesAnswerNothingAndChangeNothingWithoutALicence() throws Exception {
        // Clearing the store and storing "always" gives a known state, so the final assertions
        // show the rejected POSTs wrote nothing.
        aoModelsService.deleteEntities();
        aoModelsService.createIconSwitcher("always");
        for (String path : List.of("/plugins/servlet/admin-comments-config", "/plugins/servlet/panel-switcher")) {
            // Even admin gets an empty body, because the licence check fails before the admin
            // check; the last assertion pins that cause.
            HttpResponse<String> page = send(path, "admin", null);
            assertEquals(200, page.statusCode());
            assertEquals("", page.body());
        }
        // If accepted, these forms would change the stored icon mode or space list; the empty
        // bodies and the unchanged store show they were turned away.
        assertEquals("", send("/plugins/servlet/admin-comments-config", "admin", "value=hide&multiselect=A").body());
        assertEquals("", send("/plugins/servlet/panel-switcher", "admin", "panel-type=Compact").body());
        assertEquals("", send("/plugins/servlet/icons-switcher", "admin", "").body());
        assertEquals("always", aoModelsService.getIconSwitcher().getWhatToDisplay());
        assertEquals(List.of(), aoModelsService.getAllModels());
        assertFalse(HOST.plugin.getBean(ConditionsCheckerService.class).isLicenseOK());
    }

    @Test
    void onlyAdministratorsPassTheAdminCheck() {
        ConditionsCheckerService checker = HOST.plugin.getBean(ConditionsCheckerService.class);
        // Users come from the test content: admin is an administrator, alice is not.
        assertTrue(checker.isSystemConfAdmin(HOST.confluence.getUser("admin")));
        assertFalse(checker.isSystemConfAdmin(HOST.confluence.getUser("alice")));
        // A null user must fail the check rather than throw.
        assertFalse(checker.isSystemConfAdmin(null));
    }

    @Test
    void spacesViewRendersTheModeAndTheStoredSpaces() {
        SpaceBannerModel model = new SpaceBannerModel();
        model.setSpaceKey("B");
        // Both host spaces, A "Alpha" and B "Beta", are rendered against one stored model for B,
        // so only B's option is marked selected. showIcons picks the selected mode option, whose
        // value is "display".
        String html = render("templates/display-spaces-admin-menu.vm", Map.of("spaces", HOST.confluence.getAllSpaces(),
                "contextPath", "/confluence", "models", List.of(model), "showIcons", "Only for specified spaces"));
        // The form action is built from contextPath, so "/confluence" must prefix it.
        assertTrue(html.contains("<form method=\"post\" action=\"/confluence/plugins/servlet/admin-comments-config\">"), html);
        assertTrue(html.contains("<option value=\"display\" selected>Only for specified spaces</option>"), html);
        assertTrue(html.contains("<select name=\"multiselect\" multiple>"), html);
        assertTrue(html.contains("<option value=\"A\">Alpha</option>"), html);
        assertTrue(html.contains("<option value=\"B\" selected>Beta</option>"), html);
        assertTrue(html.contains("action=\"/confluence/plugins/servlet/icons-switcher\""), html);
    }

    @Test
    void panelTypeViewRendersTheStoredType() {
        PanelTypeModel panel = new PanelTypeModel();
        panel.setPanelTypeValue("Compact");
        panel.setDisplayMainDialog(true);
        // displayMainDialog set to true must show as a checked checkbox with value true.
        String html = render("templates/panel-type-admin-menu.vm", Map.of("panel", panel, "contextPath", "/confluence", "panelTypeValue", "Compact"));
        assertTrue(html.contains("action=\"/confluence/plugins/servlet/panel-switcher\""), html);
        assertTrue(html.contains("name=\"panel-type\" value=\"Compact\""), html);
        assertTrue(html.contains("name=\"mainDialogIcon\" value=\"true\" checked"), html);
    }
}
