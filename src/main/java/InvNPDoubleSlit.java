import java.awt.Color;
import java.util.LinkedList;
import java.util.ListIterator;

public class InvNPDoubleSlit extends SlitStructure {
	
	// Precision for various values
	static final double ANGLEPRECISION = 0.01;
	static final double LENGTHPRECISION = 0.01;
	static final double HC_PRECISION = 0.01;
	
	static final double PAGECENTER = 0.0;
	static final double OPEN = 180.0;
	static final double PAGEWIDTH = 110.0;
	static final double FLATPAGEZ = -105.0;
	
	
	// Integers indicating point change types
	static final int BASELEFT = 0;
	static final int BASERIGHT = 1;
	static final int MIDLEFT = 2;
	static final int MIDRIGHT = 3;
	static final int TIP = 4;
	
	private Point3d tipPoint;
	
	/**
	 * Builds an inverted-N double slit: two cuts, a left mountain fold joining their starts, a
	 * right one joining their ends, and one valley fold. The cut and fold setters must run before
	 * the plane wiring below, which reads them back.
	 */
	public InvNPDoubleSlit(int recursionLevel, int orientation, LineFeature parentFold, Point3d topCutStart, Point3d topCutEnd, Point3d bottomCutStart, Point3d bottomCutEnd, Point3d tip, PopUpEditor2d thePage){
		super(recursionLevel, orientation, parentFold, thePage);
		
		setCut1(new Cut(topCutStart, topCutEnd, recursionLevel));
		setCut2(new Cut(bottomCutStart, bottomCutEnd, recursionLevel));
		setMountainFold1(new MountainFold(bottomCutStart,topCutStart,recursionLevel));
		setMountainFold2(new MountainFold(bottomCutEnd,topCutEnd,recursionLevel));
		tipPoint = tip;
		
		double mtfOrig, mtfNew1;
		// Angles are folded into 0..90 so that a fold and its mirror compare equal. A result of
		// 120, for example, becomes 60.
		mtfOrig = parentFold.angle(getMountainFold2());
		mtfNew1 = parentFold.angle(getMountainFold1());
		if(mtfOrig>90.0)
			mtfOrig = 180.0-mtfOrig;
		if(mtfNew1>90.0)
			mtfNew1 = 180.0-mtfNew1;
		
		// First check if mtf1 and mtf2 are the same angle
		Point3d parentFoldTopCutIntersection, parentFoldBottomCutIntersection;
		parentFoldTopCutIntersection = parentFold.intersection(getCut1());
		parentFoldBottomCutIntersection = parentFold.intersection(getCut2());
		
		// When both mountain folds meet the parent fold at the same angle within 0.01 degrees (30
		// and 30.005, say), the valley fold runs between the points where the parent fold crosses
		// the two cuts, and the tip is not used.
		if (Math.abs(mtfOrig-mtfNew1)<=ANGLEPRECISION){
			// Makes a valleyfold with starts directly across from one another		
			setValleyFold1(new ValleyFold(parentFoldTopCutIntersection, parentFoldBottomCutIntersection, recursionLevel));
		} else {
			// Otherwise the valley fold goes through the tip at the smaller of the two angles,
			// measured from the other mountain fold, as NPDoubleSlit measures its centre fold. The
			// sign depends on whether the tip lies above the point where the parent fold crosses
			// the top cut.
			LineFeature mountainFoldThroughTip = null; 
			// Choose the side which is closest
			if(mtfOrig<mtfNew1){
				// Check if tip on top side or bottom side
				if(parentFoldTopCutIntersection.getY()<tipPoint.getY())
					// mtf with bottom right edge
					mountainFoldThroughTip = getMountainFold1().lineAtAngle(tipPoint, -1*mtfOrig);
				else
					mountainFoldThroughTip = getMountainFold1().lineAtAngle(tipPoint, mtfOrig);
			} else {
				
				// Check if tip on top side or bottom side
				if(parentFoldTopCutIntersection.getY()<tipPoint.getY())
					// mtf with bottom right edge
					mountainFoldThroughTip = getMountainFold2().lineAtAngle(tipPoint, mtfNew1);
				else
					mountainFoldThroughTip = getMountainFold2().lineAtAngle(tipPoint, -1*mtfNew1);
			}
			
			// The valley fold is trimmed to the span between the two cuts.
			Point3d mountainFoldTopCutIntersection = mountainFoldThroughTip.intersection(getCut1());
			Point3d mountainFoldBottomCutIntersection = mountainFoldThroughTip.intersection(getCut2());
			
			setValleyFold1(new ValleyFold(mountainFoldTopCutIntersection, mountainFoldBottomCutIntersection, recursionLevel));
		}
		
		
		
		// The outer side of each mountain fold faces a plane of the parent fold, and the same two
		// planes are recorded as the planes below.
		getLeftFold().setLeftPlane(parentFold.getLeftPlane());
		getRightFold().setRightPlane(parentFold.getRightPlane());
		
		setLeftPlaneBelow(parentFold.getLeftPlane());
		setRightPlaneBelow (parentFold.getRightPlane());
		
		Point3d points[] = new Point3d[4];
		
		points[0] = topCutStart;
		points[1] = bottomCutStart;

		// Orders the valley fold's ends by y, so the left plane's corners are the top-cut start,
		// the bottom-cut start, then the valley end with the larger y and the one with the smaller
		// y.
		if(getCenterFold().getStartPoint().getY()>getCenterFold().getEndPoint().getY()){
			points[2] = getCenterFold().getStartPoint();
			points[3] = getCenterFold().getEndPoint();
		} else {
			points[2] = getCenterFold().getEndPoint();
			points[3] = getCenterFold().getStartPoint();
		}
		Plane leftPlane = new Plane(points, thePage);
		setLeftPlane(leftPlane);
		getLeftFold().setRightPlane(leftPlane);
		
		// The right plane takes the valley ends in the opposite order, smaller y first, followed
		// by the bottom-cut end and the top-cut end.
		if(getCenterFold().getStartPoint().getY()>getCenterFold().getEndPoint().getY()){
			points[0] = getCenterFold().getEndPoint();
			points[1] = getCenterFold().getStartPoint();
		} else {
			points[0] = getCenterFold().getStartPoint();
			points[1] = getCenterFold().getEndPoint();
		}
		points[2] = bottomCutEnd;
		points[3] = topCutEnd;
		Plane rightPlane = new Plane(points, thePage);
		setRightPlane(rightPlane);
		getRightFold().setLeftPlane(rightPlane);
		
		
		// The valley fold lies between the two new planes, while each mountain fold separates a
		// new plane from a plane below.
		getCenterFold().setRightPlane(getRightPlane());
		getCenterFold().setLeftPlane(getLeftPlane());

	}
	
	public Cut getTopCut(){return getCut1();}
	public Cut getBottomCut(){return getCut2();}
	public MountainFold getLeftFold(){return getMountainFold1();}
	public MountainFold getRightFold(){return getMountainFold2();}
	public ValleyFold getCenterFold(){return getValleyFold1();}
	public Point3d getTip(){return tipPoint;}
	public void setTip(Point3d tip){tipPoint = tip;}
	
