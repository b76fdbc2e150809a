package mellano.ejbInfra.backend.CORBAbnd;

import mellano.ejbInfra.backend.rpc.BackendProcedure;
import mellano.ejbInfra.backend.rpc.BackendTransaction;
import mellano.ejbInfra.util.Log;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

import org.omg.CORBA.Any;
import org.omg.CORBA.Environment;
import org.omg.CORBA.ORB;
import org.omg.CORBA.Request;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.UnknownUserException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Base class for implementing the backend procedures (the static portion).
 */
public abstract class CORBABackendProcedure implements BackendProcedure {
	
	private CORBARequest request=new CORBARequest();
	private CORBAResponse response=new CORBAResponse();	
	
    //Link that refers to the connection this procedure participates in;
	protected CORBABackendConnection con=null;
	
	/**
	 * Call the procedure and wait for its response.  Input is the state of the stub (there should be a derived class for each stub)
	 * (which include the actual data contained in communication), output is the state of the skeleton (again, there should be
	 * a derived class for each skeleton)
	 * @param tx Current transaction.  Use of transaction is relevant only if transactions are used. A non-transactional
	 * backend implementation will pass null.  A backend implementation that does support transactions will pass the current
	 * object (in transaction) of the CORBABackendConnection object that invoked the backend procedure.
	 * @param in stub object
	 * @param out skeleton object
	 */
	public void callWait(BackendTransaction tx,Object in,Object out) throws Exception {
		//Initialize the request
		call(tx,in);
		//invoke the call
		wait(out);
	}
	
	/**
	 * Initialize the procedure with the given request.
	 */
	public void call(BackendTransaction tx,Object in) throws Exception {
		request=(CORBARequest)in;
	}
	
	/**
	 *Actually invoke the procedure on the backend machine through DII.
	 *
	 */
	private void wait(Object out,org.omg.CORBA.Object objRef,String methodName) throws Exception {
		response=(CORBAResponse)out;
		
		// Create Request object
		Request _request = objRef._request(methodName);
		Vector appExceptions=new Vector();
		
		// Add in parameters 
		Enumeration parameters=request.params.elements();
		CORBAParam param=null;
		while (parameters.hasMoreElements())
		{
			param=(CORBAParam) parameters.nextElement();
			Any any=null;
			switch (param.type)
			{
				case 0 : // in
					any=_request.add_in_arg();
					break;
				case 2 : // inout
					any=_request.add_inout_arg();
					param.any			 = any;
					break;
				case 1: // out
					any=_request.add_out_arg();
					param.any = any;
					break;
				case 3: // return value
					if (param.value instanceof TCKind) {
						ORB orb = ORB.init();
						_request.set_return_type(orb.get_primitive_tc((TCKind)param.value));
					}
					else if (param.value instanceof TypeCode) {
						_request.set_return_type((TypeCode)param.value);
					}
					break;
				case 4: // exception helper class
					Object ex=param.value;
					if (ex instanceof Class){
						appExceptions.addElement(param.value);
						Class[] argClasses=new Class[0];
						Method type=((Class)ex).getMethod("type", argClasses);
						if (type != null) {
							Object[] args  = new Object[0];
							_request.exceptions().add((TypeCode)type.invoke(ex,args));
						}
					}
					break;
			
				default: throw new Exception("Wrong parameter type: " + param.type);
			}
			if ((param.type!=3)&&(param.type!=4)) {
				Object val=param.value;
				if (val instanceof Streamable)
					any.insert_Streamable((Streamable) val);
				else if (val instanceof String)
					any.insert_string((String) val);		
				else if (val instanceof Short)
					any.insert_short(((Short) val).shortValue());
				else if (val instanceof Integer)
					any.insert_long(((Integer) val).intValue());
				else if (val instanceof Long)
					any.insert_longlong(((Long) val).longValue());
				else if (val instanceof Float)
					any.insert_float(((Float) val).floatValue());
				else if (val instanceof Double)
					any.insert_double(((Double) val).doubleValue());
				else if (val instanceof Character)
					any.insert_char(((Character) val).charValue());
				else if (val instanceof Boolean)
					any.insert_boolean(((Boolean) val).booleanValue());
				else if (val instanceof Byte)
					any.insert_octet(((Byte) val).byteValue());
			}
		} 
		// invoke the call 
		Log.TRACE(null,"Calling " + _request.operation(), getClass().getName());
		con.startOperationTimer();
		try {
			_request.invoke();
		
			Environment env = _request.env();
			if (env != null) {
				Exception _exception = env.exception();
				if (_exception != null) {
					String text;
					Log.TRACE(null,"Exception got from DII.", getClass().getName(), _exception);
					if (_exception instanceof UnknownUserException) {
						Any any = ((UnknownUserException) _exception).except;
						String name = any.type().name();
						Class helperClass=null;
						for (int i=0;i<appExceptions.size();i++) {
							if (appExceptions.elementAt(i) instanceof Class){
								helperClass=(Class)appExceptions.elementAt(i);
								Class[] argClasses=new Class[1];
								argClasses[0]=Any.class;
								Method extract=helperClass.getMethod("extract", argClasses);
								if (extract != null) {
									Object[] args  = new Object[1];
									args[0]=any;
									Exception ex=null;
									try{
										ex=(Exception) extract.invoke(helperClass,args);
									} catch (Exception ie){
										Log.TRACE(null,"Failed to extract exception by helper " + helperClass + ". Ignoring.", getClass().getName(), ie);
									}
									if (ex!=null) {
										Log.TRACE(null,"Exception being thrown from DII.", getClass().getName(), ex);
										throw ex;
									}
								}
							}	
						}
					} 
					if (_exception instanceof SystemException) {
						text = "org.omg.CORBA.SystemException. minorCode: "+((SystemException) _exception).minor;
					}
					else {
						text = "Exception from DII (not an application exception)";
					}
					Log.TRACE(null,text, getClass().getName(), _exception);
					throw _exception;
				}
			}
			Any returnValue = _request.return_value();
			response.inoutParams.put("returnValue",returnValue);
			response.returnValue=returnValue;
			
			// Check for inout or out parameters 
			parameters=request.params.elements();
			while (parameters.hasMoreElements())
			{
				param=(CORBAParam) parameters.nextElement();
				response.putValue(param);
				if (param.any!=null) {
					Object val=param.value;
					if (val instanceof Streamable)
					{
						InputStream is=param.any.create_input_stream();
						((Streamable) val)._read(is);
					}
				}
			}
		} catch (SystemException e) {
			switch (con.getLastError()){
			case CORBABackendConnection.ERR_OPERATION_TIMEOUT:
				throw new OperationTimeoutException("CORBA operation "+getServiceName()+" timed out.",e);
			default:
				throw e;
			}
		} finally {
			con.cancelOperationTimer();
		}
	}
	
