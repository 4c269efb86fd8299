/*
 * Builds and edits a V-shaped pop-up piece whose vertex sits on a parent fold: four base points
 * lie on the parent fold's page or pages, while a tip and four outline corners lie on the
 * structure page. The constructor derives base seams, structure seams, cuts, a center valley fold,
 * two planes, glue strips and glue bases, converting points across a seam parent whose sides sit
 * on different pages. changeStructure checks a dragged point, builds a scratch InvVFold, adopts
 * its parts and updates children through PopUp's parallel parent-fold and structure lists.
 * changeParentFold rebuilds only the base side, and openStructure positions each plane vertex when
 * opened.
 */
import java.awt.geom.GeneralPath;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * V-fold structure with an inverted base.
 */
public class InvVFold extends AppliedStructure
{
    /**
     * Comparison tolerances in page units; of these, HC_PRECISION is the one applied below, both
     * to matching plane vertices by position and to the no-movement test in changeStructure.
     */
    static final double ANGLEPRECISION = .01;	
    static final double LENGTHPRECISION = .01;
    static final double HC_PRECISION = .01;
    /**
     * Minimum margin in degrees: a change is refused when the tip angle exceeds the vertex angle
     * by less than this, or when the vertex angle passes 180 - ANGLE_DIFF = 170.
     */
    static final double ANGLE_DIFF = 10;
    
    /**
     * Page extent in page units, centred on PAGECENTER = 0, so the edges work out to LEFTEDGE -55,
     * RIGHTEDGE 55, TOPEDGE -42.5 and BOTTOMEDGE 42.5; changeStructure refuses any outline point
     * outside that box.
     */
    static final double PAGELENGTH = 85;      // size of page
    static final double PAGEWIDTH = 110;      // size of page
    static final double PAGECENTER = 0;        // center axis of page in page coord space
    static final double LEFTEDGE = PAGECENTER - (PAGEWIDTH/2);
    static final double TOPEDGE = PAGECENTER - (PAGELENGTH /2);
    static final double RIGHTEDGE = PAGECENTER + (PAGEWIDTH/2);
    static final double BOTTOMEDGE = PAGECENTER + (PAGELENGTH /2);
    /**
     * Depth given to the default tip and default outline corners that the constructor builds when
     * no tip is passed in.
     */
    static final double FLATPAGEZ = -105;
    /**
     * Depth of the placeholder opened base points, which stand until openStructure replaces them.
     */
    static final double DEFAULTZ = -55;
    
    /**
     * Type codes carried by ChangePoint: getChangePoints tags each editable point with one and
     * changeStructure switches on it. BASETIP covers the vertex on either base page, that is
     * baseBasePts[1] or baseBasePts[2].
     */
    static final int BASELEFT = 0;
    static final int BASERIGHT = 1;
    static final int BASETIP = 2;
    static final int TIP = 3;
    static final int BOTTOMLEFT = 4;
    static final int BOTTOMRIGHT = 5;
    static final int TOPLEFT = 6;
    static final int TOPRIGHT = 7;
    
    // Line feature types
    static final int NO_TYPE = 0;
    /**
     * Line feature type codes; NO_TYPE marks the temporary helper lines built for angle and length
     * measurements, and SEAM is tested to detect a seam parent.
     */
    static final int MOUNTAIN_FOLD = 1;
    static final int VALLEY_FOLD = 2;
    static final int CUT = 3;
    static final int SEAM = 4;
    
    // Which side of a seam parent fold is the standard one
    static final int NO_SEAM_CONCERNS = 0;
    /**
     * Values of parentFoldSeamSide. The constructor assigns the literals 0, 1 and 2, which
     * correspond to these names; STANDARD_PARENT_SEAM_ON_RIGHT means the parent fold passed in is
     * the seam's right seam line.
     */
    static final int STANDARD_PARENT_SEAM_ON_LEFT = 1;
    static final int STANDARD_PARENT_SEAM_ON_RIGHT = 2;
    
    /**
     * Outline cuts: each side cut runs from the corner a structure seam ends at to the far corner,
     * and topCut joins the two far corners right to left.
     */
    private Cut leftSideCut, rightSideCut, topCut;
    /**
     * leftSeam and rightSeam run from the tip to the outline corners on the structure page;
     * leftBaseSeam and rightBaseSeam lie on the base pages and are partnered one to one with them
     * so the edges can be glued.
     */
    private Seam leftSeam, rightSeam, leftBaseSeam, rightBaseSeam;
    /**
     * Valley fold from the tip to where the tip-angle bisector meets the outline; it is the border
     * between the left and right planes.
     */
    private ValleyFold centerFold;
    private GlueStrip glueStripLeft, glueStripRight;
    private GlueBase glueBaseLeft, glueBaseRight;
    /**
     * Base points: [0] outer end of the left base seam, [1] its vertex end, [2] vertex end of the
     * right base seam, [3] its outer end. With a seam parent the two pairs can be in different
     * page coordinates; for a regular parent the edit paths set [1] and [2] to the same point.
     */
    private Point3d[] baseBasePts = new Point3d[4];
    /**
     * Opened-state positions in the same index order; reset to DEFAULTZ placeholders by the
     * constructor and setBasePoints, and filled by openStructure through the array that
     * getOpenBasePoints returns.
     */
    private Point3d[] openBasePts = new Point3d[4]; //4 baseSeam points when opened
    /**
     * The base triangle expressed entirely on the standard side of a seam parent: [0] left outer
     * point, [1] vertex, [2] right outer point. Angle checks and the center-fold bisector use
     * these so all three points are measured in one coordinate space.
     */
    private Point3d[] baseStdPts = new Point3d[3];
    private Point3d tipPoint;
    /**
     * One of NO_SEAM_CONCERNS or STANDARD_PARENT_SEAM_ON_LEFT/RIGHT, fixed in the constructor and
     * used by every method here to decide which base points must be converted across the seam.
     */
    private int parentFoldSeamSide;
    
// ================================================================================
// Constructors
// ================================================================================   

