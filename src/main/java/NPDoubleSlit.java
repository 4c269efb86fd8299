/*
 * Builds a slit on a flat pop-up page from four corner points and a tip, placed against a parent
 * fold. The slit has two cuts, a valley fold at each side and a mountain fold between them. The
 * constructor places the center fold from the angles the side folds make with the parent fold,
 * then builds left and right planes that share edges with the folds. Edits go through
 * getChangePoints and changeStructure, which mend the planes below, rebuild the slit through its
 * own constructor, adopt the new parts, re-parent structures hung on its folds and cut the planes
 * out again. openStructure computes opened 3D positions for both planes from the planes below, and
 * changeParentFold re-fits the slit when its own parent fold moves.
 */
import java.awt.Color;
import java.util.LinkedList;
import java.util.ListIterator;

public class NPDoubleSlit extends SlitStructure {

    /**
     * Tolerance in degrees for treating the two clamped fold angles as equal in the constructor;
     * 44.995 and 45.0 differ by 0.005 and count as equal.
     */
    final static double ANGLEPRECISION = .01;
    /**
     * Tolerance handed to every positionPoint call in openStructure.
     */
    final static double LENGTHPRECISION = .01;
    /**
     * Distance tolerance for matching points with isEqual in openStructure, and the smallest X or
     * Y movement that changeStructure acts on.
     */
    final static double HC_PRECISION = .01;

    //magic numbers for page location!
    final static double PAGECENTER   =   0.0;
    final static double OPEN         = 180.0;
    final static double PAGEWIDTH    = 110.0;

    final static double FLATPAGEZ = -105.0;

    /**
     * Type ids stored in each ChangePoint and tested in changeStructure: BASELEFT and BASERIGHT
     * are the ends of the longer cut, MIDLEFT and MIDRIGHT the ends of the shorter cut, TIP the
     * slit tip.
     */
    final static int BASELEFT   = 0;
    final static int BASERIGHT  = 1;
    final static int MIDLEFT    = 2;
    final static int MIDRIGHT   = 3;
    final static int TIP        = 4;
    
    /**
     * Tip of the slit; reported as the TIP change point, used to aim the center fold, and kept as
     * the tip when a corner is dragged.
     */
    private Point3d tipPoint;

    /**
     * p1-p2 and p3-p4 must be the two cut segments, with p1 and p3 on the left fold and p2 and p4
     * on the right fold. Parts are built in a fixed order: cuts and valley folds first because the
     * angle step reads them, then the center fold, then the planes, which read the center fold's
     * end points.
     */
    public NPDoubleSlit(int recursionLevel, int slitType, LineFeature parentFold, Point3d p1, Point3d p2, Point3d p3, Point3d p4, Point3d tip, PopUpEditor2d sPage) {

	super(recursionLevel, slitType, parentFold, sPage);

        //construct cuts
	setCut1(new Cut(p1, p2, recursionLevel));
	// getTopCut returns cut1 and getBottomCut returns cut2, so the caller's point order alone
	// decides which cut counts as top.
	setCut2(new Cut(p3, p4, recursionLevel));

        //construct folds
	setValleyFold1(new ValleyFold(p3, p1, recursionLevel));
	setValleyFold2(new ValleyFold(p4, p2, recursionLevel));
        // The tip must be set before the angle branch below, which compares its Y with the parent
        // fold's crossing.
        tipPoint = tip;

        //   need to construct a fold along the line bisecting the angle
        //formed by the two cut edges on each side of the tip of
        //the slit and ending at the slit tip. This line must 
        //intersect parentFold; the intersection point(s) determines the
        //location of the midpoint of this crease.
        //
        //First, get the angles concerned:

	double ang3 = parentFold.angle(getValleyFold2());
	// ang3 is measured against the right fold (valley fold 2) and ang4 against the left fold
	// (valley fold 1).
	double ang4 = parentFold.angle(getValleyFold1());

        //for angle between parent fold and a fold
        //=angle on the UNopened page
        double tempAngle1, tempAngle2;

        //constrain angles to at most 90 degrees.
        if (ang3 > 90) { 
           //temp1 and temp2 used as surrogates to allow fixing of terminology below
           tempAngle1 = (180 - ang3); 
        } else { tempAngle1 = ang3; }
        if (ang4 > 90) { 
           tempAngle2 = (180 - ang4);
        } else { tempAngle2 = ang4; }
        // Each angle is folded onto the acute side, so a fold at 120 degrees to the parent fold
        // becomes 60; the comparison below then ignores which way each fold leans.
        ang3 = tempAngle1;
        ang4 = tempAngle2;

        //where the parent fold crosses the two cuts
        Point3d previousTop = parentFold.intersection(getCut1());
        // These crossings are with the cuts, not the folds, so they mark where the parent fold
        // passes through the slit; previousTop is also used to pick a sign below.
        Point3d previousBottom = parentFold.intersection(getCut2());

	// Example: ang3 = 120 clamps to 60 and ang4 = 60 stays 60; the difference 0 is within
	// ANGLEPRECISION, so the center fold simply spans the two parent-fold crossings.
	if (Math.abs(ang3 - ang4) <= ANGLEPRECISION){
	    //we have NO open page (it's an easy PDoubleSlit)
            //we can treat the MFold as lying on the parent fold
	    setMountainFold1(new MountainFold(previousTop, previousBottom, recursionLevel));
	}
	else {
	    //we have a backup slit in need of repair

            LineFeature centreLineFeature = null;

	    //decide which fold is "off-angle" by comparing the two angles
	    if (ang3 < ang4){
                //ang3 has been changed
                //measure on the correct (opened) side of the VFold
                if (previousTop.getY() < tipPoint.getY()) {
                     // The smaller clamped angle is used: a line is drawn from the tip at that
                     // angle off the matching valley fold, and the angle's sign flips with whether
                     // the top crossing's Y is below the tip's Y.
                     centreLineFeature = getValleyFold1().lineAtAngle(tipPoint, -1.0*ang3); 
                } else {
                     centreLineFeature = getValleyFold1().lineAtAngle(tipPoint, ang3); 
                }
	    } else {
	        //ang4 has been changed!
                 if (previousTop.getY() < tipPoint.getY()) { 
                     // Same as the left-fold case but measured off the right fold, with the signs
                     // swapped relative to it.
                     centreLineFeature = getValleyFold2().lineAtAngle(tipPoint, ang4); 
                } else {
                     centreLineFeature = getValleyFold2().lineAtAngle(tipPoint, -1.0*ang4); 
                }
	    }
            // The center fold runs between the points where this line meets each cut, so its ends
            // lie on the cuts rather than on the parent fold.
            Point3d tip3 = centreLineFeature.intersection(getCut1());
            Point3d tip4 = centreLineFeature.intersection(getCut2());
            //NO CHECK HERE; this line is the angle bisector and MAY be shorter than the cuts...
            setMountainFold1(new MountainFold(tip3, tip4, recursionLevel));
        }

	//synchronizer for parent fold and this slit
        getLeftFold().setLeftPlane(parentFold.getLeftPlane());
        // With the line above, the outer side of each valley fold is given the parent fold's plane
        // on that side, the same plane that becomes the plane below.
        getRightFold().setRightPlane(parentFold.getRightPlane());

        //planes constructed here are all as if flat.

	//planes directly below the slit
	setLeftPlaneBelow(parentFold.getLeftPlane());
	// The planes below are whatever the parent fold reports as its left and right planes;
	// cutOutPlanesBelow and mendPlanesBelow later reach them through getLeftPlaneBelow and
	// getRightPlaneBelow.
	setRightPlaneBelow(parentFold.getRightPlane());

        //left plane of the slit, between the left fold and the center fold
        Point3d[] basePoints = new Point3d[4];
        // The left plane's quad takes p1 and p3 from the left fold, then the two center-fold ends.
        basePoints[0] = p1;
        basePoints[1] = p3;
        // Center-fold ends are ordered by Y, higher first for the left plane and lower first for
        // the right: with a start at Y 50 and an end at Y 10, the left quad ends with start then
        // end, and the right quad begins with end then start.
        if (getCenterFold().getStartPoint().getY() > getCenterFold().getEndPoint().getY()){
            basePoints[2] = getCenterFold().getStartPoint();
            basePoints[3] = getCenterFold().getEndPoint();
        } else {
            basePoints[2] = getCenterFold().getEndPoint();
            basePoints[3] = getCenterFold().getStartPoint();
        }
	Plane leftplane = new Plane(basePoints, sPage);
	setLeftPlane(leftplane);
	// The left fold thus has the parent's left plane on one side and the slit's left plane on the
	// other.
	getLeftFold().setRightPlane(getLeftPlane());

	//right plane of the slit, between the center fold and the right fold
        if (getCenterFold().getStartPoint().getY() > getCenterFold().getEndPoint().getY()){
            basePoints[0] = getCenterFold().getEndPoint();
            basePoints[1] = getCenterFold().getStartPoint();
        } else {
            basePoints[0] = getCenterFold().getStartPoint();
            basePoints[1] = getCenterFold().getEndPoint();
        }
        // p4 and p2 close the right quad along the right fold, in the reverse of the left quad's
        // p1, p3 order.
        basePoints[2] = p4;
        basePoints[3] = p2;
	Plane rightplane = new Plane(basePoints, sPage);
	setRightPlane(rightplane);
	// The right fold likewise separates the parent's right plane from the slit's right plane.
	getRightFold().setLeftPlane(getRightPlane());

        //for longer term use:
        getCenterFold().setRightPlane(getRightPlane());
        // The center fold is the only fold with slit planes on both sides.
        getCenterFold().setLeftPlane(getLeftPlane());
    }

