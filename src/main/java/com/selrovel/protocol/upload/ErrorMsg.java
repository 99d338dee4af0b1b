/*
 * Lists the failure reasons that Uploader reports to its listener, each with a numeric code from 1
 * to 5 and a readable reason.
 */
package com.selrovel.protocol.upload;

/**
 * Why an upload failed.
 */
public final class ErrorMsg {
    private ErrorMsg() {
    }

    public enum EStatus {
        PARAM_ERROR(1, "parameter error or invalid file"),
        FILE_ERROR(2, "file can not be read"),
        NETWORK_ERROR(3, "network error"),
        SERVER_ERROR(4, "server refused the upload"),
        CANCELLED(5, "upload cancelled");

        /**
         * The code and reason are fixed per constant and exposed only through the accessors.
         */
        private final int code;
        private final String reason;

        EStatus(int code, String reason) {
            this.code = code;
            this.reason = reason;
        }

        public int code() {
            return code;
        }

        public String reason() {
            return reason;
        }
    }
}
