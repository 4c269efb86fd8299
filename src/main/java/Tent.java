import java.util.LinkedList;
import java.util.ListIterator;

/**
 * This subclass of AppliedStructure implements a tent, with two base (edge) pieces
 * and one center piece that is formed into a tent when erected.
 *
 */
public class Tent extends AppliedStructure {
    
    /**
     * Constant used for precision in geometric comparisons (e.g., when
     * checking for equality of angles)
     */
    static final double ANGLEPRECISION = .01;

    /**
     * Constant used for precision in geometric comparisons (e.g., when
     * checking for equality of lengths)
     */
    static final double LENGTHPRECISION = .01;

    /**
     * Constant used for precision in geometric comparisons (i.e., when
     * checking for equality of heights).
     */
    static final double HC_PRECISION = .01;

    /**
     * Constant with length of page in the 3D viewing window.
     */
    static final double PAGELENGTH = 85.0;

    /**
     * Constant with width of page in the 3D viewing window.
     */
    static final double PAGEWIDTH = 110.0;

    /**
     * Constant with the center of the page in the 3D viewing window.
     */
    static final double PAGECENTER = 0.0;

    /**
     * The bounds are LEFTEDGE -55, TOPEDGE -42.5, RIGHTEDGE 55 and BOTTOMEDGE 42.5, with y growing
     * toward the bottom edge. changeStructure rejects cut corners outside them.
     */
    static final double LEFTEDGE = PAGECENTER - PAGEWIDTH / 2.0;

    static final double TOPEDGE = PAGECENTER - PAGELENGTH / 2.0;

    static final double RIGHTEDGE = PAGECENTER + PAGEWIDTH / 2.0;

    static final double BOTTOMEDGE = PAGECENTER + PAGELENGTH / 2.0;

    /**
     * The z-coordinate of unfolded 3D pages
     */
    static final double FLATPAGEZ = -105.0;

    /**
     * The default height of an object on a page
     */
    static final double DEFAULTZ = PAGECENTER - (PAGEWIDTH / 2.0);

    /**
     * Constant for base point in upper left corner
     */
    static final int BASETOPLEFT = 0;

    /**
     * Constant for base point in upper right corner
     */
    static final int BASETOPRIGHT = 1;

    /**
     * Constant for base point in lower left corner 
     */
    static final int BASEBOTTOMLEFT = 2;

    /**
     * Constant for base point in lower right corner 
     */
    static final int BASEBOTTOMRIGHT = 3;

    /**
     * Constant for top left (cut) corner of tent
     */
    static final int TOPLEFT = 4;

    /**
     * Constant for top right (cut) corner of tent
     */
    static final int TOPRIGHT = 5;

    /**
     * Constant for bottom left (cut) corner of tent
     */
    static final int BOTTOMLEFT = 6;

    /**
     * Constant for bottom right (cut) corner of tent
     */
    static final int BOTTOMRIGHT = 7;
   
    /**
     * Type identifier for an unassigned edge type
     */
    static final int NO_TYPE = 0;
   
    /**
     * Type identifier for an mountain fold line
     */
    static final int MOUNTAIN_FOLD = 1;
   
    /**
     * Type identifier for a valley fold line
     */
    static final int VALLEY_FOLD = 2;
   
    /**
     * Type identifier for a Cut line
     */
    static final int CUT = 3;
   
    /**
     * Type identifier for a Seam line
     */
    static final int SEAM = 4;
    
    /**
     * For parentFoldSeamSide: No side of this structure is joined to the
     * parent fold via a seam.
     */
    static final int NO_SEAM_CONCERNS = 0;
    
    /**
     * For parentFoldSeamSide: The left side of this structure is joined to the
     * parent fold via a seam.
     */
    static final int STANDARD_PARENT_SEAM_ON_LEFT = 1;
    
    /**
     * For parentFoldSeamSide: The right side of this structure is joined to the
     * parent fold via a seam.
     */
    static final int STANDARD_PARENT_SEAM_ON_RIGHT = 2;
    
    /**
     * The cut line on the top of the tent.
     */
    private Cut topCut;
   
    /**
     * The cut line on the bottom of the tent.
     */
    private Cut bottomCut;

    /**
     * Left side seam connecting the left plane of the structure to the topCut
     * and bottomCut.
     */
    private Seam leftSeam;
    
    /**
     * Right side seam connecting the right plane of the structure to the topCut
     * and bottomCut.
     */
    private Seam rightSeam;
   
    /**
     * Central fold line running down the tent from the topCut
     * to the bottomCut.
     */
    private MountainFold centerFold;

    /**
     * Indicates which side of this structure is joined to the parent fold
     * via a seam. If the parent fold is a seam, points on the other side
     * of the seam have to be converted to the partner seam line before
     * they can be used together with the standard points.
     */
    private int parentFoldSeamSide;

    /**
     * Base (glue) seam on the left side of the structure.
     */
    private Seam leftBaseSeam;

    /**
     * Base (glue) seam on the right side of the structure.
     */
    private Seam rightBaseSeam;
   
    /**
     * Glue strip along the (left) seamLine on the left of the structure.
     */
    private GlueStrip glueStripLeft;

    /**
     * GlueStrip along the (right) seamLine on the right side of the structure.
     */
    private GlueStrip glueStripRight;

    /**
     * Left GlueBase connected to the leftBaseSeam.
     */
    private GlueBase glueBaseLeft;
    
    /**
     * Right GlueBase connected to the rightBaseSeam.
     */
    private GlueBase glueBaseRight;

    /**
     * Location of the Tent's base points on the pages they are
     * glued to, ordered BASETOPLEFT, BASETOPRIGHT, BASEBOTTOMLEFT,
     * BASEBOTTOMRIGHT.
     */
    private Point3d[] baseBasePts = new Point3d[4];

    /**
     * Opened (flat) position of baseBasePts, with the same ordering
     */
    private Point3d[] openBasePts = new Point3d[4];

    /**
     * Location of the Tent's base points in terms of the standard
     * coordinates for use when managing <code>Tent</code> point
     * relative positions. Since the base points could originate
     * from two sides of a seam, a separate set of points is
     * preserved here, measured from the standard parent fold.
     */
    private Point3d[] baseStdPts = new Point3d[4];

