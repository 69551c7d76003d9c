// Stand-in for Confluence's API: marks a component that the host hands in.
package com.atlassian.plugin.spring.scanner.annotation.imports;

public @interface ComponentImport {
}
