/*
 * Builds one window from four images (title, column labels, map and slider), each drawn fresh into
 * a BufferedImage and set as a label icon by redraw. A subclass supplies drawColumn and may change
 * the column count, row count, labels, offsets and cell size; getMapImg translates the graphics to
 * each column's slot before calling it. mapWidth and mapHeight stay 0 until resetPositionMaps
 * scales the cell size by the template's map scale, and showView runs it after the labels and
 * listeners are in place. Texts, colours, percents and fonts live in the project's parameter map
 * under the view's class name: the constructor reads them and the save methods write them back.
 */
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.function.Function;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * The base of every view: a window with the title image, the year labels, the map image (the view
 * draws its columns) and the slider image, all drawn here. Clicking a column opens it enlarged in
 * the focus view.
 */
public abstract class SubViewTemplate extends JFrame implements TemplateInterface
{
	/**
	 * Supplies the data rows, used years, map scale, region shapes and the parameter maps.
	 */
	protected TCmaps template;
	/**
	 * Holds the class colours, percents and slider texts; classColor and changeColor read its
	 * colours.
	 */
	protected Slider slider = new Slider(Slider.SliderPosition.SLIDER, Slider.SliderType.HONRIZONTAL);
	protected JLabel Lb_title = new JLabel();
	protected JLabel Lb_year = new JLabel();
	protected JLabel Lb_map = new JLabel();
	protected JLabel Lb_slider = new JLabel();
	protected int mapWidth; // one column, in pixels
	protected int mapHeight; // one row of a column, in pixels
	/**
	 * Fills cells whose value is TCmaps.Missingdata, and the swatch beside the slider.
	 */
	protected Color missingValueColor = Color.white;
	private String mapTitle;
	private String mapSubTitle;
	/**
	 * True only between a press and a release on the slider, so only motion during a press moves
	 * it.
	 */
	private boolean mouseDragged;
	/**
	 * At most one enlarged column window is kept; each click replaces it.
	 */
	private JFrame focusView;

	private MouseAdapter sliderMouse = new MouseAdapter()
	{
		@Override
		public void mousePressed(MouseEvent e)
		{
			// The flag must be set first, as mouseDragged ignores events while it is false;
			// calling it here lets a plain click move the slider too.
			setMouse_dragged(true);
			mouseDragged(e);
		}

		@Override
		public void mouseDragged(MouseEvent e)
		{
			if (mouseDragged)
			{
				// e.getX() is a position in the slider image, because listen aligns each image to
				// its label's top left.
				slider.drag(e.getX(), template, getSliderLength());
				redraw();
			}
		}

		@Override
		public void mouseReleased(MouseEvent e)
		{
			setMouse_dragged(false);
		}
	};

	private MouseAdapter mapMouse = new MouseAdapter()
	{
		@Override
		public void mouseClicked(MouseEvent e)
		{
			// Picks the column as x / mapWidth, e.g. mapWidth 160 and x 350 give column 2; clicks
			// right of the last column are ignored.
			if (e.getX() < getColumnCount() * mapWidth)
			{
				showFocusView(e.getX() / mapWidth);
			}
		}
	};

	/**
	 * The title argument is both the window title and the default map title; any texts saved for
	 * this view override the template's.
	 */
	protected SubViewTemplate(TCmaps template, String title)
	{
		super(title);
		this.template = template;
		Map<String, Object> parameters = getParameters(template);
		mapTitle = (String) parameters.getOrDefault("title", title);
		mapSubTitle = (String) parameters.getOrDefault("subtitle", template.getMapSubTitle());
		slider.setTitle((String) parameters.getOrDefault("sliderTitle", template.getSliderTitle()));
		slider.setSubtitle((String) parameters.getOrDefault("sliderSubtitle", template.getSliderSubTitle()));
		slider.setLowColor(DefaultSettings.RisingFalling_sliderLowColor);
		slider.setMidColor(DefaultSettings.RisingFalling_sliderMidColor);
		slider.setHighColor(DefaultSettings.RisingFalling_sliderHighColor);
		// setColors and setPercents get the saved parameters after the defaults above are set.
		slider.setColors(parameters);
		slider.setPercents(parameters);
		// The slider starts 80 px from the left and 45 px down; getSliderLength leaves the same 80
		// px on the right.
		slider.setXStart(80);
		slider.setYStart(45);
	}

