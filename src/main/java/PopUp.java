/*
 * Holds the whole pop-up model: a flat two-panel base page joined by a center valley fold, the
 * structures placed on folds, their planes, freehand drawn lines, and the extra editor pages that
 * V-folds and tents open. populatePage resets the model and builds the base planes. addStructure
 * and replicateStructure append structures, then openPage recomputes every plane's 3d points for
 * the current page angle and the top level redraws. removeStructure deletes a structure along with
 * everything resting on its folds, and openPopUp and savePopUp rebuild the model from a file or
 * write it out. Several methods rely on structureList and parentFoldList staying index-aligned,
 * and on each editor page ID equalling its list position plus two.
 */
import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

public class PopUp // contains all data for a popup structure.
{
	// Defines a pop-up structure.
	
	static final double STARTANGLE = 90;
	
	/**
	 * The base page is PAGEWIDTH across x and PAGELENGTH along y, centered on x = 0. It spans x
	 * from -55 to 55 and y from -42.5 to 42.5, and lies at z = FLATPAGEZ when flat.
	 */
	static final double PAGELENGTH = 85;
	static final double PAGEWIDTH = 110;
	static final double PAGECENTER = 0;
	static final double LEFTEDGE = PAGECENTER - PAGEWIDTH / 2;
	static final double TOPEDGE = ((-1) * PAGELENGTH) / 2;
	static final double FLATPAGEZ = -105;
	
	/**
	 * Structure type codes. They are passed as the type argument to addStructure and
	 * replicateStructure, matched against getType in debugPrintPopUp, and read back as integers in
	 * openPopUp.
	 */
	static final int DOUBLESLIT = 1;
	static final int SINGLESLIT = 2;
	static final int NPDOUBLESLIT = 3;
	static final int INVDOUBLESLIT = 4;
	static final int INVSINGLESLIT = 5;
	static final int INVNPDOUBLESLIT = 6;
	static final int VFOLD = 7;
	static final int INVVFOLD = 8;
	static final int TENT = 9;

	/**
	 * Line feature kinds returned by getType. replicateStructure uses MOUNTAIN_FOLD, VALLEY_FOLD
	 * and SEAM to choose which folds of sibling structures can receive a copy.
	 */
	static final int NO_TYPE = 0;
	static final int MOUNTAIN_FOLD = 1;
	static final int VALLEY_FOLD = 2;
	static final int CUT = 3;
	static final int SEAM = 4;
	
	/**
	 * Tolerances used by openBasePlane. A point within LENGTHPRECISION of x = 0 counts as lying on
	 * the center fold, and an angle within ANGLEPRECISION of OPEN counts as fully open.
	 */
	static final double LENGTHPRECISION = .01;
	static final double ANGLEPRECISION = .01;
	
	/**
	 * Page angle bounds in degrees; openBasePlane tests the current angle only against OPEN.
	 */
	static final double OPEN = 180;
	static final double CLOSED = 0;
	
	/**
	 * Values for gridLines; populatePage turns grid lines on.
	 */
	static final int NO_GRID_LINES = 0;
	static final int GRID_LINES = 1;
	
	static final int LEFT = 0;
	static final int RIGHT = 1;
	
	/**
	 * Structures in insertion order, which is also the order openPage opens them and savePopUp
	 * writes them. Entry i's parent fold is parentFoldList entry i, because every case in
	 * addStructure appends one entry to each list.
	 */
	private LinkedList<Structure> structureList = new LinkedList<Structure>();
	/**
	 * replicateStructure and removeStructure compare these entries by reference to find which
	 * structure sits on a given fold.
	 */
	private LinkedList<LineFeature> parentFoldList = new LinkedList<LineFeature>();
	/**
	 * Entries 0 and 1 are the left and right base planes. Each added structure appends its left
	 * plane and then its right plane.
	 */
	private LinkedList<Plane> planeList = new LinkedList<Plane>();
	/**
	 * Each line belongs to a page. removeStructure drops the lines whose page it removes.
	 */
	private LinkedList<DrawnLine> drawnLineList = new LinkedList<DrawnLine>();
	/**
	 * Editor pages other than the base page. A page's ID is its index plus 2, and ID 1 is the base
	 * page held by the top level. getNextPageID, removePage and openPopUp all depend on this.
	 */
	private LinkedList<PopUpEditor2d> pageList = new LinkedList<PopUpEditor2d>();
		
	/**
	 * Current opening angle in degrees; setPageAngle reopens the page as soon as it changes.
	 */
	private double pageAngle;
	/**
	 * Set by openPage to the angle the planes were last opened at.
	 */
	private double lastPageAngle;
	
	/**
	 * Set false by populatePage, by a successful load and by a completed save; other callers set
	 * it through setIsAltered.
	 */
	private boolean isAltered;

	private int gridLines;
	
	private Color paintColor;
	/**
	 * Valley fold along x = 0 that joins the two base planes. openPopUp falls back to it when a
	 * saved parent fold matches no structure fold.
	 */
	private ValleyFold centerFold;
	/**
	 * Next recursion level to hand out. addStructureNoRecursion uses the current value and then
	 * increments it, so each structure added that way gets its own level, while replicas share
	 * their original's level.
	 */
	private int recursionLevel;
	/**
	 * Next glue strip label for a V-fold, inverted V-fold or tent. It starts at 1 and grows by 2
	 * for each such structure, so labels run 1, 3, 5.
	 */
	private int glueStripLabel;
	/**
	 * Mouse mode last passed to changeMice. addStructure sets each new editor page to it so the
	 * page matches the existing ones.
	 */
	private int currentMouseState;
	static final int NO_MOUSE = 0;
	
	private WorkShop currentTopLevel;
	
    /**
     * Only stores the top level; all lists stay empty until populatePage runs. openPage and
     * makeMainPageOutputString read planeList entries 0 and 1, so populatePage must come first.
     */
    public PopUp(WorkShop topLevel)
    {
		currentTopLevel = topLevel; 
    }
  
    /**
     * Resets the model to a flat base page, emptying the structure, parent fold, plane, drawn line
     * and page lists, and opens it at STARTANGLE. Later code assumes the two base planes added here
     * are planeList entries 0 and 1.
     */
    public void populatePage(PopUpEditor2d page)
    {
    	// Resets everything, creates the two base planes and the center
		// fold, then calls openPage.
	
		structureList.clear();
		// All five lists are cleared, so structures, parent folds, planes, drawn lines and extra
		// pages from a previous model are dropped together.
		parentFoldList.clear();
		planeList.clear();
		drawnLineList.clear();
		pageList.clear();
						
		// Set defaults.
		
		pageAngle = STARTANGLE;				
		// Black: Color(0) has all-zero red, green and blue with full alpha.
		paintColor = new Color(0);
		gridLines = GRID_LINES;		
		isAltered = false;
		// Level 0 goes to the center fold. Once the base is built the level is raised to 1, so
		// structures start one level above the fold.
		recursionLevel = 0;
		// Glue strip labels restart at 1 for each new model.
		glueStripLabel = 1;
		currentMouseState = NO_MOUSE;
		
		// Define a PAGEWIDTH x PAGELENGTH flat page at z position FLATPAGEZ.
		// Points of flat page and center fold:
		
		Point3d closeLeft = new Point3d(LEFTEDGE, TOPEDGE, FLATPAGEZ);
		// With the constants, the close edge corners are (-55, -42.5), (0, -42.5) and (55, -42.5),
		// and the far edge uses the same x values at y = 42.5, all at z = -105. The center points
		// also form the center fold, which takes level 0.
		Point3d closeCenter = new Point3d(PAGECENTER, TOPEDGE, FLATPAGEZ);  
		Point3d closeRight = new Point3d(PAGECENTER + (PAGEWIDTH / 2), TOPEDGE, FLATPAGEZ);
		Point3d farLeft = new Point3d(LEFTEDGE, (-1) * TOPEDGE, FLATPAGEZ);
		Point3d farCenter = new Point3d(PAGECENTER, (-1) * TOPEDGE, FLATPAGEZ);      
		Point3d farRight = new Point3d(PAGECENTER + (PAGEWIDTH / 2), (-1) * TOPEDGE, FLATPAGEZ);
		
		//create center fold
		centerFold = new ValleyFold(closeCenter, farCenter, recursionLevel);
		
		// And center planes:
	
		Point3d fourCorners[] = new Point3d[4];
		// Corners are listed close-left, far-left, far-center, close-center. The array is refilled
		// below for the right plane, and closeCenter and farCenter are the same objects in both
		// planes and in the center fold.
		fourCorners[0] = closeLeft;
		fourCorners[1] = farLeft;
		fourCorners[2] = farCenter;
		fourCorners[3] = closeCenter;
	 	
		// Added first, so it becomes planeList entry 0; the right plane below becomes entry 1.
		Plane leftPlane = new Plane(fourCorners, page);
		planeList.add(leftPlane);
	
		fourCorners[0] = closeCenter;
		fourCorners[1] = farCenter;
		fourCorners[2] = farRight;
		fourCorners[3] = closeRight;
	 
		Plane rightPlane = new Plane(fourCorners, page);
		planeList.add(rightPlane);
	
		// Clarify the planes association with the centerFold.
	
		centerFold.setLeftPlane(leftPlane);
		// The fold now knows both planes it joins. The page then advances to level 1 and is opened
		// at STARTANGLE so the base is drawable at once.
		centerFold.setRightPlane(rightPlane);
		
		// Recursion advanced for inner structures.
		
		recursionLevel ++;
	
		// Opens the page at the end.
	
		openPage();
	
    }
    
