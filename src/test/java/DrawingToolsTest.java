/*
 * Draws one line with each pen and checks that their sizes run PENSMALL, PENSMALL + 1 and PENSMALL
 * + 2 in drawing order. It then checks that the eraser acts only at a line's end, and that the
 * grid button switches the grid setting and the painted picture off and back on.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

// The pens draw lines at their own thickness, the eraser takes the line whose end
// box is pressed, and the grid button turns the page's grid off and on.
public class DrawingToolsTest extends PopUpTestSupport
{
    @Test
    public void eachPenDrawsItsOwnSizeAndEraseTakesTheLineAtTheEnd() throws Exception
    {
	WorkShop shop = start();
	PopUp popUp = shop.currentPopUp;
	tool(shop, "penSmall");
	drag(shop.getBasePage(), -20, -20, 20, -20);
	tool(shop, "penMed");
	drag(shop.getBasePage(), -20, 0, 20, 0);
	tool(shop, "penBig");
	drag(shop.getBasePage(), -20, 20, 20, 20);
	// A copy is kept so later checks compare against the lines as drawn, not the live list.
	List lines = List.copyOf(popUp.getDrawnLineList());
	assertEquals(3, lines.size());
	for (int i = 0; i < 3; i++)
	    assertEquals(EditDisplayArea.PENSMALL + i, ((DrawnLine) lines.get(i)).getSize());

	tool(shop, "erase");
	// (0, 0) is the middle of the medium line, not an end, so nothing is erased.
	click(shop.getBasePage(), 0, 0);
	assertEquals(lines, popUp.getDrawnLineList());
	// (20, 0) is the medium line's end; only it goes, leaving the small and big lines in order.
	click(shop.getBasePage(), 20, 0);
	assertEquals(List.of(lines.get(0), lines.get(2)), popUp.getDrawnLineList());
    }

    /**
     * Paints the area into an offscreen RGB image on the event thread and returns its pixels row
     * by row, so two paintings can be compared exactly.
     */
    static int[] picture(EditDisplayArea area) throws Exception
    {
	BufferedImage image = new BufferedImage(area.getWidth(), area.getHeight(), BufferedImage.TYPE_INT_RGB);
	onEdt(() -> area.paint(image.createGraphics()));
	return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    @Test
    public void gridButtonTurnsTheGridOffAndOn() throws Exception
    {
	WorkShop shop = start();
	EditDisplayArea area = shop.getBasePage().getDisplayArea();
	int[] withGrid = picture(area);
	tool(shop, "grid");
	assertEquals(PopUp.NO_GRID_LINES, shop.currentPopUp.getGridLines());
	assertFalse(Arrays.equals(withGrid, picture(area)));
	tool(shop, "grid");
	assertEquals(PopUp.GRID_LINES, shop.currentPopUp.getGridLines());
	// With the grid back on, the pixels must be exactly the ones painted at the start.
	assertArrayEquals(withGrid, picture(area));
    }
}
