/*
 * Runs the main application window: it builds the menus and panels, reads a project file through
 * ProjectFileReader, loads region boundaries, optional reference boundaries and CSV data, and
 * opens the rising-and-falling map plus any view chosen from the Views and Two-way menus. Opening
 * a project calls clearVariables, destroyViews, readProjectFile and startNewView in that order.
 * readProjectFile sets mapLoadedFlag and dataLoadedFlag, and these gate most menu commands. Views
 * read shared state back through the getters: csvData grouped by category and row ID,
 * usedVariables, dataListInUse and the sorted value array. The frame also implements
 * TemplateInterface and forwards image and font calls to the rising-and-falling map.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * The central control class
 */
public class TCmaps extends JFrame implements ActionListener, TemplateInterface
{
	/**
	 * Chosen per project: readProjectFile copies it from the project file, and clearVariables
	 * resets it to LINEAR_IN_DATA.
	 */
	public enum ScaleType
	{
		LINEAR_IN_DATA,
		LINEAR_IN_PERCENT
	}

	/**
	 * Only load_regions sets this to 1, and only when the region file is read without an
	 * IOException; readProjectFile and load_regions reset it to 0 first.
	 */
	private int mapLoadedFlag = 0; // 1 if the region map has been loaded; 0 otherwise
	/**
	 * Becomes 1 only at the end of readProjectFile, when load_csv_data returns 0; load_regions
	 * clears it.
	 */
	private int dataLoadedFlag = 0; //1,if data has been loaded; 0, otherwise

	/**
	 * Holds the region boundary paths, rescaled by modifyScale. It is null after a failed region
	 * read (error 10). An empty list, as at startup, makes paint show the introduction screen.
	 */
	private LinkedList<LaPath> regionList = new LinkedList<LaPath>(); // region
	/**
	 * Reference boundary paths. Null when the project names no reference file, when reading it
	 * failed (error 8), or after clearVariables.
	 */
	private LinkedList<LaPath> USList = new LinkedList<LaPath>();

	/**
	 * Introduction screen image, drawn by introduction() at the frame's size at that moment.
	 */
	private BufferedImage init_img;
	private int yearCount;
	private int SCREEN_WIDTH; // Screen width
	/**
	 * CSV header names with the category variable removed. When no preset variables are given,
	 * yearCount is its size minus one, because the first entry is the row key column.
	 */
	private LinkedList csvDataName = new LinkedList();
	/**
	 * Rows grouped first by trimmed category value and then by trimmed row ID; each row list holds
	 * the remaining cells. When there is no category column, "No categories" is the only key.
	 */
	private HashMap<String, HashMap> csvData = new HashMap<String, HashMap>();
	/**
	 * Result of DataFileAdaptor.readData; load_csv_data reads its "name" entry (header list) and
	 * its "data" entry (list of row lists).
	 */
	public Hashtable data_tb = new Hashtable(2);

	private double max;
	private double min;
	/**
	 * Only the first allDataLength entries are filled and sorted ascending; the rest of the array
	 * keeps its default zeros.
	 */
	private double[] allData_Sorted; // sort data in a list
	private int allDataLength;


	/**
	 * Sentinel for a missing cell; dataPreparation skips values exactly equal to it.
	 */
	public final static double Missingdata = -9999.9999;
	public Color backColor = DefaultSettings.PanelBackgroundColor;
	public Color graycolor = DefaultSettings.graycolor;
	private Image TCmapsIcon;

	/**
	 * Each view field holds at most one instance. Its create method builds it on first request and
	 * only reshows it afterwards, and destroyViews nulls every one of them.
	 */
	private PairedDifferencePlot pairedDifferencePlot = null;
	private RegionMoveMap regionMoveMap = null;
	private RisingFallingMap1 risingFallingMap1 = null;

	private BinaryMap binaryMap = null;
	private TimeSeriesPlot timeSeriesPlot = null;	
	private ChangeSeriesMap twoRowsMap = null;
	private TwoDifferenceMap twoDifferenceMap = null;
	private InterposedChangePlot interposedChangePlot = null;
	private SubsetCrossPlot subsetCrossPlot = null;
	private CognosticView cognosticView = null;

	// Swing stuff
	private JPanel contentPane;
	public JLabel Lb_map = new JLabel();
	private JLabel Lb_introImg = new JLabel();
	public JLabel Lb_year = new JLabel();
	public JLabel Lb_title = new JLabel(); // For TITLE
	public JLabel Lb_slider = new JLabel(); // slider
	public JScrollPane jscrl;
	public JPanel graphPanel = new JPanel();
	public JPanel sliderPanel = new JPanel();
	public JPanel titlePanel = new JPanel();
	/**
	 * Left holding the 16-point metrics after introduction(); readProjectFile also uses them to
	 * centre its data error text.
	 */
	private FontMetrics fm1;  // set by introduction

	/**
	 * Set once paint has swapped in the introduction screen, so the swap happens only once.
	 */
	private boolean initiated = false;

	/**
	 * Shared slider whose colors, percents and title texts are set from defaults or from the
	 * project parameters.
	 */
	public Slider slider = new Slider(Slider.SliderPosition.SLIDER, Slider.SliderType.HONRIZONTAL); // Slider

	private boolean titleVisualEffect = false;
	/**
	 * Every view opened from the menus, in creation order; saveParameters, updateDefaultTitles and
	 * destroyViews all walk this list.
	 */
	private LinkedList<TemplateInterface> views = new LinkedList<TemplateInterface>();		

	/**
	 * Header names currently selected: every header except the first (key) column and the category
	 * variable.
	 */
	private List<String> usedVariables = new LinkedList<String>();
	/**
	 * Row map (trimmed ID to value list) for the category on display; dataPreparation reads its
	 * values.
	 */
	private HashMap<String, LinkedList> dataListInUse = new HashMap<String, LinkedList>();
	private JMenu jMenuTwoWay;
	/**
	 * Sorted category values found in the data, or the single entry "No categories";
	 * hasCategoryVariable needs at least two entries.
	 */
	private String[] categories;
	/**
	 * Zoom factor read from the project; clearVariables resets it to 1.0.
	 */
	private double mapScale;
	/**
	 * The title is replaced by a project "title" parameter in readProjectFile, and load_csv_data
	 * may append the main category to it.
	 */
	@Override
	public void setMapTitle(String mapTitle)
	{
		this.mapTitle = mapTitle;
	}
	private String mapTitle;
	public String getMapTitle()
	{
		return mapTitle;
	}
	private String mapSubTitle;
	private String currentProjectFile;
	/**
	 * Row map for the second ("risk") category, built the same way as dataListInUse.
	 */
	private HashMap<String, LinkedList> riskDataListInUse;
	private String mainCategory;
	private String riskCategory;	

	private String fileName; // The project File name
	private String path;
	private int digits;	
	private double dataScale;
	/**
	 * Holds "0", "1/2" or "1", set by the alignment menu and passed to the rising-and-falling map
	 * when it is built or repainted.
	 */
	private String toggle = "1/2";  // Default = "1/2". 
	private ScaleType scaleType = ScaleType.LINEAR_IN_DATA;
	/**
	 * The three items act as a radio group: each handler unchecks the other two and stores the
	 * matching toggle.
	 */
	private JCheckBoxMenuItem jMenuHalfAlighment, jMenuZeroAlighment, jMenuWholeAlighment;
	private ProjectFileReader projectFileReader;
	private LinkedList<Integer> usedVariableIndex;
	/**
	 * These fields are copied only by updateDefaultTitles and stay null until that method runs
	 * with the matching flag.
	 */
	private String globalTitle;
	private String globalSubtitle;
	private String globalSliderTitle;
	private String globalSliderSubtitle;

