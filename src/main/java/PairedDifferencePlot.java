import java.awt.Graphics2D;
import java.util.LinkedList;

/**
 * A column for each pair of adjacent years: a dot a region at its change, on an axis shared by all
 * columns, with a zero line; rises in the high colour, falls in the low colour.
 */
public class PairedDifferencePlot extends SubViewTemplate
{
	public PairedDifferencePlot(TCmaps template)
	{
		this(template, "Paired Difference Plot");
	}

	protected PairedDifferencePlot(TCmaps template, String title)
	{
		super(template, title);
		showView();
	}

	@Override
	protected int getColumnCount()
	{
		// n years give n - 1 adjacent pairs.
		return template.getYearCount() - 1;
	}

	@Override
	protected String getColumnLabel(int column)
	{
		return getPairLabel(column);
	}

	// The region's change that a column shows: the later year less the earlier.
	protected double change(String region, int column)
	{
		return difference(template.getDataListInUSe().get(region), column, 1);
	}

	@Override
	protected void drawColumn(Graphics2D g, int column)
	{
		LinkedList<String> regions = new LinkedList<String>(template.getDataListInUSe().keySet());
		// The range covers every column, not only this one, so all columns share one vertical
		// scale. Missing changes are skipped.
		double range = 0;
		for (String region : regions)
		{
			for (int c = 0; c < getColumnCount(); c++)
			{
				range = change(region, c) == TCmaps.Missingdata ? range : Math.max(range, Math.abs(change(region, c)));
			}
		}
		g.setColor(template.graycolor);
		g.drawLine(0, mapHeight / 2, mapWidth, mapHeight / 2);
		for (int i = 0; i < regions.size(); i++)
		{
			double change = change(regions.get(i), column);
			if (change != TCmaps.Missingdata)
			{
				// Regions are spread evenly at (i + 1) / (size + 1) of the width. The largest
				// change reaches 8 pixels from the edge. For example, with mapHeight 200, range 4
				// and change 2: y = 100 - 2 / 4 * 92 = 54.
				drawDot(g, changeColor(change), (i + 1) * mapWidth / (regions.size() + 1), mapHeight / 2 - (int) (change / range * (mapHeight / 2 - 8)));
			}
		}
	}
}
