/*
 * Reports the app's foreground or background status to the server through AppStatusService, driven
 * by Activity lifecycle events and gated by the IM connection state. init registers one
 * AppStatusTracker with the lifecycle monitor and a connection listener that keeps the shared
 * connected flag current, and the tracker reads that flag when its delayed runnables fire. Timing
 * runs on a main-thread Handler, while the RPC itself is issued from the IMContext executor, and
 * the checkActiveEnabled flag decides whether the next resume reports foreground again.
 */
package com.alibaba.wukong.im;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.ConnectionListener;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.idl.trace.client.AppStatusService;
import com.selrovel.idl.client.ServiceFactory;

/**
 * Tracks the processing logic of Activity life cycle and send
 * notification to server if application status is changed.
 */
public class AppStatusManager {

  /**
   * Guarded by the class lock that init holds, so repeated init calls register the tracker and
   * listener only once.
   */
  private static boolean initialized = false;
  
  /**
   * Written by the connection listener callbacks and read by the tracker's runnables on executor
   * threads, hence volatile.
   */
  private static volatile boolean connected = false;
  
  private AppStatusManager() {
    //NOP
  }

  public synchronized static void init() {
    if (!initialized) {
      LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
      monitor.registerActivityLifecycleCallbacks(new AppStatusTracker());
      
      WKManager.registerConnectionListener(new ConnectionListener() {

        @Override
        public void onConnected() {
          connected = true;
          TraceLogger2.info("[TAG] Connect change", "[IM] connected");
        }

        @Override
        public void onDisconnected(String reason) {
          connected = false;
          TraceLogger2.info("[TAG] Connect change", "[IM] disconnected");
        }
      });
      
      initialized = true;
    }
  }
  
  public static boolean isConnected() {
    return connected;
  }

  static class AppStatusTracker extends ActivityLifecycleCallbacksCompat {

    /**
     * Static and bound to the main looper; it only delays and cancels the two runnables, which
     * then hop to the IMContext executor to send the RPC.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    
    /**
     * Hash of the most recently resumed activity; onActivityStopped compares against it so only
     * stopping that activity starts the background countdown.
     */
    private volatile int lastActivityHash;

    private volatile boolean noActivityResumed = true;
    
    /**
     * Starts true, so the first resume reports foreground (status 0), and a successful foreground
     * switch clears it to block repeat reports. When background (status 1) is not reported, for
     * lack of a connection or on failure, it becomes false because the server was never told the
     * app left; when foreground is not reported it stays true so the next resume tries again.
     */
    private volatile boolean checkActiveEnabled = true;
    
    private Runnable backgroundRunnable = new Runnable() {
      public void run() {
        IMContext.getInstance().getExecutor().execute(new Runnable() {
          public void run() {
            // After this, stops are ignored until some activity resumes and clears the flag, so
            // only one background report is made per stay in the background.
            noActivityResumed = true;
            if (!connected) {
              checkActiveEnabled = false;
            } else {
              requestSwitch(1, new Callback<Void>() {

                @Override
                public void onProgress(Void data, int progress) {}

                @Override
                public void onSuccess(Void data) {
                  checkActiveEnabled = true;
                }

                @Override
                public void onException(String code, String reason) {
                  Log.v("AppStatusTracker", "switch to silent fail");
                  checkActiveEnabled = false;
                }
              });
            }
          }
        });
      }
    };

    private Runnable foregroundRunnable = new Runnable() {
      public void run() {
        IMContext.getInstance().getExecutor().execute(new Runnable() {
          public void run() {
            if (!connected) {
              checkActiveEnabled = true;
            } else {
              requestSwitch(0, new Callback<Void>() {

                @Override
                public void onProgress(Void data, int progress) {}

                @Override
                public void onSuccess(Void data) {
                  checkActiveEnabled = false;
                }

                @Override
                public void onException(String code, String reason) {
                  Log.v("AppStatusTracker", "switch to active fail");
                  checkActiveEnabled = true;
                }
              });
            }
          }
        });
      }
    };

    private AppStatusTracker() {
    }
    
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
      this.noActivityResumed = false;
      this.lastActivityHash = activity.hashCode();
      
      // The foreground report waits 200 ms on the main thread and is skipped while
      // checkActiveEnabled is false, which holds after a successful foreground switch.
      if (checkActiveEnabled) {
        mHandler.postDelayed(foregroundRunnable, 200);
      }
      
      // Cancelling here means background is only reported after 180000 ms (1000*60*3) with no
      // resume in between.
      mHandler.removeCallbacks(backgroundRunnable);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
      // Example: A resumes, then B resumes and B's hash is stored; A's later stop is ignored, and
      // only B's stop posts the background runnable.
      if (!this.noActivityResumed && this.lastActivityHash == activity.hashCode()) {
        mHandler.postDelayed(backgroundRunnable, 1000 * 60 * 3);
      }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
    
    /**
     * Wraps the caller's callback in an RpcRequestHandler whose convertDo returns null because the
     * reply carries no data; the handler's message id tags the trace line before switchTo is sent.
     */
    private void requestSwitch(int status, Callback<Void> callback) {
      RpcRequestHandler<Void, Void> handler = new RpcRequestHandler<Void, Void>(callback) {
        @Override
        public Void convertDo(Void rpcDo) {
          return null;
        }
      };

      TraceLogger2.traceMessage(handler.getMid(), "[TAG] AppStsRpc switch",
          "[Rpc] switchAppStatus " + status);

      AppStatusService appStatusClient = ServiceFactory.get(AppStatusService.class);
      appStatusClient.switchTo(status, handler);
    }
  }
}
