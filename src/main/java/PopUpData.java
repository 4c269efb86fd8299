import java.awt.Color;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

/** PopUpData 
 * This class contains the lists of all of the data associated with a particular
 * PopUp image: the data of its structures and of its construction lines,
 * plus the left and right colors of the base.
 */
public class PopUpData  {
			// The following list contains the data associated with each structural
			// line in the PopUp.
	private LinkedList <Integer> structTypeDataList;			// List of struct types
	/**
	 * All struct lists are parallel: entry i of each belongs to struct i, as the debug print
	 * assumes. Callers must append exactly one entry to every struct list per struct, or the
	 * indices drift apart.
	 */
	private LinkedList <Vector> structPointsDataList;			// List of outer points
	private LinkedList <Color> structLeftPlaneDataList;			// List of left plane colors
	private LinkedList <Color> structRightPlaneDataList;			// List of right plane colors
	private LinkedList <Color> structLeftTabDataList;			// List of left tab colors
	private LinkedList <Color> structRightTabDataList;			// List of right tab colors
	private LinkedList <Integer> structPageDataList;			// List of page numbers of structs
	private LinkedList <Vector> structParentFoldsDataList;		// List of parent fold points

			// The following list contains the data associated with each construction line
			// in the PopUp.
	private LinkedList <Integer> lineThicknessDataList;			// List of line thicknesses
	/**
	 * The line lists are parallel in the same way, indexed by construction-line order.
	 */
	private LinkedList <Color> lineColorDataList;				// List of line colors
	private LinkedList <Integer> linePageDataList;				// List of pages
	private LinkedList <Vector> linePointsDataList;				// List of points
	
			// The following two ints represent the left and right colors of the base.
	private int leftBaseColor;
	/**
	 * Both base colors stay 0 until their setters are called.
	 */
	private int rightBaseColor;
	
/** PopUpData
 * Just the constructor
 */
	public PopUpData() {
		structTypeDataList = new LinkedList <Integer> ();
		structPointsDataList = new LinkedList <Vector> ();			
		structLeftPlaneDataList = new LinkedList <Color> ();		
		structRightPlaneDataList = new LinkedList <Color> ();		
		structLeftTabDataList = new LinkedList <Color> ();			
		structRightTabDataList = new LinkedList <Color> ();
		structPageDataList = new LinkedList <Integer> ();			
		structParentFoldsDataList = new LinkedList <Vector> ();	

		lineThicknessDataList = new LinkedList <Integer> ();		
		lineColorDataList = new LinkedList <Color> ();			
		linePageDataList = new LinkedList <Integer> ();				
		linePointsDataList = new LinkedList <Vector> ();			

	}
/** getStructTypeDataList
 * getter for pointer to list
 */
	public LinkedList getStructTypeDataList() {
		// These getters hand out the live lists, not copies, so changes made by callers change
		// this object.
		return structTypeDataList;
	}
/** getStructPointsDataList
 * getter for pointer to list
 */
	public LinkedList getStructPointsDataList() {
		return structPointsDataList;
	}
/** getStructLeftPlaneDataList
 * getter for pointer to list
 */
	
	public LinkedList getStructLeftPlaneDataList() {
		return structLeftPlaneDataList;
	}
/** getStructRightPlaneDataList
 * getter for pointer to list
 */

