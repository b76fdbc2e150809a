/*
 * Logs through a Messenger, taking the text and severity for each message id from
 * ejbInfraMessages.xml, loaded with the thread's context class loader. The static initializer
 * parses that file once per class load into messages. log formats the stored text with the given
 * parameters and routes it to TRACE, LOG or ERROR by severity. initialize must be called before
 * log, because it creates the messenger.
 */
package mellano.ejbInfra.util;

import mellano.ejbInfra.internal.ContainerContext;
import mellano.jutil.message.Messenger;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static (file base) implementation of external message logger.
 *
 */
public class MessengerLog implements Logger {

    private static final String REPOSITORY = "ejbInfraMessages.xml";
    
    private static final String ELEMENT_MESSAGE = "Message";
    private static final String ATTRIBUTE_ID = "id";
    private static final String ATTRIBUTE_SEVERITY = "severity";
        
    /**
     * These are the values expected in the severity attribute; with any other value log emits
     * nothing.
     */
    private static final int SEVERITY_TRACE = 1;
    private static final int SEVERITY_LOG = 2;
    private static final int SEVERITY_ERROR = 3;

    /**
     * Maps each message id to a Message and is shared by all instances; it stays null if the file
     * cannot be found or parsed.
     */
    static private HashMap messages;
    
    static {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // do not resolve external entities
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = dbf.newDocumentBuilder();

            // The file is taken from the context class loader of the thread that first loads this
            // class.
            InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(REPOSITORY);
            Document doc = db.parse(is);
                    
            messages = loadMessages(doc.getDocumentElement());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Reads every Message element at any depth under el. An element whose id or severity attribute
     * is missing, or whose severity is not an integer, is reported and skipped: a missing
     * attribute gives null from getNamedItem, and reading its value fails. A repeated id keeps the
     * last entry.
     */
    private static HashMap loadMessages(Element el) {
        HashMap map = new HashMap();
        
        NodeList nl = el.getElementsByTagName(ELEMENT_MESSAGE);
        
        for (int i = 0, sz = nl.getLength(); i < sz; i++) {
            try {
                Node n = nl.item(i);
            
                NamedNodeMap nm = n.getAttributes();
                
                if (nm != null) {
                    String id = getTextValue(nm.getNamedItem(ATTRIBUTE_ID));
                    int severity= Integer.parseInt(getTextValue(nm.getNamedItem(ATTRIBUTE_SEVERITY)));
                    String text = getTextValue(n);
                    
                    map.put(id, new Message(severity, text));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return map;
    }
    
    /**
     * Concatenates the values of all non-element nodes below n, so text split across children or
     * nested elements is joined; for an attribute node the result is just its value.
     */
    private static String getTextValue(Node n) {
        StringBuffer sb = new StringBuffer();
        
        getTextValue(n, sb); 
        
        return sb.toString();
    }
    
    private static void getTextValue(Node n, StringBuffer sb) {
        if (n instanceof Element) {
            NodeList nl = n.getChildNodes();
            for (int i = 0, sz = nl.getLength(); i < sz; i++) {
                Node c = nl.item(i);
                
                getTextValue(c, sb);
            }
        } else {
            sb.append(n.getNodeValue());
        }
    }
    
    private Messenger messenger;
    /**
     * Initialize EJB FW logger.
     * Loads the container context class and creates the messenger.
     */
    public void initialize(Properties properties) throws Exception {
        //-------------------------------------------------------------------------------
        // Lookup for loading the class
        //-------------------------------------------------------------------------------
        Class.forName(ContainerContext.class.getName());
        messenger = new Messenger(); 
    }

    /**
     * Log a message
     */
    public void log(String session, String messageId, Object[] params, String level, Throwable ex) {
        // An unknown id is logged at LOG severity with the id itself as text, and params are
        // ignored. A known id is formatted with MessageFormat, so text "Bean {0} failed" with
        // params {"X"} gives "Bean X failed".
        Message message = (Message)messages.get(messageId);

        int severity = SEVERITY_LOG;
        String text = messageId;
        
        if (message != null) {
            if (message.text != null) {
                severity = message.severity;
                text = MessageFormat.format(message.text, params);
            }
        }

        switch (severity) {
            // Only TRACE receives level, and only TRACE and ERROR receive the throwable.
            case SEVERITY_TRACE : messenger.TRACE(session, text, level, ex);
                                  break;
            case SEVERITY_LOG   : messenger.LOG(session, text);
                                  break;
            case SEVERITY_ERROR : messenger.ERROR(session, text, ex);
                                  break;
        }
    }   

    private static class Message {
        int severity;
        String text;
        
        Message(int severity, String text) {
            this.severity = severity;
            this.text = text;
        }
    }
}