	@Override
	public ChangePoint[] getChangePoints(PopUpEditor2d page){
		ChangePoint points[];
		if(getStructPage() == page){
			points = new ChangePoint[5];
			// Check which cut is longer:
			if(getTopCut().length()>getBottomCut().length()){
				points[0] = new ChangePoint(getTopCut().getStartPoint(), this, BASELEFT, getStructPage());
				points[1] = new ChangePoint(getTopCut().getEndPoint(), this, BASERIGHT, getStructPage());
				points[2] = new ChangePoint(getBottomCut().getStartPoint(), this, MIDLEFT, getStructPage());
				points[3] = new ChangePoint(getBottomCut().getEndPoint(), this, MIDRIGHT, getStructPage());
				points[4] = new ChangePoint(getTip(), this, TIP, getStructPage());
			} else {
				points[0] = new ChangePoint(getBottomCut().getStartPoint(), this, BASELEFT, getStructPage());
				points[1] = new ChangePoint(getBottomCut().getEndPoint(), this, BASERIGHT, getStructPage());
				points[2] = new ChangePoint(getTopCut().getStartPoint(), this, MIDLEFT, getStructPage());
				points[3] = new ChangePoint(getTopCut().getEndPoint(), this, MIDRIGHT, getStructPage());
				points[4] = new ChangePoint(getTip(), this, TIP, getStructPage());
			}
			
		} else {
			points = new ChangePoint[0];
		}
		return points;	
	}
	
	/**
	 * Return the outline of the planes according to the structure.
	 * @return Point3d[] planeOutline
	 */
	@Override
	public Point3d[] getOutline(){
		// Corners run top-right, top-left, bottom-left, bottom-right.
		Point3d planeOutline[] = new Point3d[4];
		planeOutline[0] = getRightFold().intersection(getTopCut());
		planeOutline[1] = getLeftFold().intersection(getTopCut());
		planeOutline[2] = getLeftFold().intersection(getBottomCut());
		planeOutline[3] = getRightFold().intersection(getBottomCut());
		return planeOutline;
	}
	
	/**
	 * Returns all the valleyFolds in the structure.
	 * @return ValleyFold[] valleyFolds
	 */
	@Override
	public ValleyFold[] getValleyFolds(){
		ValleyFold valleyFolds[] = new ValleyFold[1];
		valleyFolds[0] = getCenterFold();
		return valleyFolds;
	}
	
	/** 
	 * Returns the mountainFolds in the structure
	 * @return MountainFold[] mountainFolds
	 */
	@Override
	public MountainFold[] getMountainFolds(){
		MountainFold mountainFolds[] = new MountainFold[2];
		mountainFolds[0] = getLeftFold();
		mountainFolds[1] = getRightFold();
		return mountainFolds;
	}
	
	/** 
	 * Returns the cuts in the structure
	 * @return Cut[] cuts
	 */
	@Override
	public Cut[] getCuts(){
		Cut cuts [] = new Cut[2];
		cuts[0] = getTopCut();
		cuts[1] = getBottomCut();
		return cuts;
	}
	
	
	/** Returns the seams in the structure
	 * @return Seam[] seams
	 */
	@Override
	public Seam[] getSeams(){
		Seam seams[] = new Seam[0];
		return seams;
	}
	
	
	/**
	 * Returns all the seams on the given page
	 * @param  PopUpEditor2d  page
	 * @return Seam[] seams
	 */
	@Override
	public Seam[] getSeamsOnPage(PopUpEditor2d page){
		Seam seams[] = new Seam[0];
		return seams;
	}
	
	
	
	/** 
	 * Gets the point corresponding to a particular fold.
	 * @param  LineFeature  line 
	 * @return Point3d corrPoint. 
	 */
	@Override
	public Point3d getPointForFold(LineFeature line){
		// Folds are matched with isEqual, and a match yields the point where that fold meets the
		// bottom cut. A line that matches none of the three folds gives null.
		Point3d point = null;
		
		if(line.isEqual(getLeftFold())){
			point = getLeftFold().intersection(getBottomCut());
		} else if(line.isEqual(getRightFold())){
			point = getRightFold().intersection(getBottomCut());
		} else if (line.isEqual(getCenterFold())){
			point = getCenterFold().intersection(getBottomCut());
		} 
		
		return point;
	}
	
	@Override
	public PopUpEditor2d getPageForFold(LineFeature line){
		return getStructPage();
	}
	
	/**
	 * Returns the bases in the structure
	 * @return GlueBase[] anyBases
	 */
	@Override
	public GlueBase[] getBases(){
		// Callers get null here, not an empty array.
		return null;
	}
	
	
	/** Cuts out the planes corresponding to the points when the category of change is that the
	 * structure doesn't rotate on the page.	
	 */
	@Override
	public void cutOutPlanesBelow(){
		
		// Removes from each plane below the strip between the parent fold and that side's mountain
		// fold, bounded by the two cuts.
		Point3d planePoints[] = new Point3d[4];
		
		planePoints[0] = getParentFold().intersection(getBottomCut());
		planePoints[1] = getLeftFold().intersection(getBottomCut());
		planePoints[2] = getLeftFold().intersection(getTopCut());
		planePoints[3] = getParentFold().intersection(getTopCut());
		
		getLeftPlaneBelow().cutOut(planePoints);
		
		planePoints[0] = getParentFold().intersection(getTopCut());
		planePoints[1] = getRightFold().intersection(getTopCut());
		planePoints[2] = getRightFold().intersection(getBottomCut());
		planePoints[3] = getParentFold().intersection(getBottomCut());
		
		getRightPlaneBelow().cutOut(planePoints);

	}
	
	/** Cuts out the necessary planes when the change that occurs across all the folds above is that
	 * the structure doesn't rotate on the page.
	 */
	@Override
	public void cutOutAllPlanes(PopUp thePopUp){
		// This structure's planes below are cut before the method descends into child structures.
		cutOutPlanesBelow();
		
		// Iterate through parentFolds to find them in other structures
		LinkedList parentFolds = thePopUp.getParentFoldList();
		LinkedList structures = thePopUp.getStructureList();
		
		// The parent fold list and the structure list are parallel: entry n of one belongs to
		// entry n of the other, so the counter must advance on every pass. Folds are compared by
		// identity, so only structures hung on these exact fold objects are visited.
		ListIterator line = parentFolds.listIterator();
		int structureCounter = 0;
		
		while(line.hasNext()){
			LineFeature theFold = (LineFeature) line.next();
			if(theFold==getLeftFold()){
				// Calls method for the structure
				((Structure) structures.get(structureCounter)).cutOutAllPlanes(thePopUp);
			}
			if(theFold==getRightFold()){
				// Calls method for the structure
				((Structure) structures.get(structureCounter)).cutOutAllPlanes(thePopUp);
			}
			if(theFold==getCenterFold()){
				// Calls method for the structure
				((Structure) structures.get(structureCounter)).cutOutAllPlanes(thePopUp);
			}
			structureCounter++;
		}

	}
	
