package com.google.android.gms.internal.play_billing;

/**
 * Names the save slot files.
 */
public final class z_2 {

	/** The file of a slot: the prefix and the slot number, such as "save3". */
	public static String c(int slot, String prefix) {
		return prefix + slot;
	}
}