    /**
     *  The constructor creates a Tent structure with the given parameter data.
     *  @param recursion       the recursion depth that called this constructor
     *  @param type            the Type of the structure to be created
     *  @param parentFold      the fold the structure is constructed upon
     *  @param baseTopLeft     the top left point of the base seam
     *  @param baseTopRight    the top right point of the base seam
     *  @param baseBottomLeft  the bottom left point of the base seam
     *  @param baseBottomRight the bottom right point of the base seam
     *  @param cutTopLeft      the top left point of the cut, or null for a default size
     *  @param cutTopRight     the top right point of the cut
     *  @param cutBottomLeft   the bottom left point of the cut
     *  @param cutBottomRight  the bottom right point of the cut
     *  @param basePage        the Page of the base points
     *  @param structPage      the Page where the structure is placed
     *  @param colorID         the label of the left glue pieces; the right ones get the next
     */
    public Tent(int recursion, int type, LineFeature parentFold,
                Point3d baseTopLeft, Point3d baseTopRight,
                Point3d baseBottomLeft, Point3d baseBottomRight,
                Point3d cutTopLeft, Point3d cutTopRight,
                Point3d cutBottomLeft, Point3d cutBottomRight,
                PopUpEditor2d basePage, PopUpEditor2d structPage,
                int colorID) {

        super(recursion, type, parentFold, basePage, structPage);

        // Initialize the parent fold seam side field
        if ( parentFold.getType() != SEAM ) {
            // Any parent that is not a SEAM, whatever its other type, needs no conversion between
            // the two sides.
            parentFoldSeamSide = NO_SEAM_CONCERNS;
        } else {
            // This is an identity test. parentFold is the standard line on the right exactly when it
            // is the seam's own right seam line; otherwise the left one is taken.
            if ( parentFold == ((Seam)parentFold).getRightSeamLine() ) {
                parentFoldSeamSide = STANDARD_PARENT_SEAM_ON_RIGHT;
            } else {
                parentFoldSeamSide = STANDARD_PARENT_SEAM_ON_LEFT;
            }
            // Base pages are always ordered with the left seam line first and the right second.
            // The same order holds wherever basePages[0] and basePages[1] are read. They are set
            // again below from the parent's planes.
            PopUpEditor2d[] pages = new PopUpEditor2d[2];
            pages[0] = ((Seam)parentFold).getLeftSeamLine().getPage();
            pages[1] = ((Seam)parentFold).getRightSeamLine().getPage();
            setBasePages(pages);
        }

        // Only cutTopLeft is tested. A caller giving a cut must give all four corners, because the
        // other three are used unchecked.
        if ( cutTopLeft != null ) {
            // If the user gave a cut position as part of applying the
            // the structure, use that to define the tent dimensions

            leftBaseSeam = new Seam(baseTopLeft,baseBottomLeft,recursion);
            rightBaseSeam = new Seam(baseTopRight,baseBottomRight,recursion);

            // Use these new base points
            baseBasePts[BASETOPLEFT] = baseTopLeft;
            baseBasePts[BASETOPRIGHT] = baseTopRight;
            baseBasePts[BASEBOTTOMLEFT] = baseBottomLeft;
            baseBasePts[BASEBOTTOMRIGHT] = baseBottomRight;

            // baseBasePts keeps each point on its own side of the seam. baseStdPts holds all four
            // in the coordinates of the standard seam line, so that distances to the parent fold
            // can be compared between the two sides. Only the pair on the side away from the
            // standard line is converted, through its own seam line to the partner.
            switch ( parentFoldSeamSide ) {

            case NO_SEAM_CONCERNS:
                baseStdPts[BASETOPLEFT] = baseTopLeft;
                baseStdPts[BASETOPRIGHT] = baseTopRight;
                baseStdPts[BASEBOTTOMLEFT] = baseBottomLeft;
                baseStdPts[BASEBOTTOMRIGHT] = baseBottomRight;
                break;
            case STANDARD_PARENT_SEAM_ON_LEFT:
                // Convert the coordinate pts of the right side into
                // standard coordinates
                {
                Point3d[] basePts = new Point3d[2];
                Point3d[] convBasePts = new Point3d[2];
                basePts[0] = baseTopRight;
                basePts[1] = baseBottomRight;
                convBasePts = ((Seam)parentFold).getRightSeamLine().convertPointsToPartner(basePts);
                Point3d convBaseTopRight = convBasePts[0];
                Point3d convBaseBottomRight = convBasePts[1];
                baseStdPts[BASETOPLEFT] = baseTopLeft;
                baseStdPts[BASETOPRIGHT] = convBaseTopRight;
                baseStdPts[BASEBOTTOMLEFT] = baseBottomLeft;
                baseStdPts[BASEBOTTOMRIGHT] = convBaseBottomRight;
                }
                break;
            case STANDARD_PARENT_SEAM_ON_RIGHT:
                // Convert the coordinate pts of the left side into
                // standard coordinates
                {
                Point3d[] basePts = new Point3d[2];
                Point3d[] convBasePts = new Point3d[2];
                basePts[0] = baseTopLeft;
                basePts[1] = baseBottomLeft;
                convBasePts = ((Seam)parentFold).getLeftSeamLine().convertPointsToPartner(basePts);
                Point3d convBaseTopLeft = convBasePts[0];
                Point3d convBaseBottomLeft = convBasePts[1];
                baseStdPts[BASETOPLEFT] = convBaseTopLeft;
                baseStdPts[BASETOPRIGHT] = baseTopRight;
                baseStdPts[BASEBOTTOMLEFT] = convBaseBottomLeft;
                baseStdPts[BASEBOTTOMRIGHT] = baseBottomRight;
                }
                break;
            }
        } else if ( parentFoldSeamSide == NO_SEAM_CONCERNS ) {
            // No user-defined cut position and the tent's parent fold is
            // a standard fold line. Retain the same base points for use when
            // calculating the default position of the cut
            leftBaseSeam = new Seam(baseTopLeft,baseBottomLeft,recursion);
            rightBaseSeam = new Seam(baseTopRight,baseBottomRight,recursion);

            baseBasePts[BASETOPLEFT] = baseTopLeft;
            baseBasePts[BASETOPRIGHT] = baseTopRight;
            baseBasePts[BASEBOTTOMLEFT] = baseBottomLeft;
            baseBasePts[BASEBOTTOMRIGHT] = baseBottomRight;

            baseStdPts[BASETOPLEFT] = baseTopLeft;
            baseStdPts[BASETOPRIGHT] = baseTopRight;
            baseStdPts[BASEBOTTOMLEFT] = baseBottomLeft;
            baseStdPts[BASEBOTTOMRIGHT] = baseBottomRight;

        } else {
            // No user defined position for the cut was given, and this
            // tent does not rest on a standard fold line. We need to 
            // translate the coordinates of the side of the structure
            // that is not connected to the parent fold, such that this
            // side now rests on the parent fold. We will do this depending
            // on the side of the parent seam and the page on which the
            // base points are.

            // Compare the identity of the base page to the identity of
            // the parent fold's page to discern if the base points are
            // on the page of the parent fold.
            boolean onParentPage = false;
            // Pages are compared by getIdentity(), not by reference.
            if ( basePage.getIdentity() == getParentFold().getPage().getIdentity() ) {
                onParentPage = true;
            }

            if ( parentFoldSeamSide == STANDARD_PARENT_SEAM_ON_LEFT ) {

                // If the base points are on the page of the parent, we
                // want to use as the standard points for length calculations
                // the original base points, since they rest on the parent fold.
                // We will then need to figure the coordinates of the non-parent
                // side of the structure.

                if ( onParentPage == true ) {
                    baseStdPts[BASETOPLEFT] = baseTopLeft;
                    baseStdPts[BASETOPRIGHT] = baseTopRight;
                    baseStdPts[BASEBOTTOMLEFT] = baseBottomLeft;
                    baseStdPts[BASEBOTTOMRIGHT] = baseBottomRight;

                    // Calculate the position of the parent fold on the non-
                    // parent side of the structure
                    {
                    Point3d[] basePts = new Point3d[2];
                    Point3d[] convBasePts = new Point3d[2];
                    basePts[0] = baseTopRight;
                    basePts[1] = baseBottomRight;
                    convBasePts = ((Seam)parentFold).getLeftSeamLine().convertPointsToPartner(basePts);
                    Point3d convBaseTopRight = convBasePts[0];
                    // The converted points replace the parameters, so the right base seam,
                    // baseBasePts and the right glue base below all use the position across the
                    // seam.
                    baseBottomRight = convBasePts[1];
                    baseTopRight = convBaseTopRight;
                    }
                    leftBaseSeam = new Seam(baseTopLeft,baseBottomLeft,recursion);
                    rightBaseSeam = new Seam(baseTopRight,baseBottomRight,recursion);

                    baseBasePts[BASETOPLEFT] = baseTopLeft;
                    baseBasePts[BASETOPRIGHT] = baseTopRight;
                    baseBasePts[BASEBOTTOMLEFT] = baseBottomLeft;
                    baseBasePts[BASEBOTTOMRIGHT] = baseBottomRight;
                } else {
                    // The base points are not on the page of the parent
                    // fold. Thus we want to use as the standard base points
                    // the translated location of the base points. Then take
                    // the left points and position them along the parent.
                    
                    // First translate the original base points
                    {
                    // The points were given on the page away from the parent fold. All four are
                    // converted to give the standard set, and then only the left pair is moved
                    // across to the parent side. The right pair stays where it was given.
                    Point3d[] basePts = new Point3d[4];
                    Point3d[] convBasePts = new Point3d[4];

                    basePts[BASETOPLEFT] = baseTopLeft;
                    basePts[BASETOPRIGHT] = baseTopRight;
                    basePts[BASEBOTTOMLEFT] = baseBottomLeft;
                    basePts[BASEBOTTOMRIGHT] = baseBottomRight;
                    convBasePts = ((Seam)parentFold).getRightSeamLine().convertPointsToPartner(basePts);
                    baseStdPts[BASETOPLEFT] = convBasePts[BASETOPLEFT];
                    baseStdPts[BASETOPRIGHT] = convBasePts[BASETOPRIGHT];
                    baseStdPts[BASEBOTTOMLEFT] = convBasePts[BASEBOTTOMLEFT];
                    baseStdPts[BASEBOTTOMRIGHT] = convBasePts[BASEBOTTOMRIGHT];
                    }

                    // Next translate only the left side points to the parent fold
                    {
                    Point3d[] basePts = new Point3d[2];
                    Point3d[] convBasePts = new Point3d[2];
                    basePts[0] = baseTopLeft;
                    basePts[1] = baseBottomLeft;
                    convBasePts = ((Seam)parentFold).getRightSeamLine().convertPointsToPartner(basePts);
                    Point3d convBaseTopLeft = convBasePts[0];
                    baseBottomLeft = convBasePts[1];
                    baseTopLeft = convBaseTopLeft;
                    }
                    leftBaseSeam = new Seam(baseTopLeft,baseBottomLeft,recursion);
                    rightBaseSeam = new Seam(baseTopRight,baseBottomRight,recursion);

                    baseBasePts[BASETOPLEFT] = baseTopLeft;
                    baseBasePts[BASETOPRIGHT] = baseTopRight;
                    baseBasePts[BASEBOTTOMLEFT] = baseBottomLeft;
                    baseBasePts[BASEBOTTOMRIGHT] = baseBottomRight;
                }

            } else {
                // parentFoldSeamSide == STANDARD_PARENT_SEAM_ON_RIGHT
                // The same sort of process as above, now matching the
                // right and parent on the other side.

                // If the base points are on the parent page, we
                // want to use as the standard points for length calculations
                // the original base points, since they rest on the parent fold.
                // We will then need to figure the coordinates of the non-parent
                // side of the structure.

                if ( onParentPage == true ) {
                    baseStdPts[BASETOPLEFT] = baseTopLeft;
                    baseStdPts[BASETOPRIGHT] = baseTopRight;
                    baseStdPts[BASEBOTTOMLEFT] = baseBottomLeft;
                    baseStdPts[BASEBOTTOMRIGHT] = baseBottomRight;

                    // Calculate the position of the parent fold on the non-
                    // parent side of the structure
                    {
                    Point3d[] basePts = new Point3d[2];
                    Point3d[] convBasePts = new Point3d[2];
                    basePts[0] = baseTopLeft;
                    basePts[1] = baseBottomLeft;
                    convBasePts = ((Seam)parentFold).getRightSeamLine().convertPointsToPartner(basePts);
                    Point3d convBaseTopLeft = convBasePts[0];
                    Point3d convBaseBottomLeft = convBasePts[1];
                    baseTopLeft = convBaseTopLeft;
                    baseBottomLeft = convBaseBottomLeft;
                    }
                    leftBaseSeam = new Seam(baseTopLeft,baseBottomLeft,recursion);
                    rightBaseSeam = new Seam(baseTopRight,baseBottomRight,recursion);

                    baseBasePts[BASETOPLEFT] = baseTopLeft;
                    baseBasePts[BASETOPRIGHT] = baseTopRight;
                    baseBasePts[BASEBOTTOMLEFT] = baseBottomLeft;
                    baseBasePts[BASEBOTTOMRIGHT] = baseBottomRight;
                } else {
                    // The base points are not on the page of the parent
                    // fold. Thus we want to use as the standard base points
                    // the translated location of the base points. Then take
                    // the right points and position them along the parent.
                    
                    // First translate the original base points
                    {
                    Point3d[] basePts = new Point3d[4];
                    Point3d[] convBasePts = new Point3d[4];

                    basePts[BASETOPLEFT] = baseTopLeft;
                    basePts[BASETOPRIGHT] = baseTopRight;
                    basePts[BASEBOTTOMLEFT] = baseBottomLeft;
                    basePts[BASEBOTTOMRIGHT] = baseBottomRight;
                    convBasePts = ((Seam)parentFold).getLeftSeamLine().convertPointsToPartner(basePts);
                    baseStdPts[BASETOPLEFT] = convBasePts[BASETOPLEFT];
                    baseStdPts[BASETOPRIGHT] = convBasePts[BASETOPRIGHT];
                    baseStdPts[BASEBOTTOMLEFT] = convBasePts[BASEBOTTOMLEFT];
                    baseStdPts[BASEBOTTOMRIGHT] = convBasePts[BASEBOTTOMRIGHT];
                    }

                    // Next translate only the right side points to the parent fold
                    {
                    Point3d[] basePts = new Point3d[2];
                    Point3d[] convBasePts = new Point3d[2];
                    basePts[0] = baseTopRight;
                    basePts[1] = baseBottomRight;
                    convBasePts = ((Seam)parentFold).getLeftSeamLine().convertPointsToPartner(basePts);
                    Point3d convBaseTopRight = convBasePts[0];
                    baseBottomRight = convBasePts[1];
                    baseTopRight = convBaseTopRight;
                    }
                    leftBaseSeam = new Seam(baseTopLeft,baseBottomLeft,recursion);
                    rightBaseSeam = new Seam(baseTopRight,baseBottomRight,recursion);

                    baseBasePts[BASETOPLEFT] = baseTopLeft;
                    baseBasePts[BASETOPRIGHT] = baseTopRight;
                    baseBasePts[BASEBOTTOMLEFT] = baseBottomLeft;
                    baseBasePts[BASEBOTTOMRIGHT] = baseBottomRight;
                }
            }
        }

        Point3d[] stdPts = new Point3d[3];
        
        // With no cut given, the cut is sized from the base.
        if ( cutTopLeft == null ) {
            // creating a Tent with default dimensions based on parent fold

            double tentHeight;  // the height of the Tent to be created
            double tentWidth;   // the width of the cut piece, a quarter wider than the base

                // The height is the left base seam's length, and the width is 1.25 times the
                // distance between the standard top points. A 30-long base with top points 40
                // apart gives a height of 30 and a width of 50.
                tentHeight = leftBaseSeam.length();
                stdPts[0] = baseStdPts[0];
                stdPts[1] = baseStdPts[1];
                tentWidth = 1.25 * new LineFeature(stdPts[0],stdPts[1],0).length();

                // Don't allow the tent to overhang the edge of the page, scaled
                // down if it looks like it would
                double maxLength = 95;
                // The width is clamped at 95, so the centered cut spans at most -47.5 to 47.5 in
                // x, inside LEFTEDGE -55 and RIGHTEDGE 55. Top points 80 apart would give 100,
                // which is clamped to 95. The height is not clamped.
                if ( tentWidth > maxLength ) {
                    tentWidth = maxLength;
                }

                // The default cut is centered on the page at depth FLATPAGEZ. With height 30 and
                // width 50 its corners are (-25,-15), (25,-15), (-25,15) and (25,15).
                cutTopLeft = new Point3d(-(.5 * tentWidth),
                                         -(.5 * tentHeight), FLATPAGEZ);
                cutTopRight = new Point3d(.5 * tentWidth,
                                          -(.5 * tentHeight), FLATPAGEZ);
                cutBottomLeft = new Point3d(-(.5 * tentWidth),
                                            .5 * tentHeight, FLATPAGEZ);
                cutBottomRight = new Point3d(.5 * tentWidth,
                                           .5 * tentHeight, FLATPAGEZ);
        }
            
        topCut = new Cut(cutTopLeft, cutTopRight, recursion);
        bottomCut = new Cut(cutBottomLeft, cutBottomRight, recursion);
        leftSeam = new Seam(cutTopLeft, cutBottomLeft, recursion);
        rightSeam = new Seam(cutTopRight, cutBottomRight, recursion);

        // Place the center fold between the seams (leftSeam and rightSeam),
        // using the distances of the standard base lines (baseStdPts) from
        // the parent fold. Create a MountainFold between the resulting
        // points on the cut lines.

        // Lines for the left and right of the tent, according to the
        // standard coordinates location of the base points

        LineFeature leftLine = new LineFeature(baseStdPts[BASETOPLEFT], 
                                               baseStdPts[BASEBOTTOMLEFT], 
                                               0);
        // Both lines use standard points, so their distances to the parent fold are comparable
        // even across a seam.
        LineFeature rightLine = new LineFeature(baseStdPts[BASETOPRIGHT], 
                                                baseStdPts[BASEBOTTOMRIGHT],  
                                                0);

        // The center fold is placed by averaging the base width at the parent fold with the seam
        // width of the cut. For example, distances of 10 and -10 give a parentWidth of 20, and a
        // seamWidth of 30 then gives an mfWidth of 25.
        double parentLeftDistance = getParentFold().distanceOfParallels(leftLine);
        double parentRightDistance = getParentFold().distanceOfParallels(rightLine);
        double parentWidth = parentLeftDistance - parentRightDistance;
        double seamWidth = leftSeam.distanceOfParallels(rightSeam);
        double mfWidth = (parentWidth + seamWidth)/2.0;
        // The offset is scaled by the cut's length over the seam distance so that a slanted cut
        // gets the proportionally longer run. A 36-long top cut with seams 30 apart turns mfWidth
        // 25 into 30 along the cut. A seamWidth of 0 makes the division yield Infinity or NaN, so
        // the two seams must not coincide.
        double topRelDist = mfWidth*topCut.length()/seamWidth;
        // Both ends are measured from the right end of their cut, so the fold splits each cut in
        // the same proportion.
        Point3d mfTopPt = topCut.pointAtDistanceFromEnd(topRelDist, cutTopRight);
        double bottomRelDist = mfWidth*bottomCut.length()/seamWidth;
        Point3d mfBottomPt = bottomCut.pointAtDistanceFromEnd(bottomRelDist, cutBottomRight);

        centerFold = new MountainFold(mfTopPt,mfBottomPt, recursion);

        // Each tent seam joins one of the parent's planes to the tent plane on the same side. The
        // inner planes are set below.
        leftSeam.setLeftPlane(parentFold.getLeftPlane());
        rightSeam.setRightPlane(parentFold.getRightPlane());
        
        // Initialize the base pages from the planes on both sides of
        // the parent fold.
        leftBaseSeam.setLeftPlane(parentFold.getLeftPlane());
        rightBaseSeam.setRightPlane(parentFold.getRightPlane());
        PopUpEditor2d[] newbasePages = new PopUpEditor2d[2];
        newbasePages[0] = parentFold.getLeftPlane().getPage();
        newbasePages[1] = parentFold.getRightPlane().getPage();
        // From here on, getBasePageLeft and getBasePageRight follow the pages of the parent fold's
        // planes, so the base seam pages below must come after this call.
        setBasePages(newbasePages);

        // openStructure reads its reference points from these planes below.
        setLeftPlaneBelow(parentFold.getLeftPlane());
        setRightPlaneBelow(parentFold.getRightPlane());

        // The left plane goes around from the top left corner down to the fold and back up. The
        // right plane continues from the fold top, and changeStructure resets both planes in these
        // same orders.
        Point3d[] basePts = new Point3d[4];
        basePts[0] = cutTopLeft;
        basePts[1] = cutBottomLeft;
        basePts[2] = mfBottomPt;
        basePts[3] = mfTopPt;
        Plane leftPlane = new Plane(basePts, structPage);
        setLeftPlane(leftPlane);
        leftSeam.setRightPlane(leftPlane);
        leftBaseSeam.setRightPlane(leftPlane);
        
        basePts[0] = mfTopPt;
        basePts[1] = mfBottomPt;
        basePts[2] = cutBottomRight;
        basePts[3] = cutTopRight;
        Plane rightPlane = new Plane(basePts, structPage);
        setRightPlane(rightPlane);
        rightSeam.setLeftPlane(rightPlane);
        rightBaseSeam.setLeftPlane(rightPlane);
       
        centerFold.setRightPlane(getRightPlane());
        centerFold.setLeftPlane(getLeftPlane());
        
        // Left pieces carry colorID and right pieces colorID + 1, so each strip shares its label
        // with the base it is glued to. The strips are anchored at the cut corners and the bases
        // at the base points.
        glueStripLeft = new GlueStrip(leftSeam,
                                      cutBottomLeft,
                                      5,
                                      recursion,
                                      colorID,
                                      getLeftPlane().getPage());
        // baseTopLeft and baseBottomRight may have been reassigned by the seam conversions above.
        // The glue bases are anchored at the converted points, not necessarily at the arguments.
        glueBaseLeft = new GlueBase(leftBaseSeam,
                                    baseTopLeft,
                                    5,
                                    recursion,
                                    colorID,
                                    getLeftPlaneBelow().getPage());
        glueStripRight = new GlueStrip(rightSeam,
                                       cutTopRight,
                                       5,
                                       recursion,
                                       colorID+1,
                                       getRightPlane().getPage());
        glueBaseRight = new GlueBase(rightBaseSeam,
                                     baseBottomRight,
                                     5,
                                     recursion,
                                     colorID+1,
                                     getRightPlaneBelow().getPage());
       
        // Set some backward references so we can always find the seam's glue base
        leftSeam.setPartner(leftBaseSeam);
        // The partner links let each seam find the base seam it is glued to, in both directions.
        leftBaseSeam.setPartner(leftSeam);
        rightSeam.setPartner(rightBaseSeam);
        rightBaseSeam.setPartner(rightSeam);

        // Set the match points for later comparison with change points
        leftSeam.setMatchPoint(cutBottomLeft);
        // The match points are the bottom ends, the same points getPointForFold reports for these
        // lines.
        leftBaseSeam.setMatchPoint(baseBasePts[BASEBOTTOMLEFT]);
        rightSeam.setMatchPoint(cutBottomRight);
        rightBaseSeam.setMatchPoint(baseBasePts[BASEBOTTOMRIGHT]);

        // Set the more specific base pages for the
        // left and right base seams
        leftBaseSeam.setPage(getBasePageLeft());
        rightBaseSeam.setPage(getBasePageRight());

        // Set the struct page of the seams, which is the same as the
        // page of the struct itself (not the base pages, which may
        // be on either pieces that this structure is attached to)
        leftSeam.setPage(getStructPage());
        rightSeam.setPage(getStructPage());


        // Initialize the opened positions of basePts
        openBasePts[0] = new Point3d(PAGECENTER, PAGECENTER, DEFAULTZ);
        // DEFAULTZ is 0 - 110 / 2 = -55, so every placeholder is (0, 0, -55) until openStructure
        // replaces it.
        openBasePts[1] = new Point3d(PAGECENTER, PAGECENTER, DEFAULTZ);
        openBasePts[2] = new Point3d(PAGECENTER, PAGECENTER, DEFAULTZ);
        openBasePts[3] = new Point3d(PAGECENTER, PAGECENTER, DEFAULTZ);
    }
   