	/**
	 * Creates and shows the frame on the Swing event thread.
	 */
	public static void main(String[] args)
	{
		javax.swing.SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				new TCmaps().setVisible(true);
			}
		});
	}

	// Construct the frame
	public TCmaps()	{
		super("TCMap Frame");
		// jbInit exceptions are only printed, so the frame still opens. The resize listener below
		// keeps the main map laid out to the new frame size.
		try {
			setDefaultCloseOperation(EXIT_ON_CLOSE);
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e)
			{
				resetPositionMaps();
			}
		});
	}

	// Component initialization
	private void jbInit() throws Exception
	{
		// The screen width is kept in a field for the slider position and for centring error text.
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension screenSize = toolkit.getScreenSize();
		SCREEN_WIDTH = (int) screenSize.getWidth();
		int SCREEN_HEIGHT = (int) screenSize.getHeight();

		JMenuBar jMenuBar = new JMenuBar();
		JMenu jMenuFile = new JMenu();
		JMenuItem jMenuFileNew = new JMenuItem();
		JMenuItem jMenuFileOpen = new JMenuItem();
		JMenuItem jMenuFileSave = new JMenuItem();
		JMenuItem jMenuFileSaveAs = new JMenuItem();
		JMenuItem jMenuFilePrint = new JMenuItem();
		JMenuItem jMenuFileExit = new JMenuItem();
		JMenu jMenuEdit = new JMenu();
		JMenuItem jMenuEditTitles = new JMenuItem();
		JMenuItem jMenuEditColors = new JMenuItem();
		JMenuItem jMenuEditOptions = new JMenuItem();
		JMenu jMenuEditToggle = new JMenu();
		jMenuZeroAlighment = new JCheckBoxMenuItem();
		jMenuHalfAlighment = new JCheckBoxMenuItem();
		// Half-map alignment starts checked, matching the default toggle "1/2".
		jMenuHalfAlighment.setSelected(true);
		jMenuWholeAlighment = new JCheckBoxMenuItem();
		JMenu jMenuZoom = new JMenu();
		JMenuItem jMenuZoomIn = new JMenuItem();
		JMenuItem jMenuZoomOut = new JMenuItem();
		JMenu jMenuView = new JMenu();
		JMenuItem jMenuViewTimeSeriousPlot = new JMenuItem();
		JMenuItem jMenuViewDTS = new JMenuItem();
		JMenuItem jMenuViewRegionMove = new JMenuItem();
		JMenuItem jMenuViewBinaryMap = new JMenuItem();
		JMenuItem jMenuViewTwoRows = new JMenuItem();
		JMenuItem jMenuViewTwoDifference = new JMenuItem();
		JMenuItem jMenuViewCognostic = new JMenuItem();
		jMenuTwoWay = new JMenu();
		JMenuItem jMenuAdjacentCategoryChange = new JMenuItem();
		JMenuItem jMenuSubsetCross = new JMenuItem();
		contentPane = (JPanel) getContentPane();
		contentPane.setLayout(new BorderLayout());
		jMenuFile.setText("File");
		jMenuFileNew.setText("New");
		jMenuFileOpen.setText("Open");
		jMenuFileSave.setText("Save");
		jMenuFileSaveAs.setText("Save As");
		jMenuFilePrint.setText("Print");
		jMenuFileExit.setText("Exit");
		// Exit has its own adapter. The other items share MenuItemHandler, which dispatches on the
		// item text (Swing's default action command), so renaming a label means changing the
		// handler's string too.
		jMenuFileExit.addActionListener(new TCmaps_jMenuFileExit_ActionAdapter(this));
		jMenuEdit.setText("Edit");
		jMenuEditTitles.setText("Texts");
		jMenuEditColors.setText("Missing Value Color");
		jMenuEditColors.setToolTipText("Change the color of missing values.");
		jMenuEditOptions.setText("Options");
		jMenuEditToggle.setText("Map alignment");
		jMenuZeroAlighment.setText("0");
		jMenuHalfAlighment.setText("1/2 map");
		jMenuWholeAlighment.setText("1 map");
		jMenuZoom.setText("Zoom");
		jMenuZoomIn.setText("In");
		jMenuZoomOut.setText("Out");
		jMenuView.setText("Views");
		jMenuViewDTS.setText("Paired Difference Plot");
		jMenuViewRegionMove.setText("Stratified Map");
		jMenuViewBinaryMap.setText("Binary Map");
		jMenuViewTwoRows.setText("Change Series Map");
		jMenuViewTimeSeriousPlot.setText("Time Series Plot");
		jMenuViewTwoDifference.setText("First and Second Difference Map");
		jMenuViewCognostic.setText("Cognostic");
		
		jMenuTwoWay.setText("Two-way");
		jMenuAdjacentCategoryChange.setText("Interposed Change Plot");
		jMenuSubsetCross.setText("Subset Cross Plot");

		jMenuFileNew.addActionListener(new MenuItemHandler());
		jMenuFileOpen.addActionListener(new MenuItemHandler());
		jMenuFileSave.addActionListener(new MenuItemHandler());
		jMenuFileSaveAs.addActionListener(new MenuItemHandler());
		// Printing is handed to PrintTemplate with this frame as its source.
		jMenuFilePrint.addActionListener(new PrintTemplate(this));
		jMenuEditTitles.addActionListener(new MenuItemHandler());
		jMenuEditColors.addActionListener(new MenuItemHandler());
		jMenuEditOptions.addActionListener(new MenuItemHandler());
		jMenuZeroAlighment.addActionListener(new MenuItemHandler());
		jMenuHalfAlighment.addActionListener(new MenuItemHandler());
		jMenuWholeAlighment.addActionListener(new MenuItemHandler());
		jMenuZoomIn.addActionListener(new MenuItemHandler());
		jMenuZoomOut.addActionListener(new MenuItemHandler());
		jMenuViewDTS.addActionListener(new MenuItemHandler());
		jMenuViewRegionMove.addActionListener(new MenuItemHandler());
		jMenuViewBinaryMap.addActionListener(new MenuItemHandler());
		jMenuViewTwoRows.addActionListener(new MenuItemHandler());
		jMenuViewTimeSeriousPlot.addActionListener(new MenuItemHandler());
		jMenuViewTwoDifference.addActionListener(new MenuItemHandler());
		jMenuAdjacentCategoryChange.addActionListener(new MenuItemHandler());
		jMenuSubsetCross.addActionListener(new MenuItemHandler());
		jMenuViewCognostic.addActionListener(new MenuItemHandler());
		contentPane.setBackground(SystemColor.control);
		jMenuBar.add(jMenuFile);
		jMenuFile.add(jMenuFileNew);
		jMenuFile.add(jMenuFileOpen);
		jMenuFile.add(jMenuFileSave);
		jMenuFile.add(jMenuFileSaveAs);
		jMenuFile.add(jMenuFilePrint);
		jMenuFile.add(jMenuFileExit);
		jMenuBar.add(jMenuEdit);
		jMenuEdit.add(jMenuEditTitles);
		jMenuEdit.add(jMenuEditOptions);
		jMenuEdit.add(jMenuEditColors);
		jMenuEdit.add(jMenuEditToggle);
		jMenuEditToggle.add(jMenuZeroAlighment);
		jMenuEditToggle.add(jMenuHalfAlighment);
		jMenuEditToggle.add(jMenuWholeAlighment);
		jMenuEdit.add(jMenuZoom);
		jMenuZoom.add(jMenuZoomIn);
		jMenuZoom.add(jMenuZoomOut);
		jMenuBar.add(jMenuView);
		jMenuView.add(jMenuViewTimeSeriousPlot);
		jMenuView.add(jMenuViewDTS);
		jMenuView.add(jMenuViewRegionMove);
		jMenuView.add(jMenuViewBinaryMap);
		jMenuView.add(jMenuViewTwoRows);
		jMenuView.add(jMenuViewTwoDifference);
		jMenuView.add(jMenuViewCognostic);
		jMenuBar.add(jMenuTwoWay);
		jMenuTwoWay.add(jMenuAdjacentCategoryChange);
		jMenuTwoWay.add(jMenuSubsetCross);
		JButton Btn_print = new JButton();
		Btn_print.setText("Print");
		JToolBar jToolBar = new JToolBar();
		jToolBar.add(Btn_print);
		contentPane.add(jToolBar, BorderLayout.NORTH);
		setJMenuBar(jMenuBar);
		// The map label sits in a scroll pane whose column header shows the year label.
		jscrl = new JScrollPane(Lb_map);
		jscrl.setColumnHeaderView(Lb_year);
		jscrl.getColumnHeader().setOpaque(false);
		jscrl.setBorder(null); // remove ScrollPanelEdge
		jscrl.setBackground(Color.white);
		jscrl.getViewport().setBackground(Color.white);
		graphPanel.setBackground(Color.white);
		contentPane.setBackground(Color.white);
		sliderPanel.setBackground(Color.white);
		titlePanel.setBackground(Color.white);
		Lb_map.setBackground(Color.white);
		// Created once and reused for every project; setDefaultTitles, readProjectFile and the
		// Save commands all depend on it.
		projectFileReader = new ProjectFileReader(this);
		setDefaultTitles();
		slider.setLowColor(DefaultSettings.RisingFalling_sliderLowColor);
		slider.setMidColor(DefaultSettings.RisingFalling_sliderMidColor);
		slider.setHighColor(DefaultSettings.RisingFalling_sliderHighColor);
		// The slider starts at 20% of the screen width; on a 1920-pixel screen that is x = 384.
		slider.setXStart((int) Math.round(0.2 * SCREEN_WIDTH));
		slider.setYStart(45);

		// With a null layout, children of graphPanel must be placed with explicit bounds.
		graphPanel.setLayout(null);
		// Add map panel
		contentPane.add(graphPanel, BorderLayout.CENTER);
		//Add Slider
		sliderPanel.add(Lb_slider);

		//Add Title
		titlePanel.add(Lb_title);

		pack();
		// The window fills the screen minus 25 pixels of height; a 1920x1080 screen gives
		// 1920x1055.
		setSize(SCREEN_WIDTH, SCREEN_HEIGHT - 25);
		setBackground(Color.white);
		try
		{
			// The icon is loaded from the class path, and the MediaTracker waits until loading
			// finishes, so introduction() can read its width.
			URL imgURL = TCmaps.class.getResource("Images/TCmapsIcon.png");
			TCmapsIcon = toolkit.getImage(imgURL);
			MediaTracker mediaTracker = new MediaTracker(getContentPane());
			mediaTracker.addImage(TCmapsIcon, 0);
			mediaTracker.waitForID(0, 0);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		} 
		addWindowListener(new WindowEventHandler());
	}

	//=================================================================================================
	private void setDefaultTitles()
	{
		// These defaults are restored by clearVariables, and readProjectFile replaces any of them
		// that the project supplies.
		setMapTitle("Rising and Falling Map");
		setMapSubTitle("Graph SubTitle");
		setSliderTitle("Percent of Region Years");
		setSliderSubTitle("Rate");
	}

	/**
	 * Ends the whole program, with exit status 0.
	 */
	void jMenuFileExit_actionPerformed(ActionEvent e) {
		System.exit(0);
	}

	@Override
	public void actionPerformed(ActionEvent ev)
	{
		// Listener at frame level; only "Restore" acts, and only when data is loaded.
		String command = ev.getActionCommand();
		// Restore takes every header name back into use, except the key column and the category
		// variable, and reselects them all.
		if (command.equals("Restore") && dataLoadedFlag == 1)
		{
			usedVariables.clear();
			// Entry 0 of the header list is the row key column, so it is dropped next.
			usedVariables.addAll((LinkedList) data_tb.get("name"));
			usedVariables.remove(0);
			if (projectFileReader.getCategoryVariable() != null){							
				usedVariables.remove(projectFileReader.getCategoryVariable());
			}
			ParametersSetting mychoice = new ParametersSetting (TCmaps.this);				
			mychoice.doSelectedAll();					
		}
	}

	public int getHighSlider()
	{
		return highSlider;
	}

	public int getMidSlider()
	{
		return midSlider;
	}

	public int getLowSlider()
	{
		return lowSlider;
	}

	public double[] getAllData_Sorted()
	{
		return allData_Sorted;
	}

	public int getAllDataLength()
	{
		return allDataLength;
	}

	public int getYearCount()
	{
		return yearCount;
	}

	public void setYearCount(int count)
	{
		yearCount = count;
	}

	public LinkedList getRegionList()
	{
		return regionList;
	}

	public void setDataListInUse(HashMap<String, LinkedList> data)
	{
		dataListInUse = data;
	}

	public HashMap<String, LinkedList> getDataListInUSe()
	{
		return dataListInUse;
	}

	public Slider getSlider()
	{
		return slider;
	}

	public LinkedList<LaPath> getUSList()
	{
		return USList;
	}

	public int getMapLoadedFlag()
	{
		return mapLoadedFlag;
	}

	public boolean getTitleVisualEffect()
	{
		return titleVisualEffect;
	}

	/**
	 * These image getters forward to the rising-and-falling map, which exists only after
	 * startNewView has created it.
	 */
	@Override
	public BufferedImage getTitleImg()
	{
		return risingFallingMap1.getTitleImg();
	}

	@Override
	public BufferedImage getYearLabelImg()
	{
		return risingFallingMap1.getYearLabelImg();
	}

	@Override
	public BufferedImage getMapImg()
	{
		return risingFallingMap1.getMapImg();
	}

	@Override
	public BufferedImage getSliderImg()
	{	
		return risingFallingMap1.getSliderImg();
	}

	@Override
	public void setMouse_dragged(boolean dragged)
	{

	}

	@Override
	public Component getTopParent()
	{
		return this;
	}
	
	public LinkedList<TemplateInterface> getViews()
	{
		return views;
	}

	public List<String> getUsedVariables()
	{
		return usedVariables;
	}

	public String[] getCategories()
	{
		return categories;
	}

	public LinkedList getDataName()
	{
		return csvDataName;
	}

	public HashMap<String, HashMap> getDataMap()
	{
		return csvData;
	}

	public String getCurrentProjectFileName()
	{
		return currentProjectFile;
	}
	
	/**
	 * Kills every registered view, and also the focus view of each SubViewTemplate. It then
	 * empties the list and nulls every per-view field, so the create methods build fresh instances
	 * next time.
	 */
	public void destroyViews()
	{
		List<TemplateInterface> views = getViews();
		for (int i = 0; i < views.size(); i++)
		{
			TemplateInterface view = views.get(i);
			view.kill();
			if (view instanceof SubViewTemplate)
			{
				SubViewTemplate template = (SubViewTemplate)view;
				template.killFocusView();
			}
		}
		views.clear();
		timeSeriesPlot = null;
		pairedDifferencePlot = null; 
		regionMoveMap = null; 
		risingFallingMap1 = null;
		binaryMap = null;
		twoRowsMap = null;		
		twoDifferenceMap = null;
		subsetCrossPlot = null;
		interposedChangePlot = null;
		cognosticView = null;
	}
	public TwoDifferenceMap getTwoDifferenceMap()
	{
		return twoDifferenceMap;
	}

	/**
	 * Only "twoDifference" is recognised; it clears the field, but the instance stays in views
	 * until destroyViews.
	 */
	public void clearMap(String mapName)
	{
		if (mapName.equals("twoDifference"))
		{
			twoDifferenceMap = null;
		}
	}

	public ProjectFileReader getProjectFileReader()
	{
		return projectFileReader;
	}

	/**
	 * Asks each view, in list order, to store its titles, colors and slider percents.
	 */
	public void saveParameters()
	{
		for (TemplateInterface view:  getViews())
		{
			view.saveTitles();
			view.saveColors();
			view.saveSliderPercents();
		}
	}
	/**
	 * True only with two or more categories. Data without a category column has the one-entry
	 * placeholder array, so this returns false for it.
	 */
	public boolean hasCategoryVariable()
	{
		if (getCategories() != null && getCategories().length >= 2){
			return true;
		}
		return false;
	}
	/**
	 * Returns silently when no data is loaded. When data is loaded but no region map is, it shows
	 * an error. Otherwise it makes sure the main map exists and puts graphPanel in as the content
	 * pane, which also takes the introduction label off screen.
	 */
	public void startNewView()
	{
		if (dataLoadedFlag == 0){
			return;
		}
		if (mapLoadedFlag == 0){
			JOptionPane.showMessageDialog(TCmaps.this, "Wrong map file.", null, JOptionPane.ERROR_MESSAGE);
			return;
		}						
		createRisingFallingMap1();						
		setContentPane(graphPanel);
		validate();
	}
	/**
	 * Resets per-project state before a project is read. USList is refilled by readProjectFile
	 * when a reference file is named.
	 */
	public void clearVariables()
	{
		setRiskDataListInUse(null);
		setMainCategory(null);
		setRiskCategory(null);
 		usedVariables.clear();
		mapScale = 1.0;
		dataScale = 1.0;
		// A negative digit count makes dataPreparation choose the digits from the data maximum.
		digits = -1;
		scaleType = ScaleType.LINEAR_IN_DATA;		
		setDefaultTitles();
		slider.setLowColor(DefaultSettings.RisingFalling_sliderLowColor);
		slider.setMidColor(DefaultSettings.RisingFalling_sliderMidColor);
		slider.setHighColor(DefaultSettings.RisingFalling_sliderHighColor);
		init_img = null;
		TCmapsIcon = null;
		Lb_introImg = null;
		allData_Sorted = null;
		USList = null;
		if (regionList != null){
			regionList.clear();
		}
		if (csvData != null){
			csvData.clear();
		}
	}
	public void setPath(String path)
	{
		this.path = path;
	}
	public String getPath()
	{
		return path;
	}

	/**
	 * Dispatches on the clicked item's text. Editing commands need mapLoadedFlag non-zero, and
	 * view commands need dataLoadedFlag equal to 1.
	 */
	class MenuItemHandler implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent ev)
		{
			String command = ev.getActionCommand();
			if (command.equals("Open"))
			{
				createFileDialog();
				// A cancelled chooser leaves fileName null. Names shorter than two characters are
				// ignored.
				if(fileName == null || fileName.length() < 2){
					return;
				}									
				openProject(fileName);
			}
			else if (command.equals("New"))
			{
				createNewFileDialog();
			}
			else if (command.equals("Save"))
			{
				// Save needs a loaded project that came from a file; openProject records that file
				// name.
				if(dataLoadedFlag == 1 && getCurrentProjectFileName() != null)
				{
					getProjectFileReader().saveFile(getCurrentProjectFileName());					
				}
			}
			else if (command.equals("Save As"))
			{
				if(dataLoadedFlag == 1)
				{
					// FileDialog returns a null directory on cancel. A missing ".project" suffix
					// is appended, so "study" is saved as "study.project".
					FileDialog fd = new FileDialog(getTemplate(), "Save As", FileDialog.SAVE);			
					fd.setVisible(true);
					String newFileName = null;
					if(fd.getDirectory() != null)
					{
						newFileName = fd.getDirectory() + fd.getFile();
					}		
					if	(newFileName != null)
					{
						if (!newFileName.endsWith(".project"))
						{
							newFileName += ".project";
						}
						getProjectFileReader().saveFile(newFileName);
					}
				}
			}
			// Edit Menu
			else if (command.equals("Texts"))
			{
				if (mapLoadedFlag != 0)
				{
					new EditTextDialog(getTemplate(), getMapTitle(), getMapSubTitle(), getSliderTitle(), getSliderSubTitle());
					// The dialog has been created before this point; the title effect is then
					// switched off and the main map redraws its titles.
					setTitleVisualEffect(false);
					if (risingFallingMap1 != null)
					{
						risingFallingMap1.repaintTitles();
					}
				}
			}
			else if (command.equals("Missing Value Color"))
			{
				if (mapLoadedFlag != 0 && risingFallingMap1 != null)
				{
					risingFallingMap1.changeMissingValueColor(getTemplate());
				}
			}
			else if (command.equals("Options"))
			{
				if (mapLoadedFlag != 0)
				{
					createEditDialog();
				}
			}
			else if (command.equals("0"))
			{
				if (mapLoadedFlag != 0)
				{
					// Each alignment choice stores the toggle, unchecks the other two items and
					// repaints the main map with the new toggle.
					toggle = "0";  // no align
					jMenuHalfAlighment.setSelected(false);
					jMenuWholeAlighment.setSelected(false);
					if (risingFallingMap1 != null)
					{
						risingFallingMap1.repaintMaps(toggle);
					}
				}
			}
			else if (command.equals("1/2 map"))
			{
				if (mapLoadedFlag != 0)
				{
					toggle = "1/2";
					jMenuZeroAlighment.setSelected(false);
					jMenuWholeAlighment.setSelected(false);
					if (risingFallingMap1 != null)
					{
						risingFallingMap1.repaintMaps(toggle);
					}
				}
			}
			else if (command.equals("1 map"))
			{
				if (mapLoadedFlag != 0)
				{
					toggle = "1";
					jMenuHalfAlighment.setSelected(false);
					jMenuZeroAlighment.setSelected(false);
					if (risingFallingMap1 != null)
					{
						risingFallingMap1.repaintMaps(toggle);
					}
				}
			}
			else if (command.equals("In"))
			{
				if (mapLoadedFlag != 0)
				{
					// A new zoom action is created for each click and run at once with the same
					// event.
					new ZoomInAction(getTemplate()).actionPerformed(ev);
				}
			}
			else if (command.equals("Out"))
			{
				if (mapLoadedFlag != 0)
				{
					new ZoomOutAction(getTemplate()).actionPerformed(ev);
				}
			}
			else if (command.equals("Time Series Plot"))
			{
				if (dataLoadedFlag == 1)
				{
					createTimeSeriesPlot();
				}
			}
			else if (command.equals("Paired Difference Plot"))
			{
				if (dataLoadedFlag == 1)
				{
					createDifferenceTimeSeries();
				}
			}
			else if (command.equals("Stratified Map"))
			{
				if (dataLoadedFlag == 1)
				{
					createRegionMoveMap();
				}
			}
			else if (command.equals("Binary Map"))
			{
				if (dataLoadedFlag == 1)
				{
					createBinaryMap();
				}
			}
			else if (command.equals("Change Series Map"))
			{
				if (dataLoadedFlag == 1)					
				{
					createTwoRowsMap();
				}
			}
			else if (command.equals("First and Second Difference Map"))
			{
				if (dataLoadedFlag == 1)
				{
					createTwoDifferenceMap();
				}
			}
			else if (command.equals("Cognostic"))
			{
				if (dataLoadedFlag == 1)
				{
					createCognosticView();
				}
			}
			//Two-way menu
			else if (command.equals("Interposed Change Plot"))
			{
				// Two-way views need at least two categories in the data.
				if (dataLoadedFlag == 1 && getCategories().length > 1)
				{
					createAdjacentCategoryChangePlot();
				}
			}
			else if (command.equals("Subset Cross Plot"))
			{
				if (dataLoadedFlag == 1 && getCategories().length > 1)
				{
					createSubsetCrossPlot();
				}				
			}
		}
	}
	/**
	 * Order matters here: old state is reset, views from the previous project are closed, the new
	 * files are read, and the main map is opened. The return value of readProjectFile is not used;
	 * startNewView checks the flags instead.
	 */
	public void openProject(String fileName)
	{
		clearVariables();
		destroyViews();
		setCurrentProjectFile(fileName);
		readProjectFile(fileName);				
		startNewView();
	}
	public void setCurrentProjectFile(String fileName)
	{
		currentProjectFile = fileName;
	}
	public TCmaps getTemplate()
	{
		return this;
	}	
	/**
	 * Builds the plot on first request when yearCount is at least two, or reshows the existing
	 * plot. With fewer than two and no plot built, it shows an error.
	 */
	private void createDifferenceTimeSeries()
	{
		if (pairedDifferencePlot == null && getYearCount() >= 2)
		{
			pairedDifferencePlot = new PairedDifferencePlot(TCmaps.this);
			views.add(pairedDifferencePlot);		
		}
		else if(pairedDifferencePlot != null)
		{
			pairedDifferencePlot.setVisible(true);				
		}
		else
		{
			JOptionPane.showMessageDialog(TCmaps.this, "At least 2 variables are required to create Paired Difference Plot.", null, JOptionPane.ERROR_MESSAGE);
		}
	}	
	/**
	 * Same pattern as the other views: build and register once, then only reshow.
	 */
	private void createRegionMoveMap()
	{
		if (regionMoveMap == null)
		{
			regionMoveMap = new RegionMoveMap(TCmaps.this);		
			views.add(regionMoveMap);
		}
		else
		{
			regionMoveMap.setVisible(true);					
		}	
	}
	
	/**
	 * Unlike the other views, an existing map is not reshown here; it is built once per project,
	 * using the current alignment toggle.
	 */
	private void createRisingFallingMap1()
	{		
		if (risingFallingMap1 == null)
		{
			risingFallingMap1 = new RisingFallingMap1(this, toggle);
			views.add(risingFallingMap1);
		}				
	}	
	private void createBinaryMap()
	{
		if (binaryMap == null)
		{
			binaryMap = new BinaryMap(TCmaps.this);		
			views.add(binaryMap);			
		}
		else
		{
			binaryMap.setVisible(true);					
		}
	}
	private void createTwoRowsMap()
	{
		if (twoRowsMap == null)
		{
			twoRowsMap = new ChangeSeriesMap(TCmaps.this);		
			views.add(twoRowsMap);					
		}
		else
		{
			twoRowsMap.setVisible(true);					
		}			
	}
	/**
	 * Needs at least three years, since it shows first and second differences; otherwise it
	 * behaves like the paired difference plot.
	 */
	private void createTwoDifferenceMap()
	{
		if (twoDifferenceMap == null && getYearCount() >= 3)
		{
			twoDifferenceMap = new TwoDifferenceMap(TCmaps.this);		
			views.add(twoDifferenceMap);					
		}
		else if (twoDifferenceMap != null)
		{
			twoDifferenceMap.setVisible(true);		
		}
		else
		{
			JOptionPane.showMessageDialog(TCmaps.this, "At least 3 variables are required to create First and Second Difference Map.", null, JOptionPane.ERROR_MESSAGE);
		}
	}
	private void createAdjacentCategoryChangePlot()
	{
		if (interposedChangePlot == null)
		{
			interposedChangePlot = new InterposedChangePlot(TCmaps.this);		
			views.add(interposedChangePlot);					
		}
		else		
		{
			interposedChangePlot.setVisible(true);			
		}
	}
	private void createTimeSeriesPlot()
	{
		if (timeSeriesPlot == null && getYearCount() >= 2)
		{
			timeSeriesPlot = new TimeSeriesPlot(TCmaps.this);		
			views.add(timeSeriesPlot);					
		}
		else if (timeSeriesPlot != null)
		{
			timeSeriesPlot.setVisible(true);				
		}
		else
		{
			JOptionPane.showMessageDialog(TCmaps.this, "At least 2 variables are required to create Time Series Map View.", null, JOptionPane.ERROR_MESSAGE);
		}
	}
	private void createSubsetCrossPlot()
	{		
		if (subsetCrossPlot == null)
		{
			subsetCrossPlot = new SubsetCrossPlot(TCmaps.this);
			views.add(subsetCrossPlot);
		}
		else
		{
			subsetCrossPlot.setVisible(true);
		}		
	}	
	
	private void createCognosticView()
	{
		if (cognosticView == null)
		{
			cognosticView = new CognosticView(TCmaps.this);
			views.add(cognosticView);
		}
		else
		{
			cognosticView.setVisible(true);
		}
	}
	//=================================================================================================

	// Show a file chooser to select a project file
	private void createFileDialog() {
		// Starts in the last chosen directory. Without one, it uses the directory of the loaded
		// TCmaps.class resource and turns URL-encoded spaces (%20) back into spaces.
		String path = getPath();
		if(path == null){
			String temp = TCmaps.class.getResource("TCmaps.class").getFile();
			File tempFile = new File(temp);
			path = tempFile.getAbsolutePath();
			File parent = new File(path).getParentFile();
			path = parent.getAbsolutePath();
			path = path.replaceAll("%20", " ");
		}	
		JFileChooser chooser = new JFileChooser(path);
		String[] extensions = {".project"};
		chooser.setFileFilter(new ExtFileFilter(extensions));
		// Reset first, so a cancelled dialog leaves fileName null for the Open handler.
		fileName = null;
		int value = chooser.showOpenDialog(TCmaps.this);
		if(value == JFileChooser.APPROVE_OPTION){
			File file = chooser.getSelectedFile();
			// The stored path keeps its trailing separator, so relative file names from the
			// project can be appended to it directly.
			setPath(file.getParent() + File.separator);
			fileName = file.getAbsolutePath();
		}
	}

	/**
	 * Read the project file
	 * @param projectFile full path name
	 * @return the map loaded flag, or 1 on failure
	 */
	public int readProjectFile(String projectFile)
	{
		// Both flags are cleared first. If the config read fails, the error is only printed, and
		// the getters below are still read; a missing file name is then caught by the check that
		// follows.
		int error;
		mapLoadedFlag = 0;
		dataLoadedFlag = 0;
		try
		{
			projectFileReader.loadConfigFile(projectFile);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		String regionFilename = projectFileReader.getRegionFilename();
		String referenceFilename = projectFileReader.getReferenceFilename();
		String dataFilename = projectFileReader.getDataFilename();
		String mapKey = projectFileReader.getMapKey();
		// Region and data files are required; the reference map is optional.
		if (regionFilename == null || regionFilename.equals("") ||
				dataFilename == null || dataFilename.equals(""))
		{
			JOptionPane.showMessageDialog(TCmaps.this, "No data file or map file.", null, JOptionPane.ERROR_MESSAGE);
			return 1;
		}
		// Rising-and-falling parameters from the project set the slider colors and percents and
		// any titles they contain; a missing key leaves the current text in place.
		Map<String, Object> parameters = getParameters(null);
		if (parameters != null)
		{
			slider.setColors(parameters);
			slider.setPercents(parameters);	
			if (parameters.get("title") != null)
			{
				setMapTitle((String)parameters.get("title"));
			}
			if(parameters.get("subtitle") != null)
			{
				setMapSubTitle((String)parameters.get("subtitle"));				
			}
			if(parameters.get("sliderTitle") != null)
			{
				setSliderTitle((String)parameters.get("sliderTitle"));				
			}
			if(parameters.get("sliderSubtitle") != null)
			{
				setSliderSubTitle((String)parameters.get("sliderSubtitle"));				
			}
		}
		// Scale, digits and scale type come straight from the project; dataPreparation later
		// replaces a negative digit count.
		setMapScale(projectFileReader.getMapScale());
		setDataScale(projectFileReader.getDataScale());
		setDataDigits(projectFileReader.getDataDigits());
		setScaleType(projectFileReader.getScaleType());
		// The Two-way menu is enabled only when the project names a category variable.
		if (projectFileReader.getCategoryVariable() == null){
			jMenuTwoWay.setEnabled(false);
		}
		else if (!jMenuTwoWay.isEnabled())
		{
			jMenuTwoWay.setEnabled(true);
		}
		//read region
		try
		{
			File ftmp = new File(regionFilename);
			if (!ftmp.isAbsolute())
			{
				// A relative name is resolved by plain string concatenation with the chooser's
				// directory, which is stored with its trailing separator.
				regionFilename = getPath() + regionFilename;
			}
			error = load_regions(regionFilename, mapKey);
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
			return 1;
		}
		// Error 10 means load_regions could not read the region file.
		if (error == 10)
		{
			regionList = null;
		}
		if (referenceFilename != null)
		{
			//Read US reference map
			try
			{
				File ftmp = new File(referenceFilename);
				if (!ftmp.isAbsolute())
				{
					referenceFilename = getPath() + referenceFilename;
				}
				error = load_US_boundary(referenceFilename);
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
				return 1;
			}
		}
		else
		{
			USList = null;
		}	
		// modifyScale runs after the reference map is read so both lists share one bounding box;
		// an unreadable reference map (error 8) is dropped only afterwards. With no region map
		// there is nothing to fit, and startNewView reports the wrong map file.
		if (regionList != null)
		{
			modifyScale();
		}
		if (error == 8)
		{
			USList = null;
		}
		//read data
		try
		{
			File ftmp = new File(dataFilename);
			if (!ftmp.isAbsolute())
			{
				dataFilename = getPath() + dataFilename;
			}
			error = load_csv_data(dataFilename);				
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
			return 1;
		}
		// On a data error, the error code is drawn straight onto the frame near y = 680, centred
		// with fm1; dataLoadedFlag stays 0.
		if (error != 0)
		{
			Graphics g = getGraphics();
			try
			{
				g.drawString("Bad Data ...  Error=" + error, SCREEN_WIDTH / 2 - fm1.stringWidth("Bad Data ...  Error=   ") / 2,  680);
			}
			finally
			{
				g.dispose();
			}
		}
		else
		{
			dataLoadedFlag = 1;
		}
		repaint();			
		return mapLoadedFlag;
	}
	
	public double getMapScale()
	{
		return mapScale;
	}
	public void setMapScale(double zoom_scale)
	{
		this.mapScale = zoom_scale;
	}
	//=================================================================================================

	// Read the map database
	private int load_regions(String regionFile, String mapKey)
	{
		// Returns 0, or 10 on an IOException. It also clears dataLoadedFlag, because data must be
		// read again after new regions.
		int error = 0;
		mapLoadedFlag = 0;
		dataLoadedFlag = 0;   // no data yet
		try
		{
			RegionFileReader dap = new RegionFileReader();
			regionList = dap.readRegionBoundary(regionFile, mapKey);
			mapLoadedFlag = 1;
		}
		catch (IOException e)
		{
			error = 10;
			mapLoadedFlag = 0;
		}
		return error;
	}
	//Read US map (reference)
	private int load_US_boundary(String referenceFile)
	{
		// Returns 0, or 8 on an IOException; the reference file is read with no map key.
		int error = 0;
		try
		{
			RegionFileReader dap = new RegionFileReader();
			USList = dap.readRegionBoundary(referenceFile, null);
		}
		catch (IOException e)
		{
			error = 8;
		}
		return error;
	}
	/**
	 * Scale the coordinates of the region and reference paths to a common range.
	 */
	private void modifyScale()
	{
		// The bounding box covers both lists, so regions and reference outlines share one
		// transform.
		double xmin = findMin(regionList, "x");
		double ymin = findMin(regionList, "y");
		double xmax = findMax(regionList, "x");
		double ymax = findMax(regionList, "y");
		if (USList != null)
		{
			xmin = Math.min(findMin(USList, "x"), xmin);
			ymin = Math.min(findMin(USList, "y"), ymin);
			xmax = Math.max(findMax(USList, "x"), xmax);
			ymax = Math.max(findMax(USList, "y"), ymax);
		}
		for (LaPath lapath : regionList)
		{
			// Every path is given the same fixed targets 1, 153, 1, 97 together with the shared
			// bounds.
			lapath.modifyScale(1, 153, 1, 97, xmin, xmax, ymin, ymax);
		}

		if (USList != null)
		{
			for (LaPath lapath: USList)
			{
				lapath.modifyScale(1, 153, 1, 97, xmin, xmax, ymin, ymax);
			}
		}
	}
	
	private double findMin(LinkedList<LaPath> paths, String coordinate)
	{
		// The search starts at 1e8, so an empty list returns 100000000.0. Any coordinate name
		// other than "x" is treated as "y".
		double result = 100000000.0;
		for (int i = 0; i < paths.size(); i++)
		{
			LaPath lapath = paths.get(i);
			if (coordinate.equals("x"))
			{
				result = Math.min(result, lapath.getMin("x"));
			}
			else
			{
				result = Math.min(result, lapath.getMin("y"));
			}
		}
		return result;
	}
	private double findMax(LinkedList<LaPath> paths, String coordinate)
	{
		// Mirrors findMin: it starts at -1e8, which is also its result for an empty list.
		double result = -100000000.0;
		for (int i = 0; i < paths.size(); i++)
		{
			LaPath lapath = paths.get(i);
			if (coordinate.equals("x"))
			{
				result = Math.max(result, lapath.getMax("x"));
			}
			else
			{
				result = Math.max(result, lapath.getMax("y"));
			}
		}
		return result;
	}
	/**
	 * Read CSV data into data_tb
	 * 
	 * @param dataFile
	 * @return errorCode
	 */	
	private int load_csv_data(String dataFile)
	{
		// error stays 0; every failure below returns 1 directly.
		int error = 0;
		//read CSV file 
		DataFileAdaptor dap = new DataFileAdaptor();
		try
		{
			data_tb = dap.readData(dataFile);			
			// The header names and the cache are refilled from scratch, so a reopened project
			// keeps no columns from the previous data.
			csvDataName.clear();
			csvData.clear();
			csvDataName.addAll((LinkedList) data_tb.get("name"));
			usedVariables.clear();
			usedVariables.addAll((LinkedList) data_tb.get("name"));	
			// Drops the first header, which is the row key column.
			usedVariables.remove(0);
			// cacheData must run before the category variable is removed from csvDataName, because
			// it looks up the category column index in that list.
			cacheData((LinkedList) data_tb.get("data"));
			if (projectFileReader.getCategoryVariable() != null){				
				usedVariables.remove(projectFileReader.getCategoryVariable());
				csvDataName.remove(projectFileReader.getCategoryVariable());
				Set<String> keySet = csvData.keySet();				
				String[] keys = keySet.toArray(new String[keySet.size()]);
				// Keys are sorted, so the default main and risk categories are the first two
				// alphabetically; keys {"urban", "rural"} give main "rural" and risk "urban".
				Arrays.sort(keys);
				setCategories(keys);
			}
			else
			{
				setCategories(new String[]{"No categories"});
			}
			if (hasCategoryVariable()){
				String[] presetCategories = projectFileReader.getCategories();
				List<String> allCategories =  Arrays.asList(getCategories());
				// Preset categories are used only when both named values exist in the data;
				// otherwise the first two sorted categories are taken.
				if (presetCategories == null || !allCategories.contains(presetCategories[0])  || !allCategories	.contains(presetCategories[1]))
				{
					setMainCategory(getCategories()[0]);
					setRiskCategory(getCategories()[1]);					
				}
				else
				{
					setMainCategory(projectFileReader.getCategories()[0]);
					setRiskCategory(projectFileReader.getCategories()[1]);
				}	
			}
			LinkedList<String> presetVariables = projectFileReader.getPresetUsedVariables();
			// With fewer than two preset variables, every column is used. yearCount is the header
			// count minus the key column, so headers ID, 1990, 2000, 2010 give 3.
			if (presetVariables == null || presetVariables.size() < 2){
				String[] categories = getCategories();
				setDataListInUse(getDataListForCategories(categories[0]));
				setRiskDataListInUse(getDataListForCategories(getRiskCategory()));
				yearCount = csvDataName.size() - 1;
			}
			else
			{
				ParametersSetting mychoice = new ParametersSetting (TCmaps.this);				
				// Otherwise ParametersSetting applies the preset selection; a false result aborts
				// loading with error 1.
				if (mychoice.doSelected(presetVariables) == false){
					return 1;
				}
				
			}

			if(hasCategoryVariable())
			{
				// The main category is appended to the title, for example "Rising and Falling Map:
				// rural".
				setMapTitle(getMapTitle() + ": " + getMainCategory());
			}
			// Must run last, because it reads dataListInUse and yearCount as set above.
			dataPreparation();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return 1;
		}
		catch (NumberFormatException e)
		{
			JOptionPane.showMessageDialog(null, "Wrong data format in data file: missing or unexpected categorical variables.", null, JOptionPane.ERROR_MESSAGE);
			return 1;
		}
		return error;
	}
	private void setCategories(String[] names)
	{
		this.categories = names;		
	}

	/**
	 * Cache the data into csvData
	 * @param data
	 */
	private void cacheData(LinkedList data)
	{
		// Finds the category column's index in the header list. When that column is not found, all
		// rows go under "No categories".
		if (projectFileReader.getCategoryVariable() != null){
			int index = -1;
			for (int i = 0; i < csvDataName.size(); i++)
			{
				if (csvDataName.get(i).equals(projectFileReader.getCategoryVariable())){
					index = i;
					break;
				}
			}
			if (index == -1){
				csvData.put("No categories", buildMap(data));
				return;
			}
			for (int i = 0; i < data.size(); i++)
			{
				LinkedList eachRow = (LinkedList)data.get(i);
				// Takes out the row's category cell and files the row under the trimmed category.
				// The first row of a category goes through buildMap, which also strips the ID;
				// later rows strip the ID here.
				String key = (String) eachRow.get(index);
				eachRow.remove(key);						
				if (csvData.get(key.trim()) == null){	
					LinkedList rows = new LinkedList();
					rows.add(eachRow);
					csvData.put(key.trim(), buildMap(rows));
				}
				else {
					HashMap<String, LinkedList> categoryData= csvData.get(key.trim());
					String ID = (String) eachRow.get(0);
					eachRow.remove(ID);
					// A later row with the same trimmed ID replaces the earlier one.
					categoryData.put(ID.trim(), eachRow);						
				}										
			}
		}
		else
		{
			csvData.put("No categories", buildMap(data));
		}
	}
	/**
	 * Maps each row's trimmed first cell to the rest of that row; the row lists are changed in
	 * place and lose their first cell.
	 */
	private HashMap<String, LinkedList> buildMap(LinkedList data)
	{
		HashMap<String, LinkedList> result = new HashMap<String, LinkedList>();
		for (int i = 0; i < data.size(); i++)
		{
			LinkedList eachRow = (LinkedList) data.get(i);
			String key = (String) eachRow.get(0);
			eachRow.remove(key);
			result.put(key.trim(), eachRow);
		}
		return result;
	}
	/**
	 * Returns null for a category not present in csvData.
	 */
	public HashMap<String, LinkedList> getDataListForCategories(String category)
	{
		return csvData.get(category);
	}
	public void setUsedVariableIndex(LinkedList<Integer> usedVariableIndex)
	{
		this.usedVariableIndex = usedVariableIndex;		
	}

	public LinkedList<Integer> getUsedVariableIndex()
	{
		return usedVariableIndex;
	}
	//=================================================================================================

	/**
	 * Fill and sort allData_Sorted[] with the non-missing values in use, and set min, max and digits.
	 */
	@Override
	public void dataPreparation()
	{
		// index counts the non-missing values written so far and ends up as allDataLength.
		int index = 0;
		HashMap<String, LinkedList> data = getDataListInUSe();		
		// Sized for yearCount values per row; only non-missing values are written, in map
		// iteration order.
		allData_Sorted = new double[yearCount * data.size()];
		for (LinkedList eachState: data.values())
		{
			for (int j = 0; j < eachState.size(); j++)
			{
				double value = Double.parseDouble(eachState.get(j).toString());
				if (value != Missingdata)
				{
					allData_Sorted[index] = value;
					index ++;
				}
			}
		}
		StatMethods stm = new StatMethods();
		min = stm.min(allData_Sorted, index);
		max = stm.max(allData_Sorted, index);
		//set up digits
		if (getDataDigits() < 0){
			// Digits are chosen only when none were set: 2 below 10, 1 below 20, 0 otherwise. A
			// maximum of 15.3 gives 1 digit.
			if (max < 10)  {
				setDataDigits(2);
			}
			else if (max < 20){
				setDataDigits(1);
			}
			else {
				setDataDigits(0);
			}	
		}
		// Only the filled prefix is sorted; for example, values {5, 2, 9} give index 3 and sort
		// entries 0 to 2.
		stm.quickSort(allData_Sorted, 0, index - 1);
		allDataLength = index;
	}

	private int lowSlider = 0;
	private int midSlider = 0;
	private int highSlider = 0;

	//=================================================================================================
    // Painting map
	public void paint(Graphics g)
	{
		// A null regionList (failed region read) paints only the frame. An empty list means no
		// project yet, and the first such paint swaps the introduction image in for graphPanel.
		// Otherwise the main map repaints once data is loaded.
		super.paint(g);
		if(regionList == null)
		{
			return;
		}
		int regionListLength = regionList.size();
	
		if (regionListLength == 0 && initiated)
		{
			return;
		}
		else if (regionListLength == 0 && !initiated)
		{
			introduction();
			contentPane.remove(graphPanel);
			contentPane.add(Lb_introImg, BorderLayout.CENTER);
			Lb_introImg.setBackground(Color.white);
			Lb_introImg.setIcon(new ImageIcon(init_img));
			initiated = true;
		}
		else
		{			
			if (risingFallingMap1 != null && dataLoadedFlag != 0)
			{
				risingFallingMap1.repaint();
			}
		}
	}

	@Override
	public String getMapSubTitle()
	{
		return mapSubTitle;
	}
	@Override
	public void setMapSubTitle(String mapSubTitle)
	{
		this.mapSubTitle = mapSubTitle;
	}
	@Override
	public void kill()
	{
		
	}
	@Override
	public void saveTitles()
	{		
		
	}
	@Override
	public void saveColors()
	{
		
	}
	@Override
	public void saveSliderPercents()
	{
		
	}
	/**
	 * Ignores its argument and returns the project's rising-and-falling parameter map, which may
	 * be null.
	 */
	@Override
	public Map<String, Object> getParameters(TCmaps template)
	{
		return getProjectFileReader().getRisingFallingParameters();
	}
	
	public String getSliderTitle()
	{
		// The slider title texts are stored on the slider itself, not in this frame.
		return slider.getTitle();
	}
	public void setSliderTitle(String title)
	{
		slider.setTitle(title);
	}
	public String getSliderSubTitle()
	{
		return slider.getSubtitle();
	}
	public void setSliderSubTitle(String subtitle)
	{
		slider.setSubtitle(subtitle);
	}
	private void setTitleVisualEffect(boolean visualEffect)
	{
		titleVisualEffect = visualEffect;
	}

	// Draws the introduction screen
	private void introduction()
	{
		// Draws the text lines centred horizontally at fixed offsets above the vertical middle,
		// with the icon below them. Each x is (width − text width) / 2, so a 200-pixel line in a
		// 1920-pixel frame starts at 860.
		int width = getSize().width;
		int height = getSize().height;
		init_img = (BufferedImage) getContentPane().createImage(width, height);
		Graphics2D g2d = init_img.createGraphics();
		g2d.setBackground(Color.white);

		g2d.clearRect(0, 0, width, height);

		Font f1 = g2d.getFont();
		g2d.setFont(f1.deriveFont(32f));
		//Get a font metrics from font from derived font
		fm1 = g2d.getFontMetrics(f1.deriveFont(32f));
		g2d.setColor(slider.getLowColor());
		g2d.drawString("TCmaps", (width - fm1.stringWidth("TCmaps")) / 2, height / 2 - 133 - 140);

		g2d.setColor(Color.black);
		g2d.setFont(f1.deriveFont(28f));
		fm1 = g2d.getFontMetrics(f1.deriveFont(28f));
		g2d.drawString("Temporal Change Maps", (width - fm1.stringWidth("Temporal Change Maps")) / 2, height / 2 - 133 - 100);

		g2d.setFont(f1.deriveFont(16f));
		fm1 = g2d.getFontMetrics(f1.deriveFont(16f));
		g2d.drawString("Alex Morgan", (width - fm1.stringWidth("Alex Morgan")) / 2, height / 2 - 133 - 35);
		g2d.drawString("Sam Rivera", (width - fm1.stringWidth("Sam Rivera")) / 2, height / 2 - 133 - 60);
		g2d.drawImage(TCmapsIcon, width / 2 - TCmapsIcon.getWidth(null) / 2, height / 2 - 140, getContentPane());
		g2d.dispose();
	}
	/**
	 * Opens the Options settings dialog, which can be resized.
	 */
	private void createEditDialog()
	{
		ParametersSetting app = new ParametersSetting(TCmaps.this, "Options");
		app.setResizable(true);
	}
	private void createNewFileDialog()
	{
		new newProjectWiz(this);
	}
	public double getMin()
	{
		return min;
	}
	public double getMax()
	{
		return max;
	}
	public void setRiskDataListInUse(HashMap<String, LinkedList> riskData)
	{
		riskDataListInUse = riskData;				
	}

	public HashMap<String, LinkedList> getRiskDataListInUse()
	{
		return riskDataListInUse;
	}
	public void setRiskCategory(String category)
	{
		this.riskCategory = category;				
	}
	public void setMainCategory(String category)
	{
		this.mainCategory = category;				
	}

	public String getMainCategory()
	{
		return mainCategory;
	}
	public String getRiskCategory()
	{
		return riskCategory;
	}
	public void setDataDigits(int digit)
	{
		this.digits = digit;
	}	
	public void setDataScale(double dataScale)
	{
		this.dataScale = dataScale;
	}	
	public int getDataDigits()
	{
		return digits;
	}
	
	public double getDataScale()
	{
		return dataScale;
	}		
	public void setScaleType(ScaleType scaleType)
	{
		this.scaleType = scaleType;
	}
	public ScaleType getScaleType()
	{
		return scaleType;
	}
	@Override
	public Font getFont(String fontType)
	{
		// Font calls go to the main map; before it exists, get returns null and set does nothing.
		if (risingFallingMap1 != null)
		{
			return risingFallingMap1.getFont(fontType);
		}
		return null;
	}
	@Override
	public void setFont(String fontType, Font font)
	{
		if (risingFallingMap1 != null)
		{
			risingFallingMap1.setFont(fontType, font);
		}
	}
	@Override
	public HashMap<String, Slider.SliderPosition> getSliderInfo()
	{
		return null;
	}
	@Override
	public boolean writeYearLabels()
	{		
		return false;
	}
	@Override
	public boolean writeCategory()
	{
		return false;
	}
	@Override
	public void resetPositionMaps()
	{
		// Called from the resize listener; does nothing before the main map exists.
		if (risingFallingMap1 != null)
		{
			risingFallingMap1.resetPositionMaps();
			risingFallingMap1.repaint();
		}
	}
	@Override
	public boolean needDrawMissingValue()
	{
		return false;
	}
	@Override
	public boolean writeSliderTitles()
	{
		return true;
	}
	@Override
	public boolean writeTitles()
	{
		return true;
	}
	@Override
	public String getViewName()
	{
		return "TCMaps";
	}
	public void updateDefaultTitles(boolean isTitle, boolean isSubtitle, boolean isSliderTitle, boolean isSliderSubtitle)
	{
		// Each flag copies the current text into its global field; globals without a flag keep
		// their earlier value, which is null at first.
		if (isTitle)
		{
			globalTitle = mapTitle;
		}
		if (isSubtitle)
		{
			globalSubtitle = mapSubTitle;
		}		
		if (isSliderTitle)
		{
			globalSliderTitle = slider.getTitle();
		}
		if (isSliderSubtitle)
		{
			globalSliderSubtitle = slider.getSubtitle();
		}
		
		Map<String, Object> par = getParameters(this); 
		// Every view except the rising-and-falling map receives all four global texts and the four
		// title fonts from this frame's parameters, written into the view's own parameter map.
		for (TemplateInterface view: getViews())
		{
			if (view instanceof RisingFallingMap1)
			{
				continue;
			}
			view.setMapTitle(globalTitle);
			view.setMapSubTitle(globalSubtitle);
			view.setSliderTitle(globalSliderTitle);
			view.setSliderSubTitle(globalSliderSubtitle);
			Map<String, Object> viewPar = view.getParameters(this);
			viewPar.put("TITLE_FONT", par.get("TITLE_FONT"));
			viewPar.put("SUBTITLE_FONT", par.get("SUBTITLE_FONT"));
			viewPar.put("SLIDER_TITLE_FONT", par.get("SLIDER_TITLE_FONT"));
			viewPar.put("SLIDER_SUBTITLE_FONT", par.get("SLIDER_SUBTITLE_FONT"));
		}
	}
	
	public String getGlobalTitle()
	{
		return globalTitle;
	}

	public String getGlobalSubtitle()
	{
		return globalSubtitle;
	}
	
	public String getGlobalSliderTitle()
	{
		return globalSliderTitle;
	}
	
	public String getGlobalSliderSubtitle()
	{
		return globalSliderSubtitle;
	}
}
