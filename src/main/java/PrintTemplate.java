/*
 * Prints the template's title, optional year labels, maps and slider as one page. actionPerformed
 * opens the print dialog and, if the user accepts, starts the job; the job then calls print. print
 * stacks the images top to bottom, centres each one, and shrinks the whole stack to the printable
 * area.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.LinkedList;

/**
 * File > Print: the print dialog, then one page with the title, the maps and the slider, scaled to
 * fit. Nothing happens while no map is shown.
 */
public class PrintTemplate implements ActionListener, Printable
{
	private TCmaps template;

	public PrintTemplate(TCmaps template)
	{
		this.template = template;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// With no views open there is nothing to print, so no dialog appears.
		if (template.getViews().isEmpty())
		{
			return;
		}
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(this);
		if (job.printDialog())
		{
			try
			{
				job.print();
			}
			catch (PrinterException ex)
			{
				// A print failure is only written to standard error; the user sees no message.
				ex.printStackTrace();
			}
		}
	}

	@Override
	public int print(Graphics graphics, PageFormat format, int page)
	{
		// Only page 0 exists, so the job prints a single page.
		if (page > 0)
		{
			return NO_SUCH_PAGE;
		}
		LinkedList<BufferedImage> images = new LinkedList<BufferedImage>();
		images.add(template.getTitleImg());
		if (template.writeYearLabels())
		{
			images.add(template.getYearLabelImg());
		}
		images.add(template.getMapImg());
		images.add(template.getSliderImg());
		// The page content is as wide as the widest image and as tall as all the images stacked.
		int width = 0;
		int height = 0;
		for (BufferedImage image : images)
		{
			width = Math.max(width, image.getWidth());
			height += image.getHeight();
		}
		Graphics2D g = (Graphics2D) graphics;
		g.translate(format.getImageableX(), format.getImageableY());
		// The scale is never above 1, so small output is not enlarged. Example: content 1000 by
		// 1500 on a 500 by 700 area gives min(1, 0.5, 0.467) = 0.467, limited by height.
		double scale = Math.min(1, Math.min(format.getImageableWidth() / width, format.getImageableHeight() / height));
		g.scale(scale, scale);
		int y = 0;
		for (BufferedImage image : images)
		{
			// Each image is centred within the widest image's width.
			g.drawImage(image, (width - image.getWidth()) / 2, y, null);
			y += image.getHeight();
		}
		return PAGE_EXISTS;
	}
}
