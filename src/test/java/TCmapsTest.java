/*
 * Tests TCmaps end to end through the Ui helper, which starts the program, opens the sample
 * project on the event thread and reads pixels and dialog contents back. Each test gets its own
 * TCmaps window, and every window is disposed afterwards. Actions that raise a modal dialog run
 * through Ui.answering or messageOf, so the dialog is answered and the blocked event-thread call
 * can return.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Test;

/**
 * Start, open a project, drag the slider, the load errors, resizing and exit, through TCmaps.
 */
public class TCmapsTest
{
	/**
	 * Without this, Ui.start could find a window left showing by an earlier test and return it
	 * instead of the new one.
	 */
	@After
	public void closeWindows() throws Exception
	{
		Ui.closeAll();
	}

	/**
	 * The first entry of getViews is the main map, the one the slider and most assertions here
	 * work on.
	 */
	static SubViewTemplate mainMap(TCmaps template)
	{
		return (SubViewTemplate) template.getViews().getFirst();
	}

	@Test
	public void startShowsMenusAndIntro() throws Exception
	{
		TCmaps template = Ui.start();
		// There are four menus, and the fourth is labelled "Two-way"; loadErrorsShowTheirMessages
		// checks that this fourth menu gets disabled.
		assertEquals(4, template.getJMenuBar().getMenuCount());
		assertEquals("Two-way", template.getJMenuBar().getMenu(3).getText());
		assertTrue(Ui.all(template, JLabel.class).stream().anyMatch(l -> l.getIcon() != null));
	}

	@Test
	public void openShowsTitleMapsAndSlider() throws Exception
	{
		TCmaps template = Ui.open("data/sample.project");
		SubViewTemplate map = mainMap(template);
		Slider slider = template.getSlider();
		assertEquals("Rising and Falling Map: female", template.getMapTitle());
		assertEquals(Arrays.asList("2001", "2002", "2003", "2004"), template.getUsedVariables());
		// The icon holds one map width per used variable, so four years give a width of 4 *
		// mapWidth.
		assertEquals(4 * map.mapWidth, ((ImageIcon) template.Lb_map.getIcon()).getIconWidth());
		assertEquals(slider.getLowColor(), Ui.colorAt(map, "A", 0, 0));
		assertEquals(slider.getMidColor(), Ui.colorAt(map, "B", 0, 0));
		assertEquals(slider.getHighColor(), Ui.colorAt(map, "C", 0, 0));
		// The row is 0 and the column is 1, so region D is read in the second year's map, where it
		// is expected to be missing.
		assertEquals(map.missingValueColor, Ui.colorAt(map, "D", 1, 0));
		assertNotEquals(Color.white, new Color(map.getMapImg().getRGB(1, 50)));
		assertTrue(template.getRiskDataListInUse().get("A").contains("2.0"));
	}

	@Test
	public void openAndCancelThroughTheChooser() throws Exception
	{
		TCmaps template = Ui.start();
		Ui.answering(() -> Ui.item(template, "Open").doClick(), dialog -> {
			JFileChooser chooser = Ui.all(dialog, JFileChooser.class).getFirst();
			chooser.setSelectedFile(new File("data/sample.project").getAbsoluteFile());
			chooser.approveSelection();
		});
		SubViewTemplate map = mainMap(template);
		// The second Open is cancelled, so assertSame shows that cancelling kept the loaded main
		// view instead of replacing it.
		Ui.answering(() -> Ui.item(template, "Open").doClick(), dialog -> Ui.all(dialog, JFileChooser.class).getFirst().cancelSelection());
		assertSame(map, mainMap(template));
	}

