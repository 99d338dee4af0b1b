/*
 * Implements the Statistics interface by sending online metrics to AppMonitor and UTTracker and
 * keeping offline duration events in memory for registered StatisticsListener objects. The online
 * methods do nothing in MODE_DEBUG, and when UTTracker.utAvailable is false they either throw or
 * log a warning, depending on the host package name. The offline methods run only in MODE_DEBUG or
 * MODE_GRAY: a start call creates a DurationEvent under a key, sub-event calls update it, and an
 * end call finishes it, notifies listeners and drops it once it reports ended with activeCount
 * zero. statEvents and eventKeys are guarded together by the statEvents lock, and listeners by its
 * own lock, which is taken after statEvents whenever both are held.
 */
package com.alibaba.wukong.im;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.statistics.StatisticsListener;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.Transaction;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.selrovel.protocol.log.BizLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 重点监控统计 */
public class StatisticsImpl implements Statistics{
    /**
     * Read only for its package name, which decides whether a missing UT module throws or just
     * logs a warning.
     */
    private Context mContext;
    /**
     * Hands the context to UTTracker before storing it, so the tracker has a context even before
     * initTBS runs.
     */
    public StatisticsImpl(Context context) {
        UTTracker.setContext(context);
        mContext = context;
    }

    @Override
    public void initTBS(Application application, String appId, int configFile,
                        String encodeId, String sign) {
        UTTracker.init(application, appId, configFile, encodeId, sign);
    }

    @Override
    public void uninitTBS() {
        UTTracker.uninit();
    }

    /**
     * The user id lives inside UTTracker; this class keeps no copy, so getUid returns whatever the
     * tracker holds.
     */
    @Override
    public void setUid(String uid) {
        UTTracker.setUserId(uid);
    }

    @Override
    public String getUid() {
        return UTTracker.getUserId();
    }

    /**
     * Receives completed offline duration events and user-change notices; guarded by its own
     * monitor because registration can happen on any thread.
     */
    private final List<StatisticsListener> listeners = new ArrayList<>();
    /**
     * Open offline events by key, either the plain name or "module:name"; always changed together
     * with eventKeys under this map's lock.
     */
    private final Map<String, DurationEvent> statEvents = new HashMap<>();
    /**
     * Insertion order of started keys, used to evict the oldest one when more than 20 are open; a
     * key started twice appears twice.
     */
    private final List<String> eventKeys = new ArrayList<>();

    /**
     * Starts an offline event keyed by the bare name; a later start with the same name replaces
     * the stored event.
     */
    @Override
    public void startOffLineDurationStatistics(String name) {
        if (!TextUtils.isEmpty(name)) {
            // Offline tracking only runs in debug or gray mode; in any other mode every offline
            // call is a no-op.
            int runMode = Doraemon.getRunningMode();
            if (runMode == Doraemon.MODE_DEBUG || runMode == Doraemon.MODE_GRAY) {
                DurationEvent statEvent = new DurationEvent(name);
                synchronized (statEvents) {
                    statEvents.put(name, statEvent);
                    eventKeys.add(name);
                    // Caps the open events: starting the 21st key removes the first entry of
                    // eventKeys and its map entry, so an event never ended cannot pile up.
                    if (eventKeys.size() > 20) {
                        String tmpEvent = eventKeys.remove(0);
                        statEvents.remove(tmpEvent);
                    }
                }
            }
        }
    }

