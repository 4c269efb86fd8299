import java.awt.Color;
import java.util.LinkedList;
import java.util.ListIterator;

//an InvDoubleSlit is two cut lines with two folds connecting them 
//in a keyhole fashion. In explaining it we assume a right
//slit (with the top cut horizontal) in standard view on the page in order
//to clarify the left and right tabs. 
//The constructor must assure that the plane faces toward the paper
//(Standard view) as well as put the planes in the correct places 
public class InvDoubleSlit extends SlitStructure{
    //static variables to determine if points are equivalent
    static final double ANGLEPRECISION = 0.01;
    static final double LENGTHPRECISION = 0.01;
    /**
     * Tolerance for matching points in openStructure, and the smallest drag that changeStructure
     * acts on.
     */
    static final double HC_PRECISION = 0.01;
    //Keep these division points at the 0 of the paper
    static final double PAGECENTER = 0;
    static final double OPEN = 180;
    //width of the paper
    static final double PAGEWIDTH = 110;
    //in flat view the paper should be at 
    static final double FLATPAGEZ = -105.0;
    //The 4 cut line points
    static final int TOPLEFT = 0;
    /**
     * With TOPLEFT as 0, these index the change point and outline arrays and are the change point
     * types that changeStructure switches on.
     */
    static final int TOPRIGHT = 1;
    static final int BOTTOMLEFT = 2;
    static final int BOTTOMRIGHT = 3;
    /********** Constructor *************/
    //For this constructor the folds are referred to as left and
    //right as if it were horizontal in standard view
    public InvDoubleSlit( int aRecursion,
			     int aType,
			     LineFeature aParentFold,
			     Point3d aUpperLeftPoint,
			     Point3d aUpperRightPoint,
			     Point3d aLowerLeftPoint,
			     Point3d aLowerRightPoint,
			     PopUpEditor2d aPage) {
	// Corners are expected as upper left, upper right, lower left, lower right. Cut 1 is the top
	// cut and cut 2 the bottom; mountain fold 1 is left and 2 is right.
	super(aRecursion, aType, aParentFold, aPage);
	setCut1(new Cut(aUpperLeftPoint, aUpperRightPoint, aRecursion));
	setCut2(new Cut(aLowerLeftPoint, aLowerRightPoint, aRecursion));
	//left to right
	setMountainFold1(new MountainFold( aLowerLeftPoint, aUpperLeftPoint, aRecursion));
	setMountainFold2(new MountainFold( aLowerRightPoint, aUpperRightPoint, aRecursion));
	//The distance from the left end to the center fold is the same as the distance from the
	//right fold to the parent fold. 
	double aDistance = getMountainFold2().distanceOfParallels(aParentFold);
	//Now find the center point normally
	Point3d aPoint = getCut1().pointAtDistanceFromEnd(aDistance, aUpperLeftPoint);
	//now find the point parallel along cut line 2 using making a parallel feature through the
	//center of cut line 1
	LineFeature aParallel = aParentFold. makeParallelLineThroughPoint(aPoint);
	Point3d aPoint2 = getCut2().intersection(aParallel );
	//Now make the center fold as a valley
	setValleyFold1(new ValleyFold( aPoint, aPoint2, aRecursion));
	//The last plane in the list from the previous fold is the
	//one that will now be cut in half. 
	getLeftFold().setLeftPlane(aParentFold.getLeftPlane());
	getRightFold().setRightPlane(aParentFold.getRightPlane());
	//We still want the planeBelow to be the same as the left so
	//that the outline is continuous 
	setLeftPlaneBelow(aParentFold.getLeftPlane());
	setRightPlaneBelow(aParentFold.getRightPlane());
	//need to make the planes that are left
	//the outline of the plane needs to be ordered both by
	//the one that points above and below and then by 
	//the points that are left and right 
	Point3d[] aPoints = new Point3d[4];
	//now make the left part
	aPoints[0] = aUpperLeftPoint;
	aPoints[1] = aLowerLeftPoint;
	//the center fold will be the last one in the list in both planes
	//so the order of the plane points must keep that order
	//the center fold point with the higher value of y comes first, so this
	//next step will order the center fold points correctly
	if(getCenterFold().getStartPoint().getY() > getCenterFold().getEndPoint().getY()){
	    aPoints[2] = getCenterFold().getStartPoint();
	    aPoints[3] = getCenterFold().getEndPoint();
	}else{
	    aPoints[2] = getCenterFold().getEndPoint();
	    aPoints[3] = getCenterFold().getStartPoint();
	}
	Plane aPlane = new Plane(aPoints, aPage);
	setLeftPlane(aPlane);
	getLeftFold().setRightPlane(aPlane);
	//now make the right side
	//the center fold will only once in plane one, so we have
	//to make sure we order the same as the other side
	if(getCenterFold().getStartPoint().getY() > getCenterFold().getEndPoint().getY()){
	    aPoints[0] = getCenterFold().getEndPoint();
	    aPoints[1] = getCenterFold().getStartPoint();
	}else{
	    aPoints[0] = getCenterFold().getStartPoint();
	    aPoints[1] = getCenterFold().getEndPoint();
	}
	aPoints[2] = aLowerRightPoint;
	aPoints[3] = aUpperRightPoint;
	aPlane = new Plane(aPoints, aPage);
	setRightPlane(aPlane);
	getRightFold().setLeftPlane(aPlane);
	//now that we have planes on both sides we can make sure that
	//the center fold is set
	getCenterFold().setRightPlane(getRightPlane());
	getCenterFold().setLeftPlane(getLeftPlane());
    }
    /**************************** Access Methods ****************/
    public Cut getTopCut(){
	return getCut1();
    }
    public Cut getBottomCut(){
	return getCut2();
    }
    public MountainFold getLeftFold(){
	return getMountainFold1();
    }
    public MountainFold getRightFold(){
	return getMountainFold2();
    }
    public ValleyFold getCenterFold(){
	return getValleyFold1();
    }
    /**************************** Utility Methods****************/
    //There are four cut points and no seams 
    @Override
    public ChangePoint[] getChangePoints( PopUpEditor2d aPage){
	// Only the structure's own page gets the four corner handles; any other page gets an empty
	// array. The constants used as indexes are also the types that changeStructure switches on.
	if (getStructPage() == aPage) {
	    ChangePoint[] points = new ChangePoint[4];
	    points[TOPLEFT] = new ChangePoint(getTopCut().getStartPoint(), this, TOPLEFT, getStructPage());	
	    points[TOPRIGHT] = new ChangePoint(getTopCut().getEndPoint(), this, TOPRIGHT, getStructPage());	
	    points[BOTTOMLEFT] = new ChangePoint(getBottomCut().getStartPoint(), this, BOTTOMLEFT, getStructPage());	
	    points[BOTTOMRIGHT] = new ChangePoint(getBottomCut().getEndPoint(), this, BOTTOMRIGHT, getStructPage());	
	    return points;
	} else {
	    return new ChangePoint[0];
	}
    }
    //returns the four outside corner points of the structure
    @Override
    public Point3d[] getOutline(){
	Point3d[] points = new Point3d[4];
	points[TOPLEFT] = getLeftFold().intersection(getTopCut());
	points[TOPRIGHT] = getRightFold().intersection(getTopCut());
	points[BOTTOMLEFT] = getLeftFold().intersection(getBottomCut());
	points[BOTTOMRIGHT] = getRightFold().intersection(getBottomCut());
	return points;
    }
    //returns the center fold
    @Override
    public ValleyFold[] getValleyFolds(){
	ValleyFold[] folds = new ValleyFold[1];
	folds[0] = getCenterFold();
	return folds;
    }
    @Override
    public MountainFold[] getMountainFolds(){
	MountainFold[] folds = new MountainFold[2];
	folds[0] = getLeftFold();
	folds[1] = getRightFold();
	return folds;
    }
    @Override
    public Cut[] getCuts(){
	Cut[] cuts = new Cut[2];
	cuts[0] = getTopCut();
	cuts[1] = getBottomCut();
	return cuts;
    }
    @Override
    public Seam[] getSeams(){
	//no seams return empty array
	return new Seam[0];
    }
    @Override
    public Seam[] getSeamsOnPage(PopUpEditor2d aPage){
	//no seams return empty array
	return new Seam[0];
    }
    @Override
    public Point3d getPointForFold(LineFeature aFold){
	// Folds are matched with isEqual rather than identity, and each is located where it meets the
	// bottom cut. A fold that does not belong to this structure gives null.
	if(aFold.isEqual(getLeftFold())){
	    return getLeftFold().intersection(getBottomCut());
	}
	if(aFold.isEqual(getRightFold())){
	    return getRightFold().intersection(getBottomCut());
	}
	if(aFold.isEqual(getCenterFold())){
	    return getCenterFold().intersection(getBottomCut());
	}
	return null;
    }
    //since there is only one page return the page no matter what the
    //argument is
    @Override
    public PopUpEditor2d getPageForFold(LineFeature aFold){
	return getStructPage();
    }
    //there are no glue bases
    @Override
    public GlueBase[] getBases(){
	// Callers get null here, not an empty array.
	return null;
    }
    //used for placing a plane, In this case it is the parent fold and all of the cuts 
    @Override
    public void cutOutPlanesBelow(){
	//note that the plane below shares its fill color and 
	//the id number of its associated plane, thus if we are going to get 
	//the outline we will get it correctly, but we won't get
	//the individual resulting planes.
	//four cut piece. 
	Point3d[] basePoints = new Point3d[4];
	//now find the points along the cut line and
	//take out the area under the left plane, starting 
	//with the one closest to the parent fold
	basePoints[0] = getParentFold().intersection(getBottomCut());
	//use the more distance point as the direction for the cut
	basePoints[1] = getLeftFold().intersection(getBottomCut());
	basePoints[2] = getLeftFold().intersection(getTopCut());
	basePoints[3] = getParentFold().intersection(getTopCut());
	getLeftPlaneBelow().cutOut(basePoints);
	//now do the right side
	//now find the points along the cut line and
	//take out the area under the right plane, starting 
	//with the one closest to the parent fold
	basePoints[0] = getParentFold().intersection(getTopCut());
	//use the more distance point as the direction for the cut
	basePoints[1] = getRightFold().intersection(getTopCut());
	basePoints[2] = getRightFold().intersection(getBottomCut());
	basePoints[3] = getParentFold().intersection(getBottomCut());
	getRightPlaneBelow().cutOut(basePoints);
    }
    