    /**
     * Recomputes opened 3d points: the two base planes first, then every structure in list order
     * through its own openStructure. It runs after each structure is added or removed, after each
     * angle change, and at the end of populatePage.
     */
    public void openPage() 
    {
		// computes the opened 3d coordinates of the planes.

		int planeIndex = 0;

		// first open center planes:

		openBasePlane(planeList.get(0));
		
		// The base planes are entries 0 and 1 because populatePage adds them first and
		// addStructure only appends.
		openBasePlane(planeList.get(1));
		
		// Now open the rest:
		
		ListIterator structureIterator = structureList.listIterator();
		// Opens structures in insertion order. replicateStructure and openPopUp pick parent folds
		// only from structures already in the list, so a structure they add is opened after the
		// structure whose fold it rests on.
		while (structureIterator.hasNext()) 
		{
		    Structure workingStructure = (Structure)structureIterator.next();
	
		    workingStructure.openStructure();
		    planeIndex++; // even if none of it's planes are
			// visible!
		}
		// Recorded after all planes have been reopened at this angle.
		lastPageAngle = pageAngle;

    }
    
    /**
     * Swings each base point of a base plane about the center fold by half the page angle and
     * stores new copies as the plane's opened points. The base points themselves are not changed.
     */
    private void openBasePlane(Plane workingPlane) 
    {
		Point3d basePoints[] = workingPlane.getBasePoints();		
		int numPoints = basePoints.length;
	
		Point3d openedPoints[] = new Point3d[numPoints];
		Point3d currentPoint;
		Point3d newPoint;
		double change;
		double distance;
	
		for (int ii = 0; ii < numPoints; ii++) 
		{
		    currentPoint = basePoints[ii];
		    newPoint = new Point3d(currentPoint.getX(), currentPoint.getY(), currentPoint.getZ());
	
		    // At the open angle (180 within 0.01) points are copied unchanged. This matches the
		    // formulas below, since sin 90° = 1 and cos 90° = 0.
		    if (Math.abs(pageAngle - OPEN) > ANGLEPRECISION) // Not fully open
	    	{ 		 
				// The point's distance from the fold becomes the radius of its swing. y is never
				// changed because the fold runs along y, and points on the fold stay where they
				// are.
				distance = Math.abs(newPoint.getX() - PAGECENTER);
				if (distance > LENGTHPRECISION) // Not part of fold 
				{
				    // Worked example at 90 degrees: the far-left corner is 55 from the fold and
				    // sin 45° ≈ 0.7071, so change ≈ 38.89 and the new x is -38.89. The sign
				    // follows the side the point started on.
				    change = Math.abs(distance * Math.sin(Math.toRadians(pageAngle / 2)));
					
				    if ((newPoint.getX()) < PAGECENTER) 
				    {
						change = PAGECENTER - change;
				    } 
				    else 
				    {
						change = PAGECENTER + change;
				    }
				    newPoint.setX(change);	
				}
		
				if (distance > LENGTHPRECISION) // Not part of fold 
				{
				    // Same corner: cos 45° ≈ 0.7071, so z = -105 + 38.89 = -66.11. At 0 degrees x
				    // goes to 0 and z to -105 + 55 = -50, which stands both halves upright.
				    change = Math.abs(distance * Math.cos(Math.toRadians(pageAngle / 2)));
				    change = FLATPAGEZ + change;
				    newPoint.setZ(change);
				}
		
			}
	
		    // Add a openedPoint.
		    openedPoints[ii] = new Point3d(newPoint.getX(), newPoint.getY(), newPoint.getZ());
		}
	
		workingPlane.setOpenedPoints(openedPoints);
    }
    
    /**
     * Records the mouse mode and pushes it to every extra editor page. The base page is not in
     * pageList, so it is not updated here.
     */
    public void changeMice(int newMouseState)
    {
    	currentMouseState = newMouseState;

    	ListIterator planeIterator = pageList.listIterator();
		
		while (planeIterator.hasNext()) 
		{
			PopUpEditor2d currentPage = (PopUpEditor2d)planeIterator.next();
			currentPage.lookForMouse(newMouseState);
		}
    }
    