    /**
     * These getters rename the base class slots: top and bottom cut are cuts 1 and 2, left and
     * right fold are valley folds 1 and 2, and the center fold is mountain fold 1.
     */
    public Cut getTopCut(){
	return getCut1();
    }

    public Cut getBottomCut(){
	return getCut2(); 
    }

    public ValleyFold getLeftFold(){
        return getValleyFold1();
    }

    public ValleyFold getRightFold(){
        return getValleyFold2();
    }

    public MountainFold getCenterFold(){
        return getMountainFold1();
    }

    public Point3d getTip() {return tipPoint;}
    public void setTip(Point3d p) {tipPoint = p;}

    /**
     * Returns five points only when asked for this slit's own page, and a zero-length array for
     * any other page.
     */
    public ChangePoint[] getChangePoints(PopUpEditor2d p){
        //reports change points on this page for editing (or moving) by user
        //or programs
	if (getStructPage() == p){
            ChangePoint[] pointsA = new ChangePoint[5];
            //the points must always be in the SAME ORDER EVERY TIME
            //so assign them based on the LARGER of the two cuts
            //each CP refers back to me and has a type id number
	    if (getTopCut().length() > getBottomCut().length()) {
                // Example: a top cut of length 40 and a bottom cut of length 25 put BASELEFT and
                // BASERIGHT on the top cut's ends and MIDLEFT and MIDRIGHT on the bottom cut's.
                pointsA[0] = new ChangePoint(getTopCut().getStartPoint(), 
                                             this, BASELEFT, getStructPage());
                pointsA[1] = new ChangePoint(getTopCut().getEndPoint(), 
                                             this, BASERIGHT, getStructPage());
                pointsA[2] = new ChangePoint(getBottomCut().getStartPoint(), 
                                             this, MIDLEFT, getStructPage());
                pointsA[3] = new ChangePoint(getBottomCut().getEndPoint(), 
                                             this, MIDRIGHT, getStructPage());
                pointsA[4] = new ChangePoint(getTip(), this, TIP, getStructPage());
            } else {
                // Equal lengths land here, so the bottom cut then supplies the BASE points;
                // changeStructure makes the same choice, so the ids mean the same corners in both
                // methods.
                pointsA[0] = new ChangePoint(getBottomCut().getStartPoint(), 
                                             this, BASELEFT, getStructPage());
                pointsA[1] = new ChangePoint(getBottomCut().getEndPoint(), 
                                             this, BASERIGHT, getStructPage());
                pointsA[2] = new ChangePoint(getTopCut().getStartPoint(), 
                                             this, MIDLEFT, getStructPage());
                pointsA[3] = new ChangePoint(getTopCut().getEndPoint(), 
                                             this, MIDRIGHT, getStructPage());
                pointsA[4] = new ChangePoint(getTip(), this, TIP, getStructPage());
            }

            return(pointsA);
        }
        // Another page gets an empty array rather than null, so callers can loop over the result
        // directly.
        ChangePoint[] nilpoints = new ChangePoint[0];
	return(nilpoints);
    }

    /**
     * Corners come back as top-right, top-left, bottom-left, bottom-right, each where a valley
     * fold crosses a cut.
     */
    public Point3d[] getOutline() {
	Point3d[] thePoints  = new Point3d[4];
	thePoints[0] = getRightFold().intersection(getTopCut());
	thePoints[1] = getLeftFold().intersection(getTopCut());
	thePoints[2] = getLeftFold().intersection(getBottomCut());
	thePoints[3] = getRightFold().intersection(getBottomCut());
	return(thePoints);
    }


    public ValleyFold[] getValleyFolds(){
	//left and right outer folds
        ValleyFold[] folds = new ValleyFold[2];
        // Right fold first, then left.
        folds[0] = getRightFold();
        folds[1] = getLeftFold();
        return(folds);
    }

    public MountainFold[] getMountainFolds(){
	//center fold
        MountainFold[] folds = new MountainFold[1];
        folds[0] = getCenterFold();
        return(folds);
    }

    public Cut[] getCuts(){
        Cut[] thecuts = new Cut[2];
        thecuts[0] = getTopCut();
        thecuts[1] = getBottomCut();
	return(thecuts);		
    }
    
    /**
     * This slit has no seams; both seam queries return empty arrays, not null.
     */
    public Seam[] getSeams(){
        Seam[] theseams = new Seam[0];
	return(theseams);
    }
    
        public Seam[] getSeamsOnPage(PopUpEditor2d p){
        Seam[] theseams = new Seam[0];
	return(theseams);
    }

