import java.awt.Graphics2D;
import java.util.LinkedList;

/**
 * One plot over the years in use: a line a region, each point in its class colour, y from the
 * smallest to the largest value.
 */
public class TimeSeriesPlot extends SubViewTemplate
{
	public TimeSeriesPlot(TCmaps template)
	{
		super(template, "Time Series Plot");
		showView();
	}

	private int y(double value)
	{
		// getMin() maps to 8 px above the bottom and getMax() to 8 px below the top. With height
		// 104 these are 96 and 8.
		return mapHeight - 8 - (int) ((value - template.getMin()) / (template.getMax() - template.getMin()) * (mapHeight - 16));
	}

	// The year's points, and each region's line on to the next year.
	@Override
	protected void drawColumn(Graphics2D g, int column)
	{
		for (LinkedList row : template.getDataListInUSe().values())
		{
			double value = value(row, column);
			if (value == TCmaps.Missingdata)
			{
				continue;
			}
			// The line runs from this column's centre to the next one's, mapWidth further right,
			// past this column's edge.
			if (column + 1 < getColumnCount() && value(row, column + 1) != TCmaps.Missingdata)
			{
				g.setColor(template.graycolor);
				g.drawLine(mapWidth / 2, y(value), mapWidth * 3 / 2, y(value(row, column + 1)));
			}
			// The dot is drawn after the line, so it sits on top.
			drawDot(g, classColor(value), mapWidth / 2, y(value));
		}
	}
}