	/** Mends the necessary planes when the category of change is that the
	 * structure doesn't rotate on the page.
	 * 
	 */
	@Override
	public void mendPlanesBelow(){
		// Restores the same two strips that cutOutPlanesBelow removes.
		Point3d planePoints[] = new Point3d[4];
		
		
		planePoints[0] = getParentFold().intersection(getTopCut());
		planePoints[1] = getLeftFold().intersection(getTopCut());
		planePoints[2] = getLeftFold().intersection(getBottomCut());
		planePoints[3] = getParentFold().intersection(getBottomCut());
		
		getLeftPlaneBelow().mend(planePoints);
		
		planePoints[0] = getRightFold().intersection(getTopCut());
		planePoints[1] = getParentFold().intersection(getTopCut());
		planePoints[2] = getParentFold().intersection(getBottomCut());
		planePoints[3] = getRightFold().intersection(getBottomCut());
		
		getRightPlaneBelow().mend(planePoints);

	}
	
	
	
	
	/** Mends necessary planes when category of change is that the structure doesn't rotate on the page
	 * and this method call goes through all other structures using a popUp method called thePopUp.
	 * @param thePopUp
	 */
	@Override
	public void mendAllPlanes(PopUp thePopUp){
		// Mends this structure's planes below first, then descends into children through the same
		// parallel-list walk as cutOutAllPlanes.
		mendPlanesBelow();
		// Iterate through parentFolds to find them in other structures
		LinkedList parentFolds = thePopUp.getParentFoldList();
		LinkedList structures = thePopUp.getStructureList();
		
		ListIterator line = parentFolds.listIterator();
		int structureCounter = 0;
		
		while(line.hasNext()){
			LineFeature theFold = (LineFeature) line.next();
			if(theFold==getLeftFold()){
				// Calls method for the structure
				((Structure) structures.get(structureCounter)).mendAllPlanes(thePopUp);
			}
			if(theFold==getRightFold()){
				// Calls method for the structure
				((Structure) structures.get(structureCounter)).mendAllPlanes(thePopUp);
			}
			if(theFold==getCenterFold()){
				// Calls method for the structure
				((Structure) structures.get(structureCounter)).mendAllPlanes(thePopUp);
			}
			structureCounter++;
		}

	}
	/**
	 * Returns the external change lines
	 * @return LineFeature[] externalLines
	 */
	@Override
	public LineFeature[] getExternalChangeLines(){
		// Both lines run from the ends of the shorter cut to the tip, using the same tie rule as
		// getChangePoints.
		LineFeature[] externalLines = new LineFeature[2];
		// Check to see which cut is longer
		if(getTopCut().length()>getBottomCut().length()){			
			externalLines[0] = new LineFeature(getBottomCut().getStartPoint(), getTip(), 0);
			externalLines[1] = new LineFeature(getBottomCut().getEndPoint(), getTip(), 0);
		} else {
			externalLines[0] = new LineFeature(getTopCut().getStartPoint(), getTip(), 0);
			externalLines[1] = new LineFeature(getTopCut().getEndPoint(), getTip(), 0);
		}
		return externalLines;
		
	}
	
