import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Plane is a closed polyline that holds fold and cut data for
 * 2D objects and includes logic to handle a group of activities in Popup
 */

public class Plane {

    /*
       basic constructor, which:
       * initializes values of point lists, (basePointList, originalFlagList);
       * assigns white default color;
       * locates plane on the page.
     */
    public Plane(Point3d[] points, PopUpEditor2d page) {
	int inSize = points.length;
	for (int i = 0; i < inSize; i++) {
	    basePointList.add(points[i]);
	    originalFlagList.add(new Boolean(true));
	}
	fillColor = WHITE;
	onPage = page;
    }


   /////////////
   //accessors//
   /////////////
    private LinkedList <Point3d>     basePointList      =  new LinkedList();
    private LinkedList <Point3d>     openedPointList    =  new LinkedList();
    /**
     * Parallel to basePointList, with one flag per vertex: true for vertices given to the
     * constructor or setBasePoints, false for those inserted by cutOut.
     */
    private LinkedList <Boolean>     originalFlagList   =  new LinkedList();
    private Color          fillColor;
    private PopUpEditor2d         onPage;
/*
set of accessors
*/
    public Point3d[]  getBasePoints() {
       int index = 0;
       Point3d p[] = new Point3d[basePointList.size()];
       ListIterator <Point3d> tempListIterator = basePointList.listIterator();
       while (tempListIterator.hasNext()) {
            p[index] = tempListIterator.next();
            index++;
        }
       return p;
    }
    /**
     * Resets every flag to true, so vertices that cutOut inserted can no longer be removed by
     * mend.
     */
    public void  setBasePoints(Point3d[] points) {
       basePointList.clear();
       originalFlagList.clear();
       int inSize = points.length;
       for (int i = 0; i < inSize; i++) {
           basePointList.add(points[i]);
           originalFlagList.add(new Boolean(true));
       }
    }
    public Point3d[]  getOpenedPoints() {
       int index = 0;
       Point3d p[] = new Point3d[openedPointList.size()];
       ListIterator <Point3d> tempListIterator = openedPointList.listIterator();
       while (tempListIterator.hasNext()) {
            p[index] = tempListIterator.next();
            index++;
        }
       return p;
    }

    public void  setOpenedPoints(Point3d[] points) {
       openedPointList.clear();
       int inSize = points.length;
       for (int i = 0; i < inSize; i++) {
           openedPointList.add(points[i]);
       }
    }
    public boolean[]  getOriginalFlags() {
       int index = 0;
       boolean[] p = new boolean[originalFlagList.size()];
       ListIterator originalFlagListIterator = originalFlagList.listIterator();
       while (originalFlagListIterator.hasNext()) {
            p[index] = ((Boolean)originalFlagListIterator.next()).booleanValue();
            index++;
        }
       return p;
    }
    /**
     * Expects one flag per base point, because mend reads both lists by the same index.
     */
    public void  setOriginalFlags(boolean[] flags) {
       originalFlagList.clear();
       int inSize = flags.length;
       for (int i = 0; i < inSize; i++) {
           originalFlagList.add(new Boolean(flags[i]));
       }
    }
    public Color getFillColor() {
	return fillColor;
    }
    public void setFillColor(Color newColor) {
	fillColor = newColor;
    }
    public PopUpEditor2d getPage() {
	return onPage;
    }
    public void setPage( PopUpEditor2d pg) {
	onPage = pg;
    }
    /**
     * Inserts  additional vertices into plane.
     * Executes  when a cut intersects plane's ends or boundary.
     * @param Point3d points
     */

    public void cutOut(Point3d[] points) {
	// points must not be empty. Finds the first edge, including the closing edge from last vertex
	// to first, that holds points[0], and inserts all points after that edge's start vertex.
	// Example: vertices A,B,C,D and a cut P,Q starting on B-C give A,B,P,Q,C,D.
	Point3d[] oldPointArray = new Point3d[1];
	int ia = 0;
	int ic;
	boolean checkInsert = false;
      //	If start of cut isn't on plane's boundary, don't add new points!

	oldPointArray = getBasePoints();
	int oldArrayDim = oldPointArray.length;
	for (int i = 0; i < oldArrayDim; i++) {
	    LineFeature myOldLine;
	    if(i == (oldArrayDim - 1)){
		myOldLine =
		    new LineFeature(oldPointArray[i],oldPointArray[0],0);
	    } // end of if for last line
	    else {
		myOldLine =
		    new LineFeature(oldPointArray[i],oldPointArray[i + 1],0);
	    }//end of else
	    if (points[0].isOn(myOldLine)){
		    ia = i;
		    checkInsert = true;
		    break;
	    }
	}//end of for loop to determine if point belongs within existing array

	//***************if insert point found, insert and return******
	//***************otherwise just return
	if(!checkInsert){
	// If the cut does not start on the boundary, nothing changes and the opened points are kept.
	return;
	} else {
	   ic = ia + 1;
	   for(int k = 0; k < points.length; k++){
	       basePointList.add(ic,points[k]);
	       originalFlagList.add(ic,new Boolean(false));
	       ic++;
	   }//end of for loop to add new points
	}//end of else for insert
	openedPointList.clear();
    }

