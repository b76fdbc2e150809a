package mellano.ejbInfra.event;

import mellano.ejbInfra.jolt.Js;
import mellano.ejbInfra.util.Option;
import mellano.ejbInfra.util.Usage;

import bea.jolt.JoltReply;
import bea.jolt.JoltSessionAttributes;
import bea.jolt.JoltUserEvent;

/**
 *  <p>
 *  The EventJoltListener class that getning an event from Jolt listener takes the following comand-line   <br> 
 *  arguments.
 *  
 *  <dl>
 *  <dd>-listener &lt; listener full class name &gt;</dd>
 *  <dd>-transport &lt; transportID &gt;</dd>
 *  <dd>-handler &lt; handlerIdentifier &gt;</dd>
 *  <dd>-address &lt; address &gt; **</dd>
 *  <dd>-userName &lt; name &gt;</dd>
 *  <dd>-userPassword &lt; password &gt;</dd>
 *  <dd>-IDLETIMEOUT &lt; seconds &gt;</dd>
 *  <dd>-SENDTIMEOUT &lt; seconds &gt;</dd>
 *  <dd>-RECVTIMEOUT &lt; seconds &gt;</dd>
 *  <dd>-NODEFAULT &lt; options &gt;</dd>
 *  </dl>
 *  The command-line arguments are not case sensative.
 *  <dl>
 *  <dt>[listener option]</dt>
 *  <dd>If specified explecity sets the listener object.
 *  <dl>
 *  <dd>1. -listener  <br> 
 *         Custom class name that implements the intefrace mellano.ejbInfra.event.EventListener.   <br> 
 *         otherwise mellano.ejbInfra.event.DefaultEventProducer will be used by default.</dd>
 *  </dl>
 *  *<b>Note :</b> If the <b>-listener</b> option is not specified,   <br> 
 *  DefaultEventProducer will be used by default.</dd>
 *  <dd>&nbsp;</dd>
 *  <dt>[transportOption option]</dt>
 *  <dd>If specified explecity sets the event tansport that will be used for sending the event.
 *  <dl>
 *  <dd>1. -transport  <br> 
 *         Options ejb or jms..</dd>
 *  </dl>
 *  If -transport option is not defined the default will be used.
 *  <dl>
 *  <dd>2. -handler  <br> 
 *         It is the cutsomer handler class that implements the EventHandler <B>(required)</B></dd>
 *  <dd>3. -address <br> 
 *         Required - JSL address in format //&lt;host&gt;:&lt;port&gt;;</dd>
 *  <dd>4. -userName &lt; name &gt <br> 
 *         Optional - Jolt user name;</dd>
 *  <dd>5. -userPassword &lt; password &gt <br> 
 *         Optional - Jolt user password;</dd>
 *  <dd>6. -IDLETIMEOUT &lt; seconds &gt <br> 
 *         Optional - jolt session idle timeout in seconds;</dd>
 *  <dd>7. -SENDTIMEOUT &lt; seconds &gt <br> 
 *         Optional - Jolt send data timeout;</dd>
 *  <dd>8. -RECVTIMEOUT &lt; seconds &gt <br> 
 *         Optional - Jolt receive data timeout;</dd>
 *  <dd>9. -NODEFAULT &lt; number &gt <br> 
 *         Optional - integer value set as the NODEFAULT session attribute;</dd>
 *  </dl>
 * <p>
 */

public class EventJoltListener extends Js {
    /**
     * Shared usage text. Each Option below is built with it, and main throws it when an argument
     * is unknown or a required one is missing.
     */
    public static final Usage usage =
            new Usage(
                    "Usage: java "
                            + EventJoltListener.class.getName()
                            + " [-options]\n\n"
                            + "where options include:");

    public static final Option LISTENER = new Option(usage, "-listener",
            "-eventListener", "-eventListener <class name>",
            "class name of eventListener to use by default DefaultEventProducer will be the listener;");

    public static final Option TRANSPORT = new Option(usage, "-transport",
            "-TRANSPORT", "-transport <address>",
            "transport id to detarmain the way the event by default the application will run localy;");

    public static final Option HANDLER = new Option(usage, "-handler",
            "-HANDLER", "-handler <address>",
            "handler class to handle the event. Customize applicative class that implements the infra EventHandler class (required);");

    public static final Option ADDRESS = new Option(usage, "-address",
            "-APPADDRESS", "-address <address>",
            "address of JSL in format //<host>:<port> (required);");

    public static final Option USER_NAME = new Option(usage, "-userName", null,
            "-userName <name>", "Jolt user name;");

    public static final Option USER_PASSWORD = new Option(usage,
            "-userPassword", null, "-userPassword <password>",
            "Jolt user password;");

    public static final Option IDLETIMEOUT = new Option(usage, "-IDLETIMEOUT",
            null, "-IDLETIMEOUT <sec>", "Jolt session idle timeout in seconds;");

