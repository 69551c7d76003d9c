// Stand-in for Confluence's API: a macro's failure.
package com.atlassian.confluence.macro;

public class MacroExecutionException extends Exception {
	public MacroExecutionException(Throwable cause) {
		super(cause);
	}
}
