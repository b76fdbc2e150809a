/*
 * Root node of a project tree model whose children are the DlElement entries in dlClasses. A null
 * dlClasses behaves as an empty node: no children, index -1 and a null child. The public fields
 * hold the project's settings and paths. changed() sets a dirty flag that nothing here clears, and
 * toString names the node after its XML file.
 */
package mellano.ejbInfra.dl.datatypes;

import java.util.Vector;

public class ProjectElement implements BaseTreeElement {

    private BaseTreeElement parent = null;
    public boolean readOnly = false;
    public String xmlFileName=null;
    public String dlClassesOutputDir=null;
    public Vector projSrc=null;
    /**
     * Starts as a fresh MapperClassPath rather than null.
     */
    public MapperClassPath projClassPath= new MapperClassPath(null);
    public boolean system = true; //Start as the default system settings
    public PreferencesElement preferences=null;
    public Vector relatedClasses=null;
    public GeneralElement general=null;
    public Vector dlClasses=null;
    private boolean changed=false;

  public BaseTreeElement getParent() {
    return parent;
  }
  public void setParent(BaseTreeElement parent) {
    this.parent=parent;
  }
  
  public String getXmlFileName(){
    return xmlFileName;
    }
  
  public void changed() { changed=true;};
  public boolean isChanged() {return changed;};
  
  //Methods for implemantion of treeModel.  
  public int indexOfChild(Object child) 
  {
    if(dlClasses!=null)
      return dlClasses.indexOf((DlElement)child);

    return -1;
  } //indexOfChild
  
  public Object getChildAt(int index) 
  {
    if(dlClasses!=null)
      return (DlElement)dlClasses.elementAt(index);
  
    return null;
  } //getChildAt
  
  public int getChildCount()
  {
    if(dlClasses!=null)
      return dlClasses.size();
  
    return 0;
  } //getChildCount
  

    @Override
    public String toString(){
      String returnName = null;

      if(xmlFileName ==null)
          return "Untitled";
          // peel xmlpath
          if(xmlFileName.lastIndexOf(java.io.File.separatorChar) > 0)
              returnName = xmlFileName.substring(xmlFileName.lastIndexOf(java.io.File.separatorChar) + 1  , xmlFileName.lastIndexOf("."));
          else returnName = xmlFileName;
      return returnName;

	}

}