	/**
	 * The first switch reads the original's defining points in the layout addStructure expects.
	 * The loops then find candidate folds, and the second switch maps the points onto each free
	 * fold before adding and coloring a replica.
	 */
	public void replicateStructure(int type, Structure original, PopUpEditor2d caller)
	{
		// Copies the structure onto every fold of the parent's kind at the
		// parent's recursion level that does not already carry a structure
		// of this recursion, adjusting the base points to each fold.

		int originalRecursion = original.getRecursion();
		// Only the parent fold's kind and recursion level decide which folds receive copies.
		LineFeature originalParent = original.getParentFold();
		int parentRecursion = originalParent.getRecursion();
		
		// One array per point layout. originalBase holds double-slit corners, replicantBase
		// single-slit points, and replicantBaseNPD four corners plus a tip. The VFold, Tent,
		// Trapezoid and Parallelogram arrays hold the V-fold and tent layouts.
		Point3d originalBase[] = new Point3d[4];
		Point3d replicantBase[] = new Point3d[3];
		Point3d replicantBaseNPD[] = new Point3d[5];
		Point3d replicantBaseVFold[] = new Point3d[9];
		Point3d replicantBaseTent[] = new Point3d[8];
		Point3d replicantBaseTrapezoid[] = new Point3d[4];
		Point3d replicantBaseParallelogram[] = new Point3d[4];
		
		// The original's colors are read once and applied to every replica below.
		Color originalLeftColor = original.getLeftPlane().getFillColor();
		Color originalRightColor = original.getRightPlane().getFillColor();
		// originalOnRight is true when the original's parent fold midpoint lies at x > 0; x exactly
		// 0 counts with the negative side. It is used below to swap colors for replicas on the
		// other side.
		Point3d middle = original.getParentFold().midpoint();
		
		boolean originalOnRight = true;
		if (middle.getX() <= 0) {
			originalOnRight = false;
		}
	
		switch (type) {
		    case DOUBLESLIT:
	
				// Corners are ordered left-top, right-top, left-bottom, right-bottom, each found
				// where a side fold crosses a cut. The inverted and non-planar double slits use
				// the same order.
				originalBase[0] = ((DoubleSlit)original).getLeftFold().intersection(
			    		((DoubleSlit)original).getTopCut());
				originalBase[1] = ((DoubleSlit)original).getRightFold().intersection(
						((DoubleSlit)original).getTopCut());
				originalBase[2] = ((DoubleSlit)original).getLeftFold().intersection(
						((DoubleSlit)original).getBottomCut());
				originalBase[3] = ((DoubleSlit)original).getRightFold().intersection(
						((DoubleSlit)original).getBottomCut());
				break;
				
	   	    case SINGLESLIT:
	   	    	
	   	    	// A single slit needs three points: where the two folds meet, then where each fold
	   	    	// crosses the cut.
	   	    	replicantBase[0] = ((SingleSlit)original).getLeftFold().intersection(
	   	    			((SingleSlit)original).getRightFold());
	   	    	replicantBase[1] = ((SingleSlit)original).getLeftFold().intersection(
	   	   	    		((SingleSlit)original).getCut());
	   	    	replicantBase[2] = ((SingleSlit)original).getRightFold().intersection(
	   	   	    		((SingleSlit)original).getCut());
				break;

	   	    case NPDOUBLESLIT:

	   	    	replicantBaseNPD[0] = ((NPDoubleSlit)original).getLeftFold().intersection(
	   	    			((NPDoubleSlit)original).getTopCut());
	   	    	replicantBaseNPD[1] = ((NPDoubleSlit)original).getRightFold().intersection(
	   	    			((NPDoubleSlit)original).getTopCut());
	   	    	replicantBaseNPD[2] = ((NPDoubleSlit)original).getLeftFold().intersection(
	   	   	    		((NPDoubleSlit)original).getBottomCut());
	   	    	replicantBaseNPD[3] = ((NPDoubleSlit)original).getRightFold().intersection(
	   	   	    		((NPDoubleSlit)original).getBottomCut());
	   	    	// The fifth point is the tip, which addStructure passes as the fifth constructor
	   	    	// argument.
	   	    	replicantBaseNPD[4] = ((NPDoubleSlit)original).getTip();
	   	    	break;

	   	    case INVDOUBLESLIT:

	   	    	originalBase[0] = ((InvDoubleSlit)original).getLeftFold().intersection(
	   	    			((InvDoubleSlit)original).getTopCut());
	   	    	originalBase[1] = ((InvDoubleSlit)original).getRightFold().intersection(
	   	    			((InvDoubleSlit)original).getTopCut());
	   	    	originalBase[2] = ((InvDoubleSlit)original).getLeftFold().intersection(
	   	   	    		((InvDoubleSlit)original).getBottomCut());
	   	    	originalBase[3] = ((InvDoubleSlit)original).getRightFold().intersection(
	   	   	    		((InvDoubleSlit)original).getBottomCut());
	   	    	break;
				
	   	    case INVSINGLESLIT:
		    	
	   	    	replicantBase[0] = ((InvSingleSlit)original).getLeftFold().intersection(
		    			((InvSingleSlit)original).getRightFold());
	   	    	replicantBase[1] = ((InvSingleSlit)original).getLeftFold().intersection(
		   	    		((InvSingleSlit)original).getCut());
	   	    	replicantBase[2] = ((InvSingleSlit)original).getRightFold().intersection(
		   	    		((InvSingleSlit)original).getCut());
				break;

	   	    case INVNPDOUBLESLIT:
	   	    	
	   	    	replicantBaseNPD[0] = ((InvNPDoubleSlit)original).getLeftFold().intersection(
	   	    			((InvNPDoubleSlit)original).getTopCut());
	   	    	replicantBaseNPD[1] = ((InvNPDoubleSlit)original).getRightFold().intersection(
	   	    			((InvNPDoubleSlit)original).getTopCut());
	   	    	replicantBaseNPD[2] = ((InvNPDoubleSlit)original).getLeftFold().intersection(
	   	   	    		((InvNPDoubleSlit)original).getBottomCut());
	   	    	replicantBaseNPD[3] = ((InvNPDoubleSlit)original).getRightFold().intersection(
	   	   	    		((InvNPDoubleSlit)original).getBottomCut());
	   	    	replicantBaseNPD[4] = ((InvNPDoubleSlit)original).getTip();
	   	    	break;
	   	    	
			case VFOLD:
	
				// originalBase is replaced by the V-fold's own array here. Its first four entries
				// become both the trapezoid that is mapped onto each new fold and the start of the
				// nine-point layout.
				originalBase = ((VFold)original).getBasePoints();
				Point3d[] original_outline = ((VFold)original).getOutline();
				
				replicantBaseVFold[0] = originalBase[0];
				replicantBaseVFold[1] = originalBase[1];
				replicantBaseVFold[2] = originalBase[2];
				replicantBaseVFold[3] = originalBase[3];
				
				replicantBaseTrapezoid[0] = originalBase[0];
				replicantBaseTrapezoid[1] = originalBase[1];
				replicantBaseTrapezoid[2] = originalBase[2];
				replicantBaseTrapezoid[3] = originalBase[3];
				
				// Outline points are taken in the order 0, 1, 4, 2, 3, completing the nine-entry
				// layout that addStructure detects with basePoints.length == 9.
				replicantBaseVFold[4] = original_outline[0];
				replicantBaseVFold[5] = original_outline[1];
				replicantBaseVFold[6] = original_outline[4];
				replicantBaseVFold[7] = original_outline[2];
				replicantBaseVFold[8] = original_outline[3];
				
				break;
				
			case INVVFOLD:
	
				originalBase = ((InvVFold)original).getBasePoints();
				original_outline = ((InvVFold)original).getOutline();
				
				replicantBaseVFold[0] = originalBase[0];
				replicantBaseVFold[1] = originalBase[1];
				replicantBaseVFold[2] = originalBase[2];
				replicantBaseVFold[3] = originalBase[3];
				
				replicantBaseTrapezoid[0] = originalBase[0];
				replicantBaseTrapezoid[1] = originalBase[1];
				replicantBaseTrapezoid[2] = originalBase[2];
				replicantBaseTrapezoid[3] = originalBase[3];
				
				replicantBaseVFold[4] = original_outline[0];
				replicantBaseVFold[5] = original_outline[1];
				replicantBaseVFold[6] = original_outline[4];
				replicantBaseVFold[7] = original_outline[2];
				replicantBaseVFold[8] = original_outline[3];
					
				break;
					
			case TENT:
	
				// A tent uses eight points: its four base points, then outline points 0 to 3 in
				// order, which matches addStructure's length check of 8.
				originalBase = ((Tent)original).getBasePoints();
				original_outline = ((Tent)original).getOutline();
	
				replicantBaseTent[0] = originalBase[0];
				replicantBaseTent[1] = originalBase[1];
				replicantBaseTent[2] = originalBase[2];
				replicantBaseTent[3] = originalBase[3];
	
				replicantBaseParallelogram[0] = originalBase[0];
				replicantBaseParallelogram[1] = originalBase[1];
				replicantBaseParallelogram[2] = originalBase[2];
				replicantBaseParallelogram[3] = originalBase[3];
	
				replicantBaseTent[4] = original_outline[0];
				replicantBaseTent[5] = original_outline[1];
				replicantBaseTent[6] = original_outline[2];
				replicantBaseTent[7] = original_outline[3];
	
				break;
	
		}
		
		// Stays null unless one of the collected folds equals the original parent.
		Point3d newOriginPoint = null;
		
		// Find out the new positions of the line features.
		
		LinkedList<LineFeature> originalLines = new LinkedList<LineFeature>();
		LinkedList<Point3d> originalParentPoints = new LinkedList<Point3d>();
		LinkedList<PopUpEditor2d> originalPages = new LinkedList<PopUpEditor2d>();
		
		// Collects every fold of the parent's kind on structures at the parent's level, with the
		// point and page each structure reports for that fold. The three lists stay index-aligned.
		// If no structure has that level, nothing is collected and no replica is made.
		ListIterator iterator = structureList.listIterator();
		while (iterator.hasNext()) 
		{
		    Structure newTestStructure = (Structure)iterator.next();
		    if (newTestStructure.getRecursion() == parentRecursion) 
		    {
				LineFeature newLineFeature[] = null;
				if (originalParent.getType() == MOUNTAIN_FOLD) {
			    	newLineFeature = newTestStructure.getMountainFolds();
				} else if (originalParent.getType() == VALLEY_FOLD) {
			    	newLineFeature = newTestStructure.getValleyFolds();
				} else if (originalParent.getType() == SEAM) {
			    	newLineFeature = newTestStructure.getSeams();
				}
	
				for (int ii = 0; ii < newLineFeature.length; ii++) 
				{
			  		originalLines.add(newLineFeature[ii]);
		
			    	Point3d tempPoint = newTestStructure.getPointForFold(newLineFeature[ii]);
			    	originalParentPoints.add(tempPoint);
					
			    	PopUpEditor2d tempPage = newTestStructure.getPageForFold(newLineFeature[ii]);
			    	originalPages.add(tempPage);
		
			    	// The original parent is identified here by isEqual rather than by reference.
			    	// Its point becomes the anchor that every replica is measured from.
			    	if (newLineFeature[ii].isEqual(originalParent)) 
					{
						newOriginPoint = newTestStructure.getPointForFold(newLineFeature[ii]);
			    	}
				}
		    }
		}                               
	
		LineFeature tempLineFeature;                                                                     
		Point3d tempOriginPoint, newBasePointsToMatch[] = null;
		PopUpEditor2d tempPage;

		ListIterator lineFeatureIterator = originalLines.listIterator();
		ListIterator originalPointsIterator = originalParentPoints.listIterator();
		ListIterator pageIterator = originalPages.listIterator();
	
		// Walks the three collected lists in step.
		while (lineFeatureIterator.hasNext()) 
		{
		    tempLineFeature = (LineFeature)lineFeatureIterator.next();
		    tempOriginPoint = (Point3d)originalPointsIterator.next();
		    tempPage = (PopUpEditor2d)pageIterator.next();
			boolean isDoubled = false;
	
			int xx = 0; 
			// Because parentFoldList is index-aligned with structureList, xx finds the structure
			// sitting on each matching fold. A fold that already carries a structure at the
			// original's level is skipped, so this method never puts two structures of one level
			// on a fold.
			ListIterator parentIterator = parentFoldList.listIterator();
			while (parentIterator.hasNext()) 
			{
			    if (((LineFeature)parentIterator.next()) == tempLineFeature) 
			    {
				    if ((structureList.get(xx).getRecursion()) == originalRecursion) 
				    {
						isDoubled = true;
						break; // fold already carries a structure of this recursion
				    }
				}
		    	xx++;
			}
			
			// Replicas are added at the original's recursion level rather than at recursionLevel,
			// so they share its level and the counter does not move. Each addStructure call also
			// reopens the page and refreshes the displays.
			if (!isDoubled) // Now, create a new structure like mine.
			{ 
		    	switch (type) {
				    case DOUBLESLIT:
				    	
						// Each slit type passes its whole point array to adjustPoints on the
						// target fold. The call also receives the original parent and two anchors:
						// the original parent's point and the target fold's point.
						newBasePointsToMatch = tempLineFeature.adjustPoints(originalParent, originalBase, newOriginPoint, tempOriginPoint);
						break;
						
					case SINGLESLIT:
				    	
						newBasePointsToMatch = tempLineFeature.adjustPoints(originalParent, replicantBase, newOriginPoint, tempOriginPoint);
						break;
	
					case NPDOUBLESLIT:
					
						newBasePointsToMatch = tempLineFeature.adjustPoints(originalParent, replicantBaseNPD, newOriginPoint, tempOriginPoint);					
						break;
	
					case INVDOUBLESLIT:
				    	
						newBasePointsToMatch = tempLineFeature.adjustPoints(originalParent, originalBase, newOriginPoint, tempOriginPoint);					
						break;
						
					case INVSINGLESLIT:
				    	
						newBasePointsToMatch = tempLineFeature.adjustPoints(originalParent, replicantBase, newOriginPoint, tempOriginPoint);					
						break;
	
					case INVNPDOUBLESLIT:
	
						newBasePointsToMatch = tempLineFeature.adjustPoints(originalParent, replicantBaseNPD, newOriginPoint, tempOriginPoint);						
						break;
	
		    		case VFOLD:
		    		case INVVFOLD:

						// Nine slots: the first four come from mapping the trapezoid, and the last
						// five are the original outline points copied as they are.
						newBasePointsToMatch = new Point3d[9];
		    			
		    			if (originalParent.getType() != SEAM)
		    			{		    			
							Point3d leftPointsToMatch[] = tempLineFeature.adjustPoints(originalParent, replicantBaseTrapezoid, newOriginPoint, tempOriginPoint);					
						
							newBasePointsToMatch[0] = leftPointsToMatch[0];
							newBasePointsToMatch[1] = leftPointsToMatch[1];
							newBasePointsToMatch[2] = leftPointsToMatch[2];
							newBasePointsToMatch[3] = leftPointsToMatch[3];
							
		    			} 
		    			else if (originalParent.getType() == SEAM)
		    			{
			    			// On a seam the trapezoid is mapped through its two seam lines
			    			// separately: points 0 and 1 through the left line, and 2 and 3
			    			// through the right. Each mapping is anchored at that line's match
			    			// points on the original and on the target.
			    			Point3d leftPoints[] = new Point3d[2];					
							Point3d rightPoints[] = new Point3d[2];
		    			
							Point3d leftPointsToMatch[] = new Point3d[2];	
							Point3d rightPointsToMatch[] = new Point3d[2];	
		    			
							leftPoints[0] = replicantBaseTrapezoid[0];					
							leftPoints[1] = replicantBaseTrapezoid[1];

							rightPoints[0] = replicantBaseTrapezoid[2];					
							rightPoints[1] = replicantBaseTrapezoid[3];
		    					    			
							leftPointsToMatch = ((Seam)tempLineFeature).getLeftSeamLine().adjustPoints
							(((Seam)originalParent).getLeftSeamLine(), leftPoints, ((Seam)originalParent).getLeftSeamLine().getMatchPoint(), ((Seam)tempLineFeature).getLeftSeamLine().getMatchPoint());															 		
							rightPointsToMatch = ((Seam)tempLineFeature).getRightSeamLine().adjustPoints
							(((Seam)originalParent).getRightSeamLine(), rightPoints, ((Seam)originalParent).getRightSeamLine().getMatchPoint(), ((Seam)tempLineFeature).getRightSeamLine().getMatchPoint());															 		
							
							newBasePointsToMatch[0] = leftPointsToMatch[0];
							newBasePointsToMatch[1] = leftPointsToMatch[1];
							newBasePointsToMatch[2] = rightPointsToMatch[0];
							newBasePointsToMatch[3] = rightPointsToMatch[1];
		    			}
					
						// These outline entries are the original's own Point3d objects, so all
						// replicas share them without any mapping.
						newBasePointsToMatch[4] = replicantBaseVFold[4];
						newBasePointsToMatch[5] = replicantBaseVFold[5];
						newBasePointsToMatch[6] = replicantBaseVFold[6];
						newBasePointsToMatch[7] = replicantBaseVFold[7];
						newBasePointsToMatch[8] = replicantBaseVFold[8];
							
						break;
				
		    		case TENT:												
		    			
		    			newBasePointsToMatch = new Point3d[8];
			
		    			if (originalParent.getType() != SEAM)
		    			{		    			
			    			Point3d leftPointsToMatch[] = tempLineFeature.adjustPoints(originalParent, replicantBaseParallelogram, newOriginPoint, tempOriginPoint);					
						
			    			newBasePointsToMatch[0] = leftPointsToMatch[0];
			    			newBasePointsToMatch[1] = leftPointsToMatch[1];
			    			newBasePointsToMatch[2] = leftPointsToMatch[2];
			    			newBasePointsToMatch[3] = leftPointsToMatch[3];
			    			
		    			} 
		    			else if (originalParent.getType() == SEAM)
		    			{
		    				Point3d leftPoints[] = new Point3d[2];					
			    			Point3d rightPoints[] = new Point3d[2];
		    			
			    			Point3d leftPointsToMatch[] = new Point3d[2];	
			    			Point3d rightPointsToMatch[] = new Point3d[2];	
		    			
		    				// For a tent, points 0 and 2 go through the left seam line and 1 and 3
		    				// through the right. The results are put back in parallelogram order
		    				// 0, 1, 2, 3.
		    				leftPoints[0] = replicantBaseParallelogram[0];					
		    				leftPoints[1] = replicantBaseParallelogram[2];

			    			rightPoints[0] = replicantBaseParallelogram[1];					
			    			rightPoints[1] = replicantBaseParallelogram[3];
		    					    			
			    			leftPointsToMatch = ((Seam)tempLineFeature).getLeftSeamLine().adjustPoints
			    			(((Seam)originalParent).getLeftSeamLine(), leftPoints, ((Seam)originalParent).getLeftSeamLine().getMatchPoint(), ((Seam)tempLineFeature).getLeftSeamLine().getMatchPoint());															 		
			    			rightPointsToMatch = ((Seam)tempLineFeature).getRightSeamLine().adjustPoints
			    			(((Seam)originalParent).getRightSeamLine(), rightPoints, ((Seam)originalParent).getRightSeamLine().getMatchPoint(), ((Seam)tempLineFeature).getRightSeamLine().getMatchPoint());															 		
			    			
			    			newBasePointsToMatch[0] = leftPointsToMatch[0];
			    			newBasePointsToMatch[1] = rightPointsToMatch[0];
			    			newBasePointsToMatch[2] = leftPointsToMatch[1];
			    			newBasePointsToMatch[3] = rightPointsToMatch[1];			    			
		    			}
		    			newBasePointsToMatch[4] = replicantBaseTent[4];			
		    			newBasePointsToMatch[5] = replicantBaseTent[5];			
		    			newBasePointsToMatch[6] = replicantBaseTent[6];			
		    			newBasePointsToMatch[7] = replicantBaseTent[7];			
			    			
			    		break;
				}
		
				// Add the replicated structure.
					
				addStructure(originalRecursion, type, tempLineFeature, newBasePointsToMatch, tempPage);
				
				// Make the front the color of the replicated structures' default planes.
				
				Point3d newMiddle = structureList.getLast().getParentFold().midpoint();
				// The replica just added is the last structure. Its parent fold midpoint decides
				// its side with the same x <= 0 rule as originalOnRight.
				boolean replicaOnRight = true;
				
				if (newMiddle.getX() <= 0) 
				{
					replicaOnRight = false;
				}
				
				// Example: an original parent midpoint at x = 20 and a replica midpoint at x = -20
				// give originalOnRight true and replicaOnRight false. The left and right colors
				// are then swapped for the copy on the opposite side.
				if (originalOnRight) 
				{
					if (replicaOnRight) 
					{
					    structureList.getLast().getLeftPlane().setFillColor(originalLeftColor);
					    structureList.getLast().getRightPlane().setFillColor(originalRightColor);
					} 
					else 
					{
				    	structureList.getLast().getLeftPlane().setFillColor(originalRightColor);
						structureList.getLast().getRightPlane().setFillColor(originalLeftColor);
				    }
				}
				else 
				{
					if (!replicaOnRight) 
					{
				    	structureList.getLast().getLeftPlane().setFillColor(originalLeftColor);
				    	structureList.getLast().getRightPlane().setFillColor(originalRightColor);
					} 
					else 
					{
				    	structureList.getLast().getLeftPlane().setFillColor(originalRightColor);
				    	structureList.getLast().getRightPlane().setFillColor(originalLeftColor);
				    }
				}
	    	}
		}
	}

