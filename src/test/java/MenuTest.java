/*
 * Drives the File, Edit and Options menu items through the real Swing windows on the sample
 * project, then checks the frame, its views and drawn pixels. Before each test Ui.copySample
 * copies the sample into a folder and its project is opened; Ui.closeAll runs after each test. Ui
 * helpers click items, answer the dialogs they open and run code on the event thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The File and Edit menu items on the sample project.
 */
public class MenuTest
{
	/**
	 * The copied sample's folder; tests write new.project into it and rewrite its rates.csv.
	 */
	private File folder;
	private TCmaps template;

	@Before
	public void open() throws Exception
	{
		folder = Ui.copySample();
		template = Ui.open(new File(folder, "sample.project").getPath());
	}

	@After
	public void closeWindows() throws Exception
	{
		Ui.closeAll();
	}

	private SubViewTemplate mainMap()
	{
		return TCmapsTest.mainMap(template);
	}

	@Test
	public void newWritesAndOpensAProject() throws Exception
	{
		// One answer per dialog, in the order File > New asks: region, reference and data
		// choosers, map key and category inputs, then the save chooser.
		LinkedList<String> answers = new LinkedList<String>(Arrays.asList("regions.csv", "outline.csv", "rates.csv", "region", "sex", "new"));
		Ui.answering(() -> Ui.item(template, "New").doClick(), dialog -> {
			String answer = answers.removeFirst();
			// A dialog without a file chooser is an input dialog, so it gets text and OK.
			if (Ui.all(dialog, JFileChooser.class).isEmpty())
			{
				Ui.all(dialog, JTextField.class).getFirst().setText(answer);
				Ui.press(dialog, "OK");
			}
			else
			{
				Ui.all(dialog, JFileChooser.class).getFirst().setSelectedFile(new File(folder, answer));
				Ui.all(dialog, JFileChooser.class).getFirst().approveSelection();
			}
		});
		// ".project" is added to the chosen name "new".
		assertEquals(new File(folder, "new.project").getPath(), template.getCurrentProjectFileName());
		// With category "sex" the title carries the main category, here female.
		assertEquals("Rising and Falling Map: female", template.getMapTitle());
		assertEquals(4, template.getYearCount());
	}

	@Test
	public void savedProjectOpensInTheSameState() throws Exception
	{
		Ui.onEdt(() -> {
			new ParametersSetting(template).doSelected(new LinkedList<String>(Arrays.asList("2002", "2004")));
			template.setMapSubTitle("Rates");
			template.getSlider().setLowColor(Color.green);
			template.setMainCategory("male");
			template.setMapTitle("Rising and Falling Map: male");
			template.setRiskCategory("female");
		});
		Ui.click(template, "Save");
		// saveFile gets a path with no extension; the loop renames that file to end in .project
		// before opening, and on the second pass nothing is left to rename.
		File other = new File(Ui.copySample(), "moved");
		template.getProjectFileReader().saveFile(other.getPath());
		for (String project : new String[] {template.getCurrentProjectFileName(), other.getPath() + ".project"})
		{
			new File(other.getPath()).renameTo(new File(other.getPath() + ".project"));
			Ui.onEdt(() -> template.openProject(project));
			assertEquals(Arrays.asList("2002", "2004"), template.getUsedVariables());
			assertEquals("Rising and Falling Map: male", template.getMapTitle());
			assertEquals("Rates", template.getMapSubTitle());
			assertEquals(Color.green, template.getSlider().getLowColor());
			assertEquals("female", template.getRiskCategory());
		}
	}

	@Test
	public void printPutsTheMapsOnThePage() throws Exception
	{
		BufferedImage page = new BufferedImage(700, 900, BufferedImage.TYPE_INT_RGB);
		PrintTemplate print = new PrintTemplate(template);
		// Page 0 exists and page 1 does not: the maps fit one page.
		assertEquals(Printable.PAGE_EXISTS, print.print(page.getGraphics(), new PageFormat(), 0));
		assertEquals(Printable.NO_SUCH_PAGE, print.print(page.getGraphics(), new PageFormat(), 1));
		// A pixel in the slider's high colour shows the maps were drawn.
		assertTrue(Ui.count(page, template.getSlider().getHighColor(), 0, 0, 700, 900) > 0);
	}

