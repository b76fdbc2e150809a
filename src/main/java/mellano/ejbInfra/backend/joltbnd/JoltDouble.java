/*
 * Holds a named double value that a Jolt procedure writes into its remote service as an indexed
 * item and reads back, with the field's default value passed to getDoubleItemDef for the read.
 */
package mellano.ejbInfra.backend.joltbnd;

import bea.jolt.JoltRemoteService;

public class JoltDouble extends JoltParamField {


    // constructor
    public JoltDouble(String fieldName, double value) {
        setFieldName(fieldName);
        set(value);
    }
    // constructor
    
    /**
     * 
     * @param fieldName
     * @param value
     * @param empty specifies whether to use data = Null
     */
    public JoltDouble(String fieldName, double value, boolean empty) {
        this(fieldName, value);
        // The empty marker is applied after the value is set, so the value is still recorded.
        if(empty) {
            setEmpty();
        }
    }
    
    public void set(double value) {
        setValue(new Double(value));
    }
    
    public double get() {
        Object obj = getValue();
        return ((Double)obj).doubleValue();
    }
    
    /* (non-Javadoc)
     * @see mellano.ejbInfra.backend.joltbnd.JoltParamField#store()
     */
    public void store(Object dst, int itemNum) throws Exception {
        // dst is cast to JoltBackendProcedure unchecked; while it has no service the store is
        // skipped silently, and any failure, including an Error, becomes a plain Exception that
        // names only the field.
        JoltRemoteService service = ((JoltBackendProcedure)dst).getJoltRemoteService();
        if (service!=null) {
            try {
                service.setDoubleItem(getFieldName(), itemNum, get());
            } catch (Throwable t) { 
                throw (new Exception("Failed to store "+getFieldName()));
            }
        }
    }

    /* (non-Javadoc)
     * @see mellano.ejbInfra.backend.joltbnd.JoltParamField#retrieve()
     */
    public void retrieve(Object src, int itemNum) throws Exception {
        // retrieve, unlike store, rejects a source that is not a JoltBackendProcedure with an
        // exception; with no service it returns and keeps the current value.
        if (src instanceof JoltBackendProcedure) {
            JoltRemoteService service = ((JoltBackendProcedure)src).getJoltRemoteService();
            if (service!=null) {
                double res = service.getDoubleItemDef(getFieldName(), itemNum, getDef());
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
    protected double getDef() {
        // The default must be stored as a Double; both get and getDef unbox, so a value of another
        // type raises ClassCastException.
        Object obj =  getDefValue();
        return ((Double)obj).doubleValue();
    }

 }