    //used for placing a plane 
    @Override
    public void cutOutAllPlanes(PopUp aPopUp){
	//the folds that are connected need to be get the same outline
	//as well. 
	cutOutPlanesBelow();
	//get the folds connected to the plane points
	LinkedList aParentFoldList = aPopUp.getParentFoldList();
	//Now get the parallel list of structures
	LinkedList aStructList = aPopUp.getStructureList();
	//iterate through the list of folds and when you find
	//the associated fold call the go to its structure and
	//say "adjust". 
	ListIterator aParentFoldIt = aParentFoldList.listIterator();
	int aFoldNumber = 0;
	while (aParentFoldIt.hasNext()){
	    LineFeature aNextParentFold = (LineFeature) aParentFoldIt.next();
	    if(aNextParentFold == getLeftFold()){
		//adjust affected plane
		((Structure) aStructList.get(aFoldNumber)).cutOutAllPlanes(aPopUp);
	    }
	    if(aNextParentFold == getRightFold()){
		//adjust affected plane
		((Structure) aStructList.get(aFoldNumber)).cutOutAllPlanes(aPopUp);
	    }
	    if(aNextParentFold == getCenterFold()){
		//adjust affected plane
		((Structure) (aStructList.get(aFoldNumber))).cutOutAllPlanes(aPopUp);
	    }
	    aFoldNumber = aFoldNumber + 1;
	}
    }
    //used for erasing a plane 
    @Override
    public void mendPlanesBelow(){
	//the four cut piece. 
	Point3d[] basePoints = new Point3d[4];
	//now find the points along the cut line and
	//mend the area under the left plane, starting 
	//with the one closest to the parent fold
	basePoints[0] = getParentFold().intersection(getTopCut());
	basePoints[1] = getLeftFold().intersection(getTopCut());
	basePoints[2] = getLeftFold().intersection(getBottomCut());
	basePoints[3] = getParentFold().intersection(getBottomCut());
	getLeftPlaneBelow().mend(basePoints);
	//now do the right side
	basePoints[0] = getRightFold().intersection(getTopCut());
	basePoints[1] = getParentFold().intersection(getTopCut());
	basePoints[2] = getParentFold().intersection(getBottomCut());
	basePoints[3] = getRightFold().intersection(getBottomCut());
	getRightPlaneBelow().mend(basePoints);
    }

     //used for erasing a plane 
    @Override
    public void mendAllPlanes(PopUp aPopUp){
	//the folds that are connected need to be get the same outline
	//as well. 
	mendPlanesBelow();
	//get the folds connected to the plane points
	LinkedList aParentFoldList = aPopUp.getParentFoldList();
	//Now get the parallel list of structures
	LinkedList aStructList = aPopUp.getStructureList();
	//iterate through the list of folds and when you find
	//the associated fold call the go to its structure and
	//say "adjust". 
	ListIterator aParentFoldIt = aParentFoldList.listIterator();
	int aFoldNumber = 0;
	while (aParentFoldIt.hasNext()){
	    LineFeature aNextParentFold = (LineFeature) aParentFoldIt.next();
	    if(aNextParentFold == getLeftFold()){
		//adjust affected plane
		((Structure) aStructList.get(aFoldNumber)).mendAllPlanes(aPopUp);
	    }
	    if(aNextParentFold == getRightFold()){
		//adjust affected plane
		((Structure) aStructList.get(aFoldNumber)).mendAllPlanes(aPopUp);
	    }
	    if(aNextParentFold == getCenterFold()){
		//adjust affected plane
		((Structure) (aStructList.get(aFoldNumber))).mendAllPlanes(aPopUp);
	    }
	    aFoldNumber = aFoldNumber + 1;
	}
    }
    