    /**
     * Returns the left Seam of the tent
     *
     * @return the left Seam of the tent
     */
    public Seam getLeftSeam() {
        return leftSeam;
    }
   
    /**
     * Returns the right Seam of the tent
     *
     * @return the right Seam of the tent
     */
    public Seam getRightSeam() {
        return rightSeam;
    }
   
    /**
     * Returns the top Cut of the tent
     *
     * @return the top Cut of the tent
     */
    public Cut getTopCut() {
        return topCut;
    }
    
    /**
     * Returns the bottom Cut of the tent
     *
     * @return the bottom Cut of the tent
     */
    public Cut getBottomCut() {
        return bottomCut;
    }
    
    /**
     * Returns the left Seam of the base of the tent
     *
     * @return the left seam of the base of the tent
     */
    public Seam getLeftBase() {
        return leftBaseSeam;
    }

    /**
     * Returns the right Seam of the base of the tent
     *
     * @return the right seam of the base of the tent
     */
    public Seam getRightBase() {
        return rightBaseSeam;
    }

    /**
     * Return the center MountainFold line of the tent
     *
     * @return the center line of the tent
     */
    public MountainFold getCenterFold() {
        return centerFold;
    }

    /**
     * Returns the left GlueStrip of the tent
     *
     * @return the left glueStrip
     */
    @Override
    public GlueStrip getLeftGlueStrip() {
        return glueStripLeft;
    }
   
    /**
     * Returns the right GlueStrip of the tent
     *
     * @return the right glueStrip
     */
    @Override
    public GlueStrip getRightGlueStrip() {
        return glueStripRight;
    }
   
    /**
     * Returns the left GlueBase connected to the left side of the base
     *
     * @return the left glueBase
     */
    public GlueBase getLeftGlueBase() {
        return glueBaseLeft;
    }

    /**
     * Returns the right GlueBase connected to the right side of the base
     *
     * @return the right glueBase
     */
    public GlueBase getRightGlueBase() {
        return glueBaseRight;
    }
   
    /**
     * Sets the left Seam of the tent
     *
     * @param newLeftSeam the new left Seam to be set
     */
    public void setLeftSeam(Seam newLeftSeam) {
        leftSeam = newLeftSeam;
    }
  
    /**
     * Sets the right Seam of the tent
     *
     * @param newRightSeam the new right Seam to be set
     */
   public void setRightSeam(Seam newRightSeam) {
       rightSeam = newRightSeam;
    }
   
    /**
     * Sets the top Cut of the tent
     *
     * @param newTopCut the new top Cut to be set
     */
    public void setTopCut(Cut newTopCut) {
        topCut = newTopCut;
    }
    
    /**
     * Sets the bottom Cut of the tent
     *
     * @param newBottomCut the new bottom Cut to be set
     */
    public void setBottomCut(Cut newBottomCut) {
        bottomCut = newBottomCut;
    }
    
    /**
     * Sets the left Seam of the base of the tent
     *
     * @param newLeftBase the new left seam of the base of the tent
     */
    public void setLeftBase(Seam newLeftBase) {
        leftBaseSeam = newLeftBase;
    }
    
    /**
     * Sets the right Seam of the base of the tent
     *
     * @param newRightBase the new right seam of the base of the tent
     */
    public void setRightBase(Seam newRightBase) {
        rightBaseSeam = newRightBase;
    }
    
    /**
     * Sets the center MountainFold line of the tent
     *
     * @param newCenterFold the new center line of the tent
     */
    public void setCenterFold(MountainFold newCenterFold) {
        centerFold = newCenterFold;
    }
    
    /**
     * Sets the left GlueStrip of the tent
     *
     * @param newStripLeft the new left glueStrip
     */
    public void setLeftGlueStrip(GlueStrip newStripLeft) {
        glueStripLeft = newStripLeft;
    }
    
    /**
     * Sets the right GlueStrip of the tent
     *
     * @param newStripRight the new right glueStrip
     */
    public void setRightGlueStrip(GlueStrip newStripRight) {
        glueStripRight = newStripRight;
    }
    
    /**
     * Sets the left GlueBase connected to the left side of the base
     *
     * @param newBaseLeft the new left glueBase
     */
    public void setLeftGlueBase(GlueBase newBaseLeft) {
        glueBaseLeft = newBaseLeft;
    }
    
    /**
     * Sets the right GlueBase connected to the right side of the base
     *
     * @param newBaseRight the new right glueBase
     */
    public void setRightGlueBase(GlueBase newBaseRight) {
        glueBaseRight = newBaseRight;
    }

    /**
     * Sets the points defining the base of this structure, in the
     * order BASETOPLEFT, BASETOPRIGHT, BASEBOTTOMLEFT, BASEBOTTOMRIGHT,
     * and resets their opened positions. Used when the tent is rebuilt
     * after one of its points or its parent fold has changed.
     *
     * @param newPoints array of 4 points defining the base of this structure
     */
    public void setBasePoints(Point3d[] newPoints) {
        // Element references are copied into the existing array, and newPoints needs at least four
        // entries.
        baseBasePts[BASETOPLEFT] = newPoints[0];
        baseBasePts[BASETOPRIGHT] = newPoints[1];
        baseBasePts[BASEBOTTOMLEFT] = newPoints[2];
        baseBasePts[BASEBOTTOMRIGHT] = newPoints[3];
  
        // Initialize the opened positions of baseBasePts
        openBasePts[0] = new Point3d(PAGECENTER, PAGECENTER, DEFAULTZ);
        // The opened positions go back to the placeholders at (0, 0, -55).
        openBasePts[1] = new Point3d(PAGECENTER, PAGECENTER, DEFAULTZ);
        openBasePts[2] = new Point3d(PAGECENTER, PAGECENTER, DEFAULTZ);
        openBasePts[3] = new Point3d(PAGECENTER, PAGECENTER, DEFAULTZ);
   }

    /**
     * Sets the points defining the standard base of this structure, in the
     * order BASETOPLEFT, BASETOPRIGHT, BASEBOTTOMLEFT, BASEBOTTOMRIGHT.
     * Used when the tent is rebuilt after one of its points or its
     * parent fold has changed.
     *
     * @param newPoints array of 4 points defining the standard base of this structure
     * @see #setBasePoints(Point3d[] newPoints)
     */
       public void setBaseStandardPoints(Point3d[] newPoints) {
        // This copies into the existing array and leaves the opened points as they are.
        baseStdPts[BASETOPLEFT] = newPoints[0];
        baseStdPts[BASETOPRIGHT] = newPoints[1];
        baseStdPts[BASEBOTTOMLEFT] = newPoints[2];
        baseStdPts[BASEBOTTOMRIGHT] = newPoints[3];
   }

