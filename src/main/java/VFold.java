/*
 * Builds and maintains a V-fold pop-up structure standing on a parent fold line. The constructor
 * turns four base points (left end, left inner, right inner, right end) and the tip and outline
 * points into base seams, side seams, three cuts, a center mountain fold, two planes, and glue
 * strips and bases. Base points are kept both as placed on the pages and as standard points on one
 * side of a seam parent, moved across with Seam.convertPointsToPartner. changeStructure and
 * changeParentFold build a temporary VFold from adjusted points, copy its parts into this object,
 * then update structures whose parent folds were the replaced lines. openStructure places plane
 * vertices in 3D by distances.
 */
import java.awt.geom.GeneralPath;
import java.util.LinkedList;
import java.util.ListIterator;

public class VFold extends AppliedStructure {

    static final double ANGLEPRECISION = 0.01;
    static final double LENGTHPRECISION = 0.01;
    /**
     * Tolerance with three uses: a drag shorter than this in both x and y is ignored, computed
     * points are matched to plane vertices with isEqual at this tolerance, and it is passed to
     * positionPoint.
     */
    static final double HC_PRECISION = 0.01;
    /**
     * Angle margin in degrees: a base whose inner angle exceeds 180 - 10 = 170 counts as nearly
     * straight, and a change is refused when the outline angle at the tip exceeds the base angle
     * by less than 10.
     */
    static final double ANGLE_DIFF = 10;

    /**
     * Page size in drawing units with the page centred on the origin, so the edges below come out
     * at x = -55 and 55 and y = -42.5 and 42.5; changeStructure rejects any outline point beyond
     * them.
     */
    static final double PAGELENGTH = 85;
    static final double PAGEWIDTH = 110;
    static final double PAGECENTER = 0;
    static final double LEFTEDGE = 0-(PAGEWIDTH/2);
    static final double TOPEDGE = 0-(PAGELENGTH/2);
    static final double RIGHTEDGE = PAGEWIDTH/2;
    static final double BOTTOMEDGE = PAGELENGTH/2;
    /**
     * Z given to the default tip and outline points that the constructor builds when it receives
     * no tip.
     */
    static final double FLATPAGEZ = -105;
    /**
     * Placeholder z for opened base points until openStructure computes real positions.
     */
    static final double DEFAULTZ = -55;

    /**
     * Change point types handed to ChangePoint and switched on in changeStructure; setBasePoints
     * and getSeamsOnPage also use the values 0 to 3 as array indices.
     */
    static final int BASELEFT   = 0;
    static final int BASERIGHT  = 1;
    static final int BASETIP    = 2;
    static final int TIP        = 3;
    static final int BOTTOMLEFT = 4;
    static final int BOTTOMRIGHT= 5;
    static final int TOPLEFT    = 6;
    static final int TOPRIGHT   = 7;

    /**
     * Line kinds: getType is compared against SEAM, and helper lines that exist only to be
     * measured or intersected are built with NO_TYPE.
     */
    static final int NO_TYPE = 0;
    static final int MOUNTAIN_FOLD = 1;
    static final int VALLEY_FOLD = 2;
    static final int CUT = 3;
    static final int SEAM = 4;

    /**
     * Values for parentFoldSeamSide, chosen once in the constructor from whether the parent fold
     * is a seam and which of its two seam lines it is.
     */
    static final int NO_SEAM_CONCERNS               = 0;
    static final int STANDARD_PARENT_SEAM_ON_LEFT   = 1;
    static final int STANDARD_PARENT_SEAM_ON_RIGHT  = 2;

    /**
     * Left side runs from tl to bl, right side from tr to br, and the top cut from br to bl;
     * getOutline derives the outline corners by intersecting these with the side seams.
     */
    private Cut leftSideCut;
    private Cut rightSideCut;
    private Cut topCut;
    private Seam leftSeam;
    private Seam rightSeam;
    /**
     * Runs from the point where the branch line meets the outline to the tip, and is the shared
     * edge of the two planes.
     */
    private MountainFold centerFold;
    private int parentFoldSeamSide; // Determines which side of Parent Fold 
    // holds the standard seam line.  If PF is not on a seam, set to
    // NO_SEAM_CONCERNS (value is 0).
    private Seam leftBaseSeam; // Two seams form the base of the V-fold 
    private Seam rightBaseSeam;
    private GlueStrip glueStripLeft;
    private GlueStrip glueStripRight;
    private GlueBase glueBaseLeft;
    private GlueBase glueBaseRight;
    /**
     * Indices: 0 left end, 1 left inner, 2 right inner, 3 right end. The two inner points are the
     * same point unless the parent fold is a seam, when one of them is moved to the other seam
     * line.
     */
    private Point3d[] baseBasePts = new Point3d[4];
    /**
     * Filled by openStructure; entries 1 and 2 both receive the opened left inner point.
     */
    private Point3d[] openBasePts = new Point3d[4];
    private Point3d[] baseStdPts = new Point3d[3]; // Points corresponding to the 
    // standard parent fold which this seam represents
    // Ordered left end, inner, right end
    private Point3d tipPoint;