	public LinkedList getStructRightPlaneDataList() {
		return structRightPlaneDataList;
	}
/** getStructLeftTabDataList
 * getter for pointer to list
 */
	public LinkedList getStructLeftTabDataList() {
		return structLeftTabDataList;
	}
/** getStructRightTabDataList
 * getter for pointer to list
 */
	public LinkedList getStructRightTabDataList() {
		return structRightTabDataList;
	}
/** getStructPageDataList
 * getter for pointer to list
 */
	public LinkedList getStructPageDataList() {
		return structPageDataList;
	}
/** getStructParentFoldsDataList
 * getter for pointer to list
 */
	public LinkedList getStructParentFoldsDataList() {
		return structParentFoldsDataList;
	}
/** getLineThicknessDataList 
 * getter for pointer to list
 */
	public LinkedList getLineThicknessDataList() {
		return lineThicknessDataList;
	}
/** getLineColorDataList
 * getter for pointer to list
 */
	public LinkedList getLineColorDataList() {
		return lineColorDataList;
	}
/** getLinePageDataList
 * getter for pointer to list
 */
	public LinkedList getLinePageDataList() {
		return linePageDataList;
	}
/** getLinePointsDataList
 * getter for pointer to list
 */
	public LinkedList getLinePointsDataList() {
		return linePointsDataList;
	}
	public int getLeftBaseColor() {
		return leftBaseColor;
	}
	public int getRightBaseColor() {
		return rightBaseColor;
	}
	/** addStructType 
	 * add one more type to the list
	 */
    public void addStructType(Integer st) {
    	structTypeDataList.addLast(st);
    }
	/** addStructPoints 
	 * add one more set of points to the list
	 */
    public void addStructPoints(Vector v) {
    	// Each Vector must hold only Point3d objects, because debugPrintPopUpData casts every
    	// element to Point3d.
    	structPointsDataList.addLast(v);
    }
	/** addStructLeftPlane 
	 * add one more left plane to the list
	 */
    public void addStructLeftPlane(Color c) {
    	structLeftPlaneDataList.addLast(c);
    }
	/** addStructRightPlane 
	 * add one more right plane to the list
	 */
    public void addStructRightPlane(Color c) {
    	structRightPlaneDataList.addLast(c);
    }
	/** addStructLeftTab 
	 * add one more left tab to the list
	 */
    public void addStructLeftTab(Color c) {
    	structLeftTabDataList.addLast(c);
    }
	/** addStructRightTab 
	 * add one more right tab to the list
	 */
    public void addStructRightTab(Color c) {
    	structRightTabDataList.addLast(c);
    }
	/** addStructPage 
	 * add one more page to the list
	 */
    public void addStructPage(Integer p) {
    	structPageDataList.addLast(p);
    }
	/** addStructParentFold 
	 * add one more set of parent fold points to the list
	 */
    public void addStructParentFold(Vector lv) {
    	structParentFoldsDataList.addLast(lv);
    }
	/** addLineThickness 
	 * add one more thickness to the list
	 */
    public void addLineThickness(Integer t) {
    	lineThicknessDataList.addLast(t);
    }
	/** addLineColor 
	 * add one more color to the list
	 */
    public void addLineColor(Color c) {
    	lineColorDataList.addLast(c);
    }
	/** addLinePage 
	 * add one more page number to the list
	 */
    public void addLinePage(Integer p) {
    	linePageDataList.addLast(p);
    }
	/** addLinePoints 
	 * add one more point vector to the list
	 */
    public void addLinePoints(Vector v) {
    	linePointsDataList.addLast(v);
    }
    /** setLeftBaseColor 
     * store left base color starting value
     */
        public void setLeftBaseColor(Integer lc) {
        	// Unboxing means a null argument throws NullPointerException.
        	leftBaseColor = lc.intValue();
        }
     /** setRightBaseColor 
      * store right base color starting value
      */
         public void setRightBaseColor(Integer rc) {
         	rightBaseColor = rc.intValue();
         }
		/** debugPrintPopUpData
		 * prints the details of PopUpData
		 */
	public void debugPrintPopUpData(){
		// Prints every list in insertion order with its index. A null Color in a color list would
		// throw NullPointerException at getRGB.
		int ii;
		 
		  System.out.println("");
		  System.out.println("\nPRINTING POPUP DATA FROM INPUT");
		  System.out.println("");
		  System.out.println("STRUCT TYPES");
		 	ListIterator structTypeIterator = structTypeDataList.listIterator();
		    ii = 0;
		 	while(structTypeIterator.hasNext()) {
		 		Integer st = (Integer) structTypeIterator.next();
		 		System.out.println("    Type for Struct " + ii + " is:" + st.intValue());
		 		ii++;
		 	}
		 	System.out.println("");
		 	System.out.println("STRUCT OUTER POINTS");
		 	ListIterator structPointsIterator = structPointsDataList.listIterator();
			ii = 0;
		 	while(structPointsIterator.hasNext()) {
		 		Vector ov = (Vector) structPointsIterator.next();
		 		System.out.println("    Outer Points set for Struct " + ii + " is:");
		 		for (int jj = 0; jj < ov.size(); jj++) {
					((Point3d)ov.elementAt(jj)).debugPrintPoint();
				}
		 		ii++;
		 	}
		 	System.out.println("");
		 	System.out.println("STRUCT LEFT PLANE COLORS");
		 	ListIterator structLeftPlaneIterator = structLeftPlaneDataList.listIterator();
		    ii = 0;
		 	while(structLeftPlaneIterator.hasNext()) {
		 		Color lc = (Color) structLeftPlaneIterator.next();
		 		System.out.println("    Left Plane Color for Struct " + ii + " is:" + lc.getRGB());
		 		ii++;
		 	}
		 	System.out.println("");
		 	System.out.println("STRUCT RIGHT PLANE COLORS");
		 	ListIterator structRightPlaneIterator = structRightPlaneDataList.listIterator();
		    ii = 0;
		 	while(structRightPlaneIterator.hasNext()) {
		 		Color rc = (Color) structRightPlaneIterator.next();
		 		System.out.println("    Right Plane Color for Struct " + ii + " is:" + rc.getRGB());
		 		ii++;
			}
			System.out.println("");
			System.out.println("STRUCT LEFT TAB COLORS");
			ListIterator structLeftTabIterator = structLeftTabDataList.listIterator();
		   ii = 0;
			while(structLeftTabIterator.hasNext()) {
				Color ltc = (Color) structLeftTabIterator.next();
				System.out.println("    Left Tab Color for Struct " + ii + " is:" + ltc.getRGB());
				ii++;
			}
			System.out.println("");
			System.out.println("STRUCT RIGHT TAB COLORS");
			ListIterator structRightTabIterator = structRightTabDataList.listIterator();
		   ii = 0;
			while(structRightTabIterator.hasNext()) {
				Color rtc = (Color) structRightTabIterator.next();
				System.out.println("    Right Tab Color for Struct " + ii + " is:" + rtc.getRGB());
				ii++;
			}
			System.out.println("");
			System.out.println("PAGES");
			ListIterator structPageIterator = structPageDataList.listIterator();
		    ii = 0;
			while(structPageIterator.hasNext()) {
				Integer sp = (Integer) structPageIterator.next();
				System.out.println("    Page for Struct " + ii + " is:" + sp.intValue());
				ii++;
			}
			System.out.println("");
			System.out.println("STRUCT PARENT FOLD POINTS");
			ListIterator structParentFoldsIterator = structParentFoldsDataList.listIterator();
		    	ii = 0;
		 	while(structParentFoldsIterator.hasNext()) {
		 		Vector pv = (Vector) structParentFoldsIterator.next();
		 		System.out.println("    Parent Fold Points for Struct " + ii + " is:");
		 		for (int jj = 0; jj < pv.size(); jj++) {
					((Point3d)pv.elementAt(jj)).debugPrintPoint();
				}
		 		ii++;
		 	}
		 	System.out.println("");
		 	System.out.println("LINE THICKNESSES");
		 	ListIterator lineThicknessIterator = lineThicknessDataList.listIterator();
			ii = 0;
		 	while(lineThicknessIterator.hasNext()) {
		 		Integer lt = (Integer) lineThicknessIterator.next();
		 		System.out.println("    Thickness of Line" + ii + " is:" + lt.intValue());
		 		ii++;
		 	}
		 	System.out.println("");
		 	System.out.println("LINE COLORS");
		 	ListIterator lineColorIterator = lineColorDataList.listIterator();
			ii = 0;
		 	while(lineColorIterator.hasNext()) {
		 		Color lc = (Color) lineColorIterator.next();
		 		System.out.println("    Color for Line " + ii + " is:" + lc.getRGB());
		 		ii++;
		 	}
		 	System.out.println("");
		 	System.out.println("LINE PAGES");
		 	ListIterator linePageIterator = linePageDataList.listIterator();
			ii = 0;
		 	while(linePageIterator.hasNext()) {
		 		Integer lp = (Integer) linePageIterator.next();
		 		System.out.println("    Page for Line " + ii + " is:" + lp.intValue());
		 		ii++;
		 	}
		 	System.out.println("");
		 	System.out.println("LINE POINTS");
		 	ListIterator linePointsIterator = linePointsDataList.listIterator();
			ii = 0;
		 	while(linePointsIterator.hasNext()) {
		 		Vector lpv = (Vector) linePointsIterator.next();
		 		System.out.println("   Points for Line " + ii + " is:");
		 		for (int jj = 0; jj < lpv.size(); jj++) {
					((Point3d)lpv.elementAt(jj)).debugPrintPoint();
				}
		 		ii++;
		 	}
	}
	
	

}