    //We should be sure the page is the one we should calculate on
    @Override
    public void openStructure(){
	//Because there are two folds it is easier to store all of the 
	//points in array list, along with a boolean value that tells us
	//if the point has been looked at already or not. Then if necessary 
	//the code can check the point against the remaining values before 
	//actually putting it into the array. We can't just make sure 
	//the points aren't empty because we may need to continue back in
	//to adjust the location of futher points for the "best guess".
	//The program tries to place the points in the right way by taking 
	//into account the length and distance needed to the top of the
	//plane.  
	//points from the right plane base bellow
	Point3d[] currentPoints;
	//points when opened on the right plane bellow
	Point3d[] openPoints;
	//points from plane base on left plane bellow 
	Point3d[] currentPointsBellow;
	//points when opened on left plane bellow
	Point3d[] openPointsBellow ;
	Point3d topLeftPoint;
	Point3d topRightPoint;
	Point3d bottomLeftPoint;
	Point3d bottomRightPoint;
	Point3d topCenterPoint;
	Point3d bottomCenterPoint;	
	//the closed positions of the points before they are opened
	Point3d originalTopLeft;
	Point3d originalTopRight;
	Point3d originalBottomLeft;
	Point3d originalBottomRight;
	Point3d originalTopCenter;
	Point3d oldPoint;
	Point3d aPoint;
	double aDistance1;
	double aDistance2;
	double aDistance3;
	boolean found;
	//set all the oldPoints and put them in arrays 
	//because they are left and right, they must be 
	//put into the array by their index position
	Point3d[] currentLeftPoints = getLeftPlane().getBasePoints();
	Point3d[] openLeftPoints = getLeftPlane().getOpenedPoints();
	Point3d[] currentRightPoints = getRightPlane().getBasePoints();
	Point3d[] openRightPoints = getRightPlane().getOpenedPoints();

	int leftLength = currentLeftPoints.length;
	int rightLength = currentRightPoints.length;
	//explicitly set all of the elements false
	//as you find the points use the indexs of the left
	//plane to determine the index of the right plane
	boolean[] leftLooked = new boolean[leftLength];
	for(int i = 0; i < leftLength; i = i + 1){
	    leftLooked[i] = false;
	}
	boolean[] rightLooked = new  boolean[rightLength];
	for(int i = 0; i < rightLength; i = i + 1){
	    rightLooked[i] = false;
	}

	Point3d[] leftNewResults = new Point3d[leftLength];
	Point3d[] rightNewResults = new Point3d[rightLength];
	//set all the bellow points and put them in arrays 
 	currentPointsBellow = getLeftPlaneBelow().getBasePoints();
	currentPoints = getRightPlaneBelow().getBasePoints();
	openPointsBellow = getLeftPlaneBelow().getOpenedPoints();
	openPoints = getRightPlaneBelow().getOpenedPoints();

	double aPrecision = HC_PRECISION; 
	//**********************Start Looking for Points************
	//Find the top left point under it	
	topLeftPoint = getTopCut().intersection(getLeftFold());
	originalTopLeft = topLeftPoint;
	oldPoint = topLeftPoint;
	int leftCurrentIndex = 0;
	found = false;
	while((leftCurrentIndex < currentLeftPoints.length) && !found){
	    if ((currentLeftPoints[leftCurrentIndex]).isEqual(topLeftPoint, aPrecision)){
		found = true;
	    }else{
		leftCurrentIndex = leftCurrentIndex + 1;
	    }
	}
	//If it wasn't in the original list it must be in the new one.
	found = false;
	int leftBellowIndex = 0;
	while((leftBellowIndex < currentPointsBellow.length) && !found){
	    if ((currentPointsBellow[leftBellowIndex]).isEqual(topLeftPoint, aPrecision)){
		found = true;
	    }else{
		leftBellowIndex = leftBellowIndex + 1;
	    }
	}
	//If the point is in the plane Bellow we will take the point from the resulting arrays 
	//on that other page since we don't know the difference length of the two pages.  
	if (found){
	    leftNewResults[leftCurrentIndex] = openPointsBellow[leftBellowIndex];
	    topLeftPoint = openPointsBellow[leftBellowIndex];
	}else{
	    // An empty opened array means this plane has not been opened yet, so the closed position
	    // is copied as the starting guess.
	    if(openLeftPoints.length == 0){
		//if we are given the chance just accept the opened 
		//points as coming from the original page
		aPoint = new Point3d(oldPoint.getX(), oldPoint.getY(), oldPoint.getZ());
	    }else{
		//use the original one and then modify the 
		//position based on its distances from the other points. 
		aPoint = openLeftPoints[leftCurrentIndex];
	    }
	    //now lets get this the right way.
	    //find the distance from this point to the plane Bellow
	    oldPoint = topLeftPoint;
	    // The distances are measured on closed positions. They are then laid off from the opened
	    // positions of the same three points below, so the corner keeps its distances to them.
	    aDistance1 = (new LineFeature(oldPoint, currentPointsBellow[0], 0)).length();
	    aDistance2 = (new LineFeature(oldPoint, currentPointsBellow[1], 0)).length();
	    aDistance3 = (new LineFeature(oldPoint, currentPointsBellow[currentPointsBellow.length - 1],0)).length();

	    //Now find the point based on the oldPoints and where to place the new point
	    aPoint = aPoint.positionPoint(openPointsBellow[0], aDistance1, openPointsBellow[1], aDistance2, openPointsBellow[openPointsBellow.length - 1], aDistance3, aPrecision);
	    leftNewResults[leftCurrentIndex] = aPoint;
	    topLeftPoint = aPoint;
	}	
	leftLooked[leftCurrentIndex] = true;
	//Find the top right point under it
	topRightPoint = getTopCut().intersection(getRightFold());
	originalTopRight = topRightPoint;
	int rightCurrentIndex = 0;
	found = false;
	oldPoint = topRightPoint;
	while((rightCurrentIndex < currentRightPoints.length) && !found){
	    if ((currentRightPoints[rightCurrentIndex]).isEqual(topRightPoint, aPrecision)){
		found = true;
	    }else{
		rightCurrentIndex = rightCurrentIndex + 1;
	    }
	}
	//If it wasn't in the original list it must be in the new one.
	found = false;
	int rightBellowIndex = 0;
	while((rightBellowIndex < currentPoints.length) && !found){
	    if ((currentPoints[rightBellowIndex]).isEqual(topRightPoint, aPrecision)){
		found = true;
	    }else{
		rightBellowIndex = rightBellowIndex + 1;
	    }
	}
	//If the point is in the plane Bellow we will take the point from the resulting arrays 
	//on that other page since we don't know the difference length of the two pages.  
	if (found){
	    rightNewResults[rightCurrentIndex] = openPoints[rightBellowIndex];	
	    topRightPoint = openPoints[rightBellowIndex];
	}else{
	    if(openRightPoints.length == 0){
		aPoint = new Point3d(oldPoint.getX(), oldPoint.getY(), oldPoint.getZ());
	    }else{
		aPoint = openRightPoints[rightCurrentIndex];
	    }
	    //now lets get this the right way.
	    //find the distance from this point to the plane Bellow
	    aDistance1 = (new LineFeature(topRightPoint, currentPoints[0], 0)).length();
	    aDistance2 = (new LineFeature(topRightPoint, currentPoints[1], 0)).length();
	    aDistance3 = (new LineFeature(topRightPoint, currentPoints[currentPoints.length - 1],0)).length();
	    aPoint = aPoint.positionPoint(openPoints[0], aDistance1, openPoints[1], aDistance2, openPoints[openPoints.length - 1], aDistance3, aPrecision);
	    rightNewResults[rightCurrentIndex] = aPoint;
	    topRightPoint = aPoint;
	}	
	rightLooked[rightCurrentIndex] = true;
	//Find the bottom right point under it.
	bottomRightPoint = getBottomCut().intersection(getRightFold());
	originalBottomRight = bottomRightPoint;
	int bottomRightIndex = 0;
	found = false;
	oldPoint = bottomRightPoint;	
	while((bottomRightIndex < currentRightPoints.length) && !found){
	    if ((currentRightPoints[bottomRightIndex]).isEqual(bottomRightPoint, aPrecision)){
		found = true;
	    }else{
		bottomRightIndex = bottomRightIndex + 1;
	    }
	}
	//If it wasn't in the original list it must be in the new one.
	found = false;
	int bottomRightBellowIndex = 0;
	while((bottomRightBellowIndex < currentPoints.length) && !found){
	    if ((currentPoints[bottomRightBellowIndex]).isEqual(bottomRightPoint, aPrecision)){
		found = true;
	    }else{
		bottomRightBellowIndex = bottomRightBellowIndex + 1;
	    }
	}
	//If the point is in the plane Bellow we will take the point from the resulting arrays 
	//on that other page since we don't know the difference length of the two pages.  
	if (found){
	    rightNewResults[bottomRightIndex] = openPoints[bottomRightBellowIndex];
	    bottomRightPoint= openPoints[bottomRightBellowIndex];
	}else{
	    if(openRightPoints.length == 0){
		aPoint = new Point3d(oldPoint.getX(), oldPoint.getY(), oldPoint.getZ());
	    }else{
		aPoint = openRightPoints[bottomRightIndex];
	    }
	    //now lets get this the right way.
	    //find the distance from this point to the plane Bellow
	    aDistance1 = (new LineFeature(bottomRightPoint, currentPoints[0], 0)).length();
	    aDistance2 = (new LineFeature(bottomRightPoint, currentPoints[1], 0)).length();
	    aDistance3 = (new LineFeature(bottomRightPoint, currentPoints[currentPoints.length - 1],0)).length();
	    aPoint = aPoint.positionPoint(openPoints[0], aDistance1, openPoints[1], aDistance2, openPoints[openPoints.length - 1], aDistance3, aPrecision);
	    rightNewResults[bottomRightIndex] = aPoint;
	    bottomRightPoint = aPoint;
	}	
	rightLooked[bottomRightIndex] = true;
	//Find the bottom left  point under it
	bottomLeftPoint = getBottomCut().intersection(getLeftFold());
	originalBottomLeft = bottomLeftPoint;
	int bottomLeftIndex = 0;
	found = false;
	oldPoint = bottomLeftPoint;
	while((bottomLeftIndex < currentLeftPoints.length) && !found){
	    if ((currentLeftPoints[bottomLeftIndex]).isEqual(bottomLeftPoint, aPrecision)){
		found = true;
	    }else{
		bottomLeftIndex = bottomLeftIndex + 1;
	    }
	}
	//If it wasn't in the original list it must be in the new one.
	found = false;
	int bottomLeftBellowIndex = 0;
	while((bottomLeftBellowIndex < currentPointsBellow.length) && !found){
	    if ((currentPointsBellow[bottomLeftBellowIndex]).isEqual(bottomLeftPoint, aPrecision)){
		found = true;
	    }else{
		bottomLeftBellowIndex = bottomLeftBellowIndex + 1;
	    }
	}
	//If the point is in the plane Bellow we will take the point from the resulting arrays 
	//on that other page since we don't know the difference length of the two pages.  
	if (found){
	    leftNewResults[bottomLeftIndex] = openPointsBellow[bottomLeftBellowIndex];
	    bottomLeftPoint = openPointsBellow[bottomLeftBellowIndex];
	}else{
	    if(openLeftPoints.length == 0){
		aPoint = new Point3d(oldPoint.getX(), oldPoint.getY(), oldPoint.getZ());
	    }else{
		aPoint = openLeftPoints[bottomLeftIndex];
	    }
	    //now lets get this the right way.
	    //find the distance from this point to the plane Bellow
	    aDistance1 = (new LineFeature(bottomLeftPoint, currentPointsBellow[0], 0)).length();
	    aDistance2 = (new LineFeature(bottomLeftPoint, currentPointsBellow[1], 0)).length();
	    aDistance3 = (new LineFeature(bottomLeftPoint, currentPointsBellow[currentPointsBellow.length - 1],0)).length();
	    aPoint = aPoint.positionPoint(openPointsBellow[0], aDistance1, openPointsBellow[1], aDistance2, openPointsBellow[openPointsBellow.length - 1], aDistance3, aPrecision);
	    leftNewResults[bottomLeftIndex] = aPoint;
	    bottomLeftPoint = aPoint;
	}	
	leftLooked[bottomLeftIndex] = true;

	//Now Find the Top Center point along the center fold
	//We will use the same point in both the left and the right arrays 
	topCenterPoint = getTopCut().intersection(getCenterFold());
	originalTopCenter = topCenterPoint;
	oldPoint = topCenterPoint ;
	leftCurrentIndex = 0;
	found = false;
	while((leftCurrentIndex < currentLeftPoints.length) && !found){
	    if ((currentLeftPoints[leftCurrentIndex]).isEqual(topCenterPoint, aPrecision)){
		found = true;
	    }else{
		leftCurrentIndex = leftCurrentIndex + 1;
	    }
	}
	//now find the look for the center point in the right array
	found = false;
	rightCurrentIndex = 0;
	// The center fold corners are looked up in both plane arrays. One Point3d is computed and
	// stored at both indexes, so the two planes meet exactly along the center fold.
	while((rightCurrentIndex < currentRightPoints.length) && !found){
	    if ((currentRightPoints[rightCurrentIndex]).isEqual(topCenterPoint, aPrecision)){
		found = true;
	    }else{
		rightCurrentIndex = rightCurrentIndex + 1;
	    }
	}
	//Unfortunately the center point will not be the same as the others and we will not be able to 
	//get it the same way because sometimes it can intersect with the folds outside of the cut. 
	//therefore we will get a "best guess" approach and just make sure that it is in the approximate 
	//right place.
 	if(openLeftPoints.length == 0){
	    //In this case we will take the x and y values of the original and the new distances from the top
	    aPoint = new Point3d(topCenterPoint.getX(), topCenterPoint.getY(), topLeftPoint.getZ() - getTopCut().length());
	}else{
	    //If the point is higher than the either the middle line or is below it then 
	    //move it up to the top at its x and y values
	    if(openLeftPoints[leftCurrentIndex].getZ() > Math.max((topLeftPoint.getZ() + 1.0),(bottomLeftPoint.getZ() + 1.0))){
		aPoint = new Point3d(openLeftPoints[leftCurrentIndex].getX(), openLeftPoints[leftCurrentIndex].getY(), topLeftPoint.getZ() - getTopCut().length());
	    }else{
		aPoint = openLeftPoints[leftCurrentIndex];
	    }
	}
	oldPoint  = topCenterPoint ;
	//now lets get this the right way.
	//find the distances from this point to the outer points before opening
	aDistance1 = (new LineFeature(oldPoint, originalTopLeft, 0)).length();
	aDistance2 = (new LineFeature(oldPoint, originalTopRight, 0)).length();
	aDistance3 = (new LineFeature(oldPoint, originalBottomRight, 0)).length();
	aPoint = aPoint.positionPoint( topLeftPoint, aDistance1, topRightPoint, aDistance2, bottomRightPoint, aDistance3, aPrecision);
	leftNewResults[leftCurrentIndex] = aPoint;
	rightNewResults[rightCurrentIndex] = aPoint;
	leftLooked[leftCurrentIndex] = true;
	rightLooked[rightCurrentIndex] = true;
	topCenterPoint = aPoint;

	//Now Find the bottom Center point along the center fold
	//We will use the same point in both the left and the right arrays
	bottomCenterPoint= getBottomCut().intersection(getCenterFold());
	leftCurrentIndex = 0;
	found = false;
	oldPoint = bottomCenterPoint;
	while((leftCurrentIndex < currentLeftPoints.length) && !found){
	    if ((currentLeftPoints[leftCurrentIndex]).isEqual(bottomCenterPoint, aPrecision)){
		found = true;
	    }else{
		leftCurrentIndex = leftCurrentIndex + 1;
	    }
	}
	found = false;
	rightCurrentIndex = 0;
	while((rightCurrentIndex < currentRightPoints.length) && !found){
	    if ((currentRightPoints[rightCurrentIndex]).isEqual(bottomCenterPoint, aPrecision)){
		found = true;
	    }else{
		rightCurrentIndex = rightCurrentIndex + 1;
	    }
	}
    	//Unfortunately the center point will not be the same as the others and we will not be able to 
	//get it the same way because sometimes it can intersect with the folds outside of the cut. 
	//therefore we will get a "best guess" approach and just make sure that it is in the approximate 
	//right place.
	if(openLeftPoints.length == 0){
	    //In this case we will take the x and y values of the original and the new distances from the bottom
	    aPoint = new Point3d(bottomCenterPoint.getX(), bottomCenterPoint.getY(), bottomLeftPoint.getZ() - getBottomCut().length());
	}else{
	    //If the point is higher than the either the middle line or is below it then 
	    //move it up to the top a distance below the point 
	    if(openLeftPoints[leftCurrentIndex].getZ() > Math.max((topLeftPoint.getZ() + 1.0),(bottomLeftPoint.getZ() + 1.0))){
		aPoint = new Point3d(openLeftPoints[leftCurrentIndex].getX(), openLeftPoints[leftCurrentIndex].getY(), bottomLeftPoint.getZ() - getBottomCut().length());
	    }else{
		aPoint = openLeftPoints[leftCurrentIndex];
	    }
	}
	oldPoint = bottomCenterPoint;
	//now lets get this the right way.
	//find the distances from this point to the outer points before opening
	aDistance1 = (new LineFeature(bottomCenterPoint, originalTopLeft, 0)).length();
	aDistance2 = (new LineFeature(bottomCenterPoint, originalTopRight, 0)).length();
	aDistance3 = (new LineFeature(bottomCenterPoint, originalBottomRight, 0)).length();
	aPoint = aPoint.positionPoint(topLeftPoint, aDistance1, topRightPoint, aDistance2, bottomRightPoint, aDistance3, aPrecision);
	leftNewResults[leftCurrentIndex] = aPoint;
	rightNewResults[rightCurrentIndex] = aPoint;
	leftLooked[leftCurrentIndex] = true;
	rightLooked[rightCurrentIndex] = true;
	bottomCenterPoint= aPoint;
	//Now find the points along the left plane if they are still false
	for(int i = 0; i < leftLength; i = i + 1){
	    if(!leftLooked[i]){
		oldPoint = currentLeftPoints[i];
		// Any other base point is guessed at the top left z minus the top cut length when this
		// plane has fewer opened points than base points. Unlike the center points, an opened
		// point is replaced here when its z is above the limit.
		if(openLeftPoints.length < leftLength){
		    aPoint = new Point3d(oldPoint.getX(), oldPoint.getY(), topLeftPoint.getZ() - getTopCut().length());
		}else{
		    //If the point is higher than the either the middle line or is below it then 
		    //move it up to the top a distance below the point which is above the other two points
		    if(openLeftPoints[i].getZ() > Math.max((topLeftPoint.getZ() + 1.0),(bottomLeftPoint.getZ() + 1.0))){
			aPoint = new Point3d(openLeftPoints[i].getX(), openLeftPoints[i].getY(), topLeftPoint.getZ() - getTopCut().length());
		    }else{
			aPoint = openLeftPoints[i];
		    }
		}
		//now lets get this the right way.
		//find the distances from this point to the points before opening
		aDistance1 = (new LineFeature(oldPoint, originalTopLeft, 0)).length();
		aDistance2 = (new LineFeature(oldPoint, originalTopCenter, 0)).length();
		aDistance3 = (new LineFeature(oldPoint, originalBottomLeft, 0)).length();
		// Remaining left points are anchored on the opened top left, top center and bottom left
		// points.
		aPoint = aPoint.positionPoint( topLeftPoint, aDistance1, topCenterPoint, aDistance2, bottomLeftPoint, aDistance3, aPrecision);
		//if the right array has the same point and has not yet been looked at then we want to
		//make sure it is set there too. We will be iterate throug the right array looking
		//for all the names of all its values, not just the name of the current value.
		for(int j=0; j<rightLength; j=j+1){
		    if(!(rightLooked[j])){
			if(currentLeftPoints[i].isEqual(currentRightPoints[j], aPrecision)){
			    rightNewResults[j] = aPoint;
			    rightLooked[j] = true;
			}
		    }
		}
		leftNewResults[i] = aPoint;
		leftLooked[i] = true;
	    }
	}
	//Now find the points along the right plane if they havn't been looked at.
	//Because there are unlikely to be any other special points, just the corners
	//it is easier to just use a simple iterator.
	//The variables used for looking at the left are still there, they have just
	//been modified to be used for the right side.  
	for(int j = 0; j < rightLength; j = j + 1){
	    if(!rightLooked[j]){
		oldPoint = currentRightPoints[j];
		if(openRightPoints.length < rightLength){
		    aPoint = new Point3d(oldPoint.getX(), oldPoint.getY(), topRightPoint.getZ() - getTopCut().length());
		}else{
		    //If the point is higher than the either the middle line or is below it then 
		    //move it up to the top a distance below the point which is above the other two points
		    if(openRightPoints[j].getZ() > Math.max((topRightPoint.getZ() + 1.0),(bottomRightPoint.getZ() + 1.0))){
			aPoint = new Point3d(openRightPoints[j].getX(), openRightPoints[j].getY(), topRightPoint.getZ() - getTopCut().length());
		    }else{
			aPoint = openRightPoints[j];
		    }
		}
		//now lets get this the right way.
		//find the distances from this point to the points before opening
		aDistance1 = (new LineFeature(oldPoint, originalTopRight, 0)).length();
		aDistance2 = (new LineFeature(oldPoint, originalTopCenter, 0)).length();
		aDistance3 = (new LineFeature(oldPoint, originalBottomRight, 0)).length();
		// Remaining right points are anchored on the opened top right, top center and bottom right
		// points.
		aPoint = aPoint.positionPoint(topRightPoint, aDistance1, topCenterPoint, aDistance2, bottomRightPoint, aDistance3, aPrecision);
		rightNewResults[j] = aPoint;
		rightLooked[j] = true;
	    }
	}
	//they should all be now looked at.
	getLeftPlane().setOpenedPoints(leftNewResults);
	getRightPlane().setOpenedPoints(rightNewResults);
    }
    