    /**
     * tp may be null, in which case a default tip and rectangular outline are built. sp is
     * compared against the parent fold's page to decide which seam line the given base points lie
     * on. labelBase labels the left glue strip and base, labelBase + 1 the right ones.
     */
    public VFold(int r, int t,
                 LineFeature pf, 
                 Point3d leftBase, Point3d mLeft, Point3d mRight, Point3d rightBase,
                 Point3d tp,
                 Point3d tl, Point3d tr, Point3d bl, Point3d br,
                 PopUpEditor2d sp,PopUpEditor2d bp,int labelBase) {
        super(r,t,pf,sp,bp);

        // For a seam parent, pf is compared by reference with the seam's right seam line to learn
        // which side it is; any other parent keeps NO_SEAM_CONCERNS and all points are used as
        // given.
        if (pf.getType()==SEAM) {
            // The parent fold is a seam: the base pages are the pages of its
            // two seam lines
            if (pf == ((Seam)pf).getRightSeamLine()) {
                this.parentFoldSeamSide=STANDARD_PARENT_SEAM_ON_RIGHT;
            } else {
                this.parentFoldSeamSide = STANDARD_PARENT_SEAM_ON_LEFT;
            }
            PopUpEditor2d[] seamPages = {
                    ((Seam)pf).getLeftSeamLine().getPage(),
                    ((Seam)pf).getRightSeamLine().getPage()};

            setBasePages(seamPages);
        } else {
            this.parentFoldSeamSide = NO_SEAM_CONCERNS;
        }

        // Both callers in this class pass a tip together with base points already on their pages,
        // so the base seams are built straight from them and only the standard points still have
        // to be worked out.
        if (tp!=null) {
            this.leftBaseSeam = new Seam(mLeft,leftBase,r);
            this.rightBaseSeam = new Seam(mRight,rightBase,r);
            this.baseBasePts[0] = leftBase;
            this.baseBasePts[1] = mLeft;
            this.baseBasePts[2] = mRight;
            this.baseBasePts[3] = rightBase;

            // Still need the standard points corresponding to this part of
            // the standard parent fold.
            switch (parentFoldSeamSide) {
                // Without a seam the standard triangle is simply left end, left inner, right end,
                // all on one page.
                case NO_SEAM_CONCERNS:
                    this.baseStdPts[0] = leftBase;
                    this.baseStdPts[1] = mLeft;
                    this.baseStdPts[2] = rightBase;
                    break;

                // Standard seam on the left: the right end sits on the right seam line, so it is
                // mapped to its partner to put all three standard points on the same side as the
                // left end and left inner.
                case STANDARD_PARENT_SEAM_ON_LEFT:
                    Point3d[] mps = new Point3d[1];
                    Point3d[] mds = new Point3d[1];
                    mps[0] = rightBase;
                    mds = ((Seam) pf).getRightSeamLine().convertPointsToPartner(mps);

                    this.baseStdPts[0] = leftBase;
                    this.baseStdPts[1] = mLeft;
                    this.baseStdPts[2] = mds[0];
                    break;

                // Mirror of the case above: the left end is mapped across from the left seam line,
                // and the right inner stands in as the standard inner point.
                case STANDARD_PARENT_SEAM_ON_RIGHT:
                    Point3d[] mqs = new Point3d[1];
                    Point3d[] mcs = new Point3d[1];
                    mqs[0] = leftBase;
                    mcs = ((Seam) pf).getLeftSeamLine().convertPointsToPartner(mqs);

                    this.baseStdPts[0] = mcs[0];
                    this.baseStdPts[1] = mRight;
                    this.baseStdPts[2] = rightBase;
                    break;

                default:
                    break;
            }
        } else {
            // With no tip the base points were picked on page sp, which may be the page of either
            // seam line, so some of them may first have to be moved across the seam.
            if (parentFoldSeamSide==NO_SEAM_CONCERNS) {
                // Not connected to a seam, so no special treatment
                // on the base is necessary
                leftBaseSeam = new Seam(mLeft,leftBase,r);
                rightBaseSeam = new Seam(mRight,rightBase,r);
                this.baseBasePts[0] = leftBase;
                this.baseBasePts[1] = mLeft;
                this.baseBasePts[2] = mRight;
                this.baseBasePts[3] = rightBase;

                this.baseStdPts[0] = leftBase;
                this.baseStdPts[1] = mLeft;
                this.baseStdPts[2] = rightBase;
            } else {
                // The parent fold is a seam.  Points that lie on the other
                // seam line than the page they were given for are moved
                // across with convertPointsToPartner.
                boolean samePage = false;
                // Page identities are compared, so samePage is true only when sp is the page the
                // parent fold itself lies on.
                if (sp.getIdentity()==this.getParentFold().getPage().getIdentity()) {
                    samePage = true;
                }

                // Standard on the left and picked on that page: the given points are already
                // standard; the right inner and right end are then moved through the left seam
                // line so the right base seam lies on the partner seam line.
                if (parentFoldSeamSide==STANDARD_PARENT_SEAM_ON_LEFT) {
                    if (samePage) {
                        this.baseStdPts[0] = leftBase;
                        this.baseStdPts[1] = mLeft;
                        this.baseStdPts[2] = rightBase;

                        Point3d[] mps = new Point3d[2];
                        Point3d[] mds = new Point3d[2];
                        mps[0] = mRight;
                        mps[1] = rightBase;
                        mds = ((Seam) pf).getLeftSeamLine().convertPointsToPartner(mps);
                        mRight = mds[0];
                        rightBase = mds[1];

                        leftBaseSeam = new Seam(mLeft,leftBase,r);
                        rightBaseSeam = new Seam(mRight,rightBase,r);
                        this.baseBasePts[0] = leftBase;
                        this.baseBasePts[1] = mLeft;
                        this.baseBasePts[2] = mRight;
                        this.baseBasePts[3] = rightBase;
                    } else {
                        // Picked on the other page: all three points are converted through the
                        // right seam line to give the standard points.
                        Point3d[] mps = new Point3d[3];
                        Point3d[] mds = new Point3d[3];
                        mps[0] = leftBase;
                        mps[1] = mLeft;
                        mps[2] = rightBase;
                        mds = ((Seam) pf).getRightSeamLine().convertPointsToPartner(mps);

                        this.baseStdPts[0] = mds[0];
                        this.baseStdPts[1] = mds[1];
                        this.baseStdPts[2] = mds[2];

                        // The left inner and left end are converted again for the left base seam;
                        // newLeft takes the converted inner point while mRight and rightBase are
                        // used as given for the right base seam.
                        Point3d[] mqs = new Point3d[2];
                        Point3d[] mcs = new Point3d[2];
                        mqs[0] = mLeft;
                        mqs[1] = leftBase;
                        mcs = ((Seam) pf).getRightSeamLine().convertPointsToPartner(mqs);

                        Point3d newLeft = mcs[0];
                        leftBase = mcs[1];

                        leftBaseSeam = new Seam(newLeft,leftBase,r);
                        rightBaseSeam = new Seam(mRight,rightBase,r);
                        this.baseBasePts[0] = leftBase;
                        this.baseBasePts[1] = newLeft;
                        this.baseBasePts[2] = mRight;
                        this.baseBasePts[3] = rightBase;
                    }
                } else { // parentFoldSeamSide==STANDARD_PARENT_SEAM_ON_RIGHT
                    // Standard on the right and picked on that page: the given points are
                    // standard; only the left inner and left end move across through the right
                    // seam line for the left base seam.
                    if (samePage) {
                        this.baseStdPts[0] = leftBase;
                        this.baseStdPts[1] = mLeft;
                        this.baseStdPts[2] = rightBase;

                        Point3d[] mps = new Point3d[2];
                        Point3d[] mds = new Point3d[2];
                        mps[0] = mLeft;
                        mps[1] = leftBase;
                        mds = ((Seam) pf).getRightSeamLine().convertPointsToPartner(mps);
                        Point3d newLeft = mds[0];
                        leftBase = mds[1];

                        leftBaseSeam = new Seam(newLeft,leftBase,r);
                        rightBaseSeam = new Seam(mRight,rightBase,r);
                        this.baseBasePts[0] = leftBase;
                        this.baseBasePts[1] = newLeft;
                        this.baseBasePts[2] = mRight;
                        this.baseBasePts[3] = rightBase;
                    } else {
                        // Standard on the right but picked on the other page: converting through
                        // the left seam line gives the standard points.
                        Point3d[] mps = new Point3d[3];
                        Point3d[] mds = new Point3d[3];
                        mps[0] = leftBase;
                        mps[1] = mLeft;
                        mps[2] = rightBase;

                        mds = ((Seam) pf).getLeftSeamLine().convertPointsToPartner(mps);
                        this.baseStdPts[0] = mds[0];
                        this.baseStdPts[1] = mds[1];
                        this.baseStdPts[2] = mds[2];

                        // The right inner and right end are converted a second time for the right
                        // base seam, while the left base seam keeps the points as given.
                        Point3d[] mpx = new Point3d[2];
                        Point3d[] mdx = new Point3d[2];
                        mpx[0] = mRight;
                        mpx[1] = rightBase;
                        mdx = ((Seam) pf).getLeftSeamLine().convertPointsToPartner(mpx);
                        mRight = mdx[0];
                        rightBase = mdx[1];

                        leftBaseSeam = new Seam(mLeft,leftBase,r);
                        rightBaseSeam = new Seam(mRight,rightBase,r);
                        this.baseBasePts[0] = leftBase;
                        this.baseBasePts[1] = mLeft;
                        this.baseBasePts[2] = mRight;
                        this.baseBasePts[3] = rightBase;
                    }
                }
            }
        }

        // Now sort out the outline of the V-fold
        Point3d[] cp = new Point3d[5];
        // Three points measured by findAPlusB: the angle is taken at ah[0], the inner point,
        // between the lines to the two ends.
        Point3d[] ah = new Point3d[3];
        // Without a tip, a default tip and rectangular outline are placed on the flat page.
        if (tp==null) {
            // Default tip and outline on the flat page, sized by the right
            // base seam
            tp = new Point3d(0,21.25,FLATPAGEZ);

            // The right base seam's length sets the half-width of the default outline, and
            // therefore the length of both side seams.
            double rightBaseLength = rightBaseSeam.length();
            // Triangle defined by left end, inner end, and right end of the seams
            ah[0] = baseStdPts[1];
            ah[1] = baseStdPts[0];
            ah[2] = baseStdPts[2];

            // Above 170 degrees the base is nearly straight, so the inner point is pulled away
            // from the base line before the outline is laid out.
            if(findAPlusB(ah)>(180-ANGLE_DIFF))
            {
                // Base is nearly straight: move the inner point away from
                // the parent fold
                LineFeature pb = new LineFeature(baseStdPts[0],baseStdPts[2],NO_TYPE);

                // ip is where the line joining the standard ends crosses the parent fold.
                Point3d ip = pb.intersection(pf);

                // Distance that gives an 85 degree half angle: for a base 40 long, y = 20 / tan
                // 85° ≈ 1.75. When ip is the base midpoint and the move is square to the base, the
                // new inner angle is 2 × 85 = 170, exactly the limit.
                double y = (pb.length()/2)/(Math.tan(Math.toRadians(85)));

                // The new inner point lies y from ip along the line toward the old inner point;
                // the chained assignment moves mRight to the same point.
                Point3d baseRightInner = mRight = new LineFeature(ip,baseStdPts[1],NO_TYPE).pointAtDistanceFromEnd(y,ip);

                baseStdPts[1] = baseRightInner;

                // Without a seam, both base seams meet at the new inner point and the base length
                // is measured again.
                if (parentFoldSeamSide==NO_SEAM_CONCERNS) {
                    leftBaseSeam = new Seam(baseRightInner,leftBase,r);
                    rightBaseSeam = new Seam(mRight,rightBase,r);
                    baseBasePts[1] = baseRightInner;
                    baseBasePts[2] = mRight;
                    rightBaseLength = rightBaseSeam.length();
                } else if (parentFoldSeamSide==STANDARD_PARENT_SEAM_ON_RIGHT) {
                    rightBaseSeam = new Seam(mRight,rightBase,r);
                    baseBasePts[2] = mRight;
                    rightBaseLength = rightBaseSeam.length();

                    Point3d[] mes = new Point3d[1];
                    Point3d[] mfs = new Point3d[1];
                    mes[0] = baseRightInner;
                    mfs = ((Seam) getParentFold()).convertPointsToPartner(mes);

                    mLeft = mfs[0];
                    baseBasePts[1] = mLeft;
                    leftBaseSeam = new Seam(mLeft,leftBase,r);
                } else {
                    // Standard seam on the left: the left base seam keeps the new point, and the
                    // right inner point is converted across before the right base seam is rebuilt.
                    leftBaseSeam = new Seam(baseRightInner,leftBase,r);
                    baseBasePts[1] = baseRightInner;
                    Point3d[] mes = new Point3d[1];
                    Point3d[] mfs = new Point3d[1];
                    mes[0] = mRight;
                    mRight = ((Seam) getParentFold()).convertPointsToPartner(mes)[0];

                    rightBaseSeam = new Seam(mRight,rightBase,r);

                    baseBasePts[2] = mRight;
                    rightBaseLength = rightBaseSeam.length();
                }
            }

            // Default outline: a rectangle 2L wide between y = -21.25 and 21.25, with tip, tl and
            // tr all on y = 21.25. With L = 20, tl is (-20, 21.25) and br is (20, -21.25).
            tl = new Point3d(0-(rightBaseLength),21.25,FLATPAGEZ);
            tr = new Point3d(rightBaseLength,21.25,FLATPAGEZ);
            bl = new Point3d(0-(rightBaseLength),0-21.25,FLATPAGEZ);
            br = new Point3d(rightBaseLength,0-21.25,FLATPAGEZ);
        }
        // Each side seam runs from the tip to its outer end; those ends are the outline points
        // getOutline returns at indices 1 and 4.
        leftSeam = new Seam(tp,tl,r);
        rightSeam = new Seam(tp,tr,r);

        // Order tip, tl, bl, br, tr walks around the outline as findCPlusD expects. In the default
        // layout tl, tp and tr are collinear, so findCPlusD returns 180.
        cp[0] = tp;
        cp[1] = tl;
        cp[2] = bl;
        cp[3] = br;
        cp[4] = tr;

        double tempBorderLength = findCPlusD(cp);

        ah[0] = baseStdPts[1];
        ah[1] = baseStdPts[0];
        ah[2] = baseStdPts[2];

        // Inner angle of the standard base triangle, measured at the standard inner point.
        double aPlusB = findAPlusB(ah);

        // Angle between the inner-to-left-end line and the parent fold, folded to at most 90; a
        // result of 120 becomes 60.
        double angle2 = (new LineFeature(ah[0],ah[1],NO_TYPE)).angle(pf);
        if (angle2 > 90){
            angle2 = 180-((new LineFeature(ah[0],ah[1],NO_TYPE)).angle(pf));
        }

        // Branch line from the tip at angle2 plus half the excess of the outline angle over the
        // base angle. With an outline of 180, a base of 170 and angle2 of 60, the branch is built
        // at 65.
        LineFeature rightBranch = rightSeam.lineAtAngle(tp,angle2+((tempBorderLength-aPlusB)/2));

        // Cuts span the outline corners: tl to bl, tr to br, and br to bl.
        leftSideCut = new Cut(tl,bl,r);
        rightSideCut = new Cut(tr,br,r);
        topCut = new Cut(br,bl,r);

        // The center fold runs from the tip to where the branch line meets
        // the outline; the top cut's midpoint is the fallback
        boolean check = false;
        // Tries the top cut, then the left side, then the right side. A side counts only when it
        // is not parallel to the branch and the crossing lies on that segment. With no hit the top
        // cut's midpoint is kept.
        Point3d intersection = topCut.midpoint();
        if (!rightBranch.isParallel(topCut)){
            Point3d tempPoint = rightBranch.intersection(topCut);
            if(tempPoint.isOn(topCut)){
                intersection = tempPoint;
                check = true;
            }
        }
        if (!check){
            if (!rightBranch.isParallel(leftSideCut)){
                Point3d tempPoint = rightBranch.intersection(leftSideCut);
                if(tempPoint.isOn(leftSideCut)){
                    intersection = tempPoint;
                    check = true;
                }
            }
        }
        if (!check){
            if (!rightBranch.isParallel(rightSideCut)){
                Point3d tempPoint = rightBranch.intersection(rightSideCut);
                if(tempPoint.isOn(rightSideCut)){
                    intersection = tempPoint;
                    check = true;
                }
            }
        }
        // The center fold joins that outline point to the tip.
        centerFold = new MountainFold(intersection,tp,r);

        this.tipPoint = tp;

        // Seams bridge the planes below (those of the parent fold) and the new structure planes;
        // their outer sides are set here, and their inner sides once the planes exist.
        leftSeam.setLeftPlane(pf.getLeftPlane());
        rightSeam.setRightPlane(pf.getRightPlane());
        leftBaseSeam.setLeftPlane(pf.getLeftPlane());
        rightBaseSeam.setRightPlane(pf.getRightPlane());

        PopUpEditor2d[] pages = new PopUpEditor2d[2];
        pages[0] = pf.getLeftPlane().getPage();
        pages[1] = pf.getRightPlane().getPage();
        // Base pages end up as the pages of the parent fold's two planes, replacing any set
        // earlier for a seam parent.
        setBasePages(pages);

        // The parent fold is the base of all AppliedStructures...
        this.setLeftPlaneBelow(pf.getLeftPlane());
        // The planes below are the parent fold's planes; openStructure and changeStructure read
        // them as the surfaces the base lies on.
        this.setRightPlaneBelow(pf.getRightPlane());

        Point3d[] abp = new Point3d[4];

        abp[0] = bl;
        abp[1] = tl;
        abp[2] = tp;
        abp[3] = intersection;

        // Left plane polygon bl, tl, tp, intersection on page bp; the right plane reuses the array
        // as intersection, tp, tr, br, so the planes share the tip-to-intersection edge along the
        // center fold.
        Plane leftPlane = new Plane(abp,bp);
        setLeftPlane(leftPlane);
        leftSeam.setRightPlane(leftPlane);
        leftBaseSeam.setRightPlane(leftPlane);

        abp[0] = intersection;
        abp[1] = tp;
        abp[2] = tr;
        abp[3] = br;

        Plane rightPlane = new Plane(abp,bp);
        setRightPlane(rightPlane);
        rightSeam.setLeftPlane(rightPlane);
        rightBaseSeam.setLeftPlane(rightPlane);

        // The center fold separates the two structure planes.
        centerFold.setRightPlane(this.getRightPlane());
        centerFold.setLeftPlane(this.getLeftPlane());

        // Glue strips sit on the structure planes' pages and glue bases on the pages of the planes
        // below; each strip shares its label with the base on the same side.
        this.glueStripLeft = new GlueStrip(leftSeam,tp,5,r,
                labelBase,this.getLeftPlane().getPage());
        this.glueBaseLeft = new GlueBase(leftBaseSeam,leftBase,
                                         5,r,
                                         labelBase,this.getLeftPlaneBelow().getPage());
        this.glueStripRight = new GlueStrip(rightSeam,tr,5,
                                            r,labelBase+1,
                                            this.getRightPlane().getPage());
        this.glueBaseRight = new GlueBase(rightBaseSeam,mRight,
                                          5,r,
                                          labelBase+1,
                                          this.getRightPlaneBelow().getPage());

        // Each side seam is paired both ways with its base seam; changeStructure and
        // changeParentFold redo this pairing after replacing seams.
        leftSeam.setPartner(leftBaseSeam);
        leftBaseSeam.setPartner(leftSeam);
        rightSeam.setPartner(rightBaseSeam);
        rightBaseSeam.setPartner(rightSeam);

        // Side seams match at the tip and base seams at their inner points, the same anchors
        // getPointForFold reports.
        leftSeam.setMatchPoint(tipPoint);
        leftBaseSeam.setMatchPoint(baseBasePts[1]);
        rightSeam.setMatchPoint(tipPoint);
        rightBaseSeam.setMatchPoint(baseBasePts[2]);

        // Base seams go on the base pages and side seams on the structure page, the split
        // getSeamsOnPage relies on.
        leftBaseSeam.setPage(this.getBasePageLeft());
        rightBaseSeam.setPage(this.getBasePageRight());

        leftSeam.setPage(this.getStructPage());
        rightSeam.setPage(this.getStructPage());

        // Opened positions are not known until openStructure runs, so placeholders at DEFAULTZ are
        // stored.
        this.openBasePts[0] = new Point3d(0, 0, DEFAULTZ);
        this.openBasePts[1] = new Point3d(0, 0, DEFAULTZ);
        this.openBasePts[2] = new Point3d(0, 0, DEFAULTZ);
        this.openBasePts[3] = new Point3d(0, 0, DEFAULTZ);
    }

