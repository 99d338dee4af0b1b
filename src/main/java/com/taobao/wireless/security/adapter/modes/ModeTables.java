/*
 * Holds a four-entry code table, exposed as a public, mutable clone of a private array.
 */
package com.taobao.wireless.security.adapter.modes;

public final class ModeTables {

	public static final class Mode {
		private static final int[] codes = { 1, 2, 3, 4 };

		public static int[] table = copyCodes();

		public static int[] copyCodes() {
			return codes.clone();
		}

		protected Mode() {
		}
	}

}
