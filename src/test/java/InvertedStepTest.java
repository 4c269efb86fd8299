/*
 * Sets the card to several opening angles and checks that, on the inverted Step's left plane,
 * every point lying flat near x = 0 opens to a lower z than all its other points.
 */
import static org.junit.Assert.*;

import org.junit.Test;

// A Step added on a mountain fold is inverted: it pushes in, away from the viewer.
public class InvertedStepTest extends PopUpTestSupport
{
    @Test
    public void invertedStepPushesInAsTheCardOpens() throws Exception
    {
	WorkShop shop = start();
	PopUp popUp = shop.currentPopUp;
	tool(shop, "addPDS");
	drag(shop.getBasePage(), 1, -10, 12, -20);
	drag(shop.getBasePage(), 0.5, -15, 5, -12);
	Structure inverted = (Structure) popUp.getStructureList().get(1);
	assertTrue(inverted instanceof InvDoubleSlit);

	for (double angle : new double[] { 135, 60, 150, 120 })
	{
	    onEdt(() -> popUp.setPageAngle(angle));
	    Point3d[] flat = inverted.getLeftPlane().getBasePoints();
	    Point3d[] opened = inverted.getLeftPlane().getOpenedPoints();
	    // center is the highest opened z among points within 0.01 of x = 0, and side the lowest
	    // among the rest, so center < side holds only if each center point lies below every side
	    // point.
	    double center = -Double.MAX_VALUE, side = Double.MAX_VALUE;
	    for (int i = 0; i < flat.length; i++)
		if (Math.abs(flat[i].getX()) < 0.01) center = Math.max(center, opened[i].getZ());
		else side = Math.min(side, opened[i].getZ());
	    assertTrue(angle + ": center " + center + ", sides " + side, center < side);
	}
    }
}