    // ///// Accessors
    public Cut getLeftSide() {
        return this.leftSideCut;
    }

    public Cut getRightSide() {
        return this.rightSideCut;
    }

    public Cut getTopCut() {
        return this.topCut;
    }

    public Seam getLeftBase() {
        return this.leftBaseSeam;
    }

    public Seam getRightBase() {
        return this.rightBaseSeam;
    }

    public Seam getLeftSeam() {
        return this.leftSeam;
    }

    public Seam getRightSeam() {
        return this.rightSeam;
    }

    public MountainFold getCenterFold() {
        return this.centerFold;
    }

    @Override
    public GlueStrip getLeftGlueStrip() {
        return this.glueStripLeft;
    }

    @Override
    public GlueStrip getRightGlueStrip() {
        return this.glueStripRight;
    }

    public GlueBase getLeftGlueBase() {
        return this.glueBaseLeft;
    }

    public GlueBase getRightGlueBase() {
        return this.glueBaseRight;
    }

    public Point3d getTipPoint(){
        return this.tipPoint;
    }

    // ///// Mutators
    public void setLeftSide(Cut c) {
        this.leftSideCut = c;
    }

    public void setRightSide(Cut c) {
        this.rightSideCut = c;
    }

    public void setTop(Cut c) {
        this.topCut = c;
    }

    public void setLeftBase(Seam s) {
        this.leftBaseSeam = s;
    }

    public void setRightBase(Seam s) {
        this.rightBaseSeam = s;
    }

    public void setLeftSeam(Seam s) {
        this.leftSeam = s;
    }

    public void setRightSeam(Seam s) {
        this.rightSeam = s;
    }

    public void setCenterFold(MountainFold m) {
        this.centerFold = m;
    }

    public void setLeftGlueStrip(GlueStrip g) {
        this.glueStripLeft = g;
    }

    public void setRightGlueStrip(GlueStrip g) {
        this.glueStripRight = g;
    }

    public void setLeftGlueBase(GlueBase g) {
        this.glueBaseLeft = g;
    }

    public void setRightGlueBase(GlueBase g) {
        this.glueBaseRight = g;
    }

    /**
     * Copies all four entries at their own indices, since the constants used as indices are just 0
     * to 3, and resets the opened points to placeholders because they no longer match.
     */
    public void setBasePoints(Point3d[] p) {
        this.baseBasePts[BASELEFT] = p[BASELEFT];
        this.baseBasePts[BASETIP] = p[BASETIP];
        this.baseBasePts[BASERIGHT] = p[BASERIGHT];
        this.baseBasePts[TIP] = p[TIP];
        this.openBasePts[BASELEFT] = new Point3d(0, 0, DEFAULTZ);
        this.openBasePts[BASETIP] = new Point3d(0, 0, DEFAULTZ);
        this.openBasePts[BASERIGHT] = new Point3d(0, 0, DEFAULTZ);
        this.openBasePts[TIP] = new Point3d(0, 0, DEFAULTZ);
    }

    /**
     * Copies the three standard points left end, inner, right end into the existing array.
     */
    public void setBaseStandardPoints(Point3d[] p) {
        this.baseStdPts[0] = p[0];
        this.baseStdPts[1] = p[1];
        this.baseStdPts[2] = p[2];
    }

    public void setTipPoint(Point3d p){
        this.tipPoint = p;
    }

    // ///// Overriden methods from Structure
    @Override
    public ChangePoint[] getChangePoints(PopUpEditor2d pp) {
        // The change points offered depend on which page pp is, compared by reference. The
        // structure page is checked first, so if it equals a base page only the outline points are
        // offered there.
        PopUpEditor2d[] bp = this.getBasePages();
        PopUpEditor2d sp = this.getStructPage();

        if (sp == pp) {
            ChangePoint[] changePoints = new ChangePoint[5];

            // Outline indices are 0 tip, 1 left seam end, 2 left side with top cut, 3 right side
            // with top cut, 4 right seam end; changeStructure reads them back with the same
            // mapping.
            Point3d[] outerPoints = this.getOutline();
            
            changePoints[0] = new ChangePoint(outerPoints[0],this,
                                              TIP,sp);
            changePoints[1] = new ChangePoint(outerPoints[1],this,
                                              BOTTOMLEFT,sp);
            changePoints[2] = new ChangePoint(outerPoints[4],this,
                                              BOTTOMRIGHT,sp);
            changePoints[3] = new ChangePoint(outerPoints[2],this,
                                              TOPLEFT,sp);
            changePoints[4] = new ChangePoint(outerPoints[3],this,
                                              TOPRIGHT,sp);

            return changePoints;
        }
        else if (bp[0] == pp && bp[1] == pp) {
            // Both base sides are on this page
            ChangePoint[] changePoints = new ChangePoint[3];

            // With both base sides on one page, the left inner point alone stands for the inner
            // point, so three points are offered.
            changePoints[0] = new ChangePoint(this.baseBasePts[0],this,
                                              BASELEFT,
                                              bp[0]);
            changePoints[1] = new ChangePoint(this.baseBasePts[1],this,
                                              BASETIP,
                                              bp[0]);
            changePoints[2] = new ChangePoint(this.baseBasePts[3],this,
                                              BASERIGHT,
                                              bp[0]);
            return changePoints;
        }
        else if (bp[0] == pp) {
            // Only the left base page: left end and left inner.
            ChangePoint[] changePoints = new ChangePoint[2];

            changePoints[0] = new ChangePoint(this.baseBasePts[0],this,
                                              BASELEFT,
                                              bp[0]);
            changePoints[1] = new ChangePoint(this.baseBasePts[1],this,
                                              BASETIP,
                                              bp[0]);
            return changePoints;
        }
        else if (bp[1] == pp) {
            // Only the right base page: right inner (as BASETIP) and right end.
            ChangePoint[] changePoints = new ChangePoint[2];

            changePoints[0] = new ChangePoint(this.baseBasePts[2],this,
                                              BASETIP,
                                              bp[1]);
            changePoints[1] = new ChangePoint(this.baseBasePts[3],this,
                                              BASERIGHT,
                                              bp[1]);
            return changePoints;
        }

        // A page this structure does not use yields an empty array, not null.
        ChangePoint[] changePoints = new ChangePoint[0];
        return changePoints;
    }
    
    /**
     * The outline is recomputed from the current seams and cuts on each call rather than stored,
     * so it follows any replaced cut or seam; order is tip, left seam end, left bottom corner,
     * right bottom corner, right seam end.
     */
    @Override
    public Point3d[] getOutline() {
        Point3d[] outerPoints = new Point3d[5];

        outerPoints[0] = tipPoint;
        outerPoints[1] = this.getLeftSeam().intersection(
                               this.getLeftSide());
        outerPoints[4] = this.getRightSeam().intersection(
                                this.getRightSide());
        outerPoints[2] = this.getLeftSide().intersection(
                                  this.getTopCut());
        outerPoints[3] = this.getRightSide().intersection(
                                   this.getTopCut());

        return outerPoints;
    }
    
    /**
     * Returns the field itself, so writes into the result change this structure's base points.
     */
    public Point3d[] getBasePoints() {
        return this.baseBasePts;
    }
    
    public Point3d[] getBaseStandardPoints() {
        return this.baseStdPts;
    }

    public Point3d[] getOpenBasePoints() {
        return this.openBasePts;
    }
    
    @Override
    public ValleyFold[] getValleyFolds(){
        // A V-fold has no valley folds, so an empty array is returned.
        ValleyFold[] valleyFolds = new ValleyFold[0];

        return valleyFolds;
    }
    
    @Override
    public MountainFold[] getMountainFolds(){
        // The center fold is the only mountain fold.
        MountainFold[] mountainFolds = new MountainFold[1];

        mountainFolds[0] = this.getCenterFold();

        return mountainFolds;
    }
    
    @Override
    public Cut[] getCuts(){
        // Side cuts and top cut; the side seams are not cuts.
        Cut[] cuts = new Cut[3];

        cuts[0] = this.getLeftSide();
        cuts[1] = this.getRightSide();
        cuts[2] = this.getTopCut();

        return cuts;
    }
    
