import java.awt.Graphics2D;

/**
 * Top row, each year's map; bottom row, between adjacent years, the regions that rose in the high
 * colour, fell in the low colour, else gray.
 */
public class ChangeSeriesMap extends SubViewTemplate
{
	public ChangeSeriesMap(TCmaps template)
	{
		super(template, "Change Series Map");
		showView();
	}

	@Override
	protected int getRowCount()
	{
		return 2;
	}

	@Override
	protected void drawColumn(Graphics2D g, int column)
	{
		drawYearMap(g, 0, column);
		// The last year has no later year to compare with, so its bottom cell stays empty.
		if (column + 1 < getColumnCount())
		{
			drawChangeMap(g, mapHeight, column, 1);
		}
	}
}
