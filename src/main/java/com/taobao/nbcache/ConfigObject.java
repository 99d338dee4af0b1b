package com.taobao.nbcache;

/**
 * The settings of one cache block: its size in MB and whether entries are compressed, encrypted
 * and removable.
 */
public class ConfigObject {

    public int blockSize = 10;
    public boolean isCompress = true;
    public boolean isEncrypt = true;
    public boolean isRemovable = true;
}
