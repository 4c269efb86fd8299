import java.awt.Graphics;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.border.Border;

// class PositionToolArea - part of the Unfolder program
// class to display the coordinates of the mouse pointer

/**
 * This class is the part of the 2d editor that displays the x and y
 * coordinates of the mouse on the model, if they fall in a usable range.
 */
public class PositionToolArea extends ToolArea {

	// define the constants	for these coordinates
	static final double LEFTEDGE = -55.00;
	/**
	 * The bounds are symmetric about zero, so checking y before the sign flip gives the same
	 * result as checking after it.
	 */
	static final double TOPEDGE = -42.50;
	static final double RIGHTEDGE = 55.00;
	static final double BOTTOMEDGE = 42.50;

	/**
	 * For example, y = -0.004 is not flipped and prints as 0.0. Flipping it would give 0.004,
	 * which prints the same.
	 */
	static final double PRECISION = 0.01;

	private JLabel xPosition = new JLabel("x =    ");

	private JLabel yPosition = new JLabel(" y =    ");
	private Border matte;

	// constructor of this class, which lays out the components
	// takes a PopUp (the model we're editing)
	// and a WorkShop (the toplevel window)
	public PositionToolArea(PopUp m, WorkShop t) {
		super(m, t);

		// put the x position on the toolarea
		add(xPosition);

		// put the y position on the toolarea
		add(yPosition);

	}

	/**
	 * Expects model coordinates. A point exactly on an edge counts as in bounds.
	 */
	public void mousePositionChanged(double nowX, double nowY) {

		// if the mouse is in the usable area,
		// reset the label to show the mouse coordinates
		if ((nowX < LEFTEDGE) || (nowX > RIGHTEDGE) || (nowY < TOPEDGE)
				|| (nowY > BOTTOMEDGE)) {
			mousePositionOutOfBounds();
		} else {

			// only flip the sign of y outside the roundoff range,
			// so points on the x-axis are not shown with a minus sign
			if (Math.abs(nowY) > PRECISION)
				nowY = -nowY;

			// Shows exactly one decimal digit: 12.345 shows as 12.3 and 7 shows as 7.0.
			// DecimalFormat rounds half-even by default.
			DecimalFormat coordinateFormat = new DecimalFormat();
			coordinateFormat.setMaximumFractionDigits(1);
			coordinateFormat.setMinimumFractionDigits(1);
			coordinateFormat.setMinimumIntegerDigits(1);

			String x = "x = " + coordinateFormat.format(nowX);
			String y = " y = " + coordinateFormat.format(nowY);

			xPosition.setText(x);
			yPosition.setText(y);
		}
	}

	/**
	 * Clears both values but keeps the labels in place.
	 */
	public void mousePositionOutOfBounds() {
		xPosition.setText("x =        ");
		yPosition.setText(" y =       ");
	}

	public void mousePositionInBounds() {
	}

	public void paint(Graphics g) {
		super.paint(g);

	}
}
