// Stand-in for Confluence's API: a REST expansion (none are used here).
package com.atlassian.confluence.api.model;

public class Expansion {
}
