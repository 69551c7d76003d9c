// Stand-in for Confluence's API: work to run in a transaction.
package com.atlassian.sal.api.transaction;

public interface TransactionCallback<T> {
	T doInTransaction();
}
