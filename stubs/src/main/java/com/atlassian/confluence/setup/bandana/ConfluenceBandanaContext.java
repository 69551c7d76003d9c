// Stand-in for Confluence's API: a Bandana context.
package com.atlassian.confluence.setup.bandana;

public class ConfluenceBandanaContext {
	public static final ConfluenceBandanaContext GLOBAL_CONTEXT = new ConfluenceBandanaContext();
}
