/*
 * Schedules network requests so that only one request per URL runs at a time, and later requests
 * for the same URL wait and then reuse its response. Public calls post their work to a prepare
 * thread group limited to one concurrent task, and only those tasks touch the maps and lists. The
 * normal order is addRequest, which registers groups and launches or queues the request, then
 * notifyFinished, which fans the response out to waiters, then finishRequest, which unregisters
 * the request and promotes the next waiter. Named groups can be paused (activate) and resumed
 * (deactivate) as a unit, and requests with no group are tracked under "default_request_group".
 */
package com.alibaba.wukong.im;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.utils.CPUUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RequestScheduler implements IScheduler {

    /**
     * Concurrency cap for the run group used by ordinary requests.
     */
    private int runConcurrency = 4;
    /**
     * Huge downloads share one concurrent slot in their own group, so they don't hold run-group
     * slots.
     */
    private int downloadConcurrency = 1;
    /**
     * Response delivery gets 1 slot on devices with two or fewer cores and 2 otherwise.
     */
    private int deliverConcurrency = CPUUtil.getNumCores() <= 2 ?  1 : 2;

    /**
     * URL to the request currently launched for it; at most one entry per URL, and it is replaced
     * when a better candidate arrives.
     */
    private final Map<String, BaseRequest> runningRequests = new HashMap<String, BaseRequest>();
    /**
     * Group name to member requests; a request can appear in several lists, and removals drop only
     * the first matching entry.
     */
    private final Map<String, LinkedList<BaseRequest>> groupRequests = new HashMap<String, LinkedList<BaseRequest>>();
    /**
     * Names of groups whose members are paused; activateGroup adds a name here and deactivateGroup
     * removes it.
     */
    private final List<String> activeGroups = new LinkedList<String>();

    /**
     * URL to requests held back because another request for that URL is already running.
     */
    private final Map<String, LinkedList<BaseRequest>> waitingRequests = new HashMap<String, LinkedList<BaseRequest>>();

    public void addRequest(final BaseRequest request) {
        if (request != null) {
            // 为保证线程安全，必须通过getPrepareThread来分发事件
            com.alibaba.doraemon.threadpool.Thread prepareThread = getPrepareThread(Priority.LOW);
            prepareThread.start(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A request with no URL is dropped before it joins any group, so it is
                        // never launched or tracked.
                        if (TextUtils.isEmpty(request.getRequestUrl())) {
                            return;
                        }

                        addToGroups(request);

                        String url = request.getRequestUrl();
                        BaseRequest ready2Run = runningRequests.get(url);
                        // Launch when nothing runs for this URL, when the running one is canceled,
                        // or when it only reads cache and this one needs the network; otherwise
                        // this request waits and reuses the running one's response.
                        if ((ready2Run == null || (ready2Run.isReadCacheOnly() && !request.isReadCacheOnly())
                                || ready2Run.isCanceled())) {
                            // Huge downloads go to the single-slot download group so they don't
                            // crowd out ordinary requests.
                            if (request.isHugeDownload()) {
                                request.trigger(getDownloadThread(request.getPriority()));
                            } else {
                                request.trigger(getRunThread(request.getPriority()));
                            }
                            // The new request replaces any entry for the URL, so a cache-only or
                            // canceled predecessor is no longer the one waiters attach to.
                            runningRequests.put(request.getRequestUrl(), request);
                        } else {
                            LinkedList<BaseRequest> requests = waitingRequests.get(url);
                            if (requests == null) {
                                requests = new LinkedList<BaseRequest>();
                                waitingRequests.put(url, requests);
                            }

                            // Network requests go to the head and cache-only ones to the tail, so
                            // finishRequest promotes a network request first.
                            if (request.isReadCacheOnly()) {
                                requests.add(request);
                            } else {
                                requests.add(0, request);
                            }
                            // Marks the running request as having followers; finishRequest clears
                            // it once the waiting list empties.
                            ready2Run.setBound(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Hands the request the prepare thread its scheduling task was posted on.
            request.setPrepareThread(prepareThread);
        }
    }

    /**
     * Fetches at once at IMMEDIATE priority and bypasses the URL de-duplication and group
     * bookkeeping.
     */
    public void executeNow(BaseRequest request) {
        if (request != null) {
            if (request.isHugeDownload()) {
                request.fetch(getDownloadThread(Priority.IMMEDIATE));
            } else {
                request.fetch(getRunThread(Priority.IMMEDIATE));
            }
        }
    }

    public void addToGroup(final BaseRequest requestClient, final String group) {
        if (requestClient != null && !TextUtils.isEmpty(group)) {
            // Runs on the prepare thread because the group maps are only touched from that
            // serialized group.
            getPrepareThread(Priority.LOW).start(new Runnable() { // 将此任务切换到预处理线程
                @Override
                public void run() {
                    LinkedList<BaseRequest> requests = groupRequests.get(group);
                    if (requests == null) {
                        requests = new LinkedList<BaseRequest>();               
                        groupRequests.put(group, requests);
                    }
                    requests.add(requestClient);
                    // A request joining an active group starts paused; joining an inactive one
                    // resumes it.
                    if (activeGroups.contains(group)) {
                        requestClient.pauseInGroup(group);
                    } else {
                        requestClient.resumeRequest();
                    }
                    // Joining a named group takes the request out of the default group, so it is
                    // tracked in one of the two sets.
                    if (!"default_request_group".equals(group)) {
                        requests = groupRequests.get("default_request_group");
                        if (requests != null) {
                            requests.remove(requestClient);
                        }
                    }
                }
            });
        }
    }

    public void removeFromGroup(final BaseRequest requestClient, final String group) {
        if (requestClient != null && !TextUtils.isEmpty(group)) {
            getPrepareThread(Priority.LOW).start(new Runnable() {
                @Override
                public void run() {
                    List<BaseRequest> requests = groupRequests.get(group);
                    if (requests != null) {
                        requests.remove(requestClient);
                    }
                    List<String> groups = requestClient.getGroups();
                    // A request left with no groups falls back to the default group so it stays
                    // tracked.
                    if (groups == null || groups.isEmpty()) {
                        addToGroup(requestClient, "default_request_group");
                    }
                }
            });
        }
    }

    public void finishRequest(final BaseRequest request) {
        if (request != null) {
            // 必须做分发和读写容器的同步处理
            getPrepareThread(Priority.LOW).start(new Runnable() {
                @Override
                public void run() {
                    removeFromGroups(request);

                    String url = request.getRequestUrl();

                    BaseRequest ready2Run = runningRequests.get(url);
                    // Only the running request frees the URL slot; a waiter finishing just leaves
                    // the waiting list.
                    if (ready2Run == request) {
                        runningRequests.remove(url);

                        List<BaseRequest> requests = waitingRequests.get(url);
                        if (requests != null && requests.size() > 0) {
                            // The head is taken out of its groups before addRequest re-adds it, so
                            // it is not listed twice; with the URL now free it launches.
                            BaseRequest next = requests.remove(0);
                            removeFromGroups(next);
                            addRequest(next);
                        }

                    } else {
                        List<BaseRequest> requests = waitingRequests.get(url);
                        if (requests != null) {
                            requests.remove(request);
                            if (requests.size() == 0) {
                                // With no waiters left, the running request no longer has
                                // followers.
                                if (ready2Run != null) {
                                    ready2Run.setBound(false);
                                }
                            }
                        }
                    }
                }
            });

        }
    }
    
    public void notifyFinished(final BaseRequest request) {
        if (request != null) {
            getPrepareThread(Priority.LOW).start(new Runnable() {
                @Override
                public void run() {
                    String url = request.getRequestUrl();

                    // The finishing request delivers its own result first on the deliver group.
                    request.complete(getDeliverThread(Priority.LOW));

                    // The URL entry is removed whoever holds it, so a later request for the URL
                    // launches fresh.
                    BaseRequest requestLaunched = runningRequests.remove(url);

                    if (requestLaunched != null) {
                        if (requestLaunched != request) {
                            // A cache-only result is never passed to a request that needed the
                            // network; for example, if a cache-only request finishes while a
                            // network request holds the URL, the network request gets nothing
                            // here.
                            if (requestLaunched.isReadCacheOnly() || !request.isReadCacheOnly()) {
                                requestLaunched.deliverResponse(getDeliverThread(Priority.LOW), request.response);
                            }
                        } 
                    }
                    
                    // The whole waiting list is dropped, so a network waiter skipped by the check
                    // below gets no response from this call.
                    List<BaseRequest> requests = waitingRequests.remove(url);

                    if (requests != null) {
                        for (BaseRequest requestClient : requests) {
                            if (requestClient.isReadCacheOnly() || !request.isReadCacheOnly()) {
                                // 此处进行数据分发，保证request的线程安全
                                requestClient.deliverResponse(getDeliverThread(Priority.LOW), request.response);
                            }
                        }
                    }
                }
            });
        }
    }

    public void removeRequest(final BaseRequest requestClient) {
        if (requestClient != null) {
            getPrepareThread(Priority.LOW).start(new Runnable() {
                @Override
                public void run() {
                    removeFromGroups(requestClient);
                }
            });
        }
        
    }

    /**
     * Each call fetches a fresh thread artifact and sets its group, priority and group concurrency
     * before returning it.
     */
    private com.alibaba.doraemon.threadpool.Thread getDeliverThread(Priority priority) {
        com.alibaba.doraemon.threadpool.Thread t = (com.alibaba.doraemon.threadpool.Thread) Doraemon
                .getArtifact("THREAD");
        t.addThread2Group("request_deliver_group");
        t.setPriority(priority);
        t.setGroupConcurrents(deliverConcurrency);
        return t;
    }

    /**
     * A concurrency of 1 serializes every prepare task, which is what lets the maps be used
     * without locks.
     */
    private com.alibaba.doraemon.threadpool.Thread getPrepareThread(Priority priority) {
        com.alibaba.doraemon.threadpool.Thread t = (com.alibaba.doraemon.threadpool.Thread) Doraemon
                .getArtifact("THREAD");
        t.addThread2Group("request_prepare_group");
        t.setPriority(priority);
        t.setGroupConcurrents(1);
        return t;
    }

    private com.alibaba.doraemon.threadpool.Thread getRunThread(Priority priority) {
        com.alibaba.doraemon.threadpool.Thread t = (com.alibaba.doraemon.threadpool.Thread) Doraemon
                .getArtifact("THREAD");
        t.setPriority(priority);
        t.addThread2Group("request_run_group");
        t.setGroupConcurrents(runConcurrency);
        return t;
    }

    private com.alibaba.doraemon.threadpool.Thread getDownloadThread(Priority priority) {
        com.alibaba.doraemon.threadpool.Thread t = (com.alibaba.doraemon.threadpool.Thread) Doraemon
                .getArtifact("THREAD");
        t.setPriority(priority);
        t.addThread2Group("request_download_group");
        t.setGroupConcurrents(downloadConcurrency);
        return t;
    }

    public void activateGroup(final String groupName) {
        // The default group can never be paused, and an empty name is ignored.
        if ("default_request_group".equals(groupName) || TextUtils.isEmpty(groupName)) {
            return;
        }

        getPrepareThread(Priority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                LinkedList<BaseRequest> requests = groupRequests.get(groupName);
                // The name is stored once even if the group is activated repeatedly.
                if (!activeGroups.contains(groupName)) {
                    activeGroups.add(groupName);
                }
                if (requests != null) {
                    for (BaseRequest request : requests) {
                        request.pauseInGroup(groupName);
                    }
                } else {
                    // An empty list is registered so the group exists before any member arrives;
                    // addToGroups still checks activeGroups when a member joins.
                    requests = new LinkedList<BaseRequest>();
                    groupRequests.put(groupName, requests); 
                }
            }
        });
    }

    public void cancelGroup(final String groupName, final boolean immediate) {
        if (TextUtils.isEmpty(groupName)) {
            return;
        }
        getPrepareThread(Priority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                // Each member is told to leave the group, with immediate passed through, before
                // the group and its active mark are discarded.
                LinkedList<BaseRequest> requests = groupRequests.get(groupName);
                if (requests != null) {
                    for (BaseRequest request : requests) {
                        request.removeFromGroup(groupName, immediate);
                    }
                }
                groupRequests.remove(groupName);
                activeGroups.remove(groupName);
            }
        });
    }

    public void deactivateGroup(final String groupName) {
        if (TextUtils.isEmpty(groupName)) {
            return;
        }
        getPrepareThread(Priority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                // The active mark is cleared first, so requests joining afterwards are not paused.
                activeGroups.remove(groupName);
                LinkedList<BaseRequest> requests = groupRequests.get(groupName);
                if (requests != null && requests.size() > 0) {
                    for (BaseRequest request : requests) {
                        request.resumeInGroup(groupName);
                    }
                }
            }
        });
    }

    /**
     * Called on the prepare thread from addRequest; a request with no groups goes only into the
     * default list and is never paused.
     */
    private void addToGroups(BaseRequest request) {
        List<String> groups = request.getGroups();
        if (groups == null || groups.size() == 0) {
            LinkedList<BaseRequest> requests = groupRequests.get("default_request_group");
            if (requests == null) {
                requests = new LinkedList<BaseRequest>();
                groupRequests.put("default_request_group", requests);
            }
            requests.add(request);
            return;
        } 

        for (String group : groups) {
            LinkedList<BaseRequest> requests = groupRequests.get(group);
            if (requests == null) {
                requests = new LinkedList<BaseRequest>();
                groupRequests.put(group, requests);
            }

            requests.add(request);
            // Pausing here makes a request added to an already active group stop like its existing
            // members.
            if (activeGroups.contains(group)) {
                request.pauseInGroup(group);
            }
        }
    }

    /**
     * Mirrors addToGroups; the request's group list must be the same as when it was added, or
     * entries stay behind.
     */
    private void removeFromGroups(BaseRequest request) {

        List<String> groups = request.getGroups();
        if (groups == null || groups.size() == 0) {
            LinkedList<BaseRequest> requests = groupRequests.get("default_request_group");
            if (requests != null) {
                requests.remove(request);
            }
            return;
        }

        for (String group : groups) {
            List<BaseRequest> requests = groupRequests.get(group);
            if (requests != null) {
                requests.remove(request);
            }
        }
    }

    @Override
    public void enqueue(BaseRequest request) {
        addRequest(request);
    }

    @Override
    public void dispatchFetch(BaseRequest request) {
        executeNow(request);
    }

    @Override
    public void onResponseReady(BaseRequest request) {
        notifyFinished(request);
    }

    @Override
    public void finish(BaseRequest request) {
        finishRequest(request);
    }

    /** A canceled request leaves its groups, and a request waiting for its URL takes its place. */
    @Override
    public void onCanceled(BaseRequest request) {
        finishRequest(request);
    }

    @Override
    public void pauseGroup(String group) {
        // Pausing a group is done by activating it, since active groups hold paused requests.
        activateGroup(group);
    }

    @Override
    public void resumeGroup(String group) {
        // Resuming a group is done by deactivating it, which also resumes every current member.
        deactivateGroup(group);
    }
}
