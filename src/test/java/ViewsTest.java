/*
 * Opens the sample project before each test, then opens one view per test from its menu item and
 * checks pixels of the image it drew against the slider's colours. view() clicks the item and
 * takes the newest entry of getViews, which must be showing. All windows are disposed after each
 * test, so each test starts from a freshly opened project.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Each view opened from its menu item on the sample project, and what it drew.
 */
public class ViewsTest
{
	private TCmaps template;

	@Before
	public void open() throws Exception
	{
		template = Ui.open("data/sample.project");
	}

	@After
	public void closeWindows() throws Exception
	{
		Ui.closeAll();
	}

	private SubViewTemplate view(String item) throws Exception
	{
		Ui.click(template, item);
		SubViewTemplate view = (SubViewTemplate) template.getViews().getLast();
		assertTrue(view.isShowing());
		return view;
	}

	// Rises (high colour) above the zero line of the first column and falls (low colour) below it.
	private static void assertChangesAroundZero(SubViewTemplate view)
	{
		// Only the first column is counted, from x 0 to mapWidth, split at half the map height.
		BufferedImage img = view.getMapImg();
		int middle = view.mapHeight / 2;
		assertTrue(Ui.count(img, view.slider.getHighColor(), 0, 0, view.mapWidth, middle) > 0);
		assertEquals(0, Ui.count(img, view.slider.getHighColor(), 0, middle, view.mapWidth, view.mapHeight));
		assertTrue(Ui.count(img, view.slider.getLowColor(), 0, middle, view.mapWidth, view.mapHeight) > 0);
		assertEquals(0, Ui.count(img, view.slider.getLowColor(), 0, 0, view.mapWidth, middle));
	}

	@Test
	public void timeSeriesPlotPutsTheSmallestValueAtTheBottom() throws Exception
	{
		SubViewTemplate view = view("Time Series Plot");
		// The pixel checked is in the horizontal middle of the first column, 8 px above its
		// bottom.
		assertEquals(view.slider.getLowColor(), new Color(view.getMapImg().getRGB(view.mapWidth / 2, view.mapHeight - 8)));
	}

	@Test
	public void pairedDifferencePlotShowsRisesAndFalls() throws Exception
	{
		SubViewTemplate view = view("Paired Difference Plot");
		// Four years give three consecutive pairs, the first labelled "2001-2002".
		assertEquals(3, view.getColumnCount());
		assertEquals("2001-2002", view.getColumnLabel(0));
		assertChangesAroundZero(view);
	}

	@Test
	public void interposedChangePlotComparesTheCategories() throws Exception
	{
		SubViewTemplate view = view("Interposed Change Plot");
		assertEquals(4, view.getColumnCount());
		assertChangesAroundZero(view);
	}

	@Test
	public void stratifiedMapFillsEachStratumInItsRow() throws Exception
	{
		SubViewTemplate view = view("Stratified Map");
		// In row 0, C has the high colour and A stays white. A is coloured only in row 2.
		assertEquals(view.slider.getHighColor(), Ui.colorAt(view, "C", 0, 0));
		assertEquals(Color.white, Ui.colorAt(view, "A", 0, 0));
		assertEquals(view.slider.getLowColor(), Ui.colorAt(view, "A", 0, 2));
	}

