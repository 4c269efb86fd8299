import java.awt.Color;

/**
	A class that draws a strip for a box fold.
 */

public class GlueStrip extends GluingStrips
{
  static final int NO_TYPE              = 0;
  static final int MOUNTAIN_FOLD        = 1;
  static final int VALLEY_FOLD          = 2;
  static final int CUT                  = 3;
  static final int SEAM                 = 4;
  private Seam side1;		// bottom side of strip
  private Cut side2;	        // right side of strip
  private Cut side3;		// top side of strip
  private Cut side4;		// left side of strip
  private int label;
  private Color color;
  private Point3d labelPoint;
  private PopUpEditor2d onPage;

/*
allocates parts of a glue strip for a box fold as
line segments: a seam along the base and
cuts for the other three sides.
*/


public GlueStrip( LineFeature baseStrip
               , Point3d     intersect
	       , int         bend
               , int         recursion
               , int         lbl
               , PopUpEditor2d page
               )
// baseStrip is the line from which the strip is to be generated
// intersect is the point of folding
{
  LineFeature[] sides = new LineFeature[4];
  // makeSides returns base, start-side, outer edge and intersect-side; the start-side becomes the
  // right side and the intersect-side becomes the left side.
  sides  = makeSides( baseStrip, intersect, bend );
  // Only endpoints are taken; the base becomes a Seam and the other three sides become Cuts, all
  // with the given recursion level.
  side1 = new Seam( sides[0].getStartPoint(), sides[0].getEndPoint(),
                    recursion );
  side2 = new Cut( sides[1].getStartPoint(), sides[1].getEndPoint(),
                          recursion );
  side3 = new Cut( sides[2].getStartPoint(), sides[2].getEndPoint(),
                          recursion );
  side4 = new Cut( sides[3].getStartPoint(), sides[3].getEndPoint(),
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
  // Every new strip starts white, and setColor changes it afterwards.
  color = WHITE;
}

 public LineFeature[] getOutline()
/* Return array of the lines forming the outline of the strip:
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
// finds the corners of the strip outline
{
  Point3d[] corners = new Point3d[4];
  LineFeature outline[] = getOutline();
  corners[0] =  outline[0].intersection(outline[3]);
  corners[1] =  outline[3].intersection(outline[2]);
  corners[2] =  outline[2].intersection(outline[1]);
  corners[3] =  outline[1].intersection(outline[0]);

  return corners;
}


 /**
  * Same order as outline entries 1 to 3; the base Seam is left out.
  */
 public Cut[] getCuts()
// Return array of the cut lines of the strip:
//    left side, top, right side.
{
     Cut[] cuts = new Cut[3];
     cuts[0] = getLeftSide();
     cuts[1] = getTop();
     cuts[2] = getRightSide();

     return cuts;
}

//
//    Insert accessors to internal GlueStrip variables
//       here

           public Seam getBase() // returns the bottom edge
                                       // of the strip
           { return side1; }

           public Cut getTop() // returns top edge of strip
           { return side3; }

           public Cut getLeftSide() // returns left edge
                                                  // of strip
           { return side4; }

           public Cut getRightSide() // returns right edge
                                                   // of strip
           { return side2; }

           public int getLabel() // returns integer label stored
                                       // with strip
           { return label; }

           public Color getColor() // returns drawing color of strip
           { return color; }

           public void setColor(Color newColor)
           { color = newColor; }


           
           
           public Point3d getLabelPoint() // returns screen location
                                                // for label display
           { return labelPoint; }

           public PopUpEditor2d getPage() // returns pageDisplay in
                                                // which strip is located
           { return onPage; }

/**
 * Static, so it is set before any constructor uses it, even though it is declared below them.
 */
static final Color WHITE = Color.white;


/**
 * Needs a non-null page and label point.
 */
public void debugPrintGlueStrip ()
{
    System.out.println ("  GlueStrip " + this + " with: ");
    System.out.println ("   base:");
    getBase().debugPrintLineFeature ();
    System.out.println ("   top:");
    getTop().debugPrintLineFeature ();
    System.out.println ("   left side:");
    getLeftSide().debugPrintLineFeature ();
    System.out.println ("   right side:");
    getRightSide().debugPrintLineFeature ();
    System.out.println ("   page: "+getPage().getIdentity() );
    System.out.println ("   color: "+getColor() );
    System.out.println ("   label: "+getLabel() );
    System.out.println ("   label point:");
    getLabelPoint().debugPrintPoint();
}
}
