/*
 * Builds a DualLayerCache from the Context on each init call and returns it from getArtifact, or
 * null before the first init.
 */
package com.alibaba.doraemon.impl.cache;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;
import com.alibaba.wukong.im.DualLayerCache;

public class CacheFetcher
  implements ArtifactFetcher
{
  private DualLayerCache mCache;

  @Override
  public Object getArtifact()
  {
    return this.mCache;
  }

  @Override
  public void init(Context context)
  {
    this.mCache = new DualLayerCache(context);
  }
}
