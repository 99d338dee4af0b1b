/*
 * Creates an ImageMagicianImpl bound to the Context on each init and returns it from getArtifact,
 * or null until init has run.
 */
package com.alibaba.doraemon.impl.image;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

public class ImageMagicianFetcher
  implements ArtifactFetcher
{
  private ImageMagicianImpl mImageMagician;

  @Override
  public Object getArtifact()
  {
    return this.mImageMagician;
  }

  @Override
  public void init(Context context)
  {
    this.mImageMagician = new ImageMagicianImpl(context);
  }
}
