/*
 * Main window of a remote debugger client. It parses command-line options or asks for host and
 * port in a dialog, connects through RemoteDebuggerClient, and then lists the available services
 * in a fixed first tab. Incoming messages reach onDebugMessage and are checked against
 * debuggedServices. A match opens a MessagePanel tab, with the oldest message tab dropped past a
 * limit; any other message goes straight back to the client. The connected flag and the Start/Stop
 * Debug menu items track the connection state. Tab 0 is always the Services tab, and the popup and
 * close-all code rely on that.
 */
package mellano.ejbInfra.jolt.debug.ui;

import mellano.ejbInfra.jolt.debug.DebugMessage;
import mellano.ejbInfra.jolt.debug.DebugService;
import mellano.ejbInfra.jolt.debug.DebuggerListener;
import mellano.ejbInfra.jolt.debug.RemoteDebuggerClient;
import mellano.ejbInfra.util.TextComponentOutputStream;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

public class MainFrame
    extends JFrame implements DebuggerListener {
    
    /**
     * Set true only after remoteDebuggerClient.connect returns without throwing; cleared by
     * disconnect.
     */
    public boolean connected = false;
    
    /**
     * Default cap on message tabs; tab 0 holds Services, so the pane can hold up to this many plus
     * one.
     */
    public static final int MAX_TAB_NUM = 4;
    
    public RemoteDebuggerClient remoteDebuggerClient = null;
    
    private String host = null;
    private int port = 7777;
    
    private int max_tabs = MAX_TAB_NUM;
    /**
     * Holds the array from the last service query; its elements are copied into services.
     */
    private DebugService[] availableDebugServices = null;
    public Vector services = new Vector();
    /**
     * Read by onDebugMessage to decide which messages open a tab; cleared on disconnect.
     */
    public Vector debuggedServices = new Vector();
    
    /**
     * Created on first use and then reused, so a later Connect dialog still shows the host and
     * port last typed into it.
     */
    private MainFrame_ConnectDialog dlg = null;

    static public void main(String[] args) {
        try {
            javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.
                                                 getSystemLookAndFeelClassName());
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        new MainFrame(args);
    }
    
    public void usage(){
      System.out.println("EJBInfra - Jolt FML Debugger. Sample Vendor, 2001.");
      System.out.println(
        "Usage: java mellano.ejbInfra.jolt.debug.ui.MainFrame [options]");
      System.out.println();
        System.out.println( "where options:");
        System.out.println( 
        "-h -host <host name>    Server DNS name or IP address;");
        System.out.println( 
        "-p -port <port number>  Server listen port;");
        System.out.println(
        "-t -tabs <max tabs>     Max number of opened tabs.");
    }
    
    // Creates frame
    public MainFrame() {
        this(null);
    }
    
    // Creates frame with parameters
    public MainFrame(String[] args) {

        // The frame passes itself, as a DebuggerListener, to the client.
        remoteDebuggerClient = new RemoteDebuggerClient( this );
         
        // Needed so processWindowEvent receives the window-closing event.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        //GUI initializer.
        try {
            // jbInit sets the 750x500 size, so the centering below reads real dimensions.
            jbInit();

            //Center the window.
            Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
            // The frame is clamped to the screen before centering, so the location is never
            // negative. On a 1024x768 screen a 750x500 frame lands at (137,134).
            Dimension frmDim = this.getSize();
            if (frmDim.height > scrDim.height) {
                frmDim.height = scrDim.height;
            }
            if (frmDim.width > scrDim.width) {
                frmDim.width = scrDim.width;
            }
            this.setLocation( ( (scrDim.width - frmDim.width) / 2),
                              ( (scrDim.height - frmDim.height) / 2));
            //Display the frame after placing it in the center.
            this.setVisible(true);

            // Each option uses the next argument through ++i, so "-p 8000" sets port 8000. An
            // unknown option prints usage and exits. A missing value or a non-numeric number
            // throws into the catch below, after the frame is already visible.
            if(args != null){
                for (int i = 0; i < args.length; i++) {
                    if ("-host".equals(args[i]) || "-h".equals(args[i]) ) {
                        host = args[++i];
                    }
                    else if ("-port".equals(args[i]) || "-p".equals(args[i]) ) {
                        port = Integer.parseInt( args[++i] );
                    }
                    else if ("-tabs".equals(args[i]) || "-t".equals(args[i]) ) {
                        max_tabs = Integer.parseInt( args[++i] );
                    }
                    else{
                        usage();
                        System.exit(0);
                    }
                }//for
            }
            // A host given on the command line connects at once; otherwise the Connect dialog is
            // opened.
            if( host != null ) {
                connect(host, port);
            }
            else{ // user specified by GUI connection properties;
                jMenuItemConnect_actionPerformed(null);
            }
                
        }
        catch (Exception ex1) {
            ex1.printStackTrace();
        }
    }

    //Frame components definitions.
    JPanel contentPane;
    JLabel statusBarUp = new JLabel();
    JLabel statusBarDown = new JLabel();
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JMenuBar jMenuBar1 = new JMenuBar();
    JMenu jMenuFile = new JMenu();
    JMenuItem jMenuItemExit = new JMenuItem();
    JMenuItem jMenuItemConnect = new JMenuItem();
    JMenuItem jMenuItemDisconnect = new JMenuItem();
    JMenu jMenuDebug = new JMenu();
    JMenuItem jMenuItemStartDebug = new JMenuItem();
    JMenuItem jMenuItemStopDebug = new JMenuItem();
    JMenu jMenuHelp = new JMenu();
    JMenuItem jMenuItemAbout = new JMenuItem();
    JTabbedPane jTabbedPane1 = new JTabbedPane();
    JPopupMenu jPopUp = new JPopupMenu();
    JMenuItem jPopItem1 = new JMenuItem();
    JMenuItem jPopItem2 = new JMenuItem();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();

    //Component initialization.
    private void jbInit() throws Exception {
        contentPane = (JPanel)this.getContentPane();

        setSize(new Dimension(750, 500));
        this.setTitle("EJBInfra - Jolt FML Debugger. Sample Vendor, 2001");
        contentPane.setLayout(borderLayout1);
        jPopUp.add(jPopItem1);
        jPopUp.add(jPopItem2);
        jPopItem1.setText("Close tab");
        jPopItem1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jPopItem1_actionPerformed(e);
            }
        });
        jPopItem2.setText("Close All tabs");
        jPopItem2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jPopItem2_actionPerformed(e);
            }
        });

        // Right-clicks on the tab headers open the Close tab / Close All tabs popup.
        MouseListener popupListener = new PopupListener();
        jTabbedPane1.addMouseListener(popupListener);
        
        this.setJMenuBar(jMenuBar1);
        statusBarUp.setText(" ");
        statusBarDown.setText(" ");
        contentPane.add(statusBarUp, BorderLayout.NORTH);
        contentPane.add(statusBarDown, BorderLayout.SOUTH);
        jMenuFile.setText("File");
        jMenuItemExit.setText("Exit");
        jMenuItemExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuItemExit_actionPerformed(e);
            }
        });
        jMenuItemConnect.setText("Connect");
        jMenuItemConnect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuItemConnect_actionPerformed(e);
            }
        });
        jMenuItemDisconnect.setText("Disconnect");
        jMenuItemDisconnect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuItemDisconnect_actionPerformed(e);
            }
        });
        jMenuDebug.setText("Debug");
        jMenuItemStartDebug.setText("Start Debug");
        // Start and Stop Debug stay disabled until connect succeeds.
        jMenuItemStartDebug.setEnabled(false);
        jMenuItemStartDebug.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuItemStartDebug_actionPerformed(e);
            }
        });
        jMenuItemStopDebug.setText("Stop Debug");
        jMenuItemStopDebug.setEnabled(false);
        jMenuItemStopDebug.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuItemStopDebug_actionPerformed(e);
            }
        });
        jMenuHelp.setText("Help");
        jMenuItemAbout.setText("About");
        jMenuItemAbout.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuItemAbout_actionPerformed(e);
            }
        });
        jMenuBar1.add(jMenuFile);
        jMenuBar1.add(jMenuDebug);
        jMenuBar1.add(jMenuHelp);

        jMenuFile.add(jMenuItemConnect);
        jMenuFile.add(jMenuItemDisconnect);
        jMenuFile.add(jMenuItemExit);

        jMenuDebug.add(jMenuItemStartDebug);
        jMenuDebug.add(jMenuItemStopDebug);

        jMenuHelp.add(jMenuItemAbout);
        jPanel1.setLayout(gridBagLayout1);
        jPanel2.setLayout(gridBagLayout2);
        jTabbedPane1.setPreferredSize(new Dimension(600, 450));
        contentPane.add(statusBarUp, BorderLayout.NORTH);
        contentPane.add(jTabbedPane1, BorderLayout.CENTER);
        contentPane.add(statusBarDown, BorderLayout.SOUTH);
    }


    void connect( String host, int port ){
        
        try{
            // If this throws, connected stays false, the tabs are left as they were, and the menu
            // items stay disabled.
            remoteDebuggerClient.connect(host, port);
            connected = true;
            // Clearing the tabs first makes the Services tab added next land at index 0.
            jTabbedPane1.removeAll();
            
            jMenuItemGetServices_actionPerformed(null);
            jMenuItemStartDebug.setEnabled(true);
            jMenuItemStopDebug.setEnabled(true);
            
            statusBarDown.setText(
              "You are now connected! You can now start debugging");            
            this.repaint();
        }
        catch( Exception e ){
            String message = 
              "Connection failed! Server is down? / Wrong connection parameters?";
            statusBarDown.setText(message);
            // The stack trace is printed into a text area so the user sees the full cause in the
            // dialog.
            JTextArea ta = new JTextArea();
            e.printStackTrace( new PrintStream(new TextComponentOutputStream(ta)));
            JOptionPane.showMessageDialog(this, 
                    ta, "Error", JOptionPane.PLAIN_MESSAGE);

        }
        
    }
        
    /**
     * Resets everything connect set up, including the list of services being debugged.
     */
    void disconnect(){
        remoteDebuggerClient.disconnect();
        connected = false;
        jMenuItemStartDebug.setEnabled(false);
        jMenuItemStopDebug.setEnabled(false);
        jTabbedPane1.removeAll();
        debuggedServices.clear();
    }

    void jMenuItemGetServices_actionPerformed(ActionEvent e) {
        availableDebugServices = remoteDebuggerClient.getAvailableServices();
        services.clear();
        // Rebuilds services from scratch, so repeated queries leave no duplicates.
        for (int i =0; i < availableDebugServices.length; i++)
            services.addElement( availableDebugServices[i] );
        ServicesPanel servPanel = new ServicesPanel(this);
        jTabbedPane1.add(servPanel, "Services");
        jTabbedPane1.setPreferredSize(new Dimension(450, 450));
        contentPane.add(statusBarUp, BorderLayout.NORTH);
        contentPane.add(jTabbedPane1, BorderLayout.CENTER);
        contentPane.add(statusBarDown, BorderLayout.SOUTH);
        // Selects the tab just added, the Services tab.
        jTabbedPane1.setSelectedIndex(jTabbedPane1.getTabCount() - 1);
        servPanel.revalidate();
        jTabbedPane1.revalidate();
        this.repaint();
    }

    void jMenuItemConnect_actionPerformed(ActionEvent e) {

        // The dialog is created with the current host and port, which may come from the command
        // line.
        if(dlg == null )
            dlg = new MainFrame_ConnectDialog(this, host, port);
        if( dlg.execute() == MainFrame_ConnectDialog.OK){
            // Cancelling the confirmation keeps the current connection and skips the new one.
            if(connected){
                int res = JOptionPane.showConfirmDialog(this,
                  "You are currently connected. Disconnect?", 
                  "Jolt FML Debugger.",
                  JOptionPane.OK_CANCEL_OPTION);
                    
                if( res != JOptionPane.OK_OPTION )
                    return;
                
                connected = false;
                disconnect();                
            }
            // A non-numeric port makes getPort throw here, before any connection is tried.
            connect( dlg.getHost(), dlg.getPort() );
        }
        
    }

    void jMenuItemDisconnect_actionPerformed(ActionEvent e) {
        disconnect();
        statusBarDown.setText("You have been disconnected!");
    }

    void jMenuItemStartDebug_actionPerformed(ActionEvent e) {
        try{
            // A failure leaves the status bar saying so and shows the trace in a dialog.
            remoteDebuggerClient.startListen( );
            statusBarDown.setText( "Debugging..." );
        }
        catch(Exception ex){
            statusBarDown.setText("Start debugging failed!");
            JTextArea ta = new JTextArea();
            ex.printStackTrace( new PrintStream(new TextComponentOutputStream(ta)));
            JOptionPane.showMessageDialog(this, 
                    ta, "Error", JOptionPane.PLAIN_MESSAGE);
        }
    }

    void jMenuItemStopDebug_actionPerformed(ActionEvent e) {    
        remoteDebuggerClient.stopListen( );
        statusBarDown.setText( "Stoped debugging!" );    
        this.repaint();
    }

    // Help | About action performed
    void jMenuItemAbout_actionPerformed(ActionEvent e) {
        // The About box is centered over the frame: a 750x500 frame at (137,134) with a 300x200
        // box puts it at (362,284).
        MainFrame_AboutBox dlg = new MainFrame_AboutBox(this);
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = getSize();
        Point loc = getLocation();
        dlg.setLocation( (frmSize.width - dlgSize.width) / 2 + loc.x,
                        (frmSize.height - dlgSize.height) / 2 + loc.y);
        dlg.setModal(true);
        dlg.show();
    }

    void jMenuItemExit_actionPerformed(ActionEvent e) {
        if(connected)
            disconnect();
        System.exit(0);
    }

    class PopupListener
        extends MouseAdapter {
        /**
         * The popup is checked on both press and release because isPopupTrigger is true on one or
         * the other, depending on the platform.
         */
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            // No popup while the Services tab is selected, so it cannot be closed this way.
            if (jTabbedPane1.getSelectedIndex() == 0)
                return;
            if (e.isPopupTrigger()) {
                jPopUp.show(e.getComponent(),
                            e.getX(), e.getY());
            }
        }
    }

    void jPopItem1_actionPerformed(ActionEvent e) {
        Component com = jTabbedPane1.getSelectedComponent();
        // An open MessagePanel with Continue enabled gets its Continue action first, as if the
        // user had pressed it.
        if (com instanceof MessagePanel) {
            MessagePanel mp = (MessagePanel) com;
            if( mp.jContinueButton.isEnabled() )
                mp.jContinueButton_actionPerformed(null);
        }
        jTabbedPane1.remove(com);
        jTabbedPane1.revalidate();
        this.repaint();
    }

    void jPopItem2_actionPerformed(ActionEvent e) {
        int tabbedPane1Size = jTabbedPane1.getTabCount();
        // Walks from the last tab down to 1, so each removal leaves lower indices unchanged and
        // tab 0 (Services) is kept. Only MessagePanel tabs are removed.
        for (int i = tabbedPane1Size - 1; i > 0; i--) {
            Component com = jTabbedPane1.getComponentAt(i);
            if (com instanceof MessagePanel) {
                MessagePanel mp = (MessagePanel) com;
                if( mp.jContinueButton.isEnabled() )
                    mp.jContinueButton_actionPerformed(null);
                jTabbedPane1.removeTabAt(i);
            }
        }
        jTabbedPane1.revalidate();
        this.repaint();
    }

    //implementing DebuggerListener 
    public void onDebugMessage( DebugMessage debugMessage ){
        
        boolean flag = false;
        String msgName = debugMessage.getServiceName();
        boolean in = debugMessage.isIn();
        int sz = debuggedServices.size();
        // Looks for a debugged service with the message's service name and checks its debug flag
        // for this direction. The loop stops only once a match with the flag set is found.
        for(int i = 0; i< sz; i++){
            DebugService s = (DebugService)debuggedServices.elementAt(i);
            String n = s.getName();
            if( n.equals(msgName) ){
                if( in ) flag = s.getDebugIn();
                else flag = s.getDebugOut();
            }
            if( flag ) break;
        }//for

        if(flag) {
            // The tab title adds the direction, so a message into service S is titled "S-In".
            msgName = msgName + "-" + (in ? "In" : "Out");
            MessagePanel jPanel = 
                new MessagePanel( this, debugMessage);
            // With max_tabs 4, a fifth message tab (six tabs counting Services) first evicts the
            // oldest message at index 1, continuing it if needed.
            if (jTabbedPane1.getTabCount() >= max_tabs + 1) {
                Component com = jTabbedPane1.getComponentAt(1);
                if (com instanceof MessagePanel) {
                    MessagePanel mp = (MessagePanel) com;
                    if( mp.jContinueButton.isEnabled() )
                        mp.jContinueButton_actionPerformed(null);
                }
                jTabbedPane1.removeTabAt(1);
            }
            jTabbedPane1.addTab(msgName, jPanel);
            // Brings the window forward so the user sees the new message.
            this.setVisible(true);
            this.requestFocus();
            jTabbedPane1.setSelectedComponent(jPanel);
        }
        else
            remoteDebuggerClient.setDebugMessage( debugMessage );
        
    }

    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        // Closing the window goes through the Exit handler, so an open connection is disconnected
        // first.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            jMenuItemExit_actionPerformed(null);
        }
    }
}
