/*
 * Shows one line of help text that follows the pop-up's current mouse state. The constructor and
 * helpChanged both read the state from the PopUp and store it in mouseState. makeHelpString then
 * turns that stored value into the label's text. helpChanged therefore has to be called after each
 * state change for the text to stay current.
 */
import java.awt.Graphics;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
	The small Tool Area filled with a help string
	which changes depending on the pop-up's mouse state.
*/

public class HelpToolArea extends ToolArea {

  /**
   * These codes are compared with the value from getCurrentMouseState. Codes 0 through 14 each
   * have their own help string.
   */
  static final int   NO_MOUSE     = 0;
  static final int   PDS_ADD      = 1;
  static final int   SS_ADD       = 2;
  static final int   NPDS_ADD     = 3;
  static final int   VFOLD_ADD    = 4;
  static final int   TENT_ADD     = 5;
  static final int   REPLICATE    = 6;
  static final int   CHANGE       = 7;
  static final int   DELETE       = 8;
  static final int   FILL         = 9;
  static final int   TEXT         = 10;
  static final int   ERASE        = 11;
  static final int   PENSMALL     = 12;
  static final int   PENMED       = 13;
  static final int   PENBIG       = 14;
  static final int   COLOR        = 15;
  static final int   GRID         = 16;
  
  /**
   * Holds the last state read from the PopUp. makeHelpString reads this field rather than asking
   * the PopUp again.
   */
  private int         mouseState;
  /**
   * The field initializer creates this label before the constructor body runs, so helpChanged can
   * set its text before the label is added.
   */
  private JLabel      mouseText = new JLabel("  ");
  private JButton      debugButton;
/**
	A simple extension of ToolArea that displays a help string
	corresponding to the pop-up's current mouse state.
	Constructor.
*/
public HelpToolArea(PopUp pop, WorkShop wrk) {
    super(pop, wrk);

  // initialize mouse help line
    mouseState = getPopUp().getCurrentMouseState();
    helpChanged(mouseState);
    add(mouseText);
}

/**
	Refreshes the help text from the current mouse state.
*/
public void helpChanged(int fromWhere) {
        // The state is refreshed first because makeHelpString works from mouseState, not from the
        // PopUp.
        mouseState = getPopUp().getCurrentMouseState();
        mouseText.setText( makeHelpString() );
}

/**
 * Starts from the label's current text, so a state with no case, such as COLOR (15) or GRID (16),
 * leaves the shown help unchanged. NO_MOUSE sets it to two spaces.
 */
private String makeHelpString() {
// starts from the text currently displayed
   String helpString = mouseText.getText();

// changes that string based on current mouse state of PopUp
      switch (mouseState) {
        case (NO_MOUSE):
          helpString = "  ";
          break;
        case (PDS_ADD):
          helpString = "Click near a fold and drag to make a Step: "
                       + "a four-sided figure with parallel sides.";
          break;
        case (SS_ADD):
          helpString = "Click near a fold and drag to make a Beak: "
                       + "a three-sided figure.";
          break;
        case (NPDS_ADD):
          helpString = "Click near a fold and drag to make an Angled Step: "
                       + "a four-sided figure with non-parallel sides.";
          break;
        case (VFOLD_ADD):
          helpString = "Click near a fold "
              + " or seam and drag to add a V-fold: a piece attached along"
              + " one edge.";
          break;
        case (TENT_ADD):
          helpString = "Click near a fold "
              + " or seam and drag to add a Tent: a piece attached at opposite"
              + " sides.";
          break;
        case (REPLICATE):
          helpString = "Click on a blue box at a figure's corner to replicate"
              + " the figure.";
          break;
        case (CHANGE):
          helpString = "Click on a green box at a figure's corner and drag to"
              + " change the figure.";
          break;
        case (DELETE):
          helpString = "Click on a red box at a figure's corner to delete the"
              + " figure.";
          break;
        case (FILL):
          helpString = "Click on an enclosed area to color it.";
          break;
        case (TEXT):
          helpString = "Click on the page and type to add text.";
          break;
        case (ERASE):
          helpString = "Click on a red box at the end of a line"
              + " to delete the line.";
          break;
        case (PENSMALL):
          helpString = "Click and drag the mouse to draw a thin line.";
          break;
        case (PENMED):
          helpString = "Click and drag the mouse to draw a medium line.";
          break;
        case (PENBIG):
          helpString = "Click and drag the mouse to draw a thick line.";
          break;
        
      }//end of switch()
        return helpString;
  }//end of makeHelpString

/**
 * Adds nothing to ToolArea's painting.
 */
public void paint(Graphics g) {
		super.paint(g);
}

}
