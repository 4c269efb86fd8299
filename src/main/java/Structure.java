/**
 * Structure is a general base class for complex features of a Plane.
 * Subclasses override the methods they support; the defaults here return
 * null or do nothing.
 */
public class Structure {
	/**
	 * These two values are the only state kept here; subclasses keep their own parts.
	 */
	private int recurseNumber;
	private int type;

	public Structure(int recurse, int ptype) {
		recurseNumber = recurse;
		type = ptype;
	}

	/**
	 * Get a list of changePoints that this structure is associated with.
	 * 
	 * @return Array of ChangePoints
	 */
	public ChangePoint[] getChangePoints(PopUpEditor2d page) {
		// Every getter here returns null unless a subclass overrides it, so callers must handle
		// null.
		return null;
	}

	/**
	 * Get the outline for the structure
	 * 
	 * @return The outline as a set of Point3d
	 */
	public Point3d[] getOutline() {
		return null;
	}

	/**
	 * Return an array of ValleyFolds on the structure
	 * 
	 * @return ValleyFold[]
	 */
	public ValleyFold[] getValleyFolds() {
		return null;
	}

	/**
	 * Return an array of MountainFolds on the structure
	 * 
	 * @return MountainFold[]
	 */
	public MountainFold[] getMountainFolds() {
		return null;
	}

	/**
	 * Return an array of Cuts on the structure
	 * 
	 * @return Cut[]
	 */
	public Cut[] getCuts() {
		return null;
	}

	/**
	 * Return an array of Seams on the structure
	 * 
	 * @return Seam[]
	 */
	public Seam[] getSeams() {
		return null;
	}

	/**
	 * This will return the seams on a specific base page
	 * 
	 * @param page
	 *            The page to pull the seamLines from
	 * @return The seamLines
	 */
	public Seam[] getSeamsOnPage(PopUpEditor2d page) {
		return null;
	}

	/**
	 * Returns null here; for example, SlitStructure does not override this one.
	 */
	public Point3d getPointForFold(LineFeature feature) {
		return null;
	}

	public PopUpEditor2d getPageForFold(LineFeature feature) {
		return null;
	}

	/**
	 * This returns the bases that the structure glues to.
	 * 
	 * @return GlueBase[]
	 */
	public GlueBase[] getBases() {
		return null;
	}

	/**
	 * The cut, mend, open and change methods have no effect unless overridden.
	 */
	public void cutOutPlanesBelow() {
	}

	public void cutOutAllPlanes(PopUp model) {
	}

	public void mendPlanesBelow() {
	}

	public void mendAllPlanes(PopUp model) {
	}

	/**
	 * SlitStructure overrides this to return its stored fold.
	 */
	public LineFeature getParentFold() {
		return null;
	}

	public LineFeature[] getExternalChangeLines() {
		return null;
	}

	public void openStructure() {
	}

	public void changeStructure(ChangePoint changer, Point3d newPosition,
			PopUp model) {
	}

	public void changeParentFold(LineFeature newParentFold,
			LineFeature oldParentFold, Point3d newPoint,
			Point3d oldPoint, PopUp model) {
	}

	public String makeOutputString(PopUp popModel) {
		return null;
	}

	/**
	 * Returns the value given at construction or the last one passed to setRecursion.
	 */
	public int getRecursion() {
		return recurseNumber;
	}

	public Plane getRightPlane() {
		return null;
	}

	public Plane getLeftPlane() {
		return null;
	}

	public int getType() {
		return type;
	}

	public PopUpEditor2d getStructPage() {
		return null;
	}

	public PopUpEditor2d[] getBasePages() {
		return null;
	}

	public GlueStrip[] getGlueStrips() {
		return null;
	}

	public GlueStrip getLeftGlueStrip() {
		return null;
	}

	public GlueStrip getRightGlueStrip() {
		return null;
	}

	public void setRecursion(int inRecurse) {
		recurseNumber = inRecurse;
	}

	public void setType(int inType) {
		type = inType;
	}
}
