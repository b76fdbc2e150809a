/*
 * Calls a Tuxedo service synchronously through the connection's TuxedoConnection and maps Java
 * objects to and from FML32 buffers by reflection. call walks the public fields of the input
 * object into a new buffer, runs tpcall on the service named by getServiceName and keeps the
 * reply. wait then fills the output object's public fields from that reply and drops it. So
 * setConnection must come first, as createProcedure does, and wait must follow call on the same
 * instance.
 */
package mellano.ejbInfra.backend.wtc;

import mellano.ejbInfra.backend.rpc.BackendProcedure;
import mellano.ejbInfra.backend.rpc.BackendTransaction;
import mellano.ejbInfra.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import weblogic.wtc.jatmi.Reply;
import weblogic.wtc.jatmi.TypedFML32;

public abstract class WTCBackendProcedure implements BackendProcedure
{
	public static final String TRACE_LEVEL_IN = "wtc.in";
	public static final String TRACE_LEVEL_OUT = "wtc.out";

	private WTCBackendConnection con = null;
	/**
	 * Reply of the last call, held only until wait consumes it.
	 */
	private Reply outBuf = null;

	public void callWait(BackendTransaction tx, Object in, Object out) throws Exception
	{
		call(tx, in);
		wait(out);
	}

	public void call(BackendTransaction tx, Object in) throws Exception
	{
		Log.TRACE(null, "Call WTC service: " + getServiceName(), "mellano.wtc");
		TypedFML32 inBuf = new TypedFML32();
		// Top-level fields are stored at occurrence 0; the transaction argument is not used here.
		setParams(inBuf, in, 0);

		long time = System.currentTimeMillis();
		// tpcall blocks until the reply arrives, and the elapsed milliseconds are traced
		// afterwards.
		outBuf = con.getTuxedoConnection().tpcall(getServiceName(), inBuf, 0);
		time = System.currentTimeMillis() - time;
		Log.TRACE(null, getServiceName() + " call time: " + time, getClass().getName());
	}

	public void wait(Object out) throws Exception
	{
		getParams((TypedFML32)outBuf.getReplyBuffer(), (WTCBaseResponse)out, 0);
		outBuf = null;
	}

	public void close() throws Exception
	{
	}

	public void setConnection(WTCBackendConnection con)
	{
		this.con = con;
	}

	/**
	 * Primitive fields are skipped. A WTCParam field is stored at the current occurrence, and any
	 * other object is walked recursively at that same occurrence. In an array field, element j
	 * uses occurrence j: an array of three WTCParam objects with the same id fills occurrences 0,
	 * 1 and 2 of that id, and in an array of row objects each field of row 1 goes to occurrence 1.
	 */
	private void setParams(TypedFML32 buf, Object in, int occurance) throws Exception
	{
		if (in == null)
		{
			Log.TRACE(null, "Warning [WTC]: input object is null, skipping", TRACE_LEVEL_IN);
			return;
		}
		Class type = in.getClass();
		if (type.isPrimitive())
		{
			return;
		}
		Field[] fields = type.getFields();
		for (int i = 0; i < fields.length; i++)
		{
			Class ptype = fields[i].getType();
			if (ptype.isPrimitive())
			{
				continue;
			}
			if (ptype.isArray())
			{
				Object arr = fields[i].get(in);
				if (arr == null)
				{
					Log.TRACE(null, "Warning [WTC]: input array is null, skipping", TRACE_LEVEL_IN);
					continue;
				}
				int length = Array.getLength(arr);
				for (int j = 0; j < length; j++)
				{
					Object obj = Array.get(arr, j);
					if (obj instanceof WTCParam)
					{
						((WTCParam)obj).store(buf, j);
					}
					else
					{
						setParams(buf, obj, j);
					}
				}
			}
			else
			{
				Object obj = fields[i].get(in);
				if (obj instanceof WTCParam)
				{
					((WTCParam)obj).store(buf, occurance);
				}
				else
				{
					setParams(buf, obj, occurance);
				}
			}
		}
	}

	/**
	 * Mirrors setParams over the output object, calling retrieve instead of store, so the output
	 * class needs the same field layout and occurrence numbering as the reply.
	 */
	private void getParams(TypedFML32 buf, Object out, int occurance) throws Exception
	{
		if (out == null)
		{
			Log.TRACE(null, "Warning [WTC]: output object is null, skipping", TRACE_LEVEL_OUT);
			return;
		}
		Field countField = null;
		if (out instanceof WTCListOutput)
		{
			countField = ((WTCListOutput)out).getRowCountField();
		}
		Class type = out.getClass();
		if (type.isPrimitive())
		{
			return;
		}
		Field[] fields = type.getFields();
		for (int i = 0; i < fields.length; i++)
		{
			Class ptype = fields[i].getType();
			if (ptype.isPrimitive())
			{
				continue;
			}
			if (ptype.isArray())
			{
				Object arr = fields[i].get(out);
				if (arr == null)
				{
					Log.TRACE(null, "Warning [WTC]: output array is null, skipping", TRACE_LEVEL_OUT);
					continue;
				}
				int length = Array.getLength(arr);
				for (int j = 0; j < length; j++)
				{
					Object obj = Array.get(arr, j);
					if (obj instanceof WTCParam)
					{
						((WTCParam)obj).retrieve(buf, j);
					}
					else
					{
						getParams(buf, obj, j);
					}
				}
			}
			else
			{
				Object obj = fields[i].get(out);
				if (obj instanceof WTCParam)
				{
					((WTCParam)obj).retrieve(buf, occurance);
					// Right after a WTCListOutput's count field is filled, rowCountRetrieved lets
					// the response learn the row count before the fields after it in the iteration
					// are processed.
					if (fields[i].equals(countField))
					{
						((WTCListOutput)out).rowCountRetrieved();
					}
				}
				else
				{
					getParams(buf, obj, occurance);
				}
			}
		}
	}
}
