/*
 * Exposes one constant, the app's JPUSH_MESSAGE custom permission name as a string.
 */
package com.peltaren.greatgame;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.peltaren.greatgame.permission.JPUSH_MESSAGE";
	}
}