    /**
     * Adds a structure at the current recursion level and then raises the level. openPopUp loads
     * every saved structure through here, in file order.
     */
    public void addStructureNoRecursion(int type, LineFeature parentFold, Point3d basePoints[], PopUpEditor2d showingPage)
    {
		// Vary useful and only slightly dangerous for debugging
		// and loading files :)
	
		addStructure(recursionLevel, type, parentFold, basePoints, showingPage);
		recursionLevel++;
    }

    /**
     * Builds the structure of the given type on parentFold and appends it to structureList, its
     * parent fold to parentFoldList, and its two planes to planeList. It then reopens the page and
     * tells the top level to redraw. An unknown type adds nothing but still reopens and redraws.
     */
    public void addStructure(int recursion, int type, LineFeature parentFold, Point3d basePoints[], PopUpEditor2d showingPage)
    {
		/*
		 * The array of basePoints should be of a fixed format.  For all base structures, 
		 * the first four points should define the folds on the sides of the structure
		 * (rectangle).  Next can come the tip of NPdoubleslit and invNPDoubleslit.
		 */	
		
		Point3d newBasePoints[] = new Point3d[basePoints.length];

		// First, construct current structure, type:
		
		int level = recursion;
		
		parentFold.getRecursion();
		parentFold.getLeftPlane();
		parentFold.getRightPlane();
		
		switch (type) {   	

		    case DOUBLESLIT:
	
				// replicateStructure supplies the four corners as left-top, right-top,
				// left-bottom, right-bottom. Each slit type calls cutOutPlanesBelow once its
				// planes are listed, and removeStructure calls mendPlanesBelow when the structure
				// goes; V-folds and tents do not call it here.
				DoubleSlit newDoubleSlit = new DoubleSlit(level, type, parentFold,
			    	basePoints[0], basePoints[1], basePoints[2], basePoints[3], showingPage);
	
				// Add it to the list of created structures!
	
				structureList.addLast(newDoubleSlit);

				// Adds there parentfolds to the parentfoldlist.
	
				parentFoldList.addLast(parentFold);
	
				// Adds those there planes to the planelist.
	
				planeList.addLast(newDoubleSlit.getLeftPlane());
				planeList.addLast(newDoubleSlit.getRightPlane());
	
				// Cuts out underneath planes. 	
				
				newDoubleSlit.cutOutPlanesBelow();
				break;
	
		    case SINGLESLIT:
		    	
				// Three points: where the folds meet, then where each fold meets the cut.
				SingleSlit newSingleSlit = new SingleSlit(level, type, parentFold,
			    	basePoints[0], basePoints[1], basePoints[2], showingPage);
	
				// Add it!
	
				structureList.addLast(newSingleSlit);

				// Adds there parentfolds to the parentfoldlist.
	
				parentFoldList.addLast(parentFold);
	
				// Adds those there planes to the planelist.
	
				planeList.addLast(newSingleSlit.getLeftPlane());
				planeList.addLast(newSingleSlit.getRightPlane());
	
				// Cuts out underneath planes. 
	
				newSingleSlit.cutOutPlanesBelow();
				break;

	
		    case NPDOUBLESLIT: // Non-planarized double slit
		    	
				// Five points, the fifth being the tip.
				NPDoubleSlit newNPDoubleSlit = new NPDoubleSlit(level, type, parentFold,
			    	basePoints[0], basePoints[1], basePoints[2], basePoints[3], 
				    basePoints[4], showingPage);

				// Add it!
	
				structureList.addLast(newNPDoubleSlit);

				// Adds there parentfolds to the parentfoldlist.
	
				parentFoldList.addLast(parentFold);
				
				// Adds those there planes to the planelist.
	
				planeList.addLast(newNPDoubleSlit.getLeftPlane());
				planeList.addLast(newNPDoubleSlit.getRightPlane());
	
				// Cuts out underneath planes. 
	
				newNPDoubleSlit.cutOutPlanesBelow();
				break;

	
		    case INVDOUBLESLIT:
		    	
				InvDoubleSlit newInvDoubleSlit = new InvDoubleSlit(level, type, parentFold,
			    	basePoints[0], basePoints[1], basePoints[2], basePoints[3], showingPage);
	
				// Add it!
	
				structureList.addLast(newInvDoubleSlit);

				// Adds there parentfolds to the parentfoldlist.
	
				parentFoldList.addLast(parentFold);
	
				// Adds those there planes to the planelist.
	
				planeList.addLast(newInvDoubleSlit.getLeftPlane());
				planeList.addLast(newInvDoubleSlit.getRightPlane());
	
				// Cuts out underneath planes. 
	
				newInvDoubleSlit.cutOutPlanesBelow();
				break;
					
			case INVSINGLESLIT:
		    	
	    	InvSingleSlit newInvSingleSlit = new InvSingleSlit(level, type, parentFold,
			    basePoints[0], basePoints[1], basePoints[2], showingPage);

				// Add it!
	
				structureList.addLast(newInvSingleSlit);

				// Adds there parentfolds to the parentfoldlist.
	
				parentFoldList.addLast(parentFold);
	
				// Adds those there planes to the planelist.
	
				planeList.addLast(newInvSingleSlit.getLeftPlane());
				planeList.addLast(newInvSingleSlit.getRightPlane());
	
				// Cuts out underneath planes. 
	
				newInvSingleSlit.cutOutPlanesBelow();
				
				break;
				
		    case INVNPDOUBLESLIT:
		    	
				InvNPDoubleSlit newInvNPDoubleSlit = new InvNPDoubleSlit(level, type, parentFold,
			    	basePoints[0], basePoints[1], basePoints[2], basePoints[3], 
				    basePoints[4], showingPage);

				// Add it!
	
				structureList.addLast(newInvNPDoubleSlit);

				// Adds there parentfolds to the parentfoldlist.
	
				parentFoldList.addLast(parentFold);
				
				// Adds those there planes to the planelist.
	
				planeList.addLast(newInvNPDoubleSlit.getLeftPlane());
				planeList.addLast(newInvNPDoubleSlit.getRightPlane());
	
				// Cuts out underneath planes. 
	
				newInvNPDoubleSlit.cutOutPlanesBelow();
				break;
	
			case VFOLD:
	
				// Each V-fold gets its own editor page. Its ID comes from getNextPageID before the
				// page is appended, so the ID equals its new index plus 2: with two pages listed,
				// the new page gets ID 4 at index 2.
				PopUpEditor2d vFoldPage = new PopUpEditor2d("V-Fold", this, currentTopLevel, getNextPageID(), false);
				vFoldPage.lookForMouse(currentMouseState);
				
				pageList.addLast(vFoldPage);				
				
				VFold newVFold;
				
				// With nine points the outline is passed as well. With any other count only the
				// four base points are passed, and the five outline arguments are null.
				if (basePoints.length == 9)
				{	
					newVFold = new VFold(level, type, parentFold,
					basePoints[0], basePoints[1], basePoints[2], basePoints[3],
					basePoints[4], basePoints[5], basePoints[6], basePoints[7], basePoints[8], showingPage, vFoldPage, glueStripLabel);
					
				}
				else
				{
					newVFold = new VFold(level, type, parentFold,
					basePoints[0], basePoints[1], basePoints[2], basePoints[3],
					null, null, null, null, null, showingPage, vFoldPage, glueStripLabel);
				}
	
				// Add it!
	
				structureList.addLast(newVFold);

				// Adds there parentfolds to the parentfoldlist.
	
				parentFoldList.addLast(parentFold);
				
				// Adds those there planes to the planelist.
	
				planeList.addLast(newVFold.getLeftPlane());
				planeList.addLast(newVFold.getRightPlane());
	
				// Each V-fold uses two labels.
				glueStripLabel = glueStripLabel+ 2;
				break;

			case INVVFOLD:
	
				// Inverted V-folds get the same page title and setup as V-folds.
				PopUpEditor2d invVFoldPage = new PopUpEditor2d("V-Fold", this, currentTopLevel, getNextPageID(), false);
				invVFoldPage.lookForMouse(currentMouseState);
				
				pageList.addLast(invVFoldPage);				
				
				InvVFold newInvVFold;
				
				if (basePoints.length == 9)
				{	
					newInvVFold = new InvVFold(level, type, parentFold,
					basePoints[0], basePoints[1], basePoints[2], basePoints[3],
					basePoints[4], basePoints[5], basePoints[6], basePoints[7], basePoints[8], showingPage, invVFoldPage, glueStripLabel);
					
				}
				else
				{
					newInvVFold = new InvVFold(level, type, parentFold,
					basePoints[0], basePoints[1], basePoints[2], basePoints[3],
					null, null, null, null, null, showingPage, invVFoldPage, glueStripLabel);
				}
	
				// Add it!
	
				structureList.addLast(newInvVFold);

				// Adds there parentfolds to the parentfoldlist.
	
				parentFoldList.addLast(parentFold);
				
				// Adds those there planes to the planelist.
	
				planeList.addLast(newInvVFold.getLeftPlane());
				planeList.addLast(newInvVFold.getRightPlane());
	
				glueStripLabel = glueStripLabel+ 2;
				break;

			case TENT:
	
				PopUpEditor2d tentPage = new PopUpEditor2d("Tent", this, currentTopLevel, getNextPageID(), false);
				tentPage.lookForMouse(currentMouseState);
				
				pageList.addLast(tentPage);				
				Tent newTent;
							
				// Tents need eight points for the full outline; otherwise the last four point
				// arguments are null.
				if (basePoints.length == 8)
				{	
					newTent = new Tent(level, type, parentFold,
					basePoints[0], basePoints[1], basePoints[2], basePoints[3],
					basePoints[4], basePoints[5], basePoints[6], basePoints[7], showingPage, tentPage, glueStripLabel);
					
				}
				else
				{
					newTent = new Tent(level, type, parentFold,
					basePoints[0], basePoints[1], basePoints[2], basePoints[3],
					null, null, null, null, showingPage, tentPage, glueStripLabel);
				}
	
				// Add it!
	
				structureList.addLast(newTent);

				// Adds there parentfolds to the parentfoldlist.
	
				parentFoldList.addLast(parentFold);
				
				// Adds those there planes to the planelist.
	
				planeList.addLast(newTent.getLeftPlane());
				planeList.addLast(newTent.getRightPlane());
						
				// Each tent also uses two labels.
				glueStripLabel = glueStripLabel+ 2;
				break;			    
		
		}	

		recursion++;
	
		// Reopen the page so the new structure gets its opened points.
		
		openPage();
		
		// openPage has just given the new structure opened points at the current angle, and now
		// the top level redraws its views.
		currentTopLevel.updateDisplays();

    }

