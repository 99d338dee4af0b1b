/*
 * Wraps a request body taken from bytes, an arbitrary stream, a disk-cache entry or a local file
 * behind one RequestInputStream that also records the body length. Every stream method forwards to
 * mInputStream. toBytes drains the stream through a pooled buffer and then calls reset so the
 * object can be read again. The base class rewinds with mark and reset, while the disk-cache and
 * file subclasses reset by reopening their source. Each factory returns null when there is nothing
 * to read.
 */
package com.alibaba.doraemon.impl.request;

import android.text.TextUtils;

import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.wukong.im.DiskLruCache;
import com.alibaba.wukong.im.PooledByteArrayOutputStream;
import com.alibaba.wukong.im.RequestManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class OutInputStream extends RequestInputStream implements Cloneable {
	
	protected InputStream mInputStream = null;
	protected int mLength;
	public static final int MaxBufferedSize = 8 * 1024;
	/**
	 * Size of the pooled copy buffer in toBytes and of the BufferedInputStream buffers the
	 * subclasses open.
	 */
	public static final int MAX_BUFFER_STREAM_SIZE = 1024;
	
	/**
	 * Used by the subclasses, which fill mInputStream and mLength themselves after construction.
	 */
	protected OutInputStream() {
		this(null, 0);
	}
	
	protected OutInputStream(InputStream ins, int length) {
		mInputStream = ins;
		mLength = length;
	}
	
	@Override
	public byte[] toBytes() {
		byte[] data = null;
		PooledByteArrayOutputStream bos = new PooledByteArrayOutputStream(mLength);
		byte[] tmp = null;
		try {
			// Marks the start so the reset below rewinds; for the disk-cache and file subclasses
			// the mark does not matter, because their reset reopens the source.
			mark(mLength);
			tmp = ByteArrayPool.getBuf(MAX_BUFFER_STREAM_SIZE);
			int n;
			while ((n = read(tmp)) != -1) {
				bos.write(tmp, 0, n);
			}
			// Reached only when the loop ends normally; after an IOException data stays null, so
			// callers get null rather than a partial body.
			data = bos.toByteArray();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			// Runs on failure too, so the borrowed buffer always goes back to the pool.
			ByteArrayPool.returnBuf(tmp);
			// The nested try makes bos.close run even when reset throws; either exception is only
			// printed.
			try {
				try {
					reset();
				} finally {
					bos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	public static OutInputStream fromBytes(byte[] body) {
		OutInputStream outIns = null;
		
		// A null or empty array yields null, not an empty stream.
		if(body != null && body.length > 0){
			ByteArrayInputStream bs = new ByteArrayInputStream(body);
			outIns = new OutInputStream(bs, body.length);
		}
		
		return outIns;
	}
	
	public static OutInputStream fromInputStream(InputStream ins, long length) {
		OutInputStream outIns = null;
		
		if (ins != null) {
			// Streams without mark support are wrapped so that the mark and reset in toBytes can
			// work.
			if(! ins.markSupported()){
				// When length is known, the buffer is sized to it so mark and reset can cover the whole body.
				BufferedInputStream bins = length > 0 ? new BufferedInputStream(ins, (int)length) : new BufferedInputStream(ins);
				outIns = new OutInputStream(bins, (int)length);
			}else{
				outIns = new OutInputStream(ins, (int)length);
			}
		}
		return outIns;
	}
	
	public static OutInputStream fromDiskLurCache(String key){
		OutInputStream outIns = null;
		if(! TextUtils.isEmpty(key)){
			outIns = new DiskCacheInputStream(key);
			// The constructor swallows IOException and leaves mInputStream null when there is no
			// cache or no entry, so that case becomes null here.
			if(outIns.mInputStream == null){
				outIns = null;
			}
		}
		return outIns;
	}
	
	public static OutInputStream fromLocalFile(String path){
		final OutInputStream outIns;
		File file = null;
		if(! TextUtils.isEmpty(path) && (file = new File(path)).exists()){
			outIns = new LocalFileInputStream(file);
			// A file that fails to open leaves mInputStream null, as in the disk-cache case.
			if(outIns.mInputStream == null){
				return null;
			}
			
			return outIns;
		}
		return null;
	}
	/**
	 * Reads a DiskLruCache entry by key; each reset starts again from the entry's first byte and
	 * refreshes mLength.
	 */
	static class DiskCacheInputStream extends OutInputStream implements Cloneable{

		private final String name ;
		public DiskCacheInputStream(String key) {
			super();
			name = key;
			try {
				this.openSnapshot();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public synchronized void reset() throws IOException {
			this.openSnapshot();
		}
		
		
		@Override
		public Object clone() throws CloneNotSupportedException {
			InputStream ins = null;
			DiskLruCache.Snapshot snapShort = null;
			DiskLruCache cache = RequestManager.getInstance(null).getDiskCache();
			if(cache != null){
				try{
					snapShort = cache.get(name);
					if(snapShort != null){
						ins = new BufferedInputStream(snapShort.getInputStream(0), MAX_BUFFER_STREAM_SIZE);
					}
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			return ins;
		}

        private void openSnapshot() throws IOException {
			// Closes the previous stream first so repeated resets do not leave readers open; the
			// length is zeroed in case the entry has gone.
			if(this.mInputStream != null){
				this.mInputStream.close();
				this.mInputStream = null;
				this.mLength = 0;
			}
			DiskLruCache.Snapshot snapShort = null;
			DiskLruCache cache = RequestManager.getInstance(null).getDiskCache();
            if(cache != null){
				snapShort = cache.get(name);
				if(snapShort != null){
					// Only value index 0 of the snapshot is used as the body.
					this.mLength = (int)snapShort.getLength(0);
					this.mInputStream = new BufferedInputStream(snapShort.getInputStream(0), MAX_BUFFER_STREAM_SIZE);
				}
			}
		}
        
        
	}
	
	/**
	 * Reads a local file; reset reopens the file rather than rewinding, so rereading always starts
	 * at byte 0.
	 */
	static class LocalFileInputStream extends OutInputStream implements Cloneable{
		
		private final File file;
		/**
		 * Kept beside mInputStream so that close and openFile can close the underlying file stream
		 * directly.
		 */
		private FileInputStream fileInputStream;
		public LocalFileInputStream(File file2) {
			super();
			this.file = file2;
			this.fileInputStream = null;
			try {
				openFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public synchronized void reset() throws IOException {
			this.openFile();
		}
		
		@Override
		public void close() throws IOException {
			this.mInputStream.close();
			this.fileInputStream.close();
		}
		
		@Override
		public Object clone() throws CloneNotSupportedException {
			BufferedInputStream ins = null;
			try {
				ins = new BufferedInputStream(new FileInputStream(this.file), MAX_BUFFER_STREAM_SIZE);
			} catch (FileNotFoundException e1) {
				ins = null;
			}
			return ins;
		}
		
		private void openFile() throws IOException {
			if(this.mInputStream != null){
				this.mInputStream.close();
				this.mInputStream = null;
				this.mLength = 0;
			}
			if(this.fileInputStream != null){
				this.fileInputStream.close();
			}
			// The length is taken before opening; if the file is missing, FileInputStream throws,
			// the constructor catches it, and mInputStream stays null.
			this.mLength = (int)file.length();
			this.fileInputStream = new FileInputStream(this.file);
			this.mInputStream = new BufferedInputStream(this.fileInputStream, MAX_BUFFER_STREAM_SIZE);
		}
	}
	
	
	@Override
	public int length() {
		return this.mLength;
	}

	
	@Override
	public int read() throws IOException {
		return this.mInputStream.read();
	}

	
	@Override
	public int available() throws IOException {
		return this.mInputStream.available();
	}

	
	@Override
	public void close() throws IOException {
		this.mInputStream.close();
	}

	
	@Override
	public void mark(int readlimit) {
		this.mInputStream.mark(readlimit);
	}

	
	@Override
	public boolean markSupported() {
		return this.mInputStream.markSupported();
	}

	
	@Override
	public int read(byte[] buffer) throws IOException {
		return this.mInputStream.read(buffer);
	}

	
	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount)
			throws IOException {
		return this.mInputStream.read(buffer, byteOffset, byteCount);
	}

	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	
	@Override
	public synchronized void reset() throws IOException {
		// Rewinds to the mark set in toBytes, and throws if the wrapped stream cannot reset.
		this.mInputStream.reset();
	}

	
	@Override
	public long skip(long byteCount) throws IOException {
		return this.mInputStream.skip(byteCount);
	}
	
}
