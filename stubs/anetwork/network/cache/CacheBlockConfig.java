/*
 * Stand-in for a block of the network layer's answer cache: name, size in MB and flags.
 */
package anetwork.network.cache;

public class CacheBlockConfig {

    public final String blockName;
    public final int blockSize;
    public final boolean isCompress;
    public final boolean isEncrypt;
    public final boolean isRemovable;

    public CacheBlockConfig(String blockName, int blockSize, boolean isCompress, boolean isEncrypt, boolean isRemovable) {
        this.blockName = blockName;
        this.blockSize = blockSize;
        this.isCompress = isCompress;
        this.isEncrypt = isEncrypt;
        this.isRemovable = isRemovable;
    }
}
