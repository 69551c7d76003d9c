// Stand-in for Confluence's API: a macro's failure.
package com.atlassian.renderer.v2.macro;

public class MacroException extends Exception {
}
