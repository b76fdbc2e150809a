package mellano.ejbInfra.dl.datatypes;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

/**
 * Loads the user's classes from the project class path (the directories and
 * jar/zip files of MapperClassPath), asking the parent loader first.
 */
  public class MapperClassLoader extends URLClassLoader {

    public MapperClassLoader(MapperClassPath classPath){
      super(toURLs(classPath), MapperClassLoader.class.getClassLoader());
    }

    // the designer takes "String" for a simple type (Mutil.isPrimitive)
    public Class loadClass(String name) throws ClassNotFoundException {
      return super.loadClass("String".equals(name) ? "java.lang.String" : name);
    }

    private static URL[] toURLs(MapperClassPath classPath){
      Vector urls = new Vector();
      if (classPath != null && classPath.classpathVector != null){
        for (int i = 0, size = classPath.classpathVector.size(); i < size; i++){
          try {
            urls.addElement(((File) classPath.classpathVector.elementAt(i)).toURI().toURL());
          }
          catch (MalformedURLException e){
          }
        }
      }
      return (URL[]) urls.toArray(new URL[urls.size()]);
    }
}
