import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Drives the program as a user does: opens a project, clicks menu items, answers dialogs, reads
 * pixels of the maps.
 */
public class Ui
{
	// Starts the program as main does, and waits for the intro screen.
	static TCmaps start() throws Exception
	{
		// main returns before the window is up, so this polls for up to 100 × 100 ms = 10 s for a
		// showing TCmaps whose intro label has an icon.
		TCmaps.main(new String[0]);
		for (int i = 0; i < 100; i++)
		{
			for (Window window : Window.getWindows())
			{
				if (window instanceof TCmaps && window.isShowing() && all(window, JLabel.class).stream().anyMatch(label -> label.getIcon() != null))
				{
					return (TCmaps) window;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no intro screen");
	}

	static TCmaps open(String project) throws Exception
	{
		TCmaps template = start();
		onEdt(() -> {
			// The path ends in a separator, e.g. "data/sample.project" gives "data" +
			// File.separator.
			template.setPath(new File(project).getParent() + File.separator);
			template.openProject(project);
		});
		return template;
	}

	// A fresh copy of data/ in a folder of its own.
	static File copySample() throws Exception
	{
		// This copies only the top level of data/ into a new temporary folder for each call.
		File folder = Files.createTempDirectory("tcmaps").toFile();
		for (File file : new File("data").listFiles())
		{
			Files.copy(file.toPath(), new File(folder, file.getName()).toPath());
		}
		return folder;
	}

	static void closeAll() throws Exception
	{
		// Windows are disposed on the event thread.
		onEdt(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
	}

	// How many pixels of a colour the image has in the box from x0, y0 to x1, y1.
	static int count(BufferedImage img, Color color, int x0, int y0, int x1, int y1)
	{
		// x1 and y1 are exclusive. The match compares full ARGB values, so alpha counts too.
		int result = 0;
		for (int x = x0; x < x1; x++)
		{
			for (int y = y0; y < y1; y++)
			{
				result += img.getRGB(x, y) == color.getRGB() ? 1 : 0;
			}
		}
		return result;
	}

	static void onEdt(Runnable action) throws Exception
	{
		// This must not be called from the event thread. Exceptions from the action come back
		// wrapped in an InvocationTargetException.
		SwingUtilities.invokeAndWait(action);
	}

	static JMenuItem item(TCmaps template, String text)
	{
		// This returns the first item with exactly this text, searching the menus from left to
		// right.
		for (int m = 0; m < template.getJMenuBar().getMenuCount(); m++)
		{
			for (JMenuItem item : all(template.getJMenuBar().getMenu(m), JMenuItem.class))
			{
				if (item.getText().equals(text))
				{
					return item;
				}
			}
		}
		throw new AssertionError(text);
	}

	static void click(TCmaps template, String text) throws Exception
	{
		onEdt(() -> item(template, text).doClick());
	}

	// Runs the action while each modal dialog it shows is handed to answer, on the event thread.
	static void answering(Runnable action, Consumer<Window> answer) throws Exception
	{
		// A watcher thread polls every 100 ms for showing modal dialogs. seen hands each dialog to
		// answer only once. invokeLater can run while the action is blocked, because a modal
		// dialog pumps events on the event thread.
		HashSet<Window> seen = new HashSet<Window>();
		boolean[] done = {false};
		Thread watcher = new Thread(() -> {
			while (!done[0])
			{
				for (Window window : Window.getWindows())
				{
					if (window instanceof javax.swing.JDialog && ((javax.swing.JDialog) window).isModal() && window.isShowing() && seen.add(window))
					{
						SwingUtilities.invokeLater(() -> answer.accept(window));
					}
				}
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
		});
		watcher.start();
		try
		{
			onEdt(action);
		}
		finally
		{
			// The watcher is stopped even when the action throws. A dialog shown after the action
			// returns is not answered.
			done[0] = true;
			watcher.join();
		}
	}

	static <T> LinkedList<T> all(Component component, Class<T> type)
	{
		LinkedList<T> result = new LinkedList<T>();
		if (type.isInstance(component))
		{
			result.add(type.cast(component));
		}
		// A JMenu keeps its items in its popup, not among its children, so they come from
		// getMenuComponents.
		Component[] children = component instanceof JMenu ? ((JMenu) component).getMenuComponents()
				: component instanceof Container ? ((Container) component).getComponents() : new Component[0];
		for (Component child : children)
		{
			result.addAll(all(child, type));
		}
		return result;
	}

	static void press(Window window, String button)
	{
		for (AbstractButton b : all(window, AbstractButton.class))
		{
			if (button.equals(b.getText()))
			{
				b.doClick();
				return;
			}
		}
		throw new AssertionError(button);
	}

	// The colour at the middle of a region, in the map at column, row of a view's map image.
	static Color colorAt(SubViewTemplate view, String region, int column, int row)
	{
		BufferedImage map = view.getMapImg();
		for (LaPath path : (LinkedList<LaPath>) view.template.getRegionList())
		{
			if (path.getKey().equals(region))
			{
				Rectangle2D box = path.getShape().getBounds2D();
				// Region shapes are scaled by mapWidth / 160. For example, a mapWidth of 320 gives
				// a scale of 2, so a centre x of 40 lands at 80 in column 0 and 400 in column 1.
				double scale = view.mapWidth / 160.0;
				int x = column * view.mapWidth + (int) (box.getCenterX() * scale);
				// getColumnOffset adds each column's own vertical shift.
				int y = row * view.mapHeight + view.getColumnOffset(column) + (int) (box.getCenterY() * scale);
				return new Color(map.getRGB(x, y));
			}
		}
		throw new AssertionError(region);
	}

	/**
	 * This returns the first showing window of the type, or null if there is none.
	 */
	static <T extends Window> T window(Class<T> type)
	{
		for (Window window : Window.getWindows())
		{
			if (type.isInstance(window) && window.isShowing())
			{
				return type.cast(window);
			}
		}
		return null;
	}
}
