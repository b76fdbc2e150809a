/*
 * Static helpers that classify attribute type names and turn a plain BaseAttributeElement into the
 * right element for a mapping tree. handleBaseLink is the entry point. It picks the type to test
 * (component type, then typeImp, then the declared type without one trailing "[]") and sends
 * simple types to handleLink, Map types to handleHashCompoundLink, Collection types to
 * handleCollectionCompoundLink and any other class to handleCompoundLink. handleCompoundLink
 * reflects over the class through buildCompoundFields and recurses into handleBaseLink for each
 * member, with isAncestorType stopping at types already being built higher up. Every class lookup
 * goes through the supplied MapperClassLoader; the class also holds a key-event filter, a project
 * copier and angle-bracket XML escaping.
 */
package mellano.ejbInfra.dl.datatypes;

import mellano.ejbInfra.datatypes.PersistentField;
import mellano.ejbInfra.jolt.CArray;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;
import java.util.Vector;

public class Mutil{


  /**********************************************************************************************
   ********  Project util methos
   **********************************************************************************************/


   public static ProjectElement createCopyProject(ProjectElement proj)
   {
      // Shallow copy: the Vectors, preferences, general and class path objects are shared with
      // proj, so changing a Vector's contents through either project shows in both. readOnly is
      // forced to false, and parent, system and changed are not copied, so they keep the
      // ProjectElement defaults. A null proj returns null.
      ProjectElement copyProj = new ProjectElement();
      if(proj != null )
      {
         copyProj.dlClasses = proj.dlClasses;
         copyProj.dlClassesOutputDir = proj.dlClassesOutputDir;
         copyProj.general = proj.general;
         copyProj.preferences = proj.preferences;
         copyProj.projSrc = proj.projSrc;
         copyProj.projClassPath = proj.projClassPath;
         copyProj.readOnly = false;
         copyProj.relatedClasses = proj.relatedClasses;
         copyProj.xmlFileName = proj.xmlFileName;
         return copyProj;
      }
      return null;
   }



    /*********************************************************************************************
     **********  isKeyTextModifier - method gets key event and determines
     **********  whether it modifies text.
     *********************************************************************************************/

     public static boolean isKeyTextModifier( KeyEvent e){

         // With Ctrl held, only Ctrl+V counts as text-changing. Ctrl+C returns false here, while
         // Ctrl+V falls through and is accepted by the A–Z range. Because the test uses the key
         // code, KEY_TYPED events (whose code is VK_UNDEFINED) reach the default and return false.
         int keyCode = e.getKeyCode();
         if((e.isControlDown()) && (keyCode != KeyEvent.VK_V))
         return false;
         if (    ((keyCode >= KeyEvent.VK_0) && (keyCode <= KeyEvent.VK_9)) ||
                 ((keyCode >= KeyEvent.VK_A) && (keyCode <= KeyEvent.VK_Z))   )
             return true;
         if ((keyCode >= KeyEvent.VK_NUMPAD0) && (keyCode <= KeyEvent.VK_NUMPAD9))
             return true;
         // Accepted keys are the numpad operators, space, Tab, Enter, the delete keys and
         // punctuation. Arrows, function keys and modifier keys reach the default and return
         // false.
         switch(keyCode){


             case KeyEvent.VK_DIVIDE:
             case KeyEvent.VK_MULTIPLY:
             case KeyEvent.VK_SUBTRACT:
             case KeyEvent.VK_DECIMAL:
             case KeyEvent.VK_ADD:
             case KeyEvent.VK_SEPARATOR:
             case KeyEvent.VK_SPACE:
             case KeyEvent.VK_TAB:
             case KeyEvent.VK_ENTER:
             case KeyEvent.VK_BACK_QUOTE:
             case KeyEvent.VK_DELETE:
             case KeyEvent.VK_BACK_SPACE:
             case KeyEvent.VK_COMMA:
             case KeyEvent.VK_MINUS:
             case KeyEvent.VK_PERIOD:
             case KeyEvent.VK_OPEN_BRACKET:
             case KeyEvent.VK_CLOSE_BRACKET:
             case KeyEvent.VK_SLASH:
             case KeyEvent.VK_BACK_SLASH:
             case KeyEvent.VK_SEMICOLON:
             case KeyEvent.VK_QUOTE:
             case KeyEvent.VK_EQUALS:
                 return true;
                 default:
                     return false;
         }
     }

