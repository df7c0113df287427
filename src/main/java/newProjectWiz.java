import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * File > New: standard dialogs one after another ask for the region file, the reference file
 * (Cancel for none), the data file, the map key and the category variable (empty for none), and
 * where to save the project; it is written and opened as File > Open does.
 */
public class newProjectWiz
{
	public newProjectWiz(TCmaps template)
	{
		Properties project = new Properties();
		String region = choose(template, "Region file", false);
		// After a cancel the later dialogs are skipped. Cancel on the reference dialog only means
		// no reference file.
		String reference = region == null ? null : choose(template, "Reference file (Cancel for none)", false);
		String data = region == null ? null : choose(template, "Data file", false);
		// Cancelling the region or data file ends here with nothing written.
		if (data == null)
		{
			return;
		}
		project.setProperty("regionFile", region);
		project.setProperty("dataFile", data);
		if (reference != null)
		{
			project.setProperty("referenceFile", reference);
		}
		String mapKey = JOptionPane.showInputDialog(template, "Map key, the region file's key column (empty for its first column)");
		String category = JOptionPane.showInputDialog(template, "Category variable, the data column that splits the rows (empty for none)");
		// Both Cancel (null) and an empty answer leave the key unset.
		if (mapKey != null && !mapKey.isEmpty())
		{
			project.setProperty("mapKey", mapKey);
		}
		if (category != null && !category.isEmpty())
		{
			project.setProperty("categoryVariable", category);
		}
		String file = choose(template, "Save the project as", true);
		if (file == null)
		{
			return;
		}
		// For example, "new" becomes "new.project", and "a.project" stays as it is.
		file = file.endsWith(".project") ? file : file + ".project";
		try (Writer writer = new FileWriter(file))
		{
			project.store(writer, "TCmaps project");
		}
		catch (IOException e)
		{
			// On a write error the project is not opened.
			e.printStackTrace();
			return;
		}
		template.openProject(file);
	}

	// The chosen file's full name, or null when the dialog is cancelled.
	private static String choose(TCmaps template, String title, boolean save)
	{
		// Every dialog starts in the template's path.
		JFileChooser chooser = new JFileChooser(template.getPath());
		chooser.setDialogTitle(title);
		int value = save ? chooser.showSaveDialog(template) : chooser.showOpenDialog(template);
		return value == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile().getAbsolutePath() : null;
	}
}
