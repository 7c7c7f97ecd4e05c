/*
 * Orders files by the first 17 characters of their names, compared as strings; every name must be
 * at least that long, or substring throws.
 */
package logging.file;

import java.io.File;
import java.util.Comparator;

public final class FileNameComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		File file1 = (File) lhs;
		File file2 = (File) rhs;

		String n1 = file1.getName().substring(0, 17);
		String n2 = file2.getName().substring(0, 17);

		return n1.compareTo(n2);
	}

}
