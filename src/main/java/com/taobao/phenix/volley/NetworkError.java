package com.taobao.phenix.volley;

/**
 * The network gave no usable answer (no response, or a status other than 200).
 */
public class NetworkError extends VolleyError {
    public NetworkError(NetworkResponse response) {
        super(response);
    }
}
