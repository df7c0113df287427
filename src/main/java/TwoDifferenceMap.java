import java.awt.Graphics2D;

/**
 * The First and Second Difference Map: first row, the change between adjacent years; second row,
 * the change of that change over three adjacent years. Increases in the high colour, decreases in
 * the low colour.
 */
public class TwoDifferenceMap extends SubViewTemplate
{
	public TwoDifferenceMap(TCmaps template)
	{
		super(template, "First and Second Difference Map");
		showView();
	}

	@Override
	protected int getColumnCount()
	{
		// n years give n - 1 adjacent pairs.
		return template.getYearCount() - 1;
	}

	@Override
	protected int getRowCount()
	{
		return 2;
	}

	@Override
	protected String getColumnLabel(int column)
	{
		return getPairLabel(column);
	}

	@Override
	protected void drawColumn(Graphics2D g, int column)
	{
		drawChangeMap(g, 0, column, 1);
		// The second difference needs three years, so the last column has only the first row.
		if (column + 1 < getColumnCount())
		{
			drawChangeMap(g, mapHeight, column, 2);
		}
	}
}