    /**
     * Each fold is tried with isEqual in the order left, right, center, and the first match gives
     * where that fold meets the bottom cut; a fold matching none of the three yields null.
     */
    public Point3d getPointForFold(LineFeature f) {
        //gets the point where the given fold meets the bottom cut
        if (f.isEqual(getLeftFold())) { 
            return(getLeftFold().intersection(getBottomCut()));
        } 
        if (f.isEqual(getRightFold())) { 
            return(getRightFold().intersection(getBottomCut()));
        }
        if (f.isEqual(getCenterFold())) { 
            return(getCenterFold().intersection(getBottomCut()));
        }
        return(null);
    }

    /**
     * Every fold of this slit is on the slit's own page, so the argument is not consulted.
     */
    public PopUpEditor2d getPageForFold(LineFeature f){
        return(getStructPage());
    }

    public GlueBase[] getBases(){
	return(null);
    }

    /**
     * Removes from each plane below the quad between the parent fold and one valley fold, bounded
     * by the two cuts; mendPlanesBelow restores the same corners.
     */
    public void cutOutPlanesBelow(){
        Point3d[] basePoints = new Point3d[4];
	basePoints[0] = getParentFold().intersection(getBottomCut());
	basePoints[1] = getLeftFold().intersection(getBottomCut());
	basePoints[2] = getLeftFold().intersection(getTopCut());
	basePoints[3] = getParentFold().intersection(getTopCut());

	getLeftPlaneBelow().cutOut(basePoints);

	basePoints[0] = getParentFold().intersection(getTopCut());
	basePoints[1] = getRightFold().intersection(getTopCut());
	basePoints[2] = getRightFold().intersection(getBottomCut());
	basePoints[3] = getParentFold().intersection(getBottomCut());

	getRightPlaneBelow().cutOut(basePoints);
    }

    /**
     * The planes directly below are cut before recursing, then each structure hung on one of this
     * slit's three folds repeats the whole process for its own planes.
     */
    public void cutOutAllPlanes(PopUp popUp) {
	int i;

	//cut out the planes directly below first, then recurse into
	//the structures linked to this slit's folds
	cutOutPlanesBelow();

	LinkedList pFoldList = popUp.getParentFoldList();
	LinkedList sList = popUp.getStructureList();
	// The parent-fold list and the structure list are parallel: entry i of the structure list
	// hangs on fold i, so i must advance on every pass, matched or not, and a shorter structure
	// list makes get(i) throw.
	ListIterator parentFoldIterator = pFoldList.listIterator();
	i = 0;

	while (parentFoldIterator.hasNext()){
	    LineFeature nextParentFold = (LineFeature) parentFoldIterator.next();

	    // Folds are compared by reference, not with isEqual, so only structures registered with
	    // these exact fold objects are reached.
	    if (nextParentFold == this.getLeftFold()){
                //cut out planes below the ValleyFold (recursive)
		((Structure) sList.get(i)).cutOutAllPlanes(popUp);
            }
	    if (nextParentFold == this.getRightFold()){
                //cut out planes below the other ValleyFold (recursive)
		((Structure) sList.get(i)).cutOutAllPlanes(popUp);
            }
	    if (nextParentFold == this.getCenterFold()){ 
                //cut out planes below the MountainFold (recursive)
		((Structure) sList.get(i)).cutOutAllPlanes(popUp);
            }
	    i++;
	}	

    }


    /**
     * Restores in each plane below the same corners that cutOutPlanesBelow removed.
     */
    public void mendPlanesBelow(){
        Point3d[] basePoints = new Point3d[4];
	basePoints[0] = getParentFold().intersection(getTopCut());
	basePoints[1] = getLeftFold().intersection(getTopCut());
	basePoints[2] = getLeftFold().intersection(getBottomCut());
	basePoints[3] = getParentFold().intersection(getBottomCut());

	getLeftPlaneBelow().mend(basePoints);

	basePoints[0] = getRightFold().intersection(getTopCut());
	basePoints[1] = getParentFold().intersection(getTopCut());
	basePoints[2] = getParentFold().intersection(getBottomCut());
	basePoints[3] = getRightFold().intersection(getBottomCut());

	getRightPlaneBelow().mend(basePoints);

    }
    
    /**
     * Mends the planes below first, then recurses into child structures through the same parallel
     * parent-fold and structure lists as cutOutAllPlanes.
     */
    public void mendAllPlanes(PopUp popUp){
        int i;

        //restore both planes immediately below.
	mendPlanesBelow();

	LinkedList pFoldList = popUp.getParentFoldList();
	LinkedList sList = popUp.getStructureList();
	ListIterator parentFoldIterator = pFoldList.listIterator();
	i= 0;
	while (parentFoldIterator.hasNext()){
	    LineFeature nextParentFold = (LineFeature) parentFoldIterator.next();

	    if (nextParentFold == this.getLeftFold()){
                //mend left fold (recursive)
		((Structure) sList.get(i)).mendAllPlanes(popUp);
            }
	    if (nextParentFold == this.getRightFold()){
                //mend right fold (recursive)
		((Structure) sList.get(i)).mendAllPlanes(popUp);
            }
	    if (nextParentFold == this.getCenterFold()){ 
                //mend center fold (recursive)
		((Structure) sList.get(i)).mendAllPlanes(popUp);
            }
	    i++;
	}	
    }


    /**
     * Returns two lines from the ends of the shorter cut to the tip; with equal cut lengths the
     * top cut's ends are used.
     */
    public LineFeature[] getExternalChangeLines(){
        //lines from the ends of the shorter cut to the tip,
        //for use in checking whether they cross the closed paper or not.
        LineFeature[] changeLines= new LineFeature[2];

        if (getTopCut().length() > getBottomCut().length()) {
	    changeLines[0] = new LineFeature(getBottomCut().getStartPoint(), 
                                             getTip(), 0);
	    changeLines[1] = new LineFeature(getBottomCut().getEndPoint(), 
					     getTip(), 0);
        } else {
	    changeLines[0] = new LineFeature(getTopCut().getStartPoint(), 
                                             getTip(), 0);
	    changeLines[1] = new LineFeature(getTopCut().getEndPoint(), 
					     getTip(), 0);
        }
	return(changeLines);
    }

