/*
 * Holds one FML32 field, an id and a value, together with an empty flag, and copies the value to
 * or from an FML32 buffer at a given occurrence. store writes nothing when the field is empty or
 * the value is null. retrieve sets the value and clears the flag, and getValue refuses to return
 * the value of an empty field.
 */
package mellano.ejbInfra.backend.wtc;

import mellano.ejbInfra.backend.rpc.ParamField;
import mellano.ejbInfra.util.Log;

import weblogic.wtc.jatmi.Ferror;
import weblogic.wtc.jatmi.TypedFML32;

public abstract class WTCParam implements ParamField
{
	private int id = 0;
	protected Object value = null;
	private boolean empty = false;

	public WTCParam(int id, Object value)
	{
		this.id = id;
		this.value = value;
	}
	
	public WTCParam(int id, Object value, boolean empty) 
	{
		this.id = id;
		this.value = value;
		this.empty = empty;
	}

	public int getId()
	{
		return id;
	}

	public Object getValue()
	{
		// An empty field raises NoSuchFieldError, which is an Error rather than an Exception, so
		// ordinary exception handlers do not catch it.
		if (empty)
		{	
			throw new NoSuchFieldError("Trying to get value of empty WTC field. Field id: " + id);
		}	
		return value;
	}

	protected void setValue(Object value)
	{
		this.value = value;
		empty = false;
	}
	
	public void setEmpty()
	{
		empty = true;
	}
	
	public boolean isEmpty()
	{
		return empty;
	}	

	public void store(Object dst, int occurance) throws Exception
	{
		if (empty)
		{	
			Log.TRACE(null, "Skipping empty field: " + toString(occurance), "wtc.in");
		}	
		else if (value == null)
		{
			Log.TRACE(null, "Skipping null field: " + toString(occurance), "wtc.in");
		}
		else
		{
			// Fchg writes the value at this occurrence of field id in the buffer.
			Log.TRACE(null, "Storing field: " + toString(occurance), "wtc.in");
			((TypedFML32)dst).Fchg(id, occurance, value);
		}
	}

	public void retrieve(Object src, int occurance) throws Exception
	{
		try
		{
			// Fget reads this occurrence of field id, and setValue also clears the empty flag.
			setValue(((TypedFML32)src).Fget(id, occurance));
			Log.TRACE(null, "Retrieved field: " + toString(occurance), "wtc.out");
		}
		catch (Ferror e)
		{
			// If the field is not present - skip it
			if (e.getFerror() != Ferror.FNOTPRES)
			{
				throw e;
			}
			// A field missing from the reply leaves the value and the empty flag unchanged; any
			// other FML error was rethrown above.
			Log.TRACE(null, "Field not present: " + toString(occurance), "wtc.out");
		}
	}

	private String toString(int occurance)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("field id = ").append(id);
		sb.append(" occurance = ").append(occurance);
		sb.append(" value = ").append(value);
		return sb.toString();
	}
}