    /**
     * A type is an end type, a leaf with no members to build, when it is a primitive or String
     * name, or a loadable class with a public TYPE field, or a CArray. gotType must not be null,
     * since endsWith is called on it directly.
     */
    public static boolean isEndType(String gotType, MapperClassLoader mapperClassLoader){

      String type = gotType;
      // Only the last "[]" is removed, so "int[][]" becomes "int[]". isPrimitive then strips again
      // and still matches "int".
      if(type.endsWith("[]"))
         type = type.substring(0,type.lastIndexOf("["));
     if(isPrimitive(type))
         return true;
      if(isSimpleWrapper(type,mapperClassLoader))
         return true;
      return false;


   }



   /**
    * Matching is by exact name, so both "String" and "java.lang.String" count here, while wrapper
    * names such as "Integer" are left to isSimpleWrapper.
    */
   public static boolean isPrimitive(String gotType){

      String type = gotType;
      if(type.endsWith("[]"))
         type = type.substring(0,type.lastIndexOf("["));

      if( (!type.equals("int")) &&
          (!type.equals("short")) &&
          (!type.equals("String")) &&
          (!type.equals("java.lang.String")) &&
          (!type.equals("double")) &&
          (!type.equals("char")) &&
          (!type.equals("byte")) &&
          (!type.equals("float")) &&
          (!type.equals("long")) &&
          (!type.equals("boolean")))
          return false;

       return true;


   }





   /**
    * A type counts as a simple wrapper when the loaded class is a CArray subtype or declares a
    * public field named TYPE, as java.lang.Integer does. getField throws NoSuchFieldException
    * instead of returning null, so a class without TYPE reaches the catch and returns false.
    */
   public static boolean isSimpleWrapper(String gotType , MapperClassLoader mapperClassLoader)
   {
         String type = gotType;
         if(type != null){
           if(type.endsWith("[]"))
              type = type.substring(0,type.lastIndexOf("["));
         }
         else {
             return false;
         }
         Class cl = null;
         try {
              cl = mapperClassLoader.loadClass(type);
              if(CArray.class.isAssignableFrom(cl))
                  return true;
              if(cl.getField("TYPE")== null) {
                   return false;
              }
         }
         catch(Exception e){
             return false;
         }
         catch(NoClassDefFoundError ncf){
              return false;
         }
         return true;
    }



    /**
     * Only the declared type is checked; typeImp and componentType play no part. A null element or
     * a null type gives false.
     */
    public static boolean isArray(BaseAttributeElement baseLink) {


        if((baseLink == null) || (baseLink.type == null) || (! baseLink.type.endsWith("[]"))){
            return false;
        }
        else
            return true;

    }


    /**
     * A non-null componentType alone marks the attribute as a collection, before any class is
     * loaded. Otherwise typeImp, or the declared type without "[]", is loaded and tested against
     * java.util.Collection. Simple types and load failures give false. baseAtt.type must be
     * non-null.
     */
    public static boolean isCollection(BaseAttributeElement baseAtt, MapperClassLoader mapperClassLoader){

        String paramType = baseAtt.type;
        String paramTypeImp = baseAtt.typeImp;
        String componentType = baseAtt.componentType;
        String tempType = null;


        if (paramType.endsWith("[]"))
              paramType = paramType.substring(0,paramType.lastIndexOf("["));

        // handle situations of collections, in this situation there is component/parameter type
        // or a param type that is not a collection.
        if(componentType != null){
          return true;
        }
        // the implemented type takes precedence over the original type
        if(paramTypeImp != null)
            tempType = paramTypeImp;
        else
           tempType = paramType;
        // Simple types are rejected before loadClass, so names such as "int" are never handed to
        // the class loader.
        if(isEndType(tempType,mapperClassLoader))
           return false;
        try{
            Class tempClass = mapperClassLoader.loadClass(tempType);
            if(!Collection.class.isAssignableFrom(tempClass)){

               return false;
            }
            return true;
        }catch(Exception e)
        {
            return false;
        }
    }