	public void wait(Object out) throws Exception {
		response=(CORBAResponse)out;
		String serviceName=getServiceName();
		String interfaceName=serviceName.substring(0,serviceName.indexOf("."));
		String methodName=serviceName.substring(serviceName.indexOf(".")+1);
		org.omg.CORBA.Object objRef=con.getInterface(interfaceName);
		
		if (!(objRef instanceof ObjectImpl)){
			wait(out,objRef,methodName);
			return;
		}

		// Create Request object
		ObjectImpl objImpl=(ObjectImpl)objRef;
		OutputStream os=objImpl._request(methodName,true);
		InputStream is=null;
		CORBAParam retParam=null;
		Enumeration parameters=request.params.elements();
		// Add in parameters 
		while (parameters.hasMoreElements())
		{
			CORBAParam param=(CORBAParam) parameters.nextElement();
			switch (param.type)
			{
			  case 0 : // in
			  case 2 : writeParam(param,os); break; // inout
			  case 3: retParam=param; break; // return value
			}
		} 
		con.startOperationTimer();
		try {
		  is=objImpl._invoke(os);
		  if (retParam!=null){
		    Object returnValue=readParam(retParam,is);
		    if (returnValue!=null)
		      response.inoutParams.put("returnValue",returnValue);
		  }
		  parameters=request.params.elements();
		  while (parameters.hasMoreElements())
		  {
		    CORBAParam param=(CORBAParam) parameters.nextElement();
		    switch (param.type)
		    {
		      case 2: // inout
		      case 1: // out
		      {
			    response.putValue(param);
			    Object value=readParam(param,is);
			    if (value!=null)
			      response.inoutParams.put(param,value);
			    break;
		      }
		    }
		  }
		} catch (ApplicationException e) {
			is=e.getInputStream();
			Enumeration helpers=request.params.elements();
			while (helpers.hasMoreElements()) {
				CORBAParam param=(CORBAParam) helpers.nextElement();
				if (param.type==4 && param.value instanceof Class) {
					Class helperClass=(Class)param.value;
					String id=(String)helperClass.getMethod("id", new Class[0]).invoke(null, new Object[0]);
					if (e.getId().equals(id)) {
						Exception ex=(Exception)helperClass.getMethod("read", new Class[]{InputStream.class}).invoke(null, new Object[]{is});
						Log.TRACE(null,"Exception being thrown from stub invocation.", getClass().getName(), ex);
						throw ex;
					}
				}
			}
			throw e;
		} catch (SystemException e) {
			switch (con.getLastError()){
			case CORBABackendConnection.ERR_OPERATION_TIMEOUT:
				throw new OperationTimeoutException("CORBA operation "+getServiceName()+" timed out.",e);
			default:
				throw e;
			}
		} finally {
			con.cancelOperationTimer();
			objImpl._releaseReply(is);
		}
		 
	}
	
