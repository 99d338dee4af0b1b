/*
 * Stand-in for the mtop client's cache block config.
 */
package mtopsdk.mtop.cache.domain;

public class ApiCacheBlockConfig {

    public String blockName;
}
