import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class PopUpViewer3d extends PopUpViewer {
	private ViewToolArea currentToolArea;
	private ViewDisplayArea currentDisplayArea;

	public PopUpViewer3d(String title, PopUp m, WorkShop t) {

		super(title, m, t);

		// set up the border to be used around both areas
		Border matte = (BorderFactory.createEtchedBorder());

		// create the toolarea
		currentToolArea = new ViewToolArea(m, t);
		// set its position, border, layout manager
		currentToolArea.setLocation(new Point(10, 10));
		currentToolArea.setVisible(true);
		currentToolArea.setSize(new Dimension(105, 275));
		currentToolArea.setBorder(matte);
		currentToolArea.setLayout(new FlowLayout());

		// create the displayarea
		currentDisplayArea = new ViewDisplayArea(m, t);
		// set its position, border, layout manager
 		currentDisplayArea.setLocation(new Point(115, 10));
		currentDisplayArea.setVisible(true);
		currentDisplayArea.setSize(new Dimension(275, 275));
		currentDisplayArea.setBorder(matte);
		currentDisplayArea.setLayout(new GridLayout(0, 1));

		// set the window positions, et c.
		setLocation(new Point(550, 50));
		setTitle(title);

		// now, set up the subcomponents
		getContentPane().setLayout(null);
		// The content pane has a null layout, so this frame size and the absolute bounds given to
		// both areas decide what is shown; nothing resizes with the window.
		setSize(new Dimension(400, 330));

		getContentPane().add(currentToolArea);
		getContentPane().add(currentDisplayArea);

		// and show the window
		setVisible(true);
	}

	/**
	 * Rebuilds the 3d shapes from the model's current planes.
	 */
	public void redrawViewArea() {
		currentDisplayArea.refreshPopup();
	}

	/**
	 * Moves the opening slider back to its start; resetViewAngle clears the mouse rotation
	 * instead.
	 */
	public void resetPageAngle() {
		currentToolArea.resetSlider();
	}

	public void resetViewAngle() {
		currentDisplayArea.resetRotation();
	}
}
