package com.alibaba.wukong.im;

import android.os.Build;
import android.os.FileObserver;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * File backed cache that appends objects in 128-byte blocks and wraps around to the
 * start of the file when it is full.
 */
public class ChocolateCache {
    /**
     * Unit of file addressing: every position kept in the index is a block number, and a byte
     * offset is block * 128.
     */
    private static final int BLOCK_SIZE = 128;
    /**
     * Upper bound on a key's encoded length; it also keeps a key inside one 1024-byte pooled
     * buffer.
     */
    private static final int MAX_KEY_BYTES = 1024;
    /**
     * Upper bound on value plus description bytes: 1024 * 5 * 1024 = 5,242,880.
     */
    private static final int MAX_DATA_BYTES = MAX_KEY_BYTES * 5 * 1024;
    /**
     * Registry of open caches keyed by the file name passed to open; open and close access it
     * under the class monitor.
     */
    public static Map<String, ChocolateCache> instances = new HashMap<String, ChocolateCache>();

    /**
     * In-memory cursor state: data start, previous index area, next free block, block count and
     * cycle. Only part of it is persisted in block 0.
     */
    CacheHeader cacheHeader;
    private String filePath;
    private File file;
    private FileChannel fileChannel;
    private BufferPool bufferPool;
    private DirectoryWatcher directoryWatcher;
    
    /**
     * Exclusive lock on the file taken in initFile; when tryLock yields no lock, opening fails and
     * the handles are closed.
     */
    private FileLock fileLock;

    // hashcode, cacheObject[]
    private SparseArray<SparseArray<CacheObject>> objectMap;

    /**
     * Relocation tuning: hitCount / 3 gives a level capped at 10, and each level is worth 50
     * average-sized objects of distance from being overwritten; see shouldRelocate.
     */
    private final int relocateUnit = 50;
    private final int relocateDivisor = 3;
    private final int maxRelocateLevel = 10;    
    /**
     * A quarter of the block count, set in initFile; objects farther than this many blocks from
     * being overwritten are never relocated.
     */
    private int relocateWindow;
    private boolean relocateDisabled = false;
    
    /**
     * Optional receiver of read and write timings; every use checks it for null first.
     */
    private CacheStatistic statsListener;

    private boolean closed = false;
    
    /**
     * Running sums fed by registerObject for entries with non-zero size; their ratio is the
     * average object size used by shouldRelocate.
     */
    private long totalObjectSize;
    private long objectCount;

    /**
     * Mutating calls (write, remove, clear, close) take the write lock; get and contains take the
     * read lock, so those readers also synchronize on objectMap whenever they change it.
     */
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    
    private RandomAccessFile randomAccessFile;

    
    /**
     * Index staging buffer of 1408 bytes = 64 slots of 22 bytes = 11 blocks. Slot 0 is reserved
     * for the index header and slots 1 to 63 hold entries until flushIndex writes the whole area.
     * loadIndex also uses it as scratch space.
     */
    private ByteBuffer blockBuffer;
    /**
     * Holds exactly one 25-byte object header, both for the load scan and for the gathering write
     * in writeObject.
     */
    private ByteBuffer headerBuffer;

    /**
     * open a cache Instance
     * 
     * @param fileName the file name the cache use, and if not exists, create it
     * @param size the max size of the cache
     * @return <code>ChocolateCache</code> instance if succeed, otherwise <code>null</code>
     */
    public static ChocolateCache open(String fileName, int size) {
        // The class monitor makes the lookup and insertion atomic, so two callers with the same
        // name share one instance and the file is locked only once.
        synchronized (ChocolateCache.class) {
            if (TextUtils.isEmpty(fileName)) {
                Log.e("ChocolateCache", "fileName is null");
                return null;
            }
            // Sizes under 1 MiB are rejected; initFile later rounds the size up to a multiple of
            // 128 and caps it at 1 GiB.
            if (size < 1024 * 1024) {
                Log.e("ChocolateCache", "size must larger than" + 1024 * 1024);
                return null;
            }

            // An existing instance is returned as it is, and the size argument is ignored in that
            // case.
            ChocolateCache cache = instances.get(fileName);
            if (cache == null) {
                cache = new ChocolateCache();
                // Only a cache whose initialisation succeeded enters the registry; a failed one is
                // dropped.
                if (cache.initFile(fileName, size)) {
                    instances.put(fileName, cache);
                    return cache;
                } else {
                    return null;
                }
            }

            return cache;
        }
    }

