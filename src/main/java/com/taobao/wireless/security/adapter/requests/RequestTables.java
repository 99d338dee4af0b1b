/*
 * Provides two lookup tables of eight and twenty entries, each mapping index i to i plus one. Each
 * public table is a clone of its private codes, so writes to it leave the codes unchanged.
 */
package com.taobao.wireless.security.adapter.requests;

public final class RequestTables {

	public static final class Table8 {
		private static final int[] codes = { 1, 2, 3, 4, 5, 6, 7, 8 };

		public static int[] table = copyCodes();

		public static int[] copyCodes() {
			return codes.clone();
		}

		protected Table8() {
		}
	}

	public static final class Table20 {
		private static final int[] codes = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
				11, 12, 13, 14, 15, 16, 17, 18, 19, 20 };

		public static int[] table = copyCodes();

		public static int[] copyCodes() {
			return codes.clone();
		}

		protected Table20() {
		}
	}

}
