/*
 * Stand-in for the mtop client's request: api name, version, the data as a JSON text, and flags.
 */
package mtopsdk.mtop.domain;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MtopRequest implements Serializable, IMTOPDataObject {

    private String apiName;
    private String version;
    private String data = "{}";
    private boolean needEcode;
    private boolean needSession;

    /** The data as a map; MtopConvert fills it beside data. */
    public Map<String, String> dataParams;

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isNeedEcode() {
        return needEcode;
    }

    public void setNeedEcode(boolean needEcode) {
        this.needEcode = needEcode;
    }

    public boolean isNeedSession() {
        return needSession;
    }

    public void setNeedSession(boolean needSession) {
        this.needSession = needSession;
    }

    public Map<String, String> getDataParams() {
        if (dataParams == null) {
            dataParams = new HashMap<String, String>();
        }
        return dataParams;
    }

    /** api$version, lower-cased: the key that names this API. */
    public String getKey() {
        // A blank apiName or version gives null in the mtop client; this stub always builds a key,
        // such as "null$1.0".
        return (apiName + "$" + version).toLowerCase();
    }

    public boolean isLegalRequest() {
        return apiName != null && apiName.length() > 0 && version != null && version.length() > 0 && data != null;
    }

    @Override
    public String toString() {
        return "MtopRequest [apiName=" + apiName + ", version=" + version + ", data=" + data
                + ", needEcode=" + needEcode + ", needSession=" + needSession + "]";
    }
}
