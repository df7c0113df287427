import java.awt.event.ActionEvent;

/**
 * Edit > Zoom > Out: the maps shrink by a fifth and are laid out again.
 */
public class ZoomOutAction extends ZoomInAction
{
	public ZoomOutAction(TCmaps template)
	{
		super(template);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Dividing undoes Zoom In, so 1.25 returns to 1 and 200 px to 160.
		template.setMapScale(template.getMapScale() / 1.25);
		template.resetPositionMaps();
	}
}
