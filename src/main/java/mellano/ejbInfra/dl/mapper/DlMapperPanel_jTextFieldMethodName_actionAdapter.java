/*
 * Forwards action events from the method-name text field to jTextFieldMethodName_actionPerformed
 * on the DlMapperPanel given at construction.
 */
package mellano.ejbInfra.dl.mapper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DlMapperPanel_jTextFieldMethodName_actionAdapter implements ActionListener {
  private DlMapperPanel adaptee;
  DlMapperPanel_jTextFieldMethodName_actionAdapter(DlMapperPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jTextFieldMethodName_actionPerformed(e);
  }
}
