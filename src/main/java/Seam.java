/**
 * All LineFeatures are marked as either Mountain Folds, Valley Folds, Cuts, or
 * Seams. Seams correspond to lines on the model where two planes link, and
 * come in pairs: each Seam has a partner Seam on another page.
 */
public class Seam extends LineFeature {

	/**
	 * These are the same type codes as in the other LineFeature subclasses. A Seam always passes
	 * SEAM as its kind.
	 */
	static final int NO_TYPE = 0;
	static final int MOUNTAIN_FOLD = 1;
	static final int VALLEY_FOLD = 2;
	static final int CUT = 3;
	static final int SEAM = 4;

	public Seam(Point3d pointa, Point3d pointb, int recursionLevel) {
		super(pointa, pointb, recursionLevel, SEAM);
	}

	/**
	 * Get the seam of the pair that lies on the page with the lower identity.
	 * 
	 * @return this seam or its partner
	 */
	public Seam getStandardSeamLine() {
		// When both pages have the same identity, this seam is returned.
		if (getPage().getIdentity() > getPartner().getPage().getIdentity())
			return (Seam) getPartner();
		else
			return this;
	}

	public Seam getLeftSeamLine() {
		// Picks whichever seam of the pair lies on the left plane's page. If this seam's page
		// doesn't match, the partner is returned without further checking.
		if (getPage().getIdentity() == getLeftPlane().getPage().getIdentity())
			return this;
		else
			return (Seam) getPartner();
	}

	/**
	 * Same rule as getLeftSeamLine, using the right plane's page.
	 */
	public Seam getRightSeamLine() {
		if (getPage().getIdentity() == getRightPlane().getPage().getIdentity())
			return this;
		else
			return (Seam) getPartner();
	}

	/**
	 * Convert points on this line to the matching points on the partner line
	 * 
	 * @param convertee
	 *            Points to be converted
	 * @return the converted points
	 */
	public Point3d[] convertPointsToPartner(Point3d[] convertee) {
		// The partner adjusts the points, going from this seam's match point to its own match
		// point.
		return getPartner().adjustPoints(this, convertee, getMatchPoint(),
				getPartner().getMatchPoint());
	}
}
