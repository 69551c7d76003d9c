// Stand-in for Confluence's API: a content item, as it lies in a space's trash.
package com.atlassian.confluence.core;

import com.atlassian.confluence.api.model.content.id.ContentId;

import java.util.Date;

/**
 * Concrete, with every value fixed by its constructor, unlike Confluence's abstract
 * ContentEntityObject.
 */
public class ContentEntityObject {
	private final long id;
	private final String type;
	private final String title;
	private final int version;
	private final Date lastModificationDate;
	private final Date creationDate;

	public ContentEntityObject(long id, String type, String title, int version, Date lastModificationDate,
			Date creationDate) {
		this.id = id;
		this.type = type;
		this.title = title;
		this.version = version;
		this.lastModificationDate = lastModificationDate;
		this.creationDate = creationDate;
	}

	public ContentId getContentId() {
		return ContentId.of(id);
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public int getVersion() {
		return version;
	}

	public Date getLastModificationDate() {
		return lastModificationDate;
	}

	public Date getCreationDate() {
		return creationDate;
	}
}
