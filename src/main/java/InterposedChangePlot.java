import java.util.Arrays;
import java.util.LinkedList;

/**
 * Two-way: a column a year, a dot a region at its risk category's value less its main category's.
 */
public class InterposedChangePlot extends PairedDifferencePlot
{
	public InterposedChangePlot(TCmaps template)
	{
		super(template, "Interposed Change Plot");
	}

	@Override
	protected int getColumnCount()
	{
		// One column for each year, not one for each pair as in the parent class.
		return template.getYearCount();
	}

	@Override
	protected String getColumnLabel(int column)
	{
		return template.getUsedVariables().get(column);
	}

	@Override
	protected double change(String region, int column)
	{
		Object main = template.getDataListInUSe().get(region).get(column);
		Object risk = template.getRiskDataListInUse().get(region).get(column);
		// Main then risk as a two-cell row, so difference takes risk less main.
		return difference(new LinkedList(Arrays.asList(main, risk)), 0, 1);
	}
}
