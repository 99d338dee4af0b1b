/*
 * Serves image bytes to the request layer as a cache client, kept in the cache artifact looked up
 * under "IMAGECACHE" and pointed at the "image" directory. Read, remove and save look the artifact
 * up again and key it by the request's cache key. Saves stream anything above 512000 bytes with
 * appendHuge and read smaller content whole into a pooled buffer. Beside that path, hasCache,
 * getCache and fillCache work directly with URL keys, fillCache seeding the cache from a byte
 * array or a local file path. Hits come back wrapped in ImageResponse and ImageRequestInputStream.
 */
package com.alibaba.doraemon.impl.image;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

public class ImageCache
  implements CacheClient
{
  public static final String IMAGECACHE_ARTIFACT = "IMAGECACHE";
  private static final int MaxContentSizeToFile = 512000;

  public ImageCache()
  {
    Cache cache = (Cache)Doraemon.getArtifact("IMAGECACHE");
    cache.setCacheDir("image");
  }

  @Override
  public Response onReadData(Request request)
  {
    Cache cache = (Cache)Doraemon.getArtifact("IMAGECACHE");
    String key = request.getCacheKey();
    CacheEntity entity = cache.read(key);
    if (entity != null)
      return new ImageResponse(entity);
    return null;
  }

  @Override
  public boolean onRemoveData(Request request)
  {
    Cache cache = (Cache)Doraemon.getArtifact("IMAGECACHE");
    String key = request.getCacheKey();
    return cache.remove(key);
  }

  // Content above 512000 bytes is streamed into the cache; smaller content is read into a pooled buffer first.
  @Override
  public boolean onSaveData(Request request, InputStream inputStream, long length, byte[] description)
  {
    boolean saved = false;
    Cache cache = (Cache)Doraemon.getArtifact("IMAGECACHE");
    // Exactly 512000 bytes still takes the buffered path; only 512001 and up is streamed with
    // appendHuge.
    if (length > 512000L)
    {
      String key = request.getCacheKey();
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
          int count;
          // Unlike the audio loop, this one also stops on a zero-length read, not only on -1 at
          // end of stream; otherwise it keeps filling from offset until size bytes are in.
          while ((offset < size) && ((count = inputStream.read(buffer, offset, size - offset)) > 0))
            offset += count;
          // The finally block returns the pooled buffer to the pool after write has used it, and
          // an IOException ends with the initial false.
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

  public boolean hasCache(String url)
  {
    Cache cache = (Cache)Doraemon.getArtifact("IMAGECACHE");
    // Asks the cache only whether the key exists; unlike getCache it does not check that the entry
    // is complete.
    return cache.has(url);
  }

  public RequestInputStream getCache(String url)
  {
    Cache cache = (Cache)Doraemon.getArtifact("IMAGECACHE");
    CacheEntity entity = cache.read(url);
    // Entries that exist but fail isIntegrity count as misses; the length handed on is the entity
    // length cast to int.
    if ((entity != null) && (entity.isIntegrity()))
      return new ImageRequestInputStream(entity.getCacheData(), (int)entity.length());
    return null;
  }

  // Returns the cached bytes when they were small enough to keep in memory, otherwise null.
  public byte[] fillCache(String fromUrl, byte[] fromBytes, String urlKey)
  {
    // An empty key or a missing cache artifact returns null before anything is read or written.
    if (TextUtils.isEmpty(urlKey))
      return null;
    Cache imageCache = (Cache)Doraemon.getArtifact("IMAGECACHE");
    if (imageCache == null)
      return null;
    // Bytes take precedence; fromUrl is only opened when fromBytes is null.
    if (fromBytes != null)
    {
      // The boundary differs from onSaveData: 511999 bytes are written and returned, while exactly
      // 512000 goes to wirteHuge and the method returns null.
      if (fromBytes.length < 512000)
      {
        imageCache.write(urlKey, fromBytes, null);
        return fromBytes;
      }
      imageCache.wirteHuge(urlKey, new ByteArrayInputStream(fromBytes), null);
    }
    else if (!TextUtils.isEmpty(fromUrl))
    {
      // fromUrl is treated as a local file path; a missing or unopenable file yields null and
      // nothing is cached.
      FileInputStream inputStream = getInputStream(fromUrl);
      FileChannel channel = null;
      if (inputStream != null)
      {
        try
        {
          channel = inputStream.getChannel();
          if (channel != null)
          {
            // Files under 512000 bytes are read through the channel into a buffer sized to the
            // file, and the buffer's backing array is written and returned; larger files go to
            // wirteHuge as a stream.
            if (channel.size() < 512000L)
            {
              ByteBuffer buffer = ByteBuffer.allocate((int)channel.size());
              channel.read(buffer);
              byte[] bytes = buffer.array();
              imageCache.write(urlKey, bytes, null);
              return bytes;
            }
            imageCache.wirteHuge(urlKey, inputStream, null);
          }
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
        finally
        {
          // Closes the stream and then its channel on every path, including the early return of
          // small file bytes; a close failure is only printed.
          try
          {
            inputStream.close();
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
          if (channel != null)
          {
            try
            {
              channel.close();
            }
            catch (IOException e)
            {
              e.printStackTrace();
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * Returns null when the file does not exist or cannot be opened, so the caller needs only a null
   * check.
   */
  private FileInputStream getInputStream(String path)
  {
    FileInputStream fileInputStream = null;
    try
    {
      File file = new File(path);
      if (file.exists())
        fileInputStream = new FileInputStream(file);
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
    }
    return fileInputStream;
  }

  /**
   * Forwards each stream call to the entity's data stream and keeps the length for length() and
   * toBytes().
   */
  class ImageRequestInputStream extends RequestInputStream
  {
    private InputStream mInputStream;
    private int mLength;

    public ImageRequestInputStream(InputStream inputStream, int length)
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
      // Example: mLength 300000 allocates 300000 bytes and reads until full, until a read returns
      // 0 or -1, or until an IOException, which discards the array and returns null; a length of 0
      // or of 512000 and above returns null at once.
      if ((this.mLength < 512000) && (this.mLength > 0))
      {
        bytes = new byte[this.mLength];
        try
        {
          int offset = 0;
          int count;
          while ((offset < this.mLength) && ((count = this.mInputStream.read(bytes, offset, this.mLength - offset)) > 0))
            offset += count;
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
   * Presents a cache hit as a response that always reports status 200 and success, with no error
   * description and headers parsed from the stored description JSON.
   */
  class ImageResponse
    implements Response
  {
    private CacheEntity mCache;
    private InputStream mDataInputStream;
    private long mLength = -1L;
    private Map<String, String> mMap;

    public ImageResponse(CacheEntity cacheEntity)
    {
      byte[] description = cacheEntity.getCacheDescription();
      if (description != null)
        this.mMap = CommonUtils.json2Map(new String(description));
      else
        this.mMap = new HashMap<String, String>();
      this.mCache = cacheEntity;
      this.mDataInputStream = this.mCache.getCacheData();
      // A stored content-length header overrides the entity size; without it the size is used only
      // when the entity is complete, otherwise dataLength() stays -1.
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
      // Each call wraps the same stream opened in the constructor, so repeated bodies share one
      // read position.
      return new ImageRequestInputStream(this.mDataInputStream, (int)this.mCache.length());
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