    // Accessors.
    
    public LinkedList getPlaneList() 
    {
		// The accessors return the live lists, not copies. Callers that change them act on the
		// model directly and must keep structureList and parentFoldList aligned.
		return planeList;
    }
	
    public LinkedList getStructureList() 
    {
		return structureList;
    }
    
    public LinkedList getParentFoldList() 
    {
		return parentFoldList;
    }
    
    public LinkedList getDrawnLineList() 
    {
		return drawnLineList;
    }
    
    public LinkedList getPageList()
    {
    	return pageList;
    }
    
    // task methods
    
    public void addDrawnLine(DrawnLine newLine)
    {
		// Appended at the end, so savePopUp writes lines in the order they were added.
		drawnLineList.addLast(newLine);
    }
    	
    public void removeDrawnLine(int index)
    {
		// Removes by list position.
		drawnLineList.remove(index);
    }
    
    public void addPage(PopUpEditor2d page)
    {
		// Appends without assigning an ID. The ID equals the new index plus 2 only if the page was
		// built with getNextPageID just before this call.
		pageList.addLast(page);
    }
    
    public void removePage(int index)
    {
		// Every later page shifts down one place, so all pages are renumbered from 2 to keep ID =
		// index + 2. Example: removing ID 3 from pages 2, 3, 4 leaves two pages, renumbered 2 and
		// 3.
		pageList.remove(index);
		
		ListIterator pageIterator = pageList.listIterator();
		
		int currentPageNumber = 2;
		while (pageIterator.hasNext()) 
		{
			PopUpEditor2d currentPage = (PopUpEditor2d)pageIterator.next();
			currentPage.changePageNumber(currentPageNumber);
			currentPageNumber++;
		}
    }
    
