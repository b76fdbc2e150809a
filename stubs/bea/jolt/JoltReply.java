/*
 * Stand-in for BEA Jolt (bea.jolt), which can't be had.
 * Here: an unsolicited message that the domain posts to a subscribed session
 * (JoltSession.onReply); its message holds the posted data in STRING.
 */
package bea.jolt;

public class JoltReply {

	private static final JoltDefinition UNSOLMSG = new JoltDefinition(
			"SVC/.UNSOLMSG:bp:pn=STRING:pt=string:pa=rd:ep:");

	private JoltMessage message = new JoltMessage();

	JoltReply(String data) {
		message.definition = UNSOLMSG;
		message.setStringItem("STRING", 0, data);
	}

	public JoltMessage getMessage() {
		return message;
	}
}
