/*
 * Holds the loaded project properties and a cache of each view's parameter map. loadConfigFile
 * replaces both, and the getters read single keys, with defaults for the numeric ones.
 * getParameters builds a view's map once from its prefixed keys and then returns that same map, so
 * callers' changes persist. saveFile collects the template's current state and those cached maps
 * into a new Properties file.
 */
import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;

/**
 * Reads and writes a project file (java.util.Properties) and keeps each view's live parameters.
 */
public class ProjectFileReader
{
	private TCmaps template;
	private Properties properties = new Properties();
	/**
	 * Cache keyed by view name; each map is the live object handed out by getParameters.
	 */
	private HashMap<String, Map<String, Object>> parameters = new HashMap<String, Map<String, Object>>();

	public ProjectFileReader(TCmaps template)
	{
		this.template = template;
	}

	// The last project is forgotten first.
	public void loadConfigFile(String file) throws IOException
	{
		// Both are cleared, so no view parameters from the previous project survive into the new
		// one.
		properties.clear();
		parameters.clear();
		Reader reader = new FileReader(file);
		try
		{
			properties.load(reader);
		}
		finally
		{
			reader.close();
		}
	}

	public String getRegionFilename()
	{
		return properties.getProperty("regionFile");
	}

	public String getReferenceFilename()
	{
		return properties.getProperty("referenceFile");
	}

	public String getDataFilename()
	{
		return properties.getProperty("dataFile");
	}

	public String getMapKey()
	{
		return properties.getProperty("mapKey");
	}

	public String getCategoryVariable()
	{
		return properties.getProperty("categoryVariable");
	}

	public double getMapScale()
	{
		// The default is 1 when the key is absent; text that is not a number throws
		// NumberFormatException.
		return Double.parseDouble(properties.getProperty("mapScale", "1"));
	}

	public double getDataScale()
	{
		return Double.parseDouble(properties.getProperty("dataScale", "1"));
	}

	public int getDataDigits()
	{
		// Defaults to -1 when absent.
		return Integer.parseInt(properties.getProperty("digits", "-1"));
	}

	public TCmaps.ScaleType getScaleType()
	{
		// The stored name must match a ScaleType constant exactly, or valueOf throws
		// IllegalArgumentException.
		return TCmaps.ScaleType.valueOf(properties.getProperty("scaleType", "LINEAR_IN_DATA"));
	}

	public String[] getCategories()
	{
		String categories = properties.getProperty("categories");
		// Split on commas with no trimming, so spaces stay part of the names.
		return categories == null ? null : categories.split(",");
	}

	public LinkedList<String> getPresetUsedVariables()
	{
		String variables = properties.getProperty("variables");
		return variables == null ? null : new LinkedList<String>(Arrays.asList(variables.split(",")));
	}

	public Map<String, Object> getRisingFallingParameters()
	{
		return getParameters(template.getViewName());
	}

	/**
	 * A view's live parameters, read from the project file's "viewName.key" lines the first time.
	 */
	public Map<String, Object> getParameters(String viewName)
	{
		Map<String, Object> result = parameters.get(viewName);
		if (result == null)
		{
			result = new HashMap<String, Object>();
			// Fonts are added only here and are never written by saveFile, so they always start
			// from these defaults.
			result.put("TITLE_FONT", new Font("SansSerif", Font.BOLD, 20));
			result.put("SUBTITLE_FONT", new Font("SansSerif", Font.PLAIN, 14));
			result.put("SLIDER_TITLE_FONT", new Font("SansSerif", Font.BOLD, 13));
			result.put("SLIDER_SUBTITLE_FONT", new Font("SansSerif", Font.PLAIN, 12));
			for (String name : properties.stringPropertyNames())
			{
				if (name.startsWith(viewName + "."))
				{
					// The view-name prefix and its dot are removed, e.g. "Binary Map.highPercent"
					// gives the key "highPercent".
					String key = name.substring(viewName.length() + 1);
					String value = properties.getProperty(name);
					// The key's ending chooses the type: "...Color" goes through Color.decode,
					// "...Percent" becomes a Double, and anything else stays a String.
					if (key.endsWith("Color"))
					{
						result.put(key, Color.decode(value));
					}
					else if (key.endsWith("Percent"))
					{
						result.put(key, Double.valueOf(value));
					}
					else
					{
						result.put(key, value);
					}
				}
			}
			parameters.put(viewName, result);
		}
		return result;
	}

	/**
	 * Writes the project as it stands. A relative file name is made absolute when the project moves
	 * to another folder.
	 */
	public void saveFile(String file)
	{
		// The template first pushes its live values into the cached maps, so the write below sees
		// them.
		template.saveParameters();
		Properties out = new Properties();
		// The target file's folder with a trailing separator, compared as a string with the
		// template's path.
		String folder = new File(file).getAbsoluteFile().getParent() + File.separator;
		for (String key : new String[] {"regionFile", "referenceFile", "dataFile", "mapKey", "categoryVariable"})
		{
			String value = properties.getProperty(key);
			if (value != null)
			{
				// Only the file keys are rewritten, only when relative, and only when saving to
				// another folder. Example: dataFile "d.csv", template path "/a/" and target "/b/p"
				// give "/a/d.csv".
				boolean moved = key.endsWith("File") && !new File(value).isAbsolute() && !folder.equals(template.getPath());
				out.setProperty(key, moved ? template.getPath() + value : value);
			}
		}
		out.setProperty("mapScale", String.valueOf(template.getMapScale()));
		out.setProperty("dataScale", String.valueOf(template.getDataScale()));
		out.setProperty("digits", String.valueOf(template.getDataDigits()));
		out.setProperty("scaleType", template.getScaleType().name());
		// Comma-joined, the form getPresetUsedVariables splits back.
		out.setProperty("variables", String.join(",", template.getUsedVariables()));
		if (template.hasCategoryVariable())
		{
			// Saved as main then risk, the order getCategories returns.
			out.setProperty("categories", template.getMainCategory() + "," + template.getRiskCategory());
		}
		// Only views whose parameters were fetched since the last load are written.
		for (Map.Entry<String, Map<String, Object>> view : parameters.entrySet())
		{
			for (Map.Entry<String, Object> entry : view.getValue().entrySet())
			{
				Object value = entry.getValue();
				if (value instanceof Color)
				{
					// Alpha is dropped, e.g. Color(255, 0, 0) becomes "#ff0000", which
					// Color.decode reads back.
					value = String.format("#%06x", ((Color) value).getRGB() & 0xffffff);
				}
				if (value != null && !(value instanceof Font))
				{
					out.setProperty(view.getKey() + "." + entry.getKey(), value.toString());
				}
			}
		}
		try
		{
			Writer writer = new FileWriter(file);
			try
			{
				// An IOException is printed below rather than thrown, so the caller cannot tell
				// that the save failed.
				out.store(writer, "TCmaps project");
			}
			finally
			{
				writer.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