    /**
     * Mends plane.
     * Removes inserted vertices that match the given points.
     * @param Point3d points
     */
    public void mend(Point3d[] points){
	Point3d[] oldPointArray = new Point3d[1];
	oldPointArray = getBasePoints();
	boolean[] mendCheckArray = new boolean[1];
	boolean[] mendOldBooleanArray = new boolean[1];
	mendOldBooleanArray = getOriginalFlags();
	mendCheckArray = new boolean[mendOldBooleanArray.length];
	for(int ia0 = 0;ia0 < mendCheckArray.length;ia0++){
	    mendCheckArray[ia0] = false;
	}
	// Only vertices flagged false, the ones cutOut inserted, can be removed, and a match uses the
	// .01 tolerance.
	for (int ib = 0; ib < oldPointArray.length; ib++){
	    if(!mendOldBooleanArray[ib]){
		for (int ic = 0; ic < points.length; ic++){
	 	    if(points[ic].isEqual(oldPointArray[ib],LENGTHPRECISION)){
		        int id = ib;
			mendCheckArray[id] = true;
			break;
		    }
		}
	    }
	}
	// Removes from the end backwards, so the indices still to be visited keep their positions.
	for (int ie = oldPointArray.length - 1; ie >= 0; ie--){
	    if(mendCheckArray[ie]){
	      basePointList.remove(ie);
	      originalFlagList.remove(ie);
	    }//end of if for trues
	}//end of for loop to remove cut out pts
	// Unlike cutOut, this clears the opened points even when nothing was removed.
	openedPointList.clear();
    }// end of mend method

    public boolean isInside(Point3d testPoint) {
	//******************************
	//******************************
	//******************************   determines if a point lies within this plane
	//******************************
	//******************************
	Point3d[] newPoints = new Point3d[1];
	newPoints = getBasePoints();
	int vertexCount = newPoints.length;
	float[] xCoords = new float[vertexCount];
	float[] yCoords = new float[vertexCount];
	for (int i = 0; i < vertexCount; i++) {
	    xCoords[i] = (float)newPoints[i].getX();
	    yCoords[i] = (float)newPoints[i].getY();
	}
	final GeneralPath movedPath = new GeneralPath();
	movedPath.reset();
	// Needs at least one vertex. Only x and y are used, cast to float, and z is ignored.
	movedPath.moveTo(xCoords[0],yCoords[0]);
	for (int ia = 0; ia < vertexCount; ia++) {
		movedPath.lineTo(xCoords[ia],yCoords[ia]);
	}

	movedPath.closePath();

	return (movedPath.contains(testPoint.getX(),testPoint.getY()));
    }// end of method isInside

public void debugPrintPlane(){
	System.out.println("   this plane: " + this);
	System.out.println("   page: ");
	getPage().debugPrintPage();
	System.out.println("   base points:");
	ListIterator <Point3d> basePointListIterator = basePointList.listIterator();
	while(basePointListIterator.hasNext()){
		basePointListIterator.next().debugPrintPoint();
	}
	System.out.println("   opened points:");
	ListIterator <Point3d> openedPointListIterator = openedPointList.listIterator();
	while(openedPointListIterator.hasNext()){
		openedPointListIterator.next().debugPrintPoint();
	}
	System.out.println("   original flags:");
	ListIterator <Boolean> originalFlagListIterator = originalFlagList.listIterator();
	while(originalFlagListIterator.hasNext()){
		Boolean test = originalFlagListIterator.next();
		System.out.println("      " + test.toString());
	}
	return;
}
///////////////////////////////////////////
///////////////////////////////////////////
///////////////////////////////////////////
//constants: page and fold sizes, page layout
   static final Color WHITE = Color.white;
   static final double LENGTHPRECISION = .01;
   static final double ANGLEPRECISION = .01;

   static final double PAGEWIDTH = 110.;
   static final double PAGECENTER = 0.;
   static final double FLATPAGEZ = -105.;

   static final double OPEN = 180.;
   static final double CLOSED = 0.;
}
