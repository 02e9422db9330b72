/*
 * Stand-in for the maker's hx.util.UUIDGenerator, which no registry serves.
 */
package hx.util;

import java.util.UUID;

public class UUIDGenerator {

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}
}
