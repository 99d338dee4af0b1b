/*
 * Millisecond timings, one per source, stored alongside the phase that was reached.
 */
package com.taobao.android.trade.template.manager;

/**
 * 一次模板读取的耗时：phase 1 内存，2 文件，3 网络
 */
public class TemplatePerfInfo {
    public int phase;
    public long memCostTimeMillis;
    public long fileCostTimeMillis;
    public long networkCostTimeMillis;
}
