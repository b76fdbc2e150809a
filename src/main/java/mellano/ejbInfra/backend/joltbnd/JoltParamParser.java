/*
 * Walks request and response objects by reflection and moves each JoltParamField it finds to or
 * from a backend procedure. storeParam and retrieveParam each start a recursive walk over the
 * non-primitive fields. Arrays are visited element by element, other nested objects are walked in
 * turn, and each JoltParamField is stored or retrieved. One Hashtable per call counts occurrences
 * by field name across the whole walk, so same-named fields anywhere in the tree get item numbers
 * 0, 1, 2 in visiting order.
 */
package mellano.ejbInfra.backend.joltbnd;

import mellano.ejbInfra.backend.rpc.BackendProcedure;
import mellano.ejbInfra.backend.rpc.ParamField;
import mellano.ejbInfra.util.Log;
import mellano.jutil.general.ReflectionCache;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Hashtable;

/**
 * Stores request parameters into and retrieves response parameters from a Jolt procedure.
 */

public class JoltParamParser {

  //Trace level constants
  public static final String TRACE_LEVEL_IN = "jolt.in";
  /**
   * Trace level for retrieval logging; TRACE_LEVEL_IN tags the storing logs.
   */
  public static final String TRACE_LEVEL_OUT = "jolt.out";


  /**
   *  Store the request input
   */
  public static void storeParam(Object inParam, Object dstProc) throws Exception {
      
    // Passed as null so storeParamItem creates the counter; recursive calls then share that one
    // table.
    Hashtable fieldsCount = null;
    storeParamItem(inParam, dstProc, fieldsCount);
  } 
    
  private static void storeParamItem(Object inParam, Object dstProc, Hashtable fieldsCount) throws Exception {
      
    // The check runs on every recursive call, before any field is read.
    if (!(dstProc instanceof BackendProcedure)) {
      String text = "procedure isn\'t instance of BackendProcedure"; //$NON-NLS-1$
      throw new Exception(text);
    }
    if (fieldsCount==null)
        fieldsCount = new Hashtable();
      
    String text = null;
      
    Class inParamClass = inParam.getClass();
    Field[] fields = ReflectionCache.getInstance().getFields(inParamClass);
    for (int i = 0; i < fields.length; i++) {
      Class type = fields[i].getType();
      // Primitive fields are never sent; only objects, arrays and nested parameter objects are
      // considered.
      if (!type.isPrimitive()) {
        try {
          Object fieldObject = fields[i].get(inParam);
          if (fieldObject == null) {
            
            if (type.isArray()) {
              Log.TRACE(null, "warning : input array is null -> skipping it.", TRACE_LEVEL_IN);
            } else {
              Log.TRACE(null, "warning : input param field is null -> skipping it.", TRACE_LEVEL_IN);
            }
          } 
          else if(type.isArray()){
            doStoreArrayAction(fieldObject, dstProc, fieldsCount);
              
          } else if(fieldObject instanceof JoltParamField){
            doStoreParam((JoltParamField)fieldObject, dstProc, fieldsCount);
          }
          else { 
            // Any other non-null object is treated as a nested parameter holder and walked with
            // the same counter.
            storeParamItem(fieldObject, dstProc, fieldsCount);
          }
        }
        catch (Throwable t) {
          // Any failure, including one from a nested walk, becomes an Exception carrying only the
          // message, so nested failures repeat the prefix.
          text = "Failed setting input param :" + t.getMessage(); //$NON-NLS-1$
          throw new Exception(text);
        }
          
      }
    }
  }
    
  private static void doStoreArrayAction(Object fieldObject, Object proc, Hashtable fieldsCount) throws Exception {
       
    for (int j = 0; j < Array.getLength(fieldObject); j++) {
      Object obj = Array.get(fieldObject,j);
      if(obj instanceof JoltParamField)
        doStoreParam((JoltParamField)obj,proc, fieldsCount);
      else if(obj.getClass().isArray()){
        doStoreArrayAction(obj,proc, fieldsCount);
      } else{
        storeParamItem(obj, proc, fieldsCount);
      }
    }
  }
    
  private static void doStoreParam(JoltParamField field, Object proc, Hashtable fieldsCount) throws Exception{
    // The occurrence is taken before the empty and null checks, so a skipped field still uses up
    // its index: with three same-named fields where the second is empty, the others are stored at
    // 0 and 2.
    int itemNum = stepFieldOccurrenceByOne( field, fieldsCount);
      
    if (field.isEmpty()) {
      Log.TRACE(null, "Skipping empty field: fieldName=" + field.getFieldName(), TRACE_LEVEL_IN);
    } else {
      Object val = field.getValue();
      // A field holding null is skipped but, as above, still counts as an occurrence.
      if (val == null) {
        Log.TRACE(null, "Skipping null field: fieldName=" + field.getFieldName(), TRACE_LEVEL_IN);
      } else {
        field.store(proc, itemNum);
        StringBuffer sb = new StringBuffer();
        sb.append("Storing: fieldName=").append(field.getFieldName());
        sb.append(" value=").append(val);
        sb.append(" recNum=").append(itemNum);
        Log.TRACE(null, sb.toString(), TRACE_LEVEL_IN);
      }
    }
  }
    
