/*
 * Builds a panel from one DebugMessage: a title with the service and direction, a definitions
 * table, and a values table backed by ValuesTableModel. Editing a value cell parses the text and
 * stores it in the array that getFieldValues returned for that field. Continue closes any open
 * edit, disables itself, which also makes every value cell read-only, and sends the message
 * through the main frame's remoteDebuggerClient. A failure while building is only printed, so the
 * panel may lack its title or table models.
 */
package mellano.ejbInfra.jolt.debug.ui;

import mellano.ejbInfra.jolt.JoltBuffer;
import mellano.ejbInfra.jolt.debug.DebugDefinition;
import mellano.ejbInfra.jolt.debug.DebugMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

/**
 * This class is used to display one intercepted Jolt call (a tab of the
 * debugger window): the definitions of the service's parameters and the
 * values of the call, which may be edited. Continue gives the message back
 * to the debugged process, which goes on with the edited values.
 */
public class MessagePanel extends JPanel
{
    /**
     * Owner frame; its remoteDebuggerClient carries the message back when Continue is pressed.
     */
    MainFrame mainFrame;
    /**
     * The intercepted call shown here; this same object is sent back by Continue.
     */
    DebugMessage debugMessage;
    ValuesTableModel valuesModel;

    BorderLayout borderLayout1 = new BorderLayout();
    JLabel jLabelTitle = new JLabel();
    JSplitPane jSplitPane1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    JScrollPane jScrollPane1 = new JScrollPane();
    JScrollPane jScrollPane2 = new JScrollPane();
    JTable jTable1 = new JTable();
    JTable jTable2 = new JTable();
    JPanel jPanel1 = new JPanel();
    FlowLayout flowLayout1 = new FlowLayout();
    JButton jContinueButton = new JButton();
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;

    /**
     * Constructor method
     */
    public MessagePanel(MainFrame frame, DebugMessage m)
    {
        this.mainFrame = frame;
        this.debugMessage = m;
        try
        {
            jbInit();
            jLabelTitle.setText(m.getServiceName() + " - " + (m.isIn() ? "In" : "Out"));
            jTable1.setModel(new DefinitionTableModel(m.getDefinitions()));
            valuesModel = new ValuesTableModel(m);
            jTable2.setModel(valuesModel);
        }
        catch(Exception e)
        {
            // The panel is still returned after a failure, possibly with empty tables.
            e.printStackTrace();
        }
    }

    /**
     * Component initialization
     */
    private void jbInit() throws Exception
    {
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),"Definitions");
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),"Values");
        this.setLayout(borderLayout1);
        jPanel1.setLayout(flowLayout1);
        jContinueButton.setText("Continue");
        jContinueButton.setToolTipText("Let the call go on with these values");
        jContinueButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                jContinueButton_actionPerformed(e);
            }
        });
        jScrollPane1.setBorder(titledBorder1);
        jScrollPane2.setBorder(titledBorder2);
        this.add(jLabelTitle, BorderLayout.NORTH);
        this.add(jSplitPane1, BorderLayout.CENTER);
        jSplitPane1.add(jScrollPane1, JSplitPane.TOP);
        jSplitPane1.add(jScrollPane2, JSplitPane.BOTTOM);
        jScrollPane1.getViewport().add(jTable1, null);
        jScrollPane2.getViewport().add(jTable2, null);
        this.add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(jContinueButton, null);
        // Gives the definitions table 180 pixels at the top; the values table gets the rest.
        this.jSplitPane1.setDividerLocation(180);
    }

    /**
     * Sends the message with its (edited) values back: the call goes on.
     */
    void jContinueButton_actionPerformed(ActionEvent e)
    {
        // Stopping an open edit makes the table call setValueAt, so the typed value is stored
        // before the message is sent instead of being lost.
        if(this.jTable2.isEditing())
            this.jTable2.getCellEditor().stopCellEditing();
        // With the button disabled, isCellEditable turns false for every cell and the message
        // cannot be sent a second time.
        this.jContinueButton.setEnabled(false);
        this.mainFrame.remoteDebuggerClient.setDebugMessage(this.debugMessage);
    }

    /**
     * The values of the call: one row per occurrence of a field, in the
     * order of the definitions. Edits go straight into the message's buffer.
     */
    class ValuesTableModel extends AbstractTableModel
    {
        String[] columnNames = { "Name", "Occurrence", "Value" };
        Vector names = new Vector();
        Vector occurrences = new Vector();
        Vector values = new Vector();

        /**
         * Rows follow the definitions' order, one per occurrence; definitions whose name is not
         * among the buffer's field names get no rows. Example: a field holding three values gives
         * the rows (name, 0), (name, 1) and (name, 2).
         */
        ValuesTableModel(DebugMessage m)
        {
            JoltBuffer buffer = m.getJoltBuffer();
            Vector present = new Vector();
            for(Enumeration e = buffer.getFieldNames(); e.hasMoreElements();)
                present.addElement(e.nextElement());
            Vector definitions = m.getDefinitions();
            for(int i = 0; i < definitions.size(); i++)
            {
                String name = ((DebugDefinition)definitions.elementAt(i)).getName();
                if(present.contains(name))
                {
                    Object[] v = buffer.getFieldValues(name);
                    for(int j = 0; j < v.length; j++)
                    {
                        names.addElement(name);
                        occurrences.addElement(new Integer(j));
                        // Each row keeps the whole value array and its occurrence index picks the
                        // element, so setValueAt can replace that element in place.
                        values.addElement(v);
                    }
                }
            }
        }

        public int getColumnCount()
        {
            return columnNames.length;
        }

        public int getRowCount()
        {
            return names.size();
        }

        public String getColumnName(int col)
        {
            return columnNames[col];
        }

        public Object getValueAt(int row, int col)
        {
            switch(col)
            {
                case 0:
                    return names.elementAt(row);
                case 1:
                    return occurrences.elementAt(row);
                default:
                    // The Value column reads this row's element from the shared array.
                    Object[] v = (Object[])values.elementAt(row);
                    return v[((Integer)occurrences.elementAt(row)).intValue()];
            }
        }

        public boolean isCellEditable(int row, int col)
        {
            // Only the Value column is editable, and only until Continue has been pressed.
            return col == 2 && jContinueButton.isEnabled();
        }

        /*
        * Stores the edited text as a value of the field's type
        */
        public void setValueAt(Object value, int row, int col)
        {
            Object[] v = (Object[])values.elementAt(row);
            int i = ((Integer)occurrences.elementAt(row)).intValue();
            String text = String.valueOf(value);
            try
            {
                // The new value keeps the type of the old element: numeric wrappers are parsed
                // from the trimmed text, anything else stores the text as is. Example: an Integer
                // cell given " 42 " becomes Integer 42.
                if(v[i] instanceof Short)
                    v[i] = Short.valueOf(text.trim());
                else if(v[i] instanceof Integer)
                    v[i] = Integer.valueOf(text.trim());
                else if(v[i] instanceof Byte)
                    v[i] = Byte.valueOf(text.trim());
                else if(v[i] instanceof Float)
                    v[i] = Float.valueOf(text.trim());
                else if(v[i] instanceof Double)
                    v[i] = Double.valueOf(text.trim());
                else
                    v[i] = text;
            }
            catch(NumberFormatException e)
            {
                // Text that does not parse as the number type only beeps, and the old element
                // stays.
                Toolkit.getDefaultToolkit().beep();
            }
            // Fired on a parse failure too, so the cell redraws with the old value.
            this.fireTableCellUpdated(row, col);
        }
    }
}
