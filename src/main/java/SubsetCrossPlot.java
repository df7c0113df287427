import java.awt.Graphics2D;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Two-way: a small scatter plot a year, x the main category's value, y the risk category's, a dot a
 * region in its main value's class colour, and the line y = x.
 */
public class SubsetCrossPlot extends SubViewTemplate
{
	public SubsetCrossPlot(TCmaps template)
	{
		super(template, "Subset Cross Plot");
		showView();
	}

	@Override
	protected void drawColumn(Graphics2D g, int column)
	{
		HashMap<String, LinkedList> main = template.getDataListInUSe();
		HashMap<String, LinkedList> risk = template.getRiskDataListInUse();
		// One range covers both data sets and every year, so both axes share a scale and the
		// diagonal is y = x.
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for (HashMap<String, LinkedList> data : Arrays.asList(main, risk))
		{
			for (LinkedList row : data.values())
			{
				for (int c = 0; c < getColumnCount(); c++)
				{
					// Missing cells are kept out of the minimum.
					min = value(row, c) == TCmaps.Missingdata ? min : Math.min(min, value(row, c));
					max = Math.max(max, value(row, c));
				}
			}
		}
		// The square plot sits 8 px in from each edge of the cell.
		int size = mapHeight - 16;
		g.setColor(template.graycolor);
		g.drawRect(8, 8, size, size);
		g.drawLine(8, 8 + size, 8 + size, 8);
		for (Map.Entry<String, LinkedList> row : main.entrySet())
		{
			double x = value(row.getValue(), column);
			// risk needs a row for every key in main.
			double y = value(risk.get(row.getKey()), column);
			if (x != TCmaps.Missingdata && y != TCmaps.Missingdata)
			{
				// y is measured up from the bottom edge. With min 0, max 10 and size 88, a value
				// of 5 lands 44 px in.
				drawDot(g, classColor(x), 8 + (int) ((x - min) / (max - min) * size), 8 + size - (int) ((y - min) / (max - min) * size));
			}
		}
	}
}
