/*
 * Panel with a vertical slider for the pop-up's opening angle, running 0 to 180 and starting at
 * 90, and a Reset button. Both report to the WorkShop, which must act as change and action
 * listener.
 */
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSlider;

public class ViewToolArea extends ToolArea {
	static final int CLOSED = 0;
	static final int OPEN = 180;
	static final int START = 90;

	private JSlider degreesOpened = new JSlider(JSlider.VERTICAL, CLOSED, OPEN,
			START);

	private JButton resetButton;

	public ViewToolArea(PopUp incomingPopUp, WorkShop incomingTopLevel) {
		super(incomingPopUp, incomingTopLevel);

		// set up the slider for the opening angle and the reset button

		degreesOpened.setMajorTickSpacing(30);
		degreesOpened.setPaintTicks(true);
		degreesOpened.setPaintLabels(true);
		Hashtable labelTable = new Hashtable();
		// Only the two ends carry text labels, in place of the numbers the 30-degree ticks would
		// show.
		labelTable.put(new Integer(CLOSED), new JLabel("CLOSED"));
		labelTable.put(new Integer(OPEN), new JLabel("OPEN"));
		degreesOpened.setLabelTable(labelTable);
		degreesOpened.setBorder(BorderFactory.createEmptyBorder());

		degreesOpened.addChangeListener(incomingTopLevel);
		add(degreesOpened);

		resetButton = new JButton("Reset");
		// The WorkShop tells this button apart by the command string resetPosition.
		resetButton.setActionCommand("resetPosition");
		resetButton.addActionListener(incomingTopLevel);
		resetButton
				.setToolTipText("Return the picture to the starting position");
		add(resetButton);

	}

	public void resetSlider() {
		// setValue fires a change event to the WorkShop only when the value actually changes.
		degreesOpened.setValue(START);
	}
}