    /**
     * Ends the event started under the bare name; an unknown or already evicted name is ignored.
     */
    @Override
    public void endOffLineDurationStatistics(String name) {
        if (!TextUtils.isEmpty(name)) {
            int runMode = Doraemon.getRunningMode();
            if (runMode == Doraemon.MODE_DEBUG || runMode == Doraemon.MODE_GRAY) {

                synchronized (statEvents) {
                    DurationEvent statEvent = statEvents.get(name);
                    if (statEvent != null) {
                        // finish alone may not complete the event; it is reported only when it is
                        // both ended and has activeCount zero, otherwise it stays in the map for a
                        // later endOffLineSubDurationStatistics call to complete.
                        statEvent.finish();
                        if (statEvent.ended&& statEvent.activeCount == 0) {
                            // Listeners are called while the statEvents lock is still held, so
                            // other offline calls on any thread wait until every callback returns.
                            synchronized (listeners) {
                                for (StatisticsListener l : listeners) {
                                    l.onDurationEvent(statEvent);
                                }
                            }
                            // Removing after notification means a second end call for the same
                            // name finds nothing and does not notify twice.
                            statEvents.remove(name);
                            eventKeys.remove(name);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sub-events attach only to an event that is already open; if the name was never started or
     * was evicted, the call is dropped.
     */
    @Override
    public void startOffLineSubDurationStatistics(String name, String subEvent) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(subEvent)) {
            int runMode = Doraemon.getRunningMode();
            if (runMode == Doraemon.MODE_DEBUG || runMode == Doraemon.MODE_GRAY) {
                synchronized (statEvents) {
                    DurationEvent statEvent = statEvents.get(name);
                    if (statEvent != null) {
                        statEvent.startSubEvent(subEvent);
                    }
                }
            }
        }
    }

    /**
     * Ending a sub-event can be what completes the parent: if finish was already called and this
     * brings activeCount to zero, listeners are notified and the event removed here.
     */
    @Override
    public void endOffLineSubDurationStatistics(String name, String subEvent) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(subEvent)) {
            int runMode = Doraemon.getRunningMode();
            if (runMode == Doraemon.MODE_DEBUG || runMode == Doraemon.MODE_GRAY) {
                synchronized (statEvents) {
                    DurationEvent statEvent = statEvents.get(name);
                    if (statEvent != null) {
                        statEvent.endSubEvent(subEvent);
                        if (statEvent.ended&& statEvent.activeCount == 0) {
                            synchronized (listeners) {
                                for (StatisticsListener l : listeners) {
                                    l.onDurationEvent(statEvent);
                                }
                            }
                            statEvents.remove(name);
                            eventKeys.remove(name);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same as the single-name start, but keyed by module and name joined with a colon.
     */
    @Override
    public void startOffLineDurationStatistics(String module, String name) {
        if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(name)) {
            int runMode = Doraemon.getRunningMode();
            if (runMode == Doraemon.MODE_DEBUG || runMode == Doraemon.MODE_GRAY) {
                DurationEvent statEvent = new DurationEvent(module, name);
                // For module "im" and name "send" the key is "im:send"; the sub-event and end
                // calls rebuild it the same way, so all three must get identical module and name
                // values.
                String key = module + ":" + name;
                synchronized (statEvents) {
                    statEvents.put(key, statEvent);
                    eventKeys.add(key);
                    if (eventKeys.size() > 20) {
                        String tmpEvent = eventKeys.remove(0);
                        statEvents.remove(tmpEvent);
                    }
                }
            }
        }
    }

    /**
     * Module-keyed counterpart of the single-name end; it uses the same ended and activeCount test
     * before notifying and removing.
     */
    @Override
    public void endOffLineDurationStatistics(String module, String name) {
        if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(name)) {
            int runMode = Doraemon.getRunningMode();
            if (runMode == Doraemon.MODE_DEBUG || runMode == Doraemon.MODE_GRAY) {
                String key = module + ":" + name;
                synchronized (statEvents) {
                    DurationEvent statEvent = statEvents.get(key);
                    if (statEvent != null) {
                        statEvent.finish();
                        if (statEvent.ended && statEvent.activeCount == 0) {
                            synchronized (listeners) {
                                for (StatisticsListener l : listeners) {
                                    l.onDurationEvent(statEvent);
                                }
                            }
                            statEvents.remove(key);
                            eventKeys.remove(key);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the same "module:name" key as the start call and adds the sub-event only if that
     * event is open.
     */
    @Override
    public void startOffLineSubDurationStatistics(String module, String name, String subEvent) {
        if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(subEvent)) {
            int runMode = Doraemon.getRunningMode();
            if (runMode == Doraemon.MODE_DEBUG || runMode == Doraemon.MODE_GRAY) {
                String key = module + ":" + name;
                synchronized (statEvents) {
                    DurationEvent statEvent = statEvents.get(key);
                    if (statEvent != null) {
                        statEvent.startSubEvent(subEvent);
                    }
                }
            }
        }
    }

    /**
     * Ends a sub-event of a module-keyed event and completes the parent if finish was already
     * called and activeCount is now zero.
     */
    @Override
    public void endOffLineSubDurationStatistics(String module, String name, String subEvent) {
        if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(subEvent)) {
            int runMode = Doraemon.getRunningMode();
            if (runMode == Doraemon.MODE_DEBUG || runMode == Doraemon.MODE_GRAY) {
                String key = module + ":" + name;
                synchronized (statEvents) {
                    DurationEvent statEvent = statEvents.get(key);
                    if (statEvent != null) {
                        statEvent.endSubEvent(subEvent);
                        if (statEvent.ended&& statEvent.activeCount == 0) {
                            synchronized (listeners) {
                                for (StatisticsListener l : listeners) {
                                    l.onDurationEvent(statEvent);
                                }
                            }
                            statEvents.remove(key);
                            eventKeys.remove(key);
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts the same sub-event on several open events in one locked pass; names are used as raw
     * keys, so a module-keyed event must be passed in its joined form, e.g. "im:send".
     */
    @Override
    public void startOffLineSubDurationStatistics(String[] names, String subEvent) {
        if (names != null && names.length != 0 && !TextUtils.isEmpty(subEvent)) {
            int runMode = Doraemon.getRunningMode();
            if (runMode == Doraemon.MODE_DEBUG || runMode == Doraemon.MODE_GRAY) {
                synchronized (statEvents) {
                    for (String name : names) {
                        DurationEvent statEvent = statEvents.get(name);
                        if (statEvent != null) {
                            statEvent.startSubEvent(subEvent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each listed event is checked on its own, so one call may complete and remove some events
     * while others stay open; names that are not open are skipped.
     */
    @Override
    public void endOffLineSubDurationStatistics(String[] names, String subEvent) {
        if (names != null && names.length != 0 && !TextUtils.isEmpty(subEvent)) {
            int runMode = Doraemon.getRunningMode();
            if (runMode == Doraemon.MODE_DEBUG || runMode == Doraemon.MODE_GRAY) {
                synchronized (statEvents) {
                    for (String name : names) {
                        DurationEvent statEvent = statEvents.get(name);
                        if (statEvent != null) {
                            statEvent.endSubEvent(subEvent);
                            if (statEvent.ended && statEvent.activeCount == 0) {
                                synchronized (listeners) {
                                    for (StatisticsListener l : listeners) {
                                        l.onDurationEvent(statEvent);
                                    }
                                }
                                statEvents.remove(name);
                                eventKeys.remove(name);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops an event without notifying listeners; unlike the other offline calls it runs in every
     * mode.
     */
    @Override
    public void removeOffLineDurationStatistics(String name) {
        if (!TextUtils.isEmpty(name)) {
            synchronized (statEvents) {
                // List.remove(Object) deletes only the first match and returns true while one was
                // found, so the loop clears every copy of a name that was started more than once.
                statEvents.remove(name);
                while (eventKeys.remove(name));
            }
        }
    }

    /**
     * Starts an AppMonitor timing for module and name; skipped in debug mode or when module or
     * name is empty.
     */
    @Override
    public void startDurationStatistics(String module, String name,
                                        String measureName) {
        if (!TextUtils.isEmpty(module)
                && !TextUtils.isEmpty(name)
                && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            // When the UT module is missing, the host package decides the outcome: for the package
            // name hard-coded here it throws RuntimeException, for any other it logs a warning and
            // drops the metric.
            if (!UTTracker.utAvailable) {
                if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                }else {
                    DoraemonLog.w("StatisticsImpl", "please add UT module");
                }
            }else {
                // Pairs with AppMonitor.Stat.end in endDurationStatistics, which must get the same
                // module, name and measureName to close this timing.
                AppMonitor.Stat.begin(module, name, measureName);
            }
        }
    }

    @Override
    public void endDurationStatistics(String module, String name,
                                      String measureName) {
        if (!TextUtils.isEmpty(module)
                && !TextUtils.isEmpty(name)
                && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!UTTracker.utAvailable) {
                if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                }else {
                    DoraemonLog.w("StatisticsImpl", "please add UT module");
                }
            }else {
                AppMonitor.Stat.end(module, name, measureName);
            }
        }
    }

    /**
     * Commits a counter value; the same empty-argument, debug-mode and UT-availability checks as
     * the timing calls apply.
     */
    @Override
    public void commitCountEvent(String module, String name, double value) {
        if (!TextUtils.isEmpty(module)
                && !TextUtils.isEmpty(name)
                && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!UTTracker.utAvailable) {
                if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                }else {
                    DoraemonLog.w("StatisticsImpl", "please add UT module");
                }
            }else {
                AppMonitor.Counter.commit(module, name, value);
            }
        }
    }

    /**
     * Variant that passes dimName to AppMonitor as an extra argument.
     */
    @Override
    public void commitCountEvent(String module, String name, String dimName, double value) {
        if (!TextUtils.isEmpty(module)
                && !TextUtils.isEmpty(name)
                && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!UTTracker.utAvailable) {
                if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                }else {
                    DoraemonLog.w("StatisticsImpl", "please add UT module");
                }
            }else {
                AppMonitor.Counter.commit(module, name, dimName, value);
            }
        }
    }

    /**
     * Success and failure are reported through AppMonitor.Alarm as separate calls; each is sent
     * alone, with no pairing to a start call.
     */
    @Override
    public void commitRateSuccess(String module, String name) {
        if (!TextUtils.isEmpty(module)
                && !TextUtils.isEmpty(name)
                && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!UTTracker.utAvailable) {
                if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                }else {
                    DoraemonLog.w("StatisticsImpl", "please add UT module");
                }
            }else {
                AppMonitor.Alarm.commitSuccess(module, name);
            }
        }
    }

    /**
     * The error code and message go to AppMonitor unchecked, so null or empty values are passed as
     * they are.
     */
    @Override
    public void commitRateFail(String module, String name,
                               String errCode, String errMsg) {
        if (!TextUtils.isEmpty(module)
                && !TextUtils.isEmpty(name)
                && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!UTTracker.utAvailable) {
                if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                }else {
                    DoraemonLog.w("StatisticsImpl", "please add UT module");
                }
            }else {
                AppMonitor.Alarm.commitFail(module, name, errCode, errMsg);
            }
        }
    }

    @Override
    public void commitRateSuccess(String module, String name,
                                  String dimName) {
        if (!TextUtils.isEmpty(module)
                && !TextUtils.isEmpty(name)
                && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!UTTracker.utAvailable) {
                if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                }else {
                    DoraemonLog.w("StatisticsImpl", "please add UT module");
                }
            }else {
                AppMonitor.Alarm.commitSuccess(module, name, dimName);
            }
        }
    }

    @Override
    public void commitRateFail(String module, String name, String dimName,
                               String errCode, String errMsg) {
        if (!TextUtils.isEmpty(module)
                && !TextUtils.isEmpty(name)
                && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!UTTracker.utAvailable) {
                if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                }else {
                    DoraemonLog.w("StatisticsImpl", "please add UT module");
                }
            }else {
                AppMonitor.Alarm.commitFail(module, name, dimName, errCode, errMsg);
            }
        }
    }

    /**
     * Wraps a single measure name in a new MeasureSet and registers it; unlike the commit methods
     * this runs in debug mode too and does not check for empty arguments.
     */
    @Override
    public void registerMeasure(String module, String name, String measureName) {
        if (!UTTracker.utAvailable) {
            if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            }else {
                DoraemonLog.w("StatisticsImpl", "please add UT module");
            }
        }else {
            MeasureSet measureSet = MeasureSet.create();
            Measure measure = new Measure(measureName);
            measureSet.addMeasure(measure);
            AppMonitor.register(module, name, measureSet);
        }
    }

    /**
     * Registers a caller-built MeasureSet as given, with the UT-availability check but no run-mode
     * or empty-argument check.
     */
    @Override
    public void register(String module, String name, MeasureSet measures) {
        if (!UTTracker.utAvailable) {
            if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            }else {
                DoraemonLog.w("StatisticsImpl", "please add UT module");
            }
        }else {
            AppMonitor.register(module, name, measures);
        }
    }

    /**
     * Also registers the dimensions, which a commit with a DimensionValueSet for the same module
     * and name uses.
     */
    @Override
    public void register(String module, String name, MeasureSet measures,
                        DimensionSet dimemsions) {
        if (!UTTracker.utAvailable) {
            if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            }else {
                DoraemonLog.w("StatisticsImpl", "please add UT module");
            }
        }else {
            AppMonitor.register(module, name, measures, dimemsions);
        }
    }

    /**
     * Commits dimension and measure values in one record via AppMonitor.Stat.commit.
     */
    @Override
    public void commit(String module, String name,
                       DimensionValueSet dimensionValueSet, MeasureValueSet measureValueSet) {
        if (!TextUtils.isEmpty(module)
                && !TextUtils.isEmpty(name)
                && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!UTTracker.utAvailable) {
                if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                }else {
                    DoraemonLog.w("StatisticsImpl", "please add UT module");
                }
            }else {
                AppMonitor.Stat.commit(module, name, dimensionValueSet, measureValueSet);
            }
        }
    }

    @Override
    public void commit(String module, String name,
                       DimensionValueSet dimensionValueSet, double value) {
        if (!TextUtils.isEmpty(module)
                && !TextUtils.isEmpty(name)
                && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!UTTracker.utAvailable) {
                if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                }else {
                    DoraemonLog.w("StatisticsImpl", "please add UT module");
                }
            }else {
                AppMonitor.Stat.commit(module, name, dimensionValueSet, value);
            }
        }
    }

    /**
     * Simplest commit form: one value with no dimensions.
     */
    @Override
    public void commit(String module, String name, double value) {
        if (!TextUtils.isEmpty(module)
                && !TextUtils.isEmpty(name)
                && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!UTTracker.utAvailable) {
                if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                }else {
                    DoraemonLog.w("StatisticsImpl", "please add UT module");
                }
            }else {
                AppMonitor.Stat.commit(module, name, value);
            }
        }
    }

    /**
     * Sent as a page event through UTTracker with a fixed numeric event id; page must be
     * non-empty, while args and value are passed on unchecked.
     */
    @Override
    public void commitWarnEvent(String name, String page,
                                String args, double value) {
        if (!TextUtils.isEmpty(name)
                && !TextUtils.isEmpty(page)
                && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!UTTracker.utAvailable) {
                if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                }else {
                    DoraemonLog.w("StatisticsImpl", "please add UT module");
                }
            }else {
                UTTracker.commitPageEventArgs(name, 66306, page, args, value);
            }
        }
    }

    @Override
    public void commitWarnEvent(String name, String page, String args,
                                double value, String[] argPairs) {
        if (!TextUtils.isEmpty(name)
                && !TextUtils.isEmpty(page)
                && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            if (!UTTracker.utAvailable) {
                if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                    throw new RuntimeException("please add UT module !");
                }else {
                    DoraemonLog.w("StatisticsImpl", "please add UT module");
                }
            }else {
                // Same fixed event id as the other overload, with argPairs added and sent through
                // commitPageEvent instead of commitPageEventArgs.
                UTTracker.commitPageEvent(name, 66306, page, args, value, argPairs);
            }
        }
    }

    /**
     * Forwards straight to BizLogger, with no run-mode or UT-availability check.
     */
    @Override
    public void commitFaultEvent(int bizCode) {
        BizLogger.logErrCode(bizCode);
    }

    /**
     * Dispatches on a numeric type code to a UTTracker action; pageName has a different role per
     * case (page, account or event argument), and unknown codes are ignored.
     */
    @Override
    public void recordStatistics(int type, String pageName, String... args) {
        switch (type) {
            case 2:
                UTTracker.enter(pageName);
                break;
            case 3:
                UTTracker.leave(pageName);
                break;
            case 513:
                UTTracker.clickControl(pageName, args);
                break;
            case 514:
                // Index defaults to 0 when no args are given; a non-numeric args[0] makes
                // Integer.parseInt throw NumberFormatException out of this method.
                int index = 0;
                if (args.length > 0)
                    index = Integer.parseInt(args[0]);
                UTTracker.selectItem(pageName, index);
                break;
            case 769:
                UTTracker.updateUserAccount(pageName);
                // UTTracker is updated even for an empty value, but listeners hear onUserChanged
                // only for a non-empty one.
                if(!TextUtils.isEmpty(pageName)) {
                    synchronized (listeners) {
                        if (listeners.size() > 0) {
                            for (StatisticsListener listener : listeners) {
                                listener.onUserChanged(pageName);
                            }
                        }
                    }
                }
                break;
            case 770:
                UTTracker.registerUser(pageName);
                break;
            // The event is sent with args[0] when present and with a null argument otherwise; any
            // args beyond the first are ignored.
            case 771:
                if(args.length > 0) {
                    UTTracker.commitEvent(66301, pageName, args[0]);
                }else {
                    UTTracker.commitEvent(66301, pageName, (String) null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Forces UTTracker to upload; it checks only UT availability and runs in every mode.
     */
    @Override
    public void uploadStatistics() {
        if (!UTTracker.utAvailable) {
            if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            }else {
                DoraemonLog.w("StatisticsImpl", "please add UT module");
            }
        }else {
            UTTracker.forceUpload();
        }
    }

    /**
     * Each call returns a new object with its own transaction, so separate atomic operations
     * should use separate instances.
     */
    @Override
    public Statistics.AtomStatistics getAtomStatistics() {
        return new Statistics.AtomStatistics() {
            // The last transaction created by startDurationStatistics; a later start replaces it,
            // so only the most recent one can be ended.
            Transaction transaction;

            /**
             * 开始原子操作耗时监控
             *
             * @param measureName 原子操作下属子步骤
             */
            @Override
            public void startDurationStatistics(String module, String name,
                                                String measureName) {
                if (!TextUtils.isEmpty(module)
                        && !TextUtils.isEmpty(name)
                        && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
                    if (!UTTracker.utAvailable) {
                        if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                            throw new RuntimeException("please add UT module !");
                        }else {
                            DoraemonLog.w("StatisticsImpl", "please add UT module");
                        }
                    }else {
                        // A new transaction is created on every start, so two starts before an end
                        // leave the first one without an end call from this object.
                        transaction = AppMonitor.Stat.createTransaction(module, name);
                        transaction.begin(measureName);
                    }
                }
            }

            /**
             * 结束原子操作耗时监控
             *
             * @param measureName 原子操作下属子步骤
             */
            @Override
            public void endDurationStatistics(String module, String name,
                                              String measureName) {
                if (!TextUtils.isEmpty(module)
                        && !TextUtils.isEmpty(name)
                        && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
                    if (!UTTracker.utAvailable) {
                        if("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                            throw new RuntimeException("please add UT module !");
                        }else {
                            DoraemonLog.w("StatisticsImpl", "please add UT module");
                        }
                    }else {
                        // An end with no prior successful start, or after a start that was skipped
                        // in debug mode, does nothing because the transaction is still null.
                        if(transaction != null) {
                            transaction.end(measureName);
                        }
                    }
                }
            }
        };
    }

    /**
     * No duplicate check: a listener added twice is notified twice for each event.
     */
    @Override
    public void registerStatisticsListener(StatisticsListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * List.remove drops only one copy, so a listener registered twice needs two unregister calls.
     */
    @Override
    public void unregisterStatisticsListener(StatisticsListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
