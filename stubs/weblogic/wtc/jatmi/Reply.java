/*
 * Stand-in for WebLogic Tuxedo Connector (weblogic.wtc.jatmi), which can't be had.
 * Here: the answer of tpcall: the buffer the service returned and its user
 * return code (tpurcode).
 */
package weblogic.wtc.jatmi;

public class Reply {

	private TypedBuffer replyBuffer;
	private int tpurcode;

	public Reply(TypedBuffer replyBuffer, int tpurcode) {
		this.replyBuffer = replyBuffer;
		this.tpurcode = tpurcode;
	}

	public TypedBuffer getReplyBuffer() {
		return replyBuffer;
	}

	public int gettpurcode() {
		return tpurcode;
	}
}
