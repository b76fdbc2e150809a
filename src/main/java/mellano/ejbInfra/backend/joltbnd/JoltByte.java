/*
 * Holds a named byte value that a Jolt procedure writes into its remote service as an indexed item
 * and reads back, with the field's default value passed to getByteItemDef for the read.
 */
package mellano.ejbInfra.backend.joltbnd;

import bea.jolt.JoltRemoteService;

public class JoltByte extends JoltParamField {


    // constructor
    public JoltByte(String fieldName, byte value) {
        setFieldName(fieldName);
        set(value);
    }
    /**
     * 
     * @param fieldName
     * @param value
     * @param empty specifies whether to use data = Null
     */
    // constructor
    public JoltByte(String fieldName, byte value, boolean empty) {
        this(fieldName, value);
        // The value is set first, then the field is marked empty when requested.
        if(empty) {
            setEmpty();
        }
    }
    
    public void set(byte value) {
        setValue(new Byte(value));
    }
    
    public byte get() {
        Object obj = getValue();
        return ((Byte)obj).byteValue();
    }
    
    /* (non-Javadoc)
     * @see mellano.ejbInfra.backend.joltbnd.JoltParamField#store()
     */
    public void store(Object dst, int itemNum) throws Exception {
        // dst is cast without a type check, and nothing is stored while the procedure has no
        // service; any failure, including an Error, is rethrown as a plain Exception carrying only
        // the field name.
        JoltRemoteService service = ((JoltBackendProcedure)dst).getJoltRemoteService();
        if (service!=null) {
            try {
                service.setByteItem(getFieldName(), itemNum, get());
            } catch (Throwable t) { 
                throw (new Exception("Failed to store "+getFieldName()));
            }
        }
    }

    /* (non-Javadoc)
     * @see mellano.ejbInfra.backend.joltbnd.JoltParamField#retrieve()
     */
    public void retrieve(Object src, int itemNum) throws Exception {
        // Unlike store, retrieve checks the procedure type and throws for anything else; with no
        // service it returns and leaves the current value unchanged.
        if (src instanceof JoltBackendProcedure) {
            JoltRemoteService service = ((JoltBackendProcedure)src).getJoltRemoteService();
            if (service!=null) {
                byte res = service.getByteItemDef(getFieldName(), itemNum, getDef());
                set(res);
            }
            return;
        }
        String text = "Retrieve failed : procedure isn't instance of JoltBackendProcedure";
        throw new Exception(text);
    }

    /**
     * @return default value
     */
    protected byte getDef() {
        // The default has to be held as a Byte; get and getDef both unbox, so any other stored
        // type raises ClassCastException.
        Object obj =  getDefValue();
        return ((Byte)obj).byteValue();
    }

 }