    /**
     * Gets a list of those points in the Structure that are relevant
     * to the given PopUpEditor2d object. If the given page is the
     * struct page, the four outline points are returned. Otherwise
     * the base points lying on the given page are returned: all four
     * if both base pages match, else the two of the matching side.
     * 
     * @param page the PopUpEditor2d object for which the relevant points
     * are requested
     * @return array of ChangePoints appropriate for the given page
     */
    @Override
    public ChangePoint[]
        getChangePoints(PopUpEditor2d page) {
       // The result is an empty array when page is neither the struct page nor a base page.
       ChangePoint[] result = new ChangePoint[0];
       PopUpEditor2d[] basePages = getBasePages();
       PopUpEditor2d structPage = getStructPage();

       // If the specified page is the current structPage (which is
       // not necessarily the same as a basePage), return any
       // outline points that change.
       if ( structPage == page ) {
          // The struct page is tested first, so a page that is also a base page yields only the
          // outline points. Their TOPLEFT..BOTTOMRIGHT types make changeStructure move cut
          // corners.
          Point3d[] outlinePts = getOutline();
          result = new ChangePoint[4];
          result[0] = new ChangePoint(outlinePts[0],this,TOPLEFT,structPage);
          result[1] = new ChangePoint(outlinePts[1],this,TOPRIGHT,structPage);
          result[2] = new ChangePoint(outlinePts[2],this,BOTTOMLEFT,structPage);
          result[3] = new ChangePoint(outlinePts[3],this,BOTTOMRIGHT,structPage);
       } else {
          // If the current structPage is not the same as the page argument,
          // check if one or both base pages are the same as the page.
          if ( basePages[0] == page && basePages[1] == page ) {
             // PopUpEditor2d is the same as both base pages of this structure,
             // so return all fields of baseBasePts as ChangePoints
             result = new ChangePoint[4];
             // When both base pages are page, all four points are tagged with basePages[0].
             result[0] = new ChangePoint(baseBasePts[BASETOPLEFT],this,BASETOPLEFT,basePages[0]);
             result[1] = new ChangePoint(baseBasePts[BASETOPRIGHT],this,BASETOPRIGHT,basePages[0]);
             result[2] = new ChangePoint(baseBasePts[BASEBOTTOMLEFT],this,BASEBOTTOMLEFT,basePages[0]);
             result[3] = new ChangePoint(baseBasePts[BASEBOTTOMRIGHT],this,BASEBOTTOMRIGHT,basePages[0]);
          } else {
             // A single matching page yields only the two points of its side.
             if ( basePages[0] == page ) {
                result = new ChangePoint[2];
                result[0] = new ChangePoint(baseBasePts[BASETOPLEFT],this,BASETOPLEFT,basePages[0]);
                result[1] = new ChangePoint(baseBasePts[BASEBOTTOMLEFT],this,BASEBOTTOMLEFT,basePages[0]);
             } else {
                if ( basePages[1] == page ) {
                   result = new ChangePoint[2];
                   result[0] = new ChangePoint(baseBasePts[BASETOPRIGHT],this,BASETOPRIGHT,basePages[1]);
                   result[1] = new ChangePoint(baseBasePts[BASEBOTTOMRIGHT],this,BASEBOTTOMRIGHT,basePages[1]);
                }
            }
          }
       }
        return result;
    }

    /**
     * Returns the corner points of the outline of this structure
     * in the order top left, top right, bottom left, bottom right
     */
    @Override
    public Point3d[] getOutline() {
       Point3d[] outlinePts = new Point3d[4];
       // The order is top left, top right, bottom left, bottom right. changeStructure and
       // makeOutputString read the corners by these indices.
       outlinePts[0] = getLeftSeam().intersection(getTopCut());
       outlinePts[1] = getRightSeam().intersection(getTopCut());
       outlinePts[2] = getLeftSeam().intersection(getBottomCut());
       outlinePts[3] = getRightSeam().intersection(getBottomCut());
       return outlinePts;
    }

    /**
     * Returns the base points of this structure, in the order
     * BASETOPLEFT, BASETOPRIGHT, BASEBOTTOMLEFT, BASEBOTTOMRIGHT.
     *
     * @see #setBasePoints(Point3d[] newPoints)
     */
    public Point3d[] getBasePoints() {
        // This returns the field array, not a copy. Anything a caller writes into it changes this
        // tent, and setBasePoints overwrites its elements in place, so a held reference later
        // shows the new points.
        return baseBasePts;
    }

    /**
     * Returns the standard base points of this structure, in the order
     * BASETOPLEFT, BASETOPRIGHT, BASEBOTTOMLEFT, BASEBOTTOMRIGHT.
     *
     * @see #setBaseStandardPoints(Point3d[] newPoints)
     */
    public Point3d[] getBaseStandardPoints() {
        return baseStdPts;
    }

    /**
     * Returns the opened positions of the base points.
     */
    public Point3d[] getOpenBasePoints() {
        return openBasePts;
    }
    
    /**
     * Method for getting the ValleyFolds of this Structure
     *
     * @return <code>ValleyFold</code>(s) that this Structure can have
     */
    @Override
    public ValleyFold[] getValleyFolds() {
        // The result is always empty, since the tent's only fold is its mountain fold.
        ValleyFold[] result = new ValleyFold[0];
        return result;
    }

    /**
     * Method for getting the MountainFolds of this Structure
     *
     * @return <code>MountainFold</code>(s) that this Structure can have
     */
    @Override
    public MountainFold[] getMountainFolds() {
        MountainFold[] result = new MountainFold[1];
        result[0] = getCenterFold();
        return result;
    }

    /**
     * Method for getting the Cuts of this Structure
     *
     * @return <code>Cut</code>(s) that this Structure can have
     */
    @Override
    public Cut[] getCuts() {
        Cut[] result = new Cut[2];
        result[0] = getTopCut();
        result[1] = getBottomCut();
        return result;
    }

    /**
     * Method for getting the Seams of this Structure
     *
     * @return <code>Seam</code>s that this Structure can have
     */
    @Override
    public Seam[] getSeams() {
        // Only the two base seams are returned, not leftSeam and rightSeam.
        Seam[] result = new Seam[2];
        result[0] = getLeftBase();
        result[1] = getRightBase();
        return result;
    }

    @Override
    public Seam[] getSeamsOnPage(PopUpEditor2d page) {
        int count = 0;
        // There are at most four entries: the two base seams and the two tent seams. A page that
        // is both base and struct page gets all four.
        Seam[] result = new Seam[4];
        PopUpEditor2d[] basePages = getBasePages();
        if ( basePages[0] == page ) {
            result[count] = leftBaseSeam;
            count++;
        }
        if ( basePages[1] == page ) {
            result[count] = rightBaseSeam;
            count++;
        }
        if ( getStructPage() == page ) {
            result[count] = leftSeam;
            count++;
            result[count] = rightSeam;
            count++;
        }
        // Now resize the Seam array to avoid any trailing null values
        Seam[] result2 = new Seam[count];
        // The copy has no trailing nulls, and its length is 0 when page matches nothing.
        for ( int i=0; i < count; i++) {
            result2[i] = result[i];
        }
        return result2;
    }

    @Override
    public Point3d getPointForFold(LineFeature fold) {
        Point3d reply;

        // The first matching line wins. The center fold and the tent seams report their bottom cut
        // end, the base seams their stored bottom point, and any other line gets null.
        if ( fold.isEqual(getCenterFold()) ) {
            reply = bottomCut.intersection(centerFold);
        } else if ( fold.isEqual(getLeftBase()) ) {
            reply = baseBasePts[BASEBOTTOMLEFT];
        } else if ( fold.isEqual(getRightBase()) ) {
            reply = baseBasePts[BASEBOTTOMRIGHT];
        } else if ( fold.isEqual(getLeftSeam()) ) {
            reply = bottomCut.intersection(leftSeam);
        } else if ( fold.isEqual(getRightSeam()) ) {
            reply = bottomCut.intersection(rightSeam);
        } else {
            reply = null;
        }
        return reply;
    }

    @Override
    public PopUpEditor2d getPageForFold(LineFeature fold) {
        PopUpEditor2d reply;
        // basePages[0] is the left page and basePages[1] the right; a line that is not part of the
        // tent gets null.
        PopUpEditor2d[] basePages = getBasePages();

        // In the case of a Tent, the base pages are LEFT and RIGHT.
        if ( fold.isEqual(getCenterFold()) ) {
            reply = getStructPage();
        } else if ( fold.isEqual(getLeftBase()) ){
            reply = basePages[0];
        } else if ( fold.isEqual(getRightBase()) ) {
            reply = basePages[1];
        } else if ( fold.isEqual(getLeftSeam()) ) {
            reply = getStructPage();
        } else if ( fold.isEqual(getRightSeam()) ) {
            reply = getStructPage();
        } else {
            reply = null;
        }
        return reply;
    }
        
    /**
     * Get all of the bases of the structure
     *
     * @return Array of GlueBases
     */
    @Override
    public GlueBase[] getBases() {
        GlueBase[] result = new GlueBase[2];
        result[0] = glueBaseLeft;
        result[1] = glueBaseRight;
        return result;
    }
    
    /**
     * Get all of the <code>GlueStrip</code>s of the structure
     *
     * @return Array of <code>GlueStrip</code>
     */
    @Override
    public GlueStrip[] getGlueStrips() {
        GlueStrip[] result = new GlueStrip[2];
        result[0] = glueStripLeft;
        result[1] = glueStripRight;
        return result;
    }
    
    /**
     * Method to remove all the <code>Plane</code>s of a
     * <code>Structure</code>
     *
     * @param pop the PopUp to have the planes of the structure removed from
     */
    @Override
    public void cutOutAllPlanes(PopUp pop) {
        // Let every structure standing on one of this tent's
        // lines cut out its planes
        
        LinkedList parentFolds = pop.getParentFoldList();
        LinkedList structs = pop.getStructureList();
        ListIterator folds = parentFolds.listIterator();
        // index walks both parallel lists. Only substructures whose parent fold is, by
        // reference, one of the tent's five lines are cut out, and the tent's own planes are not
        // touched here.
        int index=0;
        while( folds.hasNext() ) {
            LineFeature aFold = (LineFeature)folds.next();
            if ( aFold == getCenterFold() ) {
                ((Structure)structs.get(index)).cutOutAllPlanes(pop);
            }
            if ( aFold == getLeftBase() ) {
                ((Structure)structs.get(index)).cutOutAllPlanes(pop);
            }
            if ( aFold == getRightBase() ) {
                ((Structure)structs.get(index)).cutOutAllPlanes(pop);
            }
            if ( aFold == getLeftSeam() ) {
                ((Structure)structs.get(index)).cutOutAllPlanes(pop);
            }
            if ( aFold == getRightSeam() ) {
                ((Structure)structs.get(index)).cutOutAllPlanes(pop);
            }
            index++;
        }
    }

    /**
     * Method to mend all the <code>Plane</code>s of a
     * <code>Structure</code>
     *
     * @param pop the PopUp to have the planes of the structure mended in
     */
    @Override
    public void mendAllPlanes(PopUp pop) {
        // Let every structure standing on one of this tent's
        // lines mend its planes
        
        LinkedList parentFolds = pop.getParentFoldList();
        LinkedList structs = pop.getStructureList();
        ListIterator folds = parentFolds.listIterator();
        // This mirrors cutOutAllPlanes, with the same index pairing and reference matching.
        int index=0;
        while( folds.hasNext() ) {
            LineFeature aFold = (LineFeature)folds.next();
            if ( aFold == getCenterFold() ) {
                ((Structure)structs.get(index)).mendAllPlanes(pop);
            }
            if ( aFold == getLeftBase() ) {
                ((Structure)structs.get(index)).mendAllPlanes(pop);
            }
            if ( aFold == getRightBase() ) {
                ((Structure)structs.get(index)).mendAllPlanes(pop);
            }
            if ( aFold == getLeftSeam() ) {
                ((Structure)structs.get(index)).mendAllPlanes(pop);
            }
            if ( aFold == getRightSeam() ) {
                ((Structure)structs.get(index)).mendAllPlanes(pop);
            }
            index++;
        }
    }
       
