/*
 * Five public static colours that any class can read or reassign: a white panel background, a mid
 * gray, and low, mid and high slider colours.
 */
import java.awt.Color;

/**
 * The colours every map starts with.
 */
public class DefaultSettings
{
	public static Color PanelBackgroundColor = Color.white;
	public static Color graycolor = new Color(160, 160, 160);
	public static Color RisingFalling_sliderLowColor = new Color(44, 123, 182);
	public static Color RisingFalling_sliderMidColor = new Color(255, 255, 191);
	public static Color RisingFalling_sliderHighColor = new Color(215, 25, 28);
}
