/*
 * Holds only the request's fixed parameters, as static constants: the API name, version "*", and
 * NEED_ECODE and NEED_SESSION both false.
 */
package com.taobao.tao.timestamp;

import java.io.Serializable;

/**
 * Asks the server for its time (mtop.common.getTimestamp).
 */
public class GetTimeStampRequest implements Serializable {

    public static final String API_NAME = "mtop.common.getTimestamp";
    public static final String VERSION = "*";
    public static final boolean NEED_ECODE = false;
    public static final boolean NEED_SESSION = false;
}
