/*
 * Picks the operation timer for a CORBA connection. On a JVM older than 1.4 where the JDK's own
 * ORB class loads, and when no other ORB class is configured, it points the ORB class property at
 * a custom ORB and loads a matching timer by reflection. Otherwise, or if that load fails, it
 * returns a DefaultOperationTimer.
 */
package mellano.ejbInfra.backend.CORBAbnd;

import mellano.ejbInfra.util.Log;

import java.util.Properties;

public class OperationTimerFactory {

	private OperationTimerFactory(){};
	
	private static final String PROP_ORBClassKey = "org.omg.CORBA.ORBClass"; 
	
	private static final String DEF_ORBClassName = "com.sun.corba.se.internal.iiop.ORB";
	private static final String MY_ORBClassName = "mellano.ejbInfra.backend.CORBAbnd.ORB_Sun13";
	
	private static boolean isSunJvmLess14 = false;
	
	static {
		try{
			String s = System.getProperty("java.version");
			if (s != null) {
				int jv=14;
				int l=s.length();
				if (l>=1)
				{
					// The version is read from its first and third characters: "1.3.1" gives
					// 10*1+3 = 13, which is below 14, while "1.4.2" gives 14.
					jv=10*(s.charAt(0)-'0');
					if (l>=3)
						jv+=(s.charAt(2)-'0');
				}
				if (jv < 14)
				{
					Class.forName(DEF_ORBClassName);
					isSunJvmLess14 = true;
				}
			}
		} catch (Throwable t)
		{
			//It is okay, the server is not sun 13
		}
	}

	public static OperationTimer getOperationTimer(Properties properties)
	{
		OperationTimer operationTimer=null;
		
		if (isSunJvmLess14)
		{
			String s = properties.getProperty(PROP_ORBClassKey);
			if (s == null)
				s = System.getProperty(PROP_ORBClassKey);
			// The properties object passed in is changed in place.
			if (s == null || s.equals(DEF_ORBClassName) || s.equals(MY_ORBClassName)) {
				properties.setProperty(PROP_ORBClassKey,MY_ORBClassName);
		
				try {
					Class cls=Class.forName("mellano.ejbInfra.backend.CORBAbnd.Sun13OperationTimer");
					operationTimer=(OperationTimer)cls.newInstance();
		
				} catch (Exception e) {
					Log.ERROR(null,"Error creating CORBA operation timer for Sun 1.3 ORB.",e);
				}
			}
		}
		
		if (operationTimer==null) {
			operationTimer=new DefaultOperationTimer();
		}
		
		return operationTimer;
	}
}
