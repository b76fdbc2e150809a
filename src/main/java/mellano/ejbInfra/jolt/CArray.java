package mellano.ejbInfra.jolt;

/**
 * Base wrapper of a Jolt carray (byte[]) value.
 * 
 */
public class CArray {

	private byte[] bytes = null;

	public CArray(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}
}