    public int getNextPageID() 
    {
		// The base page is ID 1, so with no extra pages the next ID is 2.
		return pageList.size() + 2;
    }
    
    public void setParentFold(int index, LineFeature foldToParent)
    {
		// Replaces the parent recorded for the structure at the same index in structureList.
		parentFoldList.set(index, foldToParent); 
    }
   
    public ValleyFold getCenterFold() 
    {
    	return centerFold;
    }
    
    public double getPageAngle() 
    {
    	return pageAngle;
    }
    
    public void setPageAngle(double newPageAngle) 
    {
		// Reopening at once moves every plane to the new angle.
		pageAngle = newPageAngle;
		openPage();
    }
        
    public int getGridLines()
    {
    	return gridLines;
    }
    
    public int getCurrentMouseState()
    {
    	return currentMouseState;
    }
    
    public void setGridLines(int newGridLines) 
    {
		gridLines = newGridLines;
    }
    
    public int getRecursionLevel() 
    {
    	return recursionLevel;
    }
    
    public void setRecursionLevel(int r) 
    {
		// Sets the level the next addStructureNoRecursion call will use.
		recursionLevel = r;
    }
    
    public int getGlueStripLabel() 
    {
    	return glueStripLabel;
    }

    public void setGlueStripLabel(int label) 
    {
		// Sets the label the next V-fold, inverted V-fold or tent will take.
		glueStripLabel = label;
    }
    
    public void setPaintColor(Color desiredColor)
    {
		paintColor = desiredColor;
    }

    public Color getPaintColor()
    {
    	return paintColor;
    }
    
    public void setIsAltered(boolean value)
    {
		isAltered = value;
    }
    
    public boolean getIsAltered() 
    {
    	return isAltered;
    }
    
    public void removeStructure(Structure structure)
    {
		// Removes the structure and, depth first, every structure resting on one of its mountain
		// folds, valley folds or seams. It then mends the planes below and drops the structure's
		// page if nothing else uses it.
		MountainFold[] mfList = structure.getMountainFolds();
		ValleyFold[] vfList = structure.getValleyFolds();
		Seam[] seamList = structure.getSeams();
	
		// Get list of structures to remove which relate to this structure
		
		LinkedList<Structure> parentStructureList = new LinkedList<Structure>();
		ListIterator parentFoldIterator = parentFoldList.listIterator();
		Structure currentStructure = null;
		int xx = 0;
		
		// Folds are matched by reference against parentFoldList, and index xx gives the child in
		// structureList. All children are collected before any removal, because removing would
		// shift these indices.
		while (parentFoldIterator.hasNext()) 
		{
		    LineFeature nextFold = (LineFeature)parentFoldIterator.next();
		    for (int ii = 0; ii < mfList.length; ii++) 
		    {
		    	if (nextFold == mfList[ii]) 
		    	{
					currentStructure = structureList.get(xx);
					parentStructureList.add(currentStructure);
		    	}
		    }
		    for (int ii = 0; ii < vfList.length; ii++) 
		    {
		    	if (nextFold == vfList[ii]) 
		    	{
					currentStructure = structureList.get(xx);
					parentStructureList.add(currentStructure);
		    	}
		    }
		    for (int ii = 0; ii < seamList.length; ii++) 
		    {
		    	if (nextFold == seamList[ii]) 
		    	{
					currentStructure = structureList.get(xx);
					parentStructureList.add(currentStructure);
		    	}
		    }
		    xx++;
		}
		
		ListIterator childStructureIterator = parentStructureList.listIterator();
	
		// Remove structures of list created from structure
		
		while (childStructureIterator.hasNext())
		{
			currentStructure = (Structure)childStructureIterator.next();
		    // Each child goes through this same method, so its own children are removed before it.
		    removeStructure(currentStructure);
		}
	
		// Finally remove main structure
		
		planeList.remove(structure.getRightPlane());
		planeList.remove(structure.getLeftPlane());		
		
		PopUpEditor2d pageToRemove = structure.getStructPage();
		
		structure.mendPlanesBelow();  // mend the planes below
		// The parent fold entry is removed by the structure's index before the structure itself,
		// since that index is lost once the structure leaves structureList. This keeps both lists
		// aligned.
		parentFoldList.remove(structureList.indexOf(structure));
		structureList.remove(structure);
		
		// A structure on the base page never takes that page away; the model is just reopened.
		if (pageToRemove == currentTopLevel.getBasePage())
		{
			openPage();
			return;
		}
		
		// The page stays as long as any remaining structure still uses it.
		ListIterator structureIterator = structureList.listIterator();
		
		while (structureIterator.hasNext())
		{
			if (((Structure)structureIterator.next()).getStructPage() == pageToRemove)
			{
				openPage();
				return;
			}
		}
		// Otherwise the page is hidden, its drawn lines are dropped, and it is removed from the
		// list, which renumbers every later page.
		pageToRemove.makeInvisible();
		// The lines drawn on the page go with it.
		drawnLineList.removeIf(line -> line.getPage() == pageToRemove);
		removePage(pageList.indexOf(pageToRemove));
		openPage();
    }
    