	@Override
	public void openStructure(){
		// Computes the opened 3D position of every base point of the left and right planes. The
		// four corners go first, then the two valley-fold points, then the rest, because each
		// stage uses the new positions from the stage before. Opened points are taken to follow
		// the same order as base points in every plane read here.
		Point3d[] oldLeftBasePoints = getLeftPlane().getBasePoints();
		Point3d[] oldLeftDrawPoints = getLeftPlane().getOpenedPoints();
		
		Point3d[] oldRightBasePoints = getRightPlane().getBasePoints();
		Point3d[] oldRightDrawPoints = getRightPlane().getOpenedPoints();
		
		int leftPoints = oldLeftBasePoints.length;
		int rightPoints = oldRightBasePoints.length;
		
		// Setup boolean table to track which points have already been placed
		boolean leftPointStatus[] = new boolean[leftPoints];
		boolean rightPointStatus[] = new boolean[rightPoints];
		
		for(int i=0; i<leftPoints; i++){
			leftPointStatus[i] = false;
		}
		for(int i=0; i<rightPoints; i++){
			rightPointStatus[i] = false;
		}
		
		
		Point3d[] newLeftDrawPoints = new Point3d[leftPoints];
		Point3d[] newRightDrawPoints = new Point3d[rightPoints];
		
		// Get planes below current two planes:
		Point3d[] belowLeftBasePoints = getLeftPlaneBelow().getBasePoints();
		Point3d[] belowRightBasePoints = getRightPlaneBelow().getBasePoints();
		
		Point3d[] belowLeftDrawPoints = getLeftPlaneBelow().getOpenedPoints();
		Point3d[] belowRightDrawPoints = getRightPlaneBelow().getOpenedPoints();
		
		// Want to find top left first
		Point3d topLeftCut = getTopCut().intersection(getLeftFold());
		Point3d topLeftCutNew;
		Point3d topLeft = topLeftCut;
		
		int indexLeft =0;
		// Each corner must be a base point of this plane within HC_PRECISION. If it is not, the
		// index ends equal to the array length and the write below throws
		// ArrayIndexOutOfBoundsException.
		for(indexLeft=0; indexLeft<oldLeftBasePoints.length; indexLeft++){
			if(oldLeftBasePoints[indexLeft].isEqual(topLeft, HC_PRECISION)){
				break;
			}
		}
		
		// Check if plane below has this point as a basepoint and get it from where it is opened if so
		boolean inBelow = false;
		int topLeftIndex = 0;
		for(topLeftIndex=0; topLeftIndex<belowLeftBasePoints.length; topLeftIndex++){
			if(belowLeftBasePoints[topLeftIndex].isEqual(topLeft, HC_PRECISION)){
				inBelow = true;
				break;
			}
		}
		
		// A corner that also belongs to the plane below takes that plane's opened position, so the
		// two planes stay joined at that point.
		if(inBelow){
			// Get the value of that point in the below plane opened
			newLeftDrawPoints[indexLeft] = belowLeftDrawPoints[topLeftIndex];
			topLeftCutNew = belowLeftDrawPoints[topLeftIndex];
		} else {
			Point3d startPoint;
			// Before the first opening there are no opened points, so a copy of the flat base
			// point serves as the starting guess.
			if(oldLeftDrawPoints.length==0){
				startPoint = new Point3d(topLeft.getX(), topLeft.getY(), topLeft.getZ());
			} else {
				startPoint = oldLeftDrawPoints[indexLeft];
			}
			
			// Otherwise the point is located from its flat distances to the below plane's first,
			// second and last base points, matched against where those three points now are. The
			// plane below needs at least two base points.
			LineFeature topLeftLine1 = new LineFeature(topLeft, belowLeftBasePoints[0], 0);
			double distance1 = topLeftLine1.length();
			LineFeature topLeftLine2 = new LineFeature(topLeft, belowLeftBasePoints[1], 0);
			double distance2 = topLeftLine2.length();
			LineFeature topLeftLine3 = new LineFeature(topLeft, belowLeftBasePoints[belowLeftBasePoints.length-1], 0);
			double distance3 = topLeftLine3.length();
			
			Point3d topLeftNew = startPoint.positionPoint(belowLeftDrawPoints[0], distance1, belowLeftDrawPoints[1], distance2, belowLeftDrawPoints[belowLeftDrawPoints.length-1], distance3, LENGTHPRECISION);
			newLeftDrawPoints[indexLeft] = topLeftNew;
			topLeftCutNew = topLeftNew;
		}
		leftPointStatus[indexLeft] = true;
		
		// Want to find the top right point next
		Point3d topRightCut = getTopCut().intersection(getRightFold());
		Point3d topRightCutNew;
		Point3d topRight = topRightCut;
		
		int indexRight = 0;
		for(indexRight=0; indexRight<oldRightBasePoints.length; indexRight++){
			if(oldRightBasePoints[indexRight].isEqual(topRight, HC_PRECISION)){
				break;
			}
		}
		
		// Check if this point is a basepoint of the plane below
		inBelow = false;
		int topRightIndex = 0;

		for(topRightIndex=0; topRightIndex<belowRightBasePoints.length; topRightIndex++){
			if(belowRightBasePoints[topRightIndex].isEqual(topRight, HC_PRECISION)){
				inBelow = true;
				break;
			}
		}
		
		if(inBelow){
			// Get the value of that point in the below plane opened
			newRightDrawPoints[indexRight] = belowRightDrawPoints[topRightIndex];
			topRightCutNew = belowRightDrawPoints[topRightIndex];
		} else {
			Point3d startPoint;
			if(oldRightDrawPoints.length==0){
				startPoint = new Point3d(topRight.getX(), topRight.getY(), topRight.getZ());
			} else {
				startPoint = oldRightDrawPoints[indexRight];
			}
			
			LineFeature topLineRight1 = new LineFeature(topRight, belowRightBasePoints[0], 0);
			double distance1 = topLineRight1.length();
			LineFeature topRightLine2 = new LineFeature(topRight, belowRightBasePoints[1], 0);
			double distance2 = topRightLine2.length();
			LineFeature topRightLine3 = new LineFeature(topRight, belowRightBasePoints[belowRightBasePoints.length-1], 0);
			double distance3 = topRightLine3.length();
			
			Point3d topRightNew = startPoint.positionPoint(belowRightDrawPoints[0], distance1, belowRightDrawPoints[1], distance2, belowRightDrawPoints[belowRightDrawPoints.length-1], distance3, LENGTHPRECISION);
			newRightDrawPoints[indexRight] = topRightNew;
			topRightCutNew = topRightNew;
		}
		rightPointStatus[indexRight] = true;
		
		//// Next do the bottom right point
		Point3d bottomRightCut = getBottomCut().intersection(getRightFold());
		Point3d bottomRight = bottomRightCut;
		Point3d bottomRightCutNew;
		int indexBRight = 0;
		for(indexBRight=0; indexBRight<oldRightBasePoints.length; indexBRight++){
			if(oldRightBasePoints[indexBRight].isEqual(bottomRight, HC_PRECISION)){
				break;
			}
		}
		
		inBelow = false;
		int bottomRightIndex = 0;
		
		for(bottomRightIndex=0; bottomRightIndex<belowRightBasePoints.length; bottomRightIndex++){
			if(belowRightBasePoints[bottomRightIndex].isEqual(bottomRight, HC_PRECISION)){
				inBelow = true;
				break;
			}
		}
		if(inBelow){
			// Get the value of that point in the below plane opened
			newRightDrawPoints[indexBRight] = belowRightDrawPoints[bottomRightIndex];
			bottomRightCutNew = belowRightDrawPoints[bottomRightIndex];
		} else {
			// Get the distances to the base points of the plane below
			Point3d startPoint;
			if(oldRightDrawPoints.length==0){
				startPoint = new Point3d(bottomRight.getX(), bottomRight.getY(), bottomRight.getZ());
			} else {
				startPoint = oldRightDrawPoints[indexBRight];
			}
			LineFeature bottomRightLine1 = new LineFeature(bottomRight, belowRightBasePoints[0], 0);
			double distance1 = bottomRightLine1.length();
			LineFeature bottomRightLine2 = new LineFeature(bottomRight, belowRightBasePoints[1], 0);
			double distance2 = bottomRightLine2.length();
			LineFeature bottomRightLine3 = new LineFeature(bottomRight, belowRightBasePoints[belowRightBasePoints.length-1], 0);
			double distance3 = bottomRightLine3.length();
			
			Point3d bottomRightNew = startPoint.positionPoint(belowRightDrawPoints[0],distance1,belowRightDrawPoints[1],distance2,belowRightDrawPoints[belowRightDrawPoints.length-1],distance3, LENGTHPRECISION);
			newRightDrawPoints[indexBRight] = bottomRightNew;
			bottomRightCutNew = bottomRightNew;
		}
		rightPointStatus[indexBRight] = true;
		
		
		
		//// Next do the bottom left point
		Point3d bottomLeftCut = getBottomCut().intersection(getLeftFold());
		Point3d bottomLeftCutNew;
		Point3d bottomLeft = bottomLeftCut;
		int indexBLeft = 0;
		for(indexBLeft=0; indexBLeft<oldLeftBasePoints.length; indexBLeft++){
			if(oldLeftBasePoints[indexBLeft].isEqual(bottomLeft, HC_PRECISION)){
				break;
			}
		}
		
		inBelow = false;
		int bottomLeftIndex = 0;
		for(bottomLeftIndex=0; bottomLeftIndex<belowLeftBasePoints.length; bottomLeftIndex++){
			if(belowLeftBasePoints[bottomLeftIndex].isEqual(bottomLeft, HC_PRECISION)){
				inBelow = true;
				break;
			}
		}
		
		if(inBelow){
			// Get the value of that point in the below plane opened
			newLeftDrawPoints[indexBLeft] = belowLeftDrawPoints[bottomLeftIndex];
			bottomLeftCutNew = belowLeftDrawPoints[bottomLeftIndex];
		} else {
			// Get the distances to the base points of the plane below
			Point3d startPoint;
			if(oldLeftDrawPoints.length==0){
				startPoint = new Point3d(bottomLeft.getX(), bottomLeft.getY(), bottomLeft.getZ());
			} else {
				startPoint = oldLeftDrawPoints[indexBLeft];
			}
			
			
			LineFeature bottomLeftLine1 = new LineFeature(bottomLeft, belowLeftBasePoints[0], 0);
			double distance1 = bottomLeftLine1.length();
			
			LineFeature bottomLeftLine2 = new LineFeature(bottomLeft, belowLeftBasePoints[1], 0);
			double distance2 = bottomLeftLine2.length();
			
			LineFeature bottomLeftLine3 = new LineFeature(bottomLeft, belowLeftBasePoints[belowLeftBasePoints.length-1], 0);
			double distance3 = bottomLeftLine3.length();
			
			Point3d bottomLeftNew = startPoint.positionPoint(belowLeftDrawPoints[0],distance1,belowLeftDrawPoints[1],distance2,belowLeftDrawPoints[belowLeftDrawPoints.length-1],distance3, LENGTHPRECISION);
			newLeftDrawPoints[indexBLeft] = bottomLeftNew;
			bottomLeftCutNew = bottomLeftNew;
		}
		leftPointStatus[indexBLeft] = true;
		
		
		Point3d centerTopCut = getTopCut().intersection(getCenterFold());
		Point3d centerTop = centerTopCut;
		int indexLeftCenterTop = 0;
		for(indexLeftCenterTop=0; indexLeftCenterTop<oldLeftBasePoints.length; indexLeftCenterTop++){
			if(oldLeftBasePoints[indexLeftCenterTop].isEqual(centerTop, HC_PRECISION)){
				break;
			}
		}
		int indexRightCenterTop = 0;
		for(indexRightCenterTop=0; indexRightCenterTop<oldRightBasePoints.length; indexRightCenterTop++){
			if(oldRightBasePoints[indexRightCenterTop].isEqual(centerTop, HC_PRECISION)){
				break;
			}
		}
		
		// Sets the starting guess for the valley point on the top cut. With no opened points it
		// starts one top-cut length below the new top-left corner in z. An old guess more than 1.0
		// above both new left corners is dropped to that same depth: corners at z 0 with an old z
		// of 5 (5 > max(1, 1)) give z = -length. Any other old guess is reused.
		Point3d cenTopStart;
		if(oldLeftDrawPoints.length==0){
			cenTopStart = new Point3d(centerTop.getX(), centerTop.getY(), topLeftCutNew.getZ()-getTopCut().length());
		} else if(oldLeftDrawPoints[indexLeftCenterTop].getZ()>Math.max(topLeftCutNew.getZ()+1.0,bottomLeftCutNew.getZ()+1.0)){
			cenTopStart = new Point3d(oldLeftDrawPoints[indexLeftCenterTop].getX(), oldLeftDrawPoints[indexLeftCenterTop].getY(), topLeftCutNew.getZ()-getTopCut().length());
		} else {
			// Otherwise start is alright
			cenTopStart = oldLeftDrawPoints[indexLeftCenterTop];
		}
		// The valley point is fixed by its flat distances to the top-left, top-right and
		// bottom-right corners, matched against their new positions.
		LineFeature centerTopLine1 = new LineFeature(centerTop, topLeftCut, 0);
		double distance1 = centerTopLine1.length();
		
		LineFeature centerTopLine2 = new LineFeature(centerTop, topRightCut, 0);
		double distance2 = centerTopLine2.length();
		
		LineFeature centerTopLine3 = new LineFeature(centerTop, bottomRightCut, 0);
		double distance3 = centerTopLine3.length();
		
		Point3d centerTopNew = cenTopStart.positionPoint(topLeftCutNew, distance1, topRightCutNew, distance2, bottomRightCutNew, distance3, LENGTHPRECISION);

		// The valley fold lies on both planes, so the same point is written into each.
		newLeftDrawPoints[indexLeftCenterTop] = centerTopNew;
		newRightDrawPoints[indexRightCenterTop] = centerTopNew;
		leftPointStatus[indexLeftCenterTop] = true;
		rightPointStatus[indexRightCenterTop] = true;
		
		Point3d centerTopCutNewCopy = centerTopNew;
		
		
		Point3d centerBottomCut = getBottomCut().intersection(getCenterFold());
		Point3d centerBottom = centerBottomCut;
		int indexCenterBottomLeft = 0;
		for(indexCenterBottomLeft=0; indexCenterBottomLeft<oldLeftBasePoints.length; indexCenterBottomLeft++){
			if(oldLeftBasePoints[indexCenterBottomLeft].isEqual(centerBottom, HC_PRECISION)){
				break;
			}
		}
		int indexCenterBottomRight = 0;
		for(indexCenterBottomRight=0; indexCenterBottomRight<oldRightBasePoints.length; indexCenterBottomRight++){
			if(oldRightBasePoints[indexCenterBottomRight].isEqual(centerBottom, HC_PRECISION)){
				break;
			}
		}
		Point3d cenBottomStart;
		if(oldLeftDrawPoints.length==0){
			cenBottomStart = new Point3d(centerBottom.getX(), centerBottom.getY(), bottomLeftCutNew.getZ()-getBottomCut().length());
		} else if (oldLeftDrawPoints[indexCenterBottomLeft].getZ()>Math.max(topLeftCutNew.getZ()+1.0,bottomLeftCutNew.getZ()+1.0)){
			cenBottomStart = new Point3d(oldLeftDrawPoints[indexCenterBottomLeft].getX(), oldLeftDrawPoints[indexCenterBottomLeft].getY(), bottomLeftCutNew.getZ()-getBottomCut().length());
		} else {
			// Otherwise start is alright 
			cenBottomStart = oldLeftDrawPoints[indexCenterBottomLeft];
		}
		// The bottom valley point uses the same three corners as the top one.
		LineFeature centerBottomLine1 = new LineFeature(centerBottom, topLeftCut, 0);
		distance1 = centerBottomLine1.length();
		
		LineFeature centerBottomLine2 = new LineFeature(centerBottom, topRightCut, 0);
		distance2 = centerBottomLine2.length();
		
		LineFeature centerBottomLine3 = new LineFeature(centerBottom, bottomRightCut, 0);
		distance3 = centerBottomLine3.length();
		
		Point3d centerBottomNew = cenBottomStart.positionPoint(topLeftCutNew, distance1, topRightCutNew, distance2, bottomRightCutNew, distance3, LENGTHPRECISION);

		newLeftDrawPoints[indexCenterBottomLeft] = centerBottomNew;
		newRightDrawPoints[indexCenterBottomRight] = centerBottomNew;
		leftPointStatus[indexCenterBottomLeft] = true;
		rightPointStatus[indexCenterBottomRight] = true;
		

		
		/* Now do the left other points  - they are the only points remaining
		 * since centerTopCut, centerBottomCut, etc have all been done above.
		 * But first make sure check if the other points are not simply on
		 * the right plane*/
		Point3d basePoint;
		Point3d openedPoint;

		for(int i=0; i<leftPoints; i++){
			if(leftPointStatus[i]==false){
				basePoint = oldLeftBasePoints[i];
				
				// Check if cuff above point has been 'mended'
				Point3d cuffStartPoint;
				// Here the fallback applies whenever there are fewer opened points than base
				// points, not only when there are none.
				if(oldLeftDrawPoints.length<leftPoints){
					cuffStartPoint = new Point3d(basePoint.getX(), basePoint.getY(), topLeftCutNew.getZ()-getTopCut().length());
				} else if(oldLeftDrawPoints[i].getZ()>Math.max(topLeftCutNew.getZ()+1.0,bottomLeftCutNew.getZ()+1.0)){
					cuffStartPoint = new Point3d(oldLeftDrawPoints[i].getX(), oldLeftDrawPoints[i].getY(), topLeftCutNew.getZ()-getTopCut().length());
				} else {
					// Otherwise start is alright
					cuffStartPoint = oldLeftDrawPoints[i];
				}
				
				// Get the distances
				LineFeature distanceLine1 = new LineFeature(basePoint, topLeftCut, 0);
				distance1 = distanceLine1.length();
				
				LineFeature distanceLine2 = new LineFeature(basePoint, centerTopCut, 0);
				distance2 = distanceLine2.length();
				
				LineFeature distanceLine3 = new LineFeature(basePoint, bottomLeftCut, 0);
				distance3 = distanceLine3.length();
				
				// Remaining left points are placed from the top-left corner, the top valley point
				// and the bottom-left corner.
				openedPoint = cuffStartPoint.positionPoint(topLeftCutNew, distance1, centerTopCutNewCopy, distance2, bottomLeftCutNew, distance3, LENGTHPRECISION);
				// Set value in the right planes
				for(int c=0; c<rightPoints; c++){
					if(rightPointStatus[c]==false){
						// check if right point corresponds
						if(oldLeftBasePoints[i].isEqual(oldRightBasePoints[c], HC_PRECISION)){
							newRightDrawPoints[c] = openedPoint;
							rightPointStatus[c]=true;
						}
					}
				}
				
				newLeftDrawPoints[i] = openedPoint;
				leftPointStatus[i]=true;
			}
		}
		
		/* Now do the right other points  - they are the only points remaining
		 * since centerTopCut, centerBottomCut, etc have all been done above.
		 * Make sure check if the other points are not simply on
		 * the left plane*/ 
		
		for(int i=0; i<rightPoints; i++){
			if(rightPointStatus[i]==false){
				basePoint = oldRightBasePoints[i];
				
				// Check if cuff above point has been 'mended'
				Point3d cuffStartPoint;
				if(oldRightDrawPoints.length<rightPoints){
					cuffStartPoint = new Point3d(basePoint.getX(), basePoint.getY(), topRightCutNew.getZ()-getTopCut().length());
				} else if(oldRightDrawPoints[i].getZ()>Math.max(topRightCutNew.getZ()+1.0,bottomRightCutNew.getZ()+1.0)){
					cuffStartPoint = new Point3d(oldRightDrawPoints[i].getX(), oldRightDrawPoints[i].getY(), topRightCutNew.getZ()-getTopCut().length());
				} else {
				// Otherwise start is alright
					cuffStartPoint = oldRightDrawPoints[i];
				}
		
				// Get the distances
				LineFeature distanceLine1 = new LineFeature(basePoint, topRightCut, 0);
				distance1 = distanceLine1.length();
				
				LineFeature distanceLine2 = new LineFeature(basePoint, centerTopCut, 0);
				distance2 = distanceLine2.length();
				
				LineFeature distanceLine3 = new LineFeature(basePoint, bottomRightCut, 0);
				distance3 = distanceLine3.length();
				
				// Remaining right points use the top-right corner, the top valley point and the
				// bottom-right corner.
				openedPoint = cuffStartPoint.positionPoint(topRightCutNew, distance1, centerTopCutNewCopy, distance2, bottomRightCutNew, distance3, LENGTHPRECISION);
				newRightDrawPoints[i] = openedPoint;
				rightPointStatus[i]=true;
				}
		}



		// newLeftDrawPoints  and newRightDrawPoints  are set - put them in:
		getLeftPlane().setOpenedPoints(newLeftDrawPoints);
		getRightPlane().setOpenedPoints(newRightDrawPoints);


	}
	
	
	
