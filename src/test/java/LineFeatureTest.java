import static org.junit.Assert.*;

import org.junit.Test;

// adjustPoints carries the points of a figure from its old fold onto a new one,
// as Change and Replicate do.
public class LineFeatureTest
{
    @Test
    public void pointOnTheOldLineLandsOnTheNewLine()
    {
	// old direction 195 degrees (x < 0, y < 0), new direction straight along +y
	Point3d oldMatch = new Point3d(3, 4, -105);
	double cos = Math.cos(Math.toRadians(195)), sin = Math.sin(Math.toRadians(195));
	LineFeature oldLine = new LineFeature(oldMatch, new Point3d(3 + 10 * cos, 4 + 10 * sin, -105), 0);
	Point3d newMatch = new Point3d(1, 1, -105);
	LineFeature newLine = new LineFeature(newMatch, new Point3d(1, 11, -105), 0);

	Point3d[] moved = newLine.adjustPoints(oldLine,
	    new Point3d[] { new Point3d(3 + 5 * cos, 4 + 5 * sin, -105) }, oldMatch, newMatch);
	assertEquals(1, moved[0].getX(), 1e-9);
	assertEquals(6, moved[0].getY(), 1e-9);
    }

    @Test
    public void withoutMatchPointsTheLowerEndsAreMatched()
    {
	LineFeature oldLine = new LineFeature(new Point3d(0, 0, -105), new Point3d(0, 10, -105), 0);
	LineFeature newLine = new LineFeature(new Point3d(15, 5, -105), new Point3d(5, 0, -105), 0);

	Point3d[] moved = newLine.adjustPoints(oldLine, new Point3d[] { new Point3d(0, 5, -105) }, null, null);
	assertEquals(5 + 2 * Math.sqrt(5), moved[0].getX(), 1e-9);
	assertEquals(Math.sqrt(5), moved[0].getY(), 1e-9);
    }
}