    /**
     * Computes the opened positions of the points of the left and right
     * planes of the tent. The four base points are opened relative to
     * the planes below, the corners and center fold ends are placed from
     * them, and the remaining points are positioned relative to these.
     * The results are stored with Plane.setOpenedPoints( Point3d[] ).
     */
    @Override
    public void openStructure() {
       // The order of steps matters. The four corners are opened first, the two center fold ends
       // are then placed from those corners, and every other plane point is placed from corners
       // and fold ends. Moving a step earlier would hand positionPoint reference points that are
       // not yet set.
       Point3d[] basePtsLeft = getLeftPlane().getBasePoints();
       Point3d[] openPtsLeft = getLeftPlane().getOpenedPoints();
       Point3d[] basePtsRight = getRightPlane().getBasePoints();
       Point3d[] openPtsRight = getRightPlane().getOpenedPoints();
       int numLeft = basePtsLeft.length;
       int numRight = basePtsRight.length;
       boolean[] includedLeft = new boolean[numLeft];
       for ( int i = 0; i < numLeft; i++ ) {
          includedLeft[i]=false;
       }
       boolean[] includedRight = new boolean[numRight];
       for ( int i = 0; i < numRight; i++ ) {
          includedRight[i]=false;
       }
       Point3d[] openPtsLeftOut = new Point3d[numLeft];
       Point3d[] openPtsRightOut = new Point3d[numRight];

       Point3d[] rightSide = getRightPlaneBelow().getBasePoints();
       Point3d[] leftSide = getLeftPlaneBelow().getBasePoints();
       Point3d[] openRightSide = getRightPlaneBelow().getOpenedPoints();
       Point3d[] openLeftSide = getLeftPlaneBelow().getOpenedPoints();

       double hc_precision = HC_PRECISION;

       // Reference points of the plane below on the left
       Point3d ulLL = leftSide[0];
       // Each plane below supplies three reference points: its first, second and last base points.
       // The opened arrays are read at the same indices, so a plane below needs at least two base
       // points and its opened array must be at least as long as its base array.
       Point3d ul2LL = leftSide[1];
       Point3d muLL = leftSide[leftSide.length-1];

       // Reference points of the plane below on the right
       Point3d urLR = rightSide[0];
       Point3d ur2LR = rightSide[1];
       Point3d muLR = rightSide[rightSide.length-1];
       
       // Opened positions of the left reference points
       Point3d ulLL_opened = openLeftSide[0];
       Point3d ul2LL_opened = openLeftSide[1];
       Point3d muLL_opened = openLeftSide[leftSide.length-1];

       // Opened positions of the right reference points
       Point3d urLR_opened = openRightSide[0];
       Point3d ur2LR_opened = openRightSide[1];
       Point3d muLR_opened = openRightSide[rightSide.length-1];

       // For height calculations, we need the location of the base
       // points, both in normal and open coordinates
       Point3d[] basePts = getBasePoints();
       Point3d baseTopLeft = basePts[BASETOPLEFT];
       Point3d baseTopRight = basePts[BASETOPRIGHT];
       Point3d baseBottomLeft = basePts[BASEBOTTOMLEFT];
       Point3d baseBottomRight = basePts[BASEBOTTOMRIGHT];
       // getOpenBasePoints() returns the openBasePts field itself, so each assignment to openPts
       // below updates the tent's stored opened base points directly. Until openStructure has run,
       // these entries are the placeholders at (0, 0, -55), and they serve only as starting points
       // for positionPoint.
       Point3d[] openPts = getOpenBasePoints();
       Point3d openBaseTopLeft = openPts[BASETOPLEFT];
       Point3d openBaseTopRight = openPts[BASETOPRIGHT];
       Point3d openBaseBottomLeft = openPts[BASEBOTTOMLEFT];
       Point3d openBaseBottomRight = openPts[BASEBOTTOMRIGHT];

       // Open the top left base point relative to the left plane below;
       // it becomes the opened top left corner of the tent
       Point3d refUpLeft = openBaseTopLeft.positionPoint(ulLL_opened, new LineFeature(baseTopLeft,ulLL,0).length(),
                                                         ul2LL_opened, new LineFeature(baseTopLeft,ul2LL,0).length(),
                                                         muLL_opened, new LineFeature(baseTopLeft,muLL,0).length(),
                                                         hc_precision);
       // The opened base point is also stored as the opened cut corner, so the base and the seam
       // glued to it meet at the same place when the structure is opened.
       openPts[BASETOPLEFT] = refUpLeft;
       Point3d cutTopLeft = leftSeam.intersection(topCut);
       int index;
       // The corner must be one of the left plane's base points within HC_PRECISION. If it is not
       // found, index ends equal to the array length and the store below throws
       // ArrayIndexOutOfBoundsException. The same rule holds for every search loop in this method.
       for (index=0; index < basePtsLeft.length; index++ ) {
          if ( basePtsLeft[index].isEqual(cutTopLeft,HC_PRECISION) ) {
             break;
          }
       } 
       openPtsLeftOut[index] = refUpLeft;
       includedLeft[index] = true;

       // Top right base point, relative to the right plane below
       Point3d refUpRight = openBaseTopRight.positionPoint(urLR_opened, new LineFeature(baseTopRight,urLR,0).length(),
                                                           ur2LR_opened, new LineFeature(baseTopRight,ur2LR,0).length(),
                                                           muLR_opened, new LineFeature(baseTopRight,muLR,0).length(),
                                                           hc_precision);
       openPts[BASETOPRIGHT] = refUpRight;
       Point3d cutTopRight = rightSeam.intersection(topCut);
       for (index=0; index < basePtsRight.length; index++ ) {
          if ( basePtsRight[index].isEqual(cutTopRight,HC_PRECISION) ) {
             break;
          }
       } 
       openPtsRightOut[index] = refUpRight;
       includedRight[index] = true;

       // Bottom left base point, relative to the left plane below
       Point3d refBottomLeft = openBaseBottomLeft.positionPoint(ulLL_opened, new LineFeature(baseBottomLeft,ulLL,0).length(),
                                                                ul2LL_opened, new LineFeature(baseBottomLeft,ul2LL,0).length(),
                                                                muLL_opened, new LineFeature(baseBottomLeft,muLL,0).length(),
                                                                hc_precision);
       openPts[BASEBOTTOMLEFT] = refBottomLeft;
       Point3d cutBottomLeft = leftSeam.intersection(bottomCut);
       for (index=0; index < basePtsLeft.length; index++ ) {
          if ( basePtsLeft[index].isEqual(cutBottomLeft,HC_PRECISION) ) {
             break;
          }
       } 
       openPtsLeftOut[index] = refBottomLeft;
       includedLeft[index] = true;

       // Bottom right base point, relative to the right plane below
       Point3d refBottomRight = openBaseBottomRight.positionPoint(urLR_opened, new LineFeature(baseBottomRight,urLR,0).length(),
                                                                  ur2LR_opened, new LineFeature(baseBottomRight,ur2LR,0).length(),
                                                                  muLR_opened, new LineFeature(baseBottomRight,muLR,0).length(),
                                                                  hc_precision);
       openPts[BASEBOTTOMRIGHT] = refBottomRight;
       Point3d cutBottomRight = rightSeam.intersection(bottomCut);
       for (index=0; index < basePtsRight.length; index++ ) {
          if ( basePtsRight[index].isEqual(cutBottomRight,HC_PRECISION) ) {
             break;
          }
       } 
       openPtsRightOut[index] = refBottomRight;
       includedRight[index] = true;
       
       // Now that we have the 4 corner points of the open structure,
       // calculate the opened location of the 2 ends of the center fold,
       // which are shared by both planes.
       int rightIndex;

       // The fold end must be a base point of both planes. index finds it in the left plane and
       // rightIndex in the right plane.
       Point3d centerTop = centerFold.intersection(topCut);
       for (index=0; index < basePtsLeft.length; index++ ) {
          if ( basePtsLeft[index].isEqual(centerTop,HC_PRECISION) ) {
             break;
          }
       } 
       for (rightIndex=0; rightIndex < basePtsRight.length; rightIndex++ ) {
          if ( basePtsRight[rightIndex].isEqual(centerTop,HC_PRECISION) ) {
             break;
          }
       } 
       Point3d startCenterTop;
       // When the right plane has no opened points yet, the start point is the fold end's own x
       // and y, lifted by the bottom cut's length above the opened bottom right corner. Otherwise
       // the previously opened position is used as the start.
       if ( openPtsRight.length == 0 ) {
          startCenterTop = new Point3d(centerTop.getX(),centerTop.getY(),refBottomRight.getZ()+getBottomCut().length());
       } else {
          startCenterTop = openPtsLeft[index];
       }
       // The references are the opened top left, top right and bottom right corners. Each comes
       // with the distance the fold end has from the unopened corner.
       Point3d refCenterTop = startCenterTop.positionPoint(refUpLeft, new LineFeature(centerTop,cutTopLeft,0).length(),
                                                           refUpRight, new LineFeature(centerTop,cutTopRight,0).length(),
                                                           refBottomRight, new LineFeature(centerTop,cutBottomRight,0).length(),
                                                           hc_precision);
       // The same opened point goes into both planes so that they still meet along the center
       // fold.
       openPtsRightOut[rightIndex] = refCenterTop;
       includedRight[rightIndex] = true;
       openPtsLeftOut[index] = refCenterTop;
       includedLeft[index] = true;

       Point3d centerBottom = centerFold.intersection(bottomCut);
       for (index=0; index < basePtsLeft.length; index++ ) {
          if ( basePtsLeft[index].isEqual(centerBottom,HC_PRECISION) ) {
             break;
          }
       } 
       for (rightIndex=0; rightIndex < basePtsRight.length; rightIndex++ ) {
          if ( basePtsRight[rightIndex].isEqual(centerBottom,HC_PRECISION) ) {
             break;
          }
       } 
       Point3d startCenterBottom;
       if ( openPtsRight.length == 0 ) {
          startCenterBottom = new Point3d(centerBottom.getX(),centerBottom.getY(),refBottomRight.getZ()+getRightSeam().length());
       } else {
          startCenterBottom = openPtsLeft[index];
       }
       Point3d refCenterBottom = startCenterBottom.positionPoint(refUpLeft, new LineFeature(centerBottom,cutTopLeft,0).length(),
                                                                 refUpRight, new LineFeature(centerBottom,cutTopRight,0).length(),
                                                                 refBottomRight, new LineFeature(centerBottom,cutBottomRight,0).length(),
                                                                 hc_precision);
       openPtsRightOut[rightIndex] = refCenterBottom;
       includedRight[rightIndex] = true;
       openPtsLeftOut[index] = refCenterBottom;
       includedLeft[index] = true;

       // Do a general check for all of the remaining points of the left
       // and right sides.
       for (index=0; index < numLeft; index++ ) {
          if ( ! includedLeft[index] ) {
             Point3d cu_ptLeft = basePtsLeft[index];
             Point3d cu_ptOpenLeft;
             if ( openPtsLeft.length < numLeft ) {
                cu_ptOpenLeft = new Point3d(cu_ptLeft.getX(),cu_ptLeft.getY(),refBottomLeft.getZ()+getLeftSeam().length());
             } else {
                cu_ptOpenLeft = openPtsLeft[index];
             }
             // Left-plane points are placed from the opened top left corner, the opened center
             // fold bottom and the opened bottom left corner.
             Point3d newLeftPt = cu_ptOpenLeft.positionPoint(refUpLeft, new LineFeature(cu_ptLeft,cutTopLeft,0).length(), 
                                                   refCenterBottom, new LineFeature(cu_ptLeft,centerBottom,0).length(), 
                                                   refBottomLeft, new LineFeature(cu_ptLeft,cutBottomLeft,0).length(), 
                                                   hc_precision);
             // A point shared with the right plane opens to the same place
             for (rightIndex=0; rightIndex < numRight; rightIndex++ ) {
                // A left point that equals a still unfilled right point (within 0.01) gives the
                // right plane the same opened point, and marking it here keeps the right-side loop
                // from placing it again.
                if ( ! includedRight[rightIndex] && basePtsLeft[index].isEqual(basePtsRight[rightIndex],HC_PRECISION) ) {
                   openPtsRightOut[rightIndex] = newLeftPt;
                   includedRight[rightIndex] = true;
                }
             }
             openPtsLeftOut[index] = newLeftPt;
             includedLeft[index] = true;
          }
       }

       for (index=0; index < numRight; index++ ) {
          if ( ! includedRight[index] ) {
             Point3d cu_ptRight = basePtsRight[index];
             Point3d cu_ptOpenRight;
             if ( openPtsRight.length < numRight ) {
                cu_ptOpenRight = new Point3d(cu_ptRight.getX(),cu_ptRight.getY(),refBottomRight.getZ()+getBottomCut().length());
             } else {
                cu_ptOpenRight = openPtsRight[index];
             }
             // Right-plane points use the top right corner, the center fold top and the bottom
             // right corner as references.
             openPtsRightOut[index] = cu_ptOpenRight.positionPoint(refUpRight, new LineFeature(cu_ptRight,cutTopRight,0).length(), 
                                                   refCenterTop, new LineFeature(cu_ptRight,centerTop,0).length(), 
                                                   refBottomRight, new LineFeature(cu_ptRight,cutBottomRight,0).length(), 
                                                   hc_precision);
             includedRight[index] = true;
          }
       }
    
       // Every slot of both output arrays has been filled by one of the steps above, in the same
       // order as the planes' base points.
       getLeftPlane().setOpenedPoints(openPtsLeftOut);
       getRightPlane().setOpenedPoints(openPtsRightOut);
    }

