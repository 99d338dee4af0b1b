// Stand-in for the WindVane web container: the upload service that its camera API names (no
// camera upload is rebuilt).
package android.taobao.windvane.extra.jsbridge;

public class TBUploadService {
}
