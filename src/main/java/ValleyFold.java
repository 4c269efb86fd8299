/**
 * A LineFeature marked as a valley fold.
 */
public class ValleyFold extends LineFeature {
	static final int NO_TYPE = 0;
	static final int MOUNTAIN_FOLD = 1;
	static final int VALLEY_FOLD = 2;
	static final int CUT = 3;
	static final int SEAM = 4;

	public ValleyFold(Point3d pointa, Point3d pointb, int recursionLevel) {
		// The last argument always marks this line as a valley fold.
		super(pointa, pointb, recursionLevel, VALLEY_FOLD);
	}
}