    /**
     * Same steps as isCollection, minus the componentType shortcut, with the loaded class tested
     * against java.util.Map.
     */
    public static boolean isMap(BaseAttributeElement baseAtt, MapperClassLoader mapperClassLoader)
                                 {

        String paramType = baseAtt.type;
        String paramTypeImp = baseAtt.typeImp;
        String componentType = baseAtt.componentType;
        String tempType = null;


        if (paramType.endsWith("[]"))
              paramType = paramType.substring(0,paramType.lastIndexOf("["));

        // the implemented type takes precedence over the original type
        if(paramTypeImp != null)
            tempType = paramTypeImp;
        else
           tempType = paramType;
        if(isEndType(tempType,mapperClassLoader))
           return false;
        try{
            Class tempClass = mapperClassLoader.loadClass(tempType);
            if(!Map.class.isAssignableFrom(tempClass)){

               return false;
            }
            return true;
        }catch(Exception e)
        {
            return false;
        }
    }


    /**
     * Matches on name only among the public methods, inherited ones included, that getMethods
     * returns. Any overload matches, whatever its parameters. Any load or lookup exception gives
     * false.
     */
    public static boolean doseMethodExist(String method , String classType , MapperClassLoader mapperClassLoader){

        try{
            // Everything from the last bracket on is cut, so "Foo[]" becomes "Foo". The test is >
            // 0, so a name starting with "[" is kept as is.
            if(classType.lastIndexOf("[") > 0){
                classType = classType.substring( 0 , classType.lastIndexOf("["));
            }
            Class compoundClass = mapperClassLoader.loadClass(classType);
            Method methods[] = compoundClass.getMethods();
            int methodsSize = methods.length;
            for(int i=0;i<methodsSize;i++){
                 if(method.equals(methods[i].getName()))
                     return true;
            }
            return false;
        }
        catch(Exception e)
        {
            return false;
        }

    }


    /**
     * Maps a wrapper class name to a primitive keyword by the leading letters of its simple name.
     * For example, "java.lang.Integer" becomes "Integer" and then "int", and
     * "java.lang.Character[]" becomes "Character" and then "char". A name matching none of the
     * prefixes returns null.
     */
    public static String convertSimpleType( String type ) throws Exception
    {
        // For a name with no package, lastIndexOf(".") is -1, so the +1 makes the start 0 and the
        // whole string is kept.
        String paramType = type.substring(type.lastIndexOf(".") + 1);

        if (paramType.lastIndexOf("[") > -1)
            paramType = paramType.substring(0, paramType.lastIndexOf("["));

        // "Boolean" must be tested before the "B" prefix; otherwise it would be returned as
        // "byte".
        if(paramType.equals("Boolean"))
            return "boolean";
        if (paramType.startsWith("B"))
            return "byte";
        if (paramType.startsWith("Char"))
            return "char";
        if (paramType.startsWith("D"))
            return "double";
        if (paramType.startsWith("F"))
            return "float";
        if (paramType.startsWith("I"))
            return "int";
        if (paramType.startsWith("L"))
            return "long";
        if (paramType.startsWith("S"))
            return "short";

        return null;

    }



    /**
     * Returns a new element rather than changing baseLink. For example, a declared type "Foo[]"
     * with no typeImp and no componentType is classified as "Foo". A class that cannot be loaded
     * makes the exception propagate to the caller.
     */
    public static BaseAttributeElement handleBaseLink(BaseAttributeElement baseLink,  MapperClassLoader mapperClassLoader) throws Exception  {

        String paramType = baseLink.type;
        String paramTypeImp = baseLink.typeImp;
        String componentType = baseLink.componentType;
        String tempType = null;


        if (paramType.endsWith("[]"))
              paramType = paramType.substring(0,paramType.lastIndexOf("["));

        // A component type takes precedence, so a collection with a known element class is
        // classified by that element class rather than by the collection type.
        if(componentType != null)
              tempType = componentType;
        else if(paramTypeImp != null)
            tempType = paramTypeImp;
        else
           tempType = paramType;

        if(isEndType(tempType,mapperClassLoader))
        {
            return handleLink(baseLink);
        }
        else
        {
            Class compoundClass = null;
            if(tempType != null)
              compoundClass = mapperClassLoader.loadClass(tempType);
            // Map is tested before Collection, and a class matching neither is treated as a
            // complex type whose members are expanded.
            if(Map.class.isAssignableFrom(compoundClass))
              return handleHashCompoundLink(baseLink);

            // if it collection
            if(Collection.class.isAssignableFrom(compoundClass))
            {
             return handleCollectionCompoundLink(baseLink);
            }

            // if it is neither map nor collection it is complex type
           return handleCompoundLink(baseLink , compoundClass  , mapperClassLoader);

        }
    }

