/*
 * Gathers data-layer XML files from the project's source directories and lets the user choose
 * among them. showDls lists each directory in parent.inWorkProject.projSrc, looking only at its
 * direct entries, for files ending in "_dl.xml". It keeps the first file found for each bare file
 * name and sorts the list by file name, ignoring case. It then opens a centred modal DlsBrowser
 * that appends the user's picks to the results vector given at construction. When there are no
 * sources or no matching files, it shows a message instead.
 */
package mellano.ejbInfra.dl.mapper;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileFilter;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

public class DlsController {
  DlMapper  parent = null;
  Vector results = null;

  public DlsController() {
  }

  /**
   * results must be non-null when showDls opens the browser, because the browser appends into it.
   */
  public DlsController(DlMapper parent, Vector results) {
    this.parent = parent;
    this.results = results;
  }

  /**
   * Needs parent and parent.inWorkProject to be set. The browser is modal, so results has already
   * been filled by the time this returns.
   */
  public void showDls() throws Exception {
    Vector sources = parent.inWorkProject.projSrc;
    Vector fullPaths = buildSourcesXmlFiles(sources);
    if ( (fullPaths != null) && (fullPaths.size() > 0)) {
      putDlsByOrder(fullPaths);
      DlsBrowser browser = new DlsBrowser(this.parent, this.results, fullPaths);
      Dimension dlgSize = browser.getPreferredSize();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      if (dlgSize.height > screenSize.height) {
        dlgSize.height = screenSize.height;
      }
      if (dlgSize.width > screenSize.width) {
        dlgSize.width = screenSize.width;
      }
      browser.setLocation( (screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
      browser.setModal(true);
      browser.show();
    }
    else {
      JOptionPane.showMessageDialog(parent, "There are no available XML files of Data Layer Classes", "Browse Data Layer XMLs Files", JOptionPane.PLAIN_MESSAGE);
    }
  }

  /**
   * Returns null when there are no sources; otherwise it returns a possibly empty vector of
   * absolute paths. Source order decides between duplicates: if two directories both hold
   * Order_dl.xml, only the one from the earlier source is kept.
   */
  Vector buildSourcesXmlFiles(Vector sources) {
    if ( (sources == null) || (sources.size() <= 0)) {
      return null;
    }
    Vector sourcesXmlFiles = new Vector();
    for (int i = 0; i < sources.size(); i++) {
      File directory = new File( (String) sources.elementAt(i));
      BrowseFilter filter = new BrowseFilter();
      File[] xmlFiles = directory.listFiles(filter);
      // missing or unreadable source directories have no files to offer
      if (xmlFiles == null) {
        continue;
      }
      for (int j = 0; j < xmlFiles.length; j++) {
        File xmlFile = xmlFiles[j];
        String fileName = xmlFile.getAbsolutePath();
        // BrowseFilter matches the extension in any case, but this suffix check is case-sensitive,
        // so "Order_dl.XML" is skipped here.
        if (fileName.endsWith("_dl.xml")) {
          if (!isInSourcesXmlFiles(fileName, sourcesXmlFiles)) {
            sourcesXmlFiles.add(fileName);
          }
        }
      }
    }
    return sourcesXmlFiles;
  }

  /**
   * Compares bare file names case-sensitively, so Order_dl.xml and order_dl.xml are both kept.
   * Each call scans the whole vector.
   */
  boolean isInSourcesXmlFiles(String fileName, Vector sourcesXmlFiles) {
    if (sourcesXmlFiles != null) {
      String newfileName = extractFileName(fileName);
      String vecFileName = null;
      for (int i = 0; i < sourcesXmlFiles.size(); i++) {
        vecFileName = extractFileName( (String) sourcesXmlFiles.elementAt(i));
        if (newfileName.equals(vecFileName)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns the text after the last separator. A separator at index 0 is not stripped, unlike in
   * compareNames.
   */
  String extractFileName(String fullName) {
    if (fullName.lastIndexOf(File.separator) > 0) {
      return fullName.substring(fullName.lastIndexOf(File.separator) + 1);
    }
    return fullName;
  }

  /**
   * Sorts in place, so the browser is given the sorted vector.
   */
  void putDlsByOrder(Vector relatedClasses) {
    Collections.sort(relatedClasses, new DlsComperator());
  }

  /**
   * Strings sort before any other kind of object, and two Strings are ordered by compareNames.
   */
  class DlsComperator implements Comparator {
    public int compare(Object o1, Object o2) {
      boolean dl1 = o1 instanceof String;
      boolean dl2 = o2 instanceof String;
      if (dl1 == dl2) {
        return compareNames( (String) o1, (String) o2);
      }
      if (dl1) {
        return -1;
      } else {
        return 1;
      }
    }
  }

  /**
   * Orders by bare file name, ignoring case and the directory. For example, ".../b/alpha_dl.xml"
   * sorts before ".../a/Beta_dl.xml".
   */
  int compareNames(String path1, String path2) {
    String name1 = path1;
    if (path1.lastIndexOf(File.separator) >= 0) {
      name1 = path1.substring(path1.lastIndexOf(File.separator) + 1);
    }
    String name2 = path2;
    if (path2.lastIndexOf(File.separator) >= 0) {
      name2 = path2.substring(path2.lastIndexOf(File.separator) + 1);
    }
    return name1.compareToIgnoreCase(name2);
  }

  public class BrowseFilter implements FileFilter {
    private Hashtable filters = null;

    public BrowseFilter() {
      filters = new Hashtable();
      this.addExtension("xml");
    }

    public BrowseFilter(String filter) {
      filters = new Hashtable();
      this.addExtension(filter);
    }

    /**
     * Directories and files without a usable extension are rejected. The lookup uses the
     * lowercased extension, so "Orders.XML" matches "xml". If the check throws, the error is
     * reported and the file is accepted.
     */
    public boolean accept(File f) {
      try {
        if (f != null) {
          if (f.isDirectory())
            return false;
          String extension = getExtension(f);
          if (extension != null) {
            if (filters.get(extension) != null)
              return true;
            return false;
          }
        }
        return false;
      }
      catch (Exception ex) {
        parent.openErrorMessages(ex, "Filter Error");
      }
      return true;
    }

    /**
     * A dot at index 0 (".xml") or at the end ("name.") gives null, so such names never pass the
     * filter.
     */
    public String getExtension(File f) {
      if (f != null) {
        String filename = f.getName();
        int i = filename.lastIndexOf('.');
        if (i > 0 && i < filename.length() - 1) {
          return filename.substring(i + 1).toLowerCase();
        }
      }
      return null;
    }

    /**
     * Keys are stored lowercased, and the stored value only marks that the key is present.
     */
    public void addExtension(String extension) {
      if (filters == null) {
        filters = new Hashtable(5);
      }
      filters.put(extension.toLowerCase(), this);
    }
  }
}
