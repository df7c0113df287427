import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Reads a region boundary file: a CSV with a key column and columns x and y. Rows in a run with one
 * key form a polygon; a key met again later starts another polygon of that region.
 */
public class RegionFileReader
{
	public LinkedList<LaPath> readRegionBoundary(String file, String mapKey) throws IOException
	{
		java.util.Hashtable table = new DataFileAdaptor().readData(file);
		LinkedList<String> names = (LinkedList<String>) table.get("name");
		// An unknown key column falls back to column 0.
		int key = Math.max(0, names.indexOf(mapKey));
		// The header must have x and y columns, or the rows below cannot be read.
		int x = names.indexOf("x");
		int y = names.indexOf("y");
		LinkedList<LaPath> result = new LinkedList<LaPath>();
		HashMap<String, LaPath> regions = new HashMap<String, LaPath>();
		String lastKey = null;
		LinkedList<double[]> polygon = null;
		for (LinkedList<String> row : (LinkedList<LinkedList<String>>) table.get("data"))
		{
			String id = row.get(key).trim();
			// A polygon starts whenever the key differs from the previous row's. For example, keys
			// A, A, B, A give A two polygons and B one.
			if (!id.equals(lastKey))
			{
				if (regions.get(id) == null)
				{
					regions.put(id, new LaPath(id));
					// Regions are listed in the order their keys first appear.
					result.add(regions.get(id));
				}
				polygon = new LinkedList<double[]>();
				regions.get(id).addPolygon(polygon);
				lastKey = id;
			}
			polygon.add(new double[] {Double.parseDouble(row.get(x)), Double.parseDouble(row.get(y))});
		}
		return result;
	}
}
