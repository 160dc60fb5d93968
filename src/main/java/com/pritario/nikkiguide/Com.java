/*
 * Tells whether the default locale's country is Korea's, ignoring letter case.
 */
package com.pritario.nikkiguide;

import java.util.Locale;

/**
 * Facts about the device the app runs on.
 */
public class Com {
	/**
	 * Whether the device's country is Korea.
	 */
	public static boolean isKorea() {
		return Locale.KOREA.getCountry().equalsIgnoreCase(Locale.getDefault().getCountry());
	}
}