	// Puts the images in this view's window, and shows it.
	protected void showView()
	{
		// The year labels go in the scroll pane's column header, so they scroll sideways with the
		// map but stay on top.
		JScrollPane scroll = new JScrollPane(Lb_map);
		scroll.setColumnHeaderView(Lb_year);
		getContentPane().setBackground(Color.white);
		add(Lb_title, BorderLayout.NORTH);
		add(scroll, BorderLayout.CENTER);
		add(Lb_slider, BorderLayout.SOUTH);
		listen();
		// Draws and packs before setVisible, so the window opens sized to its images.
		resetPositionMaps();
		setVisible(true);
	}

	// The images sit at the labels' top left, so that a mouse position is a position in the image.
	protected void listen()
	{
		for (JLabel label : new JLabel[] {Lb_title, Lb_year, Lb_map, Lb_slider})
		{
			label.setHorizontalAlignment(JLabel.LEFT);
			label.setVerticalAlignment(JLabel.TOP);
		}
		Lb_slider.addMouseListener(sliderMouse);
		Lb_slider.addMouseMotionListener(sliderMouse);
		Lb_map.addMouseListener(mapMouse);
	}

	/**
	 * One column a year in use.
	 */
	protected int getColumnCount()
	{
		return template.getYearCount();
	}

	/**
	 * The map image is getRowCount() * mapHeight high.
	 */
	protected int getRowCount()
	{
		return 1;
	}

	protected String getColumnLabel(int column)
	{
		return template.getUsedVariables().get(column);
	}

	/**
	 * The column's year and the next, joined by a dash, e.g. "2002-2003"; column + 1 must be a
	 * used year.
	 */
	protected String getPairLabel(int column)
	{
		return template.getUsedVariables().get(column) + "-" + template.getUsedVariables().get(column + 1);
	}

	// How far a column sits below the top.
	protected int getColumnOffset(int column)
	{
		return 0;
	}

	// The size of one row of a column at map scale 1.
	protected Dimension getCellSize()
	{
		// Scaled by the map scale in resetPositionMaps; drawMap lays shapes out for a width of
		// 160.
		return new Dimension(160, 104);
	}

	// Draws one column, mapWidth wide and getRowCount() rows of mapHeight high, at the origin.
	protected abstract void drawColumn(Graphics2D g, int column);

	protected int getImageWidth()
	{
		// At least 560 wide so the titles and slider fit with few columns, e.g. 3 columns of 160
		// give 480, raised to 560.
		return Math.max(getColumnCount() * mapWidth, 560);
	}

	protected int getSliderLength()
	{
		// The width less 80 px each side, at least 100, e.g. 560 gives 400.
		return Math.max(getImageWidth() - 2 * slider.getXStart(), 100);
	}

	protected String getMapTitle()
	{
		return mapTitle;
	}

	@Override
	public String getMapSubTitle()
	{
		return mapSubTitle;
	}

	// A null text leaves the one in place.
	@Override
	public void setMapTitle(String mapTitle)
	{
		// Each accepted change redraws all four images.
		if (mapTitle != null)
		{
			this.mapTitle = mapTitle;
			redraw();
		}
	}

	@Override
	public void setMapSubTitle(String mapSubTitle)
	{
		if (mapSubTitle != null)
		{
			this.mapSubTitle = mapSubTitle;
			redraw();
		}
	}

	@Override
	public void setSliderTitle(String title)
	{
		if (title != null)
		{
			slider.setTitle(title);
			redraw();
		}
	}

	@Override
	public void setSliderSubTitle(String subtitle)
	{
		if (subtitle != null)
		{
			slider.setSubtitle(subtitle);
			redraw();
		}
	}

	private static Graphics2D begin(BufferedImage img)
	{
		// A TYPE_INT_RGB image starts black, so each image is filled white first.
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		return g;
	}

