/*
 * Tree cell renderer that keeps the default label and colors but gives project, Dl class and
 * method nodes their own icon and a tooltip naming the file, class or owner and method.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.BaseTreeElement;
import mellano.ejbInfra.dl.datatypes.DlElement;
import mellano.ejbInfra.dl.datatypes.MethodElement;
import mellano.ejbInfra.dl.datatypes.ProjectElement;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ProjectTreeCellRenderer extends DefaultTreeCellRenderer {
  private DlMapper parent = null;

  ImageIcon imageProject;
  ImageIcon imageClass;
  ImageIcon imageMethod;

  public ProjectTreeCellRenderer(DlMapper parent) {
    super();
    this.parent = parent;
    // The icons are resolved through getResource relative to this class's package, under images/.
    imageProject = new ImageIcon(ProjectTreeCellRenderer.class.getResource("images/PROJ.gif"));
    imageClass = new ImageIcon(ProjectTreeCellRenderer.class.getResource("images/CLASS.gif"));
    imageMethod = new ImageIcon(ProjectTreeCellRenderer.class.getResource("images/METHOD.gif"));
  }
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    // The superclass call runs first so selection colors and text are set before the icon and
    // tooltip are replaced.
    super.getTreeCellRendererComponent(tree,value,selected,expanded,leaf,row,hasFocus);
    if( value instanceof BaseTreeElement ) {
      // A BaseTreeElement of none of the three handled types gets an empty tooltip and keeps the
      // default icon.
      String toolTipText = "";
      if (value instanceof ProjectElement) {
        if (((ProjectElement)value).xmlFileName != null) {
          toolTipText = ((ProjectElement)value).xmlFileName;
        }
        else {
          toolTipText = "New Project - Untitled";
        }
        setIcon(imageProject);
      }
      else if (value instanceof DlElement) {
        if (((DlElement)value).name != null) {
          toolTipText = ((DlElement)value).name;
        }
        else {
          toolTipText = "New Dl Class - Untitled";
        }
        setIcon(imageClass);
      }
      else if (value instanceof MethodElement) {
        // Both parts are needed: owner "Account" and name "open" give "Account::open"; if either
        // is null the placeholder text is used.
        if (((MethodElement)value).ownerClass == null || ((MethodElement)value).name == null) {
          toolTipText = "New Method - Untitled";
        }
        else {
          toolTipText = ((MethodElement)value).ownerClass + "::" + ((MethodElement)value).name;
        }
        setIcon(imageMethod);
      }
      setToolTipText(toolTipText);
    }
    return this;
  }
}
