/*
 * Models a method as a tree node whose children are its parameters in order followed by the return
 * parameter, a numbering shared by indexOfChild, getChildAt and getChildCount. It also lists the
 * MapperJoltService instances the method uses. removeService drops one of them and clears every
 * counter and link naming that service instance, throughout the attribute trees of the parameters
 * and return value.
 */
package mellano.ejbInfra.dl.datatypes;

import java.util.Vector;

public class MethodElement implements BaseTreeElement{

   private BaseTreeElement parent = null;

	public String name = null;
	public String ownerClass = null;
	public String modifiers = "public";
	public boolean isHookAfter = false;
	public boolean isHookBefore = false;
	public Vector exceptions = null;
	public Vector params = null;
	public BaseAttributeElement returnParam = null;
	/**
	 * Service instances used by this method; removeService takes them out of here.
	 */
	public Vector services = new Vector();

	public BaseTreeElement getParent()
	{
	   return parent;
	}

	public void setParent(BaseTreeElement parent)
	{
	   this.parent = parent;
	}

	/**
	 * Does nothing when services is null. The instance name is built as name + "_" + index, the
	 * same form as MapperJoltService.getDisplayName, e.g. "GETCUST_2".
	 */
	public void removeService(MapperJoltService service)
	{
		if(services != null)
		{
			services.remove(service);
			if(params != null)
			{
				int paramsLength = params.size();
				for(int i=0;i < paramsLength;i++)
				{
					BaseAttributeElement param = (BaseAttributeElement)params.elementAt(i);
					removeAttributeServiceLinks(param,(service.getName()+"_"+service.index));
				}
			}
			if(returnParam != null)
			{
				removeAttributeServiceLinks(returnParam,(service.getName()+"_"+service.index));
			}
		}
	}
	/**
	 * A counter bound to the service is reset to no service with counter field "ROW_COUNTER".
	 * Links are removed only from AttributeElement nodes. A CompoundAttributeElement is walked
	 * recursively through its attributes, so nested attributes at any depth are cleared.
	 */
	public void removeAttributeServiceLinks(BaseAttributeElement baseAttribute,String serviceName)
	{
		if (baseAttribute.counterService != null && baseAttribute.counterService.equals(serviceName))
		{
			baseAttribute.counterService = null;
			baseAttribute.counterField = "ROW_COUNTER";
		}
		if(baseAttribute instanceof AttributeElement)
		{
			if(((AttributeElement)baseAttribute).getAttLinks() != null)
			{
				LinkElement link = null;
				int linkSize = ((AttributeElement)baseAttribute).getAttLinks().size();
				// Walks backward so removing a link does not shift the positions of links still to
				// be checked.
				for(int j = linkSize - 1;j >= 0;j--)
				{
					link = (LinkElement)((AttributeElement)baseAttribute).getAttLinks().elementAt(j);
					if(link.getServiceInstanceName() != null && link.getServiceInstanceName().equals(serviceName))
					{
						((AttributeElement)baseAttribute).getAttLinks().remove(link);
					}
				}
			}
		}
		else if(baseAttribute instanceof CompoundAttributeElement)
		{
			if(((CompoundAttributeElement)baseAttribute).attributes != null)
			{
				BaseAttributeElement baseAttributeElement = null;
				int attSize = ((CompoundAttributeElement)baseAttribute).attributes.size();
				for(int j=0;j < attSize;j++)
				{
					baseAttributeElement = (BaseAttributeElement)((CompoundAttributeElement)baseAttribute).attributes.elementAt(j);
					removeAttributeServiceLinks(baseAttributeElement,serviceName);
				}
			}
		}
	}
	/**
	 * Parameters take indices 0 to n-1 and the return parameter takes n, so two params and a
	 * return value give the return value index 2; with no params it is 0. Returns -1 if the child
	 * is neither.
	 */
	public int indexOfChild(Object child)
	{
		int index = -1;
		if(params != null)
		{
			index = params.indexOf((BaseAttributeElement)child);
		}
		if((index == -1))
		{
			if((returnParam != null) && (returnParam.equals((BaseAttributeElement)child)))
			{
				if((params != null) && (params.size() > 0))
				{
					index =  params.size();
				}
				else 
				{
					index = 0;
				}
			}
		}
		return index;
	}
	public Object getChildAt(int index)
	{
		// With no parameters, index 0 is the return parameter.
		if(index == 0)
		{
			if((params != null) && (params.size() > 0))
			{
				return (BaseAttributeElement)params.elementAt(index);
			}
			else if(returnParam != null)
			{
				return returnParam;
			}				
		}
		// An index equal to params.size() selects the return parameter; anything beyond gives
		// null.
		if(params.size() > index)
		{
			return (BaseAttributeElement)params.elementAt(index);
		}
		else if((params.size() == index) && (returnParam != null))
		{
			return returnParam;
		}
		return null;
	}
	
	/**
	 * Parameter count plus one when a return parameter is set, e.g. three params and a return
	 * value give 4.
	 */
	public int getChildCount()
	{
		int size = 0;
		if(params != null)
		{
			size =  params.size();
		}
		if(returnParam != null)
		{
			size++;
		}
		return size;
	}

	public String toString()
	{
        // Shows "untitled" when name is unset.
        if(name != null)
        {
	    return name;
        }
        else
        {
           return "untitled";
        }
	}

}