    //changes the structure based on a change point move
    @Override
    public void changeStructure(ChangePoint aChangePoint, Point3d aNewPoint, PopUp aPopUp){
	//variables to be use both for inv double slit
	//to set the fold points that are going to move
	//and be locations to hold the points that are to
	//go in specific places in the base point arrays of their planes
	MountainFold newFold = null;
	MountainFold nochangeFold = null;
	Cut newCut = null;
	Cut nochangeCut = null;
	Point3d topLeft = null;
	Point3d bottomLeft = null;
	Point3d topRight = null;
	Point3d bottomRight = null;
	//make sure we aren't moving a point only slightly
	if(((Math.abs((aChangePoint.getPoint()).getX() - aNewPoint.getX())) < HC_PRECISION)
	     &&
	     ((Math.abs((aChangePoint.getPoint()).getY() - aNewPoint.getY()))< HC_PRECISION)){
	    //makes the screen move too much to offer a visual update every time a pixel
	    //is moved.
	    return;
	}
	//Must save the old bottom points as reference points for
	//the "mend" function
	Point3d nochangeTopLeft = (getBottomCut().intersection(getLeftFold()));
	Point3d nochangeTopRight = (getBottomCut().intersection(getRightFold()));
	Point3d nochangeBottom = (getBottomCut().intersection(getCenterFold()));
	//determine the moved folds for the point we are moving
	switch (aChangePoint.getType()){
	case TOPLEFT:
	    //set the cut that move
	    newCut = getTopCut();
	    nochangeCut = getBottomCut();
	    //set the fold that moves
	    newFold = getLeftFold();
	    nochangeFold = getRightFold();
	    break;
	case TOPRIGHT:
	    //set the cut that move
	    newCut = getTopCut();
	    nochangeCut = getBottomCut();
	    //set the fold that will move
	    newFold = getRightFold();
	    nochangeFold = getLeftFold();
	    break;
	case BOTTOMLEFT:
	    //set the cut that move
	    newCut = getBottomCut();
	    nochangeCut = getTopCut();
	    //set the fold that will move
	    newFold = getLeftFold();
	    nochangeFold = getRightFold();
	    break;
	case BOTTOMRIGHT:
	    //set the cut that move
	    newCut = getBottomCut();
	    nochangeCut = getTopCut();
	    //set the fold that will move
	    newFold = getRightFold();
	    nochangeFold = getLeftFold();
	    break;
	default:
	    break;
	}
	//Now make both the movingFold and the newCut line parallel
	//through the dragged change point in order to find
	//the new points
	//created by the crossing of the lines, at the correct
	//points of the old structure. 
	Point3d noChangeFoldNoChangeCut = nochangeFold.intersection(nochangeCut);
	Point3d noChangeFoldNewCut = nochangeFold.intersection(newCut);
	//now find the parallel line of the new point associated with the 
	//new fold and then intersect this line with the old cut line to find
	//the new point
	LineFeature newFoldParallel = newFold.makeParallelLineThroughPoint(aNewPoint);
	Point3d newFoldNoChangecut = newFoldParallel.intersection(nochangeCut);
	//now to assign these points appropriately based on where they were dragged from
	switch (aChangePoint.getType()){
	case TOPLEFT:
	    topLeft = aNewPoint;
	    topRight = noChangeFoldNewCut;
	    bottomLeft = newFoldNoChangecut;
	    bottomRight = noChangeFoldNoChangeCut;
	    break;
	case TOPRIGHT:
	    topLeft = noChangeFoldNewCut;
	    topRight = aNewPoint;
	    bottomLeft = noChangeFoldNoChangeCut;
	    bottomRight = newFoldNoChangecut;
	    break;
	case BOTTOMLEFT:
	    topLeft = newFoldNoChangecut;
	    topRight = noChangeFoldNoChangeCut;
	    bottomLeft = aNewPoint;
	    bottomRight = noChangeFoldNewCut;
	    break;
	case BOTTOMRIGHT:
	    topLeft = noChangeFoldNoChangeCut;
	    topRight = newFoldNoChangecut;
	    bottomLeft = noChangeFoldNewCut;
	    bottomRight = aNewPoint;
	    break;
	default:
	    break;
	}

	//mend the area of the old structure
	mendAllPlanes(aPopUp);
	//now only if the left points are inside the left plane below and
	//the right points inside the right plane below
	//will we try to add it to the page
	if((getLeftPlaneBelow().isInside(topLeft)) &&
	   (getLeftPlaneBelow().isInside(bottomLeft)) &&
	   (getRightPlaneBelow().isInside(topRight)) &&
	   (getRightPlaneBelow().isInside(bottomRight))){
	    //make a new InvDoubleSlit with the new points
	    //then give it all the information from the old InvDoubleSlit
	    //necessary to draw it exactly as it was before the change
	    //then tell the old one that it has the same information, and finally
	    //let the new one die a slow death. 
	    InvDoubleSlit aNewchangedStruct = new InvDoubleSlit(getRecursion(), getType(), getParentFold(), topLeft, topRight, bottomLeft, bottomRight, getStructPage());
	    //keep the old folds to find the structures attached to them
	    MountainFold morphRight = getRightFold();
	    ValleyFold morphCenter = getCenterFold();
	    MountainFold morphLeft =	getLeftFold();
	    //now set everything else the same
	    //because we have modified this structure 
	    //with the new points, all we need to do is give
	    //it the proper planes and folds associated with the
	    //points not changed and everything will be in place,
	    //as a double check we will set the middle fold 
	    aNewchangedStruct.getMountainFold1().setRightPlane(getMountainFold1().getRightPlane());
	    aNewchangedStruct.getMountainFold1().setLeftPlane(getMountainFold1().getLeftPlane());
	    aNewchangedStruct.getMountainFold2().setRightPlane(getMountainFold2().getRightPlane());
	    aNewchangedStruct.getMountainFold2().setLeftPlane(getMountainFold2().getLeftPlane());
	    aNewchangedStruct.getValleyFold1().setRightPlane(getValleyFold1().getRightPlane());
	    aNewchangedStruct.getValleyFold1().setLeftPlane(getValleyFold1().getLeftPlane());
	    aNewchangedStruct.setRightPlane(getRightPlane());
	    aNewchangedStruct.setLeftPlane(getLeftPlane());
	    //now change this structure to be that one
	    setCut1(aNewchangedStruct.getCut1());
	    setCut2(aNewchangedStruct.getCut2());
	    setMountainFold1(aNewchangedStruct.getMountainFold1());
	    setMountainFold2(aNewchangedStruct.getMountainFold2());
	    setValleyFold1(aNewchangedStruct.getValleyFold1());

	    //Now add the new base points to the two planes 
	    //first find the new points along the cut lines that we will need
	    Point3d upperCenter = getCenterFold().intersection(getTopCut());
	    Point3d lowerCenter = getCenterFold().intersection(getBottomCut());
	    //now going counterclockwise add the new points
	    Point3d aPoints[] = new Point3d[4];
	    //now make the left part
	    aPoints[0] = topLeft;
	    aPoints[1] = bottomLeft;
	    aPoints[2] = lowerCenter;
	    aPoints[3] = upperCenter;
	    //set the base points
	    getLeftPlane().setBasePoints(aPoints);
	    //now make the right part
	    aPoints[0] = upperCenter;
	    aPoints[1] = lowerCenter;
	    aPoints[2] = bottomRight;
	    aPoints[3] = topRight;
	    getRightPlane().setBasePoints(aPoints);
	    //get the folds connected to the plane points
	    LinkedList aParentFoldList = aPopUp.getParentFoldList();
	    //Now get the parallel list of structures
	    LinkedList aStructList = aPopUp.getStructureList();
	    //iterate through the list of folds and when you find
	    //the associated fold call the go to its structure and
	    //say "adjust". 
	    ListIterator aParentFoldIt = aParentFoldList.listIterator();
	    int aFoldNumber = 0;
	    while (aParentFoldIt.hasNext()){
		LineFeature aNextParentFold = (LineFeature) aParentFoldIt.next();
		//now the function must make the old midpoints the new ones 
		//because the mend function works off the old values in the fold
		if(aNextParentFold == morphLeft){
		    //adjust affected planes
		    //with new Fold and new point
		    ((Structure) aStructList.get(aFoldNumber)).changeParentFold(getLeftFold(), morphLeft, bottomLeft, nochangeTopLeft, aPopUp);
		    aPopUp.setParentFold( aFoldNumber,  getLeftFold());
		}
		if(aNextParentFold == morphRight){
		    //adjust affected planes
		    //with new Fold and new point		 
		    ((Structure) aStructList.get(aFoldNumber)).changeParentFold(getRightFold(), morphRight, bottomRight, nochangeTopRight, aPopUp);
		    aPopUp.setParentFold( aFoldNumber,  getRightFold());
		}
		if(aNextParentFold == morphCenter){
		    //adjust affected planes
		    //with new Fold and new point
		    ((Structure) aStructList.get(aFoldNumber)).changeParentFold(getCenterFold(), morphCenter, lowerCenter, nochangeBottom, aPopUp);
		    aPopUp.setParentFold( aFoldNumber,  getCenterFold());
		}
		aFoldNumber = aFoldNumber + 1;
	    }
	    //and lastly, cut out the new structure area
	    cutOutAllPlanes(aPopUp);
	}else{
	    //cut the old structure back out to return the structure
	    //to its old form
	    cutOutAllPlanes(aPopUp);
	}	
    }
    
