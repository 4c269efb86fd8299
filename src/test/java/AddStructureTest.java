/*
 * Checks, through the tool, drag and click helpers of PopUpTestSupport, that adding a figure on
 * the base page takes a drag: a bare click with an add tool leaves the structure list and each
 * earlier figure's outline unchanged, while a drag adds one figure of the tool's kind. It also
 * checks that each Step handle sits on the outline corner its type indexes, and that a V-fold's
 * vertex handle lies where its two base seams cross.
 */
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

	// Dragging from (1, -10) to (12, -20) gives one DoubleSlit; its outline string is kept so
	// later clicks can be shown to leave it alone.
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
	// A click with the new tool, before any drag under it, must still leave one figure.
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

	// Turning the page to 45 degrees runs over both figures; onEdt rethrows any exception, so the
	// test only needs this not to throw.
	onEdt(() -> shop.currentPopUp.setPageAngle(45));
    }

    @Test
    public void stepOutlineCornersAreItsHandles() throws Exception
    {
	WorkShop shop = start();
	tool(shop, "addPDS");
	drag(shop.getBasePage(), 1, -10, 12, -20);
	// Both Steps, the second started inside the first, are checked: a handle's type is the index
	// of the outline corner it must match, compared through makeString.
	drag(shop.getBasePage(), 0.5, -15, 5, -12);
	for (Object figure : shop.currentPopUp.getStructureList())
	{
	    Point3d[] corners = ((Structure) figure).getOutline();
	    ChangePoint[] handles = ((Structure) figure).getChangePoints(shop.getBasePage());
	    for (ChangePoint handle : handles)
		assertEquals(handle.getPoint().makeString(), corners[handle.getType()].makeString());
	}
    }

    @Test
    public void nearlyStraightVFoldsKeepTheVertexHandleWhereTheirBaseSeamsMeet() throws Exception
    {
	WorkShop shop = start();
	tool(shop, "addVFold");
	// Both drags rise only 3 units over 40, so the folds are nearly straight; the second gives an
	// InvVFold.
	drag(shop.getBasePage(), 0, 0, 40, -3);
	drag(shop.getBasePage(), 0, -20, 40, -17);
	assertTrue(shop.currentPopUp.getStructureList().get(1) instanceof InvVFold);
	for (Object figure : shop.currentPopUp.getStructureList())
	{
	    Seam[] bases = ((Structure) figure).getSeams();
	    Point3d vertex = ((Structure) figure).getChangePoints(shop.getBasePage())[1].getPoint();
	    // The point where the two base seams cross is where handle 1 must sit, to within 1e-9.
	    assertEquals(bases[0].intersection(bases[1]).getX(), vertex.getX(), 1e-9);
	    assertEquals(bases[0].intersection(bases[1]).getY(), vertex.getY(), 1e-9);
	}
    }
}
