/*
 * Declares the statistics interface. It covers offline durations keyed by name, module or
 * sub-event, and counters. It covers success and failure rates with an error code and message, and
 * measures that are registered and then committed. It also covers warning and fault events, raw
 * records and their upload, and listeners. Start and end methods come in pairs with matching
 * arguments. AtomStatistics is a narrower view that has only the module, name and measure duration
 * pair.
 */
package com.alibaba.doraemon.statistics;

import android.app.Application;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.statistics.StatisticsListener;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public interface Statistics {
    /**
     * Times one step of an operation (module, name) by its measure name.
     */
    interface AtomStatistics {
        /**
         * Begins timing keyed by module, name and measureName. A call to endDurationStatistics
         * with the same three arguments closes it.
         */
        void startDurationStatistics(String module, String name, String measureName);

        void endDurationStatistics(String module, String name, String measureName);
    }

    /**
     * Takes the application, an app id, an int config file, an encode id and a sign. uninitTBS is
     * the call that undoes it.
     */
    void initTBS(Application application, String appId, int configFile, String encodeId, String sign);

    void uninitTBS();

    void setUid(String uid);

    String getUid();

    void startOffLineDurationStatistics(String name);

    void endOffLineDurationStatistics(String name);

    void startOffLineSubDurationStatistics(String name, String subEvent);

    void endOffLineSubDurationStatistics(String name, String subEvent);

    void startOffLineDurationStatistics(String module, String name);

    void endOffLineDurationStatistics(String module, String name);

    void startOffLineSubDurationStatistics(String module, String name, String subEvent);

    void endOffLineSubDurationStatistics(String module, String name, String subEvent);

    /**
     * The array form applies one sub-event to several names in a single call. The matching end
     * call takes the same array.
     */
    void startOffLineSubDurationStatistics(String[] names, String subEvent);

    void endOffLineSubDurationStatistics(String[] names, String subEvent);

    void removeOffLineDurationStatistics(String name);

    void startDurationStatistics(String module, String name, String measureName);

    void endDurationStatistics(String module, String name, String measureName);

    void commitCountEvent(String module, String name, double value);

    void commitCountEvent(String module, String name, String dimName, double value);

    void commitRateSuccess(String module, String name);

    void commitRateFail(String module, String name, String errCode, String errMsg);

    void commitRateSuccess(String module, String name, String dimName);

    void commitRateFail(String module, String name, String dimName, String errCode, String errMsg);

    /**
     * The register overloads declare a module and name with their measures, and optionally with
     * dimensions. The commit overloads then send values under the same module and name, either as
     * value sets or as a single double.
     */
    void registerMeasure(String module, String name, String measureName);

    void register(String module, String name, MeasureSet measures);

    void register(String module, String name, MeasureSet measures, DimensionSet dimemsions);

    void commit(String module, String name, DimensionValueSet dimensionValueSet, MeasureValueSet measureValueSet);

    void commit(String module, String name, DimensionValueSet dimensionValueSet, double value);

    void commit(String module, String name, double value);

    void commitWarnEvent(String name, String page, String args, double value);

    void commitWarnEvent(String name, String page, String args, double value, String[] argPairs);

    void commitFaultEvent(int bizCode);

    /**
     * Takes a numeric type, a page name and any number of string args.
     */
    void recordStatistics(int type, String pageName, String... args);

    void uploadStatistics();

    /**
     * Returns the AtomStatistics view, which offers only the duration start and end by module,
     * name and measure name.
     */
    Statistics.AtomStatistics getAtomStatistics();

    void registerStatisticsListener(StatisticsListener listener);

    void unregisterStatisticsListener(StatisticsListener listener);
}
