/*
 * Holds a storage status: OK with code 1 or STORAGE_FULL with code 2.
 */
package com.alibaba.wukong.im;

public class IMStatus {
	public IMStatus.StatusType mStatus;

	public static enum StatusType {
		OK(1), STORAGE_FULL(2);
		private int type;

		private StatusType(int type) {
			this.type = type;
		}

		public int getValue() {
			return type;
		}
	}
}
