import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.util.ListIterator;

import javax.imageio.ImageIO;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// The main program of the pop-up workshop: a base page editor,
// extra page editors and a 3D viewer of the whole pop-up.
//
// We use the java.awt.print package to get printable output
// We use the javax.imageio package to get export generation.

public class WorkShop extends JFrame
				implements ChangeListener, ActionListener
{
    // a lot of constants are defined for boolean meaning; this means
    // that the calls are self-documenting; and the presence of a
    // the "IS_BASE" constant means that a method does stuff to that
    // base-page.
    
    static final int NO_MOUSE 	= 0;	// various current mice
    
    /**
     * Mouse modes passed to makeMouseChanges; each value must stay distinct, because the pop-up
     * and the base editor both switch on it.
     */
    static final int PDS_ADD 	= 1;
    static final int SS_ADD 	= 2;
    static final int NPDS_ADD 	= 3;
    static final int VFOLD_ADD 	= 4;
    static final int TENT_ADD 	= 5;
    
    static final int REPLICATE 	= 6;
    static final int CHANGE 	= 7;
    static final int DELETE 	= 8;
    
    static final int FILL 	= 9;
    static final int TEXT 	= 10;
    static final int ERASE 	= 11;
    
    static final int PENSMALL 	= 12;
    static final int PENMED 	= 13;
    static final int PENBIG 	= 14;
    
    static final int COLOR 	= 15;
    
    /**
     * GRID is sent as a mouse mode after the grid flag is flipped in doGrid.
     */
    static final int GRID	= 16;	// grid on or off

    /**
     * Passed to the PopUpEditor2d constructor to mark the base page editor.
     */
    static final boolean IS_BASE = true;
    
    /**
     * doGrid treats only NO_GRID_LINES as off; any other stored value counts as on and is flipped
     * to NO_GRID_LINES.
     */
    static final int NO_GRID_LINES	= 0;
    static final int GRID_LINES 	= 1;

    // Just one font for now!
    
    private Font font =
	new Font("serif", Font.BOLD | Font.ITALIC, 36);
    
    // Protected AboutBox.
    
    protected AboutBox aboutBox;
    
    // Protected pop-up model object, 2D editor area and 3D viewer area
    
    protected PopUp 		currentPopUp;
    /**
     * The base page editor. The extra page editors live in the pop-up's page list, not here.
     */
    protected PopUpEditor2d 	currentEditor;
    protected PopUpViewer3d 	currentViewer;
    
    // Current file: initialized to null, non-null after each save,
    // save As, or open
    
    private File currentFile;
    
    // Constructor: Builds and displays the GUI.
    public WorkShop()
    {
	Toolkit.getDefaultToolkit();
	
	// Creates the pop-up
	
	currentPopUp = new PopUp(this);
		
	// Creates a 2d editor for the base page.
	
	currentEditor = new PopUpEditor2d("Pop-Up Editor",
					    currentPopUp,
					    this,
					    1,
					    IS_BASE);
	
	// Populate the base-page of the currentPopUp with
	// all information in the currentEditor.
	
	currentPopUp.populatePage(currentEditor);

	// Redraw the editor view area
	
	currentEditor.redrawViewArea();
	
	// Creates a 3d viewer for the entire pop-up with slider.
	
	currentViewer = new PopUpViewer3d("Pop-Up Viewer",
					    currentPopUp,
					    this);
	
	// No file to begin with.
	
	currentFile = null;
	
	// Activate the editor.

	currentEditor.activate();

    } // end constructor
    
    // Updates both the editors and the viewer after changes
    // to the PopUp.
    
    public void updateDisplays()
    {
	// Update the editor
	
	currentEditor.redrawViewArea();

	// Update the viewer
	
	currentViewer.redrawViewArea();
	
	// Update the non-base editors:
	// Look at all the editors in the page list of the currentPopUp
	
	ListIterator it = currentPopUp.getPageList().listIterator();
	// Every element of the page list must be a PopUpEditor2d, or this cast throws. The base editor
	// is redrawn above, separately from this loop.
	while (it.hasNext())
	    ((PopUpEditor2d) it.next()).redrawViewArea();
    } // end of updateDisplays()
    
    // Clears the change lists of the base editor and its
    // page list of editors
    
    public void clearEditorChangeLists()
    {
	// Clears the change list of the currentEditor
	
	currentEditor.clearChangeLists();
	
	// Clears all of the non-base editors:
	// Looks at each element of the pageList of currentPopUp
	
	ListIterator it = currentPopUp.getPageList().listIterator();
	while (it.hasNext())
	    ((PopUpEditor2d) it.next()).clearChangeLists();
    } // end of clearEditorChangeLists()

    // gets called when the slider is moved.
    
    public void stateChanged(ChangeEvent e)
    {
	// Assumes the event comes from a JSlider; registering this listener on any other source gives
	// a ClassCastException.
	JSlider source = (JSlider)e.getSource();

	// Change the page angle value and repaint.
	
	currentPopUp.setPageAngle(source.getValue());
	// Only the viewer is redrawn; the 2D editors are not touched by a page angle change.
	currentViewer.redrawViewArea();
    } // end of stateChanged()

    // Method to return the base page editor.
    
    public PopUpEditor2d getBasePage()
    {
	// This is the editor built with IS_BASE, not one from the page list.
	return currentEditor;
    } // end of getBasePage

    // Method to dispatch actions from menu bar items and buttons
    // and call the appropriate routine.
    
    public void actionPerformed(ActionEvent e)
    {
	// We parse based on the names of the action commands
	
	if (e.getActionCommand().equals("addPDS")) doAddPDS();
	else if (e.getActionCommand().equals("addSS")) doAddSS();
	else if (e.getActionCommand().equals("addNPDS")) doAddNPDS();
	else if (e.getActionCommand().equals("addVFold")) doAddVFold();
	else if (e.getActionCommand().equals("addTent")) doAddTent();
	
	else if (e.getActionCommand().equals("replicate")) doReplicate();
	else if (e.getActionCommand().equals("change")) doChange();
	else if (e.getActionCommand().equals("delete")) doDelete();
	
	else if (e.getActionCommand().equals("fill")) doFill();
	else if (e.getActionCommand().equals("text")) doText();
	else if (e.getActionCommand().equals("erase")) doErase();
	
	else if (e.getActionCommand().equals("penBig")) doPenBig();
	else if (e.getActionCommand().equals("penMed")) doPenMed();
	else if (e.getActionCommand().equals("penSmall")) doPenSmall();
	
	else if (e.getActionCommand().equals("color")) doColor();
	
	else if (e.getActionCommand().equals("grid")) doGrid();
	
	else if (e.getActionCommand().equals("resetPosition")) doResetPosition();
	
	else if (e.getActionCommand().equals("debug")) doDebugPrint();
    } // end of actionPerformed
    
    // Called when the PDS tool is selected.  The main work
    // is done in the call below.
    
    public void doAddPDS()
    {
	makeMouseChanges(PDS_ADD);
    } // end of doAddPDS
    
    // Called when the SS tool is selected.
    
    public void doAddSS()
    {
	makeMouseChanges(SS_ADD);
    } // end of doAddSS
    
    // Called when the NPDS tool is selected.
    
    public void doAddNPDS()
    {
	makeMouseChanges(NPDS_ADD);
    } // end of doAddNPDS
    
    // Called when the V-fold tool is selected.
    
    public void doAddVFold()
    {
	makeMouseChanges(VFOLD_ADD);
    } // end of doAddVFold
    
    // Called when the tent-fold tool is selected.
    
    public void doAddTent()
    {
	makeMouseChanges(TENT_ADD);
    } // end of doAddTent
    
    // Call when replicate icon tool is selected.
    
    public void doReplicate()
    {
	makeMouseChanges(REPLICATE);
    } // end of doReplicate
	
    // Call when the change icon tool is selected.
    
    public void doChange()
    {
	makeMouseChanges(CHANGE);
    } // end of doChange
	
    // Call when the delete icon tool is selected.
    
    public void doDelete()
    {
	makeMouseChanges(DELETE);
    } // end of doDelete
	
    // Call when the fill icon tool is selected.
    
    public void doFill()
    {
	makeMouseChanges(FILL);
    } // end of doFill
	
    // Call when the text icon tool is selected.
    
    public void doText()
    {
	makeMouseChanges(TEXT);
    } // end of doText
	
    // Call when the eraser icon tool is selected.
    
    public void doErase()
    {
	makeMouseChanges(ERASE);
    } // end of doErase
	
    // Call when the large pen icon tool is selected.

    public void doPenBig()
    {
	makeMouseChanges(PENBIG);
    } // end of doPenBig
	
    // Call when the medium pen icon tool is selected.

    public void doPenMed()
    {
	makeMouseChanges(PENMED);
    } // end of doPenMed
	
    // Call when the small pen icon tool is selected.

    public void doPenSmall()
    {
	makeMouseChanges(PENSMALL);
    } // end of doPenSmall
	
    // Call when the color icon tool is selected.

    public void doColor()
    {
	// this to set the mouse color setting
	
	makeMouseChanges(COLOR);
	
	// This to set the Paintcolor in the model: JColorChooser is a Swing
	// dialog to get a Color as the result:
	
	Color co = JColorChooser.showDialog
		    (currentEditor,
		    "Choose Fill, Text or Paint Color",
		    currentPopUp.getPaintColor());
		    
	// However, the resulting color could be null; the call below
	// works only if the user did not push the Cancel button
	
	if (co != null)
	    currentPopUp.setPaintColor(co);

	// The tool area is redrawn and the COLOR mouse set even when the chooser was cancelled and the
	// paint color kept.
	currentEditor.redrawToolArea();
    } // end of doColor

    // gets called with the mouse mode to set.
    // it passes it on to the pop-up and the base editor.
    
    public void makeMouseChanges(int currentMouseChange)
    {
	// make change to document
	
	currentPopUp.changeMice(currentMouseChange);
	
	// make change to the baseEditor
	
	currentEditor.lookForMouse(currentMouseChange);
    } // end of makeMouseChanges

    // the frame itself paints nothing
    @Override
    public void paint(Graphics g) {}
        
    // called when the grid button is pushed.
    
    public void doGrid()
    {
	// first, we invert the grid flag in the document
	
	if (currentPopUp.getGridLines() == NO_GRID_LINES)
	    currentPopUp.setGridLines(GRID_LINES);
	else currentPopUp.setGridLines(NO_GRID_LINES);
	
	// we now call the makeMouseChanges method with the appropriate mouse.
	
	makeMouseChanges(GRID);
    } // end of doGrid
    
    // Resets the page angle and view angle to their starting position.
    
    public void doResetPosition()
    {
	// The model angle is set after the viewer reset, so it ends at 90.0 whatever that reset did. A
	// slider change goes through stateChanged, which also writes the page angle.
	currentViewer.resetPageAngle();
	currentPopUp.setPageAngle(90.0);
	
	// Set the slider handle, then repaint to make things pretty. 
	
	currentViewer.resetViewAngle();
	currentViewer.redrawViewArea();
    } // end of doResetPosition
    
    // debug routine for listener
    
    public void doDebugPrint()
    {
	currentPopUp.debugPrintPopUp();
    }
    
    // Shows the about box.
    
    public void aboutBoxStuff()
    {
	// Create a new AboutBox
	
	aboutBox=new AboutBox();
	
	// Ensure that the user cannot resize the about box
	
	aboutBox.setResizable(false);
	
	// Ensure the component is visible
	
	aboutBox.setVisible(true);
    } // end aboutBoxStuff()
    
    // This method deals with printing out the base and subsequent pages
    // Uses java.awt.print.*; package imported at top
    
    public void printStuff()
    {
	// Get a default PrinterJob object, which lets the Java app
	// talk to the printer
	
	PrinterJob job = PrinterJob.getPrinterJob();
	
	// this is used to set the printer orientation, etc.
	
	PageFormat pageForm = job.defaultPage();
	// Landscape is only the starting format. The print dialog below can still change it, and every
	// page shares this one PageFormat.
	pageForm.setOrientation(PageFormat.LANDSCAPE);

	Book myPages = new Book();		// for printable collection
	
	// Append the base page and each next page to myPages
	
	myPages.append(currentEditor.getDisplayArea(), pageForm);

	// Print order is the base page first, then the page list in its stored order.
	ListIterator it = currentPopUp.getPageList().listIterator();
	while (it.hasNext())
	    myPages.append(
	    ((PopUpEditor2d) it.next()).getDisplayArea(),
	    pageForm);
	
	// Now we put myPages into the pageable interface of the job
	
	job.setPageable(myPages);

	// Once we have put the pageable data structure into the job, we
	// put up the job dialog, which allows the user to set, for
	// example, the orientation, and choose a printer to print on
	
	if (job.printDialog())
	{
	    // Print the job if the user didn't cancel printing

	    try
	    {
		// Printing runs only when the print dialog returns true, meaning the user did not cancel.
		job.print();
	    } 

	    // Catch any exceptions that may have occurred while printing
	    
	    catch (Exception PrinterException)
	    {
		    // Any exception lands here, not just PrinterException.
		    PrinterException.printStackTrace();
		    JOptionPane.showMessageDialog(this,
			"Pop-up did not print.",
			"Print error",
			JOptionPane.ERROR_MESSAGE);
	    }
	}
    } // end of method printStuff

    // This method deals with exporting the the base and subsequent pages
    // Uses javax.imageio.*, java.io.* packages imported at top
    
    public void exportStuff()
    {
	// Get a sequence of filenames from base and subsequent pages
	// Create a File-Dialog Window
	
	FileDialog x = new FileDialog(this,
			"Choose a file for page 1 of this pop-up",
			FileDialog.SAVE);
	
	// Now have it interact with user
	
	x.setVisible(true);
	
	// Find File and see if is null; if not, write the page.
	
	if (x.getFile() != null)
	{
	    // The dialog's directory and file name are concatenated to give the full path.
	    File exportFile = new File(x.getDirectory() + x.getFile());
	    
	    // Write exportFile out
	    
	    try{
		// Always writes JPEG data, whatever extension the user typed.
		ImageIO.write(currentEditor.getDisplayArea().exportMe(),
				    "jpg",
				    exportFile);
	    } catch(IOException exception){
		JOptionPane.showMessageDialog(this,
		"Pop-up file did not export.",
		"Export error",
		JOptionPane.ERROR_MESSAGE);
		// If page 1 fails, no further dialogs are shown.
		return;
	    } // end catch
	    
	    // Ok; now we fill in each of the remaining pages, with
	    // dialog boxes opening in sequence. Canceling any of them,
	    // cancels the rest.
	    
	    int pageCount = 2;
	    ListIterator it = currentPopUp.getPageList().listIterator();
	    while (it.hasNext())
	    {
		PopUpEditor2d myEditor = (PopUpEditor2d) it.next();

		// One save dialog per page, in page-list order, so the file for page n is asked for only
		// after page n-1 is written.
		x = new FileDialog(this,
			    "Choose a file for page "+pageCount+" of this pop-up",
			    FileDialog.SAVE);
		x.setVisible(true);
		// Cancelling stops the whole export. Pages already written stay on disk.
		if (x.getFile() == null) break;
		
		exportFile = new File(x.getDirectory() + x.getFile());
		
		// Write exportFile out
		
		try{
		        ImageIO.write(myEditor.getDisplayArea().exportMe(),
				    "jpg",
				    exportFile);
		    // pageCount starts at 2 because page 1 is the base page. It counts on only after a
		    // successful write; a failure returns anyway.
		    pageCount++;
		} catch(IOException exception){
		    JOptionPane.showMessageDialog(this,
		    "Pop-up file did not export.",
		    "Export error",
		    JOptionPane.ERROR_MESSAGE);
		    return;
		} // end of export file write
	    } // end of while
	} // end of if
    } // end of exportStuff
    
    // Invoked if user tries to quit.  If the pop-up is altered,
    // ask if they want to save it first.
    
    public void quitStuff()
    {
	// First check whether the model is altered
		
	if (currentPopUp.getIsAltered())
	    {
	    // Have to open the current-file dialog!
	    
	    int saveInstead =
		JOptionPane.showConfirmDialog(null,
		" Do you want to save the current pop-up before you quit?",
		"Save the Current Pop-up?",
		JOptionPane.YES_NO_CANCEL_OPTION,
		JOptionPane.QUESTION_MESSAGE);

	    // Yes saves and then exits, No exits without saving, and Cancel or closing the dialog
	    // returns.
	    if(saveInstead == JOptionPane.YES_OPTION)
	    {
		// Get the necessary file.
		
		File saveToFile;
		if (currentFile == null)
		{
		    FileDialog x = new FileDialog(this,
					"Choose a file for this pop-up",
					FileDialog.SAVE);
					
		    // Now have it interact with user
		    
		    x.setVisible(true);
		    
		    // Find File and see if is null; if not, return
		    
		    if (x.getFile() == null) return;
		    // Cancelling the file dialog or a failed save returns before System.exit, so the
		    // program stays open. The chosen file is not kept in currentFile.
		    saveToFile = new File(x.getDirectory() + x.getFile());
		}
		else
		{
			saveToFile = currentFile;
		}
		
		// write the model's data to a file
		
		try
		{
		    currentPopUp.savePopUp(saveToFile);
		} catch(IOException exception)
		{
		    JOptionPane.showMessageDialog(this,
			"Pop-up file did not save.",
			"Save error",
			JOptionPane.ERROR_MESSAGE);
		    return;
		} // end save file try
	    } // end if for on save branch
	    else if (saveInstead == JOptionPane.CANCEL_OPTION || saveInstead == JOptionPane.CLOSED_OPTION) return;
	} // finally; the if for the most externl branch saying
	  // if model is altered.
	    
	System.exit(0);		
		
    } // end of quitStuff
    
    // Gets called when user asks for a new pop-up.
    // As with quitStuff, we check to see if altered.
    // If so, we ask the user if they want to save this time
    
    public void newStuff()
    {
	// Do we need to deal with an altered model
	
	if (currentPopUp.getIsAltered())
	{
	    // Have to open the current-file dialog!
	    
	    int saveInstead =
		JOptionPane.showConfirmDialog(null,
		"Opening a new pop-up will close the current one.\n" +
		" Do you want to save the current pop-up before opening the new one?",
		"Save the Current Pop-up?",
		JOptionPane.YES_NO_CANCEL_OPTION,
		JOptionPane.QUESTION_MESSAGE);

	    if(saveInstead == JOptionPane.YES_OPTION)
	    {
		// Get the necessary file.
		
		File saveToFile;
		if (currentFile == null)
		{
		    FileDialog x = new FileDialog(this,
					"Choose a file for this pop-up",
					FileDialog.SAVE);
					
		    // Now have it interact with user
		    
		    x.setVisible(true);
		    
		    // Find File and see if is null; if not, return
		    
		    if (x.getFile() == null) return;
		    // This name is used only for this save. currentFile is set to null further down
		    // anyway.
		    saveToFile = new File(x.getDirectory() + x.getFile());
		}
		else
		{
			saveToFile = currentFile;
		}
		
		// write the model's data to a file
		
		try
		{
		    currentPopUp.savePopUp(saveToFile);
		} catch(IOException exception)
		{
		    JOptionPane.showMessageDialog(this,
			"Pop-up file did not save.",
			"Save error",
			JOptionPane.ERROR_MESSAGE);
		    return;
		} // end save file try
	    } // end if for saveInstead YES option
	    
	    // If we made it here, it's either no to saving or a saved thing
	    // THAT is if not canceled!
	    
	    else if (saveInstead == JOptionPane.CANCEL_OPTION || saveInstead == JOptionPane.CLOSED_OPTION) return;
	} // finally, the if for branch if model is altered    
	    
	// fall-through (YES or NO on saveInstead)
	// Now we can deactivate the current pageList of editors
	// and reset the pop-up from the base page.
	
	// Make all editors not visible
	ListIterator it = currentPopUp.getPageList().listIterator();
	// The page editors are hidden before populatePage rebuilds the pop-up from the base editor.
	// The list iterated here is the page list as it was before that rebuild.
	while (it.hasNext())
	    ((PopUpEditor2d)it.next()).makeInvisible();

	// Reset the pop-up's pages from the base editor
	
	currentPopUp.populatePage(currentEditor);
	
	// redraw views for any active editors, and for the Viewer
	
	clearEditorChangeLists();
	// Change lists are cleared before the redraw, so the displays show the reset pop-up and not
	// stale changes.
	updateDisplays();
		
	// Also, it's gotta be like we just opened up the system
	// clear the file, set the slider handle and reset the menu items
	
	currentFile = null;
	doResetPosition();
	
	// A fresh pop-up has nothing to discard, save or revert, so all three menu items go off.
	currentEditor.newOff();
	currentEditor.saveOff();
	currentEditor.revertOff();
    } // end of newStuff()
    
    // Gets called when the user asks to open a pop-up file.

    public void openStuff()
    {
	// First off, if there's anything to save, ask the user if they
	// want to.
	
	if (currentPopUp.getIsAltered())
	{
	    // indeed, the model has got something to save;
	    // see if they want to. If not, we still open the
	    // next one.
	    
	    int saveInstead =
		JOptionPane.showConfirmDialog(null,
		"Opening another pop-up will close the current one.\n" +
		" Do you want to save the current pop-up before opening the next one?",
		"Save the Current Pop-up?",
		JOptionPane.YES_NO_OPTION,
		JOptionPane.QUESTION_MESSAGE);
	    
	    // Save this if the user asks us to!
	    
	    if(saveInstead == JOptionPane.YES_OPTION)
	    {
		// Get the necessary file.
		
		File saveToFile;
		if (currentFile == null)
		{
		    FileDialog x = new FileDialog(this,
					"Choose a file for this pop-up",
					FileDialog.SAVE);
					
		    // Now have it interact with user
		    
		    x.setVisible(true);
		    
		    // Find File and see if is null; if not, return
		    
		    if (x.getFile() == null) return;
		    saveToFile = new File(x.getDirectory() + x.getFile());
		}
		else
		{
			saveToFile = currentFile;
		}
		
		// write the model's data to a file
		
		try
		{
		    currentPopUp.savePopUp(saveToFile);
		} catch(IOException exception)
		{
		    JOptionPane.showMessageDialog(this,
			"Pop-up file did not save.",
			"Save error",
			JOptionPane.ERROR_MESSAGE);
		    return;
		} // end save file try
	    } // end if for on save branch
	    else if (saveInstead == JOptionPane.CLOSED_OPTION) return;
	} // finally; the if for the most externl branch saying
	  // if model is altered.
	
	// Now, we want to wipe out the current doc and put
	// in a new one.  As in newStuff, we make sure that the pageList
	// of PopUps is in synch with the pageList of PopUpEditor2d(s).
	// Make all editors not visible
	ListIterator it = currentPopUp.getPageList().listIterator();
	// The current pop-up is reset before the file dialog opens, so cancelling the dialog at the
	// check below leaves the reset pop-up showing, with no current file, as after New.
	while (it.hasNext())
	    ((PopUpEditor2d)it.next()).makeInvisible();

	// Reset the pop-up's pages from the base editor
	
	currentPopUp.populatePage(currentEditor);
	
	// clear the change lists of all editors
	
	clearEditorChangeLists();

	// Also reset the slider handle and the view, and clear the file.
	
	doResetPosition();
	currentFile = null;
	
	// SO!  Now, let the user pick a pop-up file to load.

	FileDialog x = new FileDialog(this,
				"Choose a pop-up file",
				FileDialog.LOAD);

	// Now have it interact with user
	
	x.setVisible(true);
	
	// A null name means the load dialog was cancelled; the menu, mouse and display updates below
	// are skipped in that case.
	if (x.getFile() != null)
	{
	    File openFile = new File(x.getDirectory() + x.getFile());
	    // Read openFile in
	    try{
		// openPopUp returns null on success and a message string when the file's data is invalid.
		// An IOException is reported separately below.
		String errCode = currentPopUp.openPopUp(openFile);
		if (errCode != null) {
		    JOptionPane.showMessageDialog(this,
		    "Pop-up file has invalid data.\nMessage returned: "+
		    errCode,
		    "Open error",
		    JOptionPane.ERROR_MESSAGE);
		// Returns before the menu states, mouse mode and displays are updated for the new file.
		return;
		}
	    } catch(IOException exception){
		JOptionPane.showMessageDialog(this,
		"Pop-up file did not open.",
		"Open error",
		JOptionPane.ERROR_MESSAGE);
		return;
	    } // end of open file read
	    
	    // Only a file that loaded becomes the current file.
	    currentFile = openFile;
	    
	    // Turn the newDoc, saveDoc, and revertDoc to the appropriate
	    // state.
	    
	    currentEditor.newOn();
	    // A freshly loaded file has no unsaved changes, so Save and Revert go off and only New
	    // stays on.
	    currentEditor.saveOff();
	    currentEditor.revertOff();

	    // Now, make the same changes as actionPerformed makes
	    
	    makeMouseChanges(currentPopUp.getCurrentMouseState());

	    // Redraw views for any active editors, and for the Viewer
	   
	    updateDisplays();
	    
	} // end of opened file branch
    } // end of openStuff();
    
    // this is called when Save is chosen
    // as opposed to save As or Revert

    public void saveStuff()
    {
	// Just like with the open and new and Quit stuff,
	// this is a straight forward save.
	
	File saveToFile;
	if (currentFile == null)
	{
	    FileDialog x = new FileDialog(this,
				"Choose a file for this pop-up",
				FileDialog.SAVE);
				
	    // Now have it interact with user
	    
	    x.setVisible(true);
	    
	    // Find File and see if is null; if not, return
	    
	    if (x.getFile() == null) return;
	    saveToFile = new File(x.getDirectory() + x.getFile());
	    // currentFile is set before the write, so it stays set even when savePopUp fails below.
	    currentFile = saveToFile;
	}
	else
	{
	    saveToFile = currentFile;
	}
	
	// write the model's data to a file
	
	try
	{
	    currentPopUp.savePopUp(saveToFile);
	} catch(IOException exception)
	{
	    JOptionPane.showMessageDialog(this,
		"Pop-up file did not save.",
		"Save error",
		JOptionPane.ERROR_MESSAGE);
	    return;
	} // end save file try
	
	// If fell through here, then the save went okay! So,
	// no changes as of yet
	
	currentEditor.newOn();
	// Reached only after a successful write; a save error returns above and leaves the menu states
	// as they were.
	currentEditor.saveOff();
	currentEditor.revertOff();
    } // end of saveStuff
    
    // Save as is similar but easier!
    
    public void saveAsStuff()
    {
	FileDialog x = new FileDialog(this,
				"Choose a file for this pop-up",
				FileDialog.SAVE);
	
	// Now have it interact with user
	
	x.setVisible(true);
	
	// Find File and see if is null; if not, return
	
	File saveToFile;
	if (x.getFile() == null) return;
	else
	{
	    saveToFile = new File(x.getDirectory() + x.getFile());
	    // As in saveStuff, currentFile changes before the write, so a failed save still leaves it
	    // pointing at the new name.
	    currentFile = saveToFile;
		
	    // write the model's data to a file
    	    
	    try
	    {
		currentPopUp.savePopUp(saveToFile);
	    } catch(IOException exception)
	    {
		JOptionPane.showMessageDialog(this,
		    "Pop-up file did not save.",
		    "Save error",
		    JOptionPane.ERROR_MESSAGE);
		return;
	    } // end save file try
    	
	    // If fell through here, then the save went okay! So,
	    // no changes as of yet
	    
	    currentEditor.newOn();
	    currentEditor.saveOff();
	    currentEditor.revertOff();    	
	} // end of else branch
    } // end of saveAsStuff

    // Called when revert is chosen; reads the current file back in.
    
    public void revertStuff()
    {
	// Makes sure that the doc is altered; otherwise doesn't matter
	
	if (!currentPopUp.getIsAltered()) return;
	
	// Asks if the User is really really sure they want to revert.
	
	int saveInstead =
		JOptionPane.showConfirmDialog(null,
		"Are you sure you want to revert to last saved version?",
		"Lose Your Changes",
		JOptionPane.YES_NO_OPTION,
		JOptionPane.QUESTION_MESSAGE);

	// If so, then flip...
	
	if (saveInstead == JOptionPane.YES_OPTION)
	{
	    // If they pick yes, then we read the current file back in.
	    
	    // see if there is a file to open!
	    
	    if (currentFile == null) return;
		    
	    // Revert needs a saved file; a never-saved pop-up returns above with nothing done, even
	    // after the user answered Yes. As in openStuff, the page editors are hidden and the
	    // slider and view are reset before the file is read back in.
	    ListIterator it = currentPopUp.getPageList().listIterator();
	    while (it.hasNext())
		((PopUpEditor2d)it.next()).makeInvisible();
	    doResetPosition();

	    try
	    {
		String errCode = currentPopUp.openPopUp(currentFile);
		// Unlike openStuff, invalid data is reported but does not return, so the menu states,
		// mouse and displays below are still reset after whatever openPopUp loaded.
		if (errCode != null) {
		    JOptionPane.showMessageDialog(this,
		    "Pop-up file has invalid data.\nMessage returned: "+
		    errCode,
		    "Open error",
		    JOptionPane.ERROR_MESSAGE);
		}
	    } catch(IOException exception){
		JOptionPane.showMessageDialog(this,
		"Pop-up file did not open.",
		"Open error",
		JOptionPane.ERROR_MESSAGE);
		return;
	    } // end of open file read
	    
	    // Set the newOn, saveOff, revertOff
	    
	    currentEditor.newOn();
	    currentEditor.saveOff();
	    currentEditor.revertOff();

	    // Now, make the same changes as openStuff makes
	    
	    makeMouseChanges(currentPopUp.getCurrentMouseState());
	    updateDisplays();
	} // End of yes on revert branch
    } // end revertStuff

    // popupChanged is called when any alteration occurs.
    
    public void popupChanged()
    {
	// must keep track of an altered model!
	
	currentPopUp.setIsAltered(true);
		
	// gotta turn on new
		
	currentEditor.newOn();
	
	// Turn on saveDoc and revertDoc only if there's a current file.
	
	if (currentFile == null) currentEditor.saveOff();
	else currentEditor.saveOn();
	
	// Save and Revert are enabled only when there is a current file. A pop-up that has never been
	// saved keeps both off and has to go through Save As first.
	if (currentFile == null) currentEditor.revertOff();
	else currentEditor.revertOn();
    } // end of popupChanged
    
    // Builds the PopUp and begins processing actions.
    
    public static void main(String args[])
    {
	// All setup happens in the constructor; no reference to the frame is kept.
	new WorkShop();
    } // end main
} // end of class WorkShop
