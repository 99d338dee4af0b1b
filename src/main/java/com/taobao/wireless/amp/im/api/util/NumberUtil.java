/*
 * Encodes non-negative longs as variable-length bytes, seven bits per byte starting from the low
 * end, with the high bit set on every byte except the last, and decodes them back.
 * parseFirstVarLongSize finds where one such number ends, so callers can cut it out.
 */
package com.taobao.wireless.amp.im.api.util;

/**
 * 自定义编码格式
 * 
 *
 */
public class NumberUtil {
	/**
	 * 最大数
	 * 
	 * @return
	 */
	public static Long max(Long ... arr){
		// Starts at -1, so an empty argument list gives -1.
		long min = -1l;
		for(long num:arr){
			if(num > min){
				min = num;
			}
		}
		return min;
	}
	
	/**
	 * 最小数
	 * 
	 * @param arr
	 * @return
	 */
	public static Long min(Long ... arr){
		// An empty argument list gives -1.
		long min = -1l;
		for(long num:arr){
			if(min == -1 || num < min){
				min = num;
			}
		}
		return min;
	}
	
	
	/**
	 * 数字转Byte
	 * 
	 * @param num
	 * @return
	 */
	public static byte[] toBytes(Long num){
		if(num == null || num < 0){
			return null;
		}
		byte[] arr = new byte[10];
		long value = num;
		int i = 0;
		do {
			// For 300, the first byte is 44 plus the continuation bit (0xAC), and the second byte
			// is 2.
			arr[i++] = (byte) ((value & 0x7FL) | 0x80);
			value >>= 7;
		} while (value != 0);
		// Clears the continuation bit on the last byte, which marks the end of the number.
		arr[i - 1] &= 0x7F;
		byte[] arr2 = new byte[i];
		System.arraycopy(arr, 0, arr2, 0, arr2.length);
		return arr2;
	}
    
     /**
     * Byte转数字
     * 
     * @param byteArr
     * @return
     */
	public static Long toLong(byte[] byteArr){
		if(byteArr == null || byteArr.length == 0){
			return null;
		}
		long value = byteArr[0];
		if ((value & 0x80) != 0) {// 有后续字节
			value = value & 0x7F;
			for (int shift = 7, i = 1; i < byteArr.length; shift += 7, i++) {
				long b = byteArr[i];
				// For 0xAC 0x02: 44 | (2 << 7) = 300.
				value |= (b & 0x7fL) << shift;
				if ((b & 0x80) == 0) {
					break;
				}
			}
			return value;
		} else {
			return value;
		}
	}
	
	/**
	 * 从byte数组中取byte，直到遇到一个字节的补码不是负值；
	 * @param arr
	 * @return
	 */
    public static int parseFirstVarLongSize(byte[] arr, int offset){
    	int size = 0;
		int value;
		for (int i = 0; i + offset < arr.length; i++) {
			// A number longer than nine bytes gives 0. Running off the end of the array returns
			// the count of bytes seen so far.
			if(i>=9){
				return 0;
			}
			value = arr[i+offset];
			size = i+1;
			if ((value & 0x80) == 0) {
				break;
			}
		}
		return size;
    }
    
}
