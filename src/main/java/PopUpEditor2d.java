import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/** PopUpEditor2d
 * a subclass of popupEditor, associates areas of the 2 dimensional
 * on-screen editor into components and handles its menu actions
 */

public class PopUpEditor2d extends PopUpEditor implements ActionListener {
	/**
	 * Only base editors get a tool area; for page editors it is null, so redrawToolArea must only
	 * be called on a base editor.
	 */
	private EditToolArea currentToolArea;
	private HelpToolArea currentHelpArea;
	private EditDisplayArea currentDisplayArea;
	private PositionToolArea currentPositionArea;
	private PageNumberToolArea currentPageNumberArea;
	

	private boolean thisIsBase;
	private int identNum;

		// these variables are part of Menu Bar

    static final JMenuBar mainMenuBar = new JMenuBar();
    static final JMenu fileMenu = new JMenu("File");
    static final JMenu helpMenu = new JMenu("Help");

	protected JMenuItem miNew, miOpen, miSave, miSaveAs, miExport,
						miRevert, miPrint, miExit, miAbout;

	/** addFileMenuItems
	 * adds file menu items to the menu bar
	 */

	public void addFileMenuItems () {
		// The shortcuts use the meta modifier. New, Save and Revert start disabled and are
		// switched on later through newOn, saveOn and revertOn.
		miNew = new JMenuItem("New");
		miNew.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_N, ActionEvent.META_MASK));
		fileMenu.add(miNew).setEnabled(false);
		miNew.addActionListener(this);

		miOpen = new JMenuItem("Open...");
		miOpen.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_O, ActionEvent.META_MASK));
		fileMenu.add(miOpen).setEnabled(true);
		miOpen.addActionListener(this);

		miSave = new JMenuItem("Save");
		miSave.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_S, ActionEvent.META_MASK));
		fileMenu.add(miSave).setEnabled(false);
		miSave.addActionListener(this);

		miSaveAs = new JMenuItem("Save As...");
		fileMenu.add(miSaveAs).setEnabled(true);
		miSaveAs.addActionListener(this);

		miExport = new JMenuItem("Export Image...");
		fileMenu.add(miExport).setEnabled(true);
		miExport.addActionListener(this);

		miRevert = new JMenuItem("Revert to Last Saved");
		fileMenu.add(miRevert).setEnabled(false);
		miRevert.addActionListener(this);


		miPrint = new JMenuItem("Print...");
		miPrint.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_P, ActionEvent.META_MASK));
		fileMenu.add(miPrint).setEnabled(true);
		miPrint.addActionListener(this);


		miExit = new JMenuItem("Exit");
		miExit.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_E, ActionEvent.META_MASK));
		fileMenu.add(miExit).setEnabled(true);
		miExit.addActionListener(this);


        mainMenuBar.add(fileMenu);
	}

	/** addHelpMenuItems
	 * creates help menu items in menu bar
	 	 **/

	public void addHelpMenuItems () {
		miAbout = new JMenuItem("Info");
        helpMenu.add(miAbout).setEnabled(true);
		miAbout.addActionListener(this);
        mainMenuBar.add(helpMenu);
	}

	/** addMenu
	 * adds the file and help menus and sets the menu bar
	 * **/

	public void addMenus () {
		addFileMenuItems();
		addHelpMenuItems();
        setJMenuBar(mainMenuBar);
	}