    /**
     * Change several of the <code>Tent</code>'s data points,
     * according to <code>ChangePoint</code> <code>changePt</code>'s
     * type.
     *
     * @param changePt the <code>ChangePoint</code> that has the old point and the type 
     * @param newPt the new point information wanted for the point
     * @param pop the PopUp which holds the structure
     */
    @Override
    public void changeStructure(ChangePoint changePt, Point3d newPt,
                                PopUp pop) {
        // If the change point given is the same as what is there
        // already, don't bother to change things.
        if ( (Math.abs(changePt.getPoint().getX() - newPt.getX()) < HC_PRECISION) &&
             (Math.abs(changePt.getPoint().getY() - newPt.getY()) < HC_PRECISION) ) {
           // Both x and y within HC_PRECISION (0.01) of the old point count as no change, and z is
           // not compared. In that case nothing is rebuilt and no substructure is touched.
           return; 
        } 

        // Get the base coordinates for manipulation
        Point3d[] oldPoints = getOutline();
        Point3d[] basePoints = getBasePoints();
        Point3d[] stdPoints = getBaseStandardPoints();

        Point3d ptTopLeft = basePoints[BASETOPLEFT];
        Point3d ptTopRight = basePoints[BASETOPRIGHT];
        Point3d ptBottomLeft = basePoints[BASEBOTTOMLEFT];
        Point3d ptBottomRight = basePoints[BASEBOTTOMRIGHT];
 
        Point3d stdTopLeft = stdPoints[BASETOPLEFT];
        Point3d stdTopRight = stdPoints[BASETOPRIGHT];
        Point3d stdBottomLeft = stdPoints[BASEBOTTOMLEFT];
        Point3d stdBottomRight = stdPoints[BASEBOTTOMRIGHT];
       
        // Get the outlining points of the given structure
        Point3d cutTopLeft = oldPoints[0];
        Point3d cutTopRight = oldPoints[1];
        Point3d cutBottomLeft = oldPoints[2];
        Point3d cutBottomRight = oldPoints[3];
      
        // Save point values for use in the cleanup after the
        // change is carried out.
        Point3d ptOldCenterFoldBottom = bottomCut.intersection(centerFold).pointClone();
        Point3d stdLeftOldPointBottom = stdBottomLeft.pointClone();
        Point3d stdRightOldPointBottom = stdBottomRight.pointClone();

        
        // Use the same 8 point numbers as in the Tent constructor
        if ( (changePt.getType() == BASETOPLEFT ||
             changePt.getType() == BASETOPRIGHT ||
             changePt.getType() == BASEBOTTOMLEFT ||
             changePt.getType() == BASEBOTTOMRIGHT) &&
             parentFoldSeamSide != NO_SEAM_CONCERNS ) {
          // If the point is not on the page of the parent fold, convert
          // it to the corresponding location on that page.
          if ( changePt.getPage().getIdentity() != getParentFold().getPage().getIdentity() ) {
             // A base point picked on the page across the seam is converted to the parent fold's
             // page. The cases below build the base from baseStdPts, which uses those coordinates.
             if ( parentFoldSeamSide == STANDARD_PARENT_SEAM_ON_LEFT ) {
                Point3d[] newPoints = new Point3d[1];
                Point3d[] tmpPoints = new Point3d[1];
                newPoints[0] = newPt;
                tmpPoints = ((Seam)getParentFold()).getRightSeamLine().convertPointsToPartner(newPoints);
                Point3d convNewPt = tmpPoints[0];
                newPt = convNewPt;
             } else { // parentFoldSeamSide == STANDARD_PARENT_SEAM_ON_RIGHT
                Point3d[] newPoints = new Point3d[1];
                Point3d[] tmpPoints = new Point3d[1];
                newPoints[0] = newPt;
                tmpPoints = (((Seam)getParentFold()).getLeftSeamLine()).convertPointsToPartner(newPoints);
                Point3d convNewPt = tmpPoints[0];
                newPt = convNewPt;
             }
          }
        }
      
        // The types are the eight constants used in getChangePoints. Any other type changes no
        // point, but the tent is still checked and rebuilt.
        switch( changePt.getType() ){
       
           // Move the top left base point; its partner on the bottom
           // follows on the standard bottom line and the cut adjusts
           case BASETOPLEFT :
              {
              Point3d newTopLeft = newPt;
              // The new bottom left is where a line parallel to the parent fold through the new
              // top left crosses the standard bottom line. This keeps the left base parallel to
              // the fold. With a fold parallel to the y axis and the standard bottom line at y =
              // 20, a new top left at (-12, -5) gives a bottom left of (-12, 20) and a vertDist of
              // 25.
              Point3d newBottomLeft = new LineFeature(stdBottomLeft,stdBottomRight,0).intersection(getParentFold().makeParallelLineThroughPoint(newTopLeft));
              double vertDist = new LineFeature(newBottomLeft,newTopLeft,0).length();
              // The left seam is stretched or shortened from its unchanged bottom end to the
              // base's new length. Seam and base therefore stay equally long, so in the example
              // cutTopLeft ends up 25 from cutBottomLeft.
              cutTopLeft = leftSeam.pointAtDistanceFromEnd(vertDist,cutBottomLeft);
              // The standard points work unchanged only when the left base lies on the standard
              // side. With the parent seam on the right, they are converted back across through
              // the right seam line.
              if ( ((parentFoldSeamSide == NO_SEAM_CONCERNS) || (parentFoldSeamSide == STANDARD_PARENT_SEAM_ON_LEFT)) ) {
                 // No conversion is needed for the left base
                 ptTopLeft = newTopLeft;
                 ptBottomLeft = newBottomLeft;
              } else { // parentFoldSeamSide == STANDARD_PARENT_SEAM_ON_RIGHT
                 // The left base lies on the other side of the seam,
                 // so translate the points to that side
                 Point3d[] stdPoints2 = new Point3d[2];
                 Point3d[] convStdPoints = new Point3d[2];
                 stdPoints2[0] = newTopLeft;
                 stdPoints2[1] = newBottomLeft;
                 convStdPoints = ((Seam)getParentFold()).getRightSeamLine().convertPointsToPartner(stdPoints2);
                 ptTopLeft = convStdPoints[0];
                 ptBottomLeft = convStdPoints[1];
              }
              break;
              }
          
           // Move the top right base point; its partner on the bottom
           // follows on the standard bottom line and the cut adjusts
           case BASETOPRIGHT :
              {
              Point3d newTopRight = newPt;
              // This mirrors the top left case on the right: the bottom end follows the standard
              // bottom line, and the right seam is resized from its bottom end.
              Point3d newBottomRight = new LineFeature(stdBottomRight,stdBottomLeft,0).intersection(getParentFold().makeParallelLineThroughPoint(newTopRight));
              double vertDist = new LineFeature(newBottomRight,newTopRight,0).length();
              cutTopRight = rightSeam.pointAtDistanceFromEnd(vertDist,cutBottomRight);
              if ( ((parentFoldSeamSide == NO_SEAM_CONCERNS) || (parentFoldSeamSide == STANDARD_PARENT_SEAM_ON_RIGHT)) ) {
                 // No conversion is needed for the right base
                 ptTopRight = newTopRight;
                 ptBottomRight = newBottomRight;
              } else { // parentFoldSeamSide == STANDARD_PARENT_SEAM_ON_LEFT
                 // The right base lies on the other side of the seam,
                 // so translate the points to that side
                 Point3d[] stdPoints2 = new Point3d[2];
                 Point3d[] convStdPoints = new Point3d[2];
                 stdPoints2[0] = newTopRight;
                 stdPoints2[1] = newBottomRight;
                 convStdPoints = ((Seam)getParentFold()).getLeftSeamLine().convertPointsToPartner(stdPoints2);
                 ptTopRight = convStdPoints[0];
                 ptBottomRight = convStdPoints[1];
              }
              break;
              }
          
           // Move the bottom left base point; its partner on the top
           // follows on the standard top line and the cut adjusts
           case BASEBOTTOMLEFT :
              {
              Point3d newBottomLeft = newPt;
              // The top end is found on the line through both standard top points, so only the
              // left base moves while the top line keeps its direction.
              Point3d newTopLeft = new LineFeature(stdTopRight,stdTopLeft,0).intersection(getParentFold().makeParallelLineThroughPoint(newBottomLeft));
              double vertDist = new LineFeature(newBottomLeft,newTopLeft,0).length();
              // The seam is measured from its unchanged top end to match the new base length.
              cutBottomLeft = leftSeam.pointAtDistanceFromEnd(vertDist,cutTopLeft);
              if ( ((parentFoldSeamSide == NO_SEAM_CONCERNS) || (parentFoldSeamSide == STANDARD_PARENT_SEAM_ON_LEFT)) ) {
                 // No conversion is needed for the left base
                 ptTopLeft = newTopLeft;
                 ptBottomLeft = newBottomLeft;
              } else { // parentFoldSeamSide == STANDARD_PARENT_SEAM_ON_RIGHT
                 // The left base lies on the other side of the seam,
                 // so translate the points to that side
                 Point3d[] stdPoints2 = new Point3d[2];
                 Point3d[] convStdPoints = new Point3d[2];
                 stdPoints2[0] = newTopLeft;
                 stdPoints2[1] = newBottomLeft;
                 convStdPoints = ((Seam)getParentFold()).getRightSeamLine().convertPointsToPartner(stdPoints2);
                 ptTopLeft = convStdPoints[0];
                 ptBottomLeft = convStdPoints[1];
              }
              break;
              }
       
           // Move the bottom right base point; its partner on the top
           // follows on the standard top line and the cut adjusts
           case BASEBOTTOMRIGHT :
              {
              Point3d newBottomRight = newPt;
              // This mirrors the bottom left case on the right, with the seam resized from its top
              // end.
              Point3d newTopRight = new LineFeature(stdTopRight,stdTopLeft,0).intersection(getParentFold().makeParallelLineThroughPoint(newBottomRight));
              double vertDist = new LineFeature(newBottomRight,newTopRight,0).length();
              cutBottomRight = rightSeam.pointAtDistanceFromEnd(vertDist,cutTopRight);
              if ( ((parentFoldSeamSide == NO_SEAM_CONCERNS) || (parentFoldSeamSide == STANDARD_PARENT_SEAM_ON_RIGHT)) ) {
                 // No conversion is needed for the right base
                 ptTopRight = newTopRight;
                 ptBottomRight = newBottomRight;
              } else { // parentFoldSeamSide == STANDARD_PARENT_SEAM_ON_LEFT
                 // The right base lies on the other side of the seam,
                 // so translate the points to that side
                 Point3d[] stdPoints2 = new Point3d[2];
                 Point3d[] convStdPoints = new Point3d[2];
                 stdPoints2[0] = newTopRight;
                 stdPoints2[1] = newBottomRight;
                 convStdPoints = ((Seam)getParentFold()).getLeftSeamLine().convertPointsToPartner(stdPoints2);
                 ptTopRight = convStdPoints[0];
                 ptBottomRight = convStdPoints[1];
              }
              break;
              }

           // Move a cut corner, altering the base points to retain
           // proper relationships.
           case TOPLEFT :
              {
              cutTopLeft=newPt;
              // Moving a cut corner keeps the left seam parallel to the parent fold. The other
              // corner is found on the bottom cut line, and the left base's top is moved so that
              // the base matches the seam's length.
              cutBottomLeft = new LineFeature(cutBottomRight,cutBottomLeft,0).intersection(getParentFold().makeParallelLineThroughPoint(cutTopLeft));
              double vertDist = new LineFeature(cutTopLeft,cutBottomLeft,0).length();
              // The base points come from baseBasePts, which is already on its own side of the
              // seam, so no conversion is made here.
              ptTopLeft = leftBaseSeam.pointAtDistanceFromEnd(vertDist,ptBottomLeft);
              break;
              }

           // Move a cut corner, altering the base points to retain
           // proper relationships.
           case TOPRIGHT :
              {
              cutTopRight=newPt;
              // This is the same as for the top left corner, on the right seam and right base.
              cutBottomRight = new LineFeature(cutBottomRight,cutBottomLeft,0).intersection(getParentFold().makeParallelLineThroughPoint(cutTopRight));
              double vertDist = new LineFeature(cutTopRight,cutBottomRight,0).length();
              ptTopRight = rightBaseSeam.pointAtDistanceFromEnd(vertDist,ptBottomRight);
              break;
              }

           // Move a cut corner, altering the base points to retain
           // proper relationships.
           case BOTTOMLEFT :
              {
              cutBottomLeft=newPt;
              // Here the top corner follows on the top cut line, and the base's bottom end is
              // moved from its top end.
              cutTopLeft = new LineFeature(cutTopRight,cutTopLeft,0).intersection(getParentFold().makeParallelLineThroughPoint(cutBottomLeft));
              double vertDist = new LineFeature(cutTopLeft,cutBottomLeft,0).length();
              ptBottomLeft = leftBaseSeam.pointAtDistanceFromEnd(vertDist,ptTopLeft);
              break;
              }

           // Move a cut corner, altering the base points to retain
           // proper relationships.
           case BOTTOMRIGHT :
              {
              cutBottomRight=newPt;
              // This is the same as for the bottom left corner, on the right side.
              cutTopRight = new LineFeature(cutTopRight,cutTopLeft,0).intersection(getParentFold().makeParallelLineThroughPoint(cutBottomRight));
              double vertDist = new LineFeature(cutTopRight,cutBottomRight,0).length();
              ptBottomRight = rightBaseSeam.pointAtDistanceFromEnd(vertDist,ptTopRight);
              break;
              }

          default:
            break;
        }

        // Check that the new points still allow room for the structure,
        // and that the new structure fits within the boundary of the page.
        LineFeature leftLine = new LineFeature(ptTopLeft,ptBottomLeft,0);
        LineFeature rightLine = new LineFeature(ptTopRight,ptBottomRight,0);
        double leftDist;
        double rightDist;
        // For a seam parent, each side is measured from the seam line on its own side.
        if ( getParentFold().getType() == SEAM ) {
           leftDist = leftLine.distanceOfParallels(((Seam)getParentFold()).getLeftSeamLine());
           rightDist = rightLine.distanceOfParallels(((Seam)getParentFold()).getRightSeamLine());
        } else {
           leftDist = leftLine.distanceOfParallels(getParentFold());
           rightDist = rightLine.distanceOfParallels(getParentFold());
        }

        LineFeature leftStructLine = new LineFeature(cutTopLeft,cutBottomLeft,0);
        LineFeature rightStructLine = new LineFeature(cutTopRight,cutBottomRight,0);
        double structWidth = rightStructLine.distanceOfParallels(leftStructLine);
        // The two base offsets from the parent fold together may not exceed the distance between
        // the cut's seams. This check returns before mendAllPlanes, so there is nothing to restore
        // and the tent stays as it was.
        if ( leftDist+rightDist > structWidth ) {
           // The base would not fit under the tent; leave the
           // structure unchanged.
           return;
        }
        
        // Mend all the planes of the substructures while the tent
        // is changed; they are cut out again afterwards.
        mendAllPlanes(pop);

        // All base points must still lie on the planes below
        if ( !( getLeftPlaneBelow().isInside(ptTopLeft) &&
                getLeftPlaneBelow().isInside(ptBottomLeft) &&
                getRightPlaneBelow().isInside(ptTopRight) &&
                getRightPlaneBelow().isInside(ptBottomRight) ) ) {
           // Once mendAllPlanes has run, every return must call cutOutAllPlanes first, as each
           // check here does. An added check that returns without it would leave the substructure
           // planes mended.
           cutOutAllPlanes(pop);
           return;
        }

        // All cut corners must stay on the page
        Point3d checkPt2 = cutTopLeft;
          
        // The bounds are inclusive and y grows toward the bottom edge. A corner at x = 55 passes
        // while x = 55.1 is rejected, and y must lie between -42.5 and 42.5.
        if ( checkPt2.getX() > RIGHTEDGE ||
             checkPt2.getX() < LEFTEDGE ||
             checkPt2.getY() > BOTTOMEDGE ||
             checkPt2.getY() < TOPEDGE ) {
           cutOutAllPlanes(pop);
           return;
        }

        checkPt2 = cutTopRight;
        if ( checkPt2.getX() > RIGHTEDGE ||
             checkPt2.getX() < LEFTEDGE ||
             checkPt2.getY() > BOTTOMEDGE ||
             checkPt2.getY() < TOPEDGE ) {
           cutOutAllPlanes(pop);
           return;
        }

        checkPt2 = cutBottomLeft;
          
        if ( checkPt2.getX() > RIGHTEDGE ||
             checkPt2.getX() < LEFTEDGE ||
             checkPt2.getY() > BOTTOMEDGE ||
             checkPt2.getY() < TOPEDGE ) {
           cutOutAllPlanes(pop);
           return;
        }

        checkPt2 = cutBottomRight;
        if ( checkPt2.getX() > RIGHTEDGE ||
             checkPt2.getX() < LEFTEDGE ||
             checkPt2.getY() > BOTTOMEDGE ||
             checkPt2.getY() < TOPEDGE ) {
           cutOutAllPlanes(pop);
           return;
        }

        // Now we can change the tent itself by building a new one
        // and taking over its parts.
        PopUpEditor2d[] basePages = getBasePages();
        // With all four cut points non-null, the constructor takes the branch for a given cut, so
        // the cut stays put and the center fold, planes and glue pieces are derived again. Passing
        // glueBaseLeft.getLabel() keeps the left pieces at that label and the right ones at the
        // next.
        Tent newStructure = new Tent(getRecursion(),getType(),getParentFold(),
                                     ptTopLeft,
                                     ptTopRight,
                                     ptBottomLeft,
                                     ptBottomRight,
                                     cutTopLeft,
                                     cutTopRight,
                                     cutBottomLeft,
                                     cutBottomRight,
                                     basePages[0],
                                     getStructPage(),
                                     glueBaseLeft.getLabel());

        // This holds the center fold from before the parts are taken over from newStructure. After
        // setCenterFold it is the old fold, used to find the substructures standing on it.
        MountainFold newcenterFold = getCenterFold();

        // The old standard seam lines of the bases, used to find
        // substructures standing on them.
        Seam standRight = getRightBase().getStandardSeamLine();
        // The old base seams' standard seam lines are taken before setLeftBase and setRightBase
        // replace the bases.
        Seam standLeft = getLeftBase().getStandardSeamLine();

        // Plane assignments for the parts created in the new structure
        newStructure.getLeftBase().setRightPlane(getLeftBase().getRightPlane());
        // The constructor gave the new parts new Plane objects. These lines give them the planes
        // the old parts had instead, so existing references to those planes stay valid.
        newStructure.getLeftBase().setLeftPlane(getLeftBase().getLeftPlane());
        newStructure.getRightBase().setRightPlane(getRightBase().getRightPlane());
        newStructure.getRightBase().setLeftPlane(getRightBase().getLeftPlane());
             
        newStructure.getLeftSeam().setRightPlane(getLeftSeam().getRightPlane());
        newStructure.getLeftSeam().setLeftPlane(getLeftSeam().getLeftPlane());
        newStructure.getRightSeam().setRightPlane(getRightSeam().getRightPlane());
        newStructure.getRightSeam().setLeftPlane(getRightSeam().getLeftPlane());
       
        newStructure.getCenterFold().setRightPlane(getCenterFold().getRightPlane());
        newStructure.getCenterFold().setLeftPlane(getCenterFold().getLeftPlane());
        
        newStructure.setRightPlane(getRightPlane());
        newStructure.setLeftPlane(getLeftPlane());
     
        // Assign all the new parts to actual parts
        setTopCut(newStructure.getTopCut());
        setBottomCut(newStructure.getBottomCut());
        setLeftBase(newStructure.getLeftBase());
        setRightBase(newStructure.getRightBase());
        setLeftSeam(newStructure.getLeftSeam());
        setRightSeam(newStructure.getRightSeam());
        setCenterFold(newStructure.getCenterFold());
        setLeftGlueStrip(newStructure.getLeftGlueStrip());
        setRightGlueStrip(newStructure.getRightGlueStrip());
        setLeftGlueBase(newStructure.getLeftGlueBase());
        setRightGlueBase(newStructure.getRightGlueBase());
        // setBasePoints also resets the opened base points to placeholders, so openStructure has
        // to run again before the opened positions are meaningful.
        setBasePoints(newStructure.getBasePoints());
        setBaseStandardPoints(newStructure.getBaseStandardPoints());
        
        // Reconnect the seams with their base seams
        leftSeam.setPartner(leftBaseSeam);
        // The seams and bases now come from newStructure and are linked to each other in both
        // directions.
        leftBaseSeam.setPartner(leftSeam);
        rightSeam.setPartner(rightBaseSeam);
        rightBaseSeam.setPartner(rightSeam);
          
        // Now change the base points of the left and right planes
        Point3d newcuttop = getCenterFold().intersection(getTopCut());
        // The left and right planes are kept but get the changed outline. The left plane's corner
        // order is top left, bottom left, fold bottom, fold top, and the right plane's is fold
        // top, fold bottom, bottom right, top right, as in the constructor.
        Point3d newcutbottom = getCenterFold().intersection(getBottomCut());
        Point3d[] newmendpoints = new Point3d[4];
        newmendpoints[0] = cutTopLeft;
        newmendpoints[1] = cutBottomLeft;
        newmendpoints[2] = newcutbottom;
        newmendpoints[3] = newcuttop;
        getLeftPlane().setBasePoints(newmendpoints);
        newmendpoints[0] = newcuttop;
        newmendpoints[1] = newcutbottom;
        newmendpoints[2] = cutBottomRight;
        newmendpoints[3] = cutTopRight;
        getRightPlane().setBasePoints(newmendpoints);

        // getBaseStandardPoints() returns the field array that setBaseStandardPoints has just
        // filled from newStructure. Indices 2 and 3 are therefore the new standard bottom left and
        // bottom right points. They are paired below with the copies taken before the change.
        Point3d[] newStructPointsBottom = getBaseStandardPoints();
       
        // Move the substructures standing on the old center fold or base seams
        LinkedList parents = pop.getParentFoldList();
        // The parent fold list and the structure list are parallel, and index walks both
        // lists. Folds are matched by reference.
        LinkedList structs = pop.getStructureList();
        ListIterator folds = parents.listIterator();
        int index=0;
        while( folds.hasNext() ) {
            LineFeature aFold = (LineFeature)folds.next();
            if ( aFold == newcenterFold ) {
                ((Structure)structs.get(index)).changeParentFold(getCenterFold(),newcenterFold,newcutbottom,ptOldCenterFoldBottom,pop);
                // The entry is pointed at the new fold so that later changes find the substructure
                // again.
                pop.setParentFold(index,getCenterFold());
            }
            // Matching against the standard seam line of the old base finds the substructures
            // registered under it.
            if ( aFold == standRight ) {
                ((Structure)structs.get(index)).changeParentFold(getRightBase(),standRight,newStructPointsBottom[3],stdRightOldPointBottom,pop);
                pop.setParentFold(index,getRightBase());
            }
            if ( aFold == standLeft ) {
                ((Structure)structs.get(index)).changeParentFold(getLeftBase(),standLeft,newStructPointsBottom[2],stdLeftOldPointBottom,pop);
                pop.setParentFold(index,getLeftBase());
            }
            index++;
        }
        
        // This pairs with mendAllPlanes above and restores the cut-out state after the rebuild.
        cutOutAllPlanes(pop);
    }
             
