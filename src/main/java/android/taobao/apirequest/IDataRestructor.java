package android.taobao.apirequest;

/**
 * Turns a parsed list answer into the PageDataObject that ListDataLogic shows.
 */
public interface IDataRestructor {

    Object restruct(Object outDO);
}
