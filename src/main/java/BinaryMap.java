import java.awt.Graphics2D;

/**
 * A map a year: the regions at or above the slider's high cut in the high colour, the rest in the low
 * colour.
 */
public class BinaryMap extends SubViewTemplate
{
	public BinaryMap(TCmaps template)
	{
		super(template, "Binary Map");
		showView();
	}

	@Override
	protected void drawColumn(Graphics2D g, int column)
	{
		// A missing value is tested first, so it always takes missingValueColor. A value equal to
		// the high cut counts as high.
		drawMap(g, 0, 0, colors(template.getDataListInUSe(), row -> value(row, column) == TCmaps.Missingdata ? missingValueColor
				: value(row, column) >= slider.getHighValue(template) ? slider.getHighColor() : slider.getLowColor()));
	}
}