    public static final Option SENDTIMEOUT = new Option(usage, "-SENDTIMEOUT",
            null, "-SENDTIMEOUT <sec>", "Jolt send data timeout;");

    public static final Option RECVTIMEOUT = new Option(usage, "-RECVTIMEOUT",
            null, "-RECVTIMEOUT <sec>", "Jolt receive data timeout.");

    /**
     * Used when no -listener is given. setEventListener replaces it.
     */
    private EventListener eventListener = new DefaultEventProducer();
    private String transport = null;
    private String handler = null;

    public static void main(String[] args) {
        try {

            // Expression passed to JoltUserEvent below. The filter stays null.
            String exp = "\\.UNSOLMSG";
            String filter = null;

            String transport = null;
            String handler = null;
            EventListener eListener = null;

            String userName = null;
            String userPassword = null;
            String address = null;
            JoltSessionAttributes attr = new JoltSessionAttributes();

            // Each value-taking flag consumes the next argument via ++i. A flag with no value, a
            // non-numeric timeout or an unknown argument stops startup, and the catch below prints
            // the exception. Unlike DefaultEventProducer, unrecognised arguments are rejected.
            for (int i = 0; i < args.length; i++) {
                if (LISTENER.equals(args[i])) {
                    // The class must have a public no-arg constructor and implement EventListener.
                    // Otherwise newInstance or the cast throws.
                    ClassLoader contextClassLoader
                            = Thread.currentThread().getContextClassLoader();
                    Class c
                            = contextClassLoader.loadClass(args[++i]);
                    eListener = (EventListener)c.newInstance();
                } else if (TRANSPORT.equals(args[i])) {
                    transport = args[++i];
                } else if (HANDLER.equals(args[i])) {
                    handler = args[++i];
                } else if (ADDRESS.equals(args[i])) {
                        address = args[++i];
        	    } else if (USER_NAME.equals(args[i])) {
                        userName = args[++i];
                } else if (USER_PASSWORD.equals(args[i])) {
		        userPassword = args[++i];		
               	} else if (IDLETIMEOUT.equals(args[i])) {
			    // Timeouts are passed as integer session attributes. Integer.parseInt rejects
			    // anything else.
			    attr.setInt("IDLETIMEOUT", Integer.parseInt(args[++i]));

		      } else if (SENDTIMEOUT.equals(args[i])) {
                    attr.setInt("SENDTIMEOUT", Integer.parseInt(args[++i]));

		       } else if (RECVTIMEOUT.equals(args[i])) {
                    attr.setInt("RECVTIMEOUT", Integer.parseInt(args[++i]));
                
		       } else if ("-NODEFAULT".equals(args[i])) {
                    // NODEFAULT has no Option constant and is matched by this exact text only.
                    attr.setInt("NODEFAULT", Integer.parseInt(args[++i]));

		        } else {
		             System.err.println("Event Jolt Listenr startup - invalid option '" + args[i] + "'\n");
                   throw usage;
		         }
      
            }
            // The address is required and becomes the APPADDRESS attribute. It must be set before
            // attr is handed to the constructor below.
            if (address != null) {
                attr.setString("APPADDRESS", address);
            } else {
                throw usage;            
            }


            if (handler == null) {
                throw usage;
            }

            // Built only after every required option is checked. The transport may still be null,
            // and onReply then takes the two-argument path.
            EventJoltListener eventJoltListener = new EventJoltListener(
                    attr,
                    userName,
                    userPassword,
                    transport,
                    handler
            );
    
            // Without -listener, the DefaultEventProducer created at field initialisation stays in
            // place.
            if (eListener != null) {
                eventJoltListener.setEventListener(eListener);
            }

            // The returned object is not kept.
            new JoltUserEvent(exp, filter, eventJoltListener);

        } catch (Exception e) {
                e.printStackTrace();

        }
    }

    public void setEventListener(EventListener listener){
        eventListener = listener;
    }
    public void setTransport(String transportName) {
        transport = transportName;
    }

    public void setHandler(String handlerName) {
        handler = handlerName;
    }

    public EventJoltListener(
            JoltSessionAttributes attrs,
            String userName,
            String userPassword,
            String transportName,
            String handlerName) {
        super(attrs, userName, userPassword);
        transport = transportName;
        handler = handlerName;
    }

    /**
     * The received message object is passed to the listener as the event. A null transport uses
     * the two-argument onEvent, which DefaultEventProducer dispatches in this JVM. Exceptions are
     * printed, so one failed event does not end later deliveries.
     */
    public void onReply(JoltReply joltreply) {

        try {
            if (transport == null) {
                eventListener.onEvent(handler, joltreply.getMessage());
            } else {
                eventListener.onEvent(transport, handler, joltreply.getMessage());
            }
        } catch (Exception e) {
            	e.printStackTrace();

        }
    }
}