    /**
     * InvVFold is constructed using information passed along from the last fold,
     * for the location of this one.
     */
    public InvVFold(int recursion, int type, LineFeature parentFold, Point3d basePoint0, Point3d basePoint1,
                    Point3d basePoint2, Point3d basePoint3, Point3d tipPoint, Point3d topLeft,
                    Point3d topRight, Point3d bottomLeft, Point3d bottomRight, PopUpEditor2d basePage,
                    PopUpEditor2d structPage, int label)
    {
        // The superclass records the parent fold and pages; getParentFold() and getStructPage()
        // are read back later in this constructor.
        super(recursion, type, parentFold, basePage, structPage);
        
        // Determine parent fold seam configuration
        if (parentFold.getType() == SEAM) {
            // Reference test: side 2 when the parent passed in is the seam's right seam line
            // itself, otherwise side 1.
            if (parentFold == ((Seam)parentFold).getRightSeamLine())
            {
                parentFoldSeamSide = 2;
            }
            else
            {
                parentFoldSeamSide = 1;
            }
            
            // For a seam parent the base pages start as the pages of its two seam lines;
            // setBasePages is called again further down with the pages of the parent's planes,
            // which replaces this choice.
            PopUpEditor2d[] bases = new PopUpEditor2d[2];
            bases[0] = ((Seam)parentFold).getLeftSeamLine().getPage();
            bases[1] = ((Seam)parentFold).getRightSeamLine().getPage();
            this.setBasePages(bases);
        }
        else
        {
            parentFoldSeamSide = 0;
        }
        
        // Calculate base seam lines based on parent fold configuration
        if (tipPoint != null)
        {
            // Build base seams from the provided base points
            leftBaseSeam = new Seam(basePoint1, basePoint0, recursion);
            // Each base seam runs from its vertex end to its outer end: left from basePoint1 to
            // basePoint0, right from basePoint2 to basePoint3. A non-null tip means the caller
            // supplies final points, as changeStructure does, so the base points are kept as given
            // and only the standard triple has to be derived.
            rightBaseSeam = new Seam(basePoint2, basePoint3, recursion);
            
            // Store base points
            baseBasePts[0] = basePoint0;
            baseBasePts[1] = basePoint1;
            baseBasePts[2] = basePoint2;
            baseBasePts[3] = basePoint3;
            
            // Store standard base points (oriented with standard parent fold)
            switch (parentFoldSeamSide)
            {
                // Regular parent: the points already share one space, so the standard triple is
                // left outer, vertex, right outer.
                case 0: //regular parent
                    baseStdPts[0] = basePoint0;
                    baseStdPts[1] = basePoint1;
                    baseStdPts[2] = basePoint3;
                    break;
                // Standard side on the left: the right outer point is converted with the right
                // seam line's convertPointsToPartner so it joins the left points in one space.
                case 1: //seam: std is left
                    Point3d[] vertexBase1 = new Point3d[1];
                    Point3d[] vertexCDBase1 = new Point3d[1];
                    vertexBase1[0] = basePoint3;
                    vertexCDBase1 = ((Seam)parentFold).getRightSeamLine().convertPointsToPartner(vertexBase1);
                    
                    baseStdPts[0] = basePoint0;
                    baseStdPts[1] = basePoint1;
                    baseStdPts[2] = vertexCDBase1[0];
                    break;
                // Standard side on the right: the left outer point is converted with the left seam
                // line, and basePoint2 serves as the vertex.
                case 2: //seam: std is right
                    // convert base points to std
                    Point3d[] vertexBase0 = new Point3d[1];
                    Point3d[] vertexCDBase0 = new Point3d[1];
                    vertexBase0[0] = basePoint0;
                    vertexCDBase0 = ((Seam)parentFold).getLeftSeamLine().convertPointsToPartner(vertexBase0);
                    
                    baseStdPts[0] = vertexCDBase0[0];
                    baseStdPts[1] = basePoint2;
                    baseStdPts[2] = basePoint3;
                    
                    break;
            }
        }
        else
        {
            // No tip: a new structure. The base points arrive in basePage's coordinates, and for a
            // seam parent the branch depends on whether that is the parent fold's page.
            if (parentFoldSeamSide == 0) //regular parent
            {
                leftBaseSeam = new Seam(basePoint1, basePoint0, recursion);
                rightBaseSeam = new Seam(basePoint2, basePoint3, recursion);
                
                baseBasePts[0] = basePoint0;
                baseBasePts[1] = basePoint1;
                baseBasePts[2] = basePoint2;
                baseBasePts[3] = basePoint3;

                baseStdPts[0] = basePoint0;
                baseStdPts[1] = basePoint1;
                baseStdPts[2] = basePoint3;
            }
            else
            {
                boolean isSamePage = false;
                // Pages are compared by identity number, not by object reference.
                if (basePage.getIdentity() == this.getParentFold().getPage().getIdentity())
                {
                    isSamePage = true;
                }
                // Parent on the left, points given on its page: they already form the standard
                // triple, and the right pair (vertex and right outer point) is converted with the
                // left seam line to become basePoint2 and basePoint3.
                if (parentFoldSeamSide == 1) //user-selected parent is on left
                {
                    if (isSamePage)
                    {
                        baseStdPts[0] = basePoint0;
                        baseStdPts[1] = basePoint1;
                        baseStdPts[2] = basePoint3;
                        
                        Point3d[] vertexBase1 = new Point3d[2];
                        Point3d[] vertexCDBase1 = new Point3d[2];
                        vertexBase1[0] = basePoint2;
                        vertexBase1[1] = basePoint3;
                        vertexCDBase1 = ((Seam)parentFold).getLeftSeamLine().convertPointsToPartner(vertexBase1);
                        basePoint2 = vertexCDBase1[0];
                        basePoint3 = vertexCDBase1[1];
                        
                        leftBaseSeam = new Seam(basePoint1, basePoint0, recursion);
                        rightBaseSeam = new Seam(basePoint2, basePoint3, recursion);
                        
                        baseBasePts[0] = basePoint0;
                        baseBasePts[1] = basePoint1;
                        baseBasePts[2] = basePoint2;
                        baseBasePts[3] = basePoint3;
                    }
                    else //different page
                    {
                        // Points given on the other page: the whole triple is converted with the
                        // right seam line to get the standard points, and the left pair is
                        // converted the same way; that array is filled vertex first, so result
                        // index 1 becomes basePoint0.
                        Point3d[] vertexBase2 = new Point3d[3];
                        Point3d[] vertexCDBase2 = new Point3d[3];
                        vertexBase2[0] = basePoint0;
                        vertexBase2[1] = basePoint1;
                        vertexBase2[2] = basePoint3;
                        vertexCDBase2 = ((Seam)parentFold).getRightSeamLine().convertPointsToPartner(vertexBase2);
                        
                        baseStdPts[0] = vertexCDBase2[0];
                        baseStdPts[1] = vertexCDBase2[1];
                        baseStdPts[2] = vertexCDBase2[2];
                        
                        Point3d[] vertexBase3 = new Point3d[2];
                        Point3d[] vertexCDBase3 = new Point3d[2];
                        vertexBase3[0] = basePoint1;
                        vertexBase3[1] = basePoint0;
                        vertexCDBase3 = ((Seam)parentFold).getRightSeamLine().convertPointsToPartner(vertexBase3);
                        
                        basePoint0 = vertexCDBase3[1];
                        basePoint1 = vertexCDBase3[0];
                        leftBaseSeam = new Seam(basePoint1, basePoint0, recursion);
                        rightBaseSeam = new Seam(basePoint2, basePoint3, recursion);
                        baseBasePts[0] = basePoint0;
                        baseBasePts[1] = basePoint1;
                        baseBasePts[2] = basePoint2;
                        baseBasePts[3] = basePoint3;
                        
                    }
                }
                else //user-selected parent is on right
                {
                    // Parent on the right, same page: the standard triple is taken as given and
                    // the left pair is converted with the right seam line, again vertex first.
                    if (isSamePage)
                    {
                        baseStdPts[0] = basePoint0;
                        baseStdPts[1] = basePoint1;
                        baseStdPts[2] = basePoint3;
                        
                        Point3d[] vertexBase1 = new Point3d[2];
                        Point3d[] vertexCDBase1 = new Point3d[2];
                        vertexBase1[0] = basePoint1;
                        vertexBase1[1] = basePoint0;
                        vertexCDBase1 = ((Seam)parentFold).getRightSeamLine().convertPointsToPartner(vertexBase1);
                        
                        basePoint0 = vertexCDBase1[1];
                        basePoint1 = vertexCDBase1[0];
                        leftBaseSeam = new Seam(basePoint1, basePoint0, recursion);
                        rightBaseSeam = new Seam(basePoint2, basePoint3, recursion);
                        
                        baseBasePts[0] = basePoint0;
                        baseBasePts[1] = basePoint1;
                        baseBasePts[2] = basePoint2;
                        baseBasePts[3] = basePoint3;

                    }
                    else //different page
                    {
                        // Other page: the standard triple comes from converting with the left seam
                        // line, and the right pair is converted the same way.
                        Point3d[] vertexBase2 = new Point3d[3];
                        Point3d[] vertexCDBase2 = new Point3d[3];
                        vertexBase2[0] = basePoint0;
                        vertexBase2[1] = basePoint1;
                        vertexBase2[2] = basePoint3;
                        vertexCDBase2 = ((Seam)parentFold).getLeftSeamLine().convertPointsToPartner(vertexBase2);
                        
                        baseStdPts[0] = vertexCDBase2[0];
                        baseStdPts[1] = vertexCDBase2[1];
                        baseStdPts[2] = vertexCDBase2[2];
                        
                        Point3d[] vertexBase3 = new Point3d[2];
                        Point3d[] vertexCDBase3 = new Point3d[2];
                        vertexBase3[0] = basePoint2;
                        vertexBase3[1] = basePoint3;
                        vertexCDBase3 = ((Seam)parentFold).getLeftSeamLine().convertPointsToPartner(vertexBase3);
                        
                        basePoint2 = vertexCDBase3[0];
                        basePoint3 = vertexCDBase3[1];
                        leftBaseSeam = new Seam(basePoint1, basePoint0, recursion);
                        rightBaseSeam = new Seam(basePoint2, basePoint3, recursion);
                        baseBasePts[0] = basePoint0;
                        baseBasePts[1] = basePoint1;
                        baseBasePts[2] = basePoint2;
                        baseBasePts[3] = basePoint3;
                        
                    }
                }
            }
        }
        
        // Calculate structure geometry: determine tip point and edge points
        Point3d[] basePtsA = new Point3d[3];
        // Scratch arrays: A holds vertex, left outer, right outer for findAPlusB; C holds the tip
        // and four outline corners for findCPlusD; B holds the four vertices of one plane.
        Point3d[] basePtsC = new Point3d[5];
        Point3d[] basePtsB = new Point3d[4];
        
        if (tipPoint == null)
        {
            // Default tip at (0, BOTTOMEDGE/2, FLATPAGEZ), which is (0, 21.25, -105).
            tipPoint = new Point3d(0, BOTTOMEDGE/2, FLATPAGEZ);
            
            // Half-width of the default outline rectangle.
            double baseLength = rightBaseSeam.length();
            basePtsA[0] = baseStdPts[1];
            basePtsA[1] = baseStdPts[0];
            basePtsA[2] = baseStdPts[2];
            // Vertex angle between the rays to the two outer standard points; near 180 the base is
            // almost a straight line.
            double otherSideDegree = this.findAPlusB(basePtsA);
            // Above 170 degrees the vertex is pulled off the parent fold: the chord between the
            // outer standard points is intersected with the parent fold, and the new vertex is
            // taken adjustLength from that intersection along the line to the old vertex. Example:
            // a chord of length 20 gives 10 / tan(85°) ≈ 0.87.
            if (otherSideDegree > (180 - ANGLE_DIFF)){
                //adjust it to not exceed the middle line
                LineFeature baseLine = new LineFeature(baseStdPts[0], baseStdPts[2], NO_TYPE);
                Point3d projectedPoint = baseLine.intersection(parentFold);
                double adjustLength = (baseLine.length()/2)/Math.tan(Math.toRadians(85));
                LineFeature swivelLine = new LineFeature(projectedPoint, baseStdPts[1], NO_TYPE);
                Point3d pivotPoint = projectedPoint;
                // basePoint2 is reused to carry the new standard-side vertex; the branches below
                // decide which seam still needs it converted.
                basePoint2 = swivelLine.pointAtDistanceFromEnd(adjustLength, pivotPoint);
                baseStdPts[1]= basePoint2;
                
                //update base seamlines
                if (parentFoldSeamSide == 0) //regular
                {
                    // Regular parent: both base seams share the new vertex.
                    leftBaseSeam = new Seam(baseStdPts[1], basePoint0, recursion);
                    rightBaseSeam = new Seam(basePoint2, basePoint3, recursion);
                    baseBasePts[1] = baseStdPts[1];
                    baseBasePts[2] = basePoint2;
                    baseLength = rightBaseSeam.length();
                }
                else if (parentFoldSeamSide == 2) //parent on the right
                {
                    // Parent on the right: the new vertex serves the right seam as is and is
                    // converted with the parent Seam itself for the left seam.
                    rightBaseSeam = new Seam(basePoint2, basePoint3, recursion);
                    baseBasePts[2] = basePoint2;
                    baseLength = rightBaseSeam.length();
                    
                    Point3d[] vertexBase2 = new Point3d[1];
                    Point3d[] vertexCDBase2 = new Point3d[1];
                    vertexBase2[0] = baseStdPts[1];
                    vertexCDBase2 = ((Seam)this.getParentFold()).convertPointsToPartner(vertexBase2);
                    basePoint1 = vertexCDBase2[0];
                    baseBasePts[1] = basePoint1;
                    leftBaseSeam = new Seam(basePoint1, basePoint0, recursion);
                    
                }
                else //parent on the left
                {
                    // Parent on the left: the vertex serves the left seam as is, and basePoint2 is
                    // converted for the right seam.
                    leftBaseSeam = new Seam(baseStdPts[1], basePoint0, recursion);
                    baseBasePts[1] = baseStdPts[1];
                    Point3d[] vertexBase2 = new Point3d[1];
                    Point3d[] vertexCDBase2 = new Point3d[1];
                    vertexBase2[0] = basePoint2;
                    vertexCDBase2 = ((Seam)this.getParentFold()).convertPointsToPartner(vertexBase2);
                    basePoint2 = vertexCDBase2[0];
                    rightBaseSeam = new Seam(basePoint2, basePoint3, recursion);
                    baseBasePts[2] = basePoint2;
                    baseLength = rightBaseSeam.length();
                }
            }
            // Default outline: a rectangle 2 × baseLength wide spanning y = ±PAGELENGTH/4 = ±21.25
            // at FLATPAGEZ. With baseLength 20, topLeft is (-20, 21.25) and bottomLeft (-20,
            // -21.25); the default tip at y = 21.25 lies on the line through topLeft and topRight.
            topLeft = new Point3d(-baseLength,PAGELENGTH /4,FLATPAGEZ);
            topRight = new Point3d(baseLength,PAGELENGTH /4,FLATPAGEZ);
            bottomLeft = new Point3d(-baseLength,-(PAGELENGTH /4),FLATPAGEZ);
            bottomRight = new Point3d(baseLength,-(PAGELENGTH /4),FLATPAGEZ);
        }
        // The structure seams run from the tip to the corners passed as topLeft and topRight.
        // changeStructure calls those corners bottomLeft and bottomRight and calls this
        // constructor's bottomLeft and bottomRight topLeft and topRight, so the argument names
        // swap between the two.
        leftSeam = new Seam(tipPoint, topLeft, recursion);
        rightSeam = new Seam(tipPoint, topRight, recursion);
        
        //calculate points for C+D (angle at tip) and a+b (angle at base vertex) 
        basePtsC[0] = tipPoint;
        basePtsC[1] = topLeft;
        basePtsC[2] = bottomLeft;
        basePtsC[3] = bottomRight;
        basePtsC[4] = topRight;
        // Tip angle between the rays to topLeft and topRight, taken as reflex when the tip lies
        // inside the outline.
        double CDSum = this.findCPlusD(basePtsC);
        // Vertex angle recomputed from the standard points, since the vertex may have been moved
        // above.
        basePtsA[0] = baseStdPts[1];
        basePtsA[1] = baseStdPts[0];
        basePtsA[2] = baseStdPts[2];
        double ABSum = this.findAPlusB(basePtsA);  //angle at vertex (a+b)
        
        //bisector of the tip angle, measured from the parent fold
        LineFeature baseLine = new LineFeature(basePtsA[0], basePtsA[1], NO_TYPE); //lowest angle line
        // Angle between the vertex-to-left-outer line and the parent fold; a value over 90 is
        // replaced by 180 minus it, so the direction of either line does not matter.
        double baseAngle = baseLine.angle(parentFold);
        if (baseAngle > 90){
            baseAngle = 180 - baseLine.angle(parentFold);
        }
        // Center fold direction: offset from the right seam through the tip by baseAngle plus half
        // of the tip angle's excess over the vertex angle. Example: baseAngle 30, CDSum 180 and
        // ABSum 120 give 30 + 30 = 60 degrees.
        LineFeature bisectorLine = rightSeam.lineAtAngle(tipPoint, baseAngle + (CDSum - ABSum)/2);
        
        // Cuts follow the outline: each side from its seam corner to its far corner, and topCut
        // from the far right corner to the far left one.
        leftSideCut = new Cut (topLeft, bottomLeft, recursion);
        rightSideCut = new Cut (topRight, bottomRight, recursion);
        topCut = new Cut(bottomRight, bottomLeft, recursion);
        boolean found = false;
        Point3d intersectionPt;
        Point3d crossPt;
        
        //inner midpoint; default
        LineFeature centerLine = topCut;
        // Fallback when the bisector crosses none of the three cuts within their extent: the
        // middle of topCut.
        intersectionPt = centerLine.midpoint();
        
        //top
        centerLine = topCut;
        // The cuts are tried in the order top, left, right, and the first crossing that lies on
        // the cut segment wins; parallel lines are skipped before intersection is called.
        if (!bisectorLine.isParallel(centerLine)) //check if parallel
        {
            crossPt = bisectorLine.intersection(centerLine);
            if (crossPt.isOn(centerLine))
            {
                intersectionPt = crossPt;
                found = true;
            }
        }
        
        //left
        if (!found)
        {
            centerLine = leftSideCut;
            if (!bisectorLine.isParallel(centerLine)) //check if parallel
            {
                crossPt = bisectorLine.intersection(centerLine);
                if (crossPt.isOn(centerLine))
                {
                    intersectionPt = crossPt;
                    found = true;
                }
            }
            
        }
        
        //right
        if (!found)
        {
            centerLine = rightSideCut;
            if (!bisectorLine.isParallel(centerLine)) //check if parallel
            {
                crossPt = bisectorLine.intersection(centerLine);
                if (crossPt.isOn(centerLine))
                {
                    intersectionPt = crossPt;
                    found = true;
                }
                
            }
        }
        
        // The center fold runs from the outline crossing to the tip.
        centerFold = new ValleyFold(intersectionPt, tipPoint, recursion);
        // Stored explicitly because the parameter shadows the field; a default tip made above
        // lives only in the parameter until here.
        this.tipPoint = tipPoint;
        
        // Set up and create structure planes and their tab strips
        leftSeam.setRightPlane(parentFold.getLeftPlane()); //same left plane as parent fold
        // Each structure seam and each base seam borders one of the parent fold's planes on its
        // inner side, so the new planes attach to the parent's left and right planes.
        rightSeam.setLeftPlane(parentFold.getRightPlane());
        
        leftBaseSeam.setRightPlane(parentFold.getLeftPlane());
        rightBaseSeam.setLeftPlane(parentFold.getRightPlane());
        
        PopUpEditor2d[] baseP = new PopUpEditor2d[2];
        // Base pages become the pages of the parent's two planes, replacing the seam-line pages
        // chosen earlier.
        baseP[0] = parentFold.getLeftPlane().getPage();
        baseP[1] = parentFold.getRightPlane().getPage();
        this.setBasePages(baseP);
        
        // The parent's planes are recorded as the planes this structure stands on; openStructure
        // and changeStructure read them back.
        this.setLeftPlaneBelow(parentFold.getLeftPlane());
        this.setRightPlaneBelow(parentFold.getRightPlane());
        
        ////left
        basePtsB[0] = bottomLeft;
        // Left plane vertices in order: far left corner, seam-end left corner, tip, center-fold
        // end. The same array is refilled for the right plane as center-fold end, tip, seam-end
        // right corner, far right corner.
        basePtsB[1] = topLeft;
        basePtsB[2] = tipPoint;
        basePtsB[3] = intersectionPt; //centerFold
        Plane leftNewPlane = new Plane(basePtsB, structPage);
        this.setLeftPlane(leftNewPlane);
        // The new left plane is the outer side of both the left structure seam and its base seam.
        leftSeam.setLeftPlane(leftNewPlane);
        leftBaseSeam.setLeftPlane(leftNewPlane);
        
        ////right
        basePtsB[0] = intersectionPt; //centerFold
        basePtsB[1] = tipPoint;
        basePtsB[2] = topRight;
        basePtsB[3] = bottomRight;
        Plane rightNewPlane = new Plane(basePtsB,  structPage);
        this.setRightPlane(rightNewPlane);
        rightSeam.setRightPlane(rightNewPlane);
        rightBaseSeam.setRightPlane(rightNewPlane);
        
        // The center fold lies between this structure's own two planes. The glue strips and glue
        // bases created next are 5 units wide; the left pair carries label and the right pair
        // label + 1, so each strip shares its label with the base it glues to.
        centerFold.setRightPlane(this.getRightPlane());
        centerFold.setLeftPlane(this.getLeftPlane());
        
        //creates currentLeftGlueStripSeam from currentLeftSeam
        glueStripLeft = new GlueStrip(leftSeam, tipPoint, 5, recursion, label, this.getLeftPlane().getPage());
        
        //creates LeftGlueBaseSeam from LeftBaseSeam
        glueBaseLeft = new GlueBase(leftBaseSeam, basePoint0, 5, recursion, label, this.getLeftPlaneBelow().getPage());
        
        
        //creates RightGlueStripSeam from RightSeam
        glueStripRight = new GlueStrip(rightSeam, topRight, 5, recursion, label+1, this.getRightPlane().getPage());
        
        //creates RightGlueBaseSeam from rightBaseSeam
        glueBaseRight = new GlueBase(rightBaseSeam, basePoint2, 5, recursion, label+1, this.getRightPlaneBelow().getPage());
        
        // Establish partner relationships between structure seams and base seams
        leftSeam.setPartner(leftBaseSeam);
        // Pairs are set in both directions so each seam can reach the other.
        leftBaseSeam.setPartner(leftSeam);
        rightSeam.setPartner(rightBaseSeam);
        rightBaseSeam.setPartner(rightSeam);
        
        // Match points mark which ends coincide when glued: the tip on both structure seams and
        // the vertex end on each base seam.
        leftSeam.setMatchPoint(tipPoint);
        leftBaseSeam.setMatchPoint(baseBasePts[1]);
        rightSeam.setMatchPoint(tipPoint);
        rightBaseSeam.setMatchPoint(baseBasePts[2]);
        
        // Base seams take the left and right base pages; structure seams take the structure page.
        leftBaseSeam.setPage(this.getBasePageLeft());
        rightBaseSeam.setPage(this.getBasePageRight());
        leftSeam.setPage(this.getStructPage());
        rightSeam.setPage(this.getStructPage());
        
        //set initial openBasePts
        openBasePts[0] = new Point3d(0,0,DEFAULTZ);
        // Placeholders until openStructure computes real opened positions.
        openBasePts[1] = new Point3d(0,0,DEFAULTZ);
        openBasePts[2] = new Point3d(0,0,DEFAULTZ);
        openBasePts[3] = new Point3d(0,0,DEFAULTZ);
        
    }
    
// ================================================================================
// Accessor functions
// ================================================================================    
    
