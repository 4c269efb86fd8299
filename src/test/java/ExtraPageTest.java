/*
 * Checks how extra pages keep their identities: after a V-fold and a Tent, the Tent's page has
 * identity 3, and deleting the V-fold makes it 2. That number must survive a save and reopen, and
 * the next new page must take 3. Closing a page editor must only hide it, and deleting a page must
 * drop the lines drawn on it while the base page's line survives saving.
 */
import static org.junit.Assert.*;

import org.junit.Test;

// V-folds and Tents open extra pages; removing one takes the lines drawn on it
// and moves the later pages down.
public class ExtraPageTest extends PopUpTestSupport
{
    @Test
    public void laterPagesTakeTheirNewNumberWhenAPageGoes() throws Exception
    {
	WorkShop shop = start();
	PopUp popUp = shop.currentPopUp;
	tool(shop, "addVFold");
	drag(shop.getBasePage(), 0, 0, 20, -12);
	tool(shop, "addTent");
	drag(shop.getBasePage(), 1, 20, 10, 30);
	PopUpEditor2d tentPage = (PopUpEditor2d) popUp.getPageList().get(1);
	// The V-fold's page is 2, so the Tent's page, second in the page list, is 3.
	assertEquals(3, tentPage.getIdentity());
	tool(shop, "penSmall");
	drag(tentPage, -10, 0, 10, 5);

	tool(shop, "delete");
	// A delete press at (-20, -12) removes the V-fold, leaving only the Tent.
	click(shop.getBasePage(), -20, -12);
	assertEquals(1, popUp.getStructureList().size());
	assertEquals(2, tentPage.getIdentity());

	saveAndOpen(popUp);
	assertEquals(1, popUp.getDrawnLineList().size());
	DrawnLine line = (DrawnLine) popUp.getDrawnLineList().get(0);
	// After reopening, the line must refer to the new page object, now first in the page list, not
	// the one it was drawn on.
	assertSame(popUp.getPageList().get(0), line.getPage());
	assertEquals(2, line.getPage().getIdentity());

	tool(shop, "addVFold");
	drag(shop.getBasePage(), 0, 0, 20, -12);
	// A new V-fold takes identity 3, the number after the renumbered page 2.
	assertEquals(3, ((PopUpEditor2d) popUp.getPageList().get(1)).getIdentity());
    }

    @Test
    public void closingAPageEditorHidesItAndTheProgramGoesOn() throws Exception
    {
	WorkShop shop = start();
	tool(shop, "addVFold");
	drag(shop.getBasePage(), 0, 0, 20, -12);
	PopUpEditor2d page2 = (PopUpEditor2d) shop.currentPopUp.getPageList().get(0);
	close(page2);
	// Checked in a later event-thread task, after the closing event has been handled.
	onEdt(() -> {
	    assertFalse(page2.isVisible());
	    assertTrue(shop.getBasePage().isVisible());
	    assertEquals(1, shop.currentPopUp.getStructureList().size());
	});
    }

    @Test
    public void linesOnARemovedPageGoWithIt() throws Exception
    {
	WorkShop shop = twoPagesWithLines();
	PopUp popUp = shop.currentPopUp;

	tool(shop, "delete");
	click(shop.getBasePage(), -20, -12);
	// Deleting the V-fold leaves no extra page, and only the base page's line is left.
	assertEquals(0, popUp.getPageList().size());
	assertEquals(1, popUp.getDrawnLineList().size());

	saveAndOpen(popUp);
	assertEquals(1, popUp.getDrawnLineList().size());
	DrawnLine line = (DrawnLine) popUp.getDrawnLineList().get(0);
	assertEquals(BASE_INK.getRGB(), line.getColor().getRGB());
	assertSame(shop.getBasePage(), line.getPage());
    }
}