    /**
     * Computes opened 3D positions for every base point of both slit planes in a fixed order: the
     * four fold-cut corners from the planes below, then the two center-fold ends from three
     * corners, then the remaining points from two corners and the top center point. Later steps
     * use earlier results as references, so the order cannot change.
     */
    public void openStructure(){
        //get arrays of opened and base locations for the planes on each side
        Point3d[] lBase = getLeftPlane().getBasePoints();
        Point3d[] lOpened = getLeftPlane().getOpenedPoints();
        Point3d[] rBase = getRightPlane().getBasePoints();
        Point3d[] rOpened = getRightPlane().getOpenedPoints();

        //Opened flags for base points
        int ll = lBase.length;
        int lr = rBase.length;

        // A flag marks each base point already given an opened position, so the final loops place
        // only the rest.
        boolean[] lFlag = new boolean[ll];
        for (int i = 0; i < ll; i++)
           lFlag[i] = false;

        boolean[] rFlag = new boolean[lr];
        for (int i = 0; i < lr; i++)
           rFlag[i] = false;

        //new arrays 
        Point3d[] newlOpen = new Point3d[ll];
        // The new opened arrays match each plane's base-point count, index for index.
        Point3d[] newrOpen = new Point3d[lr];

        //opened forms for both planes immediately below
        Point3d[] lBaseBelow = getLeftPlaneBelow().getBasePoints();
        // The base and opened arrays of each plane below are read at the same index, so the two
        // must line up.
        Point3d[] rBaseBelow = getRightPlaneBelow().getBasePoints();
        Point3d[] lOpenedBelow = getLeftPlaneBelow().getOpenedPoints();
        Point3d[] rOpenedBelow = getRightPlaneBelow().getOpenedPoints();

        //matching points on two base planes
        int ltipMatch, rtipMatch, rbtipMatch, lbtipMatch,
            ltopMatch, rtopMatch, lbottomMatch, rbottomMatch;
        int below;
        int lfound, rfound; //boolean for found
        Point3d moveMidArray, templ, tempr, tempbr, tempbl;
        double lLength, rLength, botLength;
        Point3d reTop, reBottom;

        //leftNP: corner of top cut and left fold
        Point3d ltCorner = getTopCut().intersection(getLeftFold());
        // The corner must be among the left plane's base points within HC_PRECISION; with no match
        // the index ends at ll and the write into newlOpen throws ArrayIndexOutOfBoundsException.
        for (ltipMatch = 0; ltipMatch < ll; ltipMatch++) {
           //advance the base pointer until it matches the corner point...       
           if (lBase[ltipMatch].isEqual(ltCorner, 
                 NPDoubleSlit.HC_PRECISION)) break;
        }
        
        //first, look below for matching point (cut occurs BELOW fold line)
        lfound = 0;
        // If the corner is also a base point of the plane below, its opened position is copied, so
        // both planes give that corner the same opened position.
        for (below = 0; below < lBaseBelow.length; below++) {
           if (lBaseBelow[below].isEqual(ltCorner, NPDoubleSlit.HC_PRECISION)) {
              lfound = 1;
              break;
           } 
        }

        if (lfound == 1) {
           //copy corresponding point directly
           newlOpen[ltipMatch] = lOpenedBelow[below];
           templ = lOpenedBelow[below];
        } else {
           //construct a new position by measuring from three points
           //of the plane below.

           //start with the current position, or the flat one
           if (lOpened.length == 0) {
              // With no opened points yet, the flat corner is the starting guess; otherwise its
              // previous opened position is.
              moveMidArray = new Point3d(ltCorner.getX(), ltCorner.getY(), ltCorner.getZ()); 
           } else {
              moveMidArray = lOpened[ltipMatch];
           }

           // Flat distances from the corner to the plane below's first, second and last base
           // points.
           lLength = new LineFeature(ltCorner, lBaseBelow[0], 0).length(); 
           rLength = new LineFeature(ltCorner, lBaseBelow[1], 0).length(); 
           botLength = new LineFeature(ltCorner, lBaseBelow[lBaseBelow.length - 1], 
                                     0).length(); 
           // positionPoint gets the opened points at those same three indices with the matching
           // distances, starting from the guess.
           templ = moveMidArray.positionPoint(lOpenedBelow[0], lLength, 
                                       lOpenedBelow[1], rLength,
                                       lOpenedBelow[lOpenedBelow.length - 1], botLength,
                                       NPDoubleSlit.LENGTHPRECISION);
           newlOpen[ltipMatch] = templ;
        }
        lFlag[ltipMatch] = true;

        //rightNP: corner of top cut and right fold
        Point3d rtCorner = getTopCut().intersection(getRightFold());
        // Top-right corner on the right plane, resolved the same way against the right plane
        // below.
        for (rtipMatch = 0; rtipMatch < lr; rtipMatch++) {
           if (rBase[rtipMatch].isEqual(rtCorner,
                 NPDoubleSlit.HC_PRECISION)) break;
        }

        //first, look below for matching point (cut occurs BELOW fold line)
        rfound = 0;
        for (below = 0; below < rBaseBelow.length; below++) {
           if (rBaseBelow[below].isEqual(rtCorner, NPDoubleSlit.HC_PRECISION)) {
              rfound = 1;
              break;
           } 
        }

        if (rfound == 1) {
           //copy corresponding point directly
           newrOpen[rtipMatch] = rOpenedBelow[below];
           tempr = rOpenedBelow[below];
        } else {
           if (rOpened.length == 0) {
              moveMidArray = new Point3d(rtCorner.getX(), rtCorner.getY(), rtCorner.getZ()); 
           } else {
              moveMidArray = rOpened[rtipMatch];
           }

           lLength = new LineFeature(rtCorner, rBaseBelow[0], 0).length(); 
           rLength = new LineFeature(rtCorner, rBaseBelow[1], 0).length(); 
           botLength = new LineFeature(rtCorner, rBaseBelow[rBaseBelow.length - 1], 
                                     0).length(); 
           tempr = moveMidArray.positionPoint(rOpenedBelow[0], lLength, 
                                              rOpenedBelow[1], rLength,
                                              rOpenedBelow[rOpenedBelow.length - 1], botLength,
                                              NPDoubleSlit.LENGTHPRECISION);
           newrOpen[rtipMatch] = tempr;
        }
        rFlag[rtipMatch] = true;

        //corner of bottom cut and right fold
        Point3d rbCorner = getBottomCut().intersection(getRightFold());
        // Bottom-right corner, same procedure against the right plane below.
        for (rbtipMatch = 0; rbtipMatch < lr; rbtipMatch++) {
           if (rBase[rbtipMatch].isEqual(rbCorner,
                 NPDoubleSlit.HC_PRECISION)) break;
        }

        rfound = 0;
        for (below = 0; below < rBaseBelow.length; below++) {
           if (rBaseBelow[below].isEqual(rbCorner, NPDoubleSlit.HC_PRECISION)) {
              rfound = 1;
              break;
           } 
        }

        if (rfound == 1) {
           newrOpen[rbtipMatch] = rOpenedBelow[below];
           tempbr = rOpenedBelow[below];
        } else {
           if (rOpened.length == 0) {
              moveMidArray = new Point3d(rbCorner.getX(), rbCorner.getY(), rbCorner.getZ()); 
           } else {
              moveMidArray = rOpened[rbtipMatch];
           }

           lLength = new LineFeature(rbCorner, rBaseBelow[0], 0).length(); 
           rLength = new LineFeature(rbCorner, rBaseBelow[1], 0).length(); 
           botLength = new LineFeature(rbCorner, rBaseBelow[rBaseBelow.length - 1], 
                                     0).length(); 
           tempbr = moveMidArray.positionPoint(rOpenedBelow[0], lLength, 
                                               rOpenedBelow[1], rLength,
                                               rOpenedBelow[rOpenedBelow.length - 1], botLength,
                                               NPDoubleSlit.LENGTHPRECISION);
           newrOpen[rbtipMatch] = tempbr;
        }
        rFlag[rbtipMatch] = true;

        //corner of bottom cut and left fold
        Point3d lbCorner = getBottomCut().intersection(getLeftFold());
        // Bottom-left corner, same procedure against the left plane below; templ, tempr, tempbr
        // and tempbl then hold all four opened corners.
        for (lbtipMatch = 0; lbtipMatch < ll; lbtipMatch++) {
           if (lBase[lbtipMatch].isEqual(lbCorner,
                 NPDoubleSlit.HC_PRECISION)) break;
        }

        lfound = 0;
        for (below = 0; below < lBaseBelow.length; below++) {
           if (lBaseBelow[below].isEqual(lbCorner, NPDoubleSlit.HC_PRECISION)) {
              lfound = 1;
              break;
           } 
        }

        if (lfound == 1) {
           newlOpen[lbtipMatch] = lOpenedBelow[below];
           tempbl = lOpenedBelow[below];
        } else {
           if (lOpened.length == 0) {
              moveMidArray = new Point3d(lbCorner.getX(), lbCorner.getY(), lbCorner.getZ()); 
           } else {
              moveMidArray = lOpened[lbtipMatch];
           }

           lLength = new LineFeature(lbCorner, lBaseBelow[0], 0).length(); 
           rLength = new LineFeature(lbCorner, lBaseBelow[1], 0).length(); 
           botLength = new LineFeature(lbCorner, lBaseBelow[lBaseBelow.length - 1], 
                                     0).length(); 
           tempbl = moveMidArray.positionPoint(lOpenedBelow[0], lLength, 
                                               lOpenedBelow[1], rLength,
                                               lOpenedBelow[lOpenedBelow.length - 1], botLength,
                                               NPDoubleSlit.LENGTHPRECISION);
           newlOpen[lbtipMatch] = tempbl;
        }
        lFlag[lbtipMatch] = true;

        //top of the center fold
        Point3d topMid = getTopCut().intersection(getCenterFold());
        // The top center point is a base point of both planes, so it is looked up in each and
        // given one shared position.
        for (ltopMatch = 0; ltopMatch < ll; ltopMatch++) {
           if (lBase[ltopMatch].isEqual(topMid,
                 NPDoubleSlit.HC_PRECISION)) break;
        }
        for (rtopMatch = 0; rtopMatch < lr; rtopMatch++) {
           if (rBase[rtopMatch].isEqual(topMid,
                 NPDoubleSlit.HC_PRECISION)) break;
        }

        //assign height at the top as being top corner height 
        //plus exactly length of cut
        if (lOpened.length == 0) {
           // First opening: the guess sits above the top-left corner by the top cut's length, so a
           // corner at Z 0 with a cut of 30 starts the guess at Z 30.
           moveMidArray = new Point3d(topMid.getX(), topMid.getY(), 
                                 templ.getZ() + getTopCut().length());
        } else {
           //if it is lower than one above the corners, it is still closed:
           //lift it by the cut length (only the z coordinate changes)
           if (lOpened[ltopMatch].getZ() < Math.max(templ.getZ() + 1, tempbl.getZ() + 1)) {
              // A stored Z below one unit over the higher of the two left corners counts as
              // closed: with corners at Z 0 and 2 the bar is 3, so Z 2.5 is lifted while X and Y
              // are kept.
              moveMidArray = new Point3d(lOpened[ltopMatch].getX(), 
                                    lOpened[ltopMatch].getY(), 
                                    templ.getZ() + getTopCut().length());
           } else {
              moveMidArray = lOpened[ltopMatch];
           }
        }

        // The top center point is fitted by its flat distances to the top-left, top-right and
        // bottom-right opened corners.
        reTop = moveMidArray.positionPoint(templ,
                                               new LineFeature(topMid, ltCorner, 0).length(),
                                               tempr,
                                               new LineFeature(topMid, rtCorner, 0).length(),
                                               tempbr, 
                                               new LineFeature(topMid, rbCorner, 0).length(),
                                               NPDoubleSlit.LENGTHPRECISION);
 
        //place result discovered
        newlOpen[ltopMatch] = reTop;
        // Writing one result into both arrays keeps the shared center-fold edge identical in both
        // planes.
        newrOpen[rtopMatch] = reTop;
        lFlag[ltopMatch] = true;
        rFlag[rtopMatch] = true;

        //bottom of the center fold
        Point3d bottomMid = getBottomCut().intersection(getCenterFold());
        for (lbottomMatch = 0; lbottomMatch < ll; lbottomMatch++) {
           if (lBase[lbottomMatch].isEqual(bottomMid,
                 NPDoubleSlit.HC_PRECISION)) break;
        }
        for (rbottomMatch = 0; rbottomMatch < lr; rbottomMatch++) {
           if (rBase[rbottomMatch].isEqual(bottomMid,
                 NPDoubleSlit.HC_PRECISION)) break;
        }

        //assign height at the bottom as being 
        //bottom corner height plus exactly length of cut
        if (lOpened.length == 0) {
           // The bottom center guess starts from the bottom-left corner's height plus the bottom
           // cut's length, not the top cut's.
           moveMidArray = new Point3d(bottomMid.getX(), bottomMid.getY(), 
                                 tempbl.getZ() + getBottomCut().length());
        } else {
           if (lOpened[lbottomMatch].getZ() < Math.max(templ.getZ() + 1, tempbl.getZ() + 1)) {
               moveMidArray = new Point3d(lOpened[lbottomMatch].getX(), 
                                lOpened[lbottomMatch].getY(), 
                                //it is closed, add bottomCut to the bottom edge
                                tempbl.getZ() + getBottomCut().length());
           } else {
               moveMidArray = lOpened[lbottomMatch];
           }
        }

        // Placed against the same three corners as the top center point, using the bottom point's
        // own flat distances.
        reBottom = moveMidArray.positionPoint(templ,
                                               new LineFeature(bottomMid, ltCorner, 0).length(),
                                               tempr,
                                               new LineFeature(bottomMid, rtCorner, 0).length(),
                                               tempbr, 
                                               new LineFeature(bottomMid, rbCorner, 0).length(),
                                               NPDoubleSlit.LENGTHPRECISION);
 
        //place result discovered
        newlOpen[lbottomMatch] = reBottom;
        newrOpen[rbottomMatch] = reBottom;
        lFlag[lbottomMatch] = true;
        rFlag[rbottomMatch] = true;

        int lsearch, rsearch;
        Point3d tp, tt;

        //do all the rest of them. 
        for (lsearch = 0; lsearch < ll; lsearch++) {
           // Any left base point not yet placed is fitted against the top-left corner, the top
           // center point and the bottom-left corner.
           if (lFlag[lsearch] == false) {
              //this point needs opening
              tp = lBase[lsearch];

              //get its current location or use the flat location if this 
              //is the first time
              if (lOpened.length < ll) {
                 // The test here is lOpened.length < ll, not zero length, so a stored array
                 // shorter than the base points also falls back to the flat guess.
                 moveMidArray = new Point3d(tp.getX(), tp.getY(), 
                                    templ.getZ() + getTopCut().length());
              } else {
                 // Same closed test as for the center points, against the two left corners.
                 if (lOpened[lsearch].getZ() < Math.max(templ.getZ() + 1, tempbl.getZ() + 1)) {
                    //it is closed, add topCut to the corner height
                    moveMidArray = new Point3d(lOpened[lsearch].getX(), lOpened[lsearch].getY(), 
                                                templ.getZ() + getTopCut().length());
                 } else {
                    moveMidArray = lOpened[lsearch];
                 }
              }

              // Distances are measured between flat base positions.
              tt = moveMidArray.positionPoint(templ,
                                        new LineFeature(tp, ltCorner, 0).length(),
                                        reTop,
                                        new LineFeature(tp, topMid, 0).length(),
                                        tempbl,
                                        new LineFeature(tp, lbCorner, 0).length(),
                                        NPDoubleSlit.LENGTHPRECISION);

              //search right base points for corresponding point!
              for (int i = 0; i < lr; i++) {
                 // A right base point at the same flat spot gets the same opened position and its
                 // flag, so the right-side loop skips it.
                 if (!rFlag[i] && lBase[lsearch].isEqual(rBase[i], 
                      NPDoubleSlit.HC_PRECISION)) {
                    newrOpen[i] = tt;
                    rFlag[i] = true;
                 } 
              }

              newlOpen[lsearch] = tt;
              lFlag[lsearch] = true;
           }
        }

        // Right points still unplaced are fitted against the top-right corner, the top center
        // point and the bottom-right corner, with the closed test taken over the two right
        // corners.
        for (rsearch = 0; rsearch < lr; rsearch++) {
           if (rFlag[rsearch] == false) {
              tp = rBase[rsearch];

              if (rOpened.length < lr) {
                 moveMidArray = new Point3d(tp.getX(), tp.getY(), 
                                    tempr.getZ() + getTopCut().length());
              } else {
                 if (rOpened[rsearch].getZ() < Math.max(tempr.getZ() + 1, tempbr.getZ() + 1)) {
                    //it is closed, add topCut to the corner height
                    moveMidArray = new Point3d(rOpened[rsearch].getX(), rOpened[rsearch].getY(), 
                                                tempr.getZ() + getTopCut().length());
                 } else {
                    moveMidArray = rOpened[rsearch];
                 }
              }

              newrOpen[rsearch] = moveMidArray.positionPoint(tempr,
                                        new LineFeature(tp, rtCorner, 0).length(),
                                        reTop,
                                        new LineFeature(tp, topMid, 0).length(),
                                        tempbr,
                                        new LineFeature(tp, rbCorner, 0).length(),
                                        NPDoubleSlit.LENGTHPRECISION);
              rFlag[rsearch] = true;
           }
        }

        // Both planes get their new arrays only after all points are computed, so every step above
        // read the previous positions.
        getLeftPlane().setOpenedPoints(newlOpen);
        getRightPlane().setOpenedPoints(newrOpen);
    } 

