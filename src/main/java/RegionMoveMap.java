import java.awt.Graphics2D;

/**
 * The Stratified Map: three rows of maps, the high, mid and low stratum, a column a year. In each
 * map the regions of that stratum are filled in its colour, the rest outlined only.
 */
public class RegionMoveMap extends SubViewTemplate
{
	public RegionMoveMap(TCmaps template)
	{
		super(template, "Stratified Map");
		showView();
	}

	@Override
	protected int getRowCount()
	{
		return 3;
	}

	@Override
	protected void drawColumn(Graphics2D g, int column)
	{
		for (int row = 0; row < 3; row++)
		{
			// The top row shows stratum 2, the high class, and the bottom row shows the low class.
			int stratum = 2 - row;
			// Missing values and regions of other strata get null, so they are outlined, not
			// filled.
			drawMap(g, 0, row * mapHeight, colors(template.getDataListInUSe(), data -> value(data, column) != TCmaps.Missingdata
					&& slider.classOf(value(data, column), template) == stratum ? slider.getColor(stratum) : null));
		}
	}
}
