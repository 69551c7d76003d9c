// Stand-in for Confluence's API: template rendering, handing on to Velocity with templates from the classpath.
package com.atlassian.confluence.util.velocity;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

/**
 * Loads templates only from the classpath with its own engine, not Confluence's configured
 * Velocity setup.
 */
public class VelocityUtils {
	private static final VelocityEngine ENGINE = new VelocityEngine();

	static {
		ENGINE.setProperty("resource.loaders", "class");
		ENGINE.setProperty("resource.loader.class.class", ClasspathResourceLoader.class.getName());
		ENGINE.init();
	}

	public static String getRenderedTemplate(String templateName, Map<String, Object> context) {
		StringWriter writer = new StringWriter();
		ENGINE.getTemplate(templateName).merge(new VelocityContext(new HashMap<>(context)), writer);
		return writer.toString();
	}
}