    //In this case we will need to map the points in terms of the new 
    //fold and the points therein. 
    //Because this change method isn't associated 
    //with a drag move we need to refer to this cut as the left to right
    //just as it would when it was created
    @Override
    public void changeParentFold(LineFeature newParentFold, LineFeature oldParentFold, Point3d newPoint, Point3d oldPoint, PopUp aPopUp){
	//the current corner points that need to be moved
	Point3d upperLeft = getLeftFold().intersection(getTopCut());
	Point3d upperRight = getRightFold().intersection(getTopCut());
	Point3d lowerLeft = getLeftFold().intersection(getBottomCut());
	Point3d lowerRight = getRightFold().intersection(getBottomCut());
	Point3d lowerCenter = getCenterFold().intersection(getBottomCut());
	//Must save the old points as reference points for
	//the "mend" function
	Point3d lowerLeftOld = lowerLeft;
	Point3d lowerRightOld = lowerRight;
	Point3d lowerCenterOld = lowerCenter;
	//need the fold locations at the end of the program
	MountainFold morphRight = getRightFold();
	ValleyFold morphCenter = getCenterFold();
	MountainFold morphLeft = getLeftFold();
	//Make a point array to the new points
	Point3d points[] = new Point3d[4]; 
	//now set the new points
	points[0] = upperLeft;
	points[1] = upperRight;
	points[2] = lowerLeft;
	points[3] = lowerRight;

	Point3d[] newPoints = newParentFold.adjustPoints(oldParentFold, points, oldPoint, newPoint);
	upperLeft = newPoints[0];
	upperRight = newPoints[1];
	lowerLeft = newPoints[2];
	lowerRight = newPoints[3];
	InvDoubleSlit aNewchangedStruct = new InvDoubleSlit(getRecursion(), getType(), newParentFold, upperLeft, upperRight, lowerLeft, lowerRight, getStructPage());
	//because we are still using the original planes, after declaration of the new structure 
	//now set everything else the same
	//adjust the folds and cuts to be the same as the old folds, including center fold
	aNewchangedStruct.getMountainFold1().setRightPlane(getMountainFold1().getRightPlane());
	aNewchangedStruct.getMountainFold1().setLeftPlane(getMountainFold1().getLeftPlane());
	aNewchangedStruct.getMountainFold2().setRightPlane(getMountainFold2().getRightPlane());
	aNewchangedStruct.getMountainFold2().setLeftPlane(getMountainFold2().getLeftPlane());
	aNewchangedStruct.getValleyFold1().setRightPlane(getValleyFold1().getRightPlane());
	aNewchangedStruct.getValleyFold1().setLeftPlane(getValleyFold1().getLeftPlane());
	aNewchangedStruct.setRightPlane(getRightPlane());
	aNewchangedStruct.setLeftPlane(getLeftPlane());
	//now change this structure to be that one
	setCut1(aNewchangedStruct.getCut1());
	setCut2(aNewchangedStruct.getCut2());
	setMountainFold1(aNewchangedStruct.getMountainFold1());
	setMountainFold2(aNewchangedStruct.getMountainFold2());
	setValleyFold1(aNewchangedStruct.getValleyFold1());
	// From here on getParentFold returns newParentFold, which cutOutPlanesBelow and
	// mendPlanesBelow use for their strips.
	setParentFold(newParentFold);
	//now find the base points on the new cut lines
	Point3d lowerCenterNew = getCenterFold().intersection(getBottomCut());
	Point3d upperCenterNew = getCenterFold().intersection(getTopCut());
	Point3d upperLeftNew = getLeftFold().intersection(getTopCut());
	Point3d upperRightNew = getRightFold().intersection(getTopCut());
	Point3d lowerLeftNew = getLeftFold().intersection(getBottomCut());
	Point3d lowerRightNew= getRightFold().intersection(getBottomCut());
	//now adjust the plane points

	//now going counterclockwise add the new points
	Point3d aPoints[] = new Point3d[4];
	//now make the left part
	aPoints[0] = upperLeftNew;
	aPoints[1] = lowerLeftNew;
	aPoints[2] = lowerCenterNew;
	aPoints[3] = upperCenterNew;
	//set the base points
	getLeftPlane().setBasePoints(aPoints);
	//now make the right part
	aPoints[0] = upperCenterNew;
	aPoints[1] = lowerCenterNew;
	aPoints[2] = lowerRightNew;
	aPoints[3] = upperRightNew;
	getRightPlane().setBasePoints(aPoints);
	//get the folds connected to the plane points
	LinkedList aParentFoldList = aPopUp.getParentFoldList();
	//Now get the parallel list of structures
	LinkedList aStructList = aPopUp.getStructureList();
	//iterate through the list of folds and when you find
	//the associated fold call the go to its structure and
	//say "adjust". 
	ListIterator aParentFoldIt = aParentFoldList.listIterator();
	int aFoldNumber = 0;
	while (aParentFoldIt.hasNext()){
	    LineFeature aNextParentFold = (LineFeature) aParentFoldIt.next();
	    //now the function must make the old midpoints the new ones 
	    //because the mend function works off the old values in the fold
	    if(aNextParentFold == morphLeft){
		//adjust affected plane
		((Structure) aStructList.get(aFoldNumber)).changeParentFold(getLeftFold(), morphLeft, lowerLeftNew, lowerLeftOld, aPopUp);
		aPopUp.setParentFold( aFoldNumber,  getLeftFold());
	    }
	    if(aNextParentFold == morphRight){
		//adjust affected plane
		((Structure) aStructList.get(aFoldNumber)).changeParentFold(getRightFold(), morphRight, lowerRightNew, lowerRightOld, aPopUp);
		aPopUp.setParentFold( aFoldNumber,  getRightFold());
	    }
	    if(aNextParentFold == morphCenter){
		//adjust affected plane
		((Structure) aStructList.get(aFoldNumber)).changeParentFold(getCenterFold(), morphCenter, lowerCenterNew, lowerCenterOld, aPopUp);
		aPopUp.setParentFold( aFoldNumber,  getCenterFold());
	    }
	    aFoldNumber = aFoldNumber + 1;
	}
    }

