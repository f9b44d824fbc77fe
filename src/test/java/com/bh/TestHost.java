/*
 * start runs once, when the class is first used. It rewrites each TODAY-N in the test content to a
 * real date, writes the result to a temporary file and starts the host on it. The static helpers
 * send HTTP requests to /confluence on the host's port, with basic auth for a named user, and
 * parse the JSON answers.
 */
package com.bh;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Pattern;

import standin.Host;

/** The stand-in host started once over the test content, whose "TODAY-N" dates are days before today. */
final class TestHost {
    /**
     * Set during class initialization, so a failure in start surfaces as an
     * ExceptionInInitializerError in the first test that touches TestHost.
     */
    static final Host HOST = start();

    private TestHost() {
    }

    private static Host start() {
        try {
            String content = Files.readString(Path.of("src/test/resources/test-content.json"));
            Path file = Files.createTempFile("content", ".json");
            // Each match's digits become daysAgo, so TODAY-3 becomes the date three days before
            // today in yyyy-MM-dd form.
            Files.writeString(file, Pattern.compile("TODAY-(\\d+)").matcher(content).replaceAll(day -> day(Integer.parseInt(day.group(1)))));
            return new Host(file, 0);
        } catch (Exception e) {
            // A static initializer cannot throw checked exceptions, so any read, write or start
            // failure is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * LocalDate.toString gives yyyy-MM-dd; a negative count gives a future date, so day(-1) is
     * tomorrow.
     */
    static String day(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).toString();
    }

    /** Sends a GET (form null) or a form POST to a path under /confluence, as the user (null: anonymous). */
    static HttpResponse<String> send(String path, String user, String form) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + HOST.port() + "/confluence" + path));
        if (user != null) {
            // Basic auth as "user:x"; the tests vary only the user name.
            request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":x").getBytes(StandardCharsets.UTF_8)));
        }
        if (form != null) {
            // A form makes the request a POST; otherwise the builder's default, GET, is sent.
            request.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form));
        }
        // The body is read as a string whatever the status code.
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    static JsonNode json(String path, String user) throws Exception {
        // A body that is not JSON makes readTree throw here.
        return new ObjectMapper().readTree(send(path, user, null).body());
    }

    /** The "body" field of each listed comment model. */
    static List<String> bodies(String path, String user) throws Exception {
        return bodies(json(path, user));
    }

    /**
     * path gives a missing node for an absent field and asText turns that into "", so a model
     * without a body adds an empty string instead of failing.
     */
    static List<String> bodies(JsonNode models) {
        List<String> bodies = new ArrayList<>();
        models.forEach(model -> bodies.add(model.path("body").asText()));
        return bodies;
    }
}
