// Stand-in for Confluence's API: runs the callback; each ActiveObjects call commits on its own here.
package com.atlassian.sal.api.transaction;

public class TransactionTemplate {
	public <T> T execute(TransactionCallback<T> callback) {
		return callback.doInTransaction();
	}
}
