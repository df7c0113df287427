import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JColorChooser;

/**
 * The main map, in the template's own frame: one map a year in use, each region in its class colour.
 * Its slider and texts are the template's.
 */
public class RisingFallingMap1 extends SubViewTemplate
{
	private String toggle;

	public RisingFallingMap1(TCmaps template, String toggle)
	{
		super(template, template.getMapTitle());
		this.toggle = toggle;
		// Shares the template's slider and image labels, so it draws into the template's frame,
		// not a frame of its own.
		slider = template.getSlider();
		Lb_title = template.Lb_title;
		Lb_year = template.Lb_year;
		Lb_map = template.Lb_map;
		Lb_slider = template.Lb_slider;
		template.graphPanel.add(template.titlePanel);
		template.graphPanel.add(template.jscrl);
		template.graphPanel.add(template.sliderPanel);
		listen();
		resetPositionMaps();
	}

	@Override
	protected void drawColumn(Graphics2D g, int column)
	{
		drawYearMap(g, 0, column);
	}

	// Every second map sits lower by 0, 1/2 or 1 map height.
	@Override
	protected int getColumnOffset(int column)
	{
		// Only odd columns move. Toggle "0" keeps them level, "1" lowers them a full map height,
		// and anything else half. For example, with mapHeight 100, columns 1 and 3 sit 100 or 50
		// lower.
		if (column % 2 == 0 || toggle.equals("0"))
		{
			return 0;
		}
		return toggle.equals("1") ? mapHeight : mapHeight / 2;
	}

	public void repaintMaps(String toggle)
	{
		// The toggle is stored before the layout is redone, which reads it through
		// getColumnOffset.
		this.toggle = toggle;
		resetPositionMaps();
	}

	public void repaintTitles()
	{
		redraw();
	}

	public void changeMissingValueColor(TCmaps template)
	{
		// Cancel returns null, which leaves the colour as it was.
		Color color = JColorChooser.showDialog(template, "Missing Value Color", missingValueColor);
		if (color != null)
		{
			missingValueColor = color;
			redraw();
		}
	}

	// TCmaps.paint calls this: it redraws the images, not the frame.
	@Override
	public void repaint()
	{
		if (template != null)
		{
			redraw();
		}
	}

	@Override
	protected int getImageWidth()
	{
		// At least the frame's inner width less 20, or wider if the maps need it. For example, 6
		// maps of 150 pixels need 900.
		return Math.max(template.getContentPane().getWidth() - 20, getColumnCount() * mapWidth);
	}

	// Places the title, maps and slider in the template's graph panel.
	@Override
	protected void layOut()
	{
		int width = template.getContentPane().getWidth();
		int height = template.getContentPane().getHeight();
		template.titlePanel.setBounds(0, 0, width, 70);
		// The title takes 70 pixels at the top and the slider 120 at the bottom. The maps fill the
		// height - 190 between them.
		template.jscrl.setBounds(0, 70, width, height - 190);
		template.sliderPanel.setBounds(0, height - 120, width, 120);
		template.graphPanel.revalidate();
	}

	@Override
	protected String getMapTitle()
	{
		return template.getMapTitle();
	}

	@Override
	public String getMapSubTitle()
	{
		return template.getMapSubTitle();
	}

	// The title is saved without the main category, which loading appends again.
	@Override
	public void saveTitles()
	{
		super.saveTitles();
		if (template.hasCategoryVariable())
		{
			// For example, "Rate: A" with main category A is saved as "Rate".
			getParameters(template).put("title", getMapTitle().replace(": " + template.getMainCategory(), ""));
		}
	}

	@Override
	public boolean writeCategory()
	{
		return false;
	}

	@Override
	public String getViewName()
	{
		return template.getViewName();
	}
}