	@Test
	public void binaryMapSplitsAtTheHighCutAndRedrawsWhenDragged() throws Exception
	{
		SubViewTemplate view = view("Binary Map");
		assertEquals(view.slider.getLowColor(), Ui.colorAt(view, "B", 0, 0));
		assertEquals(view.slider.getHighColor(), Ui.colorAt(view, "C", 0, 0));
		JLabel label = view.Lb_slider;
		// Pressing at the far right end of the slider moves the high cut to the top, so no region
		// should stay above it.
		int x = view.slider.getXStart() + view.getSliderLength();
		Ui.onEdt(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_PRESSED, 0, 0, x, 50, 1, false)));
		// The shown icon is read rather than getMapImg, to check that the label itself was redrawn
		// after the press.
		BufferedImage shown = (BufferedImage) ((ImageIcon) view.Lb_map.getIcon()).getImage();
		assertEquals(0, Ui.count(shown, view.slider.getHighColor(), 0, 0, view.mapWidth, view.mapHeight));
	}

	@Test
	public void changeSeriesMapShowsEachChangeBelow() throws Exception
	{
		SubViewTemplate view = view("Change Series Map");
		assertEquals(view.slider.getHighColor(), Ui.colorAt(view, "A", 0, 1));
		assertEquals(view.slider.getLowColor(), Ui.colorAt(view, "C", 0, 1));
	}

	@Test
	public void differenceMapShowsSecondDifferences() throws Exception
	{
		SubViewTemplate view = view("First and Second Difference Map");
		assertEquals(view.slider.getHighColor(), Ui.colorAt(view, "A", 0, 0));
		// Region A has the high colour in the first-difference row but graycolor in the
		// second-difference row, while F there has the low colour.
		assertEquals(template.graycolor, Ui.colorAt(view, "A", 0, 1));
		assertEquals(view.slider.getLowColor(), Ui.colorAt(view, "F", 0, 1));
	}

	@Test
	public void cognosticViewSortsRegionsBySlope() throws Exception
	{
		SubViewTemplate view = view("Cognostic");
		assertEquals(view.slider.getHighColor(), new Color(view.getMapImg().getRGB(2, 30)));
		// The high colour is at the top of the sorted list, and the low colour is 5 * 18 px
		// further down at the same x.
		assertEquals(view.slider.getLowColor(), new Color(view.getMapImg().getRGB(2, 30 + 5 * 18)));
	}

	@Test
	public void subsetCrossPlotPutsLowRegionsLowerLeft() throws Exception
	{
		SubViewTemplate view = view("Subset Cross Plot");
		// The low colour must appear somewhere in the left quarter of the lower half of the image.
		assertTrue(Ui.count(view.getMapImg(), view.slider.getLowColor(), 0, view.mapHeight / 2, view.mapWidth / 4, view.mapHeight) > 0);
	}

	@Test
	public void clickingAColumnOpensTheFocusViewUntilTheNextOpen() throws Exception
	{
		SubViewTemplate view = view("Binary Map");
		// The click lands 5 px into the second column, which opens a separate focus frame with the
		// same title.
		Ui.onEdt(() -> view.Lb_map.dispatchEvent(new MouseEvent(view.Lb_map, MouseEvent.MOUSE_CLICKED, 0, 0, view.mapWidth + 5, 5, 1, false)));
		JFrame focus = Arrays.stream(JFrame.getFrames()).filter(f -> f.isShowing() && f.getTitle().equals("Binary Map")
				&& !(f instanceof SubViewTemplate)).map(f -> (JFrame) f).findFirst().get();
		assertEquals(2 * view.mapWidth, Ui.all(focus, JLabel.class).getFirst().getIcon().getIconWidth());
		Ui.onEdt(() -> view.dispatchEvent(new WindowEvent(view, WindowEvent.WINDOW_CLOSING)));
		assertFalse(view.isShowing());
		// Closing only hides the view: clicking its menu item again brings back the same object.
		assertEquals(view, view("Binary Map"));
		Ui.onEdt(() -> template.openProject("data/sample.project"));
		// Opening a project again disposes both the old view and its focus frame.
		assertFalse(view.isDisplayable() || focus.isDisplayable());
	}

	@Test
	public void fewerThanThreeYearsCloseTheDifferenceMap() throws Exception
	{
		SubViewTemplate view = view("First and Second Difference Map");
		// Selecting only two years leaves too few for second differences, so the open difference
		// map is disposed and cleared.
		Ui.onEdt(() -> new ParametersSetting(template).doSelected(new LinkedList<String>(Arrays.asList("2001", "2002"))));
		assertFalse(view.isDisplayable());
		assertNull(template.getTwoDifferenceMap());
		assertEquals("At least 3 variables are required to create First and Second Difference Map.",
				TCmapsTest.messageOf(() -> Ui.item(template, "First and Second Difference Map").doClick()));
	}
}
