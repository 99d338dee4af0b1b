/*
 * Holds the parameters for a request to obtain an upload token, along with per-instance API name,
 * version and two flags. Every field starts with a default and is read and written only through
 * plain getters and setters that do no validation or conversion.
 */
package mtopsdk.mtop.upload.domain;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * # mtop.sys.getUploadToken API
 * ## api参数
 * <ol>
 *     <li>privateData: 业务上下文数据</li>
 *     <li>crc: 文件的crc校验码</li>
 *     <li>userNick: 用户nick</li>
 *     <li>clientNetType: 客户端网络类型</li>
 *     <li>fileName: 上传文件的名字</li>
 *     <li>bizCode: 业务标识</li>
 *     <li>type: 类型</li>
 *     <li>size: 上传的文件大小</li>
 * </ol>
 */
public class MtopSysGetUploadTokenRequest implements IMTOPDataObject {
    /**
     * The API name and version are ordinary instance fields, so each request can override them
     * through its setters.
     */
    private String API_NAME = "mtop.sys.getUploadToken";
    private String VERSION = "1.0";
    /**
     * Both flags default to true and stay that way unless the caller sets them otherwise.
     */
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    private String privateData = null;

    /**
     * Starts at 0 and changes only through setCrc; this class never computes a checksum from file
     * contents.
     */
    private long crc = 0;

    private String userNick = null;

    private String clientNetType = null;

    private String fileName = null;

    private String bizCode = null;

    private String type = null;

    /**
     * Starts at 0, and as a long it can hold sizes above the int range.
     */
    private long size = 0;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public String getPrivateData() {
        return privateData;
    }

    public void setPrivateData(String privateData) {
        this.privateData = privateData;
    }

    public long getCrc() {
        return crc;
    }

    public void setCrc(long crc) {
        this.crc = crc;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getClientNetType() {
        return clientNetType;
    }

    public void setClientNetType(String clientNetType) {
        this.clientNetType = clientNetType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getSize() {
        return size;
    }

    /**
     * Stores the value as given, including zero or negative numbers, with no range check.
     */
    public void setSize(long size) {
        this.size = size;
    }
}