	@Test
	public void textsReachTheMainMapAndTheViews() throws Exception
	{
		// A Binary Map view is opened first, so the Texts change must reach it as well.
		Ui.click(template, "Binary Map");
		SubViewTemplate view = (SubViewTemplate) template.getViews().getLast();
		Ui.answering(() -> Ui.item(template, "Texts").doClick(), dialog -> {
			Ui.all(dialog, JTextField.class).getFirst().setText("Deaths");
			Ui.press(dialog, "OK");
		});
		assertEquals("Deaths", template.getMapTitle());
		assertEquals("Deaths", view.getMapTitle());
		// Only the first text field changed, so the subtitle keeps its old text.
		assertEquals("Graph SubTitle", view.getMapSubTitle());
	}

	@Test
	public void optionsChooseTheYearsInUse() throws Exception
	{
		Ui.click(template, "Binary Map");
		SubViewTemplate view = (SubViewTemplate) template.getViews().getLast();
		Ui.click(template, "Options");
		Window options = Ui.window(ParametersSetting.class);
		Ui.onEdt(() -> {
			// Unchecking the first year leaves three in use.
			Ui.all(options, JCheckBox.class).getFirst().setSelected(false);
			Ui.press(options, "OK");
		});
		assertEquals(Arrays.asList("2002", "2003", "2004"), template.getUsedVariables());
		// The map image holds one mapWidth per column, so 3 columns.
		assertEquals(3, view.getMapImg().getWidth() / view.mapWidth);
		Ui.click(template, "Options");
		Window fewer = Ui.window(ParametersSetting.class);
		Ui.onEdt(() -> Ui.all(fewer, JCheckBox.class).stream().skip(1).forEach(box -> box.setSelected(false)));
		// One checked year is refused with this message and the count stays 3.
		assertEquals("At least 2 variables are required.", TCmapsTest.messageOf(() -> Ui.press(fewer, "OK")));
		assertEquals(3, template.getYearCount());
		Ui.onEdt(() -> Ui.press(fewer, "Restore"));
		assertEquals(4, template.getYearCount());
		assertTrue(Ui.all(fewer, JCheckBox.class).stream().allMatch(JCheckBox::isSelected));
		File rates = new File(folder, "rates.csv");
		// Keeps only the first three comma-separated fields of each line, after which Restore
		// finds just 2001.
		Files.write(rates.toPath(), Files.readAllLines(rates.toPath()).stream().map(line -> String.join(",", Arrays.copyOf(line.split(","), 3))).collect(Collectors.toList()));
		Ui.onEdt(() -> {
			Ui.press(fewer, "Cancel");
			template.openProject(template.getCurrentProjectFileName());
		});
		Ui.click(template, "Options");
		Ui.onEdt(() -> Ui.press(Ui.window(ParametersSetting.class), "Restore"));
		assertEquals(Arrays.asList("2001"), template.getUsedVariables());
	}

	@Test
	public void missingValueColorRedrawsTheMissingCells() throws Exception
	{
		Ui.answering(() -> Ui.item(template, "Missing Value Color").doClick(), dialog -> {
			Ui.all(dialog, JColorChooser.class).getFirst().setColor(Color.green);
			Ui.press(dialog, "OK");
		});
		// Region D's cell there is drawn in the newly chosen missing colour.
		assertEquals(Color.green, Ui.colorAt(mainMap(), "D", 1, 0));
	}

	@Test
	public void alignmentAndZoomLayTheMapsOut() throws Exception
	{
		// "1 map" doubles the map image's height; "0" returns it to one row.
		Ui.click(template, "1 map");
		assertEquals(2 * mainMap().mapHeight, mainMap().getMapImg().getHeight());
		assertEquals(template.getSlider().getMidColor(), Ui.colorAt(mainMap(), "B", 0, 0));
		assertEquals(Color.white, Ui.colorAt(mainMap(), "D", 1, 0));
		Ui.click(template, "0");
		assertEquals(mainMap().mapHeight, mainMap().getMapImg().getHeight());
		Ui.click(template, "In");
		// Zoom in multiplies 160 by 1.25 to give 200; zoom out divides it back to 160.
		assertEquals(200, mainMap().mapWidth);
		Ui.click(template, "Out");
		assertEquals(160, mainMap().mapWidth);
	}
}