    /**
     * Applies a drag of change point p to newPosition: works out the new corners and tip, mends
     * the planes below, rejects positions outside those planes or missing the parent fold, then
     * rebuilds this slit, re-parents child structures and cuts the planes out again.
     */
    public void changeStructure(ChangePoint p, Point3d newPosition, PopUp popUp){

        // Only X and Y are tested: a move from (10, 20) to (10.005, 20.008) stays under
        // HC_PRECISION on both axes and changes nothing, and a change in Z alone is ignored.
        if (Math.abs(p.getPoint().getX() - newPosition.getX()) >= HC_PRECISION
            || Math.abs(p.getPoint().getY() - newPosition.getY()) >= HC_PRECISION) {

            //get existing inner locations of cuts, which must stay the same,
            //start-to-end, to slit definition's needs.
            Point3d moveMidBottom = getBottomCut().intersection(getLeftFold());

            // The old bottom-cut crossings of the three folds are saved before the folds are
            // replaced and later passed to child structures as those points' old locations.
            Point3d moveMidRight = getBottomCut().intersection(getRightFold());  
            Point3d moveMidCenter = getBottomCut().intersection(getCenterFold()); 

            //new corners of the slit (left/right, top/bottom) and the new tip
            Point3d lt = null; 
            Point3d rt = null;
            Point3d lb = null;   
            Point3d rb = null;
            Point3d mi = null;

            LineFeature tcut, bcut;

            // lt and rt are corners on the longer cut and lb and rb on the shorter, whichever is
            // on top; equal lengths count the bottom cut as longer, matching getChangePoints.
            if (getTopCut().length() > getBottomCut().length()) {
                tcut = getTopCut();
                bcut = getBottomCut();
            } else {
                tcut = getBottomCut();
                bcut = getTopCut();
            } 

            // Dragging the tip: its new spot is projected onto the parent fold through a
            // perpendicular, the longer cut's corners stay, and the shorter cut's corners become
            // where the lines from them to the new tip cross that cut.
            if (p.getType() == TIP) {
                //this is the slit tip
                // MAKE NEW TIP FALL ON THE PARENT FOLD... 
                LineFeature perpendicular = getParentFold().makePerpendicularLineThroughPoint(newPosition);
                mi = getParentFold().intersection(perpendicular);

                lt = getLeftFold().intersection(tcut);
                rt = getRightFold().intersection(tcut);

                lb = new LineFeature(lt, mi, 0).intersection(bcut);
                rb = new LineFeature(rt, mi, 0).intersection(bcut);

            } else if (p.getType() == BASELEFT) {
                //moving left point on the longer cut

                lt = newPosition;
                // Dragging the longer cut's left end: it takes the new position as given, the tip
                // and right side stay, and the shorter cut's left end moves to where the line from
                // tip to new corner crosses the shorter cut.
                mi = getTip();
                rt = tcut.intersection(getRightFold());

                rb = bcut.intersection(getRightFold());
                lb = bcut.intersection(new LineFeature(mi, lt, 0));

            } else if (p.getType() == BASERIGHT) {
                //moving right point on the longer cut
                rt = newPosition;
                // Mirror of the case above for the right end of the longer cut.
                mi = getTip();

                lt = tcut.intersection(getLeftFold());
                lb = bcut.intersection(getLeftFold());

                rb = bcut.intersection(new LineFeature(mi, rt, 0));

            } else if (p.getType() == MIDLEFT) {
                //moving left point on the shorter cut
                LineFeature perpendicular = getLeftFold().makePerpendicularLineThroughPoint(newPosition);
                // Dragging the shorter cut's left end: the new position is projected onto the
                // current left fold, so this end only slides along that fold while the other
                // corners and the tip stay.
                lb = getLeftFold().intersection(perpendicular);
                mi = getTip();
                rt = tcut.intersection(getRightFold());

                rb = bcut.intersection(getRightFold());
                lt = tcut.intersection(getLeftFold());

            } else if (p.getType() == MIDRIGHT) {
                //moving right point on the shorter cut
                LineFeature perpendicular = getRightFold().makePerpendicularLineThroughPoint(newPosition);
                // Mirror of the case above, sliding the shorter cut's right end along the right
                // fold.
                rb = getRightFold().intersection(perpendicular);
                mi = getTip();
                rt = tcut.intersection(getRightFold());
                lb = bcut.intersection(getLeftFold());
                lt = tcut.intersection(getLeftFold());

            }
            // Every path after this mend ends with cutOutAllPlanes, whether the move is rejected
            // or applied.
            mendAllPlanes(popUp);

            //Check whether the new planes are still inside the parentPlane polygon!
            if (!getRightPlaneBelow().isInside(rt) || 
                !getLeftPlaneBelow().isInside(lt) ||
                !getRightPlaneBelow().isInside(rb) || 
                !getLeftPlaneBelow().isInside(lb)) {

                // A rejected move re-cuts the planes and returns, leaving the slit as it was.
                cutOutAllPlanes(popUp);
                return;

            } else {
                // The lines through the new corner pairs must cross the parent fold at points that
                // isOn accepts; otherwise the move is rejected like the one above.
                LineFeature topRight = new LineFeature(lt, rt, 0);
                LineFeature bottomLeft = new LineFeature(lb, rb, 0);
                Point3d topRParent = topRight.intersection(getParentFold());
                Point3d bottomLParent = bottomLeft.intersection(getParentFold());
                if (!topRParent.isOn(getParentFold())
                    || !bottomLParent.isOn(getParentFold()) ) {
                   cutOutAllPlanes(popUp);
                   return;
                }
            }

            NPDoubleSlit newSlit; 
            // The longer cut's corners go in as p1 and p2 only when the top cut is currently the
            // longer, so the rebuilt slit keeps its top and bottom cuts in the same roles.
            if (getTopCut().length() > getBottomCut().length()) {
                newSlit = new NPDoubleSlit(getRecursion(), getType(), getParentFold(), 
                                         lt, rt, lb, rb, mi, getStructPage());
            } else {
                newSlit = new NPDoubleSlit(getRecursion(), getType(), getParentFold(), 
                                         lb, rb, lt, rt, mi, getStructPage());
            }

            //copy over folds' plane data
            newSlit.getValleyFold1().setRightPlane(getValleyFold1().getRightPlane());
            // The constructor's plane links for the folds are overwritten with the current ones,
            // and the current slit planes replace the new slit's planes.
            newSlit.getValleyFold1().setLeftPlane(getValleyFold1().getLeftPlane());

            newSlit.getValleyFold2().setRightPlane(getValleyFold2().getRightPlane());
            newSlit.getValleyFold2().setLeftPlane(getValleyFold2().getLeftPlane());

            newSlit.getMountainFold1().setRightPlane(getMountainFold1().getRightPlane());
            newSlit.getMountainFold1().setLeftPlane(getMountainFold1().getLeftPlane());

            //copy over plane data in case this existed before this operation...
            newSlit.setRightPlane(getRightPlane());
            newSlit.setLeftPlane(getLeftPlane());

            // Old fold objects are saved before they are replaced, since child structures are
            // found by reference to them.
            LineFeature parentLeftFold = getLeftFold();
            LineFeature parentRightFold = getRightFold();
            LineFeature parentCenterFold = getCenterFold();

            // This object takes over the new slit's cuts, folds and tip; the new slit itself is
            // not used again.
            setCut1(newSlit.getCut1());
            setCut2(newSlit.getCut2());

            setValleyFold1(newSlit.getValleyFold1());
            setValleyFold2(newSlit.getValleyFold2());
            setMountainFold1(newSlit.getMountainFold1());
            setTip(newSlit.getTip()); 
            // The kept planes' base points are reset from the new crossings: the left quad runs
            // top-left, bottom-left, bottom center, top center, and the right quad top center,
            // bottom center, bottom-right, top-right.
            Point3d bottomCenter = getCenterFold().intersection(getBottomCut());
            Point3d topCenter = getCenterFold().intersection(getTopCut());

            Point3d topLFold = getLeftFold().intersection(getTopCut());
            Point3d topRFold = getRightFold().intersection(getTopCut());
            Point3d bottomLFold = getLeftFold().intersection(getBottomCut());
            Point3d bottomRFold = getRightFold().intersection(getBottomCut());
            Point3d[] points = new Point3d[4];
            points [0] = topLFold;
            points [1] = bottomLFold;
            points [2] = bottomCenter;
            points [3] = topCenter;
            getLeftPlane().setBasePoints(points);
            points [0] = topCenter;
            points [1] = bottomCenter;
            points [2] = bottomRFold;
            points [3] = topRFold;
            getRightPlane().setBasePoints(points);

            // Each child structure on an old fold is told its new fold and that fold's new and old
            // bottom-cut crossings; its list entry is then pointed at the new fold so later
            // searches find it.
            LinkedList pFoldList = popUp.getParentFoldList();
            LinkedList sList = popUp.getStructureList();
            ListIterator parentFoldIterator = pFoldList.listIterator();

            int i = 0;
            while (parentFoldIterator.hasNext()){
                LineFeature nextParentFold = (LineFeature) parentFoldIterator.next();

                //need the old fold here too, to find the match!

                if (nextParentFold == parentLeftFold){
                    ((Structure) sList.get(i)).changeParentFold(getLeftFold(), 
                                                                parentLeftFold, 
                                                                bottomLFold, 
                                                                moveMidBottom, 
                                                                popUp);
                    popUp.setParentFold(i, getLeftFold());

                }
                if (nextParentFold == parentRightFold){
                    ((Structure) sList.get(i)).changeParentFold(getRightFold(), 
                                                                parentRightFold, 
                                                                bottomRFold, 
                                                                moveMidRight, 
                                                                popUp);
                    popUp.setParentFold(i, getRightFold());

                }

                if (nextParentFold == parentCenterFold){
                    ((Structure) sList.get(i)).changeParentFold(getCenterFold(), 
                                                                parentCenterFold, 
                                                                bottomCenter, 
                                                                moveMidCenter, 
                                                                popUp);
                    popUp.setParentFold(i, getCenterFold());
                }
                // i advances on every pass to keep the two lists in step.
                i++;
            }

            /* Cut out all the planes 
               below again since they should have come in contact with real paper */
            cutOutAllPlanes(popUp);
        }
	/* Otherwise the point hasn't moved; nothing to do. */
    }

