/*
 * Measures an event's total duration plus the durations of named sub-events, and logs the
 * breakdown in debug or gray running modes. Callers start sub-events with startSubEvent, stop them
 * with endSubEvent and mark the whole event over with finish. The total is taken from the
 * inherited mStartTime once finish has been called and no sub-event is still running, whichever of
 * the two happens last. The mutating methods are synchronized on the instance and share subEvents
 * and activeCount.
 */
package com.alibaba.wukong.im;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class DurationEvent extends StatEvent
{
  private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
  /**
   * Keyed by sub-event name, so each name has at most one entry and restarting a name reuses it.
   */
  public HashMap<String, SubEvent> subEvents = new HashMap<String, SubEvent>();
  /**
   * Count of sub-events started but not yet ended; for example, two started and one ended leaves
   * 1, which keeps finish from computing durationMs.
   */
  public int activeCount = 0;
  public boolean ended = false;
  public long durationMs = 0L;

  public DurationEvent(String eventName)
  {
    this("DD", eventName);
  }

  public DurationEvent(String moduleName, String eventName) {
    super(moduleName, eventName);
  }

  public static class SubEvent
  {
    public String name;
    public long start = 0L;
    public long value = 0L;
    public boolean finished = false;
  }

  public synchronized void startSubEvent(String name)
  {
    SubEvent event = this.subEvents.get(name);
    if (event == null) {
      event = new SubEvent();
      event.name = name;
      this.subEvents.put(name, event);
      this.activeCount += 1;
    } else {
      // A finished sub-event is reactivated and counted again, while one still running is only
      // restarted, so it is never counted twice.
      if (event.finished)
      {
        event.finished = false;
        this.activeCount += 1;
      }
    }
    event.start = System.currentTimeMillis();
    // value stays 0 while the sub-event runs, so logDuration prints 0 for a sub-event that has not
    // ended.
    event.value = 0L;
  }

  public synchronized void endSubEvent(String name)
  {
    SubEvent event = this.subEvents.get(name);
    // Unknown names and already ended sub-events are ignored, so a repeated end does not decrement
    // activeCount again.
    if ((event != null) && (!event.finished)) {
      event.value = (System.currentTimeMillis() - event.start);
      event.finished = true;
      this.activeCount -= 1;

      // Ending the last running sub-event after finish() completes the event; if a finished
      // sub-event is later restarted and ended, the total is recomputed and logged again.
      if ((this.ended) && (this.activeCount == 0)) {
        this.durationMs = (System.currentTimeMillis() - this.mStartTime);

        int mode = Doraemon.getRunningMode();
        if ((mode == Doraemon.MODE_DEBUG) || (mode == Doraemon.MODE_GRAY))
        {
          logDuration();
        }
      }
    }
  }

  public synchronized void finish() {
    this.ended = true;
    if (this.activeCount == 0) {
      this.durationMs = (System.currentTimeMillis() - this.mStartTime);
      int mode = Doraemon.getRunningMode();
      if ((mode == Doraemon.MODE_DEBUG) || (mode == Doraemon.MODE_GRAY))
      {
        logDuration();
      }
    }
  }

  public void logDuration() {
    DoraemonLog.d("DurationEvent", "DurationEvent Start  ======>" + "  module_name: " + this.mModuleName + " event_name: " + this.mEventName + " start:" + this.dateFormat.format(new Date(this.mStartTime)) + " duration:" + this.durationMs + "\n");

    for (SubEvent sub : this.subEvents.values()) {
      DoraemonLog.d("DurationEvent", "subevent: " + sub.name + " start:" + this.dateFormat.format(new Date(sub.start)) + " duration:" + sub.value + "\n");
    }

    DoraemonLog.d("DurationEvent", "DurationEvent end  ======>");
  }
}
