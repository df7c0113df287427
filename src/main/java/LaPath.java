import java.awt.geom.Path2D;
import java.util.LinkedList;

/**
 * A region: its key and its polygons, each a list of x, y points.
 */
public class LaPath
{
	private String key;
	private LinkedList<LinkedList<double[]>> polygons = new LinkedList<LinkedList<double[]>>();

	public LaPath(String key)
	{
		this.key = key;
	}

	public String getKey()
	{
		return key;
	}

	public void addPolygon(LinkedList<double[]> points)
	{
		polygons.add(points);
	}

	/**
	 * Covers every point of every polygon. "x" picks x, and any other string picks y. With no
	 * points the result is Double.MAX_VALUE.
	 */
	public double getMin(String coordinate)
	{
		double result = Double.MAX_VALUE;
		for (LinkedList<double[]> polygon : polygons)
		{
			for (double[] point : polygon)
			{
				result = Math.min(result, point[coordinate.equals("x") ? 0 : 1]);
			}
		}
		return result;
	}

	public double getMax(String coordinate)
	{
		// With no points the result is -Double.MAX_VALUE.
		double result = -Double.MAX_VALUE;
		for (LinkedList<double[]> polygon : polygons)
		{
			for (double[] point : polygon)
			{
				result = Math.max(result, point[coordinate.equals("x") ? 0 : 1]);
			}
		}
		return result;
	}

	/**
	 * Maps the points linearly from [xmin, xmax] x [ymin, ymax] into [xLow, xHigh] x [yLow, yHigh],
	 * north up: the largest y lands on yLow.
	 */
	public void modifyScale(double xLow, double xHigh, double yLow, double yHigh, double xmin, double xmax, double ymin, double ymax)
	{
		// The points change in place, so a second call scales the already scaled points again.
		for (LinkedList<double[]> polygon : polygons)
		{
			for (double[] point : polygon)
			{
				// For example, x in [0, 10] into [100, 200]: x = 5 lands on 150.
				point[0] = xLow + (point[0] - xmin) * (xHigh - xLow) / (xmax - xmin);
				// y is flipped. For example, y in [0, 10] into [0, 100]: y = 10 lands on 0, the
				// top.
				point[1] = yHigh - (point[1] - ymin) * (yHigh - yLow) / (ymax - ymin);
			}
		}
	}

	public Path2D getShape()
	{
		Path2D.Double shape = new Path2D.Double();
		for (LinkedList<double[]> polygon : polygons)
		{
			// Each polygon is its own subpath. The first point is also the first lineTo target,
			// and closePath joins the last point back to it.
			shape.moveTo(polygon.getFirst()[0], polygon.getFirst()[1]);
			for (double[] point : polygon)
			{
				shape.lineTo(point[0], point[1]);
			}
			shape.closePath();
		}
		return shape;
	}
}
