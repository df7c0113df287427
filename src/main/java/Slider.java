import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Map;

/**
 * The three-colour slider: two cuts, in percent of the sorted region-year values in use, split the
 * values into low, mid and high. It draws its bar and moves the nearer cut when dragged.
 */
public class Slider
{
	public enum SliderPosition
	{
		SLIDER
	}

	public enum SliderType
	{
		HONRIZONTAL
	}

	private Color lowColor, midColor, highColor;
	/**
	 * Defaults split the values into thirds. drag keeps lowPercent no greater than highPercent.
	 */
	private double lowPercent = 33.3;
	private double highPercent = 66.7;
	private String title, subtitle;
	private int xStart, yStart;

	public Slider(SliderPosition position, SliderType type)
	{
	}

	public Color getLowColor()
	{
		return lowColor;
	}

	public void setLowColor(Color color)
	{
		lowColor = color;
	}

	public Color getMidColor()
	{
		return midColor;
	}

	public void setMidColor(Color color)
	{
		midColor = color;
	}

	public Color getHighColor()
	{
		return highColor;
	}

	public void setHighColor(Color color)
	{
		highColor = color;
	}

	public double getLowPercent()
	{
		return lowPercent;
	}

	public double getHighPercent()
	{
		return highPercent;
	}

	// Keys lowColor, midColor, highColor; an absent key leaves the colour.
	public void setColors(Map<String, Object> parameters)
	{
		// The values must be Colors. ProjectFileReader decodes keys ending in Color into Colors.
		lowColor = parameters.containsKey("lowColor") ? (Color) parameters.get("lowColor") : lowColor;
		midColor = parameters.containsKey("midColor") ? (Color) parameters.get("midColor") : midColor;
		highColor = parameters.containsKey("highColor") ? (Color) parameters.get("highColor") : highColor;
	}

	public void setPercents(Map<String, Object> parameters)
	{
		lowPercent = parameters.containsKey("lowPercent") ? (Double) parameters.get("lowPercent") : lowPercent;
		highPercent = parameters.containsKey("highPercent") ? (Double) parameters.get("highPercent") : highPercent;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getSubtitle()
	{
		return subtitle;
	}

	public void setSubtitle(String subtitle)
	{
		this.subtitle = subtitle;
	}

	public void setXStart(int x)
	{
		xStart = x;
	}

	public int getXStart()
	{
		return xStart;
	}

	public void setYStart(int y)
	{
		yStart = y;
	}

	// The value at a cut: the share of values below it is the cut's percent.
	private double cutValue(double percent, TCmaps template)
	{
		// For example, 200 values with a cut at 66.7%: round(133.4) = 133, the 134th smallest
		// value. At 100% the index is held to the last value.
		int index = (int) Math.round(percent / 100 * template.getAllDataLength());
		return template.getAllData_Sorted()[Math.min(index, template.getAllDataLength() - 1)];
	}

	public double getHighValue(TCmaps template)
	{
		return cutValue(highPercent, template);
	}

	// 0 for low, 1 for mid, 2 for high.
	public int classOf(double value, TCmaps template)
	{
		// A value equal to a cut falls into the upper class.
		return value < cutValue(lowPercent, template) ? 0 : value < getHighValue(template) ? 1 : 2;
	}

	public Color getColor(int classIndex)
	{
		return classIndex == 0 ? lowColor : classIndex == 1 ? midColor : highColor;
	}

	private int position(double percent, TCmaps template, int length)
	{
		double share = percent / 100;
		if (template.getScaleType() == TCmaps.ScaleType.LINEAR_IN_DATA)
		{
			// In LINEAR_IN_DATA the cut sits where its value lies between min and max. For
			// example, min 0, max 50, cut value 10 and length 300 put it 60 pixels from xStart.
			share = (cutValue(percent, template) - template.getMin()) / (template.getMax() - template.getMin());
		}
		return xStart + (int) Math.round(share * length);
	}

	/**
	 * Draws the bar from xStart, length pixels long, each cut labelled with its percent above and its
	 * data value below.
	 */
	public void draw(Graphics2D g, TCmaps template, int length)
	{
		int low = position(lowPercent, template, length);
		int high = position(highPercent, template, length);
		// Bar edges in order. The three fills run low, mid and high between them.
		int[] edges = {xStart, low, high, xStart + length};
		for (int i = 0; i < 3; i++)
		{
			g.setColor(getColor(i));
			g.fillRect(edges[i], yStart, edges[i + 1] - edges[i], 16);
		}
		g.setColor(Color.black);
		g.drawRect(xStart, yStart, length, 16);
		double[] percents = {lowPercent, highPercent};
		for (int i = 0; i < 2; i++)
		{
			String percent = String.format("%.1f%%", percents[i]);
			String value = String.format("%." + template.getDataDigits() + "f", cutValue(percents[i], template) * template.getDataScale());
			// A tick 3 pixels wide, centred on the cut.
			g.fillRect(edges[i + 1] - 1, yStart - 4, 3, 24);
			g.drawString(percent, edges[i + 1] - g.getFontMetrics().stringWidth(percent) / 2, yStart - 6);
			g.drawString(value, edges[i + 1] - g.getFontMetrics().stringWidth(value) / 2, yStart + 32);
		}
	}

	// Moves the cut nearer to x to the percent under x.
	public void drag(int x, TCmaps template, int length)
	{
		double percent = 100.0 * (x - xStart) / length;
		if (template.getScaleType() == TCmaps.ScaleType.LINEAR_IN_DATA)
		{
			double value = template.getMin() + (template.getMax() - template.getMin()) * (x - xStart) / length;
			int below = 0;
			// Counts the sorted values below the value under x, so the percent becomes that share.
			// For example, 50 of 200 gives 25%.
			while (below < template.getAllDataLength() && template.getAllData_Sorted()[below] < value)
			{
				below++;
			}
			percent = 100.0 * below / template.getAllDataLength();
		}
		// Kept within 0 to 100 when the drag leaves the bar.
		percent = Math.max(0, Math.min(100, percent));
		int low = position(lowPercent, template, length);
		int high = position(highPercent, template, length);
		// On equal distance the high cut moves. When both cuts share one pixel, a drag left of it
		// moves the low cut.
		if (Math.abs(x - low) < Math.abs(x - high) || (low == high && x < low))
		{
			// The cuts never cross: low stays at or below high.
			lowPercent = Math.min(percent, highPercent);
		}
		else
		{
			highPercent = Math.max(percent, lowPercent);
		}
	}
}
