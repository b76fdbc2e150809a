/*
 * Stand-in for BEA Jolt's session pool (bea.jolt.pool), which can't be had.
 * Here: a named pool of the SessionPoolManager, bound to a JoltServer address;
 * each call runs on a session of its own (or on its transaction's session).
 */
package bea.jolt.pool;

import java.util.Enumeration;
import java.util.Vector;

import bea.jolt.JoltParam;
import bea.jolt.JoltRemoteService;
import bea.jolt.JoltSession;
import bea.jolt.JoltSessionAttributes;

public class SessionPool {

	private String address;

	SessionPool(String address) {
		this.address = address;
	}

	private JoltSession newSession() {
		JoltSessionAttributes attrs = new JoltSessionAttributes();
		attrs.setString(JoltSessionAttributes.APPADDRESS, address);
		return new JoltSession(attrs, null, null, null, null);
	}

	public Transaction startTransaction(int timeout) {
		return new Transaction(timeout, newSession());
	}

	/** Runs the service with the values of in; the reply's fields come back in the Result. */
	public Result call(String service, DataSet in, Transaction tx) {
		// In this stub, a call without a transaction opens a fresh JoltSession and ends it in the
		// finally block. Jolt's session pool instead serves calls from sessions it keeps open.
		JoltSession session = tx == null ? newSession() : (JoltSession) tx.joltTransaction.getSession();
		try {
			JoltRemoteService s = new JoltRemoteService(service, session);
			for (Enumeration names = in.keys(); names.hasMoreElements();) {
				String name = (String) names.nextElement();
				Vector v = (Vector) in.get(name);
				for (int i = 0; i < v.size(); i++)
					setItem(s, name, i, v.elementAt(i));
			}
			s.call(tx == null ? null : tx.joltTransaction);
			Result result = new Result();
			for (Enumeration names = s.getNames(); names.hasMoreElements();) {
				String name = (String) names.nextElement();
				for (int i = 0; i < s.getOccurrenceCount(name); i++)
					result.setValue(name, i, getItem(s, name, i));
			}
			result.applicationCode = s.getApplicationCode();
			return result;
		} finally {
			if (tx == null)
				session.endSession();
		}
	}

	private static void setItem(JoltRemoteService s, String name, int i, Object value) {
		if (value instanceof Short)
			s.setShortItem(name, i, ((Short) value).shortValue());
		else if (value instanceof Integer)
			s.setIntItem(name, i, ((Integer) value).intValue());
		else if (value instanceof Byte)
			s.setByteItem(name, i, ((Byte) value).byteValue());
		else if (value instanceof Float)
			s.setFloatItem(name, i, ((Float) value).floatValue());
		else if (value instanceof Double)
			s.setDoubleItem(name, i, ((Double) value).doubleValue());
		else if (value instanceof String)
			s.setStringItem(name, i, (String) value);
		else if (value instanceof byte[])
			s.setBytesItem(name, i, (byte[]) value, ((byte[]) value).length);
	}

	private static Object getItem(JoltRemoteService s, String name, int i) {
		JoltParam param = s.getDefinition().getParam(name);
		switch (param.getType()) {
		case 0:
			return Short.valueOf(s.getShortItemDef(name, i, (short) 0));
		case 1:
			return Integer.valueOf(s.getIntItemDef(name, i, 0));
		case 2:
			return Byte.valueOf(s.getByteItemDef(name, i, (byte) 0));
		case 3:
			return Float.valueOf(s.getFloatItemDef(name, i, 0f));
		case 4:
			return Double.valueOf(s.getDoubleItemDef(name, i, 0d));
		case 6:
			return s.getBytesItemDef(name, i, null);
		default:
			return s.getStringItemDef(name, i, null);
		}
	}
}
