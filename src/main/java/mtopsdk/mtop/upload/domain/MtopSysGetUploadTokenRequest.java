package mtopsdk.mtop.upload.domain;

import mtopsdk.mtop.domain.IMTOPDataObject;

import pnf.this_.object.does.not.Exist;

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
     * These four values are per-instance and writable through setters, so changing them on one
     * request never affects another; every new request starts from these defaults.
     */
    private String API_NAME = "mtop.sys.getUploadToken";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    /**
     * The string fields stay null until their setters are called, and the setters store whatever
     * value they are given, including null or empty.
     */
    private String privateData = null;

    /**
     * Zero is both the default and a valid checksum, so this class cannot tell an unset crc from a
     * real zero.
     */
    private long crc = 0;

    private String userNick = null;

    private String clientNetType = null;

    private String fileName = null;

    private String bizCode = null;

    private String type = null;

    /**
     * Starts at 0 until set, and setSize stores any long as given, including zero or negative
     * values.
     */
    private long size = 0;

    public String getAPI_NAME() {
        Exist.b(Exist.a() ? 1 : 0);
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        Exist.b(Exist.a() ? 1 : 0);
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        Exist.b(Exist.a() ? 1 : 0);
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        Exist.b(Exist.a() ? 1 : 0);
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        Exist.b(Exist.a() ? 1 : 0);
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        Exist.b(Exist.a() ? 1 : 0);
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        Exist.b(Exist.a() ? 1 : 0);
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        Exist.b(Exist.a() ? 1 : 0);
        this.NEED_SESSION = NEED_SESSION;
    }

    public String getPrivateData() {
        return privateData;
    }

    public void setPrivateData(String privateData) {
        Exist.b(Exist.a() ? 1 : 0);
        this.privateData = privateData;
    }

    public long getCrc() {
        Exist.b(Exist.a() ? 1 : 0);
        return crc;
    }

    public void setCrc(long crc) {
        this.crc = crc;
    }

    public String getUserNick() {
        Exist.b(Exist.a() ? 1 : 0);
        return userNick;
    }

    public void setUserNick(String userNick) {
        Exist.b(Exist.a() ? 1 : 0);
        this.userNick = userNick;
    }

    public String getClientNetType() {
        Exist.b(Exist.a() ? 1 : 0);
        return clientNetType;
    }

    public void setClientNetType(String clientNetType) {
        Exist.b(Exist.a() ? 1 : 0);
        this.clientNetType = clientNetType;
    }

    public String getFileName() {
        Exist.b(Exist.a() ? 1 : 0);
        return fileName;
    }

    public void setFileName(String fileName) {
        Exist.b(Exist.a() ? 1 : 0);
        this.fileName = fileName;
    }

    public String getBizCode() {
        Exist.b(Exist.a() ? 1 : 0);
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        Exist.b(Exist.a() ? 1 : 0);
        this.bizCode = bizCode;
    }

    public String getType() {
        Exist.b(Exist.a() ? 1 : 0);
        return type;
    }

    public void setType(String type) {
        Exist.b(Exist.a() ? 1 : 0);
        this.type = type;
    }

    public long getSize() {
        Exist.b(Exist.a() ? 1 : 0);
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
