/*
 * Stand-in for the base of the mtop client's listener events.
 */
package mtopsdk.mtop.common;

public class MtopEvent {

    public String seqNo;

    public String getSeqNo() {
        return seqNo;
    }
}
