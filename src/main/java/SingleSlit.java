import java.awt.Color;
import java.util.LinkedList;
import java.util.ListIterator;

public class SingleSlit extends SlitStructure {

//===========================================================================================
//SingleSlit - three sided slit with a mountain fold and the other two sides on valleys
//===========================================================================================

	static final double ANGLEPRECISION = 0.01;		//precision for when comparing two angles
	/**
	 * This tolerance is used for lengths. A change point moved less than this in x and y is
	 * ignored, and the value is passed to positionPoint.
	 */
	static final double LENGTHPRECISION = 0.01;
	/**
	 * This tolerance is used when matching points to base points in openStructure.
	 */
	static final double HC_PRECISION = 0.01;		//precision for when comparing two heights

	/**
	 * Each constant is also the point's index in getChangePoints and the type changeStructure
	 * checks for.
	 */
	static final int TOPLEFT = 0;					//definitions for the changepoint numbers
	static final int TOPRIGHT = 1;
	static final int TIP = 2;

//------------------------------------------------------------------------------------------
	public SingleSlit(int rec, int ty, LineFeature newParentFold,
				Point3d tipPoint, Point3d leftPoint, Point3d rightPoint, PopUpEditor2d page) {
//------------------------------------------------------------------------------------------
// This is the basic SingleSlit constructor.  It's best to use this one.
// The tip Point should be within the angle defined by leftPoint and rightPoint when
// looking from newParentFold

		super(rec, ty, newParentFold, page);

		//data for the parent structure specific part
		setCut1(new Cut(leftPoint, rightPoint, rec));
		setValleyFold1(new ValleyFold(leftPoint, tipPoint, rec));
		setValleyFold2(new ValleyFold(rightPoint, tipPoint, rec));

		double rightAngle = newParentFold.angle(getValleyFold2());	//angle of the right-hand valley fold 
		double leftAngle = newParentFold.angle(getValleyFold1());	//angle of the left-hand valley fold
		// angle() results are folded into 0..90 degrees, so only the acute angle each valley fold
		// makes with the parent fold is compared. For example, 120 becomes 60. ANGLEPRECISION is
		// therefore 0.01 degrees.
		if (rightAngle > 90.0) rightAngle = 180.0 - rightAngle;		//force angle<=90
		if (leftAngle > 90.0) leftAngle = 180.0 - leftAngle;		//force angle<=90

		//to find the mountain fold, find a mirrored copy of one of the valleys and intersect it with the cut
		Point3d intersectPoint = newParentFold.intersection(getCut1());
		//equal angles: the mountain fold runs from where the parent fold crosses the cut to the tip
		if (Math.abs(rightAngle - leftAngle) <= ANGLEPRECISION) {
			setMountainFold1(new MountainFold(intersectPoint, tipPoint, rec));
		} else {
			// With unequal angles, the smaller acute angle is laid off at the tip against the
			// other valley fold. The mountain fold then ends where that line meets the cut. For
			// example, with right 30 and left 50, a line at 30 degrees to the left valley fold is
			// drawn through the tip.
			LineFeature mirrorFold = null;
			if (rightAngle < leftAngle) {
				//use the right-hand angle on the left valley
				if (intersectPoint.getY() < tipPoint.getY()) {	//make sure the fold is on the correct side
					// The sign of the angle depends on whether the parent fold crosses the cut
					// below or above the tip in Y. For the same case, the left valley here and the
					// right valley below use opposite signs.
					mirrorFold = getValleyFold1().lineAtAngle(tipPoint, -rightAngle);
				} else {
					mirrorFold = getValleyFold1().lineAtAngle(tipPoint, rightAngle);
				}
			} else {
				//use the left-hand angle on the right valley
				if (intersectPoint.getY() < tipPoint.getY()) {	//make sure the fold is on the correct side
					mirrorFold = getValleyFold2().lineAtAngle(tipPoint, leftAngle);
				} else {
					mirrorFold = getValleyFold2().lineAtAngle(tipPoint, -leftAngle);
				}
			}
			//at this point we should have our mountain fold specified as a line.  Intersect it with the cut
			Point3d foldInsPoint = mirrorFold.intersection(getCut1());		//convert it back into a proper linefeature
			setMountainFold1(new MountainFold(foldInsPoint, tipPoint, rec));
		}
		//------------------------------------------------------------------------------------------------------
		
		//set cellplanes
		getLeftFold().setLeftPlane(newParentFold.getLeftPlane());
		getRightFold().setRightPlane(newParentFold.getRightPlane());

		//update the planes below fields for the new folds
		setLeftPlaneBelow(newParentFold.getLeftPlane());
		setRightPlaneBelow(newParentFold.getRightPlane());
		
		//there will now be new planes.  Create properly-ordered basepoint arrays and make the planes
		Point3d[] baseArray = new Point3d[3];
		
		//THESE CHECKS DON'T ALLOW FOR COMPARISONS TO FOLDS THAT HAVE THE SAME Y
		//FOR EXAMPLE, A CASE WHERE THE SLIT RUNS EAST-WEST
		
		//left plane
		baseArray[0] = leftPoint;		//the point the left valley fold crosses the cut 
		// The left plane takes the center fold's end with greater Y second, and the right plane
		// (99) takes the two ends in the opposite order. Because leftPoint and rightPoint lie on
		// opposite sides of the center fold, both triangles then wind the same way.
		if ( getCenterFold().getStartPoint().getY() > getCenterFold().getEndPoint().getY() ) {
			baseArray[1] = getCenterFold().getStartPoint();
			baseArray[2] = getCenterFold().getEndPoint();
		} else {
			baseArray[1] = getCenterFold().getEndPoint();
			baseArray[2] = getCenterFold().getStartPoint();
		}
		Plane leftPlaneIn = new Plane(baseArray, page);
		setLeftPlane(leftPlaneIn);

		//make sure they fold into the same folds
		getLeftFold().setRightPlane(leftPlaneIn);
		
		//right plane
		baseArray[0] = rightPoint;		//the point the right valley fold crosses the cut 
		if ( getCenterFold().getStartPoint().getY() > getCenterFold().getEndPoint().getY() ) {
			baseArray[1] = getCenterFold().getEndPoint();
			baseArray[2] = getCenterFold().getStartPoint();
		} else {
			baseArray[1] = getCenterFold().getStartPoint();
			baseArray[2] = getCenterFold().getEndPoint();
		}
		Plane rightPlaneIn = new Plane(baseArray, page);
		setRightPlane(rightPlaneIn);
			
		//tie the inner planes in:
		getRightFold().setLeftPlane(rightPlaneIn);	
		// The center fold separates the two new planes, with the left plane on its left and the
		// right plane on its right.
		getCenterFold().setRightPlane(getRightPlane());
		getCenterFold().setLeftPlane(getLeftPlane());

	} //end of SingleSlit constructor.

//------------------------------------------------------------------------------------------
	public Cut getCut(){
//------------------------------------------------------------------------------------------
// returns the cut.  Could use cut1 instead

		return getCut1();

	} //SingleSlit.getCut

//------------------------------------------------------------------------------------------
	public ValleyFold getLeftFold(){
//------------------------------------------------------------------------------------------
// returns the left fold.  Could use valleyfold1

		return getValleyFold1();

	} //SingleSlit.getLeftFold

//------------------------------------------------------------------------------------------
	public ValleyFold getRightFold(){
//------------------------------------------------------------------------------------------
// returns the right fold.  Could use valleyfold2

		return getValleyFold2();

	} //SingleSlit.getRightFold

//------------------------------------------------------------------------------------------
	public MountainFold getCenterFold(){
//------------------------------------------------------------------------------------------
// returns the center fold.  Could use mountainfold1

		return getMountainFold1();

	} //SingleSlit.getCenterFold

//------------------------------------------------------------------------------------------
	public Point3d getTip(){
//------------------------------------------------------------------------------------------
// gets the tip of the SingleSlit.  This is done geometrically, as the intersection
//of the two valley folds.
		
		return ( getLeftFold().intersection( getRightFold() ) );		//returns a Point3d

	} //SingleSlit.getTip()

//------------------------------------------------------------------------------------------
	@Override
	public ChangePoint[] getChangePoints(PopUpEditor2d page) {
//------------------------------------------------------------------------------------------
// Creates and returns 3 changepoints - one at each cut corner and one at the tip
	
		if (getStructPage() == page ) {
			// Change points are only made for the page the slit lives on. Other pages get an empty
			// array, never null.
			ChangePoint[] changePoints = new ChangePoint[3];
			// Corners are recomputed from fold and cut intersections rather than stored.
			Point3d leftPoint = getCut().intersection(getLeftFold());		//Use point info instead of line info
			Point3d rightPoint = getCut().intersection(getRightFold());

			changePoints[0] = new ChangePoint(leftPoint, this, TOPLEFT, getStructPage());
			changePoints[1] = new ChangePoint(rightPoint, this, TOPRIGHT, getStructPage());
			changePoints[2] = new ChangePoint(getTip(), this, TIP, getStructPage());
			return changePoints;
		} else {
			return new ChangePoint[0];
		}
	
	} //SingleSlit.getChangePoints(page)

//--------------------------------------------------------
	@Override
	public Point3d[] getOutline() {
//--------------------------------------------------------
// Returns an outline.  This method is hard coded to be the 3 points of the tab
		
		Point3d[] outline = new Point3d[3];
		// The order is right corner, left corner, tip.
		outline[0] = getRightFold().intersection(getCut());
		outline[1] = getLeftFold().intersection(getCut());
		outline[2] = getTip();
		return outline;
	
	} //SingleSlit.getOutline

//--------------------------------------------------------------------------
	@Override
	public ValleyFold[] getValleyFolds(){
//--------------------------------------------------------------------------
// Returns an array of valleyfolds, in this case 2 - the top corner folds

		ValleyFold[] theValleyFolds = new ValleyFold[2];
		
		// The right fold comes first, then the left.
		theValleyFolds[0] = getRightFold();
		theValleyFolds[1] = getLeftFold();

		return theValleyFolds;	

	} //SingleSlit.getValleyFolds

//--------------------------------------------------------------------------
	@Override
	public MountainFold[] getMountainFolds(){
//--------------------------------------------------------------------------
// Returns an array of mountainfolds, in this case 1 - the tip fold.

		MountainFold[] theMountainFolds = new MountainFold[1];
		theMountainFolds[0] = getCenterFold();

		return theMountainFolds;	

	} //SingleSlit.getMountainFolds

//--------------------------------------------------------------------------
	@Override
	public Cut[] getCuts(){
//--------------------------------------------------------------------------
	
		Cut[] theCuts = new Cut[1];
		theCuts[0] = getCut();
		
		return theCuts;

	} //SingleSlit.getCuts

//--------------------------------------------------------------------------
	@Override
	public Seam[] getSeams(){
//--------------------------------------------------------------------------
// SingleSlit has no seams so an empty array is returned.
		
		return new Seam[0];

	} // SingleSlit.getSeams()

//--------------------------------------------------------------------------
	@Override
	public Seam[] getSeamsOnPage(PopUpEditor2d editor){
//--------------------------------------------------------------------------
// Again, no seams.

		return new Seam[0];

	} //SingleSlit.getSeamsOnPage(editor)

//--------------------------------------------------------------------------
	@Override
	public Point3d getPointForFold(LineFeature foldIn){
//--------------------------------------------------------------------------
// Returns the point on the cut for the foldIn parameter.

		if (foldIn.isEqual(getLeftFold()) ) {
			// Matching uses isEqual rather than identity, and a fold that is not one of this
			// slit's gives null. For the center fold, the result is where it meets the cut.
			return getLeftFold().intersection(getCut());
		} else if (foldIn.isEqual(getRightFold()) ) {
			return getRightFold().intersection(getCut());
		} else if (foldIn.isEqual(getCenterFold()) ) {
			return getCenterFold().intersection(getCut());
		} else {
			return null;
		}

	} //SingleSlit.getPointForFold(foldIn)

//--------------------------------------------------------------
	@Override
	public PopUpEditor2d getPageForFold(LineFeature foldIn){
//--------------------------------------------------------------
// returns the page the parameter fold would eventually lie on

		return getStructPage();

	} //SingleSlit.getPageForFold

//--------------------------------------------------------------
	@Override
	public GlueBase[] getBases(){
//--------------------------------------------------------------
// There are no gluebases on a SingleSlit - there's nothing to glue

		return null;

	} //SingleSlit.getBases()

//--------------------------------------------------------------
	@Override
	public void cutOutPlanesBelow() {
//--------------------------------------------------------------
// Creates the outlines of the opened solid, makes the correct basepoint
//arrays and passes them down with a cut call.
	
		//polygon points for cutout arrays
		Point3d[] threePoints = new Point3d[3];
	
		//locate the important points
		Point3d paraCutPoint = getParentFold().intersection( getCut() );
		Point3d leftCutPoint = getLeftFold().intersection( getCut() );
		Point3d rightCutPoint = getRightFold().intersection( getCut() );
		Point3d tipPoint = getTip();
		
		//cut out the left plane - triangle shaped
		if (tipPoint.getY() > paraCutPoint.getY()) {
			// Each triangle spans a cut corner, the tip and the point where the parent fold meets
			// the cut. The order depends on whether the tip lies above that point. The right
			// triangle (325) lists its points mirrored, keeping one winding for both.
			threePoints[0] = tipPoint;
			threePoints[1] = leftCutPoint;
			threePoints[2] = paraCutPoint;
		} else {
			threePoints[0] = paraCutPoint;
			threePoints[1] = leftCutPoint;
			threePoints[2] = tipPoint;
		}
		getLeftPlaneBelow().cutOut(threePoints);
		
		//cut out the right plane - triangle shaped
		if (tipPoint.getY() > paraCutPoint.getY()) {
			threePoints[0] = paraCutPoint;
			threePoints[1] = rightCutPoint;
			threePoints[2] = tipPoint;
		} else {
			threePoints[0] = tipPoint;
			threePoints[1] = rightCutPoint;
			threePoints[2] = paraCutPoint;
		}
		getRightPlaneBelow().cutOut(threePoints);		
		
	} //SingleSlit::cutOutPlanesBelow

//--------------------------------------------------------------
	@Override
	public void cutOutAllPlanes(PopUp popUp) {
//--------------------------------------------------------------
// This is essentially the entire cutoutall push-down call.  Here specific
//operations are done then other tree nodes are visited
		
		//visit structure tree
		cutOutPlanesBelow();		//cut out the SingleSlit first
		// The parent fold list and the structure list run in parallel, so structures.get(i) is the
		// child hanging off parent fold i. Folds are matched by identity (==), so an equal but
		// separate fold object does not match.
		LinkedList parentFolds = popUp.getParentFoldList();
		LinkedList structures = popUp.getStructureList();
		ListIterator parentIt = parentFolds.listIterator();
		LineFeature tempParent = null;
		Structure tempStruct = null;
	
		// i must advance with the iterator on every entry, whether matched or not.
		int i = 0;
		while( parentIt.hasNext() ) {
			tempParent = (LineFeature) parentIt.next();
			if (tempParent == getLeftFold() ) {		//edge, corner or face on plane
				tempStruct = (Structure) structures.get(i);
				tempStruct.cutOutAllPlanes(popUp);
			}
			if (tempParent == getRightFold() ) {		//edge, corner or face on plane
				tempStruct = (Structure) structures.get(i);
				tempStruct.cutOutAllPlanes(popUp);
			}
			if (tempParent == getCenterFold() ) {		//edge, corner or face on plane
				tempStruct = (Structure) structures.get(i);
				tempStruct.cutOutAllPlanes(popUp);
			}
			i++;
		}

	} //SingleSlit::cutOutAllPlanes
	
//--------------------------------------------------------------
	@Override
	public void mendPlanesBelow() {
//--------------------------------------------------------------
// Draws the outlines of the closed structure, then passes it
// down for a mend call.
	
		//polygon points for mend arrays
		Point3d[] threePoints = new Point3d[3];	//always need 3 points for a triangle
		
		//left plane mend
		threePoints[0] = getParentFold().intersection( getCut() );
		// These are the same three points cutOutPlanesBelow removes from the plane below, here in
		// a fixed order regardless of the tip's Y.
		threePoints[1] = getLeftFold().intersection( getCut() );
		threePoints[2] = getTip();
		getLeftPlaneBelow().mend(threePoints);

		//right plane mend
		threePoints[0] = getTip();
		threePoints[1] = getParentFold().intersection( getCut() );
		threePoints[2] = getRightFold().intersection( getCut() );
		getRightPlaneBelow().mend(threePoints);

	
	} //SingleSlit::mendPlanesBelow()

//--------------------------------------------------------------
	@Override
	public void mendAllPlanes(PopUp popUp) {
//--------------------------------------------------------------
//This is essentially the entire mendall push-down call.  The 
//mending of this structure is done, then other tree nodes are
//visited
	
		//do operations specific to this structure
		mendPlanesBelow();
		
		//visit structure tree
		LinkedList parentFolds = popUp.getParentFoldList();
		// This walks the children the same way as cutOutAllPlanes, mending this slit before its
		// children.
		LinkedList structures = popUp.getStructureList();
		ListIterator parentIt = parentFolds.listIterator();
		LineFeature tempParent = null;
		Structure tempStruct = null;
	
		int i = 0;
		while( parentIt.hasNext() ) {
			tempParent = (LineFeature) parentIt.next();
			if (tempParent == getLeftFold() ) {		//edge, corner or face on plane
				tempStruct = (Structure) structures.get(i); 
				tempStruct.mendAllPlanes(popUp);
			}
			if (tempParent == getRightFold() ) {		//edge, corner or face on plane
				tempStruct = (Structure) structures.get(i);	
				tempStruct.mendAllPlanes(popUp);
			} 
			if (tempParent == getCenterFold() ) {		//edge, corner or face on plane
				tempStruct = (Structure) structures.get(i);
				tempStruct.mendAllPlanes(popUp);
			}
			//increment list count
			i++;
		}


	} //SingleSlit::mendAllPlanes()

//--------------------------------------------------------------
	@Override
	public void openStructure() {
//--------------------------------------------------------------
// Opens the structure by taking the original basepoints, and tracing the
//edges of the structure card to find where they go after opening up
//into 3 dimensional space.
//For each point, find the distances to three already placed points in the
//base polygon, then intersect circles around the equivalent opened points
//to find the position that point goes to in 3d space.

		//locate the important points
		Point3d[] leftBase = getLeftPlane().getBasePoints();
		// Base points are the flat positions. Opened points are the last computed 3d positions and
		// are empty before the first opening.
		Point3d[] leftCut = getLeftPlane().getOpenedPoints();
		Point3d[] rightBase = getRightPlane().getBasePoints();
		Point3d[] rightCut = getRightPlane().getOpenedPoints();

		//array for finding order in these top layers of the structure
		int lengthLeftBase = leftBase.length;
		int lengthRightBase = rightBase.length;
		boolean[] foundLeft = new boolean[lengthLeftBase];
		for	(int i=0; i < lengthLeftBase; i++) {
			foundLeft[i] = false;
		}
		boolean[] foundRight = new boolean[lengthRightBase];
		for	(int i=0; i < lengthRightBase; i++) {
			foundRight[i] = false;
		}

		//make arrays for the new basepoints (we will find the proper order)
		Point3d[] finishedLeftBase = new Point3d[lengthLeftBase];
		Point3d[] finishedRightBase = new Point3d[lengthRightBase];

		//get same information for the plane below this one
		Point3d[] underLeftBase = getLeftPlaneBelow().getBasePoints();
		Point3d[] underRightBase = getRightPlaneBelow().getBasePoints();
		Point3d[] underLeftCut = getLeftPlaneBelow().getOpenedPoints();
		Point3d[] underRightCut = getRightPlaneBelow().getOpenedPoints();

		//cuts will be handled separately.  Do corners first because they are important in the cuts
		Point3d tempOldBase;
		Point3d tempNewBase;
		double aLength, bLength, cLength;	//variables for finding the triangles
		int finishedIndex, underIndex;		//indices of where we found things
		boolean found;

		//work on the left cut corner
		Point3d leftCutPoint = getCut().intersection(getLeftFold());
		int leftIndex;
		for (leftIndex = 0; (leftIndex < leftBase.length) && !leftBase[leftIndex].isEqual(leftCutPoint, HC_PRECISION); leftIndex++) {
		}
		//find the correct place in underleftbase
		found = false;
		// If the corner is also a base point of the plane below, that plane's opened point is
		// reused, so both layers hold exactly the same corner.
		for (underIndex = 0; underIndex < underLeftBase.length; underIndex++) {
			if( underLeftBase[underIndex].isEqual( leftCutPoint, HC_PRECISION) ) {
				found = true;
				break;
			}
		}
		Point3d leftCorner;
		if(found){
			leftCorner = underLeftCut[underIndex];
		} else {
			//fake it!
			if( leftCut.length == 0 ) {	//never been here before
				// This is the seed for positionPoint: the flat corner on the first opening,
				// otherwise the corner's previous opened position.
				tempNewBase = new Point3d(leftCutPoint.getX(), leftCutPoint.getY(), leftCutPoint.getZ() );
			} else {	//use the old point
				tempNewBase = leftCut[leftIndex];
			}
			//get lengths of all three sides of the triangle
			aLength = new LineFeature(leftCutPoint, underLeftBase[0], 0).length();
			bLength = new LineFeature(leftCutPoint, underLeftBase[1], 0).length();
			cLength = new LineFeature(leftCutPoint, underLeftBase[underLeftBase.length - 1], 0).length();
			leftCorner = tempNewBase.positionPoint(underLeftCut[0], aLength,
						underLeftCut[1], bLength, underLeftCut[underLeftCut.length - 1], cLength, LENGTHPRECISION);	
		}
		finishedLeftBase[leftIndex] = leftCorner;
		foundLeft[leftIndex] = true;
		
		//work on the right cut corner
		Point3d rightCutPoint = getCut().intersection(getRightFold());
		int rightIndex;
		for (rightIndex = 0; (rightIndex < rightBase.length) && !rightBase[rightIndex].isEqual(rightCutPoint, HC_PRECISION); rightIndex++) {
		}
		//find the correct place in underrightbase
		found = false;
		for (underIndex = 0; underIndex < underRightBase.length; underIndex++) {
			if( underRightBase[underIndex].isEqual( rightCutPoint, HC_PRECISION) ) {
				found = true;
				break;
			}
		}
		Point3d rightCorner;
		if(found){
			rightCorner = underRightCut[underIndex];
		} else {
			//fake it!
			if( rightCut.length == 0 ) {	//never been here before
				tempNewBase = new Point3d(rightCutPoint.getX(), rightCutPoint.getY(), rightCutPoint.getZ() );
			} else {	//use the old point
				tempNewBase = rightCut[rightIndex];
			}
			//get lengths of all three sides of the triangle
			aLength = new LineFeature(rightCutPoint, underRightBase[0], 0).length();
			bLength = new LineFeature(rightCutPoint, underRightBase[1], 0).length();
			cLength = new LineFeature(rightCutPoint, underRightBase[underRightBase.length - 1], 0).length();
			rightCorner = tempNewBase.positionPoint(underRightCut[0], aLength,
						underRightCut[1], bLength, underRightCut[underRightCut.length - 1], cLength, LENGTHPRECISION);	
		}
		finishedRightBase[rightIndex] = rightCorner;
		foundRight[rightIndex] = true;

		//the tip, found through the right plane
		Point3d tipPoint = getLeftFold().intersection(getRightFold());
		int tipRightIndex;
		for (tipRightIndex = 0; (tipRightIndex < rightBase.length) && !rightBase[tipRightIndex].isEqual(tipPoint, HC_PRECISION); tipRightIndex++) {
		}
		//find the correct place in underrightbase
		found = false;
		for (underIndex = 0; underIndex < underRightBase.length; underIndex++) {
			if( underRightBase[underIndex].isEqual( tipPoint, HC_PRECISION) ) {
				found = true;
				break;
			}
		}
		Point3d tipCorner;
		if(found){
			tipCorner = underRightCut[underIndex];
		} else {
			//fake it!
			if( rightCut.length == 0 ) {	//never been here before
				tempNewBase = new Point3d(tipPoint.getX(), tipPoint.getY(), tipPoint.getZ() );
			} else {	//use the old point
				tempNewBase = rightCut[tipRightIndex];
			}
			//get lengths of all three sides of the triangle
			aLength = new LineFeature(tipPoint, underRightBase[0], 0).length();
			bLength = new LineFeature(tipPoint, underRightBase[1], 0).length();
			cLength = new LineFeature(tipPoint, underRightBase[underRightBase.length - 1], 0).length();
			tipCorner = tempNewBase.positionPoint(underRightCut[0], aLength,
						underRightCut[1], bLength, underRightCut[underRightCut.length - 1], cLength, LENGTHPRECISION);	
		}
		finishedRightBase[tipRightIndex] = tipCorner;
		foundRight[tipRightIndex] = true;

		//the tip is the same point for the left plane
		int tipLeftIndex;
		for (tipLeftIndex = 0; (tipLeftIndex < leftBase.length) && !leftBase[tipLeftIndex].isEqual(tipPoint, HC_PRECISION); tipLeftIndex++) {
		}
		finishedLeftBase[tipLeftIndex] = tipCorner;
		foundLeft[tipLeftIndex] = true;

		//the point where the center fold meets the cut, shared by both planes
		Point3d midCutPoint = getCut().intersection(getCenterFold());
		int midLeftIndex;
		for (midLeftIndex = 0; (midLeftIndex < leftBase.length) && !leftBase[midLeftIndex].isEqual(midCutPoint, HC_PRECISION); midLeftIndex++) {
		}
		int midRightIndex;
		for (midRightIndex = 0; (midRightIndex < rightBase.length) && !rightBase[midRightIndex].isEqual(midCutPoint, HC_PRECISION); midRightIndex++) {
		}
		// The seed is lifted to the cut's length above the left corner when there is no earlier
		// opening, or when the earlier point sits less than 1.0 above the corner. For example, a
		// corner at z 0 with a cut of length 40 gives a seed at z 40.
		if (leftCut.length == 0) {
			tempNewBase = new Point3d(midCutPoint.getX(), midCutPoint.getY(), leftCorner.getZ() + getCut().length() );
		} else if (leftCut[midLeftIndex].getZ() < leftCorner.getZ() + 1.0) {
			//old point is too low, lift it above the corner
			tempNewBase = new Point3d(leftCut[midLeftIndex].getX(), leftCut[midLeftIndex].getY(),
						leftCorner.getZ() + getCut().length() );
		} else {
			tempNewBase = leftCut[midLeftIndex];
		}
		// The seed is anchored on both corners and the tip at their flat distances, so the center
		// fold's cut end keeps its distances to all three once opened.
		Point3d midCorner = tempNewBase.positionPoint(
						leftCorner, new LineFeature(midCutPoint, leftCutPoint, 0).length(),
						rightCorner, new LineFeature(midCutPoint, rightCutPoint, 0).length(),
						tipCorner, new LineFeature(midCutPoint, tipPoint, 0).length(), LENGTHPRECISION );	

		//place the cut point in both finished planes
		finishedLeftBase[midLeftIndex] = midCorner;
		finishedRightBase[midRightIndex] = midCorner;
		foundLeft[midLeftIndex] = true;
		foundRight[midRightIndex] = true;
								
		//work on the left
		Point3d tempNewBase2 = null;
		// The remaining left points are anchored on the left corner, the mid point and the tip.
		// The remaining right points (663) are anchored on the mid point, the right corner and the
		// tip.
		for (finishedIndex = 0; finishedIndex < lengthLeftBase; finishedIndex++) {
			if(!foundLeft[finishedIndex]) {		//skip if it's already found
				tempOldBase = leftBase[finishedIndex];
				// Having fewer opened points than base points means no previous position can be
				// used for each index, so the flat point lifted above the corner is used instead.
				if(leftCut.length < lengthLeftBase) {
					//we haven't been here before, so faking it with lengths will be done.
					tempNewBase2 = new Point3d(tempOldBase.getX(), tempOldBase.getY(), leftCorner.getZ() + getCut().length() );						
				} else if (leftCut[finishedIndex].getZ() < leftCorner.getZ() + 1.0) {
					tempNewBase2 = new Point3d(leftCut[finishedIndex].getX(), leftCut[finishedIndex].getY(),
								leftCorner.getZ() + getCut().length() );
				} else {
					tempNewBase2 = leftCut[finishedIndex];
				}
				tempNewBase2 = tempNewBase2.positionPoint(
					leftCorner, new LineFeature(tempOldBase, leftCutPoint, 0).length(),
					midCorner, new LineFeature(tempOldBase, midCutPoint, 0).length(),
					tipCorner, new LineFeature(tempOldBase, tipPoint, 0).length(), LENGTHPRECISION );	

				//place the same point on the right list
				for (int sharedIndex = 0; sharedIndex < lengthRightBase; sharedIndex++) {
					// A point shared with the right plane is placed once here and marked found, so
					// the right loop skips it.
					if( !foundRight[sharedIndex] && leftBase[finishedIndex].isEqual( rightBase[sharedIndex], HC_PRECISION) ) {
						finishedRightBase[sharedIndex] = tempNewBase2;
						foundRight[sharedIndex] = true;
					}
				}
				
				//place the point in the finished plane as well
				finishedLeftBase[finishedIndex] = tempNewBase2;
				foundLeft[finishedIndex] = true;
			}
		}

		//work on the right
		for (int finishedFIndex = 0; finishedFIndex < lengthRightBase; finishedFIndex++) {
			if(!foundRight[finishedFIndex]) {		//skip if it's already found
				tempOldBase = rightBase[finishedFIndex];
				if(rightCut.length < lengthRightBase) {
					//we haven't been here before, so faking it with lengths will be done.
					tempNewBase2 = new Point3d(tempOldBase.getX(), tempOldBase.getY(), rightCorner.getZ() + getCut().length() );
				} else if (rightCut[finishedFIndex].getZ() < rightCorner.getZ() + 1.0) {
					tempNewBase2 = new Point3d(rightCut[finishedFIndex].getX(), rightCut[finishedFIndex].getY(),
								rightCorner.getZ() + getCut().length() );
				} else {
					tempNewBase2 = rightCut[finishedFIndex];				
				}
				finishedRightBase[finishedFIndex] = tempNewBase2.positionPoint(
						midCorner, new LineFeature(tempOldBase, midCutPoint, 0).length(),
						rightCorner, new LineFeature(tempOldBase, rightCutPoint, 0).length(),
						tipCorner, new LineFeature(tempOldBase, tipPoint, 0).length(), LENGTHPRECISION );	
				foundRight[finishedFIndex] = true;
			}
		} 
		
		//store the things we found
		getLeftPlane().setOpenedPoints(finishedLeftBase);
		getRightPlane().setOpenedPoints(finishedRightBase);

	} //SingleSlit::openStructure()

//--------------------------------------------------------------
	@Override
	public void changeStructure(ChangePoint changePoint, Point3d newPoint, PopUp popUp) {
//--------------------------------------------------------------
// There are three potential change points.  One for each cut corner and one
//for the tip.
//Corner changepoints move that corner of the cut to the new point.
//The tip changepoint moves the tip to the point on the parent fold closest
//to the new point.
//The change is only made if the new cut corners lie inside the planes below.

		//check to see if changepoint has been moved
		Point3d testPoint = changePoint.getPoint();
		// A move under LENGTHPRECISION in both x and y is ignored. z is not compared.
		if ( (Math.abs(( testPoint.getX() - newPoint.getX() )) < LENGTHPRECISION) 
				&& (Math.abs(( testPoint.getY() - newPoint.getY() )) < LENGTHPRECISION) ) {
			return;	//didn't actually change the point
		}

		//make the new cuts
		Point3d oldTip = getTip();
		Point3d newLeftPoint = null;
		Point3d newRightPoint = null;
		Point3d newTip = null;
		if( changePoint.getType() == TIP ) {	
			//fix the tip
			//calculation of the new tip: do intersections with parentFold and a line
			//perpendicular to it, going through the newPoint specified as a parameter.
			LineFeature perpToParentFold = getParentFold().makePerpendicularLineThroughPoint (newPoint);
			Point3d logicalPoint = getParentFold().intersection(perpToParentFold);
			//old corners are okay, store the old cut points.
			newLeftPoint = getCut().intersection( getLeftFold() );
			newRightPoint = getCut().intersection( getRightFold() );
			newTip = logicalPoint;
		} else if( changePoint.getType() == TOPLEFT ) {	//left corner moved to newPoint
			newLeftPoint = newPoint;
			newRightPoint = getCut().intersection( getRightFold() );
			newTip = getTip();
		} else if( changePoint.getType() == TOPRIGHT ) {	//right corner moved to newPoint
			newLeftPoint = getCut().intersection( getLeftFold() );
			newRightPoint = newPoint;
			newTip = getTip();
		}
		
		//mend all the planes (including child structures)
		mendAllPlanes(popUp);

		//see if the cut belongs in the slit
		if ( getRightPlaneBelow().isInside(newRightPoint)
			&& getLeftPlaneBelow().isInside(newLeftPoint) ) {		
				//check to see if we have a tip on the parentFold
				if( ! newTip.isOn( getParentFold() ) ) {
					// This check rejects a tip that is off the parent fold. Every rejection cuts
					// everything back out, undoing the mend above, and returns with the slit
					// unchanged. The mend lets isInside test against the whole planes below.
					cutOutAllPlanes(popUp);
					return;
				}
				//check to make sure the cut does intersect the parentFold
				LineFeature testCut = new LineFeature(newLeftPoint, newRightPoint, 0);
				// The change is rejected unless the line through the new corners meets the parent
				// fold at a point lying on it.
				if (! testCut.intersection( getParentFold() ).isOn( getParentFold() ) ) {
					cutOutAllPlanes(popUp);
					return;
				}
		} else {
			cutOutAllPlanes(popUp);
			return;
		}
		
		//all appears to be fine.  Make the new and old structures
		SingleSlit replacementStruct;
		// The replacement is built through the constructor so the mountain fold is recomputed for
		// the new corners and tip.
		replacementStruct = new SingleSlit(getRecursion(), getType(), getParentFold(),
							newTip, newLeftPoint, newRightPoint, getStructPage());
		//copy the planes onto the replacement structure
		replacementStruct.getValleyFold1().setRightPlane(getValleyFold1().getRightPlane());
		replacementStruct.getValleyFold1().setLeftPlane(getValleyFold1().getLeftPlane());
		replacementStruct.getValleyFold2().setRightPlane(getValleyFold2().getRightPlane());
		replacementStruct.getValleyFold2().setLeftPlane(getValleyFold2().getLeftPlane());
		replacementStruct.getMountainFold1().setRightPlane(getMountainFold1().getRightPlane());
		replacementStruct.getMountainFold1().setLeftPlane(getMountainFold1().getLeftPlane());
		replacementStruct.setRightPlane(getRightPlane());
		replacementStruct.setLeftPlane(getLeftPlane());
					
		//remember the old folds, then use the folds of the replacement structure
		ValleyFold oldRightValley = getRightFold();
		MountainFold oldMidFold = getCenterFold();
		ValleyFold oldLeftValley = getLeftFold();

		setCut1(replacementStruct.getCut1() );
		setValleyFold1(replacementStruct.getValleyFold1() );
		setValleyFold2(replacementStruct.getValleyFold2() );
		setMountainFold1(replacementStruct.getMountainFold1() );

		//make 2 arrays with the new baspoints and set them
		Point3d intersectPoint = getCenterFold().intersection(getCut());
		Point3d[] basePoints1 = new Point3d[3];
		//left
		basePoints1[0] = newLeftPoint;
		// This uses the same vertex order as the constructor. The center fold runs from the tip to
		// intersectPoint, so whichever is higher goes second on the left and third on the right.
		if (newTip.getY() > intersectPoint.getY()) {
			basePoints1[1] = newTip;
			basePoints1[2] = intersectPoint;
		} else {
			basePoints1[1] = intersectPoint;
			basePoints1[2] = newTip;
		}
		getLeftPlane().setBasePoints(basePoints1);
		//right
		basePoints1[0] = newRightPoint;
		if (newTip.getY() > intersectPoint.getY()) {
			basePoints1[1] = intersectPoint;
			basePoints1[2] = newTip;
		} else {
			basePoints1[1] = newTip;
			basePoints1[2] = intersectPoint;
		}
		getRightPlane().setBasePoints(basePoints1);
		
		//match our parentFolds with the ones below, then tell the structure.
		LinkedList parentFolds = popUp.getParentFoldList();
		LinkedList structures = popUp.getStructureList();
		ListIterator parentIt = parentFolds.listIterator();
		LineFeature tempParent = null;
		Structure tempStruct = null;
		int i = 0;
		while( parentIt.hasNext() ) {
			tempParent = (LineFeature) parentIt.next();
			if (tempParent == oldLeftValley ) {	//edge, corner or face on plane
				// The child receives the new fold, the old fold, and this slit's old and new tip,
				// so it can carry its own points along.
				tempStruct = (Structure) structures.get(i); 				//send it the new fold,
				tempStruct.changeParentFold(getLeftFold(), oldLeftValley,	//the old fold and tips to alter returned point
											newTip, oldTip, popUp);
				// The list entry is replaced so that later identity matches in cutOutAllPlanes and
				// mendAllPlanes find the new fold.
				popUp.setParentFold(i, getLeftFold() );
			}
			if (tempParent == oldRightValley ) {	//edge, corner or face on plane
				tempStruct = (Structure) structures.get(i);	
				tempStruct.changeParentFold(getRightFold(), oldRightValley,
											newTip, oldTip, popUp);
				popUp.setParentFold(i, getRightFold() );
			} 
			if (tempParent == oldMidFold ) {	//edge, corner or face on plane
				tempStruct = (Structure) structures.get(i);
				tempStruct.changeParentFold(getCenterFold(), oldMidFold,
											newTip, oldTip, popUp);
				popUp.setParentFold(i, getCenterFold() );
			}
			//increment list count
			i++;
		}

		// A single cut-out at the end covers this slit and every child already moved.
		cutOutAllPlanes(popUp);

	} //SingleSlit::changeStructure()

//------------------------------------------------------------------------------------------
	@Override
	public void changeParentFold( LineFeature newParentFold, LineFeature oldParentFold,
									Point3d newTip, Point3d oldTip, PopUp popUp) {				
//------------------------------------------------------------------------------------------
// sets the new cut points to the points that a hypthesized ChangePoint would set them to
//use with all push-down-tree because it needs to be done fairly often

		//fix changepoints from before
		Point3d newLeftPoint = getLeftFold().intersection(getCut());
		Point3d newRightPoint = getRightFold().intersection(getCut());
		Point3d oldSlitTip = getLeftFold().intersection(getRightFold());

		//store the rightHandFold and leftFold and midFold locally
		ValleyFold oldRightValley = getRightFold();
		MountainFold oldMidFold = getCenterFold();
		ValleyFold oldLeftValley = getLeftFold();
		
		//fix the parentfolds before creating arrays from them
		Point3d[] oldIndepPoints = new Point3d[3];
		// The order is left corner, right corner, tip. The adjustPoints results are read back in
		// the same order.
		oldIndepPoints[0] = newLeftPoint;		//old points, need to be corrected
		oldIndepPoints[1] = newRightPoint;	//[' ] to the right end corner
		oldIndepPoints[2] = oldSlitTip;		//[' ] to the tip

		//make the new corner and tip points
		Point3d[] newIndepPoints = newParentFold.adjustPoints(oldParentFold,
										oldIndepPoints, oldTip, newTip );	//get information from old folds
		Point3d newLeftIPoint = newIndepPoints[0];
		Point3d newRightIPoint = newIndepPoints[1];
		Point3d newTipSlit = newIndepPoints[2];		//get it from old folds

		//make a dummy structure which will give us new folds and cut lengths
		SingleSlit dummySlitStructure;
		// This is the same rebuild as changeStructure, but against the new parent fold. No
		// mending, cutting out or inside checks are done here.
		dummySlitStructure = new SingleSlit(getRecursion(), getType(), newParentFold,
							newTipSlit, newLeftIPoint, newRightIPoint, getStructPage() );
		//copy the planes onto dummySlitStructure
		dummySlitStructure.getValleyFold1().setRightPlane( getValleyFold1().getRightPlane() );
		dummySlitStructure.getValleyFold1().setLeftPlane( getValleyFold1().getLeftPlane() );
		dummySlitStructure.getValleyFold2().setRightPlane( getValleyFold2().getRightPlane() );
		dummySlitStructure.getValleyFold2().setLeftPlane( getValleyFold2().getLeftPlane() );
		dummySlitStructure.getMountainFold1().setRightPlane( getMountainFold1().getRightPlane() );
		dummySlitStructure.getMountainFold1().setLeftPlane( getMountainFold1().getLeftPlane() );
		dummySlitStructure.setRightPlane(getRightPlane() );
		dummySlitStructure.setLeftPlane(getLeftPlane() );
					
		//get structure to use the folds from dummySlitStructure
		setCut1( dummySlitStructure.getCut1() );
		setValleyFold1( dummySlitStructure.getValleyFold1() );
		setValleyFold2( dummySlitStructure.getValleyFold2() );
		setMountainFold1( dummySlitStructure.getMountainFold1() );
		setParentFold(newParentFold);

		//get all the new cut points
		Point3d intersectPoint = getCenterFold().intersection(getCut());
		Point3d newLeftCutPoint = getLeftFold().intersection(getCut());
		Point3d newRightCutPoint = getRightFold().intersection(getCut());	
		Point3d newCopyTip = getLeftFold().intersection(getRightFold());

		//make one array with the new basepoints and set them
		Point3d[] basePoints = new Point3d[3];
		//left
		basePoints[0] = newLeftCutPoint;
		if (newCopyTip.getY() > intersectPoint.getY()) {
			basePoints[1] = newCopyTip;
			basePoints[2] = intersectPoint;
		} else {
			basePoints[1] = intersectPoint;
			basePoints[2] = newCopyTip;
		}
		getLeftPlane().setBasePoints(basePoints);
		//right
		basePoints[0] = newRightCutPoint;
		if (newCopyTip.getY() > intersectPoint.getY()) {
			basePoints[1] = intersectPoint;
			basePoints[2] = newCopyTip;
		} else {
			basePoints[1] = newCopyTip;
			basePoints[2] = intersectPoint;
		}
		getRightPlane().setBasePoints(basePoints);
		
		//match our parentFolds with the ones below, then tell the structure.
		LinkedList parentFolds = popUp.getParentFoldList();
		LinkedList structures = popUp.getStructureList();
		ListIterator parentIt = parentFolds.listIterator();
		LineFeature tempParent = null;
		Structure tempStruct = null;
		int i = 0;
		while( parentIt.hasNext() ) {
			tempParent = (LineFeature) parentIt.next();
			if (tempParent == oldLeftValley ) {	//edge, corner or face on plane
				tempStruct = (Structure) structures.get(i); 			//send it the new fold,
				// Children receive this slit's own old and new tip, not the tips passed in.
				tempStruct.changeParentFold(getLeftFold(), oldLeftValley,	//the old fold and tips to alter returned point
											newCopyTip, oldSlitTip, popUp);
				popUp.setParentFold(i, getLeftFold() );
			}
			if (tempParent == oldRightValley ) {	//edge, corner or face on plane
				tempStruct = (Structure) structures.get(i);	
				tempStruct.changeParentFold(getRightFold(), oldRightValley,
											newCopyTip, oldSlitTip, popUp);
				popUp.setParentFold(i, getRightFold() );
			} 
			if (tempParent == oldMidFold ) {	//edge, corner or face on plane
				tempStruct = (Structure) structures.get(i);
				tempStruct.changeParentFold(getCenterFold(), oldMidFold,
											newCopyTip, oldSlitTip, popUp);
				popUp.setParentFold(i, getCenterFold() );
			}
			//increment list count
			i++;
		}

	} //SingleSlit::changeParentFold()	

//------------------------------------------------------------------------------------------
	@Override
	public String makeOutputString(PopUp popUp) {
//------------------------------------------------------------------------------------------
// creates a string which will be written to file, representing this SingleSlit.

		//make the string
		String line;
		line = "\t\t<structure type=\"" + getType() + "\">\n";

			line += "\t\t\t<outerpoints>\n";
			// Outer points are written tip, left corner, right corner, which differs from the
			// order in getOutline.
			line = line + getTip().makeString();			
			line = line + getLeftFold().intersection(getCut()).makeString();
			line = line + getRightFold().intersection(getCut()).makeString();
			line = line + "\t\t\t</outerpoints>\n";

			line = line + "\t\t\t<leftplane>\n\t\t\t\t<color>";
			// Colors are written as packed ints from getRGB. The two tabs are always written
			// white.
			line = line + getLeftPlane().getFillColor().getRGB();  
			line = line + "</color>\n\t\t\t</leftplane>\n";
			line = line + "\t\t\t<rightplane>\n\t\t\t\t<color>";
			line = line + getRightPlane().getFillColor().getRGB();  
			line = line + "</color>\n\t\t\t</rightplane>\n";
			line = line + "\t\t\t<lefttab>\n\t\t\t\t<color>";
			line = line + Color.white.getRGB();  
			line = line + "</color>\n\t\t\t</lefttab>\n";
			line = line + "\t\t\t<righttab>\n\t\t\t\t<color>";
			line = line + Color.white.getRGB();
			line = line + "</color>\n\t\t\t</righttab>\n";

			line = line + "\t\t\t<parentfold>\n";
			line = line + getParentFold().getStartPoint().makeString();
			line = line + getParentFold().getEndPoint().makeString();
			// The page identity ties the parent fold to its page.
			line = line + "\t\t\t\t\t<page>" + getStructPage().getIdentity() + "</page>\n";
			line = line + "\t\t\t</parentfold>\n";

		line = line + "\t\t</structure>\n";
	
		//return it
		return line;

	} //SingleSlit::makeOutputString(popUp)

//------------------------------------------------------------------------------------------

	public void debugPrintSingleSlit() {
//prints out useful debug info about the key data fields of SingleSlit
	
		System.out.println("SingleSlit " + this + " with: ");
		System.out.println("   cut:");
		getCut().debugPrintLineFeature();
		System.out.println("   left fold:");
		getLeftFold().debugPrintLineFeature();
		System.out.println("   right fold:");
		getRightFold().debugPrintLineFeature();
		System.out.println("   center fold:");
		getCenterFold().debugPrintLineFeature();
		System.out.println("   recursion level:" + getRecursion());
		
		debugPrintSlitStructure();
	
	} //SingleSlit.debugPrintSingleSlit

}
