/*
 * Stand-in for WebLogic Tuxedo Connector (weblogic.wtc.gwt), which can't be had.
 * Here: a connection of the WTC gateway to the remote Tuxedo domain, which is the
 * in-process domain of the bea.jolt stand-in (bea.jolt.JoltServer) registered
 * under the gateway's address. tpcall runs the named service there: the FML32
 * fields whose ids the service's repository record names (pf) go in by name,
 * every field of the service's answer comes back by id, with the service's
 * return code. Transaction flags are not used.
 */
package weblogic.wtc.gwt;

import java.util.Enumeration;

import bea.jolt.ApplicationException;
import bea.jolt.JoltParam;
import bea.jolt.JoltRemoteService;
import bea.jolt.JoltSession;
import bea.jolt.JoltSessionAttributes;
import bea.jolt.ServiceException;
import bea.jolt.SessionException;
import weblogic.wtc.jatmi.Ferror;
import weblogic.wtc.jatmi.Reply;
import weblogic.wtc.jatmi.TPException;
import weblogic.wtc.jatmi.TypedBuffer;
import weblogic.wtc.jatmi.TypedFML32;

public class TuxedoConnection {

	public static final int TPNOTRAN = 0x08;

	private String address;
	private boolean terminated = false;

	TuxedoConnection(String address) {
		this.address = address;
	}

	public Reply tpcall(String service, TypedBuffer data, int flags) throws TPException {
		if (terminated)
			throw new TPException("TPEPROTO: the connection is terminated");
		JoltSessionAttributes attrs = new JoltSessionAttributes();
		attrs.setString(JoltSessionAttributes.APPADDRESS, address);
		JoltSession session;
		try {
			session = new JoltSession(attrs, null, null, null, null);
		} catch (SessionException e) {
			throw new TPException("TPENOENT: no Tuxedo domain for service " + service + ": " + e.getMessage());
		}
		try {
			JoltRemoteService call = new JoltRemoteService(service, session);
			// Only FML32 buffers work here; any other typed buffer fails with ClassCastException,
			// while WTC's tpcall also takes other types, such as TypedString.
			for (Enumeration e = call.getDefinition().getParams(); e.hasMoreElements();)
				copyIn((TypedFML32) data, (JoltParam) e.nextElement(), call);
			call.call(null);
			TypedFML32 reply = new TypedFML32();
			for (Enumeration e = call.getDefinition().getParams(); e.hasMoreElements();)
				copyOut(call, (JoltParam) e.nextElement(), reply);
			return new Reply(reply, call.getApplicationCode());
		} catch (ServiceException e) {
			throw new TPException("TPENOENT: " + e.getMessage());
		} catch (ApplicationException e) {
			throw new TPException("TPESVCFAIL: " + e.getMessage());
		} catch (Ferror e) {
			throw new TPException("TPEINVAL: " + e.getMessage());
		} finally {
			session.endSession();
		}
	}

	public void tpterm() {
		terminated = true;
	}

	public boolean isTerminated() {
		return terminated;
	}

	// the occurrences of the field present in the caller's buffer
	private static void copyIn(TypedFML32 in, JoltParam p, JoltRemoteService call) {
		String name = p.getName();
		for (int occ = 0; occ < p.getMaxOccurrence(); occ++) {
			Object v;
			try {
				v = in.Fget(p.getID(), occ);
			} catch (Ferror e) {
				continue;
			}
			switch (p.getType()) {
			case 0: call.setShortItem(name, occ, ((Number) v).shortValue()); break;
			case 1: call.setIntItem(name, occ, ((Number) v).intValue()); break;
			case 2: call.setByteItem(name, occ, ((Number) v).byteValue()); break;
			case 3: call.setFloatItem(name, occ, ((Number) v).floatValue()); break;
			case 4: call.setDoubleItem(name, occ, ((Number) v).doubleValue()); break;
			case 6: call.setBytesItem(name, occ, (byte[]) v, ((byte[]) v).length); break;
			default: call.setStringItem(name, occ, v.toString());
			}
		}
	}

	// every occurrence of the field in the service's answer
	private static void copyOut(JoltRemoteService call, JoltParam p, TypedFML32 reply) throws Ferror {
		String name = p.getName();
		for (int occ = 0; occ < call.getOccurrenceCount(name); occ++) {
			Object v;
			switch (p.getType()) {
			case 0: v = Short.valueOf(call.getShortItemDef(name, occ, (short) 0)); break;
			case 1: v = Integer.valueOf(call.getIntItemDef(name, occ, 0)); break;
			case 2: v = Byte.valueOf(call.getByteItemDef(name, occ, (byte) 0)); break;
			case 3: v = Float.valueOf(call.getFloatItemDef(name, occ, 0f)); break;
			case 4: v = Double.valueOf(call.getDoubleItemDef(name, occ, 0d)); break;
			case 6: v = call.getBytesItemDef(name, occ, new byte[0]); break;
			default: v = call.getStringItemDef(name, occ, "");
			}
			reply.Fchg(p.getID(), occ, v);
		}
	}
}
