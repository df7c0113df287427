/*
 * A modal dialog with four labelled text fields and two buttons. The constructor fills each field
 * from the values passed in, then blocks in setVisible until the dialog is disposed. On OK,
 * actionPerformed compares every field with its starting text, writes all four texts to the
 * template, and passes the four changed flags on in title, subtitle, slider title, slider subtitle
 * order.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edit > Texts: the title, subtitle, slider title and slider subtitle. OK sets them on the template
 * and hands the changed ones on to the open views; Cancel changes nothing.
 */
public class EditTextDialog extends JDialog implements ActionListener
{
	private TCmaps template;
	private JTextField[] fields = new JTextField[4];
	/**
	 * The texts as they were when the dialog opened, kept so that OK can tell which ones the user
	 * edited.
	 */
	private String[] texts;

	public EditTextDialog(TCmaps template, String title, String subtitle, String sliderTitle, String sliderSubtitle)
	{
		// The true flag makes the dialog modal, so the constructor does not return until OK or
		// Cancel disposes it.
		super(template, "Texts", true);
		this.template = template;
		// Index i means the same text in texts, names and fields, and in the changed flags later.
		texts = new String[] {title, subtitle, sliderTitle, sliderSubtitle};
		String[] names = {"Title", "Subtitle", "Slider title", "Slider subtitle"};
		JPanel panel = new JPanel(new GridLayout(0, 2));
		for (int i = 0; i < 4; i++)
		{
			fields[i] = new JTextField(texts[i], 30);
			panel.add(new JLabel(names[i]));
			panel.add(fields[i]);
		}
		JPanel buttons = new JPanel();
		for (String command : new String[] {"OK", "Cancel"})
		{
			JButton button = new JButton(command);
			button.addActionListener(this);
			buttons.add(button);
		}
		add(panel, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(template);
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getActionCommand().equals("OK"))
		{
			boolean[] changed = new boolean[4];
			for (int i = 0; i < 4; i++)
			{
				// A field counts as changed only if its text differs exactly; retyping the same
				// words gives false.
				changed[i] = !fields[i].getText().equals(texts[i]);
			}
			template.setMapTitle(fields[0].getText());
			template.setMapSubTitle(fields[1].getText());
			template.setSliderTitle(fields[2].getText());
			template.setSliderSubTitle(fields[3].getText());
			// This runs after all four setters, so the template already holds the new texts when
			// it is told which ones changed.
			template.updateDefaultTitles(changed[0], changed[1], changed[2], changed[3]);
		}
		// Reached for both buttons, so Cancel closes the dialog without touching the template.
		dispose();
	}
}