   public static AttributeElement handleLink(BaseAttributeElement baseLink) {

       // Builds a leaf with every field of the link copied across. Objects such as parent and
       // initialValue are shared by reference, not cloned.
       AttributeElement linkElement = new AttributeElement();
       linkElement.setName(baseLink.getName());
       linkElement.type=baseLink.type;
       linkElement.typeImp = baseLink.typeImp;
       linkElement.componentType = baseLink.componentType;
       linkElement.setAccessMethod = baseLink.setAccessMethod;
       linkElement.getAccessMethod = baseLink.getAccessMethod;
       linkElement.isFieldPublic = baseLink.isFieldPublic;
       linkElement.usePublicOn = baseLink.usePublicOn;
       linkElement.counterField = baseLink.counterField;
       linkElement.counterService = baseLink.counterService;
       linkElement.updatedCounter = baseLink.updatedCounter;
       linkElement.updatedComponent = baseLink.updatedComponent;
       linkElement.setParent(baseLink.getParent());
       linkElement.initialValue = baseLink.initialValue;
       linkElement.localParam = baseLink.localParam;
       return linkElement;

    }

     public static CompoundAttributeElement handleCompoundLink(BaseAttributeElement baseLink , Class compoundClass  , MapperClassLoader mapperClassLoader) throws Exception {

         Class classType = null;
         String newType = null;
         // Builds a CompoundAttributeElement with the link's settings, then adds one child per
         // member found by buildCompoundFields, each built through handleBaseLink. Nested classes
         // therefore become nested elements.
         CompoundAttributeElement compoundAttributeElement = new CompoundAttributeElement();
         compoundAttributeElement.attributes = new Vector();
         compoundAttributeElement.setName(baseLink.getName());
         compoundAttributeElement.setAccessMethod = baseLink.setAccessMethod;
         compoundAttributeElement.getAccessMethod = baseLink.getAccessMethod;
         compoundAttributeElement.type=baseLink.type;
         compoundAttributeElement.typeImp = baseLink.typeImp;
         compoundAttributeElement.componentType = baseLink.componentType;
         compoundAttributeElement.isFieldPublic = baseLink.isFieldPublic;
         compoundAttributeElement.usePublicOn = baseLink.usePublicOn;
         compoundAttributeElement.counterField = baseLink.counterField;
         compoundAttributeElement.counterService = baseLink.counterService;
         compoundAttributeElement.updatedCounter = baseLink.updatedCounter;
         compoundAttributeElement.updatedComponent = baseLink.updatedComponent;
         compoundAttributeElement.setParent(baseLink.getParent());
         compoundAttributeElement.initialValue = baseLink.initialValue;
         compoundAttributeElement.localParam = baseLink.localParam;
         Vector fields = null;
         fields = buildCompoundFields(compoundClass);

         int length = fields.size();
         for (int i = 0; i < length; i++){
             classType = ((MapperField) fields.elementAt(i)).getType();
             // filter that are not relevant
             if(classType.isInterface() || classType.getName().equals("java.lang.Object") || classType.getName().equals("java.lang.Class"))
                 continue;
             // For arrays, Class.getName returns the JVM form, such as "[Ljava.lang.String;". It
             // is rewritten to "java.lang.String[]" so the "[]"-stripping helpers can read it.
             newType = classType.getName();
             if(classType.isArray()){
                newType = classType.getComponentType().getName() + "[]";
              }
             // skip fields whose type is already being built higher up the chain
             if(isAncestorType(newType, compoundAttributeElement))
                 continue;
            // child attributes are built only when the parent is not "like sun"
            if(!baseLink.isParentLikeSun()){
               BaseAttributeElement bLink = new BaseAttributeElement();
               bLink.setName(((MapperField) fields.elementAt(i)).getName());
               bLink.type = newType;
               bLink.getAccessMethod = ((MapperField) fields.elementAt(i)).getGetAccessMethod();
               bLink.setAccessMethod = ((MapperField) fields.elementAt(i)).getSetAccessMethod();
               bLink.isFieldPublic = ((MapperField) fields.elementAt(i)).isFieldPublic;
               // Members that come from a public field start with direct field access on.
               // Accessor-only properties have isFieldPublic set to false by addField, so theirs
               // starts off.
               bLink.usePublicOn = bLink.isFieldPublic;
               // The parent is set before recursing so that the nested handleCompoundLink can walk
               // up through this element when it checks ancestors. The result is a new object,
               // which is why the parent is set again afterwards.
               bLink.setParent(compoundAttributeElement);
               bLink = handleBaseLink(bLink ,mapperClassLoader);
               if(bLink != null){
                   bLink.setParent(compoundAttributeElement);
                   compoundAttributeElement.attributes.addElement(bLink);
               }
           }
         }
         return compoundAttributeElement;


     }