    public Cut getLeftSide()
    {
        return leftSideCut;
    }
    
    public Cut getRightSide()
    {
        return rightSideCut;
    }
    
    public Cut getTopCut()
    {
        return topCut;
    }
    
    public Seam getLeftBase()
    {
        return leftBaseSeam;
    }
    
    public Seam getRightBase()
    {
        return rightBaseSeam;
    }
    
    public Seam getLeftSeam()
    {
        return leftSeam;
    }
    
    public Seam getRightSeam()
    {
        return rightSeam;
    }
    
    public ValleyFold getCenterFold()
    {
        return centerFold;
    }
    
    @Override
    public GlueStrip getLeftGlueStrip()
    {
        return glueStripLeft;
    }
    
    @Override
    public GlueStrip getRightGlueStrip()
    {
        return glueStripRight;
    }
    
    public GlueBase getLeftGlueBase()
    {
        return glueBaseLeft;
    }
    
    public GlueBase getRightGlueBase()
    {
        return glueBaseRight;
    }
    
    public Point3d getTipPoint()
    {
        return tipPoint;
    }
    
    
    // ================================================================================
    // Mutator Functions
    // ================================================================================
    
    public void setLeftSide(Cut setLeftSide)
    {
        // Setters replace references only; changeStructure and changeParentFold use them to adopt
        // parts of a scratch fold.
        leftSideCut = setLeftSide;
    }
    
    public void setRightSide(Cut setRightSide)
    {
        rightSideCut = setRightSide;
    }
    
    public void setTop(Cut setTop)
    {
        topCut = setTop;
    }
    
    public void setLeftBase(Seam setLeftBase)
    {
        leftBaseSeam = setLeftBase;
    }
    
    public void setRightBase(Seam setRightBase)
    {
        rightBaseSeam = setRightBase;
    }
    
    public void setLeftSeam(Seam setLeftSeam)
    {   
        leftSeam = setLeftSeam;
    }
    
    public void setRightSeam(Seam setRightSeam)
    {
        rightSeam = setRightSeam;
    }
    
    public void setCenterFold(ValleyFold setCenterFold)
    {
        centerFold = setCenterFold;
    }
    
    public void setLeftGlueStrip(GlueStrip setGlueStripLeft)
    {
        glueStripLeft = setGlueStripLeft;
    }
    
    public void setRightGlueStrip(GlueStrip setGlueStripRight)
    {
        glueStripRight = setGlueStripRight;
    }
    
    public void setLeftGlueBase(GlueBase setGlueBaseLeft)
    {
        glueBaseLeft = setGlueBaseLeft;
    }
    
    public void setRightGlueBase(GlueBase setGlueBaseRight)
    {
       glueBaseRight = setGlueBaseRight;
    }
    
    /**
     * Copies the four references into the existing array, so arrays already handed out by
     * getBasePoints see the new points; the opened points are reset because they belonged to the
     * old base.
     */
    public void setBasePoints(Point3d[] basePtsInput)
    {
        baseBasePts[0] = basePtsInput[0];
        baseBasePts[1] = basePtsInput[1];
        baseBasePts[2] = basePtsInput[2];
        baseBasePts[3] = basePtsInput[3];
        
        //set initial openBasePts
        openBasePts[0] = new Point3d(0,0,DEFAULTZ);
        openBasePts[1] = new Point3d(0,0,DEFAULTZ);
        openBasePts[2] = new Point3d(0,0,DEFAULTZ);
        openBasePts[3] = new Point3d(0,0,DEFAULTZ);
    }
    
    
    /**
     * Copies the three standard points into the existing array, which getBaseStandardPoints hands
     * out directly.
     */
    public void setBaseStandardPoints(Point3d[] basePtsInput)
    {
        baseStdPts[0] = basePtsInput[0];
        baseStdPts[1] = basePtsInput[1];
        baseStdPts[2] = basePtsInput[2];
    }
    
    
    public void setTipPoint(Point3d setTipPoint)
    {
        tipPoint = setTipPoint;
    }
    
    
    // ================================================================================
    // Other Functions
    // ================================================================================
    
    /**
     * Returns the points of this structure the user can edit on the given page.
     * @param editPage   page being edited
     * @return           change points; their types are
     *                   0 base point left,
     *                   1 base point right,
     *                   2 base point tip,
     *                   3 structure tip point,
     *                   4 bottom left,
     *                   5 bottom right,
     *                   6 top left,
     *                   7 top right.
     */
    @Override
    public ChangePoint[] getChangePoints(PopUpEditor2d editPage)
    {
        PopUpEditor2d[] basePages = this.getBasePages();
        PopUpEditor2d structPage = this.getStructPage();
        
        // The structure page is tested first, so if it is also a base page only the five outline
        // points are offered. Outline index 1 is tagged BOTTOMLEFT, 4 BOTTOMRIGHT, 2 TOPLEFT and 3
        // TOPRIGHT.
        if (structPage == editPage)
        {
            ChangePoint[] ptList = new ChangePoint[5];
            Point3d[] structPts = this.getOutline();
            ptList[0] = new ChangePoint(structPts[0], this, TIP, structPage);
            ptList[1] = new ChangePoint(structPts[1], this, BOTTOMLEFT, structPage);
            ptList[2] = new ChangePoint(structPts[4], this, BOTTOMRIGHT, structPage);
            ptList[3] = new ChangePoint(structPts[2], this, TOPLEFT, structPage);
            ptList[4] = new ChangePoint(structPts[3], this, TOPRIGHT, structPage);
            return ptList;
        }
        else if ((basePages[0] == editPage) && (basePages[1] == editPage))
        {
            // Both base pages are this page: the vertex is offered once, as baseBasePts[1] with
            // BASETIP, alongside the outer points as BASELEFT and BASERIGHT; baseBasePts[2] is not
            // offered.
            ChangePoint[] ptList = new ChangePoint[3];
            ptList[0] = new ChangePoint(baseBasePts[0], this, BASELEFT, basePages[0]);
            ptList[1] = new ChangePoint(baseBasePts[1], this, BASETIP, basePages[0]);
            ptList[2] = new ChangePoint(baseBasePts[3], this, BASERIGHT, basePages[0]);
            return ptList;            
        }
        else if (basePages[0] == editPage)
        {
            // Only the left base page: its outer point and vertex end.
            ChangePoint[] ptList = new ChangePoint[2];
            ptList[0] = new ChangePoint(baseBasePts[0], this, BASELEFT, basePages[0]);
            ptList[1] = new ChangePoint(baseBasePts[1], this, BASETIP, basePages[0]);
            return ptList;
        }
        else if (basePages[1] == editPage)
        {
            // Only the right base page: vertex end baseBasePts[2] and the right outer point.
            ChangePoint[] ptList = new ChangePoint[2];
            ptList[0] = new ChangePoint(baseBasePts[2], this, BASETIP, basePages[1]);
            ptList[1] = new ChangePoint(baseBasePts[3], this, BASERIGHT, basePages[1]);
            return ptList;
        }
        else 
        {
            // A page this structure does not use gets an empty array, not null.
            ChangePoint[] ptList = new ChangePoint[0];
            return ptList;
        }
    }
    
