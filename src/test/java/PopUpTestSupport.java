import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

// Drives the program as its user does: tools through WorkShop.actionPerformed,
// mouse presses, drags and releases on a page's display area, all on the event thread.
public class PopUpTestSupport
{
    interface Job { void run() throws Exception; }

    static void onEdt(Job job) throws Exception
    {
	Exception[] failure = new Exception[1];
	SwingUtilities.invokeAndWait(() -> {
	    try { job.run(); } catch (Exception e) { failure[0] = e; }
	});
	if (failure[0] != null) throw failure[0];
    }

    static WorkShop start() throws Exception
    {
	WorkShop[] shop = new WorkShop[1];
	onEdt(() -> shop[0] = new WorkShop());
	return shop[0];
    }

    static void tool(WorkShop shop, String command) throws Exception
    {
	onEdt(() -> shop.actionPerformed(new ActionEvent(shop, ActionEvent.ACTION_PERFORMED, command)));
    }

    // A model point (x, y) lies at pixel (300 + 5x, 238 + 5y) of a page's display area.
    static MouseEvent mouse(EditDisplayArea area, int id, double x, double y)
    {
	return new MouseEvent(area, id, System.currentTimeMillis(),
	    id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0,
	    (int) Math.round(300 + 5 * x), (int) Math.round(238 + 5 * y), 1, false, MouseEvent.BUTTON1);
    }

    // Press at (x0, y0), drag to (x1, y1) and release there.
    static void drag(PopUpEditor2d page, double x0, double y0, double x1, double y1) throws Exception
    {
	EditDisplayArea area = page.getDisplayArea();
	onEdt(() -> {
	    area.dispatchEvent(mouse(area, MouseEvent.MOUSE_PRESSED, x0, y0));
	    area.dispatchEvent(mouse(area, MouseEvent.MOUSE_DRAGGED, x1, y1));
	    area.dispatchEvent(mouse(area, MouseEvent.MOUSE_RELEASED, x1, y1));
	});
    }

    // A press and release at one point, with no drag.
    static void click(PopUpEditor2d page, double x, double y) throws Exception
    {
	EditDisplayArea area = page.getDisplayArea();
	onEdt(() -> {
	    area.dispatchEvent(mouse(area, MouseEvent.MOUSE_PRESSED, x, y));
	    area.dispatchEvent(mouse(area, MouseEvent.MOUSE_RELEASED, x, y));
	});
    }

    static final Color BASE_INK = new Color(200, 0, 0), PAGE_INK = new Color(0, 0, 200);

    // A V-fold, whose page 2 shows, with a line of its own color on each page.
    static WorkShop twoPagesWithLines() throws Exception
    {
	WorkShop shop = start();
	PopUp popUp = shop.currentPopUp;
	tool(shop, "addVFold");
	drag(shop.getBasePage(), 0, 0, 20, -12);
	tool(shop, "penBig");
	onEdt(() -> popUp.setPaintColor(BASE_INK));
	drag(shop.getBasePage(), -30, 20, -10, 30);
	onEdt(() -> popUp.setPaintColor(PAGE_INK));
	drag((PopUpEditor2d) popUp.getPageList().get(0), -10, 0, 10, 5);
	return shop;
    }

    // File > Save to a new file, then File > Open of it in the same program.
    static void saveAndOpen(PopUp popUp) throws Exception
    {
	File file = File.createTempFile("popup", ".pop");
	file.deleteOnExit();
	onEdt(() -> {
	    popUp.savePopUp(file);
	    if (popUp.openPopUp(file) != null) throw new AssertionError("file did not open");
	});
    }

    // File > Save As to a new file, which becomes the program's current file.
    static File saveAsCurrentFile(WorkShop shop) throws Exception
    {
	File file = File.createTempFile("popup", ".pop");
	file.deleteOnExit();
	Field currentFile = WorkShop.class.getDeclaredField("currentFile");
	currentFile.setAccessible(true);
	currentFile.set(shop, file);
	onEdt(() -> shop.currentPopUp.savePopUp(file));
	return file;
    }

    // The first showing window of a type, waited for up to five seconds; null if none shows.
    static <T extends Window> T showing(Class<T> type) throws Exception
    {
	for (int tries = 0; tries < 50; tries++)
	{
	    for (Window w : Window.getWindows())
		if (type.isInstance(w) && w.isShowing()) return type.cast(w);
	    Thread.sleep(100);
	}
	return null;
    }

    // Closes a window as its close button does.
    static void close(Window w) throws Exception
    {
	onEdt(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
    }

    // Every component of a type inside a container, at any depth.
    static <T> List<T> find(Container c, Class<T> type)
    {
	List<T> out = new ArrayList<T>();
	for (Component child : c.getComponents())
	{
	    if (type.isInstance(child)) out.add(type.cast(child));
	    if (child instanceof Container) out.addAll(find((Container) child, type));
	}
	return out;
    }

    static String outline(Structure structure)
    {
	StringBuilder text = new StringBuilder();
	for (Point3d p : structure.getOutline()) text.append(p.makeString());
	return text.toString();
    }
}
