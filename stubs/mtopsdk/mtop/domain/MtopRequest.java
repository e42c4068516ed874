/*
 * Stand-in for the mtop client's request: api, version, flags and the data fields as JSON (MtopConvert).
 */
package mtopsdk.mtop.domain;

public class MtopRequest {

    private final String apiName;
    private final String version;
    private final boolean needEcode;
    private final String data;

    public MtopRequest(String apiName, String version, boolean needEcode, boolean needSession, String data) {
        this.apiName = apiName;
        this.version = version;
        this.needEcode = needEcode;
        this.data = data;
    }

    public String getApiName() {
        return apiName;
    }

    public String getVersion() {
        return version;
    }

    public boolean isNeedEcode() {
        return needEcode;
    }

    public String getData() {
        return data;
    }
}