    /**
     * Builds the outline from the current lines rather than stored points: [0] tip, [1] left seam
     * meets left side, [2] left side meets top cut, [3] right side meets top cut, [4] right seam
     * meets right side. With the cuts as the constructor builds them, [1] and [4] are the seam
     * corners and [2], [3] the far corners.
     */
    @Override
    public Point3d[] getOutline()
    {
        Point3d[] outlinePts = new Point3d[5];
        Point3d point;
        
        outlinePts[0] = tipPoint;        
        
        point = getLeftSeam().intersection(getLeftSide());
        outlinePts[1] = point;
        
        point = getRightSeam().intersection(getRightSide());
        outlinePts[4] = point;
        
        point = getLeftSide().intersection(getTopCut());
        outlinePts[2] = point;
        
        point = getRightSide().intersection(getTopCut());
        outlinePts[3] = point;
        
        return outlinePts;
    }
    
    /**
     * Returns the live array, not a copy; setBasePoints and changeParentFold write into it.
     */
    public Point3d[] getBasePoints()
    {
        return baseBasePts;
    }
    
    /**
     * Also the live array.
     */
    public Point3d[] getBaseStandardPoints()
    {
        return baseStdPts;
    }

    /**
     * Live array; openStructure fills it through this reference.
     */
    public Point3d[] getOpenBasePoints()
    {
        return openBasePts;
    }
    
    /**
     * The center fold is the only valley fold, and this structure reports no mountain folds.
     */
    @Override
    public ValleyFold[] getValleyFolds()
    {
        ValleyFold[] valFolds = new ValleyFold[1];
        valFolds[0] = this.getCenterFold();
        return valFolds;
    }
    
    @Override
    public MountainFold[] getMountainFolds()
    {
        MountainFold[] mountFolds = new MountainFold[0];
        return mountFolds;
    }
    
    /**
     * Three cuts in the order left side, right side, top.
     */
    @Override
    public Cut[] getCuts()
    {
        Cut[] cuts = new Cut[3];
        cuts[0] = this.getLeftSide();
        cuts[1] = this.getRightSide();
        cuts[2] = this.getTopCut();
        return cuts;
    }
    
    /**
     * Only the two base seams; the structure seams are reported by getSeamsOnPage when the
     * structure page is asked for.
     */
    @Override
    public Seam[] getSeams()
    {
        Seam[] seams = new Seam[2];
        seams[0] = this.getLeftBase();
        seams[1] = this.getRightBase();
        return seams;
    }
    
    /**
     * Collects into a four-slot buffer, then trims to the count found. Example: if the structure
     * page is also the left base page, the result is leftBaseSeam, leftSeam, rightSeam.
     */
    @Override
    public Seam[] getSeamsOnPage(PopUpEditor2d page)
    {
        int i = 0;
        int numSeams = 4;
        Seam[] seams = new Seam[numSeams];
        PopUpEditor2d[] basePages = this.getBasePages();
        
        if (basePages[0] == page)
        {
            seams[i] = leftBaseSeam;
            i++;
        }
        if (basePages[1] == page)
        {
            seams[i] = rightBaseSeam;
            i++;
        }
        if (this.getStructPage() == page)
        {
            seams[i] = leftSeam;
            i++;
            seams[i] = rightSeam;
            i++;
        }
        
        Seam[] returnSeams = new Seam[i];
        for (int j=0; j<i; j++)
        {
            returnSeams[j] = seams[j];
        }
        return returnSeams;
    }
    
    /**
     * Maps a fold of this structure to the point a child built on it is anchored to: the tip for
     * the center fold and both structure seams, the vertex end for a base seam. Folds are matched
     * with isEqual; anything else gives null.
     */
    @Override
    public Point3d getPointForFold(LineFeature parentFold)
    {
        if (parentFold.isEqual(getCenterFold()))
        {
            return tipPoint;
        }
        if (parentFold.isEqual(getLeftBase()))
        {
            return baseBasePts[1];
        }      
        if (parentFold.isEqual(getRightBase()))
        {
            return baseBasePts[2];
        }
        if (parentFold.isEqual(getLeftSeam()))
        {
            return this.getTipPoint();
        }
        if (parentFold.isEqual(getRightSeam()))
        {
            return this.getTipPoint();
        }
        else return null;
    }
    
    /**
     * Same matching as getPointForFold, giving the page the fold lies on: the structure page or
     * the matching base page.
     */
    @Override
    public PopUpEditor2d getPageForFold(LineFeature parentFold)
    {
        PopUpEditor2d[] basePages = this.getBasePages();
        
        if (parentFold.isEqual(getCenterFold()))
        {
            return this.getStructPage();
        }
        if (parentFold.isEqual(getLeftBase()))
        {
            return basePages[0];
        }      
        if (parentFold.isEqual(getRightBase()))
        {
            return basePages[1];
        }
        if (parentFold.isEqual(getLeftSeam()))
        {
            return this.getStructPage();
        }
        if (parentFold.isEqual(getRightSeam()))
        {
            return this.getStructPage();
        }
        else return null;
    }
    
    /**
     * Left then right, as created in the constructor.
     */
    @Override
    public GlueBase[] getBases()
    {
        GlueBase[] bases = new GlueBase[2];
        bases[0] = glueBaseLeft;
        bases[1] = glueBaseRight;
        return bases;
        
    }
    
    @Override
    public GlueStrip[] getGlueStrips()
    {
        GlueStrip[] tabs = new GlueStrip[2];
        tabs[0] = glueStripLeft;
        tabs[1] = glueStripRight;
        return tabs;
    }
    
    /**
     * PopUp keeps two lists in step: entry i of the parent-fold list is the fold that entry i of
     * the structure list was built on. Each entry whose fold is one of this structure's five
     * folds, compared by reference, has the call passed to its child, so the walk covers the whole
     * subtree; this structure's own planes are not touched here.
     */
    @Override
    public void cutOutAllPlanes(PopUp popUp)
    {
        LinkedList tempParentFoldList = popUp.getParentFoldList();
        LinkedList tempStructList = popUp.getStructureList();
        
        ListIterator pfIter = tempParentFoldList.listIterator();
        int i = 0;
        while (pfIter.hasNext())
        {
            LineFeature pf = (LineFeature) pfIter.next();
            if (pf == this.getCenterFold())
            {
                Structure childStructure = (Structure) tempStructList.get(i);
                childStructure.cutOutAllPlanes(popUp);
            }
            if (pf == this.getLeftBase())
            {
                Structure childStructure = (Structure) tempStructList.get(i);
                childStructure.cutOutAllPlanes(popUp);
            }
            if (pf == this.getRightBase())
            {
                Structure childStructure = (Structure) tempStructList.get(i);
                childStructure.cutOutAllPlanes(popUp);
            }         
            if (pf == this.getLeftSeam())
            {
                Structure childStructure = (Structure) tempStructList.get(i);
                childStructure.cutOutAllPlanes(popUp);
            }
            if (pf == this.getRightSeam())
            {
                Structure childStructure = (Structure) tempStructList.get(i);
                childStructure.cutOutAllPlanes(popUp);
            }
            // The index advances for every entry so it stays aligned with the structure list.
            i++;
        }
        return;
    }
    
    /**
     * Same walk as cutOutAllPlanes, passing mendAllPlanes to each child built on one of this
     * structure's folds.
     */
    @Override
    public void mendAllPlanes(PopUp popUp)
    {
        LinkedList tempParentFoldList = popUp.getParentFoldList();
        LinkedList tempStructList = popUp.getStructureList();
        
        ListIterator pfIter = tempParentFoldList.listIterator();
        int i = 0;
        while (pfIter.hasNext())
        {
            LineFeature pf = (LineFeature) pfIter.next();
            if (pf == this.getCenterFold())
            {
                Structure childStructure = (Structure) tempStructList.get(i);
                childStructure.mendAllPlanes(popUp);
            }
            if (pf == this.getLeftBase())
            {
                Structure childStructure = (Structure) tempStructList.get(i);
                childStructure.mendAllPlanes(popUp);
            }
            if (pf == this.getRightBase())
            {
                Structure childStructure = (Structure) tempStructList.get(i);
                childStructure.mendAllPlanes(popUp);
            }         
            if (pf == this.getLeftSeam())
            {
                Structure childStructure = (Structure) tempStructList.get(i);
                childStructure.mendAllPlanes(popUp);
            }
            if (pf == this.getRightSeam())
            {
                Structure childStructure = (Structure) tempStructList.get(i);
                childStructure.mendAllPlanes(popUp);
            }
            i++;
        }
        return;
    }
    