    @Override
    public Seam[] getSeams(){
        // Only the base seams are listed here; getSeamsOnPage also returns the side seams.
        Seam[] seams = new Seam[2];

        seams[0] = this.getLeftBase();
        seams[1] = this.getRightBase();

        return seams;
    }
    
    @Override
    public Seam[] getSeamsOnPage(PopUpEditor2d p){
        // One of each of the possible seams
        int numThisPage = 0;
        
        // At most four seams can be on one page: two base seams and the two side seams.
        Seam[] thesePotential = new Seam[4];

        PopUpEditor2d[] bp = this.getBasePages();
        
        // Separate ifs rather than else-if, so a page that holds both base sides gets both base
        // seams.
        if(bp[BASELEFT]==p){
            thesePotential[numThisPage++] = this.leftBaseSeam;
        }
        
        if(bp[BASERIGHT]==p){
            thesePotential[numThisPage++] = this.rightBaseSeam;
        }
        
        if(this.getStructPage()==p){
            thesePotential[numThisPage++] = this.leftSeam;
            thesePotential[numThisPage++] = this.rightSeam;
        }

        // Copies the filled part into an array of the exact count; an unused page gives an empty
        // array.
        Seam[] theseSeams = new Seam[numThisPage];
        
        for(int i=0; i<numThisPage; i++){
            theseSeams[i] = thesePotential[i];
        }

        return theseSeams;
    }

    @Override
    public Point3d getPointForFold(LineFeature f) {
        // Anchor point per fold: the tip for the center fold and both side seams, the inner points
        // for the base seams. Comparison uses isEqual rather than reference identity.
        if (f.isEqual(this.getCenterFold())) {
            return this.tipPoint;
        }
        else if (f.isEqual(this.getLeftBase())) {
            return this.baseBasePts[1];
        }
        else if (f.isEqual(this.getRightBase())) {
            return this.baseBasePts[2];
        }
        else if (f.isEqual(this.getLeftSeam())) {
            return getTipPoint();
        }
        else if (f.isEqual(this.getRightSeam())) {
            return getTipPoint();
        }

        // null when f is none of this structure's five lines.
        return null;
    }

    @Override
    public PopUpEditor2d getPageForFold(LineFeature f) {
        // Structure page for the center fold and side seams, base pages for the base seams, null
        // otherwise.
        PopUpEditor2d[] bp = this.getBasePages();

        if (f.isEqual(this.getCenterFold())) {
            return this.getStructPage();
        }
        else if (f.isEqual(this.getLeftBase())) {
            return bp[0];
        }
        else if (f.isEqual(this.getRightBase())) {
            return bp[1];
        }
        else if (f.isEqual(this.getLeftSeam())) {
            return this.getStructPage();
        }
        else if (f.isEqual(this.getRightSeam())) {
            return this.getStructPage();
        }

        // Return null if unable to find
        return null;
    }

    @Override
    public GlueBase[] getBases(){
        GlueBase[] bases = new GlueBase[2];

        bases[0] = this.glueBaseLeft;
        bases[1] = this.glueBaseRight;

        return bases;
    }

    @Override
    public GlueStrip[] getGlueStrips(){
        GlueStrip[] strips = new GlueStrip[2];

        strips[0] = this.glueStripLeft;
        strips[1] = this.glueStripRight;

        return strips;
    }
    
    // ///// Methods that update the structure
    @Override
    public void cutOutAllPlanes(PopUp p) {
        // The parent-fold list and structure list share indices: entry count of one is the parent
        // fold of entry count of the other. Each structure whose parent fold is one of this
        // V-fold's five lines, by reference, is asked to cut out its planes in turn.
        LinkedList pfList = p.getParentFoldList();
        LinkedList sList = p.getStructureList();

        ListIterator lit = pfList.listIterator();
        int count = 0;

        while (lit.hasNext()) {
            LineFeature test = (LineFeature) lit.next();

            if (test == this.getCenterFold()) {
                ((Structure) sList.get(count)).cutOutAllPlanes(p);
            }

            if (test == this.getLeftBase()) {
                ((Structure) sList.get(count)).cutOutAllPlanes(p);
            }

            if (test == this.getRightBase()) {
                ((Structure) sList.get(count)).cutOutAllPlanes(p);
            }

            if (test == this.getLeftSeam()) {
                ((Structure) sList.get(count)).cutOutAllPlanes(p);
            }

            if (test == this.getRightSeam()) {
                ((Structure) sList.get(count)).cutOutAllPlanes(p);
            }

            count++;
        }
    }

    @Override
    public void mendAllPlanes(PopUp p) {
        // Same walk as cutOutAllPlanes, asking each structure built on one of this V-fold's lines
        // to mend its planes.
        LinkedList pfList = p.getParentFoldList();
        LinkedList sList = p.getStructureList();

        ListIterator lit = pfList.listIterator();
        int count = 0;

        while (lit.hasNext()) {
            LineFeature test = (LineFeature) lit.next();

            if (test == this.getCenterFold()) {
                ((Structure) sList.get(count)).mendAllPlanes(p);
            }

            if (test == this.getLeftBase()) {
                ((Structure) sList.get(count)).mendAllPlanes(p);
            }

            if (test == this.getRightBase()) {
                ((Structure) sList.get(count)).mendAllPlanes(p);
            }

            if (test == this.getLeftSeam()) {
                ((Structure) sList.get(count)).mendAllPlanes(p);
            }

            if (test == this.getRightSeam()) {
                ((Structure) sList.get(count)).mendAllPlanes(p);
            }

            count++;
        }
    }