	/**
	 * Changes the inverted n folding structure when dragging a corner point using the same parent fold.
	 * @param changeP
	 * @param newPoint
	 * @param thePopUp
	 */
	@Override
	public void changeStructure(ChangePoint changeP, Point3d newPoint, PopUp thePopUp){
		// Ignore moves smaller than the precision.
				if((Math.abs(changeP.getPoint().getX()-newPoint.getX()))<(ANGLEPRECISION) && (Math.abs(changeP.getPoint().getY()-newPoint.getY()))<(ANGLEPRECISION)){
					// Moves under 0.01 in both x and y are ignored. A move of 0.005 in x and 0.008
					// in y returns at once, while 0.02 in x goes on.
					return;
				}
				
				// These bottom-cut points are taken from the old folds before they are replaced,
				// because child structures need their old positions.
				Point3d leftFoldBottomCutIntersection = getBottomCut().intersection(getLeftFold());
				Point3d rightFoldBottomCutIntersection = getBottomCut().intersection(getRightFold());
				Point3d centerFoldBottomCutIntersection = getBottomCut().intersection(getCenterFold());
				
				// Find tip (and other points) while still using old longer cut
				Point3d newTip, newLeftFoldTopCutIntersection, newRightFoldTopCutIntersection, newLeftFoldBottomCutIntersection, newRightFoldBottomCutIntersection;
				newTip = newLeftFoldTopCutIntersection = newRightFoldTopCutIntersection = newLeftFoldBottomCutIntersection = newRightFoldBottomCutIntersection = null;
				LineFeature longCut=null;
				LineFeature shortCut=null;
				
				// Check which cut is longer:
				if(getTopCut().length()>getBottomCut().length()){
					longCut = getTopCut();
					shortCut = getBottomCut();
				} else {
					longCut = getBottomCut();
					shortCut = getTopCut();
				}			
				
				/**
				 *  If changed point is the tip, adjust everything accordingly
				 */
				if(changeP.getType()==TIP){
					// Find a line through the newPoint perpendicular to parent fold.
					LineFeature line = getParentFold().makePerpendicularLineThroughPoint(newPoint);
					// Find the intersection with the parent fold.
					newTip = getParentFold().intersection(line);
					// Find the left and right top points on the other fold.
					newLeftFoldTopCutIntersection = getLeftFold().intersection(longCut);
					newRightFoldTopCutIntersection = getRightFold().intersection(longCut);
					newLeftFoldBottomCutIntersection = new LineFeature(newLeftFoldTopCutIntersection, newTip, 0).intersection(shortCut);
					newRightFoldBottomCutIntersection = new LineFeature(newRightFoldTopCutIntersection, newTip, 0).intersection(shortCut);
				} else if (changeP.getType()==BASELEFT){
					newLeftFoldTopCutIntersection = newPoint;
					newTip = getTip();
					newRightFoldTopCutIntersection = longCut.intersection(getRightFold());
					newRightFoldBottomCutIntersection = shortCut.intersection(getRightFold());
					newLeftFoldBottomCutIntersection = shortCut.intersection(new LineFeature(newTip, newLeftFoldTopCutIntersection, 0));
				} else if (changeP.getType()==BASERIGHT){
					newRightFoldTopCutIntersection = newPoint;
					newTip = getTip();
					newLeftFoldTopCutIntersection = longCut.intersection(getLeftFold());
					newLeftFoldBottomCutIntersection = shortCut.intersection(getLeftFold());
					newRightFoldBottomCutIntersection = shortCut.intersection(new LineFeature(newTip, newRightFoldTopCutIntersection, 0));
				} else if (changeP.getType()==MIDLEFT){
					LineFeature line = getLeftFold().makePerpendicularLineThroughPoint(newPoint);
					newLeftFoldBottomCutIntersection = getLeftFold().intersection(line);
					newTip = getTip();
					newRightFoldTopCutIntersection = longCut.intersection(getRightFold());
					newRightFoldBottomCutIntersection = shortCut.intersection(getRightFold());
					newLeftFoldTopCutIntersection = longCut.intersection(getLeftFold());
				} else if (changeP.getType()==MIDRIGHT){
					LineFeature line = getRightFold().makePerpendicularLineThroughPoint(newPoint);
					newRightFoldBottomCutIntersection = getRightFold().intersection(line);
					newTip = getTip();
					newRightFoldTopCutIntersection = longCut.intersection(getRightFold());
					newLeftFoldBottomCutIntersection = shortCut.intersection(getLeftFold());
					newLeftFoldTopCutIntersection = longCut.intersection(getLeftFold());
				} 
			
				// Want to check if this change is legal before actually setting the change
				// Make the appropriate cuts and mends:
				mendAllPlanes(thePopUp);
				if (!getRightPlaneBelow().isInside(newRightFoldTopCutIntersection)||!getLeftPlaneBelow().isInside(newLeftFoldTopCutIntersection)||!getRightPlaneBelow().isInside(newRightFoldBottomCutIntersection)||!getLeftPlaneBelow().isInside(newLeftFoldBottomCutIntersection)){
					// Cancel the change
					cutOutAllPlanes(thePopUp);
					return;
				}
				

				// Make sure lines do not intersect/cross the parent fold:
				Point3d topIntersection =(new LineFeature(newLeftFoldTopCutIntersection, newRightFoldTopCutIntersection, 0)).intersection(getParentFold());
				Point3d bottomIntersection = (new LineFeature(newLeftFoldBottomCutIntersection, newRightFoldBottomCutIntersection, 0)).intersection(getParentFold());
				
				if(!topIntersection.isOn(getParentFold()) || !bottomIntersection.isOn(getParentFold())){
					cutOutAllPlanes(thePopUp);
					return;
				}
				
				
				// The change is legal albeit not very elegant.. 
				// First save some old information
				MountainFold oldLeftFold = getLeftFold();
				ValleyFold oldCenterFold = getCenterFold();
				MountainFold oldRightFold = getRightFold();
				
				// Retain plane information by making a new structure:
				InvNPDoubleSlit newStructure;

				// The longer cut keeps its role as cut1 or cut2, so the new long-cut points go
				// into the top-cut arguments only when the top cut was the longer one.
				if(getTopCut().length()>getBottomCut().length()){
					newStructure = new InvNPDoubleSlit(getRecursion(), getType(), getParentFold(), newLeftFoldTopCutIntersection, newRightFoldTopCutIntersection, newLeftFoldBottomCutIntersection, newRightFoldBottomCutIntersection, newTip, getStructPage());	
				} else {
					newStructure = new InvNPDoubleSlit(getRecursion(), getType(), getParentFold(), newLeftFoldBottomCutIntersection, newRightFoldBottomCutIntersection, newLeftFoldTopCutIntersection, newRightFoldTopCutIntersection, newTip, getStructPage());
				}
				// Preserves plane information
				newStructure.getMountainFold1().setRightPlane(getMountainFold1().getRightPlane());
				newStructure.getMountainFold1().setLeftPlane(getMountainFold1().getLeftPlane());
				newStructure.getMountainFold2().setRightPlane(getMountainFold2().getRightPlane());
				newStructure.getMountainFold2().setLeftPlane(getMountainFold2().getLeftPlane());
				newStructure.getValleyFold1().setRightPlane(getValleyFold1().getRightPlane());
				newStructure.getValleyFold1().setLeftPlane(getValleyFold1().getLeftPlane());
				newStructure.setRightPlane(getRightPlane());
				newStructure.setLeftPlane(getLeftPlane());
				
				// Overwrite old InvNPDoubleSlit information:
				setCut1(newStructure.getCut1());
				setCut2(newStructure.getCut2());
				setMountainFold1(newStructure.getMountainFold1());
				setMountainFold2(newStructure.getMountainFold2());
				setValleyFold1(newStructure.getValleyFold1());
				setTip(newStructure.getTip());
				
				// Update the plane base points from the new folds and cuts:
				Point3d lowVertex = getCenterFold().intersection(getBottomCut());
				Point3d topVertex = getCenterFold().intersection(getTopCut());
				Point3d leftHighVertex = getLeftFold().intersection(getTopCut());
				Point3d rightHighVertex = getRightFold().intersection(getTopCut());
				Point3d leftLowVertex = getLeftFold().intersection(getBottomCut());
				Point3d rightLowVertex = getRightFold().intersection(getBottomCut());

				Point3d planeBasePoints[] = new Point3d[4];
				
				planeBasePoints[0] = leftHighVertex;
				planeBasePoints[1] = leftLowVertex;
				planeBasePoints[2] = lowVertex;
				planeBasePoints[3] = topVertex;
				
				getLeftPlane().setBasePoints(planeBasePoints);
				
				planeBasePoints[0] = topVertex;
				planeBasePoints[1] = lowVertex;
				planeBasePoints[2] = rightLowVertex;
				planeBasePoints[3] = rightHighVertex;
				
				getRightPlane().setBasePoints(planeBasePoints);

				
				// Search for structures with parentFolds the same as our fold, and call structure changes:
				// Iterate through parentFolds to find them in other structures
				LinkedList parentFolds = thePopUp.getParentFoldList();
				LinkedList structures = thePopUp.getStructureList();
				
				ListIterator line = parentFolds.listIterator();
				int structureCounter = 0;
				
				// Children are found by the old fold objects. Each receives the replacement fold,
				// the new bottom vertex and the old one. The popup's entry is then pointed at the
				// replacement so later identity matches find it.
				while(line.hasNext()){
					LineFeature theFold = (LineFeature) line.next();
					if(theFold==oldLeftFold){
						// Calls method for the structure
						((Structure) structures.get(structureCounter)).changeParentFold(getLeftFold(), oldLeftFold, leftLowVertex, leftFoldBottomCutIntersection, thePopUp);
						
						thePopUp.setParentFold(structureCounter, getLeftFold());
					}
					if(theFold==oldRightFold){
						// Calls method for the structure
						((Structure) structures.get(structureCounter)).changeParentFold(getRightFold(), oldRightFold, rightLowVertex, rightFoldBottomCutIntersection, thePopUp);
						
						thePopUp.setParentFold(structureCounter, getRightFold());
					}
					if(theFold==oldCenterFold){
						// Calls method for the structure
						((Structure) structures.get(structureCounter)).changeParentFold(getCenterFold(), oldCenterFold, lowVertex, centerFoldBottomCutIntersection, thePopUp);
						thePopUp.setParentFold(structureCounter, getCenterFold());
					}
					structureCounter++;
				}
				
				
				
				
				// Make the appropriate cuts and mends:
				cutOutAllPlanes(thePopUp);
		
	}
	
	
	
	
	/**
	 * Changes the inverted n folding structure when changing the parent fold by rotating, but not by
	 * moving the structure to another fold. Must be dragging a corner point using the same parent fold
	 * before entering this method. Note that the parent folds, newPoint, and oldPoint are all required and 
	 * give information about where the parent fold is being dragged to and from. FOR NOW I AM ASSUMING
	 * THAT THE PARENT FOLD DOES NOT MOVE TO A NEW PAGE.
	 * @param newParentFold
	 * @param oldParentFold
	 * @param newPoint
	 * @param oldPoint
	 * @param thePopUp
	 */
	@Override
	public void changeParentFold(LineFeature newParentFold, LineFeature oldParentFold, Point3d newPoint, Point3d oldPoint, PopUp thePopUp){
		// Save some old information about the structure so references can be made later:
		Point3d topLeftCutIntersection = getLeftFold().intersection(getTopCut());
		Point3d topRightCutIntersection = getRightFold().intersection(getTopCut());
		Point3d bottomLeftCutIntersection = getLeftFold().intersection(getBottomCut());
		Point3d bottomRightCutIntersection = getRightFold().intersection(getBottomCut());
		Point3d tip = getTip();
		Point3d bottomCenterCutIntersection = getCenterFold().intersection(getBottomCut());

		MountainFold oldLeftFold = getLeftFold();
		ValleyFold oldCenterFold = getCenterFold();
		MountainFold oldRightFold = getRightFold();
		
		
		Point3d basePoints[] = new Point3d[5];
		
		Point3d points[] = new Point3d[5];
		
		// The order is top-left, top-right, bottom-left, bottom-right, tip, and modifiedPoints is
		// read back in that same order.
		basePoints[0] = topLeftCutIntersection;
		basePoints[1] = topRightCutIntersection;
		basePoints[2] = bottomLeftCutIntersection;
		basePoints[3] = bottomRightCutIntersection;
		basePoints[4] = tip;
		
		// adjustPoints receives the previous fold, the five points, then oldPoint and newPoint.
		Point3d modifiedPoints[] = newParentFold.adjustPoints(oldParentFold, basePoints, oldPoint, newPoint);
		
		Point3d newTopLeftCutIntersection = modifiedPoints[0];
		Point3d newTopRightCutIntersection = modifiedPoints[1];
		Point3d newBottomLeftCutIntersection = modifiedPoints[2];
		Point3d newBottomRightCutIntersection = modifiedPoints[3];
		Point3d newTip = modifiedPoints[4];
		
		
		
		// Create a new structure to preserve planes
		InvNPDoubleSlit newStructure = new InvNPDoubleSlit(getRecursion(), getType(), newParentFold, newTopLeftCutIntersection, newTopRightCutIntersection, newBottomLeftCutIntersection, newBottomRightCutIntersection, newTip, getStructPage());
		
		// Preserves plane information
		newStructure.getMountainFold1().setRightPlane(getMountainFold1().getRightPlane());
		newStructure.getMountainFold1().setLeftPlane(getMountainFold1().getLeftPlane());
		newStructure.getMountainFold2().setRightPlane(getMountainFold2().getRightPlane());
		newStructure.getMountainFold2().setLeftPlane(getMountainFold2().getLeftPlane());
		newStructure.getValleyFold1().setRightPlane(getValleyFold1().getRightPlane());
		newStructure.getValleyFold1().setLeftPlane(getValleyFold1().getLeftPlane());
		newStructure.setRightPlane(getRightPlane());
		newStructure.setLeftPlane(getLeftPlane());

		setCut1(newStructure.getCut1());
		setCut2(newStructure.getCut2());
		setMountainFold1(newStructure.getMountainFold1());
		setMountainFold2(newStructure.getMountainFold2());
		setValleyFold1(newStructure.getValleyFold1());
		setTip(newStructure.getTip());
		// The replacement fold becomes this structure's parent fold.
		setParentFold(newParentFold);
		
		// Make sure that planes are moved correctly as well:
		// Update the plane base points from the new folds and cuts:
		Point3d lowVertex = getCenterFold().intersection(getBottomCut());
		Point3d topVertex = getCenterFold().intersection(getTopCut());
		Point3d leftHighVertex = getLeftFold().intersection(getTopCut());
		Point3d rightHighVertex = getRightFold().intersection(getTopCut());
		Point3d leftLowVertex = getLeftFold().intersection(getBottomCut());
		Point3d rightLowVertex = getRightFold().intersection(getBottomCut());

		Point3d planeBasePoints[] = new Point3d[4];
		
		planeBasePoints[0] = leftHighVertex;
		planeBasePoints[1] = leftLowVertex;
		planeBasePoints[2] = lowVertex;
		planeBasePoints[3] = topVertex;
		
		getLeftPlane().setBasePoints(planeBasePoints);
		
		planeBasePoints[0] = topVertex;
		planeBasePoints[1] = lowVertex;
		planeBasePoints[2] = rightLowVertex;
		planeBasePoints[3] = rightHighVertex;
		
		getRightPlane().setBasePoints(planeBasePoints);
		
		// Check which of the folds have moved and change parentFolds accordingly:
		
		// Search for structures with parentFolds the same as our fold, and call structure changes:
		// Iterate through parentFolds to find them in other structures
		LinkedList parentFolds = thePopUp.getParentFoldList();
		LinkedList structures = thePopUp.getStructureList();
		
		// The fold-cut crossings saved at the start are passed on as the previous vertices,
		// because the folds have been replaced by this point. No planes are mended or cut in this
		// method; changeStructure calls it between mendAllPlanes and cutOutAllPlanes.
		ListIterator line = parentFolds.listIterator();
		int structureCounter = 0;
		
		while(line.hasNext()){
			LineFeature theFold = (LineFeature) line.next();
			if(theFold==oldLeftFold){
				// Calls method for the structure
				((Structure) structures.get(structureCounter)).changeParentFold(getLeftFold(), oldLeftFold, leftLowVertex, bottomLeftCutIntersection, thePopUp);
				
				thePopUp.setParentFold(structureCounter, getLeftFold());
			}
			if(theFold==oldRightFold){
				// Calls method for the structure
				((Structure) structures.get(structureCounter)).changeParentFold(getRightFold(), oldRightFold, rightLowVertex, bottomRightCutIntersection, thePopUp);
				
				thePopUp.setParentFold(structureCounter, getRightFold());
			}
			if(theFold==oldCenterFold){
				// Calls method for the structure
				((Structure) structures.get(structureCounter)).changeParentFold(getCenterFold(), oldCenterFold, lowVertex, bottomCenterCutIntersection, thePopUp);
				thePopUp.setParentFold(structureCounter, getCenterFold());
			}
			structureCounter++;
		}
		
	}
	
