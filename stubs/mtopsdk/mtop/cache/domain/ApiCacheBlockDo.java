/*
 * Stand-in for the mtop client's cache block setting.
 */
package mtopsdk.mtop.cache.domain;

public class ApiCacheBlockDo {

    public String blockName;
    public int blockSize;
    public boolean isCompress;
    public boolean isEncrypt;
    public boolean isRemovable;
}