    /**
     * Rebuilds this <code>Tent</code> on a modified parent fold line.
     * The base points are moved along with the parent fold, the cut
     * keeps its position, and substructures standing on the base
     * seams are moved along.
     * 
     * @param newParentFold the new parent fold <code>LineFeature</code>
     * @param oldParentFold the old parent fold
     * @param newPoint parent fold point after the change
     * @param oldPoint the parent fold point before change
     * @param pop the PopUp which holds the structure
     */
   @Override
   public void changeParentFold(LineFeature newParentFold,LineFeature oldParentFold,Point3d newPoint,Point3d oldPoint, PopUp pop) {
     // Get the basePoints 
     Point3d[] oldBasePoints = getBasePoints();
     // These locals keep the old base points, because setBasePoints below overwrites the field
     // array they come from.
     Point3d oldBaseTopLeft = oldBasePoints[BASETOPLEFT];
     Point3d oldBaseTopRight = oldBasePoints[BASETOPRIGHT];
     Point3d oldBaseBottomLeft = oldBasePoints[BASEBOTTOMLEFT];
     Point3d oldBaseBottomRight = oldBasePoints[BASEBOTTOMRIGHT];
     
     // Get the outline points ( not in base coordinates, so they
     // don't get translated the way the tent base points do.
     Point3d[] outlinePoints = getOutline();
     // The outline is handed to the new tent unchanged, so only the base follows the parent fold.
     Point3d cutTopLeft = outlinePoints[0];
     Point3d cutTopRight = outlinePoints[1];
     Point3d cutBottomLeft = outlinePoints[2];
     Point3d cutBottomRight = outlinePoints[3];
     
     // The old base seams, used to find substructures standing on them
     Seam thisStructSeamRightBase = getRightBase();
     // The old base seams are taken before they are replaced, to find the substructures standing
     // on them.
     Seam thisStructSeamLeftBase = getLeftBase();
     
     Point3d designPointTopLeft = null;
     Point3d designPointTopRight = null;
     Point3d designPointBottomLeft = null;
     Point3d designPointBottomRight = null;
     
     Point3d[] rotatedPts = new Point3d[4];
     
     // The points of the Tent need to be translated
     // into the proper standard orientation before rotating the
     // tent if necessary.
     switch ( parentFoldSeamSide ) {
     case( NO_SEAM_CONCERNS ):  // Rotate the base points directly
       {
        Point3d[] oldPts = new Point3d[4];
        oldPts[0] = oldBaseTopLeft;
        oldPts[1] = oldBaseTopRight;
        oldPts[2] = oldBaseBottomLeft;
        oldPts[3] = oldBaseBottomRight;
        // Without a seam, the base points are moved by the parent fold directly.
        rotatedPts = newParentFold.adjustPoints(oldParentFold,oldPts,oldPoint,newPoint);
        designPointTopLeft = rotatedPts[0];
        designPointTopRight = rotatedPts[1];
        designPointBottomLeft = rotatedPts[2];
        designPointBottomRight = rotatedPts[3];
       }
       break;
     // The standard points are moved, because they are measured from the standard line. The right
     // pair is then converted back through the left seam line, as in the constructor.
     case( STANDARD_PARENT_SEAM_ON_LEFT ):
         // Rotate the standard location of the base points
         // for use in calculating the new location
         rotatedPts = newParentFold.adjustPoints(oldParentFold,getBaseStandardPoints(),oldPoint,newPoint);
         // Convert the right side back onto its side of the seam
        {
        Point3d[] designVals = new Point3d[2];
        designVals[0] = rotatedPts[1];
        designVals[1] = rotatedPts[3];
        designVals = ((Seam)newParentFold).getLeftSeamLine().convertPointsToPartner(designVals);
        designPointTopRight = designVals[0];
        designPointBottomRight = designVals[1];
        }
        designPointTopLeft = rotatedPts[0];
        designPointBottomLeft = rotatedPts[2];
       break;
     case( STANDARD_PARENT_SEAM_ON_RIGHT ):
         // Rotate the standard location of the base points
         // for use in calculating the new location
         rotatedPts = newParentFold.adjustPoints(oldParentFold,getBaseStandardPoints(),oldPoint,newPoint);
         // Convert the left side back onto its side of the seam
        {
        Point3d[] designVals = new Point3d[2];
        designVals[0] = rotatedPts[0];
        designVals[1] = rotatedPts[2];
        // This mirrors the left case: the left pair goes back through the right seam line.
        designVals = ((Seam)newParentFold).getRightSeamLine().convertPointsToPartner(designVals);
        designPointTopLeft = designVals[0];
        designPointBottomLeft = designVals[1];
        }
        designPointTopRight = rotatedPts[1];
        designPointBottomRight = rotatedPts[3];
       break;
     // This is not reached, because parentFoldSeamSide is only ever set to the three values above.
     default:
       break;
     }

     PopUpEditor2d[] basePages = getBasePages();
     // The new tent derives its seam side from newParentFold. Because the cut points are given, the cut
     // keeps its position.
     Tent newStructure = new Tent(getRecursion(),getType(),newParentFold,
                                  designPointTopLeft,
                                  designPointTopRight,
                                  designPointBottomLeft,
                                  designPointBottomRight,
                                  cutTopLeft,
                                  cutTopRight,
                                  cutBottomLeft,
                                  cutBottomRight,
                                  basePages[0],
                                  getStructPage(),
                                  glueBaseLeft.getLabel());

        // The rebuilt parts keep the planes of the old ones.
        newStructure.getLeftBase().setRightPlane(getLeftBase().getRightPlane());
        newStructure.getLeftBase().setLeftPlane(getLeftBase().getLeftPlane());
        newStructure.getRightBase().setRightPlane(getRightBase().getRightPlane());
        newStructure.getRightBase().setLeftPlane(getRightBase().getLeftPlane());
             
        newStructure.getLeftSeam().setRightPlane(getLeftSeam().getRightPlane());
        newStructure.getLeftSeam().setLeftPlane(getLeftSeam().getLeftPlane());
        newStructure.getRightSeam().setRightPlane(getRightSeam().getRightPlane());
        newStructure.getRightSeam().setLeftPlane(getRightSeam().getLeftPlane());
       
        newStructure.getCenterFold().setRightPlane(getCenterFold().getRightPlane());
        newStructure.getCenterFold().setLeftPlane(getCenterFold().getLeftPlane());
        
        newStructure.setRightPlane(getRightPlane());
        newStructure.setLeftPlane(getLeftPlane());

      setTopCut(newStructure.getTopCut());
      setBottomCut(newStructure.getBottomCut());
      setLeftBase(newStructure.getLeftBase());
      setRightBase(newStructure.getRightBase());
      setLeftSeam(newStructure.getLeftSeam());
      setRightSeam(newStructure.getRightSeam());
      setCenterFold(newStructure.getCenterFold());
      setLeftGlueStrip(newStructure.getLeftGlueStrip());
      setRightGlueStrip(newStructure.getRightGlueStrip());
      setLeftGlueBase(newStructure.getLeftGlueBase());
      setRightGlueBase(newStructure.getRightGlueBase());
      setBasePoints(newStructure.getBasePoints());
      setBaseStandardPoints(newStructure.getBaseStandardPoints());
      setParentFold(newParentFold);
     // Reconnect the seams with their base seams
     leftSeam.setPartner(leftBaseSeam);
     leftBaseSeam.setPartner(leftSeam);
     rightSeam.setPartner(rightBaseSeam);
     rightBaseSeam.setPartner(rightSeam);
     
     LinkedList parents = pop.getParentFoldList();
     LinkedList structs = pop.getStructureList();
     ListIterator folds = parents.listIterator();
     int index=0;
     // Move the substructures standing on the old base seams
     while( folds.hasNext() ) {
         LineFeature aFold = (LineFeature)folds.next();
         // oldBaseBottomRight was copied into a local before the rebuild, so it still holds the
         // old base point, and getBasePoints() now holds the new one. Both come from baseBasePts,
         // so both lie on the page of the base seam the substructure stands on. The standard
         // points of a base across the parent seam are on the parent's page instead.
         if ( aFold == thisStructSeamRightBase ) {
             ((Structure)structs.get(index)).changeParentFold(getRightBase(),thisStructSeamRightBase,getBasePoints()[BASEBOTTOMRIGHT],oldBaseBottomRight,pop);
             pop.setParentFold(index,getRightBase());
         }
         if ( aFold == thisStructSeamLeftBase ) {
             ((Structure)structs.get(index)).changeParentFold(getLeftBase(),thisStructSeamLeftBase,getBasePoints()[BASEBOTTOMLEFT],oldBaseBottomLeft,pop);
             pop.setParentFold(index,getLeftBase());
         }
         index++;
     }
    }