	/* (non-Javadoc)
	 * @see Structure#makeOutputString()
	 */
	@Override
	public String makeOutputString(PopUp thePopUp){
		// Outer points are written as left-top, right-top, left-bottom, right-bottom, tip, the
		// same order changeParentFold uses for its base points. Colors are written as the packed
		// int from Color.getRGB, and both tabs are always written as white.
		String overallString = "\t\t<structure type=\""+getType()+"\">\n";
		
		// Here for each type we print the corresponding information
		overallString = overallString+"\t\t\t<outerpoints>\n";
		overallString = overallString+getLeftFold().intersection(getTopCut()).makeString();
		overallString = overallString+getRightFold().intersection(getTopCut()).makeString();
		overallString = overallString+getLeftFold().intersection(getBottomCut()).makeString();
		overallString = overallString+getRightFold().intersection(getBottomCut()).makeString();
		overallString = overallString+getTip().makeString();
		overallString = overallString+"\t\t\t</outerpoints>\n";
		
		overallString = overallString+"\t\t\t<leftplane>\n";
		overallString = overallString+"\t\t\t\t<color>"+getLeftPlane().getFillColor().getRGB();
		overallString = overallString+"</color>\n\t\t\t</leftplane>\n";
		overallString = overallString+"\t\t\t<rightplane>\n";
		overallString = overallString+"\t\t\t\t<color>"+getRightPlane().getFillColor().getRGB();
		overallString = overallString+"</color>\n\t\t\t</rightplane>\n";
		
		overallString = overallString+"\t\t\t<lefttab>\n\t\t\t\t<color>"+Color.white.getRGB();
		overallString = overallString+"</color>\n\t\t\t</lefttab>\n";
		
		overallString = overallString+"\t\t\t<righttab>\n\t\t\t\t<color>"+Color.white.getRGB();
		overallString = overallString+"</color>\n\t\t\t</righttab>\n";
		
		
		overallString = overallString+"\t\t\t<parentfold>\n";
		overallString = overallString+getParentFold().getStartPoint().makeString()+getParentFold().getEndPoint().makeString();
		overallString = overallString+"\t\t\t\t\t<page>"+getStructPage().getIdentity()+"</page>\n";

		overallString = overallString+"\t\t\t</parentfold>\n";		
		overallString = overallString+"\t\t</structure>\n";

		return overallString;
	}
	
	public void debugPrintInvNPDoubleSlit(){
		System.out.println("InvNPDoubleSlit "+this+" with: ");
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
		System.out.println("   recursion level:"+getRecursion());
		debugPrintSlitStructure();
	}
}
