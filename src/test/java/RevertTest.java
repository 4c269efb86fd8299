/*
 * Saves a V-fold as the current file, then adds a Step and moves the viewer slider, then reverts.
 * Afterwards the pop-up must hold only the V-fold, exactly one visible editor must have identity
 * 2, and the slider must match the page angle.
 */
import static org.junit.Assert.*;

import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.Test;

// File > Revert to Last Saved reads the current file back in, as Open does.
public class RevertTest extends PopUpTestSupport
{
    /**
     * Finds the showing confirm dialog and clicks its button labelled Yes; fails if either is
     * missing.
     */
    static void answerYes() throws Exception
    {
	JDialog dialog = showing(JDialog.class);
	assertNotNull("no confirm dialog", dialog);
	for (AbstractButton b : find(dialog.getContentPane(), AbstractButton.class))
	    if (b.getText().equals("Yes"))
	    {
		SwingUtilities.invokeAndWait(b::doClick);
		return;
	    }
	fail("no Yes button");
    }

    @Test
    public void revertHidesOldPagesAndResetsTheSlider() throws Exception
    {
	WorkShop shop = start();
	tool(shop, "addVFold");
	drag(shop.getBasePage(), 0, 0, 20, -12);
	saveAsCurrentFile(shop);

	tool(shop, "addPDS");
	drag(shop.getBasePage(), 1, -30, 12, -38);
	JSlider slider = find(shop.currentViewer.getContentPane(), JSlider.class).get(0);
	onEdt(() -> slider.setValue(30));

	// revertStuff is queued so this thread can answer the dialog it raises.
	SwingUtilities.invokeLater(shop::revertStuff);
	answerYes();
	onEdt(() -> {
	    assertEquals(1, shop.currentPopUp.getStructureList().size());
	    int shown = 0;
	    // The old page-2 editor must be hidden, so only one visible editor has identity 2.
	    for (Window w : Window.getWindows())
		if (w instanceof PopUpEditor2d && w.isVisible() && ((PopUpEditor2d) w).getIdentity() == 2) shown++;
	    assertEquals(1, shown);
	    assertEquals(shop.currentPopUp.getPageAngle(), slider.getValue(), 0.0);
	});
    }
}
