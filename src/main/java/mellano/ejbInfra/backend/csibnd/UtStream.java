package mellano.ejbInfra.backend.csibnd;

import java.io.ByteArrayOutputStream;

/**
 * Big-endian CDR encoder used to build the IOR of the CSI agent.
 * Alignment is counted from the start of the stream: short on 2 bytes,
 * long, string and sequence on 4 bytes, padded with zeros.
 */
public class UtStream
{
	private ByteArrayOutputStream buf = new ByteArrayOutputStream();

	/**
	 * Puts one octet.
	 */
	public void putByte(short b)
	{
		buf.write(b & 0xff);
	}

	/**
	 * Puts an unsigned short (2 bytes).
	 */
	public void putShort(short s)
	{
		align(2);
		buf.write((s >> 8) & 0xff);
		buf.write(s & 0xff);
	}

	/**
	 * Puts an unsigned long (4 bytes).
	 */
	public void putLong(int l)
	{
		align(4);
		buf.write((l >> 24) & 0xff);
		buf.write((l >> 16) & 0xff);
		buf.write((l >> 8) & 0xff);
		buf.write(l & 0xff);
	}

	/**
	 * Puts a string: its length including the terminating NUL, the characters, NUL.
	 */
	public void putString(String s)
	{
		putLong(s.length() + 1);
		for (int i = 0; i < s.length(); i++)
		{
			buf.write(s.charAt(i) & 0xff);
		}
		buf.write(0);
	}

	/**
	 * Puts a sequence: the element count, then the bytes of data as they are.
	 */
	public void putSequence(UtStream data, int count)
	{
		putLong(count);
		byte[] bytes = data.buf.toByteArray();
		buf.write(bytes, 0, bytes.length);
	}

	/**
	 * @return the number of bytes in the stream.
	 */
	public int length()
	{
		return buf.size();
	}

	/**
	 * @return the bytes of the stream as values 0..255.
	 */
	public short[] getBuffer()
	{
		byte[] bytes = buf.toByteArray();
		short[] result = new short[bytes.length];
		for (int i = 0; i < bytes.length; i++)
		{
			result[i] = (short) (bytes[i] & 0xff);
		}
		return result;
	}

	private void align(int n)
	{
		while (buf.size() % n != 0)
		{
			buf.write(0);
		}
	}
}
