/*
 * Returns constant build metadata strings from three static getters, and keeps no state.
 */
package com.selrovel.protocol.version;

public class BuildInfo {
    public static String getVersion() {
return "2.3.4"; }

    public static String getCommitHash() {
return "97815abce0874c6d3d3ee205c325f78c63f3ff53"; }

    public static String getBuildTime() {
return "2015-08-25_00:42:08"; }
}
