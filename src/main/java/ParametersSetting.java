import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Chooses the years in use, and the main and risk categories: doSelected applies a choice, and the
 * Options dialog lets the user make one.
 */
public class ParametersSetting extends JDialog implements ActionListener
{
	private TCmaps template;
	private LinkedList<JCheckBox> boxes = new LinkedList<JCheckBox>();
	private JComboBox<String> mainChoice, riskChoice;

	/**
	 * Builds no dialog. It serves calls to doSelected and doSelectedAll.
	 */
	public ParametersSetting(TCmaps template)
	{
		this.template = template;
	}

	// The Options dialog: a check box a year, the categories where there are any, OK, Restore, Cancel.
	public ParametersSetting(TCmaps template, String title)
	{
		super(template, title);
		this.template = template;
		JPanel years = new JPanel(new GridLayout(0, 1));
		LinkedList<String> names = new LinkedList<String>(template.getDataName());
		// The first data name is not a year column, so it gets no box.
		names.removeFirst();
		for (String name : names)
		{
			JCheckBox box = new JCheckBox(name, template.getUsedVariables().contains(name));
			boxes.add(box);
			years.add(box);
		}
		if (template.hasCategoryVariable())
		{
			mainChoice = new JComboBox<String>(template.getCategories());
			mainChoice.setSelectedItem(template.getMainCategory());
			riskChoice = new JComboBox<String>(template.getCategories());
			riskChoice.setSelectedItem(template.getRiskCategory());
			years.add(new JLabel("Main category"));
			years.add(mainChoice);
			years.add(new JLabel("Risk category"));
			years.add(riskChoice);
		}
		JPanel buttons = new JPanel();
		for (String command : new String[] {"OK", "Restore", "Cancel"})
		{
			JButton button = new JButton(command);
			if (command.equals("Restore"))
			{
				// Restore also goes to the template as a listener, besides this dialog.
				button.addActionListener(template);
			}
			button.addActionListener(this);
			buttons.add(button);
		}
		add(years, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(template);
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Restore only ticks every year. The dialog stays open for OK or Cancel.
		if (e.getActionCommand().equals("Restore"))
		{
			for (JCheckBox box : boxes)
			{
				box.setSelected(true);
			}
			return;
		}
		if (e.getActionCommand().equals("OK"))
		{
			LinkedList<String> names = new LinkedList<String>();
			for (JCheckBox box : boxes)
			{
				if (box.isSelected())
				{
					names.add(box.getText());
				}
			}
			// Checked here so the dialog stays open with a message, rather than closing on a false
			// doSelected.
			if (names.size() < 2)
			{
				JOptionPane.showMessageDialog(this, "At least 2 variables are required.", null, JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (mainChoice != null)
			{
				// The title's ": category" part follows the new main category. This must run
				// before setMainCategory, while the old name can still be found in the title.
				template.setMapTitle(template.getMapTitle().replace(": " + template.getMainCategory(), ": " + mainChoice.getSelectedItem()));
				template.setMainCategory((String) mainChoice.getSelectedItem());
				template.setRiskCategory((String) riskChoice.getSelectedItem());
			}
			doSelected(names);
		}
		dispose();
	}

	public void doSelectedAll()
	{
		// Every year column, in header order.
		LinkedList<String> names = new LinkedList<String>(template.getDataName());
		names.removeFirst();
		doSelected(names);
	}

	/**
	 * Puts just these year columns in use, for the main and the risk category, and redraws the main
	 * map and the open views. False, and nothing changes, with fewer than two names or a name that is
	 * not a year column.
	 */
	public boolean doSelected(LinkedList<String> names)
	{
		LinkedList<Integer> index = new LinkedList<Integer>();
		for (String name : names)
		{
			// A result below 1 means the name is absent (-1) or is the first, non-year column (0).
			if (template.getDataName().indexOf(name) < 1)
			{
				return false;
			}
			// Row cells start at the first year column. For example, header position 3 is row cell
			// 2.
			index.add(template.getDataName().indexOf(name) - 1);
		}
		if (index.size() < 2)
		{
			return false;
		}
		// Every check comes before the first change, so a false return leaves the state as it was.
		template.getUsedVariables().clear();
		template.getUsedVariables().addAll(names);
		template.setUsedVariableIndex(index);
		template.setYearCount(names.size());
		// With no main category, the "No categories" data is used. A null risk list passes through
		// columns as null.
		String main = template.getMainCategory() == null ? "No categories" : template.getMainCategory();
		template.setDataListInUse(columns(template.getDataListForCategories(main), index));
		template.setRiskDataListInUse(columns(template.getDataListForCategories(template.getRiskCategory()), index));
		template.dataPreparation();
		// The two-difference map needs three years or more. With two, it is closed, removed from
		// the views and its map cleared before the remaining views are prepared.
		if (names.size() < 3 && template.getTwoDifferenceMap() != null)
		{
			template.getTwoDifferenceMap().kill();
			template.getViews().remove(template.getTwoDifferenceMap());
			template.clearMap("twoDifference");
		}
		for (TemplateInterface view : template.getViews())
		{
			view.dataPreparation();
		}
		return true;
	}

	// Each region's row with just the given columns; null for no data.
	private static HashMap<String, LinkedList> columns(HashMap<String, LinkedList> data, LinkedList<Integer> index)
	{
		if (data == null)
		{
			return null;
		}
		HashMap<String, LinkedList> result = new HashMap<String, LinkedList>();
		for (String region : data.keySet())
		{
			LinkedList row = new LinkedList();
			// Cells follow the order of index, so each row keeps the order of the chosen names.
			for (int i : index)
			{
				row.add(data.get(region).get(i));
			}
			result.put(region, row);
		}
		return result;
	}
}
