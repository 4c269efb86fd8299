/*
 * Runs main on the event thread, then finds the visible frames titled Pop-Up Editor and Pop-Up
 * Viewer. It checks the editor's File and Help menus, File's eight items and the action commands
 * of the tool buttons, and that the viewer has one slider, a Reset button and one 3D canvas.
 */
import static org.junit.Assert.*;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.media.j3d.Canvas3D;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.Test;

// The start job: main builds the base page editor with its menus and tools,
// and the 3D viewer with its slider, Reset button and canvas.
public class WorkShopStartTest extends PopUpTestSupport
{
    /**
     * Returns the first visible frame with exactly this title, or null; the cast assumes it is a
     * JFrame.
     */
    static JFrame frame(String title)
    {
	for (Frame f : Frame.getFrames())
	    if (f.isVisible() && title.equals(f.getTitle())) return (JFrame) f;
	return null;
    }

    @Test
    public void mainShowsEditorAndViewer() throws Exception
    {
	SwingUtilities.invokeAndWait(() -> WorkShop.main(new String[0]));
	// The checks run in a second event-thread task, which starts only after main has returned.
	SwingUtilities.invokeAndWait(() -> {
	    JFrame editor = frame("Pop-Up Editor");
	    assertNotNull(editor);
	    assertEquals("File", editor.getJMenuBar().getMenu(0).getText());
	    assertEquals("Help", editor.getJMenuBar().getMenu(1).getText());
	    assertEquals(8, editor.getJMenuBar().getMenu(0).getItemCount());
	    List<String> commands = new ArrayList<String>();
	    for (AbstractButton b : find(editor.getContentPane(), AbstractButton.class))
		commands.add(b.getActionCommand());
	    // containsAll lets the editor hold other buttons besides these commands.
	    assertTrue(commands.containsAll(List.of("addPDS", "addSS", "addNPDS", "addVFold", "addTent",
		"replicate", "change", "delete", "fill", "erase", "penSmall", "penMed", "penBig",
		"color", "grid")));

	    JFrame viewer = frame("Pop-Up Viewer");
	    assertNotNull(viewer);
	    assertEquals(1, find(viewer.getContentPane(), JSlider.class).size());
	    assertEquals("Reset", find(viewer.getContentPane(), JButton.class).get(0).getText());
	    assertEquals(1, find(viewer.getContentPane(), Canvas3D.class).size());
	});
    }
}
