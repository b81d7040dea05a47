package com.privavik.eclipse.core;

/**
 * Stand-in for the host's licence core. There is no licence here: the check always refuses.
 */
public class vU {

	public static boolean AP__111164asdfae2342fa(boolean b) {
		return false;
	}
}
