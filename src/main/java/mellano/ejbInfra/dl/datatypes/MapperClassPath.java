/*
 * Keeps an ordered list of class path roots, which are directories and .zip/.jar archives, and
 * looks up files and classes in them. Entries come from a path-separator-delimited string.
 * setClasspath replaces the list with them and addToClasspath appends them, and both skip roots
 * already present. findClassFile turns a class name into a relative .class path and hands it to
 * findFile, which searches the roots in list order and returns the first hit.
 */
package mellano.ejbInfra.dl.datatypes;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MapperClassPath
{
   /**
    * Ordered File roots, searched front to back by findFile; holds only entries that were
    * directories or had a .zip/.jar name when parsed, with no duplicates under File.equals.
    */
   public Vector classpathVector;
   public static final String DEFAULT_CLASSPATH = "\\";

   /**
    * A null argument leaves the list empty rather than falling back to the JVM class path as
    * setClasspath would.
    */
   public MapperClassPath(String classPath)
   {
      if(classpathVector == null)
      {
         classpathVector = new Vector();
      }
      classpathVector.clear();
      if(classPath != null)
      {
         setClasspath(classPath);
      }
   }
   
   public MapperClassPath()
   {
      // Boot class path comes first, then the application class path, so boot roots are searched
      // first by findFile.
      String classpath = System.getProperty("sun.boot.class.path")+File.pathSeparator+System.getProperty("java.class.path");
      if(classpathVector == null)
      {
         classpathVector = new Vector();
      }
      classpathVector.clear();
      if(classpath != null)
      {
         setClasspath(classpath);
      }
   }
   
   /**
    * Appends to the current list without clearing it. Returns false if any token is neither a
    * directory nor named .zip/.jar, but valid tokens in the same string are still added. An empty
    * string has no tokens and returns true.
    */
   public boolean addToClasspath(String classpath)
   {
      boolean correctSyntax = true;
      StringTokenizer st = new StringTokenizer(classpath,File.pathSeparator);
      while(st.hasMoreElements()){
         String partPath = (String)st.nextElement();
         File partPathFile = new File(partPath);
         if(partPathFile.isDirectory()){
            if(!classpathVector.contains(partPathFile))
            {
               classpathVector.add(partPathFile);               
            }
         }
         else if(isZipDirectory(partPathFile))
         {
            if(!classpathVector.contains(partPathFile))
            {
               classpathVector.add(partPathFile);               
            }
         }
         else
         {
            correctSyntax = false;
         }
      }
      return correctSyntax; 
   }
   
   /**
    * Replaces the whole list. Unlike addToClasspath, invalid tokens are dropped silently, and a
    * null argument falls back to the boot plus application class path. Returns the resulting list
    * as a string via dumpClasspath.
    */
   public String setClasspath(String classpath)
   {
      if(classpathVector == null)
      {
         classpathVector = new Vector();
      }
      classpathVector.clear();
      if(classpath == null)
      {
         classpath = System.getProperty("sun.boot.class.path")+File.pathSeparator+System.getProperty("java.class.path");      
      }
      StringTokenizer st = new StringTokenizer(classpath,File.pathSeparator);
      while(st.hasMoreElements()){
         String partPath = (String)st.nextElement();
         File partPathFile = new File(partPath);
         if(partPathFile.isDirectory()){
            if(!classpathVector.contains(partPathFile))
            {
               classpathVector.add(partPathFile);               
            }
         }
         else if(isZipDirectory(partPathFile))
         {
            if(!classpathVector.contains(partPathFile))
            {
               classpathVector.add(partPathFile);               
            }
         }
      }
      return dumpClasspath();
   }
   
   /**
    * Judged by name only and case-sensitive: "lib.jar" passes, "lib.JAR" fails, and the file need
    * not exist.
    */
   boolean isZipDirectory(File file)
   {
      if(!file.getName().endsWith(".zip") && !file.getName().endsWith(".jar"))
      {
         return false;
      }
      return true;
   }
   
   /**
    * Names are normalized to the '/'-separated form findFile compares against: backslashes become
    * slashes and one leading slash is stripped, so "\com\x\A.class" becomes "com/x/A.class".
    * Directory entries are skipped.
    */
   private Vector getFileListFromZip(File path) throws IOException
   {
      Vector list = new Vector();
      ZipFile zipFile = new ZipFile(path);
      try {
         Enumeration entries = zipFile.entries();
         while (entries.hasMoreElements()) {
             ZipEntry entry = (ZipEntry)entries.nextElement();
             boolean isDir = entry.isDirectory();
             if (isDir) {
                 continue;
             }
             String name = entry.getName().replace('\\', '/');
             if (name.startsWith("/")){
                name = name.substring(1);
             }
             list.addElement(name);
         }
      }
      finally
      {
         // Closed in finally so the archive handle is released even when reading entries throws.
         zipFile.close();
      }
      return list;
   }
   
   /**
    * Joins roots with File.pathSeparator, e.g. roots /a and /b.jar on Unix give "/a:/b.jar"; an
    * empty list gives "".
    */
   public String dumpClasspath()
   {
      StringBuffer classpath = new StringBuffer();
      Enumeration elements = classpathVector.elements();
      while(elements.hasMoreElements()){
         classpath.append(((File)elements.nextElement()).toString());
         if(elements.hasMoreElements())
         {
            classpath.append(File.pathSeparator);
         }
      }
      return classpath.toString();
   }
   
   public File findClassFile(String name)
   {
      // "com.x.Foo" becomes "com/x/Foo.class" on Unix or "com\x\Foo.class" on Windows.
      String fileName = name.replace('.',File.separatorChar)+".class";
      return findFile(fileName);
   }
   
   /**
    * Returns the first match in root order, or null. A directory root matches only an existing,
    * readable regular file. An archive root is reopened and fully listed on every call, and a
    * match yields a File holding just the entry name, relative and not pointing into the archive.
    * An IOException on one archive is ignored and the search moves on to the next root.
    */
   public File findFile(String fileName)
   {
      Enumeration elements = classpathVector.elements();
      File foundFile = null;
      // foundFile doubles as the stop flag: the loop ends after the first root that yields a
      // match.
      while(elements.hasMoreElements() && foundFile == null){
         File path = (File)elements.nextElement();
         if(path.isDirectory()){
            File f = new File(path,fileName);
            if(f.exists() && f.isFile() && f.canRead())
            {
               foundFile = f;
            }
         }
         else if(isZipDirectory(path))
         {
            try
            {
               Vector zipList = getFileListFromZip(path);
               int size = 0;
               if(zipList != null)
               {
                  size = zipList.size();
               }
               for(int i = 0; i < size; i++)
               {
                  String pathName = (String)zipList.elementAt(i);
                  File zf = new File(pathName);
                  // Entry names use '/', so the platform separator in fileName is converted before
                  // comparing.
                  if(pathName.equals(fileName.replace(File.separatorChar, '/')))
                  {
                     foundFile = zf;
                  }
               }
            } 
            catch (IOException ioe)
            {
            }
         }
      }
      return foundFile;
   }

	/**
	 * Returns the live list, so changes made by the caller alter later searches.
	 */
	public Vector getClassPathVector()
	{
		return classpathVector;
	}

}
