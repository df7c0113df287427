import java.util.Arrays;

/**
 * Minimum, maximum and sort over the first n values of an array.
 */
public class StatMethods
{
	public double min(double[] values, int n)
	{
		// With n of 0 nothing is compared and the result stays Double.MAX_VALUE.
		double result = Double.MAX_VALUE;
		for (int i = 0; i < n; i++)
		{
			result = Math.min(result, values[i]);
		}
		return result;
	}

	public double max(double[] values, int n)
	{
		// This is the most negative finite double, not Double.MIN_VALUE, which is the smallest
		// positive one.
		double result = -Double.MAX_VALUE;
		for (int i = 0; i < n; i++)
		{
			result = Math.max(result, values[i]);
		}
		return result;
	}

	// Sorts values[low..high] in place, ascending.
	public void quickSort(double[] values, int low, int high)
	{
		// high is inclusive, and Arrays.sort takes an exclusive end, hence high + 1.
		Arrays.sort(values, low, high + 1);
	}
}
