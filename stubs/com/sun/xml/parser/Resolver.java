/*
 * Stand-in for com.sun.xml.parser.Resolver of Sun's "Project X" XML library
 * (no longer to be had). Here it only makes the input source of a file, for
 * XmlDocument.createXmlDocument.
 */
package com.sun.xml.parser;

import java.io.File;
import java.io.IOException;

import org.xml.sax.InputSource;

public class Resolver {

  /** The input source reading the given file (by its file: URI). */
  public static InputSource createInputSource(File f) throws IOException {
    return new InputSource(f.toURI().toString());
  }
}
