/*
 * Titled window that keeps the PopUp model and WorkShop it was built with and hands each back
 * unchanged through its getters.
 */
import javax.swing.JFrame;

public class PopUpViewer extends JFrame {
	private PopUp currentPopUp;
	private WorkShop currentTopLevel;

	public PopUpViewer(String title, PopUp currentPopUp,
			WorkShop currentTopLevel) {
		super(title);
		this.currentPopUp = currentPopUp;
		this.currentTopLevel = currentTopLevel;
		// Closing this window ends the whole program, not just this frame.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	public PopUp getPopUp() {
		return currentPopUp;
	}

	public WorkShop getTopLevel() {
		return currentTopLevel;
	}
}
