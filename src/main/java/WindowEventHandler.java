import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the main frame ends the program, as File > Exit does.
 */
public class WindowEventHandler extends WindowAdapter
{
	@Override
	public void windowClosing(WindowEvent e)
	{
		// This ends the whole JVM, so every view closes with it.
		System.exit(0);
	}
}