    /**
     * Places each structure plane vertex in 3D by giving positionPoint distances to three already
     * placed points. Order matters: base ends and inner point are placed against the planes below,
     * then the top of the center fold against these, then every other vertex against cut, tip and
     * top. Shared vertices get one position in both planes.
     */
    @Override
    public void openStructure() {
        // Base points are the unopened versions
        Point3d[] leftBasePointsFlat = this.getLeftPlane().getBasePoints();
        // Opened points are the opened versions
        Point3d[] leftBasePointsOpen = this.getLeftPlane().getOpenedPoints();
        Point3d[] rightBasePointsFlat = this.getRightPlane().getBasePoints();
        Point3d[] rightBasePointsOpen = this.getRightPlane().getOpenedPoints();

        // appropriated flags mark vertices whose opened position is already set, so later passes
        // skip them.
        int leftSize = leftBasePointsFlat.length;
        int rightSize = rightBasePointsFlat.length;

        // Marks the points whose opened position is already known
        boolean appropriatedLeft[] = new boolean[leftSize];
        for (int i = 0; i < leftSize; i++) {
            appropriatedLeft[i] = false;
        }

        boolean appropriatedRight[] = new boolean[rightSize];
        for (int i = 0; i < rightSize; i++) {
            appropriatedRight[i] = false;
        }

        // Mappings are indexed like the flat vertex arrays and become the planes' opened points at
        // the end.
        Point3d[] leftMapping = new Point3d[leftBasePointsFlat.length];
        Point3d[] rightMapping = new Point3d[rightBasePointsFlat.length];

        Point3d[] belowLeftBasePointsFlat = 
                              this.getLeftPlaneBelow().getBasePoints();
        Point3d[] belowRightBasePointsFlat = 
                              this.getRightPlaneBelow().getBasePoints();
        Point3d[] belowLeftBasePointsOpen = 
                              this.getLeftPlaneBelow().getOpenedPoints();
        Point3d[] belowRightBasePointsOpen = 
                              this.getRightPlaneBelow().getOpenedPoints();
        
        double tol = HC_PRECISION;
        
        // Anchors in each plane below are its first, second and last vertices; flat and opened
        // arrays are read at the same indices so each distance measured flat applies to the
        // matching opened point.
        Point3d belowA1 = belowLeftBasePointsFlat[0];
        Point3d belowA2 = belowLeftBasePointsFlat[1];
        Point3d belowA3 = 
                belowLeftBasePointsFlat[belowLeftBasePointsFlat.length-1];

        Point3d belowB1 = belowRightBasePointsFlat[0];
        Point3d belowB2 = belowRightBasePointsFlat[1];
        Point3d belowB3 = 
            belowRightBasePointsFlat[belowRightBasePointsFlat.length-1];

        Point3d belowAOpen1 = belowLeftBasePointsOpen[0];
        Point3d belowAOpen2 = belowLeftBasePointsOpen[1];
        Point3d belowAOpen3 = 
            belowLeftBasePointsOpen[belowLeftBasePointsFlat.length-1];

        Point3d belowBOpen1 = belowRightBasePointsOpen[0];
        Point3d belowBOpen2 = belowRightBasePointsOpen[1];
        Point3d belowBOpen3 = 
            belowRightBasePointsOpen[belowRightBasePointsFlat.length-1];

        // basetip is the left inner point; it is the only inner point placed.
        Point3d[] bps = this.getBasePoints();

        Point3d baseLeft = bps[0];
        Point3d baseRight = bps[3];
        Point3d basetip = bps[1];

        Point3d[] openedBasePoints = this.getOpenBasePoints();
        Point3d openLeft = openedBasePoints[0];
        Point3d openRight = openedBasePoints[3];
        Point3d openTip = openedBasePoints[1];

        // Distances from the flat left end to the three flat anchors are matched against the
        // opened anchors to place the opened left end.
        Point3d A1 = baseLeft;
        Point3d A2 = belowA1;
        Point3d B1 = belowA2;
        Point3d B2 = belowAOpen1;
        Point3d C1 = belowA3;
        Point3d C2 = belowAOpen2;
        Point3d answer = openLeft.positionPoint(B2,
                                 (new LineFeature(A1,A2,NO_TYPE)).length(),
                                 C2, 
                                 (new LineFeature(A1,B1,NO_TYPE)).length(),
                                 belowAOpen3,
                                 (new LineFeature(A1,C1,NO_TYPE)).length(),
                                 tol);
        openBasePts[0] = answer;

        // The left seam's outer end is partnered with the left base end, so the plane vertex equal
        // to that end, within HC_PRECISION, takes the opened left end. Such a vertex must exist in
        // the plane's base points.
        int l = 0;
        Point3d cut = this.leftSeam.intersection(this.leftSideCut);
        while (l < leftBasePointsFlat.length &&
               !(leftBasePointsFlat[l].isEqual(cut,HC_PRECISION))) {
            l++;
        }

        leftMapping[l] = answer;
        Point3d openedLeftUpdate = answer;
        appropriatedLeft[l] = true;

        // Same placement for the right end against the right plane below, then mapped to the
        // vertex at the right seam's outer end.
        A1 = baseRight;
        A2 = belowB1;
        B1 = belowB2;
        B2 = belowBOpen1;
        C1 = belowB3;
        C2 = belowBOpen2;

        answer = openRight.positionPoint(B2,
                                 (new LineFeature(A1,A2,NO_TYPE)).length(),
                                 C2, 
                                 (new LineFeature(A1,B1,NO_TYPE)).length(),
                                 belowBOpen3,
                                 (new LineFeature(A1,C1,NO_TYPE)).length(),
                                 tol);

        openBasePts[3] = answer;

        l = 0;
        Point3d rightCut = this.rightSeam.intersection(this.rightSideCut);
        while (l < rightBasePointsFlat.length &&
               !(rightBasePointsFlat[l].isEqual(rightCut,HC_PRECISION))) {
            l++;
        }

        rightMapping[l] = answer;
        Point3d openedRightUpdate = answer;
        appropriatedRight[l] = true;

        // The left inner point is placed against the left plane below with the same three anchors.
        A1 = basetip;
        A2 = belowA1;
        B1 = belowA2;
        B2 = belowAOpen1;
        C1 = belowA3;
        C2 = belowAOpen2;
        answer = openTip.positionPoint(B2,
                                       (new LineFeature(A1,A2,NO_TYPE)).length(),
                                        C2, 
                                        (new LineFeature(A1,B1,NO_TYPE)).length(),
                                        belowAOpen3,
                                        (new LineFeature(A1,C1,NO_TYPE)).length(),
                                        tol);
        // The opened inner point fills both inner entries, since the base meets at a single opened
        // point.
        openBasePts[1] = answer;
        openBasePts[2] = answer;

        // The tip vertex is found in both planes and given the opened inner point, as the tip
        // folds onto the base's inner point.
        l = 0;
        while(l<rightBasePointsFlat.length&&
                !(rightBasePointsFlat[l].isEqual(this.tipPoint,HC_PRECISION))) {
            l++;
        }

        rightMapping[l] = answer;
        appropriatedRight[l] = true;

        l = 0;
        while (l < leftBasePointsFlat.length &&
               !(leftBasePointsFlat[l].isEqual(this.tipPoint,HC_PRECISION))) {
            l++;
        }

        leftMapping[l] = answer;
        appropriatedLeft[l] = true;

        Point3d openedTip = answer;

        // top is the far end of the center fold on the top cut, a vertex of both planes; each
        // plane's index for it is searched separately.
        Point3d top = this.centerFold.intersection(this.topCut);
        int p = 0;
        int u = 0;
        while (p < leftBasePointsFlat.length && 
               !(leftBasePointsFlat[p].isEqual(top, HC_PRECISION))) {
            p++;
        }

        while (u < rightBasePointsFlat.length && 
                !(rightBasePointsFlat[u].isEqual(top, HC_PRECISION))) {
            u++;
        }

        Point3d ot;
        // When the right plane has no opened points yet, the start point is the flat top raised by
        // the right side's length above the opened right end.
        if (rightBasePointsOpen.length==0){
            // Not opened yet: start from a point raised above the flat one
            ot = new Point3d(top.getX(),top.getY(),
                            openedRightUpdate.getZ()+this.getRightSide().length());
        } else {
            ot = leftBasePointsOpen[p];
        }

        // Distances from top to tip, left seam end and right seam end, all measured flat, fix its
        // opened position.
        Point3d openedTop = ot.positionPoint(openedTip,
                                             (new LineFeature(top,tipPoint,NO_TYPE)).length(),
                                             openedLeftUpdate, 
                                             (new LineFeature(top,cut,NO_TYPE)).length(),
                                             openedRightUpdate,
                                             (new LineFeature(top,rightCut,NO_TYPE)).length(),
                                             tol);
                        
        // Of the found point and its mirror through the tip, keep the higher one
        LineFeature tipTopLine = new LineFeature(openedTip,openedTop,NO_TYPE);
        // The point twice the tip-to-top length from openedTop along that line is openedTop
        // mirrored through the tip, the other solution the distances allow.
        Point3d higherTop = tipTopLine.pointAtDistanceFromEnd((tipTopLine.length())*2,openedTop);
        
        // The point with the larger z wins; an opened top at z = -10 with the tip at z = 0 gives a
        // mirror at z = 10, which is kept.
        if(openedTop.getZ()>=higherTop.getZ()){
            higherTop = openedTop;
        }
        
        // Both planes take the same top so their shared edge stays joined.
        rightMapping[u] = higherTop;
        appropriatedRight[u] = true;
        leftMapping[p] = higherTop;
        appropriatedLeft[p] = true;
        
        openedTop = higherTop;

        // Remaining left-plane vertices are placed against the opened left seam end, tip and top.
        for (int i = 0; i < leftSize; i++) {
            if (!appropriatedLeft[i]) {
                Point3d thisPoint = leftBasePointsFlat[i];
                Point3d thisPointOpened;
                // With fewer opened points than vertices the guess is the flat point raised by the
                // left side's length; otherwise the previous opened point is the start.
                if (leftBasePointsOpen.length < leftSize) {
                    thisPointOpened = new Point3d(thisPoint.getX(),
                                                  thisPoint.getY(),
                                                  openedLeftUpdate.getZ() + 
                                                  this.getLeftSide().length());
                } else {
                    thisPointOpened = leftBasePointsOpen[i];
                }

                Point3d leftSidePt = thisPointOpened.positionPoint(
                                     openedLeftUpdate,
                                     (new LineFeature(thisPoint,cut,NO_TYPE)).length(),
                                     openedTip,
                                     (new LineFeature(thisPoint,tipPoint,NO_TYPE)).length(),
                                     openedTop,
                                     (new LineFeature(thisPoint,top,NO_TYPE)).length(),
                                     tol);

                // A right-plane vertex at the same flat location receives the same opened point so
                // the planes stay joined.
                for (int j = 0; j < rightSize; j++) {
                    if (!(appropriatedRight[j])) {
                        if (leftBasePointsFlat[i].isEqual(rightBasePointsFlat[j],
                                                    HC_PRECISION)) {
                            rightMapping[j] = leftSidePt;
                            appropriatedRight[j] = true;
                        }
                    }
                }

                leftMapping[i] = leftSidePt;
                appropriatedLeft[i] = true;
            }
        }

        // Right-plane vertices still unplaced are positioned against the opened right seam end,
        // tip and top.
        for (int k = 0; k < rightSize; k++) {
            if (!appropriatedRight[k]) {
                Point3d thisPoint = rightBasePointsFlat[k];
                Point3d thisPointOpened;
                if (rightBasePointsOpen.length < rightSize) {
                    thisPointOpened = new Point3d(thisPoint.getX(),
                                                  thisPoint.getY(),
                                                  openedRightUpdate.getZ() +
                                                  this.getRightSide().length());
                } else {
                    thisPointOpened = rightBasePointsOpen[k];
                }

                Point3d rightSidePt = thisPointOpened.positionPoint(openedRightUpdate,
                                          (new LineFeature(thisPoint,rightCut,NO_TYPE)).length(),
                                          openedTip,
                                          (new LineFeature(thisPoint,tipPoint,NO_TYPE)).length(),
                                          openedTop,
                                          (new LineFeature(thisPoint,top,NO_TYPE)).length(),
                                          tol);

                rightMapping[k] = rightSidePt;
                appropriatedRight[k] = true;
            }
        }

        // Opened points are written only after every vertex has a mapping.
        this.getLeftPlane().setOpenedPoints(leftMapping);
        this.getRightPlane().setOpenedPoints(rightMapping);
    }