    /**
     * Computes opened positions for both structure planes from the opened state of the planes
     * below. Each vertex is placed by positionPoint from three already-opened anchors, each paired
     * with the flat distance between the vertex and that anchor's flat position; flag arrays
     * record which vertices are placed so each is set once.
     */
    @Override
    public void openStructure()
    {
        //the points for left and right planes
        Point3d[] LPlaneBasePts = this.getLeftPlane().getBasePoints();
        Point3d[] LPlaneOpenPts = this.getLeftPlane().getOpenedPoints();
        Point3d[] RPlaneBasePts = this.getRightPlane().getBasePoints();
        Point3d[] RPlaneOpenPts = this.getRightPlane().getOpenedPoints();
        
        int LPlaneNumPts = LPlaneBasePts.length;
        int RPlaneNumPts = RPlaneBasePts.length;
        boolean LFlag[] = new boolean[LPlaneNumPts];
        // Placement order: seam corners, tip, center-fold top point K, then every remaining
        // vertex.
        for (int i=0; i<LPlaneNumPts; i++)
        {
            LFlag[i] = false;
        }
        boolean RFlag[] = new boolean[RPlaneNumPts];
        for (int i=0; i<RPlaneNumPts; i++)
        {
            RFlag[i] = false;
        }
        
        Point3d openLPlanePts[] = new Point3d[LPlaneNumPts];
        Point3d openRPlanePts[] = new Point3d[RPlaneNumPts];
        
        //points for plane below
        Point3d[] LPlaneBelowBasePts = this.getLeftPlaneBelow().getBasePoints();
        Point3d[] RPlaneBelowBasePts = this.getRightPlaneBelow().getBasePoints();
        Point3d[] LPlaneBelowOpenPts = this.getLeftPlaneBelow().getOpenedPoints();
        Point3d[] RPlaneBelowOpenPts = this.getRightPlaneBelow().getOpenedPoints();
        // Tolerance handed to each positionPoint call.
        double precision = 0.01;
        // Anchors on each plane below: its first, second and last base points, with the opened
        // points at the same indices.
        Point3d LBelowT = LPlaneBelowBasePts[0];
        Point3d LBelow0 = LPlaneBelowBasePts[1];
        Point3d LBelow1 = LPlaneBelowBasePts[LPlaneBelowBasePts.length-1];
        Point3d RBelowT = RPlaneBelowBasePts[0];
        Point3d RBelow0 = RPlaneBelowBasePts[1];
        Point3d RBelow1 = RPlaneBelowBasePts[RPlaneBelowBasePts.length-1];
        Point3d LBelowOpenT = LPlaneBelowOpenPts[0];
        Point3d LBelowOpen0 = LPlaneBelowOpenPts[1];
        Point3d LBelowOpen1 = LPlaneBelowOpenPts[LPlaneBelowBasePts.length-1];
        Point3d RBelowOpenT = RPlaneBelowOpenPts[0];
        Point3d RBelowOpen0 = RPlaneBelowOpenPts[1];
        Point3d RBelowOpen1 = RPlaneBelowOpenPts[RPlaneBelowBasePts.length-1];
        //the points of basePts
        Point3d[] basePts = this.getBasePoints();
        // baseT holds base point 0, base3 the right outer point and base1 the vertex.
        Point3d baseT = basePts[0];
        Point3d base3 = basePts[3];
        Point3d base1 = basePts[1];
        // Same array object as the field, so the stores below update the stored opened base points
        // directly.
        Point3d[] openBasePts = this.getOpenBasePoints();
        Point3d openBaseT = openBasePts[0];
        Point3d openBase3 = openBasePts[3];
        Point3d openBase1 = openBasePts[1];
        
        //open the left base point on the plane below
        Point3d newLBaseLPt = openBaseT.positionPoint(LBelowOpenT, new LineFeature(baseT, LBelowT, NO_TYPE).length(),
                LBelowOpen0, new LineFeature(baseT, LBelow0, NO_TYPE).length(),
                LBelowOpen1, new LineFeature(baseT, LBelow1, NO_TYPE).length(), precision);
        // Left outer base point in the opened state: starts from its previous opened value and
        // keeps its flat distances to the three left-below anchors.
        openBasePts[0] = newLBaseLPt;
        
        // The left structure seam's outer corner is glued to base point 0, so that plane vertex
        // takes the same opened position.
        Point3d newLBaseFPt = leftSeam.intersection(leftSideCut);
        
        int LFPosition; // where it should be put in the left array
        // Linear search by position within HC_PRECISION; if no vertex matches, the index ends at
        // the array length and the store after the loop throws ArrayIndexOutOfBoundsException. The
        // same holds for each search in this method.
        for (LFPosition = 0; LFPosition < LPlaneBasePts.length; LFPosition++)
        {
            if (LPlaneBasePts[LFPosition].isEqual(newLBaseFPt, HC_PRECISION))
            {
                break;
            }
        }
        openLPlanePts[LFPosition] = newLBaseLPt;
        Point3d newLFPt = newLBaseLPt;
        LFlag[LFPosition] = true;
        
        //open the right base point on the plane below
        Point3d newRBaseRPt = openBase3.positionPoint(RBelowOpenT, new LineFeature(base3, RBelowT, NO_TYPE).length(),
                RBelowOpen0, new LineFeature(base3, RBelow0, NO_TYPE).length(),
                RBelowOpen1, new LineFeature(base3, RBelow1, NO_TYPE).length(), precision);
        // Right outer base point, placed from the right-below plane's anchors.
        openBasePts[3] = newRBaseRPt;
        
        // Matching right seam corner, found the same way as the left one.
        Point3d newRBaseFPt = rightSeam.intersection(rightSideCut);
        int RFPosition; // where it should be put in the right array
        for (RFPosition = 0; RFPosition < RPlaneBasePts.length; RFPosition++)
        {
            if (RPlaneBasePts[RFPosition].isEqual(newRBaseFPt, HC_PRECISION))
            {
                break;
            }
        }
        
        openRPlanePts[RFPosition] = newRBaseRPt;
        Point3d newRFPt = newRBaseRPt;
        RFlag[RFPosition] = true;
        
        //open the tip of structure
        Point3d newLBaseTPt = openBase1.positionPoint(LBelowOpenT, new LineFeature(base1, LBelowT, NO_TYPE).length(),
                LBelowOpen0, new LineFeature(base1, LBelow0, NO_TYPE).length(),
                LBelowOpen1, new LineFeature(base1, LBelow1, NO_TYPE).length(), precision);
        // The vertex is opened once, from the left-below anchors, and used for both vertex slots
        // and for the tip vertex in both planes, since the tip is glued to it.
        openBasePts[1] = newLBaseTPt;
        openBasePts[2] = newLBaseTPt;
        
        int TPositionR;
        for (TPositionR = 0; TPositionR < RPlaneBasePts.length; TPositionR++)
        {
            if (RPlaneBasePts[TPositionR].isEqual(tipPoint, HC_PRECISION))
            {
                break;
            }
        }
        openRPlanePts[TPositionR] = newLBaseTPt;
        RFlag[TPositionR] = true;
        int TPositionL;
        for (TPositionL = 0; TPositionL < LPlaneBasePts.length; TPositionL++)
        {
            if (LPlaneBasePts[TPositionL].isEqual(tipPoint, HC_PRECISION))
            {
                break;
            }
        }
        openLPlanePts[TPositionL] = newLBaseTPt;
        LFlag[TPositionL] = true;
        Point3d newTipPt = newLBaseTPt;
        
        //set up for K point where center fold meets the top cut
        Point3d ptK = centerFold.intersection(topCut);
        // K is where the center fold meets the top cut; it is a vertex of both planes.
        Point3d ptKCopy = ptK;
        int KPositionL;
        for (KPositionL = 0; KPositionL < LPlaneBasePts.length; KPositionL++)
        {
            if (LPlaneBasePts[KPositionL].isEqual(ptK, HC_PRECISION))
            {
                break;
            }
        }
        int KPositionR;
        for (KPositionR = 0; KPositionR < RPlaneBasePts.length; KPositionR++)
        {
            if (RPlaneBasePts[KPositionR].isEqual(ptK, HC_PRECISION))
            {
                break;
            }
        }
        
        Point3d newKPt;
        // Starting estimate for K: a point above it at tip depth plus the top-cut length when the
        // right plane has no opened points yet, otherwise the left plane's previous opened K.
        if (RPlaneOpenPts.length == 0)
        {
            newKPt = new Point3d (ptK.getX(), ptK.getY(), newTipPt.getZ() + this.getTopCut().length());
        }
        else
        {
            newKPt = LPlaneOpenPts[KPositionL];
        }
        
        //positioning K point
        Point3d newKPoint = newKPt.positionPoint(newTipPt, new LineFeature(ptK, tipPoint, NO_TYPE).length(),
                newLFPt, new LineFeature(ptK, newLBaseFPt, NO_TYPE).length(),
                newRFPt, new LineFeature(ptK, newRBaseFPt, NO_TYPE).length(), precision);        
        
        // A second candidate lies twice the tip-to-K length from the K end along the tip-K line;
        // of the two, the one with the larger z is kept. Example: z values -70 and -140 keep the
        // first.
        LineFeature pVPrimeSide1 = new LineFeature (newTipPt, newKPoint, NO_TYPE); 
        Point3d pVPrime = pVPrimeSide1.pointAtDistanceFromEnd(2*pVPrimeSide1.length(), newKPoint);
                
        Point3d realKPoint;
        //finding the correct Z value for K point
        if ((newKPoint.getZ() >= pVPrime.getZ()))
        {
            realKPoint = newKPoint;
        }
        else 
        {
            realKPoint = pVPrime;
        }
        
        // K is shared, so both planes get the same opened point.
        openRPlanePts[KPositionR] = realKPoint;
        RFlag[KPositionR] = true;
        openLPlanePts[KPositionL] = realKPoint;
        LFlag[KPositionL] = true;
        Point3d realRPoint = realKPoint;
        
        //remaining points on left plane
        for (int i=0; i< LPlaneNumPts; i++)
        {
            // Each unplaced left vertex starts from its previous opened position, or from a raised
            // copy when the opened array is shorter than the vertex list, and is placed from the
            // left corner, tip and K.
            if (!LFlag[i])
            {
                Point3d pointX = LPlaneBasePts[i];
                Point3d newPt;
                
                if (LPlaneOpenPts.length < LPlaneNumPts)
                {
                    newPt = new Point3d(pointX.getX(), pointX.getY(), newTipPt.getZ() + this.getTopCut().length());
                }
                else 
                {
                    newPt = LPlaneOpenPts[i];
                }
                
                Point3d simplePoint = newPt.positionPoint(newLFPt, new LineFeature(pointX, newLBaseFPt, NO_TYPE).length(),
                        newTipPt, new LineFeature(pointX, tipPoint, NO_TYPE).length(),
                        realRPoint, new LineFeature(pointX, ptKCopy, NO_TYPE).length(), precision);
                
                //shared points with the right plane get the same position
                for (int j= 0; j<RPlaneNumPts; j++)
                {
                    // A right-plane vertex at the same flat position gets this result too, so
                    // shared edges stay joined.
                    if ((!RFlag[j]) && LPlaneBasePts[i].isEqual(RPlaneBasePts[j], HC_PRECISION))
                    {
                        openRPlanePts[j] = simplePoint;
                        RFlag[j] = true;
                    }
                }
                openLPlanePts[i] = simplePoint;
                LFlag[i] = true;
            }
            
        }
        
        //remaining points on right plane
        for (int i=0; i< RPlaneNumPts; i++)
        {
            // Remaining right vertices are placed the same way from the right corner, tip and K.
            if (!RFlag[i])
            {
                Point3d pointX = RPlaneBasePts[i];
                Point3d newPt;
                
                if (RPlaneOpenPts.length < RPlaneNumPts)
                {
                    newPt = new Point3d(pointX.getX(), pointX.getY(), newTipPt.getZ() + this.getTopCut().length());
                }
                else 
                {
                    newPt = RPlaneOpenPts[i];
                }
                
                openRPlanePts[i] = newPt.positionPoint(newRFPt, new LineFeature(pointX, newRBaseFPt, NO_TYPE).length(),
                        newTipPt, new LineFeature(pointX, tipPoint, NO_TYPE).length(),
                        realRPoint, new LineFeature(pointX, ptKCopy, NO_TYPE).length(), precision);
                RFlag[i] = true;
            }
            
        }
        // Results are stored only after every vertex has a position.
        this.getLeftPlane().setOpenedPoints(openLPlanePts);
        this.getRightPlane().setOpenedPoints(openRPlanePts);
    }
  
    
    /**
     * Called by EditDisplayArea when the user moves a point while this object is selected
     * @param changePt  the point being moved
     * @param newPoint  the new location of the point after transformation is applied
     */
    @Override
    public void changeStructure(ChangePoint changePt, Point3d newPoint, PopUp popUp)
    {
        //don't do anything if no real change.
        if ((Math.abs(changePt.getPoint().getX() - newPoint.getX()) < HC_PRECISION) &&
            (Math.abs(changePt.getPoint().getY() - newPoint.getY()) < HC_PRECISION))
        {
            // Moves under HC_PRECISION in both x and y skip all rebuilding and propagation.
            return;
        }
        // Local corner names follow getOutline indices: 1 is bottomLeft, 2 topLeft, 3 topRight, 4
        // bottomRight.
        Point3d[] structurePoints = this.getOutline();
        Point3d[] basePoints = this.getBasePoints();
        Point3d[] baseStdPoints = this.getBaseStandardPoints();
        Point3d basePoint0 = basePoints[0];
        Point3d basePoint1 = basePoints[1];
        Point3d basePoint2 = basePoints[2];
        Point3d basePoint3 = basePoints[3];
        Point3d baseStd0 = baseStdPoints[0];
        Point3d baseStd1 = baseStdPoints[1];
        Point3d baseStd2 = baseStdPoints[2];
        
        Point3d tip = structurePoints[0];
        Point3d bottomLeft = structurePoints[1];
        Point3d bottomRight = structurePoints[4];
        Point3d topLeft = structurePoints[2];
        Point3d topRight = structurePoints[3];
        
        // Clone original points for parentfoldlist replacement
        Point3d origTip = tip.pointClone(); // for parent fold change function
        // The old tip and vertex are cloned before anything moves; children are later told both
        // the new and old anchor so they can shift with it.
        Point3d origBaseStd1 = baseStd1.pointClone(); //for parent fold change function
        
        //points for a and b and c and d
        Point3d[] basePtsA = new Point3d[3];
        Point3d[] basePtsC = new Point3d[5];
        Point3d[] basePtsB = new Point3d[4];
        
        
        // If a base point was moved on a page other than the parent fold's page,
        // convert it to the partner seam line
        if (((changePt.getType() == BASETIP) || (changePt.getType() == BASELEFT) || (changePt.getType() == BASERIGHT)) &&
            (this.parentFoldSeamSide != NO_SEAM_CONCERNS) &&
            (changePt.getPage().getIdentity() != this.getParentFold().getPage().getIdentity()))
        {

            // A base point dragged on the other base page of a seam parent is converted into
            // standard-side coordinates first, so every case below works in one space: the right
            // seam line when the standard side is left, the left seam line otherwise.
            if (parentFoldSeamSide == STANDARD_PARENT_SEAM_ON_LEFT)
            {
                // use right seam
                Point3d[] vertexBase1 = new Point3d[1];
                Point3d[] vertexCDBase1 = new Point3d[1];
                vertexBase1[0] = newPoint;
                vertexCDBase1 = ((Seam)this.getParentFold()).getRightSeamLine().convertPointsToPartner(vertexBase1);
                newPoint = vertexCDBase1[0];
            }
            else
            {
                // use left seamline
                Point3d[] vertexBase1 = new Point3d[1];
                Point3d[] vertexCDBase1 = new Point3d[1];
                vertexBase1[0] = newPoint;
                vertexCDBase1 = ((Seam)this.getParentFold()).getLeftSeamLine().convertPointsToPartner(vertexBase1);
                newPoint = vertexCDBase1[0];
            }
           
        }
        
        switch (changePt.getType())
        {
            case BASELEFT:
            {
                // BASELEFT: the new left outer point is checked against the angle limits and
                // replaced by the old standard point if it breaks them. The left seam corner then
                // moves so its distance from the tip equals the new left base length.
                Point3d adjustedBase0 = newPoint;
                
                //need to adjust this point wrt ray
                basePtsC[0] = tip;
                basePtsC[1] = bottomLeft;
                basePtsC[2] = topLeft;
                basePtsC[3] = topRight;
                basePtsC[4] = bottomRight;
                // Tip angle from the current outline.
                double CDSum = this.findCPlusD(basePtsC);
                LineFeature baseLine = new LineFeature(adjustedBase0, baseStd1, NO_TYPE);
                LineFeature rayLineNew = new LineFeature(basePoint2, basePoint3, NO_TYPE);
                basePtsA[0] = baseStd1;
                basePtsA[1] = adjustedBase0;
                basePtsA[2] = baseStd2;
                double ABSum = this.findAPlusB(basePtsA);
                LineFeature rayLine = new LineFeature(adjustedBase0, baseStd2, NO_TYPE);
                // Foot of the perpendicular from the vertex onto the new base chord, used for the
                // y test below.
                Point3d fictionalIntersection = rayLine.intersection(rayLine.makePerpendicularLineThroughPoint(baseStd1));
                //limit structure angle
                if (((CDSum - ABSum) < ANGLE_DIFF) || (ABSum > (180 - ANGLE_DIFF)) || (baseStd1.getY() > fictionalIntersection.getY()))
                {
                    // Refusal cases: tip angle less than 10 above the vertex angle, vertex angle
                    // over 170, or the vertex's y beyond the foot point. Example: CDSum 100 and
                    // ABSum 95 differ by 5, so the old point is kept.
                    adjustedBase0 = baseStd0;
                    baseLine = new LineFeature(adjustedBase0, baseStd1, NO_TYPE);
                }
                
                double xValue = baseLine.length();
                // The corner keeps structure seam and base seam the same length so the glued edges
                // match.
                Point3d projectedPoint = leftSeam.pointAtDistanceFromEnd(xValue, tip);
                
                // Base point 0 lives on the left base page; when the standard side is the right
                // one it is converted back with the right seam line.
                if ((parentFoldSeamSide != NO_SEAM_CONCERNS) && (parentFoldSeamSide != STANDARD_PARENT_SEAM_ON_LEFT))
                {
                    // convert from right seamline to left
                    Point3d[] vertexBase1 = new Point3d[1];
                    Point3d[] vertexCDBase1 = new Point3d[1];
                    vertexBase1[0] = adjustedBase0;
                    vertexCDBase1 = ((Seam)this.getParentFold()).getRightSeamLine().convertPointsToPartner(vertexBase1);
                    basePoint0 = vertexCDBase1[0];
                }
                else
                {
                    basePoint0 = adjustedBase0;
                }
                
                bottomLeft = projectedPoint;
                break;
            }
                
            case BASERIGHT:
            {
                // BASERIGHT mirrors BASELEFT with the right outer point, the right seam and base
                // point 3; conversion back is needed when the standard side is the left one.
                Point3d adjustedBase3 = newPoint;
                
                //need to adjust this point wrt ray
                basePtsC[0] = tip;
                basePtsC[1] = bottomLeft;
                basePtsC[2] = topLeft;
                basePtsC[3] = topRight;
                basePtsC[4] = bottomRight;
                double CDSum = this.findCPlusD(basePtsC);
                LineFeature baseLine = new LineFeature(adjustedBase3, baseStd1, NO_TYPE);
                LineFeature rayLineNew = new LineFeature(baseStd1, baseStd0, NO_TYPE);
                basePtsA[0] = baseStd1;
                basePtsA[1] = baseStd0;
                basePtsA[2] = adjustedBase3;
                double ABSum = this.findAPlusB(basePtsA);
                LineFeature rayLine = new LineFeature(baseStd0, adjustedBase3, NO_TYPE);
                Point3d fictionalIntersection = rayLine.intersection(rayLine.makePerpendicularLineThroughPoint(baseStd1));
                //limit structure angle
                if (((CDSum - ABSum) < ANGLE_DIFF) || (ABSum > (180 - ANGLE_DIFF)) || (baseStd1.getY() > fictionalIntersection.getY()))
                {
                    adjustedBase3 = baseStd2;
                    baseLine = new LineFeature(adjustedBase3, baseStd1, NO_TYPE);
                }   
                
                double xValue = baseLine.length();
                Point3d projectedPoint = rightSeam.pointAtDistanceFromEnd(xValue, tip);
                
                if ((parentFoldSeamSide != NO_SEAM_CONCERNS) && (parentFoldSeamSide != STANDARD_PARENT_SEAM_ON_RIGHT))
                {
                    // convert from left seamline to right
                    Point3d[] vertexBase1 = new Point3d[1];
                    Point3d[] vertexCDBase1 = new Point3d[1];
                    vertexBase1[0] = adjustedBase3;
                    vertexCDBase1 = ((Seam)this.getParentFold()).getLeftSeamLine().convertPointsToPartner(vertexBase1);
                    basePoint3 = vertexCDBase1[0];
                }
                else
                {
                    basePoint3 = adjustedBase3;
                }
                
                bottomRight = projectedPoint;
                break;
            }
                
            case BASETIP:
            {
                //project the new point onto the parent fold
                LineFeature perpendicularLine = this.getParentFold().makePerpendicularLineThroughPoint(newPoint);
                // BASETIP: the dragged point is replaced by its foot on the parent fold, so the
                // vertex stays on the fold.
                Point3d projectedPoint = this.getParentFold().intersection(perpendicularLine);
                
                basePtsC[0] = tip;
                basePtsC[1] = bottomLeft;
                basePtsC[2] = topLeft;
                basePtsC[3] = topRight;
                basePtsC[4] = bottomRight;
                double CDSum = this.findCPlusD(basePtsC);
                
                LineFeature rayLine0 = new LineFeature(projectedPoint, baseStd0, NO_TYPE);
                LineFeature rayLine1 = new LineFeature(projectedPoint, baseStd2, NO_TYPE);
                
                basePtsA[0] = projectedPoint;
                basePtsA[1] = baseStd0;
                basePtsA[2] = baseStd2;
                double ABSum = this.findAPlusB(basePtsA);
                LineFeature rayLine = new LineFeature(baseStd0, baseStd2, NO_TYPE);
                // Foot of the perpendicular from the new vertex onto the chord between the
                // standard outer points, for the same y test the other base cases use.
                Point3d fictionalIntersection = rayLine.intersection(rayLine.makePerpendicularLineThroughPoint(projectedPoint));
                //limit structure angle
                if (((CDSum - ABSum) < ANGLE_DIFF) || (ABSum > (180 - ANGLE_DIFF)) || (projectedPoint.getY() > fictionalIntersection.getY()))
                {
                    // Refused: the old vertex is kept and both rays rebuilt from it.
                    projectedPoint = baseStd1;
                    rayLine0 = new LineFeature(projectedPoint, baseStd0, NO_TYPE);
                    rayLine1 = new LineFeature(projectedPoint, baseStd2, NO_TYPE);
                }
                
                // Both seam corners move so each structure seam matches the length of its new base
                // ray.
                double leftSeamLineLength = rayLine0.length();
                Point3d pickedPoint0 = leftSeam.pointAtDistanceFromEnd(leftSeamLineLength, tip);
                double rightSeamLineLength = rayLine1.length();
                Point3d pickedPoint1 = rightSeam.pointAtDistanceFromEnd(rightSeamLineLength, tip);
                
                // The vertex is stored for both sides: as is for a regular parent, or converted
                // with the standard side's seam line for the side on the other page.
                if (parentFoldSeamSide == NO_SEAM_CONCERNS)
                {
                    basePoint1 = projectedPoint;
                    basePoint2 = projectedPoint;
                }
                else if (parentFoldSeamSide == STANDARD_PARENT_SEAM_ON_LEFT)
                {
                    Point3d[] vertexBase1 = new Point3d[1];
                    Point3d[] vertexCDBase1 = new Point3d[1];
                    vertexBase1[0] = projectedPoint;
                    vertexCDBase1 = ((Seam)this.getParentFold()).getLeftSeamLine().convertPointsToPartner(vertexBase1);
                    basePoint2 = vertexCDBase1[0];
                    basePoint1 = projectedPoint;
                }
                else
                {
                    Point3d[] vertexBase1 = new Point3d[1];
                    Point3d[] vertexCDBase1 = new Point3d[1];
                    vertexBase1[0] = projectedPoint;
                    vertexCDBase1 = ((Seam)this.getParentFold()).getRightSeamLine().convertPointsToPartner(vertexBase1);
                    basePoint1 = vertexCDBase1[0];
                    basePoint2 = projectedPoint;
                }
                
                bottomLeft = pickedPoint0;
                bottomRight = pickedPoint1;
                break;
            }
                
            case TIP: //adjust tip
            {
                // TIP: the new tip is refused if the tip angle would exceed the vertex angle by
                // less than ANGLE_DIFF. Base points 0 and 3 then move along the base seams to the
                // tip-to-corner length, measured from the vertex end.
                Point3d adjustedTip = newPoint;
                
                basePtsA[0] = baseStd1;
                basePtsA[1] = baseStd0;
                basePtsA[2] = baseStd2;
                double ABSum = this.findAPlusB(basePtsA);

                LineFeature leftLine = new LineFeature(adjustedTip, bottomLeft, NO_TYPE);
                LineFeature rightLine = new LineFeature(adjustedTip, bottomRight, NO_TYPE);
                
                basePtsC[0] = adjustedTip;
                basePtsC[1] = bottomLeft;
                basePtsC[2] = topLeft;
                basePtsC[3] = topRight;
                basePtsC[4] = bottomRight;
                                
                if ((this.findCPlusD(basePtsC) - ABSum) < ANGLE_DIFF)
                {
                    adjustedTip = tip;
                    leftLine = new LineFeature(bottomLeft, adjustedTip, NO_TYPE);
                    rightLine = new LineFeature(bottomRight, adjustedTip, NO_TYPE);
                }
                
                double leftBaseSeamLineLength = leftLine.length();
                Point3d pickedPoint0 = leftBaseSeam.pointAtDistanceFromEnd(leftBaseSeamLineLength, basePoint1);
                double rightBaseSeamLineLength = rightLine.length();
                Point3d pickedPoint1 = rightBaseSeam.pointAtDistanceFromEnd(rightBaseSeamLineLength, basePoint2);
                
                tip = adjustedTip;
                basePoint0 = pickedPoint0;
                basePoint3 = pickedPoint1;
                break;
            }
             
            case BOTTOMLEFT:
            {
                // BOTTOMLEFT moves the seam corner at outline index 1, and base point 0 follows
                // along the left base seam at the new seam length; BOTTOMRIGHT below does the same
                // on the right with base point 3.
                Point3d adjustedBottomLeft = newPoint;
                
                basePtsA[0] = baseStd1;
                basePtsA[1] = baseStd0;
                basePtsA[2] = baseStd2;
                double ABSum = this.findAPlusB(basePtsA);
                LineFeature leftLine = new LineFeature(adjustedBottomLeft, tip, NO_TYPE);
                
                basePtsC[0] = tip;
                basePtsC[1] = adjustedBottomLeft;
                basePtsC[2] = topLeft;
                basePtsC[3] = topRight;
                basePtsC[4] = bottomRight;
                if ((this.findCPlusD(basePtsC) - ABSum) < ANGLE_DIFF)
                {
                    adjustedBottomLeft = bottomLeft;
                    leftLine = new LineFeature(adjustedBottomLeft, tip, NO_TYPE);
                }
                
                double leftSideLineLength = leftLine.length();
                Point3d pickedPoint0 = this.getLeftBase().pointAtDistanceFromEnd(leftSideLineLength, basePoint1);
                bottomLeft = adjustedBottomLeft;
                basePoint0 = pickedPoint0;
                break;
            }
                
            case BOTTOMRIGHT:
            {
                Point3d adjustedBottomRight = newPoint; 
                
                basePtsA[0] = baseStd1;
                basePtsA[1] = baseStd0;
                basePtsA[2] = baseStd2;
                double ABSum = this.findAPlusB(basePtsA);
                LineFeature rightLine = new LineFeature(adjustedBottomRight, tip, NO_TYPE);
                
                basePtsC[0] = tip;
                basePtsC[1] = bottomLeft;
                basePtsC[2] = topLeft;
                basePtsC[3] = topRight;
                basePtsC[4] = adjustedBottomRight;
                if ((this.findCPlusD(basePtsC) - ABSum) < ANGLE_DIFF)
                {
                    adjustedBottomRight = bottomRight;
                    rightLine = new LineFeature(adjustedBottomRight, tip, NO_TYPE);
                }
                
                double rightSideLineLength = rightLine.length();
                Point3d pickedPoint1 = this.getRightBase().pointAtDistanceFromEnd(rightSideLineLength, basePoint2);
                bottomRight = adjustedBottomRight;
                basePoint3 = pickedPoint1;
                break;
            }
                
            case TOPLEFT:
                // The far corners touch no seam, so only the page-bounds test below limits them.
                topLeft = newPoint;
                break;
                
            case TOPRIGHT:
                topRight = newPoint;
                break;

            default:
                break;
        }
        // Fold everything up again
        this.mendAllPlanes(popUp);
        
        // Now check the structure within allowable boundaries
        // If all is well, make updates to parentFoldList, adjust base points and foldup base points
        if ((!getRightPlaneBelow().isInside(basePoint3)) || (!getLeftPlaneBelow().isInside(basePoint0)))
        {
            // Base outer points must stay inside the planes below, or the change is dropped. Every
            // exit after mendAllPlanes first calls cutOutAllPlanes, keeping the two calls paired.
            this.cutOutAllPlanes(popUp); //unfold everything again
            return;
        }

        // check that the outline stays on the page
        boolean checkInside = true;      
        // check left, right, top, bottom of page
        if (((tip.getX() > RIGHTEDGE) || (tip.getX() < LEFTEDGE)) ||
            ((tip.getY() > BOTTOMEDGE) || (tip.getY() < TOPEDGE)))
        {
            // Each outline point must lie within x -55..55 and y -42.5..42.5, edges included; a
            // tip at x = 60 fails.
            checkInside = false;
        }
        if (((bottomLeft.getX() > RIGHTEDGE) || (bottomLeft.getX() < LEFTEDGE)) ||
            ((bottomLeft.getY() > BOTTOMEDGE) || (bottomLeft.getY() < TOPEDGE)))
        {
            checkInside = false;
        }
        if (((bottomRight.getX() > RIGHTEDGE) || (bottomRight.getX() < LEFTEDGE)) ||
            ((bottomRight.getY() > BOTTOMEDGE) || (bottomRight.getY() < TOPEDGE)))
        {
            checkInside = false;
        }
        if (((topLeft.getX() > RIGHTEDGE) || (topLeft.getX() < LEFTEDGE)) ||
            ((topLeft.getY() > BOTTOMEDGE) || (topLeft.getY() < TOPEDGE)))
        {
            checkInside = false;
        }
        if (((topRight.getX() > RIGHTEDGE) || (topRight.getX() < LEFTEDGE)) ||
            ((topRight.getY() > BOTTOMEDGE) || (topRight.getY() < TOPEDGE)))
        {
            checkInside = false;
        }
        if (!checkInside){
            this.cutOutAllPlanes(popUp); //to go state just before this
            return;
        }       
       
        // The scratch fold gets a non-null tip, so its constructor keeps the supplied base points
        // as is; the outline-index-1 corner goes in as the constructor's topLeft under the swapped
        // naming.
        PopUpEditor2d[] basePages = this.getBasePages();
        
        // Make a test fold and copy over the internals if all is well
        InvVFold newFold = new InvVFold(this.getRecursion(), this.getType(), this.getParentFold(), basePoint0, basePoint1,
                                     basePoint2, basePoint3, tip, bottomLeft, bottomRight, topLeft,
                                     topRight, basePages[0], this.getStructPage(), this.glueBaseLeft.getLabel());
        
        // Keep the original folds to find child structures attached to them
        ValleyFold origCenterFold = this.getCenterFold();
        // The old fold objects are kept because the parent-fold list holds them and entries are
        // matched by reference.
        Seam rightStandardBaseSeam = this.getRightBase().getStandardSeamLine();
        Seam leftStandardBaseSeam = this.getLeftBase().getStandardSeamLine();
        
        // The scratch parts are pointed at the existing Plane objects, so adopting them keeps the
        // planes in place.
        newFold.getLeftBase().setRightPlane(this.getLeftBase().getRightPlane());
        newFold.getLeftBase().setLeftPlane(this.getLeftBase().getLeftPlane());
        newFold.getRightBase().setRightPlane(this.getRightBase().getRightPlane());
        newFold.getRightBase().setLeftPlane(this.getRightBase().getLeftPlane());
        
        newFold.getLeftSeam().setRightPlane(this.getLeftSeam().getRightPlane());
        newFold.getLeftSeam().setLeftPlane(this.getLeftSeam().getLeftPlane());
        newFold.getRightSeam().setRightPlane(this.getRightSeam().getRightPlane());
        newFold.getRightSeam().setLeftPlane(this.getRightSeam().getLeftPlane());
        
        newFold.getCenterFold().setRightPlane(this.getCenterFold().getRightPlane());
        newFold.getCenterFold().setLeftPlane(this.getCenterFold().getLeftPlane());
                
        newFold.setRightPlane(this.getRightPlane());
        newFold.setLeftPlane(this.getLeftPlane());
        
        // Adopt the scratch fold's parts; the scratch object is no longer referenced once this
        // method returns.
        this.setLeftSide(newFold.getLeftSide());
        this.setRightSide(newFold.getRightSide());
        this.setTop(newFold.getTopCut());
        this.setLeftBase(newFold.getLeftBase());
        this.setRightBase(newFold.getRightBase());
        this.setLeftSeam(newFold.getLeftSeam());
        this.setRightSeam(newFold.getRightSeam());
        this.setCenterFold(newFold.getCenterFold());       
        this.setLeftGlueStrip(newFold.getLeftGlueStrip());
        this.setRightGlueStrip(newFold.getRightGlueStrip());
        this.setLeftGlueBase(newFold.getLeftGlueBase());
        this.setRightGlueBase(newFold.getRightGlueBase());
        
        // Copied into the existing arrays, which also resets the opened base points.
        this.setBasePoints(newFold.getBasePoints());
        this.setBaseStandardPoints(newFold.getBaseStandardPoints());        
        this.setTipPoint(newFold.getTipPoint());
       
        //need to reestablish the partners for each seam
        leftSeam.setPartner(leftBaseSeam);
        leftBaseSeam.setPartner(leftSeam);
        rightSeam.setPartner(rightBaseSeam);
        rightBaseSeam.setPartner(rightSeam);
        
        // Top point of the center fold
        Point3d centerTopPoint = this.getCenterFold().intersection(this.getTopCut());
        
        //set left structure points
        basePtsB[0] = topLeft;
        // Plane vertices follow the constructor's order: far corner, seam corner, tip, center-fold
        // top on the left, and the mirror order on the right.
        basePtsB[1] = bottomLeft;
        basePtsB[2] = tip;
        basePtsB[3] = centerTopPoint;

        this.getLeftPlane().setBasePoints(basePtsB);

        //set right structure points
        basePtsB[0] = centerTopPoint;
        basePtsB[1] = tip;
        basePtsB[2] = bottomRight;
        basePtsB[3] = topRight;
        this.getRightPlane().setBasePoints(basePtsB);

        //find the new base standard points
        Point3d newCenterBase = this.getBaseStandardPoints()[1];
        
        
        // Modify matching parent folds
        LinkedList tempParentFoldList = popUp.getParentFoldList();
        // Children on the old center fold move with the tip; children on either old standard base
        // seam line move with the vertex. Each child is updated first, then its list entry is
        // pointed at the new fold.
        LinkedList tempStructList = popUp.getStructureList();
        
        ListIterator pfIter = tempParentFoldList.listIterator();
        int i = 0;
        while (pfIter.hasNext())
        {
            LineFeature pf = (LineFeature) pfIter.next();
            if (pf == origCenterFold)
            {
                // Note: changeParentFold expects the new point, then the original point
                Structure childStructure = (Structure) tempStructList.get(i);
                childStructure.changeParentFold(this.getCenterFold(), origCenterFold, this.getTipPoint(), origTip, popUp);
                
                popUp.setParentFold(i,this.getCenterFold());
            }
            
            if (pf == rightStandardBaseSeam)
            {
                Structure childStructure = (Structure) tempStructList.get(i);
                childStructure.changeParentFold(this.getRightBase(), rightStandardBaseSeam, newCenterBase, origBaseStd1, popUp);
                
                popUp.setParentFold(i, this.getRightBase());
            }
            
            if (pf == leftStandardBaseSeam)
            {
                Structure childStructure = (Structure) tempStructList.get(i);
                childStructure.changeParentFold(this.getLeftBase(), leftStandardBaseSeam, newCenterBase, origBaseStd1, popUp);
                
                popUp.setParentFold(i, this.getLeftBase());
            }
            i++;
        } 
        
        // Unfold everything again
        this.cutOutAllPlanes(popUp);
        return;
    }
    
