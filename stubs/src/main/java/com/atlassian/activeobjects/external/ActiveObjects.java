// Stand-in for Confluence's API: ActiveObjects, handing on to the real net.java.ao EntityManager.
package com.atlassian.activeobjects.external;

import java.sql.SQLException;

import net.java.ao.DBParam;
import net.java.ao.EntityManager;
import net.java.ao.Query;
import net.java.ao.RawEntity;

/**
 * A class wrapping the given EntityManager, unlike Confluence's ActiveObjects, which is an
 * interface that the host implements.
 */
public class ActiveObjects {
	private final EntityManager entityManager;

	public ActiveObjects(EntityManager entityManager) {
		this.entityManager = entityManager;
	}

	@SafeVarargs
	public final void migrate(Class<? extends RawEntity<?>>... entities) {
		call(() -> {
			entityManager.migrate(entities);
			return null;
		});
	}

	public <T extends RawEntity<K>, K> T[] find(Class<T> type, Query query) {
		return call(() -> entityManager.find(type, query));
	}

	public <T extends RawEntity<K>, K> T create(Class<T> type, DBParam... params) {
		return call(() -> entityManager.create(type, params));
	}

	public void delete(RawEntity<?>... entities) {
		call(() -> {
			entityManager.delete(entities);
			return null;
		});
	}

	private interface SqlCall<T> {
		T run() throws SQLException;
	}

	// Like the real ActiveObjects, database errors surface unchecked.
	private static <T> T call(SqlCall<T> call) {
		try {
			return call.run();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}
}
