/*
 * What the main frame and every view must provide, so that menus can treat them alike: setters for
 * the map and slider texts, the four images a window is built from, saving titles, colours and
 * slider percents, fonts, what to write, layout and closing.
 */
import java.awt.Component;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

/**
 * What the main frame and every view answer: their texts, images, parameters and layout.
 */
public interface TemplateInterface
{
	void setMapTitle(String mapTitle);
	String getMapSubTitle();
	void setMapSubTitle(String mapSubTitle);
	void setSliderTitle(String title);
	void setSliderSubTitle(String subtitle);
	BufferedImage getTitleImg();
	BufferedImage getYearLabelImg();
	BufferedImage getMapImg();
	BufferedImage getSliderImg();
	void setMouse_dragged(boolean dragged);
	Component getTopParent();
	void dataPreparation();
	void kill();
	void saveTitles();
	void saveColors();
	void saveSliderPercents();
	/**
	 * SubViewTemplate returns the given project's parameter map for its view name.
	 */
	Map<String, Object> getParameters(TCmaps template);
	Font getFont(String fontType);
	void setFont(String fontType, Font font);
	HashMap<String, Slider.SliderPosition> getSliderInfo();
	boolean writeYearLabels();
	boolean writeCategory();
	boolean writeSliderTitles();
	boolean writeTitles();
	boolean needDrawMissingValue();
	void resetPositionMaps();
	String getViewName();
}
