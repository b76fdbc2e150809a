/*
 * Starts the mapper window: reads an optional project file path from the arguments, applies the
 * system look and feel, sizes the frame to the screen and then opens the project.
 */
package mellano.ejbInfra.dl.mapper;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.UIManager;

/**
 * The main class of the application.
 *
 */
public class Main {
  /**
   * Main method
   * @param args  arguments
   *              
   */
  public static void main(String[] args) {
    String projectFile = null;
    // A help flag prints usage and exits; any other argument replaces the path, so the last one
    // wins.
    for(int i = 0; i < args.length; i++){
      if("-h".equals(args[i]) || "-help".equals(args[i])){
        System.out.println("Usage: \njava mellano.ejbInfra.dl.mapper.Main [projectFile]");
        System.exit(0);
      } else {
        projectFile = args[i];
      }
    }
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    DlMapper dlMapper = new DlMapper();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Leaves a 30-pixel margin on each dimension, e.g. a 1920x1080 screen gives a 1890x1050 frame.
    Dimension frameSize = new Dimension(screenSize.width - 30, screenSize.height - 30);
    dlMapper.setSize(frameSize);
    dlMapper.setVisible(true);
    if(projectFile != null){
      dlMapper.openProject(new File(projectFile));
      if(dlMapper.inWorkProject != null){
        dlMapper.jStatusDown.setText("Opened " + dlMapper.inWorkProject.getXmlFileName() + " project");
      }
    }
  }
}
