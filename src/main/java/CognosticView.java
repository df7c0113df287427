import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Each region's cognostics over the years in use: mean, minimum, maximum and least-squares slope a
 * year; a row of text a region, sorted by slope, in the class colour of its mean.
 */
public class CognosticView extends SubViewTemplate
{
	public CognosticView(TCmaps template)
	{
		super(template, "Cognostic");
		showView();
	}

	@Override
	protected int getColumnCount()
	{
		return 1;
	}

	@Override
	protected Dimension getCellSize()
	{
		// One 18-pixel line for each region, plus two more for the header and margin. For example,
		// 10 regions give 18 * 12 = 216 pixels.
		return new Dimension(470, 18 * (template.getDataListInUSe().size() + 2));
	}

	@Override
	public boolean writeYearLabels()
	{
		return false;
	}

	@Override
	protected void drawColumn(Graphics2D g, int column)
	{
		HashMap<String, double[]> cognostics = new HashMap<String, double[]>();
		for (Map.Entry<String, LinkedList> row : template.getDataListInUSe().entrySet())
		{
			// n, sum of t, sum of v, sum of t * t, sum of t * v, min, max
			double[] sums = {0, 0, 0, 0, 0, Double.MAX_VALUE, -Double.MAX_VALUE};
			for (int t = 0; t < template.getYearCount(); t++)
			{
				double v = value(row.getValue(), t);
				// A missing year is left out of every sum, so n counts only the years with data. t
				// stays the year's position, so gaps keep their spacing in the slope.
				if (v != TCmaps.Missingdata)
				{
					double[] terms = {1, t, v, t * t, t * v};
					for (int i = 0; i < 5; i++)
					{
						sums[i] += terms[i];
					}
					sums[5] = Math.min(sums[5], v);
					sums[6] = Math.max(sums[6], v);
				}
			}
			// Least-squares slope (n*Stv - St*Sv) / (n*Stt - St*St). For example, values 1, 3, 5
			// at t = 0, 1, 2 give (39 - 27) / (15 - 9) = 2. Data in fewer than two years makes
			// this 0 / 0, which is NaN.
			double slope = (sums[0] * sums[4] - sums[1] * sums[2]) / (sums[0] * sums[3] - sums[1] * sums[1]);
			cognostics.put(row.getKey(), new double[] {sums[2] / sums[0], sums[5], sums[6], slope});
		}
		LinkedList<String> regions = new LinkedList<String>(cognostics.keySet());
		// Ascending slope, so the most falling region comes first. Double.compare puts NaN after
		// every number.
		regions.sort((a, b) -> Double.compare(cognostics.get(a)[3], cognostics.get(b)[3]));
		g.setFont(new Font("Monospaced", Font.PLAIN, 13));
		g.setColor(java.awt.Color.black);
		g.drawString(String.format("%-12s%10s%10s%10s%10s", "Region", "Mean", "Minimum", "Maximum", "Slope"), 8, 18);
		int y = 36;
		for (String region : regions)
		{
			double[] c = cognostics.get(region);
			g.setColor(classColor(c[0]));
			g.fillRect(0, y - 13, 6, 16);
			g.setColor(java.awt.Color.black);
			// The sums and slope are kept in raw units. The data scale is applied only to the
			// printed text.
			double scale = template.getDataScale();
			g.drawString(String.format("%-12s%10.2f%10.2f%10.2f%10.3f", region, c[0] * scale, c[1] * scale, c[2] * scale, c[3] * scale), 8, y);
			y += 18;
		}
	}
}
