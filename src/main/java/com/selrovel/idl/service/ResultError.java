/*
 * Holds the code and reason of an RPC error and fills them from the pack codec by wire id.
 */
package com.selrovel.idl.service;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Error body of a failed RPC: a code and a reason.
 */
public class ResultError implements Marshal {
    @FieldId(1)
    public String code;
    @FieldId(2)
    public String reason;

    public ResultError() {
    }

    public ResultError(String code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    @Override
    public void decode(int index, Object object) {
        // Ids other than 1 and 2 are ignored; a value that is not a String throws
        // ClassCastException.
        switch (index) {
            case 1:
                this.code = (String) object;
                break;
            case 2:
                this.reason = (String) object;
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        // Prints "null" for either part that is unset.
        return code + ":" + reason;
    }
}
