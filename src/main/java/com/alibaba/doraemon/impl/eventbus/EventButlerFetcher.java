/*
 * Builds a fresh EventButlerImpl on every init, ignoring the Context, and returns it as an
 * EventButler from getArtifact, or null before init.
 */
package com.alibaba.doraemon.impl.eventbus;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.im.EventButlerImpl;

public class EventButlerFetcher
  implements ArtifactFetcher
{
  private EventButler mEventButler;

  @Override
  public Object getArtifact()
  {
    return this.mEventButler;
  }

  @Override
  public void init(Context context)
  {
    this.mEventButler = new EventButlerImpl();
  }
}
