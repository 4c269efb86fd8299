/*
 * Drives the File and Help menu actions on a live WorkShop. New must clear figures, lines and
 * extra pages, and a cancelled Open must not leave a file that a later Save writes over. Closing
 * the save question must keep the pop-up for New, Open and Exit, each exported or printed page
 * must show only its own ink, and Info must open one AboutBox. Dialogs are started with
 * invokeLater so the test thread can find them through showing and then close or hide them.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

// File > New, Open, Save, Exit, Export Image and Print, and Help > Info.
public class FileMenuTest extends PopUpTestSupport
{
    // The pages in the order printStuff puts them in its Book.
    static List<EditDisplayArea> pages(WorkShop shop)
    {
	// Base page first, then the extra pages in page-list order, so index i matches print page i.
	List<EditDisplayArea> pages = new ArrayList<EditDisplayArea>();
	pages.add(shop.getBasePage().getDisplayArea());
	for (Object page : shop.currentPopUp.getPageList()) pages.add(((PopUpEditor2d) page).getDisplayArea());
	return pages;
    }

    /**
     * Scans every pixel; only pixels painted exactly in the ink color count as showing it.
     */
    static boolean shows(BufferedImage image, Color ink)
    {
	for (int x = 0; x < image.getWidth(); x++)
	    for (int y = 0; y < image.getHeight(); y++)
		if (image.getRGB(x, y) == ink.getRGB()) return true;
	return false;
    }

    @Test
    public void newOnASavedPopUpLeavesABlankBasePage() throws Exception
    {
	WorkShop shop = twoPagesWithLines();
	PopUp popUp = shop.currentPopUp;
	PopUpEditor2d page2 = (PopUpEditor2d) popUp.getPageList().get(0);
	assertTrue(page2.isVisible());
	// Saving first means New runs on a pop-up that has a saved file.
	File file = File.createTempFile("new", ".pop");
	file.deleteOnExit();
	onEdt(() -> popUp.savePopUp(file));
	onEdt(shop::newStuff);
	onEdt(() -> {
	    assertEquals(0, popUp.getStructureList().size());
	    assertEquals(0, popUp.getDrawnLineList().size());
	    assertFalse(page2.isVisible());
	    assertEquals(0, popUp.getPageList().size());
	});
    }

    @Test
    public void cancelledOpenLeavesNoFileForSaveToOverwrite() throws Exception
    {
	WorkShop shop = start();
	tool(shop, "addVFold");
	drag(shop.getBasePage(), 0, 0, 20, -12);
	File file = saveAsCurrentFile(shop);
	String saved = Files.readString(file.toPath());

	// invokeLater returns at once, so this thread can find and hide the file dialog while
	// openStuff waits on it.
	SwingUtilities.invokeLater(shop::openStuff);
	FileDialog load = showing(FileDialog.class);
	onEdt(() -> load.setVisible(false));
	tool(shop, "addPDS");
	drag(shop.getBasePage(), 1, -10, 12, -20);
	// After the cancelled open, Save must show a file dialog, and the file on disk must still hold
	// what was saved.
	SwingUtilities.invokeLater(shop::saveStuff);
	FileDialog save = showing(FileDialog.class);
	assertNotNull(save);
	onEdt(() -> save.setVisible(false));
	assertEquals(saved, Files.readString(file.toPath()));
    }

    @Test
    public void closingTheSaveQuestionKeepsThePopUp() throws Exception
    {
	WorkShop shop = start();
	tool(shop, "addPDS");
	drag(shop.getBasePage(), 1, -10, 12, -20);
	// Each action meets the unsaved Step first; closing its dialog with the window's close event
	// must leave the Step and the base page as they were.
	for (Runnable action : new Runnable[] { shop::newStuff, shop::openStuff, shop::quitStuff })
	{
	    SwingUtilities.invokeLater(action);
	    close(showing(JDialog.class));
	    onEdt(() -> {
		assertEquals(1, shop.currentPopUp.getStructureList().size());
		assertTrue(shop.getBasePage().isVisible());
	    });
	}
    }

    @Test
    public void exportedImageShowsThePagesOwnLine() throws Exception
    {
	WorkShop shop = twoPagesWithLines();
	List<EditDisplayArea> pages = pages(shop);
	BufferedImage[] images = new BufferedImage[2];
	onEdt(() -> {
	    // exportMe must return a BufferedImage; it is called on the event thread, one image per
	    // page.
	    for (int i = 0; i < 2; i++) images[i] = (BufferedImage) pages.get(i).exportMe();
	});
	assertTrue(shows(images[0], BASE_INK) && !shows(images[0], PAGE_INK));
	assertTrue(shows(images[1], PAGE_INK) && !shows(images[1], BASE_INK));
	File file = File.createTempFile("export", ".jpg");
	file.deleteOnExit();
	// The page image must also be writable as a JPEG file.
	assertTrue(ImageIO.write(images[1], "jpg", file));
    }

    @Test
    public void everyPrintedPageShowsItsLine() throws Exception
    {
	WorkShop shop = twoPagesWithLines();
	List<EditDisplayArea> pages = pages(shop);
	PageFormat format = new PageFormat();
	// Landscape format; each display area is asked to print its own index i, as it would be inside
	// the Book.
	format.setOrientation(PageFormat.LANDSCAPE);
	Color[] inks = { BASE_INK, PAGE_INK };
	for (int i = 0; i < 2; i++)
	{
	    BufferedImage image = new BufferedImage(EditDisplayArea.WIDTH, EditDisplayArea.HEIGHT, BufferedImage.TYPE_INT_RGB);
	    int page = i;
	    int[] answer = new int[1];
	    // The one-element array carries print's return value out of the lambda.
	    onEdt(() -> answer[0] = pages.get(page).print(image.createGraphics(), format, page));
	    assertEquals(Printable.PAGE_EXISTS, answer[0]);
	    assertTrue(shows(image, inks[i]) && !shows(image, inks[1 - i]));
	}
    }

    @Test
    public void infoOpensTheAboutBox() throws Exception
    {
	start();
	// Info is the first item of the shared Help menu.
	onEdt(() -> ((JMenuItem) PopUpEditor2d.helpMenu.getMenuComponent(0)).doClick());
	onEdt(() -> {
	    // Counts the visible AboutBox windows; exactly one must show.
	    int shown = 0;
	    for (Window w : Window.getWindows())
		if (w instanceof AboutBox && w.isVisible()) shown++;
	    assertEquals(1, shown);
	});
    }
}
