/*
 * Tests the plugin's REST endpoints over real HTTP on the shared HOST, as different users, against
 * test content dated relative to today. The ids helper and TestHost.bodies reduce JSON answers to
 * ordered lists, so one assertion checks both contents and order. The cases cover date windows and
 * their defaults, filtering by what the user may view (bob may not view page 2, alice may),
 * ordering of simple and inline comments, stats totals and the quoting of user names. A
 * concurrency check calls the service bean from eight threads.
 */
package com.bh;

import static com.bh.TestHost.bodies;
import static com.bh.TestHost.day;
import static com.bh.TestHost.json;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bh.rest.BhtCommentWebModel;
import com.bh.services.BhtCommentsService;
import com.fasterxml.jackson.databind.JsonNode;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** The REST jobs, called over HTTP on the started host, and the rules they rest on. */
class RestJobsTest {
    /**
     * The page id goes last, so callers append further parameters with "&".
     */
    private static final String PAGE = "/rest/bht/1.0/bht-comments-pages/page?commentType=All&id=";
    private static final String SPACES = "/rest/bht/1.0/bht-comments/spaces?spaceKeys=";
    private static final String USER = "/rest/bht/1.0/bht-comments/user?userName=";

    private static List<String> ids(String userName, String user) throws Exception {
        List<String> ids = new ArrayList<>();
        // The user endpoint returns search results, so each one's id is read, not a body.
        json(USER + URLEncoder.encode(userName, StandardCharsets.UTF_8), user).forEach(content -> ids.add(content.path("id").asText()));
        return ids;
    }

    @Test
    void pageCommentsListTheWindowAndNothingOfAPageTheUserMayNotView() throws Exception {
        // Bob sees page 1's comments from the window between three days ago and yesterday, each
        // carrying a creator, a page link and, for inline ones, the marked text.
        JsonNode models = json(PAGE + "1&fromDate=" + day(3) + "&toDate=" + day(1), "bob");
        assertEquals(List.of("c11", "c13", "c16", "c17"), bodies(models));
        assertEquals("Alice", models.get(0).path("creator").path("name").asText());
        assertEquals("/pages/viewpage.action?pageId=1", models.get(0).path("page").path("link").asText());
        assertEquals("y", models.get(1).path("markedContent").asText());
        // The same call lists nothing for bob, who may not view page 2, and c41 for alice.
        assertEquals(List.of(), bodies(PAGE + "2", "bob"));
        assertEquals(List.of("c41"), bodies(PAGE + "2", "alice"));
    }

    @Test
    void spaceCommentsListSimpleThenInlineThreadsOfViewablePages() throws Exception {
        // day(-1) is tomorrow, so the window's upper end lies in the future.
        String window = "&dateFrom=" + day(5) + "&dateTo=" + day(-1);
        // Simple comments of both spaces come first, then inline ones in thread order; c41 is
        // absent because bob may not view page 2.
        assertEquals(List.of("c11", "c12", "c19", "c51", "c13", "c14", "c15", "c16", "c17", "c18", "c52"),
                bodies(SPACES + "A,B&commentType=All" + window, "bob"));
        assertEquals(List.of("c11", "c12", "c19", "c41", "c51"), bodies(SPACES + "A,B&commentType=Simple" + window, "alice"));
        // An empty or missing spaceKeys gives an empty list, not an error.
        assertEquals(List.of(), bodies(SPACES + "&commentType=All", "bob"));
        assertEquals(List.of(), bodies("/rest/bht/1.0/bht-comments/spaces?commentType=All", "bob"));
    }

    @Test
    void userCommentsAreFoundThroughTheSearchWithRepliesAndAttachmentCommentsButNotDeletedOnes() throws Exception {
        // Anonymously, alice's comments include attachment comments 32 and 33 but not 41, which
        // appears only when alice herself searches.
        assertEquals(List.of("11", "14", "15", "17", "18", "32", "33", "52"), ids("alice", null));
        // Each search result carries expanded body.view, space, container and history.createdBy
        // fields.
        JsonNode content = json(USER + "bob", "bob").get(0);
        assertEquals("c12", content.path("body").path("view").path("value").asText());
        assertEquals("A", content.path("space").path("key").asText());
        assertEquals("Plan", content.path("container").path("title").asText());
        assertEquals("bob", content.path("history").path("createdBy").path("username").asText());
    }

