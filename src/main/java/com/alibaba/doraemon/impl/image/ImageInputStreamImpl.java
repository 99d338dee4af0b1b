/*
 * Adapts either a request stream or an in-memory byte array to the ImageInputStream type. Each
 * constructor sets one source, and every stream method checks the request stream first, then the
 * byte-array stream, falling back to 0, false or doing nothing when neither is set. read2Bytes and
 * isTooLarge2Bytes let callers take the whole content at once.
 */
package com.alibaba.doraemon.impl.image;

import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.doraemon.request.RequestInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ImageInputStreamImpl extends ImageInputStream
{
  private ByteArrayInputStream mByteArrayInputStream;
  private byte[] mData;
  private RequestInputStream mRequestInputStream;

  public ImageInputStreamImpl(RequestInputStream inputStream)
  {
    this.mRequestInputStream = inputStream;
  }

  public ImageInputStreamImpl(byte[] datas)
  {
    // Keeps the caller's array itself for read2Bytes and length(), with a ByteArrayInputStream
    // over it for streaming reads.
    this.mData = datas;
    this.mByteArrayInputStream = new ByteArrayInputStream(datas);
  }

  @Override
  public int available()
    throws IOException
  {
    if (this.mRequestInputStream != null)
      return this.mRequestInputStream.available();
    if (this.mByteArrayInputStream != null)
      return this.mByteArrayInputStream.available();
    return 0;
  }

  @Override
  public void close()
    throws IOException
  {
    if (this.mRequestInputStream != null)
      this.mRequestInputStream.close();
    if (this.mByteArrayInputStream != null)
      this.mByteArrayInputStream.close();
  }

  @Override
  public byte[] read2Bytes()
  {
    byte[] data;
    // The array source is returned as it is, with no copy; a request source delegates to toBytes,
    // which in the image and audio wrappers gives null for empty content or content of 512000
    // bytes and more.
    if (this.mData != null)
    {
      data = this.mData;
    }
    else if (this.mRequestInputStream != null)
    {
      data = this.mRequestInputStream.toBytes();
      if (data == null)
        data = null;
    }
    else
    {
      data = null;
    }
    return data;
  }

  @Override
  public boolean isTooLarge2Bytes()
  {
    // Array sources are never too large. For a request source this calls toBytes, and with
    // ImageRequestInputStream or AudioRequestInputStream a length from 1 to 511999 reads the
    // content, moving the wrapped stream past it before any later read or read2Bytes.
    return (this.mRequestInputStream != null) && (this.mRequestInputStream.toBytes() == null);
  }

  @Override
  public int length()
  {
    if (this.mData != null)
      return this.mData.length;
    if (this.mRequestInputStream != null)
      return this.mRequestInputStream.length();
    return 0;
  }

  @Override
  public void mark(int readlimit)
  {
    if (this.mRequestInputStream != null)
      this.mRequestInputStream.mark(readlimit);
    // ByteArrayInputStream always supports mark and ignores readlimit, and its reset returns to
    // the mark, or to the start when none was set.
    if (this.mByteArrayInputStream != null)
      this.mByteArrayInputStream.mark(readlimit);
  }

  @Override
  public boolean markSupported()
  {
    if (this.mRequestInputStream != null)
      return this.mRequestInputStream.markSupported();
    if (this.mByteArrayInputStream != null)
      return this.mByteArrayInputStream.markSupported();
    return false;
  }

  @Override
  public int read()
    throws IOException
  {
    if (this.mRequestInputStream != null)
      return this.mRequestInputStream.read();
    if (this.mByteArrayInputStream != null)
      return this.mByteArrayInputStream.read();
    return 0;
  }

  @Override
  public int read(byte[] buffer)
    throws IOException
  {
    if (this.mRequestInputStream != null)
      return this.mRequestInputStream.read(buffer);
    if (this.mByteArrayInputStream != null)
      return this.mByteArrayInputStream.read(buffer);
    return 0;
  }

  @Override
  public int read(byte[] buffer, int byteOffset, int byteCount)
    throws IOException
  {
    if (this.mRequestInputStream != null)
      return this.mRequestInputStream.read(buffer, byteOffset, byteCount);
    if (this.mByteArrayInputStream != null)
      return this.mByteArrayInputStream.read(buffer, byteOffset, byteCount);
    return 0;
  }

  @Override
  public synchronized void reset()
    throws IOException
  {
    if (this.mRequestInputStream != null)
      this.mRequestInputStream.reset();
    if (this.mByteArrayInputStream != null)
      this.mByteArrayInputStream.reset();
  }

  @Override
  public long skip(long byteCount)
    throws IOException
  {
    if (this.mRequestInputStream != null)
      return this.mRequestInputStream.skip(byteCount);
    if (this.mByteArrayInputStream != null)
      return this.mByteArrayInputStream.skip(byteCount);
    return 0L;
  }
}