    /**
     * Handles the mechanics of changing the structure as a result of dropping
     * a ChangePoint in a new location.
     * 
     */
    @Override
    public void changeStructure(ChangePoint cp, Point3d newLoc, PopUp p) {
        // Stays null for the corner types, which use newLoc directly.
        Point3d newPointLocation = null;
        
        // A drop within HC_PRECISION of the old spot in both x and y is treated as no move and
        // changes nothing.
        if(Math.abs(cp.getPoint().getX()-newLoc.getX())<HC_PRECISION && 
            Math.abs(cp.getPoint().getY()-newLoc.getY())<HC_PRECISION){
            return;
        }

        // Outline names differ from the constructor's parameters: topLeft and topRight are the
        // seam ends (outline 1 and 4), bottomLeft and bottomRight the top cut corners (outline 2
        // and 3).
        Point3d[] points = this.getOutline();
        Point3d[] basePoints = this.getBasePoints();
        Point3d[] standardBasePoints = this.getBaseStandardPoints();

        Point3d leftBase     = basePoints[0];
        Point3d leftInner    = basePoints[1];
        Point3d rightInner   = basePoints[2];
        Point3d rightBase    = basePoints[3];

        Point3d stdLeftBase     = standardBasePoints[0];
        Point3d stdLeftInner    = standardBasePoints[1];
        Point3d stdRightBase    = standardBasePoints[2];

        Point3d topPoint     = points[0];
        Point3d topLeft      = points[1];
        Point3d topRight     = points[4];
        Point3d bottomLeft   = points[2];
        Point3d bottomRight  = points[3];
 
        // Copies of the old tip and standard inner point for the structures
        // built on this one
        Point3d oldTip = topPoint.pointClone();
        // The old standard inner point is the old anchor passed to structures on the base seams.
        Point3d oldStdInner = stdLeftInner.pointClone();

        // used for comparing outline angles
        Point3d[] cp1 = new Point3d[5];

        // used for comparing base angles (base triangle)
        Point3d[] ah1 = new Point3d[3];

        // A base point dropped on the page opposite the parent fold is
        // converted to the corresponding point across the seam.
        if ((cp.getType()==BASETIP || 
             cp.getType()==BASELEFT || 
             cp.getType()==BASERIGHT) && 
            this.parentFoldSeamSide!=NO_SEAM_CONCERNS &&
             cp.getPage().getIdentity() != 
                 this.getParentFold().getPage().getIdentity()) {
            // Standard seam on the left means the other page belongs to the right seam line, so
            // its partner conversion brings the point to the standard side; on the right, the left
            // seam line is used.
            if(parentFoldSeamSide==STANDARD_PARENT_SEAM_ON_LEFT){
                Point3d[] newA = new Point3d[1];
                Point3d[] newB = new Point3d[1];
                newA[0] = newLoc;
                newB = ((Seam) this.getParentFold()
                       ).getRightSeamLine().convertPointsToPartner(newA);
                newLoc = newB[0];
            } else {
                Point3d[] newA = new Point3d[1];
                Point3d[] newB = new Point3d[1];
                newA[0] = newLoc;
                newB = ((Seam) this.getParentFold()
                       ).getLeftSeamLine().convertPointsToPartner(newA);
                newLoc = newB[0];
            }
        }
        
        // Each case adjusts the local points. Moves that would leave the base angle too close to
        // the outline angle or nearly straight fall back to the old point, and seam and base
        // lengths are kept equal.
        switch (cp.getType()) {
            case BASELEFT:
                // Moving the left end keeps the standard inner and right end, and measures the new
                // base triangle against the unchanged outline angle.
                newPointLocation = newLoc;
                
                cp1[0] = topPoint;
                cp1[1] = topLeft;
                cp1[2] = bottomLeft;
                cp1[3] = bottomRight;
                cp1[4] = topRight;
                
                double cDplusD = findCPlusD(cp1);
                
                LineFeature pb = new LineFeature(newPointLocation,stdLeftInner,NO_TYPE);
                
                ah1[0] = stdLeftInner;
                ah1[1] = newPointLocation;
                ah1[2] = stdRightBase;
                
                // Rejected when the outline angle exceeds the base angle by less than 10, when the
                // base angle tops 170, or when the inner point's y is below the foot of the
                // perpendicular from it to the new end-to-end line. Outline 180 with base 175 is
                // rejected at 175 > 170.
                double a_pl_b = findAPlusB(ah1);
                
                LineFeature right = new LineFeature(newPointLocation,stdRightBase,NO_TYPE);
                LineFeature left = right.makePerpendicularLineThroughPoint(stdLeftInner);
                
                Point3d mendAns = right.intersection(left);
                
                if((cDplusD-a_pl_b)<ANGLE_DIFF||a_pl_b>(180-ANGLE_DIFF)||(stdLeftInner.getY())<mendAns.getY()){
                    newPointLocation = stdLeftBase;
                    pb = new LineFeature(newPointLocation,stdLeftInner,NO_TYPE);
                }
                
                // The left side seam is shortened or lengthened along itself to the new left base
                // length: a left end 30 from the inner point puts the seam end 30 from the tip.
                double wLeft = pb.length();
                
                Point3d q = leftSeam.pointAtDistanceFromEnd(wLeft, topPoint);
                
                // The left end is stored unchanged when the standard side holds it; with the
                // standard on the right it is moved to the left seam line through the right seam
                // line's partner conversion.
                if (this.parentFoldSeamSide==NO_SEAM_CONCERNS||
                    this.parentFoldSeamSide==STANDARD_PARENT_SEAM_ON_LEFT) {
                    leftBase = newPointLocation;
                } else {
                    Point3d[] mps = new Point3d[1];
                    Point3d[] mds = new Point3d[1];
                    mps[0] = newPointLocation;
                    mds = ((Seam) this.getParentFold(
                           )).getRightSeamLine().convertPointsToPartner(mps);
                    leftBase = mds[0];
                }

                topLeft = q;
                break;
            // Mirror of BASELEFT for the right end; the right base length is measured to the
            // standard inner point too.
            case BASERIGHT:
                newPointLocation = newLoc;
                
                cp1[0] = topPoint;
                cp1[1] = topLeft;
                cp1[2] = bottomLeft;
                cp1[3] = bottomRight;
                cp1[4] = topRight;
                
                double cPlusD = findCPlusD(cp1);
                
                LineFeature pc = new LineFeature(newPointLocation, stdLeftInner,NO_TYPE);

                ah1[0] = stdLeftInner;
                ah1[1] = stdLeftBase;
                ah1[2] = newPointLocation;
                
                double aPlB = findAPlusB(ah1);
                
                LineFeature abBorder = new LineFeature(stdLeftBase,newPointLocation,NO_TYPE);
                LineFeature cLine = abBorder.makePerpendicularLineThroughPoint(stdLeftInner);
                
                Point3d ans = abBorder.intersection(cLine);
                
                // Same three rejection tests as for the left end, now with the moved right end.
                if((cPlusD-aPlB)<ANGLE_DIFF||(aPlB)>(180-ANGLE_DIFF)||(stdLeftInner.getY())<(ans.getY())){
                    newPointLocation = stdRightBase;
                    pc = new LineFeature(newPointLocation, stdLeftInner,NO_TYPE);
                }
                
                double wRight = pc.length();
                Point3d rightPt = rightSeam.pointAtDistanceFromEnd(wRight, topPoint);
                
                // Stored unchanged when the standard side holds the right end; with the standard
                // on the left it is moved across through the left seam line.
                if (this.parentFoldSeamSide==NO_SEAM_CONCERNS||
                    this.parentFoldSeamSide==STANDARD_PARENT_SEAM_ON_RIGHT) {
                    rightBase = newPointLocation;
                } else {
                    Point3d[] mps = new Point3d[1];
                    Point3d[] mds = new Point3d[1];
                    mps[0] = newPointLocation;
                    mds = ((Seam) this.getParentFold(
                           )).getLeftSeamLine().convertPointsToPartner(mps);
                    rightBase = mds[0];
                }
                topRight = rightPt;
                break;
            case BASETIP:
                // Project the dropped point onto the parent fold
                newPointLocation = this.getParentFold().intersection(
                        this.getParentFold().makePerpendicularLineThroughPoint(newLoc));

                cp1[0] = topPoint;
                cp1[1] = topLeft;
                cp1[2] = bottomLeft;
                cp1[3] = bottomRight;
                cp1[4] = topRight;

                // The rejection test below uses the projected point as the new inner point with
                // both ends unchanged.
                double cPlusD1 = findCPlusD(cp1);

                LineFeature newCLeft = new LineFeature(newPointLocation, stdLeftBase,NO_TYPE);
                LineFeature newCRight = new LineFeature(newPointLocation, stdRightBase,NO_TYPE);

                ah1[0] = newPointLocation;
                ah1[1] = stdLeftBase;
                ah1[2] = stdRightBase;

                double aPlusB1 = this.findAPlusB(ah1);
                
                LineFeature stdBaseLine = new LineFeature(stdLeftBase,stdRightBase,NO_TYPE);
                LineFeature perpLine = stdBaseLine.makePerpendicularLineThroughPoint(newPointLocation);
                
                Point3d intersects = stdBaseLine.intersection(perpLine);

                // Rejected for the same angle reasons, or when the new inner point's y is below
                // its foot on the standard end-to-end line.
                if (((cPlusD1-aPlusB1)<ANGLE_DIFF) || (aPlusB1>(180-ANGLE_DIFF)) || (newPointLocation.getY())<(intersects.getY())){
                    // Invalid position: keep the old inner point
                    newPointLocation = stdLeftInner;

                    newCLeft = new LineFeature(newPointLocation, stdLeftBase,NO_TYPE);
                    newCRight = new LineFeature(newPointLocation, stdRightBase,NO_TYPE);
                }

                // Both side seam ends move so each side seam keeps the length of its base seam
                // from the new inner point.
                double wLeft2 = newCLeft.length();
                double wRight2 = newCRight.length();

                Point3d myNewLeftPoint = leftSeam.pointAtDistanceFromEnd(wLeft2, topPoint);
                Point3d myNewRightPoint = rightSeam.pointAtDistanceFromEnd(wRight2, topPoint);

                // Without a seam both inner points are the same point; with one, the point on the
                // non-standard side is its partner across the parent seam.
                if(this.parentFoldSeamSide==NO_SEAM_CONCERNS){
                    leftInner = newPointLocation;
                    rightInner = newPointLocation;
                }else if(this.parentFoldSeamSide==STANDARD_PARENT_SEAM_ON_LEFT){
                    Point3d[] mps = new Point3d[1];
                    Point3d[] mds = new Point3d[1];
                    mps[0] = newPointLocation;
                    mds = ((Seam) this.getParentFold()
                           ).getLeftSeamLine().convertPointsToPartner(mps);
                    rightInner = mds[0];
                    leftInner = newPointLocation;
                }else{
                    Point3d[] mps = new Point3d[1];
                    Point3d[] mds = new Point3d[1];
                    mps[0] = newPointLocation;
                    mds = ((Seam) this.getParentFold()
                           ).getRightSeamLine().convertPointsToPartner(mps);
                    leftInner = mds[0];
                    rightInner = newPointLocation;
                }

                topLeft = myNewLeftPoint;
                topRight = myNewRightPoint;

                break;
            // The top cut corners move freely; no angle test is made and the base is not touched.
            case TOPLEFT:
                bottomLeft = newLoc;

                break;
            case TOPRIGHT:
                bottomRight = newLoc;

                break;
            // Moving the tip keeps the outline corners, and the base angle is compared with the
            // outline angle measured at the new tip.
            case TIP:
                newPointLocation = newLoc;

                ah1[0] = stdLeftInner;
                ah1[1] = stdLeftBase;
                ah1[2] = stdRightBase;

                double temp = findAPlusB(ah1);

                LineFeature lTemp = new LineFeature(newPointLocation, topLeft,NO_TYPE);
                LineFeature rTemp = new LineFeature(newPointLocation, topRight,NO_TYPE);

                cp1[0] = newPointLocation;
                cp1[1] = topLeft;
                cp1[2] = bottomLeft;
                cp1[3] = bottomRight;
                cp1[4] = topRight;

                double other = findCPlusD(cp1);

                // Too little difference keeps the old tip; the lines are then rebuilt from it so
                // the lengths below stay consistent.
                if ((other-temp) < ANGLE_DIFF){
                    newPointLocation = topPoint;
                    lTemp = new LineFeature(topLeft, newPointLocation,NO_TYPE);
                    rTemp = new LineFeature(topRight, newPointLocation,NO_TYPE);
                }

                // Base ends slide along the base seams so each base seam is as long as its side
                // seam: a side seam of 25 puts the base end 25 from its inner point.
                double dis1 = lTemp.length();
                Point3d moveLeft = leftBaseSeam.pointAtDistanceFromEnd(dis1, leftInner);

                double dis2 = rTemp.length();
                Point3d moveRight = rightBaseSeam.pointAtDistanceFromEnd(dis2, rightInner);

                leftBase = moveLeft;
                rightBase = moveRight;

                topPoint = newPointLocation;

                break;
            // Moving the left seam end keeps the tip and base angle; the outline angle is measured
            // with the new seam end.
            case BOTTOMLEFT:
                newPointLocation = newLoc;

                ah1[0] = stdLeftInner;
                ah1[1] = stdLeftBase;
                ah1[2] = stdRightBase;

                double temp2 = findAPlusB(ah1);

                LineFeature lBase = new LineFeature(newPointLocation, topPoint,NO_TYPE);

                cp1[0] = topPoint;
                cp1[1] = newPointLocation;
                cp1[2] = bottomLeft;
                cp1[3] = bottomRight;
                cp1[4] = topRight;

                double other2 = findCPlusD(cp1);

                // Too little difference keeps the old seam end.
                if ((other2 - temp2) < ANGLE_DIFF){
                    newPointLocation = topLeft;
                    lBase = new LineFeature(newPointLocation, topPoint,NO_TYPE);
                }

                // The left base end slides along the left base seam to match the new side seam
                // length.
                double dis3 = lBase.length();
                Point3d moveLBase = this.getLeftBase().pointAtDistanceFromEnd(dis3, leftInner);

                topLeft = newPointLocation;
                leftBase = moveLBase;

                break;
            // Mirror of BOTTOMLEFT for the right seam end and right base end.
            case BOTTOMRIGHT:
                newPointLocation = newLoc;

                ah1[0] = stdLeftInner;
                ah1[1] = stdLeftBase;
                ah1[2] = stdRightBase;

                double temp3 = findAPlusB(ah1);

                LineFeature rBase = new LineFeature(newPointLocation, topPoint,NO_TYPE);

                cp1[0] = topPoint;
                cp1[1] = topLeft;
                cp1[2] = bottomLeft;
                cp1[3] = bottomRight;
                cp1[4] = newPointLocation;

                double other3 = findCPlusD(cp1);

                if ((other3 - temp3) < ANGLE_DIFF){
                    newPointLocation = topRight;
                    rBase = new LineFeature(newPointLocation, topPoint,NO_TYPE);
                }

                double dis4 = rBase.length();
                Point3d moveRBase = this.getRightBase().pointAtDistanceFromEnd(dis4, rightInner);

                topRight = newPointLocation;
                rightBase = moveRBase;

                break;
            
            default:
                break;
        }
        
        // Dependent structures are mended before the result is checked, and are cut out again on
        // both exits below.
        this.mendAllPlanes(p);

        // Only rebuild when the base points lie on the planes below and the
        // outline stays on the page
        if(!(this.getRightPlaneBelow().isInside(rightBase) &&
             this.getLeftPlaneBelow().isInside(leftBase) &&
             !(topPoint.getX()>RIGHTEDGE) && 
             !(topPoint.getX()<LEFTEDGE) &&
             !(topPoint.getY()>BOTTOMEDGE) && 
             !(topPoint.getY()<TOPEDGE) &&
             !(topLeft.getX()>RIGHTEDGE) && 
             !(topLeft.getX()<LEFTEDGE) &&
             !(topLeft.getY()>BOTTOMEDGE) && 
             !(topLeft.getY()<TOPEDGE) &&
             !(topRight.getX()>RIGHTEDGE) && 
             !(topRight.getX()<LEFTEDGE) &&
             !(topRight.getY()>BOTTOMEDGE) && 
             !(topRight.getY()<TOPEDGE) &&
             !(bottomLeft.getX()>RIGHTEDGE) && 
             !(bottomLeft.getX()<LEFTEDGE) &&
             !(bottomLeft.getY()>BOTTOMEDGE) && 
             !(bottomLeft.getY()<TOPEDGE) &&
             !(bottomRight.getX()>RIGHTEDGE) && 
             !(bottomRight.getX()<LEFTEDGE) &&
             !(bottomRight.getY()>BOTTOMEDGE) && 
             !(bottomRight.getY()<TOPEDGE))){
        
            // Base ends must lie inside the planes below and all five outline points within the
            // page edges; a tip at x = 60 exceeds 55 and the change is dropped.
            this.cutOutAllPlanes(p);
            return;
        }

        // The replacement is built from the adjusted points; it passes base page 0 and the
        // structure page in the two page positions.
        PopUpEditor2d[] bp = this.getBasePages();

        VFold newVFold = 
            new VFold(this.getRecursion(),
                      this.getType(),
                      this.getParentFold(),
                      leftBase,
                      leftInner,
                      rightInner,
                      rightBase,
                      topPoint,
                      topLeft,
                      topRight,
                      bottomLeft,
                      bottomRight,
                      bp[0],this.getStructPage(),
                      this.glueBaseLeft.getLabel());

        // Old folds, to find the structures that depend on them
        MountainFold cF = this.getCenterFold();

        // Old lines are kept so the dependent structures can be found by reference in the
        // parent-fold list afterwards.
        Seam rsp = this.getRightBase().getStandardSeamLine();
        Seam lsp = this.getLeftBase().getStandardSeamLine();

        // The new lines take over the planes of the old ones, and the new VFold takes this
        // structure's planes, so no new plane objects remain in use.
        newVFold.getLeftBase().setRightPlane(
                this.getLeftBase().getRightPlane());
        newVFold.getLeftBase().setLeftPlane(
                this.getLeftBase().getLeftPlane());
        newVFold.getRightBase().setRightPlane(
                this.getRightBase().getRightPlane());
        newVFold.getRightBase().setLeftPlane(
                this.getRightBase().getLeftPlane());

        newVFold.getLeftSeam().setRightPlane(
                    this.getLeftSeam().getRightPlane());
        newVFold.getLeftSeam().setLeftPlane(
                    this.getLeftSeam().getLeftPlane());
        newVFold.getRightSeam().setRightPlane(
                    this.getRightSeam().getRightPlane());
        newVFold.getRightSeam().setLeftPlane(
                    this.getRightSeam().getLeftPlane());

        newVFold.getCenterFold().setRightPlane(
                    this.getCenterFold().getRightPlane());
        newVFold.getCenterFold().setLeftPlane(
                    this.getCenterFold().getLeftPlane());

        newVFold.setRightPlane(this.getRightPlane());
        newVFold.setLeftPlane(this.getLeftPlane());

        // Copy the new parts into this structure so that references held
        // by other structures stay valid
        this.setLeftSide(newVFold.getLeftSide());
        this.setRightSide(newVFold.getRightSide());
        this.setTop(newVFold.getTopCut());
        this.setLeftBase(newVFold.getLeftBase());
        this.setRightBase(newVFold.getRightBase());
        this.setLeftSeam(newVFold.getLeftSeam());
        this.setRightSeam(newVFold.getRightSeam());
        this.setCenterFold(newVFold.getCenterFold());
        this.setLeftGlueStrip(newVFold.getLeftGlueStrip());
        this.setRightGlueStrip(newVFold.getRightGlueStrip());
        this.setLeftGlueBase(newVFold.getLeftGlueBase());
        this.setRightGlueBase(newVFold.getRightGlueBase());
        // Base, standard and tip points are copied into this object's existing arrays;
        // setBasePoints also resets the opened points.
        this.setBasePoints(newVFold.getBasePoints());
        this.setBaseStandardPoints(newVFold.getBaseStandardPoints());
        this.setTipPoint(newVFold.getTipPoint());

        // Pair the new seams
        leftSeam.setPartner(leftBaseSeam);
        // Pairs the copied seams, so each side seam's partner is this object's base seam on the
        // same side.
        leftBaseSeam.setPartner(leftSeam);

        rightSeam.setPartner(rightBaseSeam);
        rightBaseSeam.setPartner(rightSeam);

        // Retain our plane pointers
        Point3d newTip = 
            this.getCenterFold().intersection(this.getTopCut());

        // The existing planes keep their identity but take a new polygon: left bl, tl, tip,
        // newTip; right newTip, tip, tr, br, where newTip is the end of the new center fold on the
        // top cut.
        Point3d[] tempPoints = new Point3d[4];
        tempPoints[0] = bottomLeft;
        tempPoints[1] = topLeft;
        tempPoints[2] = topPoint;
        tempPoints[3] = newTip;

        this.getLeftPlane().setBasePoints(tempPoints);

        tempPoints[0] = newTip;
        tempPoints[1] = topPoint;
        tempPoints[2] = topRight;
        tempPoints[3] = bottomRight;

        this.getRightPlane().setBasePoints(tempPoints);

        // The new standard inner point, passed as the new anchor to structures on the base seams.
        Point3d x = this.getBaseStandardPoints()[1];
        
        LinkedList pfList = p.getParentFoldList();
        LinkedList sList = p.getStructureList();
        ListIterator lit = pfList.listIterator();
        int count = 0;
        
        // Each structure whose parent fold was an old line gets changeParentFold with the new
        // line, the old line and the new and old anchors, and its list entry is pointed at the new
        // line so later searches find it.
        while (lit.hasNext()) {
            LineFeature test = (LineFeature) lit.next();
            
            if (test == cF) {
                ((Structure) sList.get(count)).changeParentFold(this.getCenterFold(), cF, 
                    this.getTipPoint(), oldTip, p);
                
                p.setParentFold(count, this.getCenterFold());
            }
            
            if (test == rsp) {
                ((Structure) sList.get(count)).changeParentFold(this.getRightBase(), rsp, x, 
                        oldStdInner, p);

                p.setParentFold(count, this.getRightBase());
            }
            
            if (test == lsp) {
                ((Structure) sList.get(count)).changeParentFold(this.getLeftBase(), lsp, x, 
                        oldStdInner, p);

                p.setParentFold(count, this.getLeftBase());
            }
            
            count++;
        }

        // Dependent planes are cut out again once everything has been rebuilt.
        this.cutOutAllPlanes(p);
    }

