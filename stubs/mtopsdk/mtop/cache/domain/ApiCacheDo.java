/*
 * Stand-in for the mtop client's cache setting of one API: which block keeps its answers.
 */
package mtopsdk.mtop.cache.domain;

public class ApiCacheDo {

    public String api;
    public String v;
    public String blockName;
    public boolean privateScope;
}