	@Test
	public void draggingACutRecoloursTheMaps() throws Exception
	{
		TCmaps template = Ui.open("data/sample.project");
		JLabel label = template.Lb_slider;
		int x = template.getSlider().getXStart();
		Ui.onEdt(() -> {
			// Pressing 100 px right of the slider's start and dragging back to it moves the low
			// cut to 0 percent, so region A moves up from the low colour to the mid colour.
			label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_PRESSED, 0, 0, x + 100, 50, 1, false));
			label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_DRAGGED, 0, 0, x, 50, 1, false));
			label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_RELEASED, 0, 0, x, 50, 1, false));
		});
		assertEquals(0, template.getSlider().getLowPercent(), 0);
		assertEquals(template.getSlider().getMidColor(), Ui.colorAt(mainMap(template), "A", 0, 0));
		// The middle is half the slider length past its start, the same pixel for both of the
		// presses below.
		int middle = x + mainMap(template).getSliderLength() / 2;
		Ui.onEdt(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_PRESSED, 0, 0, middle, 50, 1, false)));
		// With the default scale the middle of the slider does not map to 50 percent; after
		// switching to LINEAR_IN_PERCENT the same pixel gives 50 within 1.
		assertEquals(100.0 * 13 / 23, template.getSlider().getHighPercent(), 1e-9);
		template.setScaleType(TCmaps.ScaleType.LINEAR_IN_PERCENT);
		Ui.onEdt(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_PRESSED, 0, 0, middle, 50, 1, false)));
		assertEquals(50, template.getSlider().getHighPercent(), 1);
	}

	/**
	 * The one-element array lets the lambda hand the message out. Disposing the dialog lets the
	 * blocked call inside action return, so Ui.answering can finish.
	 */
	static String messageOf(Runnable action) throws Exception
	{
		String[] message = new String[1];
		Ui.answering(action, dialog -> {
			message[0] = (String) Ui.all(dialog, JOptionPane.class).getFirst().getMessage();
			dialog.dispose();
		});
		return message[0];
	}

	@Test
	public void loadErrorsShowTheirMessages() throws Exception
	{
		// The test works on a temporary copy, so rewriting the project file never touches data/.
		File folder = Ui.copySample();
		File project = new File(folder, "sample.project");
		TCmaps template = Ui.open(project.getPath());
		LinkedList<String> lines = new LinkedList<String>(Files.readAllLines(project.toPath()));
		// Only the written file gets missing.csv; lines still holds regions.csv, so the next write
		// restores the map file and only the category variables are wrong.
		Files.write(project.toPath(), lines.stream().map(line -> line.replace("regions.csv", "missing.csv")).collect(Collectors.toList()));
		assertEquals("Wrong map file.", messageOf(() -> template.openProject(project.getPath())));
		lines.removeIf(line -> line.startsWith("categoryVariable"));
		Files.write(project.toPath(), lines);
		assertEquals("Wrong data format in data file: missing or unexpected categorical variables.", messageOf(() -> template.openProject(project.getPath())));
		// After the categorical-variable error, the fourth menu ("Two-way") stays disabled.
		assertFalse(template.getJMenuBar().getMenu(3).isEnabled());
		lines.removeIf(line -> line.startsWith("dataFile"));
		Files.write(project.toPath(), lines);
		assertEquals("No data file or map file.", messageOf(() -> template.openProject(project.getPath())));
	}

	@Test
	public void resizingLaysTheMainMapOut() throws Exception
	{
		TCmaps template = Ui.open("data/sample.project");
		Ui.onEdt(() -> template.setSize(500, 400));
		// Layout after setSize happens later on the event thread, so the test polls up to 50 times
		// at 100 ms before asserting.
		for (int i = 0; i < 50 && template.jscrl.getWidth() != template.getContentPane().getWidth(); i++)
		{
			Thread.sleep(100);
		}
		assertEquals(template.getContentPane().getWidth(), template.jscrl.getWidth());
		assertEquals(template.getContentPane().getHeight(), template.sliderPanel.getY() + 120);
	}

	@Test
	public void exitAndClosingEndTheProgram() throws Exception
	{
		TCmaps template = Ui.open("data/sample.project");
		// The manager allows every permission but turns System.exit into a SecurityException, so
		// exiting ends the action instead of the test JVM.
		System.setSecurityManager(new SecurityManager()
		{
			@Override
			public void checkPermission(Permission permission)
			{
			}

			@Override
			public void checkExit(int status)
			{
				throw new SecurityException("exit");
			}
		});
		try
		{
			assertExits(() -> Ui.item(template, "Exit").doClick());
			assertExits(() -> template.dispatchEvent(new WindowEvent(template, WindowEvent.WINDOW_CLOSING)));
		}
		finally
		{
			// The manager is removed even on failure, so later tests can run normally.
			System.setSecurityManager(null);
		}
	}

	private static void assertExits(Runnable action)
	{
		try
		{
			Ui.onEdt(action);
		}
		catch (Exception e)
		{
			// invokeAndWait wraps the thrown SecurityException, so its message is read from the
			// cause.
			assertEquals("exit", e.getCause().getMessage());
			return;
		}
		throw new AssertionError("did not exit");
	}
}
