/*
 * Static holder for a single session: registering replaces any earlier one, and the getter returns
 * null until the first registration.
 */
package android.taobao.windvane.standardmodal;

public class WVStandardSessionService {
	private static WVStandardSessionInterface mSession;
	
	public static void registerWVStandardSession(WVStandardSessionInterface session) {
		mSession=session;
	}
	
	public static WVStandardSessionInterface getWVStandardSession() {
		return mSession;
	}

}