    /**
     * Re-fits this slit after its parent fold moves: the five defining points are remapped by
     * adjustPoints, the slit is rebuilt on the new parent fold, and structures on its folds are
     * re-parented in turn, so the move spreads to them.
     */
    public void changeParentFold(LineFeature newParentFold, 
                                 LineFeature oldParentFold, 
                                 Point3d locationOnNewFold, 
                                 Point3d locationOnOldFold, 
                                 PopUp popUp){

        //get existing locations of points
        Point3d bm = getCenterFold().intersection(getBottomCut());
        // Old corners, together with bm, are taken before any part is replaced; bl, br and bm
        // later serve as the old locations handed to child structures.
        Point3d tl = getLeftFold().intersection(getTopCut());
        Point3d bl = getLeftFold().intersection(getBottomCut());
        Point3d tr = getRightFold().intersection(getTopCut());
        Point3d br = getRightFold().intersection(getBottomCut());

        //get pointers to the other folds that must be reset
        LineFeature parentLeftFold = getLeftFold();
        LineFeature parentRightFold = getRightFold();
        LineFeature parentCenterFold = getCenterFold();

        //all points must be distance-rebuilt
        //using newParentFold as the reference fold
        //(a draft position).
      
        Point3d [] tempPoints = new Point3d [5];
        Point3d [] pointsN = new Point3d [5];

        Point3d topLeft = tl;
        Point3d topRight = tr;
        Point3d bottomLeft = bl;
        Point3d bottomRight = br;
        Point3d tip = getTip();

        //must hand an array of 5 points to LineFeature to adjust!
        tempPoints[0] = topLeft;
        tempPoints[1] = topRight;
        tempPoints[2] = bottomLeft;
        tempPoints[3] = bottomRight;
        tempPoints[4] = tip;
        // adjustPoints gets the five points in a fixed order, top-left, top-right, bottom-left,
        // bottom-right, tip, and the result is read back by the same indices.
        pointsN = newParentFold.adjustPoints(oldParentFold, 
                                             tempPoints, 
                                             locationOnOldFold, 
                                             locationOnNewFold);
        topLeft = pointsN[0];
        topRight = pointsN[1];
        bottomLeft = pointsN[2];
        bottomRight = pointsN[3];
        tip = pointsN[4];

	// Top-left and top-right become p1 and p2, so the first cut stays on top whichever cut is
	// longer.
	NPDoubleSlit newSlit = new NPDoubleSlit(getRecursion(), getType(), 
                                        newParentFold, topLeft, topRight, 
                                        bottomLeft, bottomRight, 
                                        tip, getStructPage());

        newSlit.getValleyFold1().setRightPlane(getValleyFold1().getRightPlane());
        newSlit.getValleyFold1().setLeftPlane(getValleyFold1().getLeftPlane());

        newSlit.getValleyFold2().setRightPlane(getValleyFold2().getRightPlane());
        newSlit.getValleyFold2().setLeftPlane(getValleyFold2().getLeftPlane());

        newSlit.getMountainFold1().setRightPlane(getMountainFold1().getRightPlane());
        newSlit.getMountainFold1().setLeftPlane(getMountainFold1().getLeftPlane());

        newSlit.setRightPlane(getRightPlane());
        newSlit.setLeftPlane(getLeftPlane());

        setCut1(newSlit.getCut1());
        setCut2(newSlit.getCut2());
        setValleyFold1(newSlit.getValleyFold1());
        setValleyFold2(newSlit.getValleyFold2());
        setMountainFold1(newSlit.getMountainFold1());
        setTip(newSlit.getTip());
        // The new parent fold is recorded after the parts are adopted; cutOutPlanesBelow and
        // mendPlanesBelow read it through getParentFold.
        setParentFold(newParentFold);

        // Plane base points are rebuilt in the same order as in changeStructure.
        Point3d bottomCenter = getCenterFold().intersection(getBottomCut());
        Point3d topCenter = getCenterFold().intersection(getTopCut());
        Point3d topLFold = getLeftFold().intersection(getTopCut());
        Point3d topRFold = getRightFold().intersection(getTopCut());
        Point3d bottomLFold = getLeftFold().intersection(getBottomCut());
        Point3d bottomRFold = getRightFold().intersection(getBottomCut());
        Point3d [] points = new Point3d [4];
        points [0] = topLFold;
        points [1] = bottomLFold;
        points [2] = bottomCenter;
        points [3] = topCenter;
        getLeftPlane().setBasePoints(points);
        points [0] = topCenter;
        points [1] = bottomCenter;
        points [2] = bottomRFold;
        points [3] = topRFold;
        getRightPlane().setBasePoints(points);

        //Now search the entire list of fold/structure 
        //pairs for ANY that have been assigned to 
        //these three folds in particular...
        LinkedList pFoldList = popUp.getParentFoldList();
        // Children on each of the three old folds are re-parented with the new and old bottom-cut
        // crossings, and their list entries updated.
        LinkedList sList = popUp.getStructureList();
        ListIterator parentFoldIterator = pFoldList.listIterator();

        int i = 0;
        while (parentFoldIterator.hasNext()){
            LineFeature nextParentFold = (LineFeature) parentFoldIterator.next();

	    //need the old fold here too, to find the match!

            if (nextParentFold == parentLeftFold){
                ((Structure) sList.get(i)).changeParentFold(getLeftFold(), 
                                                            parentLeftFold, 
                                                            bottomLFold, 
                                                            bl, 
                                                            popUp);
                popUp.setParentFold(i, getLeftFold());
            }
            if (nextParentFold == parentRightFold){
                ((Structure) sList.get(i)).changeParentFold(getRightFold(), 
                                                            parentRightFold, 
                                                            bottomRFold, 
                                                            br, 
                                                            popUp);
                popUp.setParentFold(i, getRightFold());
            }

            if (nextParentFold == parentCenterFold){
                ((Structure) sList.get(i)).changeParentFold(getCenterFold(), 
                                                            parentCenterFold, 
                                                            bottomCenter, 
                                                            bm, 
                                                            popUp);
                popUp.setParentFold(i, getCenterFold());
            }
            i++;
        }
    }



