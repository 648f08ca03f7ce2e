package com.zallaro.nourishinglife;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
	public static final class permission {
		/**
		 * The permission name is prefixed with the application package name.
		 */
		public static final String JPUSH_MESSAGE = "com.zallaro.nourishinglife.permission.JPUSH_MESSAGE";
	}
}
