/**
 * Holds the parts of one slit on a single editor page: two cuts, four valley folds, four mountain
 * folds, four planes and the fold it hangs from. The constructor passes the recursion level and
 * type to Structure, stores the parent fold and page, and gives that page to the parent fold. The
 * cuts, folds and planes start null and are filled in later through the setters. The getters
 * return the stored references as they are, so a part not yet set reads as null. The parent fold,
 * planes, page and base pages override the Structure defaults, which return null.
 */
public class SlitStructure extends Structure {
	private Cut cut1;
	private Cut cut2;
	private ValleyFold valleyFold1;
	private ValleyFold valleyFold2;
	private ValleyFold valleyFold3;
	private ValleyFold valleyFold4;
	private MountainFold mountainFold1;
	private MountainFold mountainFold2;
	private MountainFold mountainFold3;
	private MountainFold mountainFold4;
	private Plane leftPlane;
	private Plane rightPlane;
	private Plane leftPlaneBelow;
	private Plane rightPlaneBelow;
	private LineFeature parentFold;
	private PopUpEditor2d structPage;

	public SlitStructure(int recurse, int ptype, LineFeature pfold,
			PopUpEditor2d spage) {
		super(recurse, ptype);
		parentFold = pfold;
		structPage = spage;
		// pfold must not be null here; assigning it the slit's page ties the parent fold to the
		// same page as the slit.
		parentFold.setPage(structPage);
	}

	public Cut getCut1() {
		return cut1;
	}

	public Cut getCut2() {
		return cut2;
	}

	public ValleyFold getValleyFold1() {
		return valleyFold1;
	}

	public ValleyFold getValleyFold2() {
		return valleyFold2;
	}

	public ValleyFold getValleyFold3() {
		return valleyFold3;
	}

	public ValleyFold getValleyFold4() {
		return valleyFold4;
	}

	public MountainFold getMountainFold1() {
		return mountainFold1;
	}

	public MountainFold getMountainFold2() {
		return mountainFold2;
	}

	public MountainFold getMountainFold3() {
		return mountainFold3;
	}

	public MountainFold getMountainFold4() {
		return mountainFold4;
	}

	public Plane getLeftPlane() {
		return leftPlane;
	}

	public Plane getRightPlane() {
		return rightPlane;
	}

	public Plane getLeftPlaneBelow() {
		return leftPlaneBelow;
	}

	public Plane getRightPlaneBelow() {
		return rightPlaneBelow;
	}

	public LineFeature getParentFold() {
		return parentFold;
	}

	public PopUpEditor2d getStructPage() {
		return structPage;
	}

	public PopUpEditor2d[] getBasePages() {
		// A slit lies on one page, so the array always has exactly one entry, the struct page; a
		// new array is built on each call, so a caller can change it without touching this object.
		PopUpEditor2d[] spages = new PopUpEditor2d[1];
		spages[0] = structPage;
		return spages;
	}

	public void setCut1(Cut stuff) {
		cut1 = stuff;
	}

	public void setCut2(Cut stuff) {
		cut2 = stuff;
	}

	public void setValleyFold1(ValleyFold stuff) {
		valleyFold1 = stuff;
	}

	public void setValleyFold2(ValleyFold stuff) {
		valleyFold2 = stuff;
	}

	public void setValleyFold3(ValleyFold stuff) {
		valleyFold3 = stuff;
	}

	public void setValleyFold4(ValleyFold stuff) {
		valleyFold4 = stuff;
	}

	public void setMountainFold1(MountainFold stuff) {
		mountainFold1 = stuff;
	}

	public void setMountainFold2(MountainFold stuff) {
		mountainFold2 = stuff;
	}

	public void setMountainFold3(MountainFold stuff) {
		mountainFold3 = stuff;
	}

	public void setMountainFold4(MountainFold stuff) {
		mountainFold4 = stuff;
	}

	public void setLeftPlane(Plane stuff) {
		leftPlane = stuff;
	}

	public void setRightPlane(Plane stuff) {
		rightPlane = stuff;
	}

	public void setLeftPlaneBelow(Plane stuff) {
		leftPlaneBelow = stuff;
	}

	public void setRightPlaneBelow(Plane stuff) {
		rightPlaneBelow = stuff;
	}

	public void setParentFold(LineFeature stuff) {
		// Unlike the constructor, this does not assign the struct page to the new fold.
		parentFold = stuff;
	}

	/** For debugging. */
	public void debugPrintSlitStructure() {
		System.out.println("   left plane: " + leftPlane);
		System.out.println("   right plane: " + rightPlane);
		System.out.println("   left plane underneath: " + leftPlaneBelow);
		System.out.println("   right plane underneath: " + rightPlaneBelow);
		System.out.println("   parent fold: " + parentFold);
		System.out.println("   struct page: ");
		// Only the planes, parent fold and page are printed; the cuts and folds are not. The page
		// prints itself through its own debug method, after the lines above.
		structPage.debugPrintPage();
	}
}