	// Writes text centred on x; with a font, in that font and in black.
	protected static void drawText(Graphics2D g, String text, Font font, int x, int y)
	{
		// With a null font the graphics keep their current font and colour; the text is centred by
		// its width in whichever font is in effect.
		if (font != null)
		{
			g.setFont(font);
			g.setColor(Color.black);
		}
		if (text != null)
		{
			g.drawString(text, x - g.getFontMetrics().stringWidth(text) / 2, y);
		}
	}

	@Override
	public BufferedImage getTitleImg()
	{
		// 60 px high; the title's baseline is at 26 and the subtitle's at 50.
		BufferedImage img = new BufferedImage(getImageWidth(), 60, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = begin(img);
		if (writeTitles())
		{
			String title = writeCategory() ? getMapTitle() + ": " + template.getMainCategory() : getMapTitle();
			drawText(g, title, getFont("TITLE_FONT"), img.getWidth() / 2, 26);
			drawText(g, getMapSubTitle(), getFont("SUBTITLE_FONT"), img.getWidth() / 2, 50);
		}
		g.dispose();
		return img;
	}

	@Override
	public BufferedImage getYearLabelImg()
	{
		// As wide as the map image, not getImageWidth, so each label sits over its column, e.g.
		// mapWidth 160, column 2 is centred at 400.
		BufferedImage img = new BufferedImage(getColumnCount() * mapWidth, 20, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = begin(img);
		// When writeYearLabels is false the loop never runs and the strip stays white.
		for (int c = 0; writeYearLabels() && c < getColumnCount(); c++)
		{
			drawText(g, getColumnLabel(c), getFont("SUBTITLE_FONT"), c * mapWidth + mapWidth / 2, 15);
		}
		g.dispose();
		return img;
	}

	@Override
	public BufferedImage getMapImg()
	{
		// Rows of mapHeight, plus column 1's offset as room for columns drawn lower.
		BufferedImage img = new BufferedImage(getColumnCount() * mapWidth, getRowCount() * mapHeight + getColumnOffset(1), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = begin(img);
		for (int c = 0; c < getColumnCount(); c++)
		{
			// A copy per column keeps each translate from adding to the next.
			Graphics2D column = (Graphics2D) g.create();
			column.translate(c * mapWidth, getColumnOffset(c));
			drawColumn(column, c);
			column.dispose();
		}
		g.dispose();
		return img;
	}

	@Override
	public BufferedImage getSliderImg()
	{
		BufferedImage img = new BufferedImage(getImageWidth(), 110, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = begin(img);
		// The slider's centre, e.g. image 560 and length 400 give 80 + 200 = 280.
		int x = slider.getXStart() + getSliderLength() / 2;
		if (writeSliderTitles())
		{
			drawText(g, slider.getTitle(), getFont("SLIDER_TITLE_FONT"), x, 18);
			drawText(g, slider.getSubtitle(), getFont("SLIDER_SUBTITLE_FONT"), x, 104);
		}
		slider.draw(g, template, getSliderLength());
		if (needDrawMissingValue())
		{
			// The swatch sits 30 px right of the slider's end, 16 px square from y 45; its label's
			// baseline is at 77.
			x = slider.getXStart() + getSliderLength() + 30;
			g.setColor(missingValueColor);
			g.fillRect(x - 8, 45, 16, 16);
			g.setColor(Color.black);
			g.drawRect(x - 8, 45, 16, 16);
			// The null font keeps whatever font is current and the black set just above.
			drawText(g, "Missing", null, x, 77);
		}
		g.dispose();
		return img;
	}

	// Builds the four images anew and shows them.
	protected void redraw()
	{
		// Image sizes follow mapWidth, mapHeight and the column count, so this runs after any of
		// them changes.
		Lb_title.setIcon(new ImageIcon(getTitleImg()));
		Lb_year.setIcon(new ImageIcon(getYearLabelImg()));
		Lb_map.setIcon(new ImageIcon(getMapImg()));
		Lb_slider.setIcon(new ImageIcon(getSliderImg()));
	}

	protected static double value(LinkedList row, int column)
	{
		// Parses the cell's string form; a cell that is not a number throws NumberFormatException.
		return Double.parseDouble(row.get(column).toString());
	}

	// The change over one column (order 1), or the change of that change (order 2).
	protected static double difference(LinkedList row, int column, int order)
	{
		// Order 1 of 3, 5 is 5 - 3 = 2; order 2 of 3, 5, 9 is 9 - 10 + 3 = 2. Any used cell
		// holding Missingdata makes the result Missingdata; column + order must be inside the row.
		double first = value(row, column);
		double second = value(row, column + 1);
		double third = order == 2 ? value(row, column + 2) : 0;
		if (first == TCmaps.Missingdata || second == TCmaps.Missingdata || third == TCmaps.Missingdata)
		{
			return TCmaps.Missingdata;
		}
		return order == 1 ? second - first : third - 2 * second + first;
	}

	protected Color classColor(double value)
	{
		return value == TCmaps.Missingdata ? missingValueColor : slider.getColor(slider.classOf(value, template));
	}

	// A rise in the high colour, a fall in the low colour, no change in gray.
	protected Color changeColor(double change)
	{
		if (change == TCmaps.Missingdata)
		{
			return missingValueColor;
		}
		// Exactly zero takes the template's gray.
		return change > 0 ? slider.getHighColor() : change < 0 ? slider.getLowColor() : template.graycolor;
	}

	// Each region's colour, from its data row.
	protected static HashMap<String, Color> colors(HashMap<String, LinkedList> data, Function<LinkedList, Color> color)
	{
		HashMap<String, Color> result = new HashMap<String, Color>();
		for (Map.Entry<String, LinkedList> row : data.entrySet())
		{
			// Keys are the data rows' keys, which drawMap matches against each region's key.
			result.put(row.getKey(), color.apply(row.getValue()));
		}
		return result;
	}

	// One map at x, y: the reference outline beneath, each region filled in its colour (none: outlined only).
	protected void drawMap(Graphics2D graphics, int x, int y, Map<String, Color> colors)
	{
		// A copy, so the translate, scale and stroke here leave the caller's graphics as they
		// were.
		Graphics2D g = (Graphics2D) graphics.create();
		g.translate(x, y);
		// Shapes are laid out for width 160, e.g. mapWidth 200 scales by 1.25; the stroke of 1 /
		// 1.25 = 0.8 keeps lines one pixel wide.
		double scale = mapWidth / 160.0;
		g.scale(scale, scale);
		g.setStroke(new BasicStroke((float) (1 / scale)));
		g.setColor(template.graycolor);
		// A null reference list draws no outline.
		for (LaPath reference : template.getUSList() == null ? new LinkedList<LaPath>() : template.getUSList())
		{
			g.draw(reference.getShape());
		}
		for (LaPath region : (LinkedList<LaPath>) template.getRegionList())
		{
			// A region with no colour is only outlined; the outline is drawn after the fill so it
			// shows on top.
			if (colors.get(region.getKey()) != null)
			{
				g.setColor(colors.get(region.getKey()));
				g.fill(region.getShape());
			}
			g.setColor(template.graycolor);
			g.draw(region.getShape());
		}
		g.dispose();
	}

	// The year's map at height y, each region in its class colour.
	protected void drawYearMap(Graphics2D g, int y, int column)
	{
		drawMap(g, 0, y, colors(template.getDataListInUSe(), row -> classColor(value(row, column))));
	}

	// The map at height y of each region's change of the given order from this column on.
	protected void drawChangeMap(Graphics2D g, int y, int column, int order)
	{
		drawMap(g, 0, y, colors(template.getDataListInUSe(), row -> changeColor(difference(row, column, order))));
	}

	protected static void drawDot(Graphics2D g, Color color, int x, int y)
	{
		// An 8 px dot centred on x, y with a black rim.
		g.setColor(color);
		g.fillOval(x - 4, y - 4, 8, 8);
		g.setColor(Color.black);
		g.drawOval(x - 4, y - 4, 8, 8);
	}

	private void showFocusView(int column)
	{
		// Any earlier focus window is closed first.
		killFocusView();
		// Twice the column's width and height; scaling by 2 lets drawColumn draw in its usual
		// coordinates. The column offset is not applied here.
		BufferedImage img = new BufferedImage(2 * mapWidth, 2 * getRowCount() * mapHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = begin(img);
		g.scale(2, 2);
		drawColumn(g, column);
		g.dispose();
		focusView = new JFrame(getTitle());
		focusView.add(new JLabel(new ImageIcon(img)));
		focusView.pack();
		focusView.setVisible(true);
	}

	public void killFocusView()
	{
		// Safe to call when no focus window is open.
		if (focusView != null)
		{
			focusView.dispose();
			focusView = null;
		}
	}

	@Override
	public void setMouse_dragged(boolean dragged)
	{
		mouseDragged = dragged;
	}

	@Override
	public Component getTopParent()
	{
		return this;
	}

	// Redraws the view for the data in use.
	@Override
	public void dataPreparation()
	{
		// Sizes and redraws again, as the column count may have changed with the data.
		resetPositionMaps();
	}

	@Override
	public void kill()
	{
		// Listeners come off before dispose, so no further slider or map click reaches this view.
		Lb_slider.removeMouseListener(sliderMouse);
		Lb_slider.removeMouseMotionListener(sliderMouse);
		Lb_map.removeMouseListener(mapMouse);
		dispose();
	}

	@Override
	public void saveTitles()
	{
		// Writes the current texts into this view's parameter map, the same map the constructor
		// reads them from.
		Map<String, Object> parameters = getParameters(template);
		parameters.put("title", getMapTitle());
		parameters.put("subtitle", getMapSubTitle());
		parameters.put("sliderTitle", slider.getTitle());
		parameters.put("sliderSubtitle", slider.getSubtitle());
	}

	@Override
	public void saveColors()
	{
		Map<String, Object> parameters = getParameters(template);
		parameters.put("lowColor", slider.getLowColor());
		parameters.put("midColor", slider.getMidColor());
		parameters.put("highColor", slider.getHighColor());
	}

	@Override
	public void saveSliderPercents()
	{
		getParameters(template).put("lowPercent", slider.getLowPercent());
		getParameters(template).put("highPercent", slider.getHighPercent());
	}

	@Override
	public Map<String, Object> getParameters(TCmaps template)
	{
		// Keyed by getViewName, the class's simple name, so every view of one class shares one
		// map.
		return template.getProjectFileReader().getParameters(getViewName());
	}

	@Override
	public Font getFont(String fontType)
	{
		// Null when no font is stored under that key; drawText then keeps the current font.
		return (Font) getParameters(template).get(fontType);
	}

	@Override
	public void setFont(String fontType, Font font)
	{
		getParameters(template).put(fontType, font);
		redraw();
	}

	@Override
	public HashMap<String, Slider.SliderPosition> getSliderInfo()
	{
		// Returns null.
		return null;
	}

	@Override
	public boolean writeYearLabels()
	{
		return true;
	}

	@Override
	public boolean writeCategory()
	{
		return template.hasCategoryVariable();
	}

	@Override
	public boolean writeSliderTitles()
	{
		return true;
	}

	@Override
	public boolean writeTitles()
	{
		return true;
	}

	@Override
	public boolean needDrawMissingValue()
	{
		return true;
	}

	// Sizes the columns for the template's map scale, and draws and lays the view out again.
	@Override
	public void resetPositionMaps()
	{
		// Rounded to whole pixels, e.g. scale 1.25 gives 200 x 130 and scale 0.8 gives 128 x 83.
		mapWidth = (int) Math.round(getCellSize().width * template.getMapScale());
		mapHeight = (int) Math.round(getCellSize().height * template.getMapScale());
		redraw();
		// After redraw, so pack sees the new icon sizes.
		layOut();
	}

	protected void layOut()
	{
		pack();
	}

	@Override
	public String getViewName()
	{
		// E.g. "TwoDifferenceMap"; the key for this view's parameters.
		return getClass().getSimpleName();
	}
}
