/*
 * Passes the File > Exit action event unchanged to the main frame's jMenuFileExit_actionPerformed.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands File > Exit on to the frame.
 */
public class TCmaps_jMenuFileExit_ActionAdapter implements ActionListener
{
	private TCmaps adaptee;

	public TCmaps_jMenuFileExit_ActionAdapter(TCmaps adaptee)
	{
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		adaptee.jMenuFileExit_actionPerformed(e);
	}
}
