/*
 * Shows a bordered panel for entering the component type of a collection attribute. The panel
 * holds a labelled text field, filled in from the given attribute element, and a "..." button.
 * Pressing the button clears the shared results vector and opens the parent's class browser
 * modally over it. Once the dialog closes, the first chosen entry is copied into the text field.
 * The text field is the only place the picked type is kept, and nothing here writes it back to the
 * attribute element.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.BaseAttributeElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class CollectionPanel extends JPanel {
  /**
   * The class browser fills this during browseType. It is reused and cleared on each browse, so
   * only the latest pick is read.
   */
  Vector results = new Vector();
  DlMapperPanel  dmp = null;
  DlMapper  parent = null;
  BaseAttributeElement baseAttributeElement = null;
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanelTotal = new JPanel();
  BorderLayout borderLayout3 = new BorderLayout();
  TitledBorder titledBorder2;
  BorderLayout borderLayout2 = new BorderLayout();
  JLabel jLabelType = new JLabel();
  JPanel jPanelParamType = new JPanel();
  JButton jButtonBrowse = new JButton();
  BorderLayout borderLayout4 = new BorderLayout();
  JTextField jTextFieldType = new JTextField();

  /**
   * The collaborators are stored before jbInit because jbInit reads baseAttributeElement. A
   * failure while building the UI is reported through the parent rather than thrown.
   */
  public CollectionPanel(DlMapper parent, DlMapperPanel dmp, BaseAttributeElement baseAttributeElement) {
    this.baseAttributeElement = baseAttributeElement;
    this.dmp = dmp;
    this.parent = parent;
    try {
      jbInit();
    }
    catch(Exception e) {
      this.parent.openErrorMessages(e, "Initialization Error");
    }
  }
  private void jbInit() throws Exception {
    titledBorder2 = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white,new Color(148, 145, 140)),"Collection Component");
    jPanelTotal.setLayout(borderLayout3);
    jPanelTotal.setBorder(titledBorder2);
    setLayout(borderLayout2);
    jLabelType.setText("Component Type");
    jLabelType.setMinimumSize(new Dimension(96, 27));
    jLabelType.setMaximumSize(new Dimension(96, 27));
    jLabelType.setPreferredSize(new Dimension(96, 27));
    jPanelParamType.setMaximumSize(new Dimension(363, 27));
    jPanelParamType.setLayout(borderLayout4);
    jButtonBrowse.setText("...");
    jButtonBrowse.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonBrowse_actionPerformed(e);
      }
    });
    jTextFieldType.setMinimumSize(new Dimension(150, 21));
    jTextFieldType.setPreferredSize(new Dimension(150, 21));
    jTextFieldType.setDisabledTextColor(Color.lightGray);
    add(jPanelTotal, BorderLayout.CENTER);
    jPanelTotal.add(jPanelParamType, BorderLayout.CENTER);
    jPanelParamType.add(jTextFieldType, BorderLayout.CENTER);
    jPanelParamType.add(jLabelType, BorderLayout.WEST);
    jPanelParamType.add(jButtonBrowse, BorderLayout.EAST);
    // The field is filled in only when both the element and its componentType are non-null;
    // otherwise it stays empty.
    if (baseAttributeElement != null) {
      if (baseAttributeElement.componentType != null)
        jTextFieldType.setText(baseAttributeElement.componentType);
    }
    jTextFieldType.setToolTipText("Define component of Collection class type only!");
    jLabelType.setToolTipText("Define component of Collection class type only!");
    jButtonBrowse.setToolTipText("Define component of Collection class type only!");
  }

  /**
   * The browser is modal, so browseType returns only after the dialog closes. An empty results
   * vector means nothing was picked (for example, the dialog was cancelled), and the field keeps
   * its old text.
   */
  void jButtonBrowse_actionPerformed(ActionEvent e) {
    browseType();
    if (results.size() > 0) {
      postBrowse();
    }
  }

  void browseType() {
    if (this.results != null) {
      results.clear();
    }
    else {
      results = new Vector();
    }
    // The dialog instance belongs to the parent and is shared. setBrowser points it at this
    // panel's results vector before each showing.
    ClassBrowser cb = this.parent.classBrowser;
    cb.setBrowser(results, false, false, false, "Browse parameter type");
    // The size is capped at the screen size so the centred origin is never negative. For example,
    // a 600x400 dialog on a 1280x1024 screen lands at ((1280-600)/2, (1024-400)/2) = (340, 312).
    Dimension dlgSize = cb.getSize();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    if (dlgSize.height > screenSize.height) {
      dlgSize.height = screenSize.height;
    }
    if (dlgSize.width > screenSize.width) {
      dlgSize.width = screenSize.width;
    }
    cb.setLocation( (screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
    cb.setModal(true);
    cb.show();
  }

  void postBrowse() {
    if (results != null) {
      // Only the first result is used, even when several were returned, and it is cast to String.
      jTextFieldType.setText((String)results.elementAt(0));
    }
  }
}
