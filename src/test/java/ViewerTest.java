import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import javax.media.j3d.Canvas3D;

import org.junit.Test;

// The Pop-Up Viewer shows the card and what stands up on it, shaded by its lights.
public class ViewerTest extends PopUpTestSupport
{
    @Test
    public void facesAreShadedNotFlatWhite() throws Exception
    {
	WorkShop shop = start();
	tool(shop, "addVFold");
	drag(shop.getBasePage(), 0, 0, 20, -12);
	Canvas3D canvas = find(shop.currentViewer.getContentPane(), Canvas3D.class).get(0);
	Rectangle[] area = new Rectangle[1];
	onEdt(() -> {
	    shop.currentViewer.toFront();
	    Point corner = canvas.getLocationOnScreen();
	    // the tool area overlaps the canvas' left edge
	    area[0] = new Rectangle(corner.x + 20, corner.y, canvas.getWidth() - 20, canvas.getHeight());
	});
	// the renderer draws on its own thread: look again until the frame is in, at most 10 s
	Set<Integer> colors = new HashSet<Integer>();
	for (int tries = 0; tries < 20 && colors.size() <= 2; tries++)
	{
	    Thread.sleep(500);
	    BufferedImage shot = new Robot().createScreenCapture(area[0]);
	    colors.clear();
	    for (int x = 0; x < shot.getWidth(); x++)
		for (int y = 0; y < shot.getHeight(); y++)
		    colors.add(shot.getRGB(x, y));
	}
	assertTrue("colors: " + colors.size(), colors.size() > 2);
    }
}
