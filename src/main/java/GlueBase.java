/**
	A class that draws a base for a  box fold.
 */

public class GlueBase extends GluingStrips
{
  static final int NO_TYPE              = 0;
  static final int MOUNTAIN_FOLD        = 1;
  static final int VALLEY_FOLD          = 2;
  static final int CUT                  = 3;
  static final int SEAM                 = 4;
  private Seam side1;		// bottom side of base
  private LineFeature side2;	// right side of base
  private LineFeature side3;	// top side of base
  private LineFeature side4;	// left side of base
  private int label;
  private Point3d labelPoint;
  private PopUpEditor2d onPage;

/*
allocates parts of a base for a box fold as
line segments: a seam along the base and
plain line features for the other three sides.
*/


public GlueBase( LineFeature baseStrip
               , Point3d     intersect
	       , int         bend
               , int         recursion
               , int         lbl
               , PopUpEditor2d page
               )
// baseStrip is the line from which the base is to be generated
// intersect is the point of folding
{
  LineFeature[] sides = new LineFeature[4];
  // makeSides returns base, start-side, outer edge and intersect-side; the start-side becomes the
  // right side and the intersect-side becomes the left side.
  sides  = makeSides( baseStrip, intersect, bend );
  // Only endpoints are taken, so each side is rebuilt with the given recursion level; only the
  // base becomes a Seam.
  side1 = new Seam( sides[0].getStartPoint(), sides[0].getEndPoint(),
                    recursion );
  side2 = new LineFeature( sides[1].getStartPoint(), sides[1].getEndPoint(),
                          recursion );
  side3 = new LineFeature( sides[2].getStartPoint(), sides[2].getEndPoint(),
                          recursion );
  side4 = new LineFeature( sides[3].getStartPoint(), sides[3].getEndPoint(),
                          recursion );
  label = lbl;
  Point3d[] corners = new Point3d[4];
  // getCorners reads the sides through getOutline, so it can only run after all four sides are
  // set.
  corners = getCorners();
  // the label sits where the diagonals of the outline cross
  labelPoint = ((new LineFeature(corners[0],corners[2],0))
                         .intersection(new LineFeature(corners[1],corners[3],0)
                         ) );
  onPage = page;
}

 /**
  * The order walks the outline, so each entry meets the next one at a corner, and the last entry
  * meets the first.
  */
 public LineFeature[] getOutline()
/* Return array of the lines forming the outline of the base:
   base, left side, top, right side.*/
{
  LineFeature[] outline = new LineFeature[4];

  outline[0] = getBase();
  outline[1] = getLeftSide();
  outline[2] = getTop();
  outline[3] = getRightSide();

  return outline;
}

 /**
  * Corners go base/right, right/top, top/left, left/base, so corners 0 and 2 are opposite, as are
  * 1 and 3; the label diagonals depend on this order.
  */
 public Point3d[] getCorners()
// finds the corners of the base outline
{
  Point3d[] corners = new Point3d[4];
  LineFeature outline[] = getOutline();
  corners[0] =  outline[0].intersection(outline[3]);
  corners[1] =  outline[3].intersection(outline[2]);
  corners[2] =  outline[2].intersection(outline[1]);
  corners[3] =  outline[1].intersection(outline[0]);

  return corners;
}

//
//    Insert accessors to internal GlueBase variables
//    here
           public Seam getBase() // returns the bottom edge
                                       // of the base
           { return side1; }

           public LineFeature getTop() // returns top edge of base
           { return side3; }

           public LineFeature getLeftSide() // returns left edge
                                                  // of base
           { return side4; }

           public LineFeature getRightSide() // returns right edge
                                                   // of base
           { return side2; }

           public int getLabel() // returns integer label stored
                                       // with base
           { return label; }

           public Point3d getLabelPoint() // returns screen location
                                                // for label display
           { return labelPoint; }

           public PopUpEditor2d getPage() // returns pageDisplay in
                                                // which base is located
           { return onPage; }


/**
 * Needs a non-null page and label point.
 */
public void debugPrintGlueBase ()
{
    System.out.println ("  GlueBase " + this + " with: ");
    System.out.println ("   base:");
    getBase().debugPrintLineFeature ();
    System.out.println ("   top:");
    getTop().debugPrintLineFeature ();
    System.out.println ("   left side:");
    getLeftSide().debugPrintLineFeature ();
    System.out.println ("   right side:");
    getRightSide().debugPrintLineFeature ();
    System.out.println ("   page: "+getPage().getIdentity() );
    System.out.println ("   label: "+getLabel() );
    System.out.println ("   label point:");
    getLabelPoint().debugPrintPoint();
}
}
