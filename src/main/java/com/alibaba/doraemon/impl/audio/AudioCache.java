/*
 * Serves audio bytes to the request layer as a cache client, kept in the cache artifact looked up
 * under "AUDIOCACHE" and pointed at the "audio" directory. Read, remove and save each look the
 * artifact up again and key it by the request's cache key. Saves above 512000 bytes are streamed
 * with appendHuge, and smaller ones are read whole into a pooled buffer and written in one call. A
 * hit comes back as AudioResponse, whose headers come from the JSON description stored with the
 * data and whose body is handed out through AudioRequestInputStream.
 */
package com.alibaba.doraemon.impl.audio;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class AudioCache
  implements CacheClient
{
  public static final String AUDIOCACHE_ARTIFACT = "AUDIOCACHE";
  /**
   * Byte threshold between the buffered and streamed save paths; the methods below repeat 512000
   * as a literal rather than reading this field.
   */
  private static final int MaxContentSizeToFile = 512000;

  public AudioCache()
  {
    // Sets the "audio" directory on the artifact returned for "AUDIOCACHE", the same key every
    // method below looks up again.
    Cache cache = (Cache)Doraemon.getArtifact("AUDIOCACHE");
    cache.setCacheDir("audio");
  }

  @Override
  public Response onReadData(Request request)
  {
    Cache cache = (Cache)Doraemon.getArtifact("AUDIOCACHE");
    String key = request.getCacheKey();
    // A miss returns null; on a hit the entity is wrapped as it is, and AudioResponse opens its
    // data stream.
    CacheEntity entity = cache.read(key);
    if (entity != null)
      return new AudioResponse(entity);
    return null;
  }

  @Override
  public boolean onRemoveData(Request request)
  {
    Cache cache = (Cache)Doraemon.getArtifact("AUDIOCACHE");
    String key = request.getCacheKey();
    return cache.remove(key);
  }

  // Content above 512000 bytes is streamed into the cache; smaller content is read into a pooled buffer first.
  @Override
  public boolean onSaveData(Request request, InputStream inputStream, long length, byte[] description)
  {
    boolean saved = false;
    Cache cache = (Cache)Doraemon.getArtifact("AUDIOCACHE");
    // Exactly 512000 bytes still takes the buffered path; only 512001 and up is streamed.
    if (length > 512000L)
    {
      String key = request.getCacheKey();
      // A null stream leaves saved false on both paths, so nothing is written.
      if (inputStream != null)
        saved = cache.appendHuge(key, inputStream, description);
    }
    else
    {
      String key = request.getCacheKey();
      if (inputStream != null)
      {
        byte[] buffer = null;
        int size = (int)length;
        try
        {
          buffer = ByteArrayPool.getBuf(size, false);
          int offset = 0;
          int n;
          // A single read may return fewer bytes than asked, so the loop keeps filling from offset
          // until size bytes are in or the stream reports end with -1.
          while (offset < size && (n = inputStream.read(buffer, offset, size - offset)) != -1)
            offset += n;
          // The cache's result is returned directly; the finally block still runs and hands the
          // pooled buffer back after write has used it, and an IOException ends with the initial
          // false.
          return cache.write(key, buffer, description);
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
        finally
        {
          ByteArrayPool.returnBuf(buffer);
        }
      }
    }
    return saved;
  }

  /**
   * Wraps a cache entity's data stream together with its byte length, forwarding each stream call
   * unchanged so callers can also ask for length() or the whole content through toBytes().
   */
  class AudioRequestInputStream extends RequestInputStream
  {
    private InputStream mInputStream;
    private int mLength;

    public AudioRequestInputStream(InputStream inputStream, int length)
    {
      this.mInputStream = inputStream;
      this.mLength = length;
    }

    @Override
    public int available()
      throws IOException
    {
      return this.mInputStream.available();
    }

    @Override
    public void close()
      throws IOException
    {
      this.mInputStream.close();
    }

    @Override
    public int length()
    {
      return this.mLength;
    }

    @Override
    public void mark(int readlimit)
    {
      this.mInputStream.mark(readlimit);
    }

    @Override
    public boolean markSupported()
    {
      return this.mInputStream.markSupported();
    }

    @Override
    public int read()
      throws IOException
    {
      return this.mInputStream.read();
    }

    @Override
    public int read(byte[] buffer)
      throws IOException
    {
      return this.mInputStream.read(buffer);
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount)
      throws IOException
    {
      return this.mInputStream.read(buffer, byteOffset, byteCount);
    }

    @Override
    public synchronized void reset()
      throws IOException
    {
      this.mInputStream.reset();
    }

    @Override
    public long skip(long byteCount)
      throws IOException
    {
      return this.mInputStream.skip(byteCount);
    }

    // Returns null when the content is empty or too large to hold in memory.
    @Override
    public byte[] toBytes()
    {
      byte[] bytes = null;
      if ((this.mLength < 512000) && (this.mLength > 0))
      {
        // Example: mLength 1000 allocates 1000 bytes and loops reads until all 1000 are in or the
        // stream ends; an IOException discards the partial array and returns null.
        bytes = new byte[this.mLength];
        try
        {
          int offset = 0;
          int n;
          while (offset < this.mLength && (n = this.mInputStream.read(bytes, offset, this.mLength - offset)) != -1)
            offset += n;
        }
        catch (IOException e)
        {
          e.printStackTrace();
          bytes = null;
        }
      }
      return bytes;
    }
  }

  /**
   * Presents a cache hit as a successful response: status fixed at 200, no error description, and
   * headers parsed from the stored description JSON, or an empty map when none was stored.
   */
  class AudioResponse
    implements Response
  {
    private CacheEntity mCache;
    private InputStream mDataInputStream;
    private long mLength = -1L;
    private Map<String, String> mMap;

    public AudioResponse(CacheEntity cacheEntity)
    {
      byte[] description = cacheEntity.getCacheDescription();
      if (description != null)
        this.mMap = CommonUtils.json2Map(new String(description));
      else
        this.mMap = new HashMap<String, String>();
      this.mCache = cacheEntity;
      this.mDataInputStream = this.mCache.getCacheData();
      // A stored header wins over the entity size: with {"content-length":"2048"} dataLength() is
      // 2048 whatever the entity holds, and mLength stays -1 when there is no header and the
      // entity is incomplete. A non-numeric value makes Long.parseLong throw NumberFormatException
      // here.
      String contentLength = this.mMap.get("content-length");
      if (contentLength != null)
        this.mLength = Long.parseLong(contentLength);
      else if (cacheEntity.isIntegrity())
        this.mLength = cacheEntity.length();
    }

    @Override
    public String getErrorDescription()
    {
      return null;
    }

    @Override
    public RequestInputStream getResponseBody()
    {
      // Each call wraps the same stream taken in the constructor, so bodies share one read
      // position; the length here is the entity length cast to int and can differ from
      // dataLength().
      return new AudioRequestInputStream(this.mDataInputStream, (int)this.mCache.length());
    }

    @Override
    public long dataLength()
    {
      return this.mLength;
    }

    @Override
    public String getResponseHeader(String key)
    {
      if (this.mMap != null)
        return this.mMap.get(key);
      return null;
    }

    @Override
    public Map<String, String> getResponseHeaders()
    {
      return this.mMap;
    }

    @Override
    public int getStatusCode()
    {
      return 200;
    }

    @Override
    public boolean isSuccess()
    {
      return true;
    }
  }
}