    /**
     *  Called when a parent fold is changed, to update the change to other folds
     */
    @Override
    public void changeParentFold(LineFeature newParentFold, LineFeature origParentFold, Point3d newPt, 
                                 Point3d origPt, PopUp popUp)
    {
        // Called when this structure's parent fold is replaced: base points are moved by
        // newParentFold.adjustPoints from origPt to newPt, and new base seams and glue bases are
        // generated while the tip, outline, cuts and center fold stay.
        Point3d[] basePoints = this.getBasePoints();
        Point3d basePoint0 = basePoints[0];
        Point3d basePoint1 = basePoints[1];
        Point3d basePoint3 = basePoints[3];
        Point3d origCenterBase = this.getBaseStandardPoints()[1];
        
        Point3d[] structurePoints = this.getOutline();
        Point3d tip = structurePoints[0];
        Point3d bottomLeft = structurePoints[1];
        Point3d topLeft = structurePoints[2];
        Point3d topRight = structurePoints[3];
        Point3d bottomRight = structurePoints[4];
        
        LineFeature origLineAtRight = this.getRightBase();
        LineFeature origLineAtLeft = this.getLeftBase();
        
        Point3d newBase0;
        Point3d newBase1;
        Point3d newBase2;
        Point3d newBase3;
        
        // Regular parent: left outer, vertex and right outer are adjusted together, and the vertex
        // fills both base slots 1 and 2.
        if (parentFoldSeamSide == 0)
        {
            Point3d[] alignPts = new Point3d[3];
            alignPts[0] = basePoint0;
            alignPts[1] = basePoint1;
            alignPts[2] = basePoint3;
            Point3d[] coordinateParams = newParentFold.adjustPoints(origParentFold, alignPts, origPt, newPt);
            newBase0 = coordinateParams[0];
            newBase1 = coordinateParams[1];
            newBase2 = coordinateParams[1];
            newBase3 = coordinateParams[2];
        }
        else
        {
            // Seam parent: the standard triple is adjusted, then the side on the other page is
            // converted. Parent on the left converts the right outer point and vertex with the
            // left seam line; parent on the right converts the left pair with the right seam line.
            Point3d[] coordinateParams = newParentFold.adjustPoints(origParentFold, this.getBaseStandardPoints(), origPt, newPt);
            if (parentFoldSeamSide == 1)
            {
                newBase0 = coordinateParams[0];
                newBase1 = coordinateParams[1];
                
                Point3d[] vertexBase2 = new Point3d[2];
                Point3d[] vertexCBase2 = new Point3d[2];
                vertexBase2[0] = coordinateParams[2];
                vertexBase2[1] = coordinateParams[1];
                vertexCBase2 = ((Seam)newParentFold).getLeftSeamLine().convertPointsToPartner(vertexBase2);
                newBase3 = vertexCBase2[0];
                newBase2 = vertexCBase2[1];
            }
            else
            {
                newBase3 = coordinateParams[2];
                newBase2 = coordinateParams[1];
                
                Point3d[] vertexBase1 = new Point3d[2];
                Point3d[] vertexCBase1 = new Point3d[2];
                vertexBase1[0] = coordinateParams[0];
                vertexBase1[1] = coordinateParams[1];
                vertexCBase1 = ((Seam)newParentFold).getRightSeamLine().convertPointsToPartner(vertexBase1);
                newBase0 = vertexCBase1[0];
                newBase1 = vertexCBase1[1];
            }
        }

        // A VFold is built only to generate new base seams and glue bases; just those four parts
        // are adopted below.
        PopUpEditor2d[] basePages = this.getBasePages();
        
        // Make a new fold and copy over its base geometry
        VFold newFold = new VFold(this.getRecursion(), this.getType(), newParentFold, newBase0, newBase1,
                                     newBase2, newBase3, tip, bottomLeft, bottomRight, topLeft,
                                     topRight, basePages[0], this.getStructPage(), this.glueBaseLeft.getLabel());              
        
        newFold.getLeftBase().setRightPlane(this.getLeftBase().getRightPlane());
        newFold.getLeftBase().setLeftPlane(this.getLeftBase().getLeftPlane());
        newFold.getRightBase().setRightPlane(this.getRightBase().getRightPlane());
        newFold.getRightBase().setLeftPlane(this.getRightBase().getLeftPlane());
        
        newFold.getLeftSeam().setRightPlane(this.getLeftSeam().getRightPlane());
        newFold.getLeftSeam().setLeftPlane(this.getLeftSeam().getLeftPlane());
        newFold.getRightSeam().setRightPlane(this.getRightSeam().getRightPlane());
        newFold.getRightSeam().setLeftPlane(this.getRightSeam().getLeftPlane());
        
        newFold.getCenterFold().setRightPlane(this.getCenterFold().getRightPlane());
        newFold.getCenterFold().setLeftPlane(this.getCenterFold().getLeftPlane());
                
        newFold.setRightPlane(this.getRightPlane());
        newFold.setLeftPlane(this.getLeftPlane());
        
        // Only base parts are taken; the structure seams, cuts and center fold are kept.
        this.setLeftBase(newFold.getLeftBase());
        this.setRightBase(newFold.getRightBase());
        

        this.setLeftGlueBase(newFold.getLeftGlueBase());
        this.setRightGlueBase(newFold.getRightGlueBase());
        
        
        //store the adjusted values
        this.baseBasePts[0] = newBase0;
        this.baseBasePts[1] = newBase1;
        this.baseBasePts[2] = newBase2;
        this.baseBasePts[3] = newBase3;
        
        //change parent fold
        this.setParentFold(newParentFold);
        
        //modify points according to standards
        if (parentFoldSeamSide == 0)
        {
            // The standard triple is rebuilt from the new base points, converting the one point
            // that lies on the non-standard page.
            this.baseStdPts[0] = newBase0;
            this.baseStdPts[1] = newBase1;
            this.baseStdPts[2] = newBase3;
        }
        else if (parentFoldSeamSide == 2)
        {
            this.baseStdPts[1] = newBase2;
            this.baseStdPts[2] = newBase3;
            
            Point3d[] vertexBase1 = new Point3d[1];
            Point3d[] vertexCDBase1 = new Point3d[1];
            vertexBase1[0] = newBase0;
            vertexCDBase1 = ((Seam)this.getParentFold()).getLeftSeamLine().convertPointsToPartner(vertexBase1);
            this.baseStdPts[0] = vertexCDBase1[0];
        }
        else
        {
            
            this.baseStdPts[1] = newBase1;
            this.baseStdPts[0] = newBase0;
            
            Point3d[] vertexBase0 = new Point3d[1];
            Point3d[] vertexCDBase0 = new Point3d[1];
            vertexBase0[0] = newBase3;
            vertexCDBase0 = ((Seam)this.getParentFold()).getRightSeamLine().convertPointsToPartner(vertexBase0);
            this.baseStdPts[2] = vertexCDBase0[0];
        }
        
        
        
        // Reestablish connections between structure seams and new base seams
        this.getLeftSeam().setPartner(this.getLeftBase());
        // The kept structure seams are paired with the new base seams in both directions.
        this.getLeftBase().setPartner(this.getLeftSeam());
        this.getRightSeam().setPartner(this.getRightBase());
        this.getRightBase().setPartner(this.getRightSeam());
        
        
        // Children built on the old base seams are moved by the vertex displacement, recursively
        // through their own changeParentFold.
        Point3d newCenterBase = this.getBaseStandardPoints()[1];
        
        // Modify matching parent folds
        LinkedList tempParentFoldList = popUp.getParentFoldList();
        LinkedList tempStructList = popUp.getStructureList();
        
        ListIterator pfIter = tempParentFoldList.listIterator();
        int i = 0;
        while (pfIter.hasNext())
        {
            LineFeature pf = (LineFeature) pfIter.next();
            if (pf == origLineAtRight)
            {
                Structure childStructure = (Structure) tempStructList.get(i);
                childStructure.changeParentFold(this.getRightBase(), origLineAtRight, newCenterBase, origCenterBase, popUp);
                
                popUp.setParentFold(i,this.getRightBase());
            }
            if (pf == origLineAtLeft)
            {
                Structure childStructure = (Structure) tempStructList.get(i);
                childStructure.changeParentFold(this.getLeftBase(), origLineAtLeft, newCenterBase, origCenterBase, popUp);
                
                popUp.setParentFold(i,this.getLeftBase());
            }
            i++;
        }         
                  
        return;
    }
    