/** PopUpEditor2d
 * the constructor
 */
    public PopUpEditor2d(String name, PopUp popUp,WorkShop workShop, int identity, boolean isBase) {

      // Call PopUpEditor's constructor in order to make sure that
        // the frame title property gets set.
        super(name, popUp, workShop);

        currentDisplayArea = new EditDisplayArea(popUp, workShop, this);
        currentPositionArea = new PositionToolArea(popUp, workShop);
        currentPageNumberArea = new PageNumberToolArea(popUp, workShop, identity);
        currentHelpArea = new HelpToolArea(popUp, workShop);
		thisIsBase = isBase;
		identNum = identity;
		// Only a base editor builds the tool area and the menus. The menus fix the mi* items that
		// actionPerformed reads, and that method is only registered as a listener when they are
		// created.
		if (isBase) {
			currentToolArea = new EditToolArea(popUp, workShop);
			}
			else currentToolArea = null;


		if (isBase) {
			// this is a primary page editor
			addMenus();
			// organize the frame.
			currentToolArea.setLocation(new Point(10,10));
			currentToolArea.setVisible(true);
			currentToolArea.setSize(new Dimension(600,130));
			currentToolArea.setLayout(new FlowLayout());

			currentHelpArea.setLocation(new Point(10,140));
			currentHelpArea.setVisible(true);
			currentHelpArea.setSize(new Dimension(600, 30));
			currentHelpArea.setLayout(new FlowLayout());

			currentDisplayArea.setLocation(new Point(10,170));
			currentDisplayArea.setVisible(true);
			currentDisplayArea.setSize(new Dimension(600, 450));
			currentDisplayArea.setLayout(new GridLayout(0,1)); // to fill screen

			currentPositionArea.setLocation(new Point(230,620));
			currentPositionArea.setVisible(true);
			currentPositionArea.setSize(new Dimension(150, 20));
			currentPositionArea.setLayout(new FlowLayout());

			currentPageNumberArea.setLocation(new Point(450,620));
			currentPageNumberArea.setVisible(true);
			currentPageNumberArea.setSize(new Dimension(100, 20));
			currentPageNumberArea.setLayout(new FlowLayout());

        	setLocation(new Point(0,0));
        	setTitle(name);
        	// The content pane has no layout manager, so each area's position and size set above
        	// is what appears on screen.
        	getContentPane().setLayout(null);
        	setSize(new Dimension(620,695));

        	getContentPane().add(currentToolArea);
			getContentPane().add(currentHelpArea);
        	getContentPane().add(currentDisplayArea);
			getContentPane().add(currentPositionArea);
			getContentPane().add(currentPageNumberArea);

            // All stuff set up, now make frame visible.
        	setVisible(true);
        }
			else {
				// this is a page editor
				// organize the frame.
				currentHelpArea.setLocation(new Point(10,10));
				currentHelpArea.setVisible(true);
				currentHelpArea.setSize(new Dimension(600, 30));
				currentHelpArea.setLayout(new FlowLayout());

				currentDisplayArea.setLocation(new Point(10,40));
				currentDisplayArea.setVisible(true);
				currentDisplayArea.setSize(new Dimension(600, 450));
				currentDisplayArea.setLayout(new GridLayout(0,1));

				currentPositionArea.setLocation(new Point(230,490));
				currentPositionArea.setVisible(true);
				currentPositionArea.setSize(new Dimension(150, 20));
				currentPositionArea.setLayout(new FlowLayout());

				currentPageNumberArea.setLocation(new Point(450,490));
				currentPageNumberArea.setVisible(true);
				currentPageNumberArea.setSize(new Dimension(100, 20));
				currentPageNumberArea.setLayout(new FlowLayout());

				// offset each page editor by its identity number
        		setLocation(new Point(200+identNum*8, 200+identNum*8));
        		setTitle(name);
        		getContentPane().setLayout(null);
        		setSize(new Dimension(620,550));

				getContentPane().add(currentHelpArea);
        		getContentPane().add(currentDisplayArea);
				getContentPane().add(currentPositionArea);
				getContentPane().add(currentPageNumberArea);
				// closing a page editor hides it; the program goes on
				setDefaultCloseOperation(HIDE_ON_CLOSE);
				setVisible(true);
				// start listening to the mouse
                activate();
			}
    }
	/** activate
 	 * sets things running
	 *
 	 */

	public void activate() {
		// activate the display area
                currentDisplayArea.activateMouse();
	}

	/** lookForMouse
 	 * sets the mouse flag of the display area and updates the help message
	 *
 	 */

	public void lookForMouse(int lookFor) {
                currentDisplayArea.setMouseFlag(lookFor, false);
				currentHelpArea.helpChanged(lookFor);
	}
	/** redrawViewArea
	 * Redraws anything that appears in the View area
	 */
	public void redrawViewArea() {
		currentDisplayArea.repaint();
	}
	/** clearchangelists
	 * clear the structure and line change lists only
	 */
	 public void clearChangeLists() {
	 	currentDisplayArea.clearMarkerLists();
	 }

	/** redrawToolArea
	 * redraw anything that appears in the Tool area
	 */
	public void redrawToolArea() {
        	currentToolArea.repaint();
	}

	/** isThisBase
	 * identifies primary page editor
	 */
	public boolean isThisBase() {
	    return thisIsBase;
	}

	/** getIdentity
	 * returns identity number of page editor
	 */
	public int getIdentity() {
	    return identNum;
	}

	public void actionPerformed(ActionEvent ae) {
		// Matches on action command, which defaults to the item's label, and the first match wins.
		if(ae.getActionCommand().equals(miNew.getActionCommand()))
            doNew();
		else if(ae.getActionCommand().equals(miOpen.getActionCommand()))
			doOpen();
		else if(ae.getActionCommand().equals(miSave.getActionCommand()))
			doSave();
		else if(ae.getActionCommand().equals(miSaveAs.getActionCommand()))
			doSaveAs();
		else if(ae.getActionCommand().equals(miExport.getActionCommand()))
			doExport();
		else if(ae.getActionCommand().equals(miRevert.getActionCommand()))
			doRevert();
		else if(ae.getActionCommand().equals(miPrint.getActionCommand()))
			doPrint();
		else if(ae.getActionCommand().equals(miExit.getActionCommand()))
			doExit();
		else if(ae.getActionCommand().equals(miAbout.getActionCommand()))
         	doAbout();
	}
	private void doNew() {
        getTopLevel().newStuff();
	}
	private void doOpen() {
    	getTopLevel().openStuff();
	}
    private void doSave() {
        getTopLevel().saveStuff();
    }
   private void doSaveAs() {
        getTopLevel().saveAsStuff();
    }
    private void doExport() {
        getTopLevel().exportStuff();
    }


    private void doRevert() {
        getTopLevel().revertStuff();
    }

    private void doPrint() {
		getTopLevel().printStuff();
	}
    private void doExit() {
        getTopLevel().quitStuff();
    }
    private void doAbout() {
		getTopLevel().aboutBoxStuff();
	}
	/**
	 * These toggles assume addMenus has run; on a page editor the items are null.
	 */
	public void newOn() {
		miNew.setEnabled(true);
	}
	public void newOff() {
		miNew.setEnabled(false);
	}
	public void saveOn() {
		miSave.setEnabled(true);
	}
	public void saveOff() {
		miSave.setEnabled(false);
	}
	public void revertOn() {
		miRevert.setEnabled(true);
	}
	public void revertOff() {
		miRevert.setEnabled(false);
	}

	public void mousePositionChange(double xVal, double yVal) {
		currentPositionArea.mousePositionChanged(xVal, yVal);
	}
	public void mousePositionOutOfBounds() {
		currentPositionArea.mousePositionOutOfBounds();
	}
	public void mousePositionInBounds() {
		currentPositionArea.mousePositionInBounds();
	}
	public void changeHelpMessage(int lookFor) {
		currentHelpArea.helpChanged(lookFor);
	}
	public void changePageNumber(int newPageNumber) {
		identNum = newPageNumber;
		currentPageNumberArea.pageChanged(newPageNumber);
	}
	/** makeInvisible
	 * makes this editor window invisible
	 */
	public void makeInvisible() {
	    setVisible(false);
	}

	/** getDisplayArea
	 * returns pointer to display area
	 */
	public EditDisplayArea getDisplayArea() {
		return currentDisplayArea;
	}

	/** debugPrintPage
	 * Prints identity number of this page editor for debugging
	 **/

	public void debugPrintPage() {
		System.out.println("        Page " + identNum);
	}
}
