/* Stand-in for the Confluence host's template renderer: Velocity templates from the classpath. */
package com.atlassian.templaterenderer;

import java.io.Writer;
import java.util.Map;
import java.util.Properties;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

public class TemplateRenderer {
    private final VelocityEngine engine;

    public TemplateRenderer() {
        Properties properties = new Properties();
        properties.setProperty("resource.loaders", "class");
        properties.setProperty("resource.loader.class.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
        engine = new VelocityEngine(properties);
    }

    public void render(String templateName, Map<String, Object> context, Writer writer) {
        engine.getTemplate(templateName, "UTF-8").merge(new VelocityContext(context), writer);
    }
}