  /**
  *  Retrieve the request output
  */
  public static void retrieveParam(Object outParam, Object srcProc) throws Exception {
      
    // As for storing, a fresh counter is made inside and shared by the recursion.
    Hashtable fieldsCount = null;
    retrieveParamItems(outParam, srcProc, fieldsCount);
  }
  
  private static void retrieveParamItems(Object outParam, Object srcProc, Hashtable fieldsCount) throws Exception {
      
    if (!(srcProc instanceof BackendProcedure)) {
      String text = "procedure isn\'t instance of BackendProcedure"; //$NON-NLS-1$
      throw new Exception(text);
    }
    if(fieldsCount == null)
        fieldsCount = new Hashtable();
      
    Field fieldRegistered = null;
    // Only a JoltListOutput names a row count field; for other outputs it stays null and never
    // matches.
    if (outParam instanceof JoltListOutput) {
      fieldRegistered = ((JoltListOutput)outParam).getRowCountField();
    }
    String text = null;
      
    Class outParamClass = outParam.getClass();
    Field[] fields = ReflectionCache.getInstance().getFields(outParamClass);
    for (int i = 0; i < fields.length; i++) {
      Class type = fields[i].getType();
      if (!type.isPrimitive()) {
        try {
          Object fieldObject = fields[i].get(outParam);
          if (fieldObject == null) {
            if (type.isArray()) {
              // Null output fields are only logged by message key and left null.
              Log.log(null, "ejbInfra_JOLT_OUT_ARRAY_NULL", null, null, null);
            } else {
              Log.log(null, "ejbInfra_JOLT_OUT_PARAM_NULL", null, null, null);
            }
          } 
          else if(type.isArray()){
            doRetrieveArrayAction(fieldObject, srcProc, fieldsCount);
              
          } else if(fieldObject instanceof ParamField){
            JoltParamField joltParamField = (JoltParamField) fieldObject; 
            // Occurrence counting matches storing, so the nth same-named field is read from item
            // n-1.
            int itemNum = stepFieldOccurrenceByOne( fieldObject, fieldsCount);
            try {
              joltParamField.retrieve(srcProc, itemNum);
              // Field objects are compared, so the callback fires only for the declared row count
              // field of this object, right after it is read and before later fields in the walk.
              if (fields[i].equals(fieldRegistered)) {
                ((JoltListOutput)outParam).rowCountRetrieved();
              }
              StringBuffer sb = new StringBuffer();
              sb.append("Retrieving: fieldName=").append(joltParamField.getFieldName());
              sb.append(" value=").append(joltParamField.getValue());
              sb.append(" recNum=").append(itemNum);
              Log.TRACE(null, sb.toString(), TRACE_LEVEL_OUT);
            } catch (NoSuchFieldError e) {
              //Field has no value, mark it empty and go on
              joltParamField.setEmpty();
              Log.TRACE(null, "Skipping Jolt out field: fieldName=" + joltParamField.getFieldName() ,TRACE_LEVEL_OUT);
            }
          }
          else {
            retrieveParamItems(fieldObject, srcProc, fieldsCount); 
          }
        }
        catch (Throwable t) {
          text = "Failed getting output param :" + t.getMessage(); //$NON-NLS-1$
          throw new Exception(text);
        }
      }
    }
  }
  
  private static void doRetrieveArrayAction(Object fieldObject, Object proc, Hashtable fieldsCount) throws Exception {
    //Array fields in output parameters are retrieved element by element
    for (int j = 0; j < Array.getLength(fieldObject); j++) {
      Object obj = Array.get(fieldObject,j); 
      if(obj instanceof JoltParamField){
        JoltParamField joltParamField = (JoltParamField) obj;
          // Array elements share the counter with plain fields, and no row count callback is made
          // for them.
          int itemNum = stepFieldOccurrenceByOne( obj, fieldsCount);
          try {
        joltParamField.retrieve(proc, itemNum);
        StringBuffer sb = new StringBuffer();
        sb.append("Retrieving Jolt out: fieldName=").append(joltParamField.getFieldName());
        sb.append(" value=").append(joltParamField.getValue());
        sb.append(" recNum=").append(itemNum);
        Log.TRACE(null, sb.toString(), TRACE_LEVEL_OUT);
        } catch (NoSuchFieldError e) {
            //Field has no value, mark it empty and go on
            joltParamField.setEmpty();
            Log.TRACE(null, "Skipping Jolt out field: fieldName=" + joltParamField.getFieldName() ,TRACE_LEVEL_OUT);
        }
      }
      else if(obj.getClass().isArray()){
          doRetrieveArrayAction(obj,proc, fieldsCount);
      }
      else{
        retrieveParamItems(obj, proc, fieldsCount);
      }
    }
  }
  
  /**
   * Returns 0 the first time a name is seen and one more on each later call: names A, B, A give 0,
   * 0, 1.
   */
  private static final int stepFieldOccurrenceByOne( Object fieldObject, Hashtable fieldsCount){
    // Counts are keyed by field name, so fields of different types with the same name share one
    // sequence.
    String fieldName = ((JoltParamField)fieldObject).getFieldName();
    Object value = fieldsCount.get(fieldName);
    int itemNum;
    if (value==null) {
      fieldsCount.put(fieldName, new Integer(0));
      itemNum = 0;
    } else {
      int currCount = ((Integer)value).intValue();
      fieldsCount.put(fieldName, new Integer(currCount + 1));
      itemNum = currCount + 1;
    }      
      
    return itemNum;
  }
}