    @Override
    public String makeOutputString(PopUp popUp)
    {
        // Emits a nested tag block: type, four base points, outline points in the order 0, 1, 4,
        // 2, 3 (the change-point order), plane and tab colors as RGB ints, and the parent fold's
        // end points and page identity.
        String strOutput = "\t\t<structure type=\"" + this.getType() + "\">\n";
        
        Point3d[] tmpBasePoints = this.getBasePoints();
        Point3d[] tmpOutlinePoints = this.getOutline();
        
        strOutput+="\t\t\t<outerpoints>\n";
        strOutput+=tmpBasePoints[0].makeString();
        strOutput+=tmpBasePoints[1].makeString();
        strOutput+=tmpBasePoints[2].makeString();
        strOutput+=tmpBasePoints[3].makeString();
        strOutput+=tmpOutlinePoints[0].makeString();
        strOutput+=tmpOutlinePoints[1].makeString();
        strOutput+=tmpOutlinePoints[4].makeString();
        strOutput+=tmpOutlinePoints[2].makeString();
        strOutput+=tmpOutlinePoints[3].makeString();
        strOutput+="\t\t\t</outerpoints>\n";
        
        // Add planes and glue strips
        strOutput+="\t\t\t<leftplane>\n\t\t\t\t<color>" + this.getLeftPlane().getFillColor().getRGB() + "</color>\n\t\t\t</leftplane>\n";
        strOutput+="\t\t\t<rightplane>\n\t\t\t\t<color>" + this.getRightPlane().getFillColor().getRGB() + "</color>\n\t\t\t</rightplane>\n";    
        strOutput+="\t\t\t<lefttab>\n\t\t\t\t<color>" + this.getLeftGlueStrip().getColor().getRGB() + "</color>\n\t\t\t</lefttab>\n";
        strOutput+="\t\t\t<righttab>\n\t\t\t\t<color>" + this.getRightGlueStrip().getColor().getRGB() + "</color>\n\t\t\t</righttab>\n";
        
        // Add parent fold info
        strOutput += "\t\t\t<parentfold>\n";
        strOutput += this.getParentFold().getStartPoint().makeString();
        strOutput += this.getParentFold().getEndPoint().makeString();
        
        // Page
        strOutput += "\t\t\t\t\t<page>";
        int pageNum = this.getParentFold().getPage().getIdentity();
        strOutput += pageNum;
        strOutput += "</page>\n";
        
        // End parent fold
        strOutput += "\t\t\t</parentfold>\n";
        
        strOutput += "\t\t</structure>\n";
        
        return strOutput;
    }
    