    @Test
    void statsCountOverAllSpacesAndResolvedAndUnresolvedAddUpToInline() throws Exception {
        String stats = "/rest/bht/1.0/bht-comments/stats/";
        // There are seven footer and seven inline comments; the third assertion requires only that
        // resolved plus unresolved equals the inline total.
        assertEquals(7, json(stats + "footer-comments", null).path("size").asInt());
        assertEquals(7, json(stats + "inline-comments", null).path("size").asInt());
        assertEquals(7, json(stats + "unres-comments", null).path("size").asInt() + json(stats + "res-comments", null).path("size").asInt());
    }

    @Test
    void concurrentRequestsParseAndFormatTheirOwnDates() throws Exception {
        // Calling the bean directly avoids HTTP, so thousands of calls stay cheap.
        BhtCommentsService service = TestHost.HOST.plugin.getBean(BhtCommentsService.class);
        List<Callable<String>> windows = new ArrayList<>();
        for (String[] window : List.of(new String[]{day(3), day(1)}, new String[]{day(9), day(-1)})) {
            // Each callable returns one window's creation dates as one string, so a date formatted
            // or parsed for the other window shows up as a mismatch.
            windows.add(() -> String.valueOf(service.getPageComments(1, "All", window[0], window[1]).stream().map(BhtCommentWebModel::getCreationDate).collect(Collectors.toList())));
        }
        // The reference answers are computed on this thread before the pool starts.
        List<String> expected = List.of(windows.get(0).call(), windows.get(1).call());
        ExecutorService pool = Executors.newFixedThreadPool(8);
        List<Future<String>> answers = new ArrayList<>();
        // 4000 calls alternate the two windows over 8 threads; call i must equal expected[i % 2],
        // so call 3 must match the second window.
        for (int i = 0; i < 4000; i++) {
            answers.add(pool.submit(windows.get(i % 2)));
        }
        // shutdown lets queued calls finish; each get() below waits for its answer.
        pool.shutdown();
        for (int i = 0; i < answers.size(); i++) {
            assertEquals(expected.get(i % 2), answers.get(i).get());
        }
    }

    @Test
    void dateWindowsHaveExclusiveBoundsAndDefaults() throws Exception {
        // Moving fromDate back from day(3) to day(4) adds c18 and c19, which the exclusive lower
        // bound day(3) had left out.
        assertEquals(List.of("c11", "c13", "c16", "c17", "c18", "c19"), bodies(PAGE + "1&fromDate=" + day(4) + "&toDate=" + day(1), "bob"));
        // The page default runs from midnight eight days ago; the space default from seven days before now.
        assertEquals(List.of("c11", "c12", "c13", "c14", "c15", "c16", "c17", "c18", "c19", "c20"), bodies(PAGE + "1", "bob"));
        // c20 is in the page default's answer but not in this one, so the page default reaches
        // further back; simple comments still come before inline ones.
        assertEquals(List.of("c11", "c12", "c19", "c13", "c14", "c15", "c16", "c17", "c18"), bodies(SPACES + "A&commentType=All", "bob"));
    }

    @Test
    void inlineSelectionReportsRepliesWithTheirThreadStatus() throws Exception {
        List<String> statuses = new ArrayList<>();
        // Every inline comment is listed, replies included, each with its thread's status.
        JsonNode models = json(SPACES + "A,B&commentType=Inline&dateFrom=" + day(5) + "&dateTo=" + day(-1), "bob");
        models.forEach(model -> statuses.add(model.path("body").asText() + " " + model.path("status").asText()));
        assertEquals(List.of("c13 Unresolved", "c14 Unresolved", "c15 Unresolved", "c16 Resolved", "c17 Resolved",
                "c18 Resolved", "c52 Unresolved"), statuses);
        // An unknown commentType gives an empty list.
        assertEquals(List.of(), bodies(SPACES + "A&commentType=Other", "bob"));
    }

    @Test
    void searchesOnlyWhatTheUserMayView() throws Exception {
        // Unlike the anonymous search, alice's own search also returns 41 from page 2, which she
        // may view.
        assertEquals(List.of("11", "14", "15", "17", "18", "32", "33", "41", "52"), ids("alice", "alice"));
        // Only dateFrom is given, so the upper bound takes its default.
        assertEquals(List.of("c11", "c12", "c19", "c41"), bodies(SPACES + "A&commentType=Simple&dateFrom=" + day(5), "alice"));
    }

    @Test
    void userNameIsQuotedInTheSearch() throws Exception {
        // A user name containing a double quote still finds its one comment, 19.
        assertEquals(List.of("19"), ids("o\"neil", null));
        // A name that would close the quoted term and add a creator clause matches nothing, so no
        // comment of bob's comes back.
        assertEquals(List.of(), ids("x\" and creator = \"bob", null));
    }
}
