// Stand-in for Confluence's API: a macro that the host renders on a page.
package com.atlassian.confluence.macro;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;

import java.util.Map;

public interface Macro {
	enum BodyType {
		NONE
	}

	enum OutputType {
		INLINE
	}

	String execute(Map<String, String> parameters, String body, ConversionContext conversionContext)
			throws MacroExecutionException;

	BodyType getBodyType();

	OutputType getOutputType();
}
