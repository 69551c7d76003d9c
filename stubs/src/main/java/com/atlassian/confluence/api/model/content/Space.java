// Stand-in for Confluence's API: the REST model of a space.
package com.atlassian.confluence.api.model.content;

public class Space {
	private final long id;
	private final String key;
	private final SpaceType type;

	private Space(SpaceBuilder builder) {
		this.id = builder.id;
		this.key = builder.key;
		this.type = builder.type;
	}

	public static SpaceBuilder builder() {
		return new SpaceBuilder();
	}

	public long getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public SpaceType getType() {
		return type;
	}

	public static class SpaceBuilder {
		private long id;
		private String key;
		private SpaceType type;

		public SpaceBuilder id(long id) {
			this.id = id;
			return this;
		}

		public SpaceBuilder key(String key) {
			this.key = key;
			return this;
		}

		public SpaceBuilder type(SpaceType type) {
			this.type = type;
			return this;
		}

		public Space build() {
			return new Space(this);
		}
	}
}