     /**
      * Walks up the parent links while they are BaseAttributeElements, comparing the stripped type
      * with each ancestor's stripped type, its typeImp and its componentType. The walk ends at the
      * first parent that is null or of another kind.
      */
     private static boolean isAncestorType(String type, Object element)
     {
         if(type.endsWith("[]"))
             type = type.substring(0, type.lastIndexOf("["));
         while(element instanceof BaseAttributeElement){
             BaseAttributeElement ancestor = (BaseAttributeElement) element;
             String ancestorType = ancestor.type;
             if(ancestorType != null && ancestorType.endsWith("[]"))
                 ancestorType = ancestorType.substring(0, ancestorType.lastIndexOf("["));
             if(type.equals(ancestorType) || type.equals(ancestor.typeImp) || type.equals(ancestor.componentType))
                 return true;
             element = ancestor.getParent();
         }
         return false;
     }

     /**
      * Collects public fields first, then properties from public getters and setters. A property
      * with the same name and type as a public field is merged into that field's entry by
      * addField, so the entry keeps isFieldPublic and gains the accessor names. Members typed as
      * the container class itself, and PersistentField subtypes, are left out. A failure in
      * getFields, even an Error, is rethrown as a plain Exception carrying only the message.
      */
     public static Vector buildCompoundFields(Class containerClass) throws Exception
     {
         Field[] publicFields = null;
         Vector fields = new Vector();
         try{
            publicFields = containerClass.getFields();
         }
         catch(Throwable t)
         {
             throw new Exception(t.getMessage());
         }
         int size = publicFields.length;
         for (int i=0;i<size;i++)
         {
             // don't allow fields whose type is the containing class itself.
             if(publicFields[i].getType().getName().equals(containerClass.getName()))
                 continue;
             if(PersistentField.class.isAssignableFrom(publicFields[i].getType()))
                 continue;
             MapperField mapperField = new MapperField();
             mapperField.setName(publicFields[i].getName());
             mapperField.setType(publicFields[i].getType());
             fields.addElement(mapperField);
         }

         Method[] methods = containerClass.getMethods();
         int length = methods.length;
         String origName = null;
         String name = null;
         String methodName = null;
         String getMethod = null;
         String setMethod = null;
         Class type = null;
         // A get/set pair is reached twice, once from each side. When the getter's return type
         // equals the setter's parameter type, the second pass merges into the entry made by the
         // first.
         for (int i = 0; i < length; i++) {
              if (isSetGetMethod(methods[i])) {
                  methodName = methods[i].getName();
                  // The property name drops the three-letter prefix and lowercases the first
                  // letter; for example, "getFirstName" gives "FirstName" and then "firstName".
                  origName = methodName.substring(3, methodName.length());
                  char firstLettr = Character.toLowerCase(origName.charAt(0));
                  String otherLetters = origName.substring(1, origName.length());
                  name = firstLettr + otherLetters;
                  if (methodName.startsWith("get")) {

                      type = methods[i].getReturnType();
                      getMethod = methodName;
                      // The setter is found by its exact name and setter shape. Its parameter type
                      // is not compared with the getter's return type, and with overloads the
                      // first in getMethods order wins.
                      setMethod = findSetMethod(origName, methods);
                  }
                  else if (methodName.startsWith("set")) {
                      type = methods[i].getParameterTypes()[0];

                      setMethod = methodName;
                      getMethod = findGetMethod(origName, methods);
                  }
                  // One of the two branches always runs because isSetGetMethod passed, so type is
                  // set for this method. Properties typed as the container itself are skipped, as
                  // with fields.
                  if(type.getName().equals(containerClass.getName()))
                       continue;

                    MapperField mapperField = new MapperField();
                    mapperField.setName(name);
                    mapperField.setType(type);
                    mapperField.setGetAccessMethod(getMethod);
                    mapperField.setSetAccessMethod(setMethod);
                    addField(mapperField, fields);



              }

         }

         return fields;
     }

