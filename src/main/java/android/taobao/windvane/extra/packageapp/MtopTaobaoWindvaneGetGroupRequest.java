/*
 * Holds the parameters for the group lookup call: the API name, version, ecode and session flags,
 * and a wvversion value. WVGroupIdMtopHelper sets only wvversion and passes the object to
 * RemoteBusiness.build, so the other fields keep their defaults.
 */
package android.taobao.windvane.extra.packageapp;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWindvaneGetGroupRequest implements IMTOPDataObject{

    private String API_NAME = "mtop.taobao.windvane.getGroup";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = false;


    /**
     * Stays null unless setWvversion is called before the request is built.
     */
    private String wvversion = null;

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


    public String getWvversion() {
        return wvversion;
    }

    public void setWvversion(String wvversion) {
        this.wvversion = wvversion;
    }

}