    public String openPopUp(File fileToInput) throws IOException 
    {
		// Rebuilds the popUpData from a saved file. Returns an error
		// description, or null on success.
		
		InputProcessor ipp = new InputProcessor(fileToInput);

		// A read error is returned before anything is reset, so a failed load leaves the current
		// model in place.
		if (ipp.getResult() !=  null) 
		{
			// error description retrieved from InputProcessor
			
		   return (ipp.getResult());
		}
		
		// Resets to an empty base page before rebuilding.
		populatePage(currentTopLevel.getBasePage());
		
		PopUpData popUpData = ipp.getPopUpData();
			
		// read structure data into structureList
			
		LinkedList structListOfTypes = 
		    popUpData.getStructTypeDataList();
		LinkedList structListOfPoints = 
		    popUpData.getStructPointsDataList();
		LinkedList structListOfLeftPlaneColors = 
		    popUpData.getStructLeftPlaneDataList();
		LinkedList structListOfRightPlaneColors = 
		    popUpData.getStructRightPlaneDataList();
		LinkedList structListOfParentFoldPoints =
		    popUpData.getStructParentFoldsDataList();
		LinkedList structListOfStructPages = 
		    popUpData.getStructPageDataList();
		    
		// The type, point, plane color, tab color, parent fold and page lists are read in step,
		// one entry each per structure. Each list must therefore be at least as long as the type
		// list.
		ListIterator structIteratorForTypes = structListOfTypes.listIterator();
		ListIterator structIteratorForPoints = structListOfPoints.listIterator();
		ListIterator structIteratorForLeftPlaneColors = structListOfLeftPlaneColors.listIterator();
		ListIterator structIteratorForRightPlaneColors = structListOfRightPlaneColors.listIterator();
		ListIterator structIteratorForLeftTabColors = popUpData.getStructLeftTabDataList().listIterator();
		ListIterator structIteratorForRightTabColors = popUpData.getStructRightTabDataList().listIterator();
		ListIterator structIteratorForParentFoldPoints = structListOfParentFoldPoints.listIterator();
		ListIterator structIteratorForStructPages = structListOfStructPages.listIterator();
		
		int structureType = 0;
		Vector currentPoints = null;
		Color leftColor = null;
		Color rightColor = null;
		Vector currentParentFoldPoints = null;
		int currentStructPageID = 0;
		PopUpEditor2d currentStructPage = null;
	
		LineFeature currentParentFold = null;
		Structure currentStructure = null;
		
		// Reset the base plane colors.
		
		Color leftBaseColor = new Color(popUpData.getLeftBaseColor());
		Color rightBaseColor = new Color(popUpData.getRightBaseColor());
		// Restores the base plane colors. new Color(int) takes the low 24 bits as red, green and
		// blue and sets full alpha.
		planeList.get(0).setFillColor(leftBaseColor);
		planeList.get(1).setFillColor(rightBaseColor);

		while (structIteratorForTypes.hasNext()) 
		{
	   	 // Let it set structures type.	
	    
		    structureType = 
			((Integer) structIteratorForTypes.next()).
			intValue();
	    
		    // Vector data for structures points.
	
		    currentPoints = (Vector)
		    	structIteratorForPoints.
				next();
	    
		    leftColor = (Color)
		    	structIteratorForLeftPlaneColors.
			    next();
	    
		    rightColor = (Color)
		    	structIteratorForRightPlaneColors.
				next();

		    Color leftTabColor = (Color) structIteratorForLeftTabColors.next();
		    Color rightTabColor = (Color) structIteratorForRightTabColors.next();
					
		    currentParentFoldPoints = (Vector) 
		    	structIteratorForParentFoldPoints.
			    next();
			
		    currentStructPageID = 
			((Integer) structIteratorForStructPages.next()).intValue();

		    // Page ID 1 is the base page, and any other ID is looked up at index ID - 2; for
		    // example, ID 3 maps to index 1. An earlier V-fold or tent in the file must already
		    // have created the page.
		    if (currentStructPageID == 1)
		    {
		    	currentStructPage = currentTopLevel.getBasePage();
		    }
		    else
		    {
		    	currentStructPage = pageList.get(currentStructPageID - 2);
		    }
		    
		    // currentParentFoldPoints - vector of two points.
		    boolean nextStructurePointerWasFound = false;
			// The two saved points are wrapped in a temporary line feature at level 0, used only
			// to test equality against existing folds.
			LineFeature currentParentFoldCandidate = 
				new LineFeature(
					(Point3d)currentParentFoldPoints.get(0), 
					(Point3d)currentParentFoldPoints.get(1), 
					0);

		    ListIterator structureComparisonIterator = 
		    	structureList.listIterator();
		    
		    Structure currentStructureToCompare = null;
			LineFeature[] foldsToCompare = null;

			// fix pointers
			
			while (structureComparisonIterator.hasNext())
			{
				currentStructureToCompare = (Structure) structureComparisonIterator.next();
					
				// Only structures on the same page as the one being loaded are searched.
				if (currentStructureToCompare.getStructPage().getIdentity() == currentStructPageID)
				{
					Structure structureToCheck = currentStructureToCompare;
					
					// Slit types are matched only against valley folds, and inverted slit types
					// only against mountain folds. V-folds, inverted V-folds and tents are matched
					// against valley folds, seams and mountain folds, joined in that order.
					if ((structureType == DOUBLESLIT)||(structureType == SINGLESLIT)||(structureType == NPDOUBLESLIT))
					{
						foldsToCompare = structureToCheck.getValleyFolds();
					} 
					else if ((structureType == INVDOUBLESLIT)||(structureType == INVSINGLESLIT)||(structureType == INVNPDOUBLESLIT))
					{
						foldsToCompare = structureToCheck.getMountainFolds();
					}
					else
					{
						ValleyFold[] valleyFolds = structureToCheck.getValleyFolds();
						Seam[] seams = structureToCheck.getSeams();
						MountainFold[] mountainFolds = structureToCheck.getMountainFolds();
						foldsToCompare = new LineFeature[valleyFolds.length + seams.length + mountainFolds.length];
						System.arraycopy(valleyFolds, 0, foldsToCompare, 0, valleyFolds.length);
						System.arraycopy(seams, 0, foldsToCompare, valleyFolds.length, seams.length);
						System.arraycopy(mountainFolds, 0, 
								foldsToCompare, valleyFolds.length + seams.length, 
								mountainFolds.length);
					}
					
					// The loop has no break, so if several folds match, the last one checked wins.
					for (int ii = 0; ii < foldsToCompare.length; ii++)
					{
						if ((foldsToCompare[ii]).isEqual(currentParentFoldCandidate))
						{
							currentParentFold = foldsToCompare[ii];
							currentStructure = structureToCheck;
							nextStructurePointerWasFound = true;
						}
					}
				}
			}

			if (!nextStructurePointerWasFound)
			{
				// no matching fold found, fall back to the center fold
				
				currentParentFold = getCenterFold();
				
			}
			
			Point3d newBasePointsArray[] = new Point3d[currentPoints.size()];
			
			// The array keeps the saved point order, and its length selects the full or partial
			// V-fold and tent layouts in addStructure.
			currentPoints.copyInto(newBasePointsArray);
			
			// Each loaded structure gets the next recursion level, so loaded structures never
			// share a level.
			addStructureNoRecursion(structureType, currentParentFold, newBasePointsArray, currentStructPage);
			
			// Saved plane colors are set after the structure is added and replace the new planes'
			// colors.
			structureList.getLast().getLeftPlane().setFillColor(leftColor);
			structureList.getLast().getRightPlane().setFillColor(rightColor);	
			
			// Only V-folds, inverted V-folds and tents have glue strips to color.
			if ((structureType == VFOLD)||(structureType == INVVFOLD)||(structureType == TENT))
			{
				structureList.getLast().getLeftGlueStrip().setColor(leftTabColor);
				structureList.getLast().getRightGlueStrip().setColor(rightTabColor);	
			}
		}

		// and does the same for the drawn lines
		
		ListIterator structIteratorForDrawnLineThicknessVectors =
			popUpData.getLineThicknessDataList().
			listIterator();

		ListIterator structIteratorForDrawnLineColors =
			popUpData.getLineColorDataList().
			listIterator();

		ListIterator structIteratorForDrawnLinePageVectors =
			popUpData.getLinePageDataList().
			listIterator();

		ListIterator structIteratorForDrawnLinePointsVectors = 
			popUpData.getLinePointsDataList().
			listIterator();

		Vector currentLinePoints = new Vector();

		// Drawn line data is read in step too, driven by the thickness list. The color, page and
		// point lists need at least as many entries.
		while (structIteratorForDrawnLineThicknessVectors.hasNext())
		{	
			int currentLineThickness = 
				((Integer) structIteratorForDrawnLineThicknessVectors.next()).
				intValue();   			    

			Color currentLineColor = 
				(Color) structIteratorForDrawnLineColors.
				next();

			int currentLinePageID =
			    ((Integer) structIteratorForDrawnLinePageVectors.next()).
			    intValue();

			currentLinePoints =
    			(Vector)structIteratorForDrawnLinePointsVectors.next();

			PopUpEditor2d currentlinePage;
    
    		// Line pages use the same ID mapping as structure pages.
    		if (currentLinePageID == 1)
    		{
    			currentlinePage = currentTopLevel.getBasePage();
    		}
    		else
    		{
    			currentlinePage = pageList.get(currentLinePageID - 2);
    		}

    		// The first point starts the line and the rest are appended in order. An empty point
    		// vector makes firstElement throw NoSuchElementException.
    		DrawnLine tempLine =
    			new DrawnLine(currentLineColor, currentLineThickness, (Point3d)currentLinePoints.firstElement(), currentlinePage);

    		for (int ii = 1; ii < currentLinePoints.size(); ii++)
    		{
    			tempLine.addPoint((Point3d)currentLinePoints.get(ii));
    		}

    		addDrawnLine(tempLine);
		}
		
		// Clears the top level's editor change lists and marks the freshly loaded model unaltered;
		// returning null signals success.
		currentTopLevel.clearEditorChangeLists();
				
		isAltered = false;
		
		return null;
    }

