import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedList;

/**
 * Reads a CSV file: "name" holds the header's cells, "data" the rows, each a list of cells. An empty
 * cell is read as TCmaps.Missingdata.
 */
public class DataFileAdaptor
{
	public Hashtable readData(String file) throws IOException
	{
		Hashtable result = new Hashtable(2);
		LinkedList<LinkedList<String>> data = new LinkedList<LinkedList<String>>();
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try
		{
			// The first line is the header, kept untrimmed. split without a limit drops trailing
			// empty header cells.
			result.put("name", new LinkedList<String>(Arrays.asList(reader.readLine().split(","))));
			String line;
			while ((line = reader.readLine()) != null)
			{
				if (line.trim().isEmpty())
				{
					continue;
				}
				LinkedList<String> row = new LinkedList<String>();
				// The limit -1 keeps trailing empty cells, so a row ending in commas still has one
				// cell for each column.
				for (String cell : line.split(",", -1))
				{
					// A non-empty cell is kept as read, without trimming.
					row.add(cell.trim().isEmpty() ? String.valueOf(TCmaps.Missingdata) : cell);
				}
				data.add(row);
			}
		}
		finally
		{
			reader.close();
		}
		result.put("data", data);
		return result;
	}
}