     /**
      * Returns only the name of the first matching setter, or null when there is none.
      */
     static String findSetMethod(String methodParam,Method[] methods) {
        String setMethod = "set" + methodParam;
        for (int i = 0; i < methods.length; i++) {
            /*Checks for set Method and for exact name methodParam*/
            if ((setMethod.equals(methods[i].getName())) &&
                    isSetGetMethod(methods[i])) {
                return methods[i].getName();
            }
        }
        return null;
    }

    /**
     * Counterpart of findSetMethod for "get" plus the suffix with getter shape; null when absent.
     */
    static String findGetMethod(String methodParam,Method[] methods) {
        String setMethod = "get" + methodParam;
        for (int i = 0; i < methods.length; i++) {
            /*Checks for get Method and for exact name methodParam*/
            if ((setMethod.equals(methods[i].getName())) &&
                    isSetGetMethod(methods[i])) {
                return methods[i].getName();
            }
        }
        return null;
    }


    public static void addField(MapperField mapperField,Vector fields) {
        int size = fields.size();
        boolean inFields = false;
        // An entry matches only when both the property name and the type name are equal. If a
        // getter returns int and its setter takes long, two entries with the same name result.
        for (int i = 0; i < size; i++) {
           MapperField mapperFieldIn = (MapperField) fields.elementAt(i);
           if ((mapperFieldIn.getType().getName().equals(mapperField.getType().getName())) &&
                (mapperFieldIn.getName().equals(mapperField.getName()))) {
               // We are changing isSetMethod ,isGetMethod and not just Methods into type and name
               // in order to do not lose the isFieldPublic property

              mapperFieldIn.setSetAccessMethod(mapperField.getSetAccessMethod());
              mapperFieldIn.setGetAccessMethod(mapperField.getGetAccessMethod());
              inFields = true;
              break;
           }
        }
        // not yet in the list
        if (!inFields) {
            // Anything new here came from an accessor rather than a public field, so isFieldPublic
            // is cleared.
            mapperField.isFieldPublic = false;
            fields.addElement(mapperField);
        }
    }



    /**
     * A setter is "set" plus at least one character, returning void and taking one parameter. A
     * getter is "get" plus at least one character, returning a value and taking no parameters.
     * Boolean "is" getters are not recognised, and the inherited getClass() qualifies, producing a
     * "class" property of type Class that handleCompoundLink later filters out.
     */
    public static boolean isSetGetMethod(Method method) {

        String name = method.getName();
        if (name.startsWith("set") &&
            (name.length() > 3) &&
            method.getReturnType().equals(java.lang.Void.TYPE) &&
            (method.getParameterTypes().length == 1 )) {
            return true;
        }

        if (name.startsWith("get") &&
            (name.length() > 3) &&
            !method.getReturnType().equals(java.lang.Void.TYPE) &&
            (method.getParameterTypes().length == 0)) {
            return true;
        }
        return false;
     }



    /**********
     *********  handleCollectionCompoundLink - handle collection which it's component
     ********* is not object implementing Collection or Map which we do not support.
     *********
     *****/

