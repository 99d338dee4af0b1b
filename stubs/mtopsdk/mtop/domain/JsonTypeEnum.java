/*
 * Stand-in for the mtop client's answer format: JSON (envelope) or ORIGINALJSON (data as the server sent it).
 */
package mtopsdk.mtop.domain;

public enum JsonTypeEnum {
    JSON("json"), ORIGINALJSON("originaljson");

    private final String jsonType;

    JsonTypeEnum(String jsonType) {
        this.jsonType = jsonType;
    }

    public String getJsonType() {
        return jsonType;
    }
}
