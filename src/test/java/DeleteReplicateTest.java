import static org.junit.Assert.*;

import org.junit.Test;

// Delete (a red box) takes a figure and every figure on its folds; Replicate
// (a blue box) copies a figure onto the other folds of its parent's kind.
public class DeleteReplicateTest extends PopUpTestSupport
{
    // Step A on the center fold, Step B on A's right fold.
    static void addStepOnStep(WorkShop shop) throws Exception
    {
	tool(shop, "addPDS");
	drag(shop.getBasePage(), 1, -10, 12, -20);
	drag(shop.getBasePage(), 13, -15, 16, -13);
	assertEquals(2, shop.currentPopUp.getStructureList().size());
    }

    @Test
    public void deleteTakesChildrenWhenFiguresShareAParentFold() throws Exception
    {
	WorkShop shop = start();
	PopUp popUp = shop.currentPopUp;
	addStepOnStep(shop);
	drag(shop.getBasePage(), 1, 15, 8, 25);
	Structure beak = (Structure) popUp.getStructureList().get(2);

	tool(shop, "delete");
	Point3d box = beak.getChangePoints(shop.getBasePage())[0].getPoint();
	click(shop.getBasePage(), box.getX(), box.getY());
	assertEquals(2, popUp.getStructureList().size());
	click(shop.getBasePage(), -12, -20);
	assertEquals(0, popUp.getStructureList().size());
	assertEquals(0, popUp.getParentFoldList().size());
    }

    @Test
    public void replicateAndDeleteAfterOpeningASavedFile() throws Exception
    {
	WorkShop shop = start();
	PopUp popUp = shop.currentPopUp;
	addStepOnStep(shop);
	saveAndOpen(popUp);

	tool(shop, "replicate");
	Structure stepB = (Structure) popUp.getStructureList().get(1);
	Point3d box = stepB.getChangePoints(shop.getBasePage())[0].getPoint();
	click(shop.getBasePage(), box.getX(), box.getY());
	assertEquals(3, popUp.getStructureList().size());

	tool(shop, "delete");
	click(shop.getBasePage(), -12, -20);
	assertEquals(0, popUp.getStructureList().size());
    }
}
