/*
 * Stand-in for WebLogic Tuxedo Connector (weblogic.wtc.jatmi), which can't be had.
 * Here: the common type of the typed buffers that tpcall sends and returns.
 */
package weblogic.wtc.jatmi;

public interface TypedBuffer {
}
