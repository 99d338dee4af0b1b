package com.selrovel.protocol.core;

import com.selrovel.protocol.attribute.Attributes;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The send queue of a connection kind, plus the two marker messages that a poll may answer:
 * {@link #EMPTY} and {@link #NOOP} (nothing to write). While the queue is unauthed, poll skips
 * messages whose path needs auth and hands out only those in the no-auth list.
 */
public class MessageQueue {
    public static final Message EMPTY = new Response(0, new MessageID("empty", 0));
    public static final Message NOOP = new Response(0, new MessageID("noop", 0));

    private final LinkedList<Message> queue = new LinkedList<Message>();
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition notEmpty = lock.newCondition();
    private Set<String> noAuthUris = Collections.emptySet();
    private String vhost;
    private volatile boolean authed;

    public void setNoAuthUris(Set<String> uris) {
        this.noAuthUris = uris == null ? Collections.<String>emptySet() : new HashSet<String>(uris);
    }

    public void setVhost(String vhost) {
        this.vhost = vhost;
    }

    public String getVhost() {
        return vhost;
    }

    public void markAuthed() {
        authed = true;
        signal();
    }

    public void markUnauthed() {
        authed = false;
    }

    /**
     * Requests need auth unless they are marked NO_AUTH or their path is in the no-auth list;
     * responses never do.
     */
    public boolean needAuth(Message message) {
        if (!(message instanceof Request) || message.booleanAttr(Attributes.NO_AUTH)) {
            return false;
        }
        String url = ((Request) message).url();
        return url != null && !noAuthUris.contains(url);
    }

    public void put(Message message) {
        lock.lock();
        try {
            queue.add(message);
            notEmpty.signalAll();
        } finally {
            lock.unlock();
        }
    }

    public boolean remove(Message message) {
        lock.lock();
        try {
            return queue.remove(message);
        } finally {
            lock.unlock();
        }
    }

    public boolean isEmpty() {
        lock.lock();
        try {
            return queue.isEmpty();
        } finally {
            lock.unlock();
        }
    }

    public void clear() {
        lock.lock();
        try {
            queue.clear();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Wakes the threads that wait in poll.
     */
    public void signal() {
        lock.lock();
        try {
            notEmpty.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * The next message that may be sent now; waits up to timeout ms (a negative timeout waits
     * until a signal, 0 does not wait). Null when there is none.
     */
    public Message poll(long timeout) throws InterruptedException {
        lock.lock();
        try {
            Message message = take();
            if (message == null && timeout != 0) {
                if (timeout < 0) {
                    notEmpty.await();
                } else {
                    notEmpty.await(timeout, TimeUnit.MILLISECONDS);
                }
                message = take();
            }
            return message;
        } finally {
            lock.unlock();
        }
    }

    private Message take() {
        Iterator<Message> it = queue.iterator();
        while (it.hasNext()) {
            Message message = it.next();
            if (authed || !needAuth(message)) {
                it.remove();
                return message;
            }
        }
        return null;
    }
}
