/*
 * Adds a Step and a V-fold, then fills with red. A click at (-58, 0) on the base page must leave
 * every plane's color unchanged, while a click at (-10, 24) on page 2 must paint the V-fold's
 * first glue strip red and not its second.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

// Fill paints the plane or glue strip under the click with the paint color.
public class FillTest extends PopUpTestSupport
{
    @Test
    public void fillReachesGlueStripsPastSlitStructures() throws Exception
    {
	WorkShop shop = start();
	PopUp popUp = shop.currentPopUp;
	tool(shop, "addPDS");
	drag(shop.getBasePage(), 1, -10, 12, -20);
	tool(shop, "addVFold");
	drag(shop.getBasePage(), 0, 0, 20, -12);
	Structure vFold = (Structure) popUp.getStructureList().get(1);
	PopUpEditor2d page2 = (PopUpEditor2d) popUp.getPageList().get(0);

	onEdt(() -> popUp.setPaintColor(Color.RED));
	tool(shop, "fill");
	List<Color> before = new ArrayList<Color>();
	// Plane colors are taken before and after the click, in list order, so any change shows.
	for (Object plane : popUp.getPlaneList()) before.add(((Plane) plane).getFillColor());
	click(shop.getBasePage(), -58, 0);
	List<Color> after = new ArrayList<Color>();
	for (Object plane : popUp.getPlaneList()) after.add(((Plane) plane).getFillColor());
	assertEquals(before, after);

	click(page2, -10, 24);
	assertEquals(Color.RED, vFold.getGlueStrips()[0].getColor());
	assertNotEquals(Color.RED, vFold.getGlueStrips()[1].getColor());
    }
}
