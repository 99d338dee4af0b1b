/*
 * Holds process-wide IM state in a singleton: the Android context, the per-account database file
 * name and a low-storage flag. init must run first; it stores the context, initialises IMModule
 * and registers a storage-low receiver that sets the flag. refreshDatabase derives the database
 * name from the latest auth info and starts or stops SyncEngine to match, and getDbFileName calls
 * it while no name is cached. checkStorageFull acts only while the flag is set.
 */
package com.alibaba.wukong.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.auth.AuthInfo;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.utils.Utils;
import com.alibaba.wukong.sync.SyncEngine;

import java.util.concurrent.Executor;

public class IMContext
{
  protected Context context;
  private String dbFileName;
  private boolean lowStorage = false;

  public static IMContext getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public void init(Context context) {
    this.context = context;

    IMModule.getInstance().init(context);

    IntentFilter filter = new IntentFilter("android.intent.action.DEVICE_STORAGE_LOW");
    this.context.registerReceiver(new BroadcastReceiver()
    {
      @Override
      public void onReceive(Context context, Intent intent) {
        if ((intent == null) || (!"android.intent.action.DEVICE_STORAGE_LOW".equals(intent.getAction()))) {
          return;
        }
        // The free-space query runs on the shared executor rather than in onReceive itself.
        IMContext.this.getExecutor().execute(new Runnable()
        {
          @Override
          public void run() {
            // flag low storage when 50 MB or less is left
            if (StorageUtils.getAvailableInternalSize() <= 52428800L) {
              IMContext.this.lowStorage = true;
              TraceLogger2.info("[TAG] Disk space", "[IM] low space");
            }
          }
        });
      }
    }
    , filter);
  }

  public Executor getExecutor()
  {
    return WKManager.getExecutor();
  }

  public Context getContext() {
    return this.context;
  }

  public void setExecutor(Executor executor) {
    // A null executor is ignored, so WKManager and SyncEngine keep their current one.
    if (executor != null) {
      WKManager.setExecutor(executor);
      SyncEngine.setThreadPool(executor);
    }
  }

  public String getDbFileName() {
    return this.dbFileName != null ? this.dbFileName : refreshDatabase();
  }

  public synchronized String refreshDatabase() {
    AuthInfo authInfo = AuthService.getInstance().latestAuthInfo();
    // No auth info or an open id of 0 counts as signed out: sync stops and the cached name is
    // cleared, so getDbFileName calls this again next time.
    if ((authInfo == null) || (authInfo.getOpenId() == 0L)) {
      SyncEngine.stop();
      this.dbFileName = null;
    } else {
      // Example: open id 42 on domain d gives the key 42@d; the file name is Utils.md5 of that key
      // plus .db, and the same key starts SyncEngine.
      String str = authInfo.getOpenId() + "@" + authInfo.getDomain();
      this.dbFileName = (Utils.md5(str) + ".db");
      DatabaseChecker.checkDatabase(this.context, this.dbFileName);
      SyncEngine.start(str);
    }
    return this.dbFileName;
  }

  public long getUid() {
    AuthInfo authInfo = AuthService.getInstance().latestAuthInfo();
    return authInfo == null ? 0L : authInfo.getOpenId();
  }

  public String getNickname() {
    AuthInfo authInfo = AuthService.getInstance().latestAuthInfo();
    return authInfo == null ? null : authInfo.getNickname();
  }

  public String getDomain() {
    AuthInfo authInfo = AuthService.getInstance().latestAuthInfo();
    return authInfo == null ? null : authInfo.getDomain();
  }

  // full at 2 MB or less; the low-storage flag clears once more than 50 MB is free
  public boolean checkStorageFull() {
    if (this.lowStorage) {
      long size = StorageUtils.getAvailableInternalSize();
      // While flagged, each call re-reads free space; between 2 MB and 50 MB the flag stays set
      // and false is returned.
      if (size <= 2097152L) {
        IMStatus status = new IMStatus();
        status.mStatus = IMStatus.StatusType.STORAGE_FULL;
        StatusNotifyDispatcher.onStatusChanged(status);
        TraceLogger2.error("[TAG] Disk space", "[IM] space full");
        return true;
      } else if (size > 52428800L) {
        this.lowStorage = false;
      }
    }

    return false;
  }

  static class SingletonHolder
  {
    public static IMContext INSTANCE = new IMContext();

    private SingletonHolder() {}
  }
}
