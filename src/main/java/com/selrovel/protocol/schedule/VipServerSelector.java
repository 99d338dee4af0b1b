/*
 * Chooses the server URI to connect to. A fixed URI from the extension always wins; otherwise the
 * head of a live candidate list is used. That list is filled from a persisted history or from an
 * HTTP GET to a lookup URI that answers with one URI per line. Failures rotate a candidate to the
 * back and drop it on the third failure, while preferUri and reportFailure reorder the history,
 * which is saved through NetworkUtils together with an expiry time. Lookups run on the I/O
 * executor under a lock and fetch only while the live list is empty; pickVip can wait for one up
 * to Config.lookupTimeout.
 */
package com.selrovel.protocol.schedule;

import android.os.SystemClock;
import android.text.TextUtils;

import com.selrovel.protocol.Config;
import com.selrovel.protocol.android.Extension;
import com.selrovel.protocol.lang.Callback;
import com.selrovel.protocol.log.LogReporter;
import com.selrovel.protocol.log.Logger;
import com.selrovel.protocol.log.LogManager;
import com.selrovel.protocol.log.PerfLogger;
import com.selrovel.protocol.push.CommandHandler;
import com.selrovel.protocol.thread.TaskExecutor;
import com.selrovel.protocol.util.NetworkUtils;
import com.selrovel.protocol.util.StringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class VipServerSelector implements CommandHandler.Command {

	static {
		// In the JDK's HttpURLConnection this property allows restricted headers such as Host to
		// be set, which the HTTP DNS path in fetchVips relies on. It is set in the static
		// initializer so it is in place before any connection opens.
		System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
	}

	/**
	 * Live candidates with the current choice at index 0; the list is synchronized because the
	 * lookup task adds to it from an executor thread.
	 */
	List<Vip> vips;
	/**
	 * Ordered history with the most preferred entry first; every change is written under "sc_h".
	 */
	LinkedList<Vip> historyVips;
	/**
	 * Failure totals per URI; preferUri resets an entry to 0, and entries are never removed.
	 */
	Map<URI, AtomicInteger> failCounts;

	private URI vipServerUri;
	/**
	 * Returned by nextServer when three pickVip attempts all give null.
	 */
	private URI fallbackUri = null;
	private Logger logger = LogManager.getSdkLogger();
	private Extension extension;
	private TaskExecutor ioExecutor;

    public VipServerSelector(final TaskExecutor ioExecutor, Extension extension) {
        this.ioExecutor = ioExecutor;
		this.vips = Collections.synchronizedList(new ArrayList<Vip>());
		this.historyVips = new LinkedList<Vip>();

		this.failCounts = new ConcurrentHashMap<URI, AtomicInteger>();
		this.extension = extension;
        this.vipServerUri = extension.vipServerUri();
	}

	/**
	 * Ignores the fixed URI. Otherwise it moves the URI to the history head, but updateVips leaves
	 * the history unchanged when the URI is not already in it, and the live list is not touched.
	 */
	public synchronized void preferUri(URI uri) {
		if (extension == null || extension.fixedServerURI() == null
				|| !extension.fixedServerURI().equals(uri)) {
			Vip vip = new Vip(uri, 0);
			updateVips(Arrays.asList(vip), true, false);
			if (failCounts.containsKey(uri)) {
				failCounts.get(uri).set(0);
			}
		}
	}

	/**
	 * Counts the failure in the live list, and moves the URI to the history tail only when the
	 * history already holds it.
	 */
	public synchronized void reportFailure(URI uri) {
		if (uri != null) {
			recordFailure(uri);

			Vip vip = new Vip(uri, 0);
			int index = historyVips.indexOf(vip);
			if (index >= 0) {
				updateVips(Arrays.asList(vip), false, false);
			}
		}
	}

	/**
	 * The get then put is not atomic, but the only caller is the synchronized reportFailure.
	 * Failures 1 and 2 move the candidate to the end of the live list; failure 3 and later remove
	 * it.
	 */
	private void recordFailure(URI uri) {
		AtomicInteger failCount = failCounts.get(uri);
		if (failCount == null) {
			failCount = new AtomicInteger();
			failCounts.put(uri, failCount);
		}

		int failTimes = failCount.incrementAndGet();

		int index = vips.indexOf(new Vip(uri, 0));
		if (index >= 0) {
			Vip current = vips.remove(index);
			if (failTimes < 3) {
				vips.add(current);
			}
		}
	}

	public URI nextServer() {
		if (extension == null || extension.fixedServerURI() == null) {
			Vip vip = null;
			// pickVip can return null after dropping an expired head, so up to three attempts are
			// made to reach the next candidate.
			for (int i = 0; i < 3; i++) {
				vip = pickVip();
				if (vip != null) {
					break;
				}
			}
			return vip == null ? fallbackUri : vip.uri;
		} else {
			return extension.fixedServerURI();
		}
	}

	private synchronized Vip pickVip() {

		Vip vip = null;
		// With an empty live list, the persisted history is loaded. A fresh history head is
		// returned after the history is copied into the live list. An expired head is still
		// returned while an async lookup starts. With no history, the lookup waits up to the
		// timeout.
		if (vips.isEmpty()) {
			loadCachedVips();
			if (!historyVips.isEmpty()) {
				vip = historyVips.get(0);
				if (vip.isExpired()) {
					lookupServers(false);
				} else {
					vips.addAll(historyVips);
				}
				return vip;
			}
			lookupServers(true);
		} else {
			vip = vips.get(0);
		}

		if (vip == null && !vips.isEmpty()) {
			vip = vips.get(0);
		}

		// An expired head is removed; if others remain, null is returned so nextServer retries,
		// but a sole expired candidate is still returned.
		if (vip != null && vip.isExpired()) {
			vips.remove(vip);
			if (!vips.isEmpty()) {
				vip = null;
			}
		}

		// With one or no candidate left, a background refresh starts; the task does nothing if the
		// list is non-empty by then.
		if (vips.size() <= 1) {
			lookupServers(false);
		}

		return vip;
	}

	@Override
	public void doExecute(String param, Callback<String> response) {
		// "refresh" empties the list and refetches in the background. "uris A;B" replaces the list
		// with A and B at expiry 0, which is already past once elapsedRealtime is positive. The
		// reply lists the current candidates.
		if ("refresh".equals(param)) {
			vips.clear();
			lookupServers(false);
		} else if (!TextUtils.isEmpty(param) && param.startsWith("uris ")) {
			// replace removes every "uris " occurrence, and empty pieces after the split are
			// skipped by toVips.
			String[] uriarray = param.replace("uris ", "").split(";");
			List<Vip> list = toVips(Arrays.asList(uriarray), 0);
			if (!list.isEmpty()) {
				vips.clear();
				vips.addAll(list);
				updateVips(list, true, false);
			}
		}
		response.apply("Result " + vips);
	}

	/**
	 * 清空服务器地址
	 */
	public void refreshCaches() {
		logger.info("[Aladdin] before refresh caches " + vips);
		vips.clear(); // clear vips let lookupServers can change vips address
		lookupServers(false);
		logger.info("[Aladdin] after refresh caches " + vips);
	}

	final ReentrantLock lock = new ReentrantLock();

	private void lookupServers(boolean sync) {
		// Nothing happens without a lookup URI. With sync set, the caller waits on the latch; an
		// interrupt is caught by the outer catch.
		if (vipServerUri != null)
			try {
				final CountDownLatch latch = new CountDownLatch(1);
				ioExecutor.execute(new TaskExecutor.Task("lookup",
						0L, true) {
					@Override
					public void run() {

						try {
							lock.lock();
							// Checked under the lock, so concurrent lookups fetch at most once
							// while the list is empty.
							if (!vips.isEmpty()) {
								latch.countDown();
								return;
							}

							logger.info("[Aladdin] url "
									+ vipServerUri);
							List<Vip> result = fetchVips(vipServerUri,
									Config.lookupTimeout);
							logger.info("[Aladdin] result  " + result);

							vips.addAll(result);
							// The latch is released before the history is saved, so a waiting
							// pickVip sees the new candidates at once; override true replaces the
							// whole history.
							latch.countDown();
							updateVips(result, true, true);
						} catch (Throwable e) {
							// Released on failure too, so a synchronous caller is not held until
							// the timeout.
							latch.countDown();
							logger.error("[Aladdin] load from server error", e);
							LogReporter.reportException("Aladdin", e);
						} finally {
							lock.unlock();
						}
					}
				});
				if (sync) {
					latch.await(Config.lookupTimeout, TimeUnit.MILLISECONDS);
				}
			} catch (Exception e) {
				logger.error("[Aladdin] failed to lookup lws uri" , e);
			}
	}

	protected List<Vip> fetchVips(URI vipServer, int timeout) throws Throwable{
		HttpURLConnection connection = null;
		String host = null;
		String ip = null;
		long requestEndTime = 0, requestBeginTime = SystemClock.elapsedRealtime();
		boolean requestSuccess = true;
		try {
			// With HTTP DNS, the first occurrence of the host in the URI text is replaced by the
			// resolved IP, and the original host is sent in the Host header. A null or empty
			// result falls back to the system resolver.
			if (extension != null && extension.getDNSForHttp() != null) {
				host = vipServer.getHost();
				ip = extension.getDNSForHttp().lookup(host);
				logger.debug("[Aladdin] use http dns " + host + ", " + ip);
				if(ip != null && ip.length() > 0){
					URI dVipServer = URI.create(vipServer.toString().replaceFirst(host, ip));
					connection = (HttpURLConnection) dVipServer.toURL().openConnection();
					connection.setRequestProperty("Host", host);
				}
			}
			if (connection == null) {
				connection = (HttpURLConnection) vipServer.toURL().openConnection();
				logger.debug("[Aladdin] use local dns " + vipServer);
			}
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(false);
			try {
				connection.connect();
			}catch (SocketTimeoutException e){
				// A connect timeout, like a 408 status later, is reported for the host and IP pair
				// only when HTTP DNS was used.
				if(extension != null && extension.getDNSForHttp() != null && host != null && ip != null){
					extension.getDNSForHttp().requestTimeout(host, ip);
				}
				throw e;
			}finally {
				requestEndTime = SystemClock.elapsedRealtime();
			}
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				// read the response
				long visitTime = 0;
				// Max-Age is read in seconds and raised to at least 3600, and the expiry is an
				// elapsedRealtime time: Max-Age 60 gives now + 3,600,000 ms. A value of zero or
				// less saves "0", a non-number saves nothing, and both leave visitTime 0.
				String maxAge = connection.getHeaderField("Max-Age");
				if (maxAge != null) {
					try {
						int time = Integer.valueOf(maxAge);
						if (time > 0) {
							if (time < 3600) {
								time = 3600;
							}
							visitTime = SystemClock.elapsedRealtime() + time * 1000L;
						}
						NetworkUtils.save("sc_e", visitTime + "");
					} catch (NumberFormatException e) {

					}
				}
				InputStream inputStream = connection.getInputStream();
				try {
					return readVips(inputStream, visitTime);
				} finally {
					inputStream.close();
				}
			}else {
				if(code == HttpURLConnection.HTTP_CLIENT_TIMEOUT && extension != null && extension.getDNSForHttp() != null && host != null && ip != null){
					extension.getDNSForHttp().requestTimeout(host, ip);
				}
				throw new IllegalStateException("Status code is " + code);
			}
		}catch (Throwable e){
			requestSuccess = false;
			throw e;
		}finally {
			long now = SystemClock.elapsedRealtime();
			PerfLogger.record(requestEndTime - requestBeginTime, now - requestBeginTime, requestSuccess);
			if(connection != null){
				connection.disconnect();
			}
		}
	}

	private List<Vip> readVips(InputStream is, long visitTime) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		List<String> uris = new ArrayList<String>();

		String line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			// Lines are trimmed, and blank or repeated lines are dropped, keeping the order of
			// first appearance.
			if (!StringUtils.isEmpty(line) && !uris.contains(line)) {
				uris.add(line);
			}
		}
		return toVips(new ArrayList<String>(uris), visitTime);
	}

	/**
	 * Each string is trimmed and parsed; malformed URIs are logged and skipped, so the result may
	 * be shorter or empty.
	 */
	private List<Vip> toVips(List<String> uris, long visitTime) {
		List<Vip> vips = new ArrayList<Vip>();
		for (String uri : uris) {
			try {
				if (!StringUtils.isEmpty(uri)) {
					vips.add(new Vip(URI.create(uri.trim()), visitTime));
				}
			} catch (Exception e) {
				logger.error("[Aladdin] URI.create " + uri, e);
			}
		}
		return vips;
	}

	private synchronized void updateVips(List<Vip> vips, boolean success,
			boolean override) {
		if (vips != null && !vips.isEmpty()) {
			// Override replaces the history outright with no size cap. Otherwise every given entry
			// must already be in the history, or nothing changes.
			if (override) {
				historyVips = new LinkedList<Vip>(vips);
			} else {
				if (!historyVips.containsAll(vips)){
					return;
				}

				LinkedList<Vip> nh = new LinkedList<Vip>(historyVips);
				for (Vip vip : vips) {
					int index = -1;
					// Equality uses only the URI, so all copies are removed before the entry is
					// reinserted at the head on success or at the tail on failure. For example,
					// moving B in [A,B,C] to the head gives [B,A,C].
					while ((index = nh.indexOf(vip)) != -1) {
						nh.remove(index);
					}
					if (success) {
						nh.addFirst(vip);
					} else {
						nh.addLast(vip);
					}
				}
				// After reordering, the history keeps at most its first four entries.
				if (nh.size() > 4) {
					nh = new LinkedList<Vip>(nh.subList(0, 4));
				}
				historyVips = nh;
			}

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			PrintStream pout = new PrintStream(out);
			for (Vip t : historyVips) {
				pout.println(t.uri);
			}
			// One URI per line, encoded with the default charset; loadCachedVips decodes it with
			// the same charset.
			NetworkUtils.save("sc_h", new String(out.toByteArray()));
		}

	}

	private void loadCachedVips() {
		try {
			// Loads only into an empty history and gives every entry the single expiry stored
			// under "sc_e". Errors are swallowed, leaving the history as it was.
			if (historyVips.isEmpty()) {
				String uris = NetworkUtils.load("sc_h");
				if (uris != null) {
					long vistTime = NetworkUtils.loadLong("sc_e");
					List<Vip> vips = readVips(
							new ByteArrayInputStream(uris.getBytes()), vistTime);
					historyVips = new LinkedList<Vip>(vips);
				}
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Equality and hash use only the URI, so probes built as Vip(uri, 0) find entries whatever
	 * their expiry.
	 */
	class Vip {
		URI uri;
		long expiredAt;

		Vip(URI uri, long expiredAt) {
			this.uri = uri;
			this.expiredAt = expiredAt;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (!(o instanceof Vip))
				return false;
			Vip vip = (Vip) o;
			if (!uri.equals(vip.uri))
				return false;
			return true;
		}

		public boolean isExpired() {
			// Compared with time since boot, so an expiry of 0 counts as expired once that clock
			// is positive.
			return expiredAt < SystemClock.elapsedRealtime();
		}

		@Override
		public int hashCode() {
			return uri.hashCode();
		}

		@Override
		public String toString() {
			return "Vip{" + "uri=" + uri + ", expiredAt=" + expiredAt + "}";
		}
	}
}