     public static BaseAttributeElement handleCollectionCompoundLink(BaseAttributeElement baseLink)
     {


         // Without a component type, the collection becomes a leaf whose componentType defaults to
         // "java.lang.String". With one, it becomes a CompoundAttributeElement with an empty child
         // vector; no members are built here.
         if(baseLink.componentType== null){
             AttributeElement linkElement = new AttributeElement();
             linkElement.setName(baseLink.getName());
             linkElement.type=baseLink.type;
             linkElement.typeImp = baseLink.typeImp;
             linkElement.componentType = "java.lang.String";
             linkElement.getAccessMethod = baseLink.getAccessMethod;
             linkElement.setAccessMethod = baseLink.setAccessMethod;
             linkElement.isFieldPublic = baseLink.isFieldPublic;
             linkElement.usePublicOn = baseLink.usePublicOn;
             linkElement.counterField = baseLink.counterField;
             linkElement.counterService = baseLink.counterService;
             linkElement.updatedCounter = baseLink.updatedCounter;
             linkElement.updatedComponent = baseLink.updatedComponent;
             linkElement.setParent(baseLink.getParent());
             linkElement.initialValue = baseLink.initialValue;
             linkElement.localParam = baseLink.localParam;
             return linkElement;

         }
         else
         {
            CompoundAttributeElement compoundAttributeElement = new CompoundAttributeElement();
            compoundAttributeElement.attributes = new Vector();
            compoundAttributeElement.setName(baseLink.getName());
            compoundAttributeElement.type=baseLink.type;
            compoundAttributeElement.typeImp = baseLink.typeImp;
            compoundAttributeElement.componentType = baseLink.componentType;
            compoundAttributeElement.getAccessMethod = baseLink.getAccessMethod;
            compoundAttributeElement.setAccessMethod = baseLink.setAccessMethod;
            compoundAttributeElement.isFieldPublic = baseLink.isFieldPublic;
            compoundAttributeElement.usePublicOn = baseLink.usePublicOn;
            compoundAttributeElement.counterField = baseLink.counterField;
            compoundAttributeElement.counterService = baseLink.counterService;
            compoundAttributeElement.updatedCounter = baseLink.updatedCounter;
            compoundAttributeElement.updatedComponent = baseLink.updatedComponent;
            compoundAttributeElement.setParent(baseLink.getParent());
            compoundAttributeElement.initialValue = baseLink.initialValue;
            compoundAttributeElement.localParam = baseLink.localParam;
            return compoundAttributeElement;
         }

     }


     /**********
     *********  handleHashCompoundLink - builds a map compound element from the link
     *****/

      public static CompoundAttributeElement  handleHashCompoundLink(BaseAttributeElement baseLink)
      {

         // Always marks the result as a map and leaves its children empty. isDynamicMap is carried
         // over only when the incoming link is itself a CompoundAttributeElement; otherwise it
         // keeps the new element's default.
         CompoundAttributeElement compoundAttributeElement = new CompoundAttributeElement();
            compoundAttributeElement.attributes = new Vector();
            compoundAttributeElement.setName(baseLink.getName());
            compoundAttributeElement.type=baseLink.type;
            compoundAttributeElement.typeImp = baseLink.typeImp;
            compoundAttributeElement.componentType = baseLink.componentType;
            compoundAttributeElement.getAccessMethod = baseLink.getAccessMethod;
            compoundAttributeElement.setAccessMethod = baseLink.setAccessMethod;
            compoundAttributeElement.usePublicOn = baseLink.usePublicOn;
            compoundAttributeElement.isMap = true;
            if(baseLink instanceof CompoundAttributeElement)
                compoundAttributeElement.isDynamicMap = ((CompoundAttributeElement)baseLink).isDynamicMap;
            compoundAttributeElement.isFieldPublic = baseLink.isFieldPublic;
            compoundAttributeElement.usePublicOn = baseLink.usePublicOn;
            compoundAttributeElement.counterField = baseLink.counterField;
            compoundAttributeElement.counterService = baseLink.counterService;
            compoundAttributeElement.updatedCounter = baseLink.updatedCounter;
            compoundAttributeElement.updatedComponent = baseLink.updatedComponent;
            compoundAttributeElement.setParent(baseLink.getParent());
            compoundAttributeElement.initialValue = baseLink.initialValue;
            compoundAttributeElement.localParam = baseLink.localParam;

            return compoundAttributeElement;

      }


      /**
       * Each loop searches from the start again after every replacement, which ends because the
       * inserted entities contain no '<' or '>'. For example, "a<b>" becomes "a&lt;b&gt;".
       */
      public static String stringToXmlFormat(String st) {
        StringBuffer ret = new StringBuffer(st);
        int index;
        // only the greater and less than characters are escaped.
        while ((index = ret.toString().indexOf('<')) != -1) {
            ret.replace(index ,index + 1 , "&lt;");
        }
        while ((index = ret.toString().indexOf('>')) != -1) {
            ret.replace(index ,index + 1 , "&gt;");
        }
        return ret.toString();
      }

      /**
       * Reverses stringToXmlFormat: each four-character entity is replaced by one character, so
       * "a&lt;b&gt;" becomes "a<b>".
       */
      public static String xmlToStringFormat(String st) {
        StringBuffer ret = new StringBuffer(st);
        int index;
        while((index = ret.toString().indexOf("&lt;")) != -1){
          ret.replace(index , index + 4 , "<");
        }
        while((index = ret.toString().indexOf("&gt;")) != -1){
          ret.replace(index , index + 4 , ">");
        }

        return ret.toString();
      }












}
