package com.taobao.phenix.intf.event;

import com.taobao.phenix.intf.PhenixTicket;

/**
 * A failed load; the result code is the HTTP status or a negative NetworkErrorConstant code.
 */
public class FailPhenixEvent extends PhenixEvent {

    private int resultCode;

    public FailPhenixEvent(PhenixTicket ticket) {
        super(ticket);
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
