/**
	A class that draws an outline for a  box fold, suitable for
	labeling and coloring.
 */

public class GluingStrips extends Connector
{

static final double LENGTHPRECISION = 0.01;

public LineFeature[] makeSides( LineFeature baseStrip
                          , Point3d         intersect
                          , int         bend
                          )
// baseStrip is the line from which the side is to be generated
// intersect is the point of folding
{
    LineFeature[] sides = new LineFeature[4];

    Point3d startPoint;
    // The endpoint of baseStrip that is not at intersect (within LENGTHPRECISION) becomes
    // startPoint, so the base may run in either direction.
    if( baseStrip.getEndPoint().isEqual( intersect, LENGTHPRECISION ) )
      startPoint = baseStrip.getStartPoint();
    else
      startPoint = baseStrip.getEndPoint();
    Point3d outerEnd = null;
    double ninety = -90.;
    LineFeature perpLine = baseStrip.lineAtAngle( intersect, ninety);
    double perpLength = perpLine.length();
    if( intersect.getY() <= startPoint.getY() )
      outerEnd = perpLine.pointAtDistanceFromEnd( bend, intersect );
    else
      outerEnd = perpLine.pointAtDistanceFromEnd( bend+perpLength
                                      , perpLine.getEndPoint() );
    perpLine = baseStrip.lineAtAngle( startPoint, ninety);
    Point3d outerStart = null;
    perpLength = perpLine.length();
    // Same test as for outerEnd, so both outer corners land on the same side of the base.
    if( intersect.getY() <= startPoint.getY() )
      outerStart = perpLine.pointAtDistanceFromEnd( bend, startPoint );
    else
      outerStart = perpLine.pointAtDistanceFromEnd( bend+perpLength
                                      , perpLine.getEndPoint() );

    // add remaining sides
    sides[0] = baseStrip;
    // The sides chain startPoint, outerStart, outerEnd and intersect, and close on the base; all
    // of them get width 0.
    sides[1] = new LineFeature(startPoint,outerStart, 0);
    sides[2] = new LineFeature(outerStart,outerEnd, 0);
    sides[3] = new LineFeature(outerEnd,intersect, 0);

    return sides;
}

}
