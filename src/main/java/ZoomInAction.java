import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Zoom > In: the maps grow by a quarter and are laid out again.
 */
public class ZoomInAction implements ActionListener
{
	protected TCmaps template;

	public ZoomInAction(TCmaps template)
	{
		this.template = template;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// For example, scale 1 becomes 1.25, so a 160 px column becomes 200.
		template.setMapScale(template.getMapScale() * 1.25);
		template.resetPositionMaps();
	}
}
