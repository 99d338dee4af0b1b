/*
 * Creates an AudioMagicianImpl bound to the given Context on each init and hands it out from
 * getArtifact, which returns null until init runs.
 */
package com.alibaba.doraemon.impl.audio;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

public class AudioMagicianFetcher
  implements ArtifactFetcher
{
  private AudioMagicianImpl mAudioMagician;

  @Override
  public Object getArtifact()
  {
    return this.mAudioMagician;
  }

  @Override
  public void init(Context context)
  {
    this.mAudioMagician = new AudioMagicianImpl(context);
  }
}