    /**
     * The outline read below comes from the current seams and cuts, so the new VFold is built with
     * the same tip and outline points and only the base follows the new parent fold. Structures on
     * the center fold or side seams are not notified here.
     */
    @Override
    public void changeParentFold(LineFeature newParentFold, 
                                 LineFeature oldParentFold, 
                                 Point3d newPoint, 
                                 Point3d oldPoint, 
                                 PopUp p) {
        // Moves the base points when the parent fold is replaced; newPoint and oldPoint are the
        // new and old anchors, as the calls in this class pass them. Only the base seams and glue
        // bases are rebuilt; the outline, center fold and planes stay.
        Point3d[] basePoints = this.getBasePoints();
        // Old base points; with a seam parent the standard points are adjusted instead.
        Point3d leftBase =  basePoints[0];
        Point3d leftInner = basePoints[1];
        Point3d rightInner = basePoints[2];
        Point3d rightBase = basePoints[3];

        // Old standard inner point, passed on as the old anchor to structures on the base seams.
        Point3d stdInner = this.getBaseStandardPoints()[1];

        Point3d a = null;
        Point3d b = null;
        Point3d c = null;
        Point3d d = null;

        LineFeature rightBaseFold;
        LineFeature leftBaseFold;

        Point3d[] outlinePoints = this.getOutline();

        Point3d tipPoint      = outlinePoints[0];
        Point3d leftPoint     = outlinePoints[1];
        Point3d rightPoint    = outlinePoints[4];
        Point3d bottomLeft    = outlinePoints[2];
        Point3d bottomRight   = outlinePoints[3];

        // References to the old base seams, kept to find dependent structures in the parent-fold
        // list after replacement.
        rightBaseFold = this.getRightBase();
        leftBaseFold = this.getLeftBase();

        // Without a seam, left end, inner and right end are adjusted together and the adjusted
        // inner point serves as both inner points.
        if(parentFoldSeamSide==NO_SEAM_CONCERNS){
            Point3d[] newBasePoints = new Point3d[3];
            Point3d[] oldBasePoints = new Point3d[3];
            oldBasePoints[0] = leftBase;
            oldBasePoints[1] = leftInner;
            oldBasePoints[2] = rightBase;

            // Without a seam, both inner points take the single adjusted inner point, newBasePoints[1].
            newBasePoints = newParentFold.adjustPoints(oldParentFold,oldBasePoints,oldPoint,newPoint);

            a = newBasePoints[0];
            b = newBasePoints[1];
            c = newBasePoints[1];
            d = newBasePoints[2];
        }else{
            Point3d[] newBasePoints = new Point3d[3];
            Point3d[] oldBasePoints = new Point3d[3];
            // With a seam the standard triangle is adjusted, then the points not on the standard
            // side are converted across the new parent seam.
            oldBasePoints = this.getBaseStandardPoints();

            newBasePoints = newParentFold.adjustPoints(oldParentFold,oldBasePoints,oldPoint,newPoint);

            // Standard on the left: the right end and inner point are converted through the left
            // seam line, and the returned order gives d from index 0 and c from index 1.
            if(parentFoldSeamSide==STANDARD_PARENT_SEAM_ON_LEFT){
                a = newBasePoints[0];
                b = newBasePoints[1];

                Point3d[] mas = new Point3d[2];
                Point3d[] mbs = new Point3d[2];
                mas[0] = newBasePoints[2];
                mas[1] = newBasePoints[1];
                mbs = ((Seam) newParentFold).getLeftSeamLine().convertPointsToPartner(mas);
                c = mbs[1];
                d = mbs[0];
            }else{  // STANDARD_PARENT_SEAM_ON_RIGHT
                // Standard on the right: right end and inner are kept, and the left end and inner
                // point are converted through the right seam line.
                d = newBasePoints[2];
                c = newBasePoints[1];

                Point3d[] mas = new Point3d[2];
                Point3d[] mbs = new Point3d[2];
                mas[0] = newBasePoints[0];
                mas[1] = newBasePoints[1];

                mbs = ((Seam) newParentFold).getRightSeamLine().convertPointsToPartner(mas);
                a = mbs[0];
                b = mbs[1];
            }
        }

        // Base page 0 and the structure page are passed in the same positions as in
        // changeStructure.
        PopUpEditor2d[] bp = this.getBasePages();

        // Redo the AppliedStructure on the new parent fold
        VFold newVFold = 
            new VFold(this.getRecursion(),
                      this.getType(),
                      newParentFold,
                      a,
                      b,
                      c,
                      d,
                      tipPoint,
                      leftPoint,
                      rightPoint,
                      bottomLeft,
                      bottomRight,
                      bp[0],this.getStructPage(),
                      this.glueBaseLeft.getLabel());

        // The new lines reuse the planes of the current lines before their parts are copied in.
        newVFold.getLeftBase().setRightPlane(
                this.getLeftBase().getRightPlane());
        newVFold.getLeftBase().setLeftPlane(
                this.getLeftBase().getLeftPlane());
        newVFold.getRightBase().setRightPlane(
                this.getRightBase().getRightPlane());
        newVFold.getRightBase().setLeftPlane(
                this.getRightBase().getLeftPlane());

        newVFold.getLeftSeam().setRightPlane(
                this.getLeftSeam().getRightPlane());
        newVFold.getLeftSeam().setLeftPlane(
                this.getLeftSeam().getLeftPlane());
        newVFold.getRightSeam().setRightPlane(
                this.getRightSeam().getRightPlane());
        newVFold.getRightSeam().setLeftPlane(
                this.getRightSeam().getLeftPlane());

        newVFold.getCenterFold().setRightPlane(
                this.getCenterFold().getRightPlane());
        newVFold.getCenterFold().setLeftPlane(
                this.getCenterFold().getLeftPlane());

        newVFold.setRightPlane(this.getRightPlane());
        newVFold.setLeftPlane(this.getLeftPlane());

        // Copy the new base parts into this structure so that references
        // held by other structures stay valid
        this.setLeftBase(newVFold.getLeftBase());
        this.setRightBase(newVFold.getRightBase());
        this.setLeftGlueBase(newVFold.getLeftGlueBase());
        this.setRightGlueBase(newVFold.getRightGlueBase());
        // Base points are stored into the existing array; the opened points are left as they were.
        this.baseBasePts[0] = a;
        this.baseBasePts[1] = b;
        this.baseBasePts[2] = c;
        this.baseBasePts[3] = d;

        // The parent fold is replaced after the new base parts are in place; the conversions below
        // use it.
        this.setParentFold(newParentFold); 

        // Standard points are rebuilt for the seam side recorded when this structure was built,
        // converting the point that lies on the other seam line.
        if(parentFoldSeamSide==NO_SEAM_CONCERNS){
            this.baseStdPts[0] = a;
            this.baseStdPts[1] = b;
            this.baseStdPts[2] = d;
        } else if(parentFoldSeamSide==STANDARD_PARENT_SEAM_ON_RIGHT){
            // Standard on the right: inner and right end as stored, left end converted through the
            // new left seam line.
            this.baseStdPts[1] = c;
            this.baseStdPts[2] = d;

            Point3d[] mas = new Point3d[1];
            Point3d[] mbs = new Point3d[1];
            mas[0] = a;
            mbs = ((Seam) this.getParentFold()).getLeftSeamLine().convertPointsToPartner(mas);
            this.baseStdPts[0] = mbs[0];
        } else {
            // Standard on the left: left end and inner as stored, right end converted through the
            // new right seam line.
            this.baseStdPts[1] = b;
            this.baseStdPts[0] = a;

            Point3d[] mas = new Point3d[1];
            Point3d[] mbs = new Point3d[1];
            mas[0] = d;
            mbs = ((Seam) this.getParentFold()).getRightSeamLine().convertPointsToPartner(mas);
            this.baseStdPts[2] = mbs[0];
        }
        
        // Retain seam pairings
        this.leftSeam.setPartner(this.leftBaseSeam);
        // The new base seams are paired with the unchanged side seams in both directions.
        this.leftBaseSeam.setPartner(this.leftSeam);
        this.rightSeam.setPartner(this.rightBaseSeam);
        this.rightBaseSeam.setPartner(this.rightSeam);

        // Pass the change on to the structures built on the base seams
        Point3d x = this.getBaseStandardPoints()[1];

        // Structures built on the old base seams are updated in the same way as in
        // changeStructure, and their list entries are pointed at the new base seams.
        LinkedList pfList = p.getParentFoldList();
        LinkedList sList = p.getStructureList();
        ListIterator lit = pfList.listIterator();
        int count = 0;
        
        while (lit.hasNext()) {
            LineFeature test = (LineFeature) lit.next();
            
            if (test == rightBaseFold) {
                ((Structure) sList.get(count)).changeParentFold(this.getRightBase(), rightBaseFold, x, 
                        stdInner, p);

                p.setParentFold(count, this.getRightBase());
            }
            
            if (test == leftBaseFold) {
                ((Structure) sList.get(count)).changeParentFold(this.getLeftBase(), leftBaseFold, x, 
                        stdInner, p);

                p.setParentFold(count, this.getLeftBase());
            }
            
            count++;
        }
    }

