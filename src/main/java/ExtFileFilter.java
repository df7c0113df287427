import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Lets a file chooser show folders and the files with one of the given endings.
 */
public class ExtFileFilter extends FileFilter
{
	private String[] extensions;

	public ExtFileFilter(String[] extensions)
	{
		this.extensions = extensions;
	}

	@Override
	public boolean accept(File file)
	{
		for (String extension : extensions)
		{
			// Matching is by plain, case-sensitive ending, so "csv" also matches "data.CSVcsv" but
			// not "data.CSV".
			if (file.getName().endsWith(extension))
			{
				return true;
			}
		}
		// Folders always pass so the user can browse into them.
		return file.isDirectory();
	}

	@Override
	public String getDescription()
	{
		return String.join(", ", extensions);
	}
}
