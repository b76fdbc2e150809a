/*
 * Wraps a JoltService as a tree node. Its fields, sorted by name at construction, are the
 * children, and it also carries a parent link, a pool name, an instance index and a list of rules.
 * getDisplayName joins name and index into the instance name that MethodElement.removeService
 * matches when clearing links to this service.
 */
package mellano.ejbInfra.dl.datatypes;

import mellano.ejbInfra.jolt.JoltField;
import mellano.ejbInfra.jolt.JoltService;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

public class MapperJoltService extends JoltService implements BaseTreeElement
{
   private BaseTreeElement parent = null;
   public String poolName = null;
   public int index = 0;
   /**
    * Holds RuleElement objects added by addRule and removed by position with removeRule.
    */
   public Vector rules = new Vector();
   public BaseTreeElement getParent()
   {
      return parent;
   }

   public void setParent(BaseTreeElement parent)
   {
      this.parent = parent;
   }

   public MapperJoltService(String serviceName,JoltField[] fields)
   {
      super(serviceName,fields);
      sortFields(getFields());
   }
   public MapperJoltService(JoltService service)
   {
      super(service.getName(),service.getFields());
      sortFields(service.getFields());
   }
   
   public void addRule(String rule,String id)
   {
      if(rules == null)
      {
         rules = new Vector();      
      }
      RuleElement newRule = new RuleElement(rule,id);
      rules.addElement(newRule);
   }

   /**
    * Sorts the given array in place; both constructors pass the array from getFields.
    */
   void sortFields(JoltField[] fields)
   {
      Arrays.sort(fields, new FieldsComperator());
   }
   class FieldsComperator implements Comparator
   {
      /**
       * Orders JoltFields by name with String.compareTo, which is case-sensitive, so "Zeta" sorts
       * before "alpha". A JoltField sorts before any non-JoltField.
       */
      public int compare(Object o1, Object o2)
      {
         boolean field1 =  o1 instanceof JoltField;
         boolean field2 =  o2 instanceof JoltField;
         if(field1 == field2)
         {
            String str1 = ((JoltField)o1).getName();
            String str2 = ((JoltField)o2).getName();
            return str1.compareTo(str2);
         }
         else
         {
            if(field1)
            {
               return -1;
            }
            else // field2
            {
               return 1;
            }
         }
      }
   }   
   
   public void removeRule(int pos)
   {
      if(rules != null)
      {
        // A position at or past the end is ignored.
        if(rules.size() > pos)
        {
          rules.remove(pos);
        }
      }
   }
   /**
    * Name "GETCUST" with index 2 gives "GETCUST_2".
    */
   public String getDisplayName()
   {
      // Index after name
      return getName()+"_"+index;
   }
   /**
    * Linear search by exact name; returns the first match or null.
    */
   public Object getField(String name) 
   {
	  JoltField[] fields = getFields();
	  int length = fields.length;
	  for (int i = 0; i < length; i++)
	  {
		if(fields[i].getName().equals(name))
		{
			return fields[i];
		}
	  }		  
	  return null; 
		
   }
   /**
    * Compares with JoltField.equals. The child must be a JoltField or null, or the cast throws.
    * Returns -1 when absent.
    */
   public int indexOfChild(Object child)
   {
		JoltField[] fields = getFields();
		int length = fields.length;
		for (int i = 0; i < length; i++)
		{
			if(fields[i].equals((JoltField)child))
			{
				return i;
			}
		}
		return -1;
   }
   
   public Object getChildAt(int index)
   {
		JoltField[] fields = getFields();
		// An index at or past the field count gives null.
		if(fields.length > index)
		{
			return fields[index];
		}
		return null; 
   }
   
	public int getChildCount()
	{
		JoltField[] fields = getFields();
		if (fields != null)
		{
			return fields.length;
		}
		else 
		{
			return 0;
		}
	}

	public String toString()
	{
      // Falls back to "Untitle" when the service has no name.
      if(getName() != null)
      {
		   return getDisplayName();
      }
      else
      {
         return "Untitle";
      }
	}   

}
