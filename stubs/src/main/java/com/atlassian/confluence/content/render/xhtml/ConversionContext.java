// Stand-in for Confluence's API: the context a macro is rendered in.
package com.atlassian.confluence.content.render.xhtml;

public interface ConversionContext {
}
