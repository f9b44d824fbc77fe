/*
 * Stand-in for the Confluence host: users, spaces, pages and their comments held in memory, read
 * from a JSON content file, with the host's lookups, permissions and comment search over them.
 */
package standin;

import com.atlassian.confluence.api.model.Expansion;
import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.pagination.PageResponse;
import com.atlassian.confluence.api.service.search.CQLSearchService;
import com.atlassian.confluence.content.service.PageService;
import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.pages.Attachment;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.CommentManager;
import com.atlassian.confluence.pages.CommentStatus;
import com.atlassian.confluence.pages.ContentProperties;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.spaces.SpaceManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.user.UserAccessor;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class MemoryConfluence implements PageManager, SpaceManager, CommentManager, PermissionManager, PageService,
        CQLSearchService, UserAccessor {
    /** One CQL clause, field = value (the value quoted or not), ending in "and" or the end of the query. */
    private static final Pattern CLAUSE = Pattern.compile(
            "\\s*(\\w+)\\s*=\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^\\s\"]+))\\s*(?:and\\s+|$)", Pattern.CASE_INSENSITIVE);

    private final Map<String, ConfluenceUser> users = new HashMap<>();
    private final Set<String> admins = new HashSet<>();
    private final Map<String, String> pictures = new HashMap<>();
    private final Map<String, Space> spaces = new LinkedHashMap<>();
    private final Map<Long, Page> pages = new LinkedHashMap<>();
    private final Map<Page, Set<String>> viewers = new HashMap<>();

    public MemoryConfluence(Path contentFile) throws IOException {
        JsonNode content = new ObjectMapper().readTree(contentFile.toFile());
        for (JsonNode user : content.path("users")) {
            String name = user.path("name").asText();
            users.put(name, new ConfluenceUser(name, user.path("fullName").asText()));
            pictures.put(name, user.path("picture").asText("/images/icons/profilepics/default.svg"));
            if (user.path("admin").asBoolean()) {
                admins.add(name);
            }
        }
        for (JsonNode space : content.path("spaces")) {
            spaces.put(space.path("key").asText(), new Space(space.path("key").asText(), space.path("name").asText()));
        }
        for (JsonNode node : content.path("pages")) {
            Page page = new Page(node.path("id").asLong(), spaces.get(node.path("space").asText()),
                    node.path("title").asText(), node.path("body").asText());
            pages.put(page.getId(), page);
            if (node.has("viewers")) {
                Set<String> names = new HashSet<>();
                node.path("viewers").forEach(name -> names.add(name.asText()));
                viewers.put(page, names);
            }
            addComments(node.path("comments"), page, null, page.getComments());
            for (JsonNode file : node.path("attachments")) {
                Attachment attachment = new Attachment(file.path("id").asLong(), page, file.path("title").asText());
                page.getAttachments().add(attachment);
                addComments(file.path("comments"), attachment, null, attachment.getComments());
            }
        }
    }

    /** Adds the comments and, after each, its replies; a reply is inline as its parent is, and without a status takes its parent's. */
    private void addComments(JsonNode nodes, ContentEntityObject container, Comment parent, List<Comment> all) {
        for (JsonNode node : nodes) {
            Map<String, String> properties = new HashMap<>();
            node.path("properties").fields().forEachRemaining(entry -> properties.put(entry.getKey(), entry.getValue().asText()));
            CommentStatus status = node.has("status") ? CommentStatus.valueOf(node.path("status").asText().toUpperCase())
                    : parent == null ? CommentStatus.OPEN : parent.getStatus();
            Comment comment = new Comment(node.path("id").asLong(), container, parent, users.get(node.path("creator").asText()),
                    Date.from(LocalDateTime.parse(node.path("created").asText()).atZone(ZoneId.systemDefault()).toInstant()),
                    node.path("body").asText(), parent == null ? node.path("inline").asBoolean() : parent.isInlineComment(),
                    status, node.path("deleted").asBoolean(), new ContentProperties(properties));
            all.add(comment);
            addComments(node.path("replies"), container, comment, all);
        }
    }

    public ConfluenceUser getUser(String name) {
        return users.get(name);
    }

    @Override
    public Space getSpace(String key) {
        return spaces.get(key);
    }

    @Override
    public List<Space> getAllSpaces() {
        return new ArrayList<>(spaces.values());
    }

    @Override
    public List<Page> getPages(Space space, boolean currentOnly) {
        // The currentOnly argument is ignored in this stub, so every page of the space comes back,
        // whereas Confluence's PageManager returns only current page versions when it is true.
        return pages.values().stream().filter(page -> page.getSpace() == space).collect(Collectors.toList());
    }

    @Override
    public Page getPage(String spaceKey, String title) {
        return pages.values().stream().filter(page -> page.getSpaceKey().equals(spaceKey) && page.getDisplayTitle().equals(title))
                .findFirst().orElse(null);
    }

    @Override
    public Page getPage(long id) {
        return pages.get(id);
    }

    @Override
    public PageLocator getIdPageLocator(long pageId) {
        return () -> getPage(pageId);
    }

    @Override
    public List<Comment> getPageComments(long pageId, Date since, String excludedUserName) {
        return getPage(pageId).getComments().stream()
                .filter(comment -> !comment.getCreationDate().before(since) && !comment.getCreator().getName().equals(excludedUserName))
                .collect(Collectors.toList());
    }

    /** A page with a list of viewers may be viewed by them alone; any other page by everyone, anonymous included. */
    @Override
    public boolean hasPermission(ConfluenceUser user, Permission permission, Object target) {
        // The permission argument is ignored here, so any permission is granted wherever viewing
        // is, unlike Confluence, which checks the permission asked for.
        Set<String> names = viewers.get(target);
        return names == null || user != null && names.contains(user.getName());
    }

    @Override
    public boolean isSystemAdministrator(ConfluenceUser user) {
        return user != null && admins.contains(user.getName());
    }

    @Override
    public boolean isConfluenceAdministrator(ConfluenceUser user) {
        return isSystemAdministrator(user);
    }

    @Override
    public ProfilePicture getUserProfilePicture(ConfluenceUser user) {
        return () -> pictures.get(user.getName());
    }

    /** Understands clauses on type and creator joined by "and"; finds the comments, replies and attachment comments that the current user may view. */
    @Override
    public PageResponse<Content> searchContent(String cql, Expansion... expansions) {
        Map<String, String> clauses = new HashMap<>();
        Matcher clause = CLAUSE.matcher(cql);
        for (int at = 0; at < cql.length(); at = clause.end()) {
            if (!clause.region(at, cql.length()).lookingAt()) {
                throw new IllegalArgumentException("CQL not understood: " + cql);
            }
            clauses.put(clause.group(1).toLowerCase(), clause.group(2) == null ? clause.group(3) : clause.group(2).replaceAll("\\\\(.)", "$1"));
        }
        if (!Set.of("type", "creator").containsAll(clauses.keySet())) {
            throw new IllegalArgumentException("CQL fields not understood: " + clauses.keySet());
        }
        List<Content> results = new ArrayList<>();
        for (Page page : pages.values()) {
            if (!hasPermission(AuthenticatedUserThreadLocal.get(), Permission.VIEW, page)) {
                continue;
            }
            List<Comment> comments = new ArrayList<>(page.getComments());
            page.getAttachments().forEach(attachment -> comments.addAll(attachment.getComments()));
            for (Comment comment : comments) {
                if (!comment.isDeleted() && clauses.getOrDefault("type", "comment").equals("comment")
                        && clauses.getOrDefault("creator", comment.getCreator().getName()).equals(comment.getCreator().getName())) {
                    results.add(toContent(comment, expansions));
                }
            }
        }
        return new PageResponse<>(results);
    }

    /** Counts what searchContent finds; that one answers with every match on a single page. */
    @Override
    public int countContent(String cql) {
        return searchContent(cql).getResults().size();
    }

    private static Content toContent(Comment comment, Expansion... expansions) {
        Content content = new Content();
        Map<String, Object> fields = content.getFields();
        fields.put("id", String.valueOf(comment.getId()));
        fields.put("type", comment.getType());
        for (Expansion expansion : expansions) {
            switch (expansion.getPropertyName()) {
                case "body":
                    Map<String, Object> body = new LinkedHashMap<>();
                    expansion.getSubExpansions().getNames().forEach(name -> body.put(name, Map.of("value", comment.getBodyAsString(), "representation", name)));
                    fields.put("body", body);
                    break;
                case "space":
                    fields.put("space", Map.of("key", comment.getSpace().getKey(), "name", comment.getSpace().getName()));
                    break;
                case "container":
                    ContentEntityObject container = comment.getContainer();
                    fields.put("container", Map.of("id", String.valueOf(container.getId()), "title", container.getDisplayTitle(),
                            "type", container instanceof Page ? "page" : "attachment"));
                    break;
                case "history":
                    fields.put("history", Map.of("createdBy", Map.of("username", comment.getCreator().getName(), "displayName", comment.getCreator().getFullName()),
                            "createdDate", comment.getCreationDate().toInstant().toString()));
                    break;
                default:
                    throw new IllegalArgumentException("Expansion not understood: " + expansion.getPropertyName());
            }
        }
        return content;
    }
}