    //We will include the outer points, the plane and tab colors 
    //and the parent fold with its page. 
    @Override
    public String makeOutputString(PopUp aPopUp){
	String result = "";
	result = result + "\t\t<structure type=\"" + getType() + "\">\n";
	result = result + "\t\t\t<outerpoints>\n";
	//note that this order is necessary because both planes will need
	//to order the points in this order. 
	result = result + getLeftFold().intersection(getTopCut()).makeString();
	result = result + getRightFold().intersection(getTopCut()).makeString();
	result = result + getLeftFold().intersection(getBottomCut()).makeString();
	result = result + getRightFold().intersection(getBottomCut()).makeString();
	result = result + "\t\t\t</outerpoints>\n";
	result = result + "\t\t\t<leftplane>\n";
	result = result + "\t\t\t\t<color>";
	// getRGB gives the packed ARGB int, so opaque colors come out negative.
	result = result + getLeftPlane().getFillColor().getRGB();
	result = result + "</color>\n";
	result = result + "\t\t\t</leftplane>\n";
	result = result + "\t\t\t<rightplane>\n";
	result = result + "\t\t\t\t<color>";
	result = result + getRightPlane().getFillColor().getRGB();
	result = result + "</color>\n";
	result = result + "\t\t\t</rightplane>\n";
	result = result + "\t\t\t<lefttab>\n";
	result = result + "\t\t\t\t<color>";
	//tabcolor
	result = result + Color.white.getRGB();
	result = result +"</color>\n";
	result = result + "\t\t\t</lefttab>\n";
	result = result + "\t\t\t<righttab>\n";
	result = result + "\t\t\t\t<color>";
	result = result + Color.white.getRGB();
	result = result +"</color>\n";
	result = result + "\t\t\t</righttab>\n";
	result = result + "\t\t\t<parentfold>\n";
	result = result + getParentFold().getStartPoint().makeString();	
	result = result + getParentFold().getEndPoint().makeString();	
	result = result + "\t\t\t\t\t<page>";
	result = result + getStructPage().getIdentity();	
	result = result + "</page>\n";
	result = result + "\t\t\t</parentfold>\n";
	result = result + "\t\t</structure>\n";
	return result;
    }

    public void debugPrintInvDoubleSlit(){
	System.out.println("InvDoubleSlit " + this + " with: ");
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
	System.out.println("   recursion level:"+ getRecursion());
	
	this.debugPrintSlitStructure();
    }
}
