/*
 * Stand-in for the mtop client's upload listener.
 */
package mtopsdk.mtop.upload;

import mtopsdk.mtop.upload.domain.UploadFileInfo;

public interface FileUploadBaseListener {

    void onStart();

    void onProgress(int progress);

    /** The file is stored; url is where the server keeps it. */
    void onFinish(UploadFileInfo fileInfo, String url);

    void onFinish(String url);

    void onError(String code, String info);

    void onError(String errType, String code, String info);
}