    /**
     * Debug printing
     */
    public void debugPrintInvVFold()
    {
        // Writes every part and point array to standard output.
        System.out.println ("V-fold " + this + " with: "); 
        System.out.println ("   leftBaseSeam:");
        this.getLeftBase().debugPrintLineFeature();
        System.out.println ("   rightBaseSeam:");
        this.getRightBase().debugPrintLineFeature();
        System.out.println ("   leftSeam:");
        this.getLeftSeam().debugPrintLineFeature();
        System.out.println ("   rightSeam:");
        this.getRightSeam().debugPrintLineFeature();
        System.out.println ("   leftSideCut:");
        this.getLeftSide().debugPrintLineFeature();
        System.out.println ("   rightSideCut:");
        this.getRightSide().debugPrintLineFeature();
        System.out.println ("   centerFold:");
        this.getCenterFold().debugPrintLineFeature();
        System.out.println ("   glueStripLeft:");
        this.getLeftGlueStrip().debugPrintGlueStrip();
        System.out.println ("   glueStripRight:");
        this.getRightGlueStrip().debugPrintGlueStrip();        
        System.out.println ("   glueBaseLeft:");
        this.getLeftGlueBase().debugPrintGlueBase();
        System.out.println ("   glueBaseRight:");
        this.getRightGlueBase().debugPrintGlueBase();
        System.out.println ("   Base points, unopened:");
        for(int i=0;i<baseBasePts.length;i++) baseBasePts[i].debugPrintPoint();
        System.out.println ("   Base points, opened:");
        for(int i=0;i<openBasePts.length;i++) openBasePts[i].debugPrintPoint();
        System.out.println ("   Base points, standard:");
        for(int i=0;i<baseStdPts.length;i++) baseStdPts[i].debugPrintPoint();
        
        System.out.println ("   recursion level:" + this.getRecursion());
        this.debugPrintAppliedStructure();
        
    }
    
    //helper function for the sum of angles a and b at the first point
    private double findAPlusB (Point3d[] pointsAB)
    {
        // Angle at pointsAB[0] between the rays to pointsAB[1] and pointsAB[2], as
        // LineFeature.angle reports it; parallel rays give 180, so a straight base counts as a
        // flat angle.
        LineFeature segment1 = new LineFeature(pointsAB[0], pointsAB[1], NO_TYPE);
        LineFeature segment2 = new LineFeature(pointsAB[0], pointsAB[2], NO_TYPE);
        double angle;
        
        // angle=180 is special case if segment1 is parallel to segment2
        if (segment1.isParallel(segment2))
        {
            angle = 180;
        }
        else 
        {
            angle = segment1.angle(segment2);           
        }
        return angle;
    }
    
    //helper function for sum of angle C and D
    //starts with tip point
    private double findCPlusD (Point3d[] pointsCD)
    {
        // Tip angle between the rays to outline corners 1 and 4.
        LineFeature leftSegment = new LineFeature(pointsCD[0], pointsCD[1], NO_TYPE);
        LineFeature rightSegment = new LineFeature(pointsCD[0], pointsCD[4], NO_TYPE);
        double angle;
        
        // Parallel rays return 180 without the containment test.
        if (leftSegment.isParallel(rightSegment))
        {
           angle = 180;
            return angle;
        }
        // Outline quadrilateral from pointsCD[1] to pointsCD[4], closed; coordinates are narrowed
        // to float for GeneralPath.
        GeneralPath genPath = new GeneralPath(GeneralPath.WIND_EVEN_ODD,4);
        genPath.moveTo((float)pointsCD[1].getX(), (float)pointsCD[1].getY());
        genPath.lineTo((float)pointsCD[2].getX(), (float)pointsCD[2].getY());
        genPath.lineTo((float)pointsCD[3].getX(), (float)pointsCD[3].getY());
        genPath.lineTo((float)pointsCD[4].getX(), (float)pointsCD[4].getY());
        genPath.closePath();
        
        // tip inside the outline means the angle is reflex
        if (genPath.contains(pointsCD[0].getX(), pointsCD[0].getY()))
        {
            // Example: a measured angle of 120 with the tip inside gives 360 - 120 = 240.
            angle = 360 - Math.abs(leftSegment.angle(rightSegment));
        }
        else
        {
            angle = Math.abs(leftSegment.angle(rightSegment));
        }
        
        return angle;
    }

}
