/*
 * Swing panel base class that keeps the PopUp model and WorkShop window given at construction and
 * returns each through its getters.
 */
import javax.swing.JPanel;

/**
 * Superclass of the tool areas in various windows.
 */
public class ToolArea extends JPanel {
	private PopUp currentPopUp;
	private WorkShop currentTopLevel;

	public ToolArea(PopUp parent, WorkShop currentTopLevel) {
		super();
		this.currentTopLevel = currentTopLevel;
		currentPopUp = parent;
	}

	public WorkShop getTopLevel() {
		return currentTopLevel;
	}

	public PopUp getPopUp() {
		return currentPopUp;
	}
}
