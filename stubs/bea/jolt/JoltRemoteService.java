/*
 * Stand-in for BEA Jolt (bea.jolt), which can't be had.
 * Here: a service of the domain with its buffer; call() runs it in the domain
 * of the session (the service reads and writes this buffer) and keeps the
 * application code it returns.
 */
package bea.jolt;

public class JoltRemoteService extends JoltMessage {

	private Session session;
	private int applicationCode;

	public JoltRemoteService() {
	}

	public JoltRemoteService(String name, Session session) {
		this.session = session;
		definition = session.domain().getDefinition("SVC", name);
		if (definition == null)
			throw new ServiceException("No repository definition of service " + name, "TPENOENT");
	}

	public void setDefinition(JoltDefinition definition) {
		this.definition = definition;
	}

	public void setSession(Session session) {
		this.session = session;
	}

	public void call(JoltTransaction tx) {
		if (session == null)
			throw new SessionException("No Jolt session for service " + definition.getName());
		JoltServer server = session.domain();
		if (tx != null) {
			tx.check();
			server.joined(tx);
		}
		applicationCode = server.call(definition.getName(), this);
	}

	public int getApplicationCode() {
		return applicationCode;
	}

	public void addString(String name, String value) {
		addItem(name, value);
	}

	public void setShort(String name, short value) {
		setShortItem(name, 0, value);
	}

	public void setInt(String name, int value) {
		setIntItem(name, 0, value);
	}

	public void setByte(String name, byte value) {
		setByteItem(name, 0, value);
	}

	public void setFloat(String name, float value) {
		setFloatItem(name, 0, value);
	}

	public void setDouble(String name, double value) {
		setDoubleItem(name, 0, value);
	}

	public void setString(String name, String value) {
		setStringItem(name, 0, value);
	}

	public void setBytes(String name, byte[] value, int length) {
		setBytesItem(name, 0, value, length);
	}

	public void setBytesItem(String name, int occurrence, byte[] value, int length) {
		byte[] copy = new byte[length];
		System.arraycopy(value, 0, copy, 0, length);
		setItem(name, occurrence, copy);
	}

	public short getShortDef(String name, short def) {
		return getShortItemDef(name, 0, def);
	}

	public int getIntDef(String name, int def) {
		return getIntItemDef(name, 0, def);
	}

	public byte getByteDef(String name, byte def) {
		return getByteItemDef(name, 0, def);
	}

	public float getFloatDef(String name, float def) {
		return getFloatItemDef(name, 0, def);
	}

	public double getDoubleDef(String name, double def) {
		return getDoubleItemDef(name, 0, def);
	}

	public String getStringDef(String name, String def) {
		return getStringItemDef(name, 0, def);
	}

	public byte[] getBytesDef(String name, byte[] def) {
		return getBytesItemDef(name, 0, def);
	}

	public byte[] getBytesItemDef(String name, int occurrence, byte[] def) {
		Object v = getItem(name, occurrence);
		return v == null ? def : (byte[]) v;
	}
}
