/*
 * Runs the mapper code generator on a background thread and shows its console output in a
 * scrollable text area inside a 500x500 frame. Each constructor stores the parent and the
 * generator option, and optionally one data-layer element, then immediately starts GenThread.
 * GenThread redirects System.out and System.err into the text area, configures a MapperGenerator
 * from the parent's in-work project, and restores the original streams when it finishes. A toolbar
 * button writes the collected text to a .txt file that the user chooses.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.DlElement;
import mellano.ejbInfra.dl.gen.MapperGenerator;
import mellano.ejbInfra.util.TextComponentOutputStream;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

public class DlMapperGenBox extends JFrame {
  DlMapper parent = null;
  /**
   * The option is passed unchanged to MapperGenerator.setGeneratorOption.
   */
  String option = null;
  /**
   * Stays null with the two-argument constructor and is passed to the generator as it is.
   */
  DlElement dl = null;
  JPanel jPanel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JTextArea jTextArea = new JTextArea();
  BorderLayout borderLayout2 = new BorderLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  JToolBar jToolBar1 = new JToolBar();
  JButton buttonSave = null;
  ImageIcon imageSave = null;

  /**
   * jbInit runs first so the text area exists before the generation thread starts writing into it.
   */
  public DlMapperGenBox(DlMapper parent, String option) {
    try {
      jbInit();
      this.parent = parent;
      this.option = option;
      Thread genThread = new GenThread();
      genThread.start();
    }
    catch(Exception e) {
      this.parent.openErrorMessages(e, "Initialization Error");
    }
  }

  /**
   * Same as the two-argument form, but also hands one element to the generator. dl is assigned
   * before the thread starts, so the thread sees it.
   */
  public DlMapperGenBox(DlMapper parent, String option, DlElement dl) {
    try {
      jbInit();
      this.parent = parent;
      this.option = option;
      this.dl = dl;
      Thread genThread = new GenThread();
      genThread.start();
    }
    catch(Exception e) {
      this.parent.openErrorMessages(e, "Initialization Error");
    }
  }

  private void jbInit() throws Exception {
    // The icon is loaded from the classpath, relative to this class's package.
    imageSave = new ImageIcon(DlMapperGenBox.class.getResource("images/SAVE.gif"));
    getContentPane().setLayout(borderLayout1);
    jPanel1.setLayout(borderLayout2);
    getContentPane().add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jScrollPane1, BorderLayout.CENTER);
    jPanel1.add(jToolBar1, BorderLayout.NORTH);
    buildToolBar(jToolBar1);
    jScrollPane1.getViewport().add(jTextArea, null);
    setSize(new Dimension(500, 500));
  }

  private class GenThread extends Thread{
    /**
     * System.setOut and System.setErr replace process-wide streams, so while the generator runs,
     * output printed by any other thread also lands in this text area.
     */
    public void run() {
      PrintStream ps = new PrintStream(new TextComponentOutputStream(jTextArea));
      PrintStream out = System.out;
      PrintStream err = System.err;
      System.setOut(ps);
      System.setErr(ps);
      try {
        System.out.println("Generation proccess:");
        MapperGenerator mapperGenerator = new MapperGenerator();
        mapperGenerator.setProject(parent.inWorkProject);
        mapperGenerator.setDl(dl);
        mapperGenerator.setGeneratorOption(option);
        mapperGenerator.run();
      }
      catch(Exception e){
        e.printStackTrace();
      }
      finally{
        System.setOut(out);
        System.setErr(err);
        ps.flush();
      }
    }
  }

  void buildToolBar(JToolBar toolBar) {
    buttonSave = new JButton(imageSave);
    buttonSave.setFocusPainted(false);
    buttonSave.setBorderPainted(false);
    buttonSave.setPreferredSize(new Dimension(25, 25));
    buttonSave.setMaximumSize(new Dimension(25, 25));
    buttonSave.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSave_actionPerformed(e);
      }
    });
    buttonSave.addMouseListener(new MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        jButtonSave_mouseEntered(e, buttonSave);
      }
      public void mouseExited(MouseEvent e) {
        jButtonSave_mouseExited(e, buttonSave);
      }
    });
    toolBar.add(buttonSave);
    buttonSave.setToolTipText("Save To File");
  }

  void jButtonSave_actionPerformed(ActionEvent e) {
    // The chooser opens in the JVM's working directory.
    JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    TemplateFilter filter = new TemplateFilter("txt");
    filter.addExtension("txt");
    chooser.setFileFilter(filter);
    int returnVal = chooser.showSaveDialog(this);
    if(returnVal == JFileChooser.APPROVE_OPTION) {
      File file = chooser.getSelectedFile();
      // The chosen name must already end in ".txt"; otherwise the dialog closes, nothing is
      // written and no message is shown.
      if (file.getName().endsWith(".txt")) {
        try {
          saveToFile(file.getAbsolutePath());
        }
        catch (Exception ex) {
          this.parent.openErrorMessages(ex, "Generation Error");
        }
      }
    }
  }

  /**
   * Overwrites any existing file and encodes the text with the platform default charset through
   * getBytes(). The stream is closed in finally even if the write fails, and the exception
   * propagates to the caller, which reports it.
   */
  void saveToFile(String file) throws Exception {
    File logFile = null;
    OutputStream os = null;
    logFile = new File(file);
    os = new FileOutputStream(logFile);
    try {
      os.write(jTextArea.getText().getBytes());
    }
    finally {
      os.close();
    }
  }

  /**
   * The border is painted only while the pointer hovers, which gives the flat toolbar button a
   * rollover look.
   */
  void jButtonSave_mouseEntered(MouseEvent e, JButton button) {
    button.setBorderPainted(true);
  }

  void jButtonSave_mouseExited(MouseEvent e, JButton button) {
    button.setBorderPainted(false);
  }
}
