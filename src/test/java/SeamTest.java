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
}