	private void writeParam(CORBAParam param,OutputStream os){
		Object val=param.value;
		if (val instanceof Streamable)
			((Streamable) val)._write(os);
		else if (val instanceof Any)
			os.write_any((Any) val);
		else if (val instanceof String)
			os.write_string((String) val);
		else if (val instanceof Short)
			os.write_short(((Short) val).shortValue());
		else if (val instanceof Integer)
			os.write_long(((Integer) val).intValue());
		else if (val instanceof Long)
			os.write_longlong(((Long) val).longValue());
		else if (val instanceof Float)
			os.write_float(((Float) val).floatValue());
		else if (val instanceof Double)
			os.write_double(((Double) val).doubleValue());
		else if (val instanceof Character)
			os.write_char(((Character) val).charValue());
		else if (val instanceof Boolean)
			os.write_boolean(((Boolean) val).booleanValue());
		else if (val instanceof Byte)
			os.write_octet(((Byte) val).byteValue());
	}
	
	private Object readParam(CORBAParam param,InputStream is){
		Object ret=null;
		if (param.value instanceof Streamable){
		    ((Streamable) param.value)._read(is);
		    ret=param.value;
		} else if (param.value instanceof TCKind) {
		  TCKind kind=(TCKind)param.value;
		  switch (kind.value()){
		    case org.omg.CORBA.TCKind._tk_short: ret=new Short(is.read_short()); break;
		    case org.omg.CORBA.TCKind._tk_long: ret=new Integer(is.read_long()); break;
		    case org.omg.CORBA.TCKind._tk_longlong: ret=new Long(is.read_longlong()); break;
		    case org.omg.CORBA.TCKind._tk_float: ret=new Float(is.read_float()); break;
		    case org.omg.CORBA.TCKind._tk_double: ret=new Double(is.read_double()); break;
		    case org.omg.CORBA.TCKind._tk_char: ret=new Character(is.read_char()); break;
		    case org.omg.CORBA.TCKind._tk_boolean: ret=new Boolean(is.read_boolean()); break;
		    case org.omg.CORBA.TCKind._tk_octet: ret=new Byte(is.read_octet()); break;
		    case org.omg.CORBA.TCKind._tk_string: ret=is.read_string(); break;
		    case org.omg.CORBA.TCKind._tk_any: ret=is.read_any(); break;
		  }
		}
		return ret;
	}

	/**
	 * Close status refers here to the status of the backend procedures managed under the connection.
	 * If all is managed within a single direct CORBA connection object, close may not be required at all.
	 * If there is dependency for closing each of the procedure stubs, then the implementation of the specific 
	 * CORBA-based backend procedure is responsible for holding any context data required for proper closing.
	 * Derived classes that need to implement it, should override it.
	 */
	public void close() throws Exception {
		return;
	}
	
	/**
	 * Get the class associated with the input procedure stub. Derived classes should provide this as /per their
	 * stub objects.
	 */
	public Class getRequestClass() {
		return request.getClass();
	}
	/**
	 * Get the class associated with the output procedure skeleton. Derived classes should provide this as /per their
	 * skeleton objects.
	 */
	public Class getResponseClass() {
		return response.getClass();
	}	
	
	/**
	 * The service name of this procedure, in the form interfaceName.methodName.
	 */
	public abstract String getServiceName();
	
	public void setConnection(CORBABackendConnection con) {
		this.con=con;
	}
}