    /**
     * Writes an XML-like fragment: four base points, then the outline in the order tip, left seam
     * end, right seam end, left corner, right corner, then plane and tab colors as getRGB
     * integers, then the parent fold's ends and page identity.
     */
    @Override
    public String makeOutputString(PopUp p) {
        String result = "";
        result += "\t\t" + "<structure type=\"" + this.getType() + "\">" +
                "\n";

        // The outline is recomputed here, so the saved points reflect the current cuts and seams.
        Point3d[] basePoints = this.getBasePoints();
        Point3d[] outerPoints = this.getOutline();

        result += "\t\t\t<outerpoints>\n";
        result += basePoints[0].makeString();
        result += basePoints[1].makeString();
        result += basePoints[2].makeString();
        result += basePoints[3].makeString();
        result += outerPoints[0].makeString();
        result += outerPoints[1].makeString();
        result += outerPoints[4].makeString();
        result += outerPoints[2].makeString();
        result += outerPoints[3].makeString();
        result += "\t\t\t</outerpoints>\n";

        // Left plane info
        result += "\t\t\t<leftplane>\n" + "\t\t\t\t<color>";
        result += this.getLeftPlane().getFillColor().getRGB();
        result += "</color>";
        result += "\n";
        result += "\t\t\t</leftplane>\n";

        // Right plane info
        result += "\t\t\t<rightplane>\n" + "\t\t\t\t<color>";
        result += this.getRightPlane().getFillColor().getRGB();
        result += "</color>";
        result += "\n";
        result += "\t\t\t</rightplane>\n";

        // Left tab info
        result += "\t\t\t<lefttab>\n" + "\t\t\t\t<color>";
        result += this.getLeftGlueStrip().getColor().getRGB();
        result += "</color>";
        result += "\n";
        result += "\t\t\t</lefttab>\n";

        // Right tab info
        result += "\t\t\t<righttab>\n" + "\t\t\t\t<color>";
        result += this.getRightGlueStrip().getColor().getRGB();
        result += "</color>";
        result += "\n";
        result += "\t\t\t</righttab>\n";

        // The parent fold is written by its two end points and its page identity.
        result += "\t\t\t<parentfold>\n";
        result += this.getParentFold().getStartPoint().makeString();
        result += this.getParentFold().getEndPoint().makeString();
        result += "\t\t\t\t\t<page>";
        result += this.getParentFold().getPage().getIdentity();
        result += "</page>\n";
        result += "\t\t\t</parentfold>\n";

        result += "\t\t" + "</structure>" + "\n";

        return result;
    }

    /**
     * Prints every part and the unopened, opened and standard base points to standard output, then
     * the fields inherited from the applied structure.
     */
    public void debugPrintVFold() {
        System.out.println("V-fold " + this + " with: ");
        System.out.println("   leftBaseSeam:");
        this.getLeftBase().debugPrintLineFeature();
        System.out.println("   rightBaseSeam:");
        this.getRightBase().debugPrintLineFeature();
        System.out.println("   leftSeam:");
        this.getLeftSeam().debugPrintLineFeature();
        System.out.println("   rightSeam:");
        this.getRightSeam().debugPrintLineFeature();
        System.out.println("   leftSideCut:");
        this.getLeftSide().debugPrintLineFeature();
        System.out.println("   rightSideCut:");
        this.getRightSide().debugPrintLineFeature();
        System.out.println("   centerFold:");
        this.getCenterFold().debugPrintLineFeature();
        System.out.println("   glueStripLeft:");
        this.getLeftGlueStrip().debugPrintGlueStrip();
        System.out.println("   glueStripRight:");
        this.getRightGlueStrip().debugPrintGlueStrip();
        System.out.println("   glueBaseLeft:");
        this.getLeftGlueBase().debugPrintGlueBase();
        System.out.println("   glueBaseRight:");
        this.getRightGlueBase().debugPrintGlueBase();
        System.out.println("   Base points, unopened:");
        for (int i = 0; i < this.baseBasePts.length; i++) {
            baseBasePts[i].debugPrintPoint();
        }
        System.out.println("   Base points, opened:");
        for (int i = 0; i < this.openBasePts.length; i++) {
            openBasePts[i].debugPrintPoint();
        }
        System.out.println("   Base points, standard:");
        for (int i = 0; i < this.baseStdPts.length; i++) {
            baseStdPts[i].debugPrintPoint();
        }
        System.out.println("   recursion level:" + this.getRecursion());
        this.debugPrintAppliedStructure();
    }
    
    /**
     * Angle at ad[0] between the lines to ad[1] and ad[2]. Parallel lines are reported as 180
     * without calling angle, so a straight base gives the maximum value.
     */
    private double findAPlusB(Point3d[] ad){
        LineFeature ab = new LineFeature(ad[0],ad[1],NO_TYPE);
        LineFeature ac = new LineFeature(ad[0],ad[2],NO_TYPE);
        
        double angle = 0;
        
        if(ab.isParallel(ac)){
            angle = 180;
        }else{
            angle = ab.angle(ac);
        }
        
        return angle;
    }

    /**
     * Angle at the tip oPoints[0] between the lines to oPoints[1] and oPoints[4]. Parallel lines
     * return 180, as in the default layout where tip and seam ends are collinear.
     */
    private double findCPlusD(Point3d[] oPoints){
        double result;
        
        LineFeature qc = new LineFeature(oPoints[0],oPoints[1],NO_TYPE);
        LineFeature qb = new LineFeature(oPoints[0],oPoints[4],NO_TYPE);

        if(qc.isParallel(qb)){
            return 180;
        }
                       	
    	// Creates a new polygon
        GeneralPath g = new GeneralPath(GeneralPath.WIND_EVEN_ODD,4);
        // The other four outline points form a closed polygon in x and y; the coordinates are cast
        // to float for GeneralPath.
        g.moveTo((float)oPoints[1].getX(),(float)oPoints[1].getY());
        g.lineTo((float)oPoints[2].getX(),(float)oPoints[2].getY());
        g.lineTo((float)oPoints[3].getX(),(float)oPoints[3].getY());
        g.lineTo((float)oPoints[4].getX(),(float)oPoints[4].getY());
        g.closePath();
            	
        // Is the tip inside the polygon formed by the other outline points
        if(g.contains(oPoints[0].getX(),oPoints[0].getY())){
        	// If inside
        	result = 360 - Math.abs(qc.angle(qb));
        }else{
        	// If outside
        	result = Math.abs(qc.angle(qb));
        }

        // A tip inside that polygon gives the reflex angle: a measured 100 becomes 360 - 100 =
        // 260; outside, the measured angle is returned as is.
        return result;
    }
}
