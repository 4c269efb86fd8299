import static org.junit.Assert.*;

import org.junit.Test;

// V-folds and Tents added from an extra page, on the seam where a V-fold's piece is glued.
public class SeamTest extends PopUpTestSupport
{
    static double distance(Point3d a, Point3d b)
    {
	return Math.sqrt(Math.pow(a.getX() - b.getX(), 2) + Math.pow(a.getY() - b.getY(), 2)
	    + Math.pow(a.getZ() - b.getZ(), 2));
    }

    // Paper does not stretch: each opened edge keeps its flat length (within the solver's 5%).
    static void assertEdgesKept(Plane plane)
    {
	Point3d[] flat = plane.getBasePoints();
	Point3d[] opened = plane.getOpenedPoints();
	for (int i = 0; i < flat.length; i++)
	{
	    int j = (i + 1) % flat.length;
	    double length = distance(flat[i], flat[j]);
	    assertEquals(length, distance(opened[i], opened[j]), 0.05 * length);
	}
    }

    @Test
    public void vFoldOnAPageTwoSeamKeepsTheSeamOnItsPage() throws Exception
    {
	WorkShop shop = start();
	PopUp popUp = shop.currentPopUp;
	tool(shop, "addVFold");
	drag(shop.getBasePage(), 0, 0, 20, -12);
	PopUpEditor2d page2 = (PopUpEditor2d) popUp.getPageList().get(0);
	drag(page2, -11.7, 21.5, -15, 17);

	assertEquals(2, popUp.getStructureList().size());
	Structure piece = (Structure) popUp.getStructureList().get(1);
	LineFeature seam = piece.getParentFold();
	assertEquals(Seam.class, seam.getClass());
	assertNotEquals(seam.getPage().getIdentity(), seam.getPartner().getPage().getIdentity());
	for (double angle : new double[] { 30, 60, 120, 150 })
	{
	    onEdt(() -> popUp.setPageAngle(angle));
	    assertEdgesKept(piece.getLeftPlane());
	    assertEdgesKept(piece.getRightPlane());
	}
    }

    @Test
    public void vFoldsOnABaseSeamKeepTheirGlueEdgesWhenTheLeftBaseMovesOnPageTwo() throws Exception
    {
	// a V-fold and an inverted V-fold on the right arm of a V-fold; their left base lies on page 2
	for (double[] end : new double[][] { { 12.94, -12.43 }, { 7.06, 0.43 } })
	{
	    WorkShop shop = start();
	    PopUp popUp = shop.currentPopUp;
	    tool(shop, "addVFold");
	    drag(shop.getBasePage(), 0, 0, 20, -12);
	    drag(shop.getBasePage(), 10, -6, end[0], end[1]);
	    PopUpEditor2d page2 = (PopUpEditor2d) popUp.getPageList().get(0);
	    Point3d handle = ((Structure) popUp.getStructureList().get(1)).getChangePoints(page2)[0].getPoint();
	    tool(shop, "change");
	    drag(page2, handle.getX(), handle.getY(), handle.getX() + 1, handle.getY() - 1.5);

	    Structure figure = (Structure) popUp.getStructureList().get(1);
	    assertEquals(handle.getY() - 1.5, figure.getChangePoints(page2)[0].getPoint().getY(), 0.1);
	    for (Seam seam : figure.getSeamsOnPage(figure.getStructPage()))
		assertEquals(seam.getPartner().length(), seam.length(), 1e-9);
	}
    }

    static double[] bases(Structure structure)
    {
	java.util.List<Double> coordinates = new java.util.ArrayList<Double>();
	for (GlueBase base : structure.getBases())
	    for (Point3d p : base.getCorners()) { coordinates.add(p.getX()); coordinates.add(p.getY()); }
	return coordinates.stream().mapToDouble(Double::doubleValue).toArray();
    }

    @Test
    public void tentOnAPageTwoSeamFollowsChanges() throws Exception
    {
	WorkShop shop = start();
	PopUp popUp = shop.currentPopUp;
	PopUpEditor2d base = shop.getBasePage();
	tool(shop, "addVFold");
	drag(base, 0, 10, 20, -5);
	PopUpEditor2d page2 = (PopUpEditor2d) popUp.getPageList().get(0);
	tool(shop, "addTent");
	drag(page2, -12, 21.25, -7, 26);
	Structure vFold = (Structure) popUp.getStructureList().get(0);
	Tent tent = (Tent) popUp.getStructureList().get(1);

	// the tent's base handle on page 2 moves its base; glued edges stay equal
	tool(shop, "change");
	drag(page2, -12, 16.5, -12.4, 14.6);
	Point3d handle = tent.getChangePoints(page2)[0].getPoint();
	assertEquals(-12.4, handle.getX(), 1e-9);
	assertEquals(14.6, handle.getY(), 1e-9);
	PopUpEditor2d page3 = (PopUpEditor2d) popUp.getPageList().get(1);
	for (Seam seam : tent.getSeamsOnPage(page3))
	    assertEquals(seam.getPartner().length(), seam.length(), 1e-9);

	// a tent on the tent's right base seam stays there when the V-fold's other arm moves
	tool(shop, "addTent");
	drag(page2, -10, 14.6, -8, 17);
	Structure child = (Structure) popUp.getStructureList().get(2);
	assertSame(tent.getRightBase(), child.getParentFold());
	double[] childBases = bases(child);
	tool(shop, "change");
	drag(base, 20, -5, 22, -6.5);
	assertArrayEquals(childBases, bases(child), 1e-6);

	// turning the arm the tent stands on gives the tent the new seam as its parent
	drag(base, -20, -5, -20, -10);
	assertTrue(java.util.Arrays.asList(vFold.getSeams()).contains(tent.getParentFold()));
	assertSame(popUp.getParentFoldList().get(1), tent.getParentFold());
	assertArrayEquals(childBases, bases(child), 1e-6);
    }
}
