/*
 * Stand-in for the mtop client's cache split listener: splits an answer into items cached one by one.
 */
package mtopsdk.mtop.cache;

import java.util.List;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.MtopResponse;

public interface CacheResponseSplitListener extends MtopListener {

    List<SplitedCacheItem> onSplit(MtopResponse response);
}