    /**
     * Writes the slit as tagged text: outer points, the two plane colours, two tab colours, and
     * the parent fold with its page id.
     */
    public String makeOutputString(PopUp popUp) {
	String out = "\t\t<structure type=\"" + getType() + "\">\n";
	out = out + "\t\t\t<outerpoints>\n";
        // Outer points go out as top-left, top-right, bottom-left, bottom-right, tip, the same
        // order the constructor takes p1 to p4 and the tip.
        out = out + (getLeftFold().intersection(getTopCut())).makeString();
	out = out + (getRightFold().intersection(getTopCut())).makeString();
	out = out + (getLeftFold().intersection(getBottomCut())).makeString();
	out = out + (getRightFold().intersection(getBottomCut())).makeString();
        out = out + getTip().makeString();

	out = out + "\t\t\t</outerpoints>\n";

	// Colours are written as the packed integer from Color.getRGB.
	out = out + "\t\t\t<leftplane>\n\t\t\t\t<color>" + getLeftPlane().getFillColor().getRGB();
	out = out + "</color>\n\t\t\t</leftplane>\n";

	out = out + "\t\t\t<rightplane>\n\t\t\t\t<color>" + getRightPlane().getFillColor().getRGB();
	out = out + "</color>\n\t\t\t</rightplane>\n";

	// Both tab entries always write white.
	out = out + "\t\t\t<lefttab>\n\t\t\t\t<color>" + Color.white.getRGB();
	out = out + "</color>\n\t\t\t</lefttab>\n";

	out = out + "\t\t\t<righttab>\n\t\t\t\t<color>" + Color.white.getRGB();
	out = out + "</color>\n\t\t\t</righttab>\n";

	out = out + "\t\t\t<parentfold>\n";
        // The parent fold is stored by its two end points, followed by the identity of this slit's
        // page.
        out = out + getParentFold().getStartPoint().makeString();
        out = out + getParentFold().getEndPoint().makeString();
	out = out + "\t\t\t\t\t<page>" + getStructPage().getIdentity();
	out = out + "</page>\n";

	out = out + "\t\t\t</parentfold>\n";

	out = out + "\t\t</structure>\n";
	return(out);
    }
	    
    /**
     * Prints the slit's five line parts and recursion level to standard output, followed by the
     * base class's own dump.
     */
    public void debugPrintNPDoubleSlit(){
	System.out.println("NPDoubleSlit " + this + " with: ");
	System.out.println("   top cut:");
	getTopCut().debugPrintLineFeature();
	System.out.println("   bottom cut:");
	getBottomCut().debugPrintLineFeature();
	System.out.println("   left fold:");
	getLeftFold().debugPrintLineFeature();
	System.out.println("   right fold:");
	getRightFold().debugPrintLineFeature();
	System.out.println("   center fold:");
	getCenterFold().debugPrintLineFeature();
	System.out.println("   recursion level:" + getRecursion());
	debugPrintSlitStructure();
    }
}