    /**
     * close this cache and release all resources it used.
     */
    public void close() {
        // The class monitor is taken before the write lock, the same order open uses, so removal
        // from the registry and shutdown happen together.
        synchronized (ChocolateCache.class) {
            instances.remove(filePath);
            try {
                lock.writeLock().lock();
                // Set first so any reader or writer that gets the lock afterwards sees the cache
                // as closed and does nothing.
                closed = true;

                // Writes the partly filled staging buffer, so entries added since the last flush
                // are found in the index chain on the next open instead of only by the block scan.
                flushIndex(false);
                
                try {
                    if (fileLock != null) {
                        fileLock.release();
                    }
                    if (randomAccessFile != null) {
                        randomAccessFile.close();
                    }
                    if (fileChannel != null) {
                        fileChannel.close();
                    }
                } catch (IOException e) {
                    Log.e("ChocolateCache", "close file failed : on close cosscache :" + e.getMessage());
                }
                if (directoryWatcher != null) {
                    directoryWatcher.stopWatching();
                }
                objectMap.clear();
                bufferPool.clear();
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    protected ChocolateCache() {
        closed = false;
        // 1408 = 64 * 22: one header slot plus 63 index entries, exactly 11 blocks.
        blockBuffer = ByteBuffer.allocate(1408);
        headerBuffer = ByteBuffer.allocate(25);
        bufferPool = new BufferPool();
    }

    /**
     * Called from the directory watcher's thread when the file is deleted. It only releases the
     * handles; the next write, remove or clear finds the closed channel or the missing file in
     * recoverIfDeleted and rebuilds.
     */
    private void closeHandlesOnDelete() {
        try {
            lock.writeLock().lock();
            Log.w("ChocolateCache", "CossCache: " + file.toString() + " has been delete & now close the handle");
            
            if (fileLock != null) {
                fileLock.release();
            }
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
            if (fileChannel != null) {
                fileChannel.close();
            }
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            lock.writeLock().unlock();
        }    
    }

    /**
     * Runs under the write lock at the start of every mutating call. If the file still exists but
     * its channel was closed, only the handles are reopened. If the file is gone, the handles are
     * released and initFile rebuilds an empty file with the same block count; if that fails, the
     * cache is closed.
     */
    private void recoverIfDeleted() {
        if (file.exists()) {
            if (!fileChannel.isOpen()) {
                try {
                    randomAccessFile = new RandomAccessFile(file.getAbsolutePath(), "rw");
                    fileChannel = randomAccessFile.getChannel();
                } catch(Exception e) {
                    Log.e("ChocolateCache", "reopen file failed: " + e.getMessage());
                }
            }
        }
        else {
            Log.w("ChocolateCache", "CossCache: " + filePath + " has been delete & recovering");
            
            try {
                if (fileLock != null) {
                    fileLock.release();
                }
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
                if (fileChannel != null) {
                    fileChannel.close();
                }
            } catch (IOException e) {
                Log.e("ChocolateCache", "close file failed : on delete event: " + e.getMessage());
            }

            // blockCount * 128 reproduces the current, already aligned size, so the rebuilt file
            // keeps its capacity.
            if (!initFile(filePath, cacheHeader.blockCount * BLOCK_SIZE)) {
                Log.w("ChocolateCache", "reinit failed : on delete event");
                // close takes the class monitor and then the write lock, which this thread already
                // holds and can re-enter.
                close();
            }
        }
    }

    /**
     * Opens or creates the file, takes the exclusive lock, starts the delete watcher and then
     * replays the on-disk index. The starting layout is block 0 for the file header, blocks 1 to
     * 11 for the first index area and data from block 12. Returns false when the cache is closed,
     * the file cannot be created or the lock cannot be taken.
     */
    private boolean initFile(String fileName, int size) {
        if (closed) {
            return false;
        }
        long time = System.nanoTime();
        filePath = fileName;
        file = new File(fileName);
        // The parent directory is created if needed; file.getParent() must be non-null, so
        // fileName needs a directory part.
        File parentFile = new File(file.getParent());
        parentFile.mkdirs();
        cacheHeader = new CacheHeader();
        cacheHeader.dataStartBlock = 1;
        cacheHeader.prevIndexBlock = 0;
        // 11 blocks hold the 1408-byte index area, so the first free data block is 12.
        cacheHeader.nextBlock = 1 + 11;
        cacheHeader.cycle = 0;
        cacheHeader.blockSize = BLOCK_SIZE;
        // Rounds up to a multiple of 128, for example 1,000,001 becomes 1,000,064; the cap below
        // is 1 GiB, which is 8,388,608 blocks.
        size = align(size, BLOCK_SIZE);

        if (size > 1024 * 1024 * 1024) {
            size = 1024 * 1024 * 1024;
        }

        cacheHeader.blockCount = size / BLOCK_SIZE;

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Log.e("ChocolateCache", "create file failed: " + e.getMessage());
                return false;
            }
        }

        // A failure here leaves fileChannel null; the lock step below then gets no lock and
        // initFile returns false.
        try {
            randomAccessFile = new RandomAccessFile(file.getAbsolutePath(), "rw");
            fileChannel = randomAccessFile.getChannel();
        } catch (Exception e) {
            Log.e("ChocolateCache", "open file failed: " + e.getMessage());
        }

        try {
            if (fileChannel != null) {
            	fileLock = fileChannel.tryLock();
    		}        
        } catch (IOException e) {
            Log.e("ChocolateCache", "lock file failed: " + e.getMessage());
        }

        // No lock means another holder has the file; both handles are closed and opening fails.
        boolean lockSuccess = fileLock != null ? true : false;
        if (!lockSuccess) {
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (IOException e) {
                Log.e("ChocolateCache", "close file failed: on lock failed " + e.getMessage());
            }

            try {
                if (fileChannel != null) {
                    fileChannel.close();
                }
            } catch (IOException e) {
                Log.e("ChocolateCache", "close file failed: on lock failed " + e.getMessage());
            }

            return false;
        } else {
            // A rebuild after deletion comes through here again, so the old watcher is stopped
            // before a new one starts.
            if (directoryWatcher != null) {
                directoryWatcher.stopWatching();
            }
            directoryWatcher = new DirectoryWatcher(file.getParent(), file.getName());
            directoryWatcher.startWatching();
        }

        Log.d("ChocolateCache", "lock success process is " + android.os.Process.myPid());

        // A fresh map is built here; loadIndex fills it from the index entries and returns the
        // current-cycle records that were found only by scanning.
        objectMap = new SparseArray<SparseArray<CacheObject>>(1024);
        Vector<CacheObject> needRecoverObject = loadIndex();

        // keep room for the index header at the start of the index buffer
        blockBuffer.position(BLOCK_SIZE - 106);

        // Recovered records get index entries appended in file order through commitObject, which
        // also registers them and may flush full staging buffers.
        if (needRecoverObject != null) {
            // 恢复数据
            for (CacheObject obj : needRecoverObject) {
                commitObject(obj);
            }
        }

        try {
            // A file longer than the configured capacity is cut back, discarding everything past
            // the last valid block.
            if (fileChannel.size() > cacheHeader.blockCount * BLOCK_SIZE) {
                Log.d("ChocolateCache", "file to be set smaller:to truncate file");
                fileChannel.truncate(cacheHeader.blockCount * BLOCK_SIZE);
            }
        } catch (IOException e) {
            Log.e("ChocolateCache", "file to be set smaller:to truncate file failed: " + e.getMessage());
        }

        // loadIndex keeps the smaller block count of an existing file; a larger requested size is
        // applied here so the ring grows to the new size.
        if (size / BLOCK_SIZE > cacheHeader.blockCount) {
            Log.d("ChocolateCache", "file to be set larger");
            cacheHeader.blockCount = size / BLOCK_SIZE;
        }

        // Derived from the final block count; for example 8192 blocks (1 MiB) give a window of
        // 2048 blocks.
        relocateWindow = cacheHeader.blockCount / 4;
        long nanoTime = System.nanoTime();

        Log.i("ChocolateCache", "chocloate cache item num : " + objectMap.size() + "init time cost: "
                + (nanoTime - time) / 1000000);

        return true;
    }

    /**
     * Rebuilds the in-memory state from the file. It checks the header, walks the forward chain of
     * index areas from block 1 while registering their entries, and stops at the first area that
     * was never flushed, whose start becomes dataStartBlock. It then scans blocks from there for
     * object headers, up to a bound taken from the previous cycle's index chain or from the file
     * length. Returns the current-cycle records that need index entries, or null after resetting
     * the file to a fresh header and an empty first index.
     */
    private Vector<CacheObject> loadIndex() {
        boolean tooSmall = false;
        try {
            // 12 blocks are the header block plus the first index area; a file no larger than that
            // holds no data and is reset.
            if (fileChannel.size() <= BLOCK_SIZE * 12) {
                fileChannel.truncate(0);
                tooSmall = true;
            }
        } catch (IOException e) {
            Log.e("ChocolateCache", "clean file failed: on load file " + e.getMessage());
        }

        if (!tooSmall) {
            try {
                // The 128-byte header block is read into the last block of blockBuffer and parsed
                // from there.
                blockBuffer.position(blockBuffer.capacity() - BLOCK_SIZE);
                int fileBlockSize = fileChannel.read(blockBuffer, 0);

                if (fileBlockSize < BLOCK_SIZE) {
                    Log.w("ChocolateCache", "load file failed: on read info");
                } else {
                    blockBuffer.position(blockBuffer.capacity() - BLOCK_SIZE);
                    CacheHeader fCacheInfo = CacheHeader.readHeader(blockBuffer);

                    // Magic and block size must match what writeHeader stores; anything else sends
                    // the file to the reset below.
                    if (fCacheInfo.magic != 0x19820626) {
                        Log.w("ChocolateCache", "load file failed: not a cosscache file");
                    } else if (fCacheInfo.blockSize != BLOCK_SIZE) {
                        Log.w("ChocolateCache", "load file failed: err file info");
                    } else {
                        if (fCacheInfo.blockCount > cacheHeader.blockCount) {
                            Log.d("ChocolateCache", "file to be set smaller");
                            fCacheInfo.blockCount = cacheHeader.blockCount;
                        }

                        // Only blockCount, cycle and blockSize come from disk; the cursor fields
                        // are recomputed by the chain walk that follows.
                        CacheHeader.copyHeader(fCacheInfo, cacheHeader);

                        int parsePos = 0;

                        blockBuffer.position(0);
                        // Reads a whole 1408-byte index area starting at block 1; a short read
                        // means the file ends inside it.
                        int readedBlockSize = fileChannel.read(blockBuffer, BLOCK_SIZE);

                        if (readedBlockSize < blockBuffer.capacity()) {
                            Log.w("ChocolateCache", "load file failed: on read first index");
                        }
                        else {
                            blockBuffer.position(0);
                            // init is true so later index entries replace earlier ones for the
                            // same key hash and category.
                            IndexHeader indexHeader = readIndexBlock(blockBuffer, true);

                            if (indexHeader == null) {
                                Log.w("ChocolateCache", "load file failed: on parse first index");
                            } else {
                                boolean needBackup = false;

                                // A first index that was flushed with entries sets parsePos to 1,
                                // so the loop records block 1 as the back link its successor must
                                // carry.
                                if (indexHeader.objectCount != 0 && indexHeader.nextBlock != 11) {
                                    parsePos = 1;
                                }

                                // The first index's back link is the last index area of the
                                // previous cycle, stored by flushIndex on wrap-around; 0 means no
                                // wrap has happened yet.
                                int nextIndexBlock = indexHeader.prevIndexBlock;

                                // A back link of 12 or more points into the data region, so
                                // previous-cycle data beyond the current write region may still be
                                // readable.
                                if (nextIndexBlock >= 12) {
                                    needBackup = true;
                                }

                                // Each pass treats parsePos as the previous area and moves to the
                                // area its nextBlock names, setting the cursor as if that area
                                // were still unflushed. For example, with the first index flushed
                                // and pointing to 200, dataStartBlock becomes 200 and nextBlock
                                // 211; if block 200 holds no valid index, the walk ends there.
                                do {
                                    cacheHeader.prevIndexBlock = parsePos;
                                    parsePos = indexHeader.nextBlock;

                                    cacheHeader.dataStartBlock = parsePos < 1 ? 1 : parsePos;
                                    cacheHeader.nextBlock = parsePos + 11;
                                    if (cacheHeader.nextBlock > fCacheInfo.blockCount) {
                                        cacheHeader.nextBlock = fCacheInfo.blockCount;
                                    }

                                    if (parsePos <= 1) {
                                        break;
                                    } else if (parsePos >= fCacheInfo.blockCount) {
                                        needBackup = false;
                                        break;
                                    }

                                    blockBuffer.position(0);
                                    readedBlockSize = fileChannel.read(blockBuffer, parsePos * BLOCK_SIZE);
                                    if (readedBlockSize < blockBuffer.capacity()) {
                                        break;
                                    }

                                    blockBuffer.position(0);
                                    indexHeader = readIndexBlock(blockBuffer, true);

                                    if (indexHeader == null) {
                                        break;
                                    } else if (parsePos >= indexHeader.nextBlock) {
                                        break;
                                    } else if (indexHeader.prevIndexBlock != cacheHeader.prevIndexBlock) {
                                        break;
                                    } else if (parsePos <= 1) {
                                        break;
                                    }

                                } while (true);

                                // Follows previous-cycle index areas backward while they lie above
                                // dataStartBlock, ending on the lowest readable one; blocks from
                                // dataStartBlock up to it are scanned. If none can be read, the
                                // bound stays at blockCount.
                                if (needBackup) {
                                    int tmpNextIndexBlock = cacheHeader.blockCount;
                                    while (nextIndexBlock > 1 && nextIndexBlock < fCacheInfo.blockCount
                                            && nextIndexBlock >= cacheHeader.dataStartBlock) {
                                        blockBuffer.position(0);
                                        readedBlockSize = fileChannel.read(blockBuffer, nextIndexBlock * BLOCK_SIZE);
                                        if (readedBlockSize < blockBuffer.capacity()) {
                                            break;
                                        }

                                        blockBuffer.position(0);
                                        indexHeader = readIndexBlock(blockBuffer, true);
                                        if (indexHeader == null) {
                                            break;
                                        }

                                        tmpNextIndexBlock = nextIndexBlock;
                                        nextIndexBlock = indexHeader.prevIndexBlock;
                                    }

                                    nextIndexBlock = tmpNextIndexBlock;
                                }

                                // With no previous cycle the scan runs to the end of the file,
                                // whose byte length is rounded up to whole blocks.
                                if (nextIndexBlock == 0) {
                                    nextIndexBlock = (int)((fileChannel.size() + BLOCK_SIZE - 1) / BLOCK_SIZE);
                                }

                                // Nothing lies between the cursor and the bound, so there is
                                // nothing to recover.
                                if (nextIndexBlock <= cacheHeader.dataStartBlock) {
                                    return null;
                                }

                                Log.d("ChocolateCache", "recover data index: start: " + cacheHeader.dataStartBlock
                                        + " end: " + nextIndexBlock);

                                // The pooled 1024-byte buffer holds each key read during the scan.
                                ByteBuffer keyBytesBuffer = bufferPool.acquire();
                                Vector<CacheObject> needRecover = new Vector<CacheObject>(63);
                                int nextBlockPosition = cacheHeader.dataStartBlock;

                                // Walks record by record: a block that does not start with an
                                // object header advances the scan by one block, a record advances
                                // it by its own block count.
                                while (nextBlockPosition < nextIndexBlock) {
                                    headerBuffer.position(0);
                                    readedBlockSize = fileChannel.read(headerBuffer, nextBlockPosition
                                            * BLOCK_SIZE);
                                    headerBuffer.position(0);
                                    ObjectHeader objectHeader = ObjectHeader.readHeader(headerBuffer);

                                    // A zero key length or wrong flags, including the start of an
                                    // index area, is not treated as a record start.
                                    if (objectHeader == null
                                            || (objectHeader.keyLength == 0 || objectHeader.flags != 0x20120718)) {
                                        // no object header here, try the next block
                                        nextBlockPosition++;
                                    } else {
                                        // The key follows the 25-byte object header inside the
                                        // record (128 - 103 = 25).
                                        ByteBuffer keyBuffer = ByteBuffer.wrap(keyBytesBuffer.array(), 0,
                                                objectHeader.keyLength);
                                        readedBlockSize = fileChannel.read(keyBuffer, nextBlockPosition
                                                * BLOCK_SIZE + BLOCK_SIZE - 103);
                                        if (readedBlockSize == objectHeader.keyLength) {
                                            keyBuffer.position(0);
                                            ObjectHeader.readKey(keyBuffer, objectHeader.keyLength,
                                                    objectHeader);
                                            CacheObject cossObject = ObjectHeader.toObject(objectHeader,
                                                    nextBlockPosition);

                                            // Records of the current cycle were written after the
                                            // last flushed index, so they are returned to get
                                            // index entries; older-cycle records are registered
                                            // directly with init false, so they never replace an
                                            // entry the index already supplied.
                                            if (objectHeader.cycle == cacheHeader.cycle) {
                                                needRecover.add(cossObject);
                                            } else {
                                                registerObject(cossObject, false, null);
                                            }
                                        }

                                        // Record length is header plus key, value and description,
                                        // rounded up to blocks: key 10, value 300 and no
                                        // description give 335 bytes, which is 3 blocks.
                                        int dataLength = objectHeader.keyLength + 25
                                                + objectHeader.valueLength + objectHeader.descriptionLength;
                                        nextBlockPosition += (dataLength + BLOCK_SIZE - 1) / BLOCK_SIZE;

                                        // The write cursor follows the last current-cycle record,
                                        // so new writes go after the recovered data.
                                        if (objectHeader.cycle == cacheHeader.cycle) {
                                            cacheHeader.nextBlock = nextBlockPosition;
                                        }
                                    }
                                }
                                bufferPool.release(keyBytesBuffer);

                                return needRecover;
                            }
                        }
                    }
                }
            } catch (IOException e) {
                Log.e("ChocolateCache", "load file failed: " + e.getMessage());
            }
        }

        // Every failed check above ends here: the file is emptied and rewritten as a fresh cache.
        try {
            fileChannel.truncate(0);
        } catch (IOException e) {
            Log.e("ChocolateCache", "clean file failed: on load file " + e.getMessage());
        }

        // create coss header
        try {
            // After truncate(0) the channel position is 0, so the relative write below lands at
            // offset 0.
            if (fileChannel.size() == 0) {
                blockBuffer.position(0);
                // 13 header bytes go at offset 0 and a 22-byte empty index header at offset 128,
                // so 150 bytes are written; nextBlock 1 marks the chain as empty.
                CacheHeader.writeHeader(blockBuffer, cacheHeader);
                blockBuffer.position(BLOCK_SIZE);

                IndexHeader indexHeader = new IndexHeader();
                indexHeader.nextBlock = 1;
                indexHeader.objectCount = 0;
                indexHeader.cycle = 0;
                indexHeader.prevIndexBlock = 0;

                IndexHeader.writeIndex(blockBuffer, indexHeader);
                fileChannel.write(ByteBuffer.wrap(blockBuffer.array(), 0, blockBuffer.position()));
            }
        } catch (IOException e) {
            Log.e("ChocolateCache", "write coss header failed: " + e.getMessage());
        }
        return null;
    }

    /**
     * Parses an index header and its entries from the buffer, registering each entry. Returns null
     * when the flags do not match or the count would not fit: (objectCount + 1) * 22 must not
     * exceed the capacity, which allows at most 63 entries in a 1408-byte buffer.
     */
    private IndexHeader readIndexBlock(ByteBuffer indexBlockBuf, boolean init) {
        boolean success = true;
        int i;
        IndexHeader cossObjectIndex = IndexHeader.readIndex(indexBlockBuf);

        if (cossObjectIndex == null || (cossObjectIndex.objectCount + 1) * CacheObject.SIZE > indexBlockBuf.capacity()) {
            success = false;
        } else {
            CacheObject cossObject;
            for (i = 0; i < cossObjectIndex.objectCount; i++) {
                cossObject = CacheObject.readObject(indexBlockBuf);
                registerObject(cossObject, init, cossObjectIndex);
            }
        }

        return success ? cossObjectIndex : null;
    }

    /**
     * Adds one entry to objectMap under key hash, then category. Entries with key hash 0, a
     * position outside the file, or a cycle that differs from their index header are skipped. With
     * init true the entry replaces any existing one for the same key and category; with init false
     * it only fills an empty slot. Entries with non-zero size add to the size and count totals.
     */
    private void registerObject(CacheObject cObject, boolean init, IndexHeader index) {
        boolean success = true;

        if (cObject == null || cObject.keyHash == 0) {
            success = false;
            Log.e("ChocolateCache", "err hashcode 0: on load file");
        } else if (cObject.position >= cacheHeader.blockCount
                || (index != null && cObject.cycle != index.cycle)) {
            success = false;
            Log.e("ChocolateCache", "err object: on load file");
        }
        if (success) {
            if (cObject.dataSize != 0) {
                totalObjectSize += cObject.dataSize;
                objectCount++;
            }
            SparseArray<CacheObject> categoryMap = objectMap.get(cObject.keyHash);

            if (categoryMap == null) {
                categoryMap = new SparseArray<CacheObject>(1);
                objectMap.put(cObject.keyHash, categoryMap);
            }

            CacheObject co = categoryMap.get(cObject.category);
            if (co == null || init) {
                categoryMap.put(cObject.category, cObject);
            }
        }
    }

    /**
     * Rounds up to a multiple of align, which must be a power of two: (200 + 127) & ~127 = 256.
     */
    private int align(int elementCount, int align) {
        int m = align - 1;
        return (elementCount + m) & ~m;
    }

    /**
     * get the <code>CacheValue</code> corresponding to the key
     * 
     * @param key the key want to get
     * @return <code>CacheValue</code> instance if succeed, otherwise <code>null</code>
     */
    public CacheValue get(String key) {
        return getByCategory(key, 0);
    }

    /**
     * get the <code>CacheValue</code> corresponding to the key and category
     * 
     * @param key the key want to get
     * @param category the category
     * @return <code>CacheValue</code> instance if succeed, otherwise <code>null</code>
     */
    public CacheValue getByCategory(String key, int category) {
        CacheValue ret = null;
        boolean relocate = false;
        boolean readFailed = false;
    	long time = 0;
        
        // An empty or null key returns null without taking the lock.
        if (!TextUtils.isEmpty(key)) {       
            CacheObject cacheObject = null;

            try {
                lock.readLock().lock();
                // A missing file yields a miss; this path leaves recovery to the next mutating
                // call.
                if (!closed && file.exists()) {
                    if (statsListener != null) {
                        time = System.nanoTime();
                    }

                    int hashcode = key.hashCode();
                    SparseArray<CacheObject> categoryMap;
                    int categoryCount = 0;
                    // Readers share the read lock with each other, so changes to objectMap on this
                    // path are serialized by this monitor.
                    synchronized (objectMap) {
                        categoryMap = objectMap.get(hashcode);
                        if (categoryMap != null) {
                            categoryCount = categoryMap.size();
                            cacheObject = categoryMap.get(category);
                        }
                    }

                    if (categoryMap != null) {
                        // An empty category map is removed here, on the first lookup that finds
                        // it.
                        if (categoryCount == 0) {
                            synchronized (objectMap) {
                                objectMap.remove(hashcode);
                            }
                        } else {
                            if (cacheObject != null) {
                                // An expired entry is dropped and the call returns null.
                                if (isExpired(cacheObject)) {
                                    synchronized (objectMap) {
                                        categoryMap.remove(category);
                                    }
                                } else {
                                    int position = cacheObject.position * BLOCK_SIZE;
                                    // The 25-byte header is read into bytes 999 to 1023 of the
                                    // pooled buffer, leaving the start free for the key; the
                                    // header stays there so it can be rewritten in place later.
                                    ByteBuffer keyBuffer = bufferPool.acquire();

                                    try {
                                        keyBuffer.position(999);
                                        int fileBlockSize = fileChannel.read(keyBuffer, position);
                                        if (fileBlockSize != 25) {
                                            Log.w("ChocolateCache", "read cache header failed");
                                        } else {
                                            keyBuffer.position(999);
                                            int headerSize = 25;
                                            ObjectHeader objectHeader = ObjectHeader.readHeader(keyBuffer);

                                            // The stored key length must equal this key's encoded
                                            // length, and the sizes must be within the limits,
                                            // before any further read is attempted.
                                            if (objectHeader == null || objectHeader.keyLength != ObjectHeader.getKeyBytes(key).length
                                                    || (objectHeader.valueLength + objectHeader.descriptionLength) > MAX_DATA_BYTES
                                                    || objectHeader.keyLength > MAX_KEY_BYTES) {
                                                Log.w("ChocolateCache", "err cache data");
                                            } else {
                                                int dataLength = 0;

                                                position += headerSize;
                                                fileBlockSize = fileChannel.read(ByteBuffer.wrap(keyBuffer.array(), 0,
                                                        objectHeader.keyLength), position);

                                                if (objectHeader.keyLength != fileBlockSize) {
                                                    Log.w("ChocolateCache", "read cache key err");
                                                } else {
                                                    dataLength += objectHeader.keyLength;
                                                    ObjectHeader.readKey(keyBuffer, objectHeader.keyLength, objectHeader);

                                                    // An equal hash with a different key is treated as a
                                                    // miss.
                                                    if (!key.equals(objectHeader.key)) {
                                                        Log.w("ChocolateCache", "hash Conflict");
                                                    } else {
                                                        // Value and description are read into freshly
                                                        // allocated arrays handed to the caller, at offsets
                                                        // following the header and key in the record.
                                                        ByteBuffer dataBuffer = ByteBuffer
                                                                .allocate(objectHeader.valueLength);
                                                        position += dataLength;
                                                        fileBlockSize = fileChannel.read(dataBuffer, position);
                                                        if (fileBlockSize != objectHeader.valueLength) {
                                                            Log.w("ChocolateCache", "read data failed");
                                                        } else {
                                                            ByteBuffer descriptionBuffer = ByteBuffer
                                                                    .allocate(objectHeader.descriptionLength);
                                                            dataLength = objectHeader.valueLength;
                                                            position += dataLength;
                                                            fileBlockSize = fileChannel.read(descriptionBuffer, position);

                                                            if (fileBlockSize != objectHeader.descriptionLength) {
                                                                Log.w("ChocolateCache", "read description failed");
                                                            } else {
                                                                ret = new CacheValue();
                                                                ret.value = dataBuffer.array();
                                                                ret.description = descriptionBuffer.array();

                                                                // An in-memory count of 0 is seeded from the count
                                                                // stored in the object header, so hits survive
                                                                // reopening the file.
                                                                if (cacheObject.hitCount == 0) {
                                                                    cacheObject.hitCount = objectHeader.hitCount;
                                                                }

                                                                // Saturates at 127.
                                                                ret.useCount = cacheObject.bumpUseCount();

                                                                // persist the hit count in the object header
                                                                if (!relocateDisabled) {
                                                                    // The count is written back only when it reaches 3,
                                                                    // 6, and so on up to 30, the points where the
                                                                    // relocation level in shouldRelocate changes.
                                                                    if (cacheObject.hitCount % relocateDivisor == 0
                                                                            && cacheObject.hitCount <= maxRelocateLevel
                                                                                    * relocateDivisor) {
                                                                        objectHeader.hitCount = cacheObject.hitCount;
                                                                        keyBuffer.position(999);
                                                                        ObjectHeader.writeHeader(keyBuffer,
                                                                                objectHeader);
                                                                        keyBuffer.position(999);

                                                                        // Rewrites only the 25 header bytes at the record's
                                                                        // first block.
                                                                        fileChannel.write(keyBuffer,
                                                                                cacheObject.position * BLOCK_SIZE);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } catch (IOException e) {
                                        // An I/O error makes the call return null even if parts
                                        // were read.
                                        readFailed = true;
                                        Log.e("ChocolateCache", "read cache failed: " + e.getMessage());
                                    } finally {
                                        bufferPool.release(keyBuffer);
                                    }
                                }
                            }
                        }
                    }
                }

                relocate = false;
                // Relocation is decided while the read lock is held but carried out after it is
                // released, because a thread holding the read lock of a ReentrantReadWriteLock
                // blocks forever when it asks for the write lock, and writeObject takes it.
                if (cacheObject != null && shouldRelocate(cacheObject) && ret != null) {
                    relocate = true;
                } else if (statsListener != null) {
                	if (ret != null) {
                        time = (System.nanoTime() - time) / 1000000;
                        statsListener.recordReadTime(time);
                        statsListener.recordRead(true);
                	} else {
                		statsListener.recordRead(false);
                	}
                }
            } finally {
                lock.readLock().unlock();
            }

            // The record is written again at the write cursor as a new copy. The relocate flag
            // keeps writeObject from recording it as a write, and the read time recorded
            // afterwards includes the rewrite.
            if (relocate) {
                writeObject(key, category, ret.value, ret.description, true);
                try {
                    lock.readLock().lock();
                    if (statsListener != null && ret != null) {
                        time = (System.nanoTime() - time) / 1000000;
                        statsListener.recordReadTime(time);
                        statsListener.recordRead(true);
                    }
                } finally {
                    lock.readLock().unlock();
                }
            }
        }
        return readFailed ? null : ret;
    }

    /**
     * Counts the blocks that will be written before the ring reaches this object: for the current
     * cycle, the rest of this lap plus its position; for the previous cycle, the distance from the
     * cursor to its position. Objects beyond relocateWindow stay where they are. Otherwise the
     * threshold is min(hitCount / 3, 10) * 50 average object sizes. For example, hitCount 6 and an
     * average of 2000 bytes give 2 * 50 * 2000 = 200,000; at 1000 blocks away, 128,000 < 200,000,
     * so the object is relocated.
     */
    protected boolean shouldRelocate(CacheObject cacheObject) {
        boolean shouldRelocate = true;

        if (relocateDisabled) {
            shouldRelocate = false;
        } else {
            int writeNum;

            if (cacheObject.cycle == cacheHeader.cycle) {
                writeNum = cacheHeader.blockCount - cacheHeader.nextBlock + cacheObject.position;
            } else {
                writeNum = cacheObject.position - cacheHeader.nextBlock;
            }

            if (writeNum > relocateWindow) {
                shouldRelocate = false;
            } else {
                int relocateLevel = cacheObject.hitCount / relocateDivisor;
                
                if (relocateLevel > maxRelocateLevel) {
                	relocateLevel = maxRelocateLevel;
                }
                relocateLevel *= relocateUnit;
                // Scales the level by the average stored object size in bytes.
                relocateLevel = (int) (relocateLevel * ((float) totalObjectSize / objectCount));

                shouldRelocate = (writeNum * BLOCK_SIZE < relocateLevel);
            }
        }

        return shouldRelocate;
    }

    /**
     * remove an entry corresponding to the key from this cache
     * 
     * @param key the key of the entry want to remove
     * @param category The category of the entry want to remove
     * @return <code>true</code> if succeed, otherwise <code>false</code>
     */
    public boolean remove(String key, int category) {
        boolean ret = false;

        if (key != null) {
            try {
                lock.writeLock().lock();
                if (!closed) {
                    recoverIfDeleted();

                    long time = System.nanoTime();
                    int hashcode = key.hashCode();
                    SparseArray<CacheObject> categoryMap = objectMap.get(hashcode);

                    // A key or category that is not present counts as removed successfully.
                    if (categoryMap == null) {
                        ret = true;
                    } else {
                        CacheObject cacheObject = categoryMap.get(category);
                        if (cacheObject == null) {
                            ret = true;
                        } else {
                            // Removal writes a tombstone. The entry's size becomes 0 and a new
                            // index entry in the current cycle is staged, so replaying the index
                            // also ends on a zero-size entry, which isExpired treats as absent.
                            // The record's blocks are left untouched.
                            cacheObject.dataSize = 0;
                            cacheObject.cycle = cacheHeader.cycle;

                            ret = commitObject(cacheObject);

                            if (ret && statsListener != null) {
                                time = (System.nanoTime() - time) / 1000000;
                                // dataSize is already 0 at this point, so the recorded size is 0.
                                statsListener.recordWrite(time, cacheObject.dataSize);
                            }
                        }
                    }
                }
            } finally {
                lock.writeLock().unlock();
            }
        }

        return ret;
    }

    /**
     * remove an entry corresponding to the key and category 0 from this cache
     * 
     * @param key the key of the entry want to remove
     * @return <code>true</code> if succeed, otherwise false
     */
    public boolean remove(String key) {
        return remove(key, 0);
    }

    /**
     * return <code>true</code> if this cache contain a entry for the specified key and category
     * 
     * @param key the key want to detect
     * @param category The category of the entry want to detect
     * @return <code>true</code> if this cache contain a entry for the specified key, otherwise <code>false</code>
     */
    public boolean contains(String key, int category) {
        // Checks presence in the map only, without the expiry test, so an expired or tombstoned
        // entry still counts until a get drops it. The key must be non-null because its hashCode
        // is taken directly.
        boolean contains = false;

        try {
            lock.readLock().lock();
            if (!closed) {
                synchronized (objectMap) {
                    int hashcode = key.hashCode();
                    SparseArray<CacheObject> categoryMap = objectMap.get(hashcode);

                    if (categoryMap != null) {
                        int size = categoryMap.size();

                        if (size == 0) {
                            objectMap.remove(hashcode);
                        } else {
                            CacheObject cacheObject = categoryMap.get(category);
                            if (cacheObject != null) {
                                contains = true;
                            }
                        }
                    }
                }
            }
        } finally {
            lock.readLock().unlock();
        }

        return contains;
    }

    /**
     * An entry is live while its blocks still hold its record. In the current cycle it must lie
     * before the write cursor. In the previous cycle it must lie at or after the cursor, not yet
     * overwritten, or inside the current reserved index area, which stays unwritten until the next
     * flush. Zero-size entries and anything older are expired. With cursor 500 and data start 489,
     * a previous-cycle entry at 495 is live, one at 450 is expired, and a current-cycle entry at
     * 300 is live.
     */
    private boolean isExpired(CacheObject cacheObject) {
        boolean expired = true;
        if (cacheObject == null || cacheObject.dataSize == 0) {
            expired = true;
        } else if (cacheObject.cycle == cacheHeader.cycle && cacheObject.position < cacheHeader.nextBlock) {
            expired = false;
        } else if (cacheObject.cycle + 1 == cacheHeader.cycle) {
            if (cacheObject.position >= cacheHeader.nextBlock
                    || (cacheObject.position >= cacheHeader.dataStartBlock && cacheObject.position < cacheHeader.dataStartBlock + 11)) {
                expired = false;
            }
        }

        return expired;
    }

    /**
     * Runs on wrap-around, before the cycle number increases. Expired categories are collected
     * first and removed after each inner loop, and empty hash buckets after the outer loop, so the
     * valueAt indices stay valid during iteration.
     */
    private void removeStaleEntries() {
        int hashcodeMapSize = objectMap.size();
        List<Integer> removehashcodes = new ArrayList<Integer>(1024);
        List<Integer> removeCategory = new ArrayList<Integer>(5);

        for (int hi = 1; hi <= hashcodeMapSize; hi++) {
            SparseArray<CacheObject> categoryMap = objectMap.valueAt(hashcodeMapSize - hi);
            int hashcode = objectMap.keyAt(hashcodeMapSize - hi);

            int categoryMapSize = categoryMap.size();

            for (int ci = 1; ci <= categoryMapSize; ci++) {
                CacheObject cacheObject = categoryMap.valueAt(categoryMapSize - ci);

                if (isExpired(cacheObject)) {
                    removeCategory.add(cacheObject.category);
                }
            }

            for (Integer category : removeCategory) {
                categoryMap.remove(category);
            }

            removeCategory.clear();

            if (categoryMap.size() == 0) {
                removehashcodes.add(hashcode);
            }
        }

        for (Integer hashcode : removehashcodes) {
            objectMap.remove(hashcode);
        }
    }

    /**
     * Writes the staged index to the reserved area at dataStartBlock and opens the next area at
     * the cursor; then, if the cursor has reached the end or loop is set, it wraps around. Returns
     * false only when the index write fails, which leaves the entries staged.
     */
    private boolean flushIndex(boolean loop) {
        boolean success = true;
        int writedSize = blockBuffer.position();

        // 44 bytes are the header slot plus one entry; with no entry staged the write is skipped.
        if (writedSize >= 22 * 2) {
            blockBuffer.position(0);
            IndexHeader indexHeader = new IndexHeader();
            indexHeader.nextBlock = cacheHeader.nextBlock;
            // The entry count is the number of slots used minus the header slot: position 88 gives
            // 88 / 22 - 1 = 3.
            indexHeader.objectCount = (byte)(writedSize / 22 - 1);
            indexHeader.cycle = cacheHeader.cycle;
            indexHeader.prevIndexBlock = cacheHeader.prevIndexBlock;
            IndexHeader.writeIndex(blockBuffer, indexHeader);

            try {
                fileChannel.write(ByteBuffer.wrap(blockBuffer.array(), 0, writedSize), cacheHeader.dataStartBlock
                        * BLOCK_SIZE);
                // The next area starts at the old cursor and takes 11 blocks, so data resumes 11
                // blocks later; the area just written becomes the back link of the next one.
                cacheHeader.prevIndexBlock = cacheHeader.dataStartBlock;
                cacheHeader.dataStartBlock = cacheHeader.nextBlock;
                cacheHeader.nextBlock += 12 - 1;
                // Slot 0 stays reserved for the next header.
                blockBuffer.position(22);
            } catch (IOException e) {
                Log.e("ChocolateCache", "write file info failed: " + e.getMessage());
                // Restores the staging position so the entries can be written by a later flush.
                blockBuffer.position(writedSize);
                return false;
            }
        }

        if (cacheHeader.nextBlock >= cacheHeader.blockCount || loop) {
            // wrap around and start a new cycle at the beginning of the file
            removeStaleEntries();

            // The new first index carries prevIndexBlock, the last area of the ending cycle;
            // loadIndex follows that back link to bound its scan of older data.
            ByteBuffer headerBuf = bufferPool.acquire();
            cacheHeader.dataStartBlock = 1;
            cacheHeader.nextBlock = 12;
            cacheHeader.cycle++;

            CacheHeader.writeHeader(headerBuf, cacheHeader);

            headerBuf.position(BLOCK_SIZE);
            IndexHeader indexHeader = new IndexHeader();
            indexHeader.nextBlock = 1;
            indexHeader.objectCount = 0;
            indexHeader.cycle = cacheHeader.cycle;
            indexHeader.prevIndexBlock = cacheHeader.prevIndexBlock;
            IndexHeader.writeIndex(headerBuf, indexHeader);

            try {
                // Rewrites the file header with the new cycle, plus the empty first index at
                // offset 128, in one write from offset 0.
                fileChannel.write(ByteBuffer.wrap(headerBuf.array(), 0, headerBuf.position()), 0);
            } catch (IOException e) {
                Log.e("ChocolateCache", "write file info failed: " + e.getMessage());
            }

            bufferPool.release(headerBuf);
            success = true;
        }

        return success;
    }

    /**
     * Appends one 22-byte entry to the staging buffer. After the write, a buffer with no room for
     * another entry is flushed, which happens when the 63rd entry brings the position to 1408. If
     * the flush fails, the entry is taken back out and false is returned; otherwise it is
     * registered with init true, replacing any older entry for the same key and category.
     */
    private boolean commitObject(CacheObject cacheObject) {
        boolean success = false;
        int objectSize;

        int pos = blockBuffer.position();
        CacheObject.writeObject(blockBuffer, cacheObject);
        objectSize = CacheObject.SIZE;

        if (blockBuffer.position() + objectSize > blockBuffer.capacity() && !flushIndex(false)) {
            blockBuffer.position(pos);
        } else {
            registerObject(cacheObject, true, null);
            success = true;
        }

        return success;
    }

    /**
     * Stores one record: it checks the sizes, wraps the ring if the record would run past the end
     * or free disk space is short, writes header, key, value and description at the cursor in one
     * gathering write, advances the cursor by the record's block count and stages an index entry.
     * relocate suppresses write statistics for copies made by get.
     */
    private boolean writeObject(String key, int category, byte[] value, byte[] description, boolean relocate) {
        boolean success = false;

        // An empty key, or a null or empty value, returns false without taking the lock.
        if (!TextUtils.isEmpty(key) && value != null && value.length != 0) {
            short descriptionSize = 0;

            if (description != null) {
                descriptionSize = (short)description.length;
            }

            ObjectHeader objectHeader = new ObjectHeader((byte)0, value.length, descriptionSize, key, category);

            // Limits are checked before locking: a key of up to 1024 bytes, and value plus
            // description of up to 5,242,880 bytes.
            if (objectHeader.keyLength > MAX_KEY_BYTES || value.length + descriptionSize > MAX_DATA_BYTES
                    || value.length == 0 || (description != null && description.length > Short.MAX_VALUE)) {
                Log.w("ChocolateCache", "key need less than " + MAX_KEY_BYTES + "byte; value need less than "
                        + MAX_DATA_BYTES + " byte;");
                Log.w("ChocolateCache", "key is " + key + "value length is " + value.length);
            } else {
                try {
                    lock.writeLock().lock();
                    if (!closed) {
                        recoverIfDeleted();

                        long time = System.nanoTime();

                        // Example: a 3-byte key, a 200-byte value and a 20-byte description give
                        // 25 + 3 + 200 + 20 = 248 bytes, which is 2 blocks.
                        int recordTotalSize = 25 + objectHeader.keyLength + objectHeader.valueLength + descriptionSize;
                        int needBlock = (recordTotalSize + BLOCK_SIZE - 1) / BLOCK_SIZE;

                        // A file that is gone even after recoverIfDeleted makes the write fail.
                        if (!file.exists()) {
                            return false;
                        }

                        // Free space on the file's filesystem; before API 18 it is computed from
                        // block counts, with a long cast so the product does not overflow int.
                        android.os.StatFs statfs = new StatFs(file.getAbsolutePath());
                        long availblocks;

                        if (Build.VERSION.SDK_INT >= 18) {
                            availblocks = statfs.getAvailableBytes();
                        } else {
                            availblocks = (long)statfs.getAvailableBlocks() * statfs.getBlockSize();
                        }

                        // Either condition forces a wrap, so writing restarts at block 12; only a
                        // failed index flush makes the write fail here.
                        if ((cacheHeader.nextBlock + needBlock > cacheHeader.blockCount || availblocks < needBlock * BLOCK_SIZE)
                                && !flushIndex(true)) {
                            success = false;
                        } else {
                            // Stamping the current cycle lets isExpired and the load scan tell
                            // this record apart from older ones.
                            objectHeader.cycle = cacheHeader.cycle;
                            // The entry's position is the cursor before it advances.
                            CacheObject cacheObject = ObjectHeader.toObject(objectHeader, cacheHeader.nextBlock);
                            ByteBuffer keyBytesBuffer = bufferPool.acquire();

                            try {
                                headerBuffer.position(0);
                                ObjectHeader.writeHeader(headerBuffer, objectHeader);
                                headerBuffer.position(0);

                                // The key bytes go into a pooled buffer limited to keyLength; its
                                // 1024-byte capacity matches MAX_KEY_BYTES.
                                ByteBuffer tmp = ByteBuffer.wrap(keyBytesBuffer.array(), 0, objectHeader.keyLength);

                                ObjectHeader.writeKey(tmp, objectHeader);
                                tmp.position(0);

                                // write header, key, value and description in one gathering write
                                ByteBuffer[] data;

                                if (description != null) {
                                    data = new ByteBuffer[4];
                                    data[0] = headerBuffer;
                                    data[1] = tmp;
                                    data[2] = ByteBuffer.wrap(value);
                                    data[3] = ByteBuffer.wrap(description);
                                } else {
                                    data = new ByteBuffer[3];
                                    data[0] = headerBuffer;
                                    data[1] = tmp;
                                    data[2] = ByteBuffer.wrap(value);
                                }

                                // The channel position is set explicitly because the gathering
                                // write takes no offset; the header buffer was reset to position
                                // 0, so all 25 of its bytes are written.
                                fileChannel.position(cacheHeader.nextBlock * BLOCK_SIZE);
                                fileChannel.write(data);
                                // For example, cursor 500 and a 2-block record leave the cursor at
                                // 502.
                                cacheHeader.nextBlock += needBlock;

                                success = commitObject(cacheObject);
                                if (success) {
                                    if (statsListener != null && !relocate) {
                                        time = (System.nanoTime() - time) / 1000000;
                                        statsListener.recordWrite(time, cacheObject.dataSize);
                                    }
                                } else {
                                    // If the index entry could not be staged, the cursor moves
                                    // back so the next record reuses these blocks.
                                    cacheHeader.nextBlock -= needBlock;
                                }
                            } catch (Exception e) {
                                success = false;
                                Log.e("ChocolateCache", "write data failed: " + e.getMessage());
                            } finally {
                                bufferPool.release(keyBytesBuffer);
                            }
                        }
                    }
                } finally {
                    lock.writeLock().unlock();
                }
            }
        }

        return success;
    }

    /**
     * cache an entry for the specified key and category 0, overwriting any existing entry
     * 
     * @param key key with which the specified value is to be associated
     * @param value the value to be cached corresponding to the key
     * @param description description associated with the value
     * @return <code>true</code> if succeed, otherwise <code>false</code>
     */
    public boolean write(String key, byte[] value, byte[] description) {
        return writeObject(key, 0, value, description, false);
    }

    /**
     * clear all entries from this cache
     * 
     * @return <code>true</code> if succeed, otherwise <code>false</code>
     */
    public boolean clear() {
        boolean success = false;
        try {
            lock.writeLock().lock();

            if (!closed) {
                recoverIfDeleted();

                try {
                    // Keeps only the 128-byte header block.
                    fileChannel.truncate(BLOCK_SIZE);
                } catch (IOException e) {
                    success = false;
                    Log.e("ChocolateCache", "clear data failed: " + e.getMessage());
                    return success;
                }

                // Resets the in-memory state to the starting layout: staging after the header
                // slot, index area at block 1, data from block 12. The cycle number is kept.
                blockBuffer.position(22);
                objectMap.clear();
                cacheHeader.nextBlock = 12;
                cacheHeader.dataStartBlock = 1;
                cacheHeader.prevIndexBlock = 0;
                success = true;
            }
        } finally {
            lock.writeLock().unlock();
        }
        return success;
    }

    /**
     * used to get the size of this cache
     * 
     * @return the size of this cache
     */
    public long getCacheSize() {
        // Returns the file length in bytes, which can be less than the configured capacity, or 0
        // if the size cannot be read.
        long size = 0;

        try {
            size = fileChannel.size();
        } catch (IOException e) {

        }
        return size;
    }

    /**
     * File header stored in block 0. Only magic, blockCount, cycle and blockSize are serialized,
     * 13 bytes in that order; dataStartBlock, prevIndexBlock and nextBlock are cursor state that
     * loadIndex rebuilds.
     */
    static class CacheHeader {
        private int magic = 0x19820626;
        private int dataStartBlock;
        private int prevIndexBlock;
        private int nextBlock;
        private int blockCount;
        private byte cycle;
        private int blockSize;

        public static void writeHeader(ByteBuffer bufferOut, CacheHeader cossCacheInfo) {
            if (cossCacheInfo != null && bufferOut != null) {
                bufferOut.putInt(cossCacheInfo.magic);
                bufferOut.putInt(cossCacheInfo.blockCount);
                bufferOut.put(cossCacheInfo.cycle);
                bufferOut.putInt(cossCacheInfo.blockSize);
            }
        }

        public static CacheHeader readHeader(ByteBuffer bufferIn) {
            CacheHeader cossCacheInfo = null;

            if (bufferIn != null) {
                cossCacheInfo = new CacheHeader();
                cossCacheInfo.magic = bufferIn.getInt();
                cossCacheInfo.blockCount = bufferIn.getInt();
                cossCacheInfo.cycle = bufferIn.get();
                cossCacheInfo.blockSize = bufferIn.getInt();
            }
            return cossCacheInfo;
        }

        /**
         * The cursor fields are copied as well; readHeader leaves them at 0, and loadIndex
         * overwrites them afterwards.
         */
        public static void copyHeader(CacheHeader src, CacheHeader dst) {
            dst.dataStartBlock = src.dataStartBlock;
            dst.blockCount = src.blockCount;
            dst.nextBlock = src.nextBlock;
            dst.cycle = src.cycle;
            dst.blockSize = src.blockSize;
        }
    }

    /**
     * 22-byte header in slot 0 of each index area: flags, cycle, entry count, back link to the
     * previous area, forward link to the next area and 8 reserved bytes. Its size equals one
     * entry, so an area is 64 equal slots.
     */
    static class IndexHeader {
        public int flags = 0x19861103;
        public byte cycle;
        public byte objectCount;
        public int prevIndexBlock;
        public int nextBlock;
        public long reserved = 0;

        public static void writeIndex(ByteBuffer bufferOut, IndexHeader cossObjectIndex) {
            if (cossObjectIndex != null && bufferOut != null) {
                bufferOut.putInt(cossObjectIndex.flags);
                bufferOut.put(cossObjectIndex.cycle);
                bufferOut.put(cossObjectIndex.objectCount);
                bufferOut.putInt(cossObjectIndex.prevIndexBlock);
                bufferOut.putInt(cossObjectIndex.nextBlock);
                bufferOut.putLong(cossObjectIndex.reserved);
            }
        }

        /**
         * Returns null when the flags word differs, which is how blocks that hold no index are
         * recognized; the buffer position has still moved 4 bytes.
         */
        public static IndexHeader readIndex(ByteBuffer bufferIn) {
            IndexHeader cossObjIndex = new IndexHeader();

            cossObjIndex.flags = bufferIn.getInt();

            if (cossObjIndex.flags != 0x19861103) {
                cossObjIndex = null;
            } else {
                cossObjIndex.cycle = bufferIn.get();
                cossObjIndex.objectCount = bufferIn.get();
                cossObjIndex.prevIndexBlock = bufferIn.getInt();
                cossObjIndex.nextBlock = bufferIn.getInt();
                cossObjIndex.reserved = bufferIn.getLong();
            }

            return cossObjIndex;
        }
    }

    /**
     * One 22-byte index entry: block position, cycle, one byte, key hash, data size, category and
     * reserved.
     */
    static class CacheObject {
        static final int SIZE = 22;
        public int keyHash;
        public int position;
        public int dataSize;
        public byte cycle;
        public byte hitCount;
        public int reserved = 0;
        public int category;

        /**
         * Increments up to 127 and returns the new count.
         */
        public byte bumpUseCount() {
            if (hitCount < Byte.MAX_VALUE) {
                hitCount += 1;
            }

            return hitCount;
        }

        public static void writeObject(ByteBuffer bufferOut, CacheObject cossObject) {
            if (cossObject != null && bufferOut != null) {
                bufferOut.putInt(cossObject.position);
                bufferOut.put(cossObject.cycle);
                // A zero byte is stored where readObject reads hitCount, so counts loaded from the
                // index are always 0; the persisted count lives in the object header.
                bufferOut.put((byte)0);
                bufferOut.putInt(cossObject.keyHash);
                bufferOut.putInt(cossObject.dataSize);
                bufferOut.putInt(cossObject.category);
                bufferOut.putInt(cossObject.reserved);
            }
        }

        public static CacheObject readObject(ByteBuffer bufferIn) {
            CacheObject cossObj = null;

            if (bufferIn != null) {
                cossObj = new CacheObject();
                cossObj.position = bufferIn.getInt();
                cossObj.cycle = bufferIn.get();
                cossObj.hitCount = bufferIn.get();
                cossObj.keyHash = bufferIn.getInt();
                cossObj.dataSize = bufferIn.getInt();
                cossObj.category = bufferIn.getInt();
                cossObj.reserved = bufferIn.getInt();
            }

            return cossObj;
        }
    }

    /**
     * 25-byte header at the start of each record, followed by key bytes, value and description.
     * writeHeader does not serialize the key string; writeKey and readKey handle it separately.
     */
    static class ObjectHeader {
        public int flags = 0x20120718;
        public byte cycle;
        public int valueLength;
        public int category;
        public short keyLength;
        public short descriptionLength;
        public byte hitCount;
        public byte pad1;
        public short pad2;
        public int pad3;
        public String key;

        public ObjectHeader(byte cycle, int valueLength, short descriptionLength, String key, int category) {
            this.key = key;
            if (this.key != null) {
                // The key length is the byte count in the platform default encoding, the same
                // encoding writeKey, readKey and getKeyBytes use.
                this.keyLength = (short)(key.getBytes().length);
            }
            this.cycle = cycle;
            this.valueLength = valueLength;
            this.descriptionLength = descriptionLength;
            this.category = category;
        }

        /**
         * The key must be set; its String hash becomes the map key, and dataSize is value plus
         * description length.
         */
        public static CacheObject toObject(ObjectHeader cossObjectHeader, int pos) {
            CacheObject cossObject = null;

            if (cossObjectHeader != null) {
                cossObject = new CacheObject();
                cossObject.dataSize = cossObjectHeader.valueLength + cossObjectHeader.descriptionLength;
                cossObject.cycle = cossObjectHeader.cycle;
                cossObject.keyHash = cossObjectHeader.key.hashCode();
                cossObject.hitCount = cossObjectHeader.hitCount;
                cossObject.position = pos;
                cossObject.category = cossObjectHeader.category;
            }
            return cossObject;
        }

        public static void writeHeader(ByteBuffer bufferOut, ObjectHeader cossObjectHeader) {
            if (cossObjectHeader != null && bufferOut != null) {
                bufferOut.putInt(cossObjectHeader.flags);
                bufferOut.put(cossObjectHeader.cycle);
                bufferOut.putInt(cossObjectHeader.valueLength);
                bufferOut.putShort(cossObjectHeader.descriptionLength);
                bufferOut.putInt(cossObjectHeader.category);
                bufferOut.putShort(cossObjectHeader.keyLength);
                bufferOut.put(cossObjectHeader.hitCount);
                bufferOut.put(cossObjectHeader.pad1);
                bufferOut.putShort(cossObjectHeader.pad2);
                bufferOut.putInt(cossObjectHeader.pad3);
            }
        }

        public static void writeKey(ByteBuffer bufferOut, ObjectHeader cossObjectHeader) {
            if (cossObjectHeader != null && bufferOut != null) {
                bufferOut.put(cossObjectHeader.key.getBytes());
            }
        }

        public static ObjectHeader readHeader(ByteBuffer bufferIn) {
            ObjectHeader cossObjHeader = null;

            if (bufferIn != null && bufferIn.getInt() == 0x20120718) {
                // Java evaluates arguments left to right, so the reads follow the written order:
                // cycle, value length, description length, category.
                cossObjHeader = new ObjectHeader(bufferIn.get(), bufferIn.getInt(), bufferIn.getShort(), null, bufferIn.getInt());
                cossObjHeader.keyLength = bufferIn.getShort();
                cossObjHeader.hitCount = bufferIn.get();
                cossObjHeader.pad1 = bufferIn.get();
                cossObjHeader.pad2 = bufferIn.getShort();
                cossObjHeader.pad3 = bufferIn.getInt();
            }

            return cossObjHeader;
        }

        /**
         * Decodes from index 0 of the backing array, whatever the buffer's position.
         */
        public static void readKey(ByteBuffer b, int length, ObjectHeader cossObjectHeader) {
            if (cossObjectHeader != null) {
                cossObjectHeader.key = new String(b.array(), 0, length);
            }
        }

        public static byte[] getKeyBytes(String key) {
            return key.getBytes();
        }
    }

    /**
     * The <code>CacheValue</code> class for representing the value and description.
     */
    public class CacheValue {
        public byte[] value;
        public byte[] description;
        /**
         * The hit count of the entry after this read.
         */
        public byte useCount;
    }

    /**
     * Recycles 1024-byte heap buffers. At most 5 idle buffers are kept and extra ones are dropped
     * on release; acquire takes the most recently released one and resets its position.
     */
    static class BufferPool {
        private final int maxPoolSize = 5;
        private List<ByteBuffer> pool = new ArrayList<ByteBuffer>();

        public ByteBuffer acquire() {
            ByteBuffer ret;

            synchronized (pool) {
                int freeSize = pool.size();

                if (freeSize > 0) {
                    ret = pool.get(freeSize - 1);
                    pool.remove(freeSize - 1);
                    ret.position(0);
                } else {
                    ret = ByteBuffer.allocate(1024);
                }
            }
            return ret;
        }

        public void release(ByteBuffer buffer) {
            if (buffer != null) {
                synchronized (pool) {
                    if (pool.size() < maxPoolSize) {
                        pool.add(buffer);
                    }
                }
            }
        }

        public void clear() {
            synchronized (pool) {
                pool.clear();
            }
        }
    }

    /**
     * Watches the parent directory for deletions. On DELETE it looks up the registry by the
     * absolute path of the deleted entry, so it reaches only caches whose open name was that
     * absolute path string, and closes their handles.
     */
    class DirectoryWatcher extends FileObserver {
        private String directory;

        public DirectoryWatcher(String directory, String fileName) {
            super(directory, FileObserver.DELETE);
            this.directory = directory;
        }

        @Override
        public void onEvent(int event, String path) {
            // Keeps the low 12 event bits and drops flag bits above them, so the comparison with
            // DELETE matches.
            final int FILE_EVENT_MASK = 0x00000FFF;
            final int EVENT_ID = event & FILE_EVENT_MASK;
            switch (EVENT_ID) {
                case FileObserver.DELETE:
            	    ChocolateCache chocolate = ChocolateCache.instances.get(new File(directory, path).getAbsolutePath());
            		if (chocolate != null) {
            			chocolate.closeHandlesOnDelete();
            		}
            }
        }
    }
}
