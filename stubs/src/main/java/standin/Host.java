/*
 * Stand-in for the Confluence host: loads the plugin's descriptor and Spring context over the host
 * components, and serves its REST resources, servlets and web panel on localhost under /confluence.
 */
package standin;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.bandana.BandanaManager;
import com.atlassian.confluence.api.service.content.SpaceService;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.web.context.HttpContext;
import com.atlassian.plugin.web.ContextProvider;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.atlassian.upm.api.license.PluginLicenseManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.EnumSet;
import java.util.HashMap;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Path;
import javax.xml.parsers.DocumentBuilderFactory;

import net.java.ao.EntityManager;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Host {
    public final MemoryConfluence confluence;
    public final HttpContext httpContext = new HttpContext();
    public final TemplateRenderer templateRenderer = new TemplateRenderer();
    public final ConfigurableApplicationContext plugin;
    public final ContextProvider panel;
    private final Server server;

    /** Arguments: the content file (default the sample) and the port (default 1990). */
    public static void main(String[] args) throws Exception {
        Host host = new Host(java.nio.file.Paths.get(args.length > 0 ? args[0] : "stubs/sample-content.json"),
                args.length > 1 ? Integer.parseInt(args[1]) : 1990);
        System.out.println("Serving http://localhost:" + host.port() + "/confluence");
        host.server.join();
    }

    public Host(java.nio.file.Path contentFile, int port) throws Exception {
        confluence = new MemoryConfluence(contentFile);
        Element descriptor = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(getClass().getResourceAsStream("/atlassian-plugin.xml")).getDocumentElement();
        EntityManager entityManager = new EntityManager("jdbc:hsqldb:mem:ao" + System.nanoTime(), "sa", "");
        NodeList entities = first(descriptor, "ao").getElementsByTagName("entity");
        Class[] entityTypes = new Class[entities.getLength()];
        for (int i = 0; i < entityTypes.length; i++) {
            entityTypes[i] = Class.forName(entities.item(i).getTextContent().trim());
        }
        entityManager.migrate(entityTypes);
        GenericApplicationContext host = new GenericApplicationContext();
        host.registerBean(MemoryConfluence.class, () -> confluence);
        host.registerBean(ActiveObjects.class, () -> new ActiveObjects(entityManager));
        host.registerBean(TemplateRenderer.class, () -> templateRenderer);
        host.registerBean(PluginLicenseManager.class);
        host.registerBean(HttpContext.class, () -> httpContext);
        host.registerBean(BandanaManager.class, () -> new BandanaManager() { });
        host.registerBean(SpaceService.class, () -> new SpaceService() { });
        host.refresh();
        plugin = new ClassPathXmlApplicationContext(new String[]{"classpath*:META-INF/spring/*.xml"}, host);

        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
        context.setContextPath("/confluence");
        context.addFilter(new FilterHolder((Filter) this::asUser), "/*", EnumSet.of(DispatcherType.REQUEST));
        Element rest = first(descriptor, "rest");
        ResourceConfig resources = new ResourceConfig().register(JacksonFeature.class);
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        scanner.addIncludeFilter(new AnnotationTypeFilter(Path.class));
        for (BeanDefinition resource : scanner.findCandidateComponents(first(rest, "package").getTextContent().trim())) {
            resources.register(create(resource.getBeanClassName()));
        }
        context.addServlet(new ServletHolder(new ServletContainer(resources)),
                "/rest" + rest.getAttribute("path") + "/" + rest.getAttribute("version") + "/*");
        for (int i = 0; i < descriptor.getElementsByTagName("servlet").getLength(); i++) {
            Element servlet = (Element) descriptor.getElementsByTagName("servlet").item(i);
            context.addServlet(new ServletHolder((Servlet) create(servlet.getAttribute("class"))),
                    "/plugins/servlet" + first(servlet, "url-pattern").getTextContent().trim());
        }
        Element webPanel = first(descriptor, "web-panel");
        panel = (ContextProvider) create(first(webPanel, "context-provider").getAttribute("class"));
        // The context provider gets an empty parameter map in this stub, whereas the plugin
        // framework passes it the param elements declared under its context-provider element.
        panel.init(new HashMap<>());
        String view = first(webPanel, "resource").getAttribute("location");
        // This servlet stands in for Confluence's page view but renders only the plugin's web
        // panel, for any pageId or none, instead of the whole page.
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
                response.setContentType("text/html;charset=UTF-8");
                // The panel's context map starts empty here, while in Confluence it carries the
                // rendering context of the page being viewed.
                templateRenderer.render(view, panel.getContextMap(new HashMap<>()), response.getWriter());
            }
        }), "/pages/viewpage.action");

        server = new Server(new InetSocketAddress("localhost", port));
        server.setHandler(context);
        server.start();
    }

    public int port() {
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    private Object create(String className) throws ClassNotFoundException {
        return plugin.getAutowireCapableBeanFactory().autowire(Class.forName(className), AutowireCapableBeanFactory.AUTOWIRE_CONSTRUCTOR, false);
    }

    private static Element first(Element parent, String tag) {
        return (Element) parent.getElementsByTagName(tag).item(0);
    }

    /** The user of HTTP Basic authentication is the current user (the password is not checked); without it the request is anonymous. */
    private void asUser(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        String authorization = ((HttpServletRequest) request).getHeader("Authorization");
        String name = authorization == null || !authorization.startsWith("Basic ") ? null
                : new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2)[0];
        AuthenticatedUserThreadLocal.set(confluence.getUser(name));
        httpContext.setRequest((HttpServletRequest) request);
        try {
            chain.doFilter(request, response);
        } finally {
            AuthenticatedUserThreadLocal.set(null);
            httpContext.setRequest(null);
        }
    }
}
