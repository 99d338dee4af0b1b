/*
 * Stand-in for the mtop client's listener marker; MtopCallback holds the kinds it calls.
 */
package mtopsdk.mtop.common;

public interface MtopListener {
}
