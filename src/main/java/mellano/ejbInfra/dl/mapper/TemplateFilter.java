/*
 * A file chooser filter that accepts directories and any file whose extension is one of the
 * registered ones, compared in lower case. The registered extensions also make up the description,
 * for example "*.xml".
 */
package mellano.ejbInfra.dl.mapper;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

/**
 * File filter of the mapper's file choosers: shows the directories and the
 * files with one of the added extensions (any case).
 */
public class TemplateFilter extends FileFilter {

	/**
	 * Only the keys are used; each value is this filter, which acts as a non-null marker.
	 */
	private Hashtable filters = new Hashtable(5);

	public TemplateFilter(String extension) {
		addExtension(extension);
	}

	public void addExtension(String extension) {
		filters.put(extension.toLowerCase(), this);
	}

	public boolean accept(File f) {
		if (f != null) {
			if (f.isDirectory())
				return true;
			String extension = getExtension(f);
			if (extension != null && filters.get(extension) != null)
				return true;
		}
		return false;
	}

	public String getExtension(File f) {
		String filename = f.getName();
		int i = filename.lastIndexOf('.');
		// i > 0 rejects names such as ".profile", and the upper bound rejects a trailing dot;
		// "report.XML" gives "xml".
		if (i > 0 && i < filename.length() - 1) {
			return filename.substring(i + 1).toLowerCase();
		}
		return null;
	}

	public String getDescription() {
		StringBuffer description = new StringBuffer();
		// Hashtable keys come in no fixed order, so the listed order may differ from the order in
		// which extensions were added.
		Enumeration extensions = filters.keys();
		while (extensions.hasMoreElements()) {
			if (description.length() > 0)
				description.append(", ");
			description.append("*.").append(extensions.nextElement());
		}
		return description.toString();
	}
}
