package com.alibaba.android.update4mtl;

/*
 * Stand-in for the update centre SDK: how an available update is offered ("pri" of the answer).
 */
public enum UpdatePriority {
    PRI_NORMAL_TYPE("0"),
    FORCE_TYPE("1"),
    SILENT_TYPE("2"),
    NOT_DISTURB_A_TYPE("3"),
    NOT_DISTURB_B_TYPE("4"),
    SILENT_A_TYPE("5"),
    SILENT_B_TYPE("6"),
    FORCE_WHEN_WIFI_TYPE("7");

    private final String value;

    UpdatePriority(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
