// Stand-in for Confluence's API: a render context and its output type, such as display or preview.
package com.atlassian.renderer;

public class RenderContext {
	private final String outputType;

	public RenderContext(String outputType) {
		this.outputType = outputType;
	}

	public String getOutputType() {
		return outputType;
	}
}
