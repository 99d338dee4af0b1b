/*
 * Lifecycle states of an action. toString returns the same text as the constant's name.
 */
package com.alibaba.android.initscheduler;

public enum InitStatus {
	 NONE("NONE"),
	 UNSTART("UNSTART"),
     INITING("INITING"),
     INITED("INITED");

    private String status;

    private InitStatus(String status) {
    	this.status = status;
    }
    
    @Override
    public String toString() {
        return status;
    }
}
