import static org.junit.Assert.*;

import org.junit.Test;

// Adding figures in the base editor by pressing near a fold and dragging.
public class AddStructureTest extends PopUpTestSupport
{
    @Test
    public void clickWithoutDragAddsNothingAndKeepsEarlierFigures() throws Exception
    {
	WorkShop shop = start();
	PopUpEditor2d base = shop.getBasePage();

	tool(shop, "addPDS");
	drag(base, 1, -10, 12, -20);
	assertEquals(1, shop.currentPopUp.getStructureList().size());
	Structure step = (Structure) shop.currentPopUp.getStructureList().get(0);
	assertTrue(step instanceof DoubleSlit);
	String stepOutline = outline(step);
	click(base, 0, 20);
	assertEquals(1, shop.currentPopUp.getStructureList().size());
	assertEquals(stepOutline, outline(step));

	tool(shop, "addNPDS");
	click(base, 0, 30);
	assertEquals(1, shop.currentPopUp.getStructureList().size());
	drag(base, 1, 15, 8, 25);
	assertEquals(2, shop.currentPopUp.getStructureList().size());
	Structure angled = (Structure) shop.currentPopUp.getStructureList().get(1);
	assertTrue(angled instanceof NPDoubleSlit);
	String angledOutline = outline(angled);
	click(base, 0, 30);
	assertEquals(2, shop.currentPopUp.getStructureList().size());
	assertEquals(angledOutline, outline(angled));
	assertEquals(stepOutline, outline(step));

	onEdt(() -> shop.currentPopUp.setPageAngle(45));
    }
}
