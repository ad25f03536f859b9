/*
 * Holds the custom permission name as a constant that code can reference.
 */
package com.renbevo.vapp;

public final class Manifest {

	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.renbevo.vapp.permission.JPUSH_MESSAGE";
	}

}
