/*
 * Creates one CrashMonitor on the first init, which later calls keep, and getArtifact returns it,
 * or null if init never ran.
 */
package com.alibaba.doraemon.impl.crash;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;
import com.alibaba.wukong.im.CrashMonitor;

public class CrashMonitorFetcher
  implements ArtifactFetcher
{
  private CrashMonitor mCrashMonitor;

  @Override
  public Object getArtifact()
  {
    return this.mCrashMonitor;
  }

  @Override
  public void init(Context context)
  {
    if (this.mCrashMonitor == null)
      this.mCrashMonitor = new CrashMonitor();
  }
}
