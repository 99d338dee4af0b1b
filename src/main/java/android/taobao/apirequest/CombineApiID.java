/*
 * Groups several ApiID handles under one so they can be cancelled together.
 */
package android.taobao.apirequest;

import java.util.Vector;
import java.util.concurrent.Future;

public class CombineApiID extends ApiID {

	Vector<ApiID> idVector;

	CombineApiID(Future<ApiResult> f,ApiConnector connector) {
		super(f,connector);
		idVector = new Vector<ApiID>();
	}

	void add(ApiID id) {
		// contains compares with equals, so an id already present is not added twice.
		if (!idVector.contains(id)) {
			idVector.add(id);
		}
	}

	static boolean cancelConnect(CombineApiID apiID) {

		int s = apiID.idVector.size();
		for (int i = 0; i < s; ++i) {
			ApiID ID = apiID.idVector.elementAt(i);
			// The result of each cancel call is not checked; the method returns true once the loop
			// ends.
			ApiRequestMgr.getInstance().cancelConnect(ID);
		}
		return true;
	}

}
