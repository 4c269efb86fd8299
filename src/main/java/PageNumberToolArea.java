import java.awt.Graphics;

import javax.swing.JLabel;

/**
	The small Tool Area containing a label that
	contains the current page number.
*/

public class PageNumberToolArea extends ToolArea {

  private JLabel      pageNumber;

/**
	A simple extension of ToolArea having a current page number
	display. Constructor.
*/
public PageNumberToolArea(PopUp pop, WorkShop wrk, int pgNumber) {
    super(pop, wrk);

    pageNumber = new JLabel("Page " + pgNumber);
    add(pageNumber);
}

/**
	Updates this box with the page number passed in.
*/
public void pageChanged(int pgNumber) {
	// Same format as the constructor; for example, page 3 shows as "Page 3".
	pageNumber.setText("Page " + pgNumber);
}

public void paint(Graphics g) {
		super.paint(g);
}

}