   /** 
    * Method for getting a String in correct output format for Tent structure
    *
    * @param o the PopUp object the String is outputted from
    * @return String for the Tent in correct output format
    */    
   @Override
   public String makeOutputString(PopUp o) {
      String result;
      result = "\t\t<structure type=\"" + getType() + "\">\n";

      Point3d[] pts = getBasePoints();
      Point3d[] pts2 = getOutline();
      result += "\t\t\t<outerpoints>\n";
      // Eight points are written: the base points in BASETOPLEFT..BASEBOTTOMRIGHT order, then the
      // outline corners. By position they match the constants 0 to 7.
      result += pts[0].makeString();
      result += pts[1].makeString();
      result += pts[2].makeString();
      result += pts[3].makeString();
      result += pts2[0].makeString();
      result += pts2[1].makeString();
      result += pts2[2].makeString();
      result += pts2[3].makeString();
      result += "\t\t\t</outerpoints>\n";
      // Colors are written as the integer from getRGB().
      result += "\t\t\t<leftplane>\n\t\t\t\t<color>" + getLeftPlane().getFillColor().getRGB() + "</color>\n\t\t\t</leftplane>\n";
      result += "\t\t\t<rightplane>\n\t\t\t\t<color>" + getRightPlane().getFillColor().getRGB() + "</color>\n\t\t\t</rightplane>\n";

      // Add two glue strips
      result += "\t\t\t<lefttab>\n\t\t\t\t<color>" + getLeftGlueStrip().getColor().getRGB() + "</color>\n\t\t\t</lefttab>\n";
      result += "\t\t\t<righttab>\n\t\t\t\t<color>" + getRightGlueStrip().getColor().getRGB() + "</color>\n\t\t\t</righttab>\n";

      // Add ParentFold point data
      result += "\t\t\t<parentfold>\n";
      result += getParentFold().getStartPoint().makeString();
      result += getParentFold().getEndPoint().makeString();
      // The page is written by its identity, the value used to compare pages.
      result += "\t\t\t\t\t<page>" + getParentFold().getPage().getIdentity() + "</page>\n";
      result += "\t\t\t</parentfold>\n";

      // Close up the structure identifier tag
      result += "\t\t</structure>\n";
      return result;
   }

    /**
     * Prints the Tent fields, followed by the output of
     * <code>debugPrintAppliedStructure()</code>
     */
    public void debugPrintTent() {
        System.out.println("Tent "+this+" with: ");
        System.out.println("   leftBaseSeam:");
        getLeftBase().debugPrintLineFeature();
        System.out.println("   rightBaseSeam:");
        getRightBase().debugPrintLineFeature();
        System.out.println("   leftSeam:");
        getLeftSeam().debugPrintLineFeature();
        System.out.println("   rightSeam:");
        getRightSeam().debugPrintLineFeature();
        System.out.println("   topCut:");
        getTopCut().debugPrintLineFeature();
        System.out.println("   bottomCut:");
        getBottomCut().debugPrintLineFeature();
        System.out.println("   centerFold:");
        getCenterFold().debugPrintLineFeature();
        System.out.println("   glueStripLeft:");
        getLeftGlueStrip().debugPrintGlueStrip();
        System.out.println("   glueStripRight:");
        getRightGlueStrip().debugPrintGlueStrip();
        System.out.println("   glueBaseLeft:");
        getLeftGlueBase().debugPrintGlueBase();
        System.out.println("   glueBaseRight:");
        getRightGlueBase().debugPrintGlueBase();
        System.out.println("   Base points, unopened:");
        // Every entry must be non-null, as it is after construction.
        for ( int i=0; i < baseBasePts.length; i++ ){
            baseBasePts[i].debugPrintPoint();
        }
        System.out.println("   Base points, opened:");
        for ( int i=0; i < openBasePts.length; i++ ){
            openBasePts[i].debugPrintPoint();
        }
        System.out.println("   Base points, standard:");
        for ( int i=0; i < baseStdPts.length; i++ ){
            baseStdPts[i].debugPrintPoint();
        }
        System.out.println("   recursion level:"+getRecursion());
        debugPrintAppliedStructure();
    }
}
