/*
 * True for a null or an empty collection, so callers need only one check.
 */
package com.fentanix.util.general;

import java.util.Collection;

public class Collections3 {

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}
}
