/*
 * Empty marker interface; the first Save overload in DbService accepts implementers.
 */
package com.prilero.androidshared.db;

public interface IDomainEntity<T> {
	
}
