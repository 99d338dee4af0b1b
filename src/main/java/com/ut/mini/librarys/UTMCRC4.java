/*
 * Implements the RC4 stream cipher: rc4 builds a fresh key state from the string, then XORs each
 * byte with the keystream, so applying it twice with one key restores the data. Null data, a null
 * key, or a key whose scheduling throws gives null.
 */
package com.ut.mini.librarys;

public class UTMCRC4 {
	
	/**
	 * Holds the permutation of 0..255 and the two keystream indices.
	 */
	private static class RC4Key{ 
		public int x; 
		public int y; 
		public int[] state = new int[256]; 
	}
	
	public static byte[] rc4(byte[] pData,String pPrivateKey) {
		if(pData==null || pPrivateKey==null) {
			return null;
		}
		
		RC4Key lRC4Key = _prepareKey(pPrivateKey);
		if(lRC4Key!=null) {
			return _rc4(pData,lRC4Key);
		}
		return null;
	}
	
	private static RC4Key _prepareKey(String key){ 
		
		if(key==null) {
			return null;
		}
		
        RC4Key rc4Key = new RC4Key(); 
        
        for(int i = 0; i < 256; i++){ 
            rc4Key.state[i] = i; 
        } 
        rc4Key.x = 0; 
        rc4Key.y = 0; 
         
        int j = 0; 
        try {
	        // key scheduling uses the key's chars directly; an empty key fails here
	        for(int i = 0; i < 256; i++){ 
	            // Full UTF-16 char values are added, but mod 256 keeps j in 0..255; char 300,
	            // state 5, j 0 gives 49.
	            j = ( key.charAt(i % key.length()) + rc4Key.state[i] + j) % 256; 
	             
	            int swapInt = rc4Key.state[i]; 
	            rc4Key.state[i] = rc4Key.state[j]; 
	            rc4Key.state[j] = swapInt; 
	        } 
        }catch(Exception ex) {
        		return null;
        }
         
        return rc4Key; 
    }
	
	private static byte[] _rc4(byte[] pData,RC4Key pKey){ 
		
		if(pData==null || pKey==null) {
			return null;
		}
		
		int x = pKey.x; 
		int y = pKey.y; 
         
		int xorIndex; 
        // No copy is made, so the caller's array is changed in place and returned.
        byte[] result = pData; 
         
        for(int i = 0; i < result.length; i++){ 
            x = (x + 1) % 256; 
            y = (pKey.state[x] + y) % 256; 
             
            int lSwapInt = pKey.state[x]; 
            pKey.state[x] = pKey.state[y]; 
            pKey.state[y] = lSwapInt; 
             
            xorIndex = (pKey.state[x] + pKey.state[y]) % 256; 
             
            result[i] ^= pKey.state[xorIndex]; 
        } 
        // This lets a later call on the same key continue the keystream.
        pKey.x = x; 
        pKey.y = y; 
                 
        return result; 
    }

}
