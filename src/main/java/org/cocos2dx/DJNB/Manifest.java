/*
 * Declares one permission-name string constant, C2D_MESSAGE, at compile time.
 */
package org.cocos2dx.DJNB;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.square_enix.djnjp.permission.C2D_MESSAGE";
	}
}
