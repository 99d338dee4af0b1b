/*
 * Stand-in for the mtop client's request signer (the security component is not rebuilt).
 */
package mtopsdk.security;

import java.util.Map;

public interface ISign {

    String getMtopSignApi4(Map<String, String> params, String appKey);
}