    public void savePopUp(File fileToSaveAs) throws IOException 
    {
		// Writes the popup as an xml file: main page, structures and drawn lines.
		
    	FileWriter fileWriter = new FileWriter(fileToSaveAs);
    	try
    	{
	    	// Written layout: the XML declaration, the popup root, the main page colors, a
	    	// structurelist of each structure's own output string, then a drawnlinelist.
	    	fileWriter.write("<?xml version='1.0' encoding='utf-8'?>\n");
	    	fileWriter.write("<popup " +
	    			"version='2.0'>\n");
    	
	    	fileWriter.write(makeMainPageOutputString());
	    	fileWriter.write("\t<structurelist>\n");

	    	ListIterator structureIterator = structureList.listIterator();
		
			while (structureIterator.hasNext())
			{
				Structure currentStructure = (Structure) structureIterator.next();
			
				// Each structure builds its own text and is given this model. Structures are
				// written in list order, which is the order openPopUp rebuilds them in.
				String outputString = currentStructure.makeOutputString(this);
			
				fileWriter.write(outputString);
			}
		
			fileWriter.write("\n\t</structurelist>\n");
			fileWriter.write("\t<drawnlinelist>\n");
		
			ListIterator drawnLineIterator = drawnLineList.listIterator();
		
			while (drawnLineIterator.hasNext())
			{
				DrawnLine currentDrawnLine = (DrawnLine) drawnLineIterator.next();
			
				String outputString = currentDrawnLine.makeOutputString();
			
				fileWriter.write(outputString);
			}
		
			fileWriter.write("\t</drawnlinelist>\n");
			fileWriter.write("</popup>\n");		
    	}
    	finally
    	{
			// The writer is closed even if a write fails. isAltered is cleared only when every
			// write has succeeded.
			fileWriter.close();
    	}
		
		isAltered = false;
    }
    
    public String makeMainPageOutputString()
    {
    	// Colors are written as getRGB ints, which pack alpha, red, green and blue. An opaque red
    	// is therefore written as -65536.
    	String returnString = "\t<mainpage " +
		"leftcolor" + "=" + 
		"\""  + planeList.get(0).getFillColor().getRGB() + "\"" + 
		" rightcolor" + "=" + "\""  + 
		planeList.get(1).getFillColor().getRGB() + "\"" + ">\n";
    	
    	returnString += "\n\t</mainpage>\n";
    	
    	return returnString;
    }
    
    public void debugPrintPopUp()
    {
	// Prints the popup
	
	System.out.println("\nPRINTING CURRENT POPUP");
	// Prints planes, structures, parent folds, drawn lines and pages to standard output, each
	// numbered from 0 in list order.
	int planeCounter = 0;
	
	ListIterator iterator = planeList.listIterator();
	
	while (iterator.hasNext())
	{
	    Plane testPlane = (Plane) iterator.next();
	    
	    System.out.println("Plane " + planeCounter + " is:");
	    testPlane.debugPrintPlane();
	    planeCounter++;
	}
	System.out.println("");
	
	ListIterator structureIterator = structureList.listIterator();
	
	int structureCounter = 0;
	while (structureIterator.hasNext())
	{
	    Structure testStructure = (Structure) structureIterator.next();
	    
	    int testStructureType = testStructure.getType();  
	    
	    System.out.println("Structure " + structureCounter + " is:");    
	    
	    // Each type code selects its class's print method; a structure with any other code prints
	    // only its heading.
	    switch(testStructureType)
	    {
	    case DOUBLESLIT:	
	    	((DoubleSlit) testStructure).debugPrintDoubleSlit();
			break;
		
	    case SINGLESLIT:	
			((SingleSlit) testStructure).debugPrintSingleSlit();
			break;	
		
		case NPDOUBLESLIT:
			((NPDoubleSlit) testStructure).debugPrintNPDoubleSlit();
			break;
			
		case INVDOUBLESLIT:
			((InvDoubleSlit) testStructure).debugPrintInvDoubleSlit();
			break;
	    	
		case INVSINGLESLIT:
			((InvSingleSlit) testStructure).debugPrintInvSingleSlit();
			break;
			
		case INVNPDOUBLESLIT:
			((InvNPDoubleSlit) testStructure).debugPrintInvNPDoubleSlit();
			break;
			
		case VFOLD:
			((VFold) testStructure).debugPrintVFold();
			break;

		case INVVFOLD:
			((InvVFold) testStructure).debugPrintInvVFold();
			break;

		case TENT:
			((Tent) testStructure).debugPrintTent();
			break;
	    }
	    
	    structureCounter++;
	}   
	System.out.println("");
	
	ListIterator parentFoldIterator = parentFoldList.listIterator();
	
	int parentFoldCounter = 0;
	while (parentFoldIterator.hasNext())
	{
	    LineFeature testParentFold = 
		(LineFeature) parentFoldIterator.next();
	    
	    System.out.println("ParentFold " + parentFoldCounter
			       + " is:");   
	    
	    testParentFold.debugPrintLineFeature();
	 
	    parentFoldCounter++;
	}     
	System.out.println("");
	
	ListIterator drawnLineIterator = drawnLineList.listIterator();
	
	int drawnLineCounter = 0;
	while (drawnLineIterator.hasNext())
	{
	    DrawnLine testDrawnLine = 
		(DrawnLine) drawnLineIterator.next();
	    
	    System.out.println("DrawnLine " + drawnLineCounter
			       + " is:");   
	    
	    testDrawnLine.debugPrintDrawnLine();
	 
	    drawnLineCounter++;
	}     
	System.out.println("");	System.out.println("");
	
	int pageCounter = 0;
	ListIterator pageIterator = pageList.listIterator();
	
	while (pageIterator.hasNext())
	{
	    PopUpEditor2d testPage = 
		(PopUpEditor2d) pageIterator.next();
		    
	    System.out.println("Page " + pageCounter
			       + " is:");   
	    
	    testPage.debugPrintPage();
	    
	    pageCounter++;
	}     	
	System.out.println("");
    }
}
