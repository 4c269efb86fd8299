/*
 * Models a straight segment between two Point3d ends, with an int type taken from NO_TYPE to SEAM,
 * a recursion level and optional links to two planes, a partner segment, a match point and a
 * PopUpEditor2d page. The constructors store the ends in a fixed order, and most of the geometry
 * (intersection, slope, parallel and perpendicular lines) works in the xy plane and just carries z
 * along. angle() is built on intersection() and length(). angleForTransform() is built on angle()
 * and isParallel(). adjustPoints() uses angleForTransform() and java.awt.geom.AffineTransform to
 * move points attached to another line onto this one.
 */
import java.awt.geom.AffineTransform;

public class LineFeature {

    /**
     * The constructors make start the lower-x end. When the x values are within LENGTHPRECISION it
     * is the lower-y end, and when y is also within it, the lower-z end. setStartPoint and
     * setEndPoint assign directly and do not keep this order.
     */
    private Point3d start;
    private Point3d end;
    /**
     * debugPrintLineFeature prints partner and matchPoint only when this equals SEAM.
     */
    private int type;
    private Plane leftPlane = null;  //parent plane(s), if applicable, for line
    private Plane rightPlane = null;
    /**
     * Partner, matchPoint and page are only stored and returned by the methods here.
     */
    private LineFeature partner = null;
    private Point3d matchPoint = null;
    private PopUpEditor2d page = null;
    /**
     * angle, lineAtAngle and distanceOfParallels copy this level into the temporary lines they
     * build, while makeParallelLineThroughPoint and makePerpendicularLineThroughPoint give their
     * lines level 0.
     */
    private int recurseNumber;


    /**
     * Tolerance for point matching: isEqual, angle and adjustPoints treat coordinates closer than
     * this as the same.
     */
    static final double ANGLEPRECISION = 0.01;
    /**
     * Tolerance for the constructors' choice of ordering axis, for length's flat-or-3D test and
     * for end matching in pointAtDistanceFromEnd.
     */
    static final double LENGTHPRECISION = 0.01;
    /**
     * Tolerance for the vertical and horizontal tests and the slope comparison in isParallel and
     * the make*Line methods, and for the sign classes in angleForTransform. It is absolute, so
     * slopes 10 and 10.005 count as parallel.
     */
    static final double SLOPEPRECISION = 0.01;
    static final int NO_TYPE = 0;
    static final int MOUNTAIN_FOLD = 1;
    static final int VALLEY_FOLD = 2;
    static final int CUT = 3;
    static final int SEAM = 4;

    /**
     * The parameters arrive as end then start, but the stored order depends only on the
     * coordinates. For example, end=(1,0,0) and start=(3,0,0) give delX=-2, so start=(1,0,0) and
     * end=(3,0,0) are stored.
     */
    public LineFeature(Point3d end, Point3d start, int recursionLevel, int type1) {
        this.recurseNumber = recursionLevel;
        this.type = type1;
        double delX = end.getX()-start.getX();
        double delY = end.getY()-start.getY();
        double delZ = end.getZ()-start.getZ();
        // An x gap no larger than LENGTHPRECISION counts as none, so ends differing by 0.005 in x
        // are ordered by y instead.
        if (java.lang.Math.abs(delX) > LENGTHPRECISION) { // not a vertical line
            if (delX > 0) {
                this.start = start;
                this.end = end;
            } else {
                this.start = end;
                this.end = start;
            }
        } else if (java.lang.Math.abs(delY) > LENGTHPRECISION) { // vertical line
            if (delY < 0) {
                this.start = end;
                this.end = start;
            } else {
                this.start = start;
                this.end = end;
            }
        } else { // same x and y, differs in z only
            if (delZ > 0) {
                this.start = start;
                this.end = end;
            } else {
                this.start = end;
                this.end = start;
            }
        }
    }

    /**
     * Sign classes used as indices into angleForTransform's codeArray. Each coordinate is classed
     * as within SLOPEPRECISION of zero, negative, or positive.
     */
    static final int IS_ZERO = 0;
    static final int IS_NEG = 1;
    static final int IS_POS = 2;

    /**
     * Same end ordering as the four-argument constructor but with type NO_TYPE. The geometry
     * methods below use it for their temporary lines.
     */
    public LineFeature(Point3d end, Point3d start, int recursionLevel) {
        this.recurseNumber = recursionLevel;
        this.type = NO_TYPE;
        double delX = end.getX()-start.getX();
        double delY = end.getY()-start.getY();
        double delZ = end.getZ()-start.getZ();
        if (java.lang.Math.abs(delX) > LENGTHPRECISION) { // not a vertical line
            if (delX > 0) {
                this.start = start;
                this.end = end;
            } else {
                this.start = end;
                this.end = start;
            }
        } else if (java.lang.Math.abs(delY) > LENGTHPRECISION) { // vertical line
            if (delY < 0) {
                this.start = end;
                this.end = start;
            } else {
                this.start = start;
                this.end = end;
            }
        } else { // same x and y, differs in z only
            if (delZ > 0) {
                this.start = start;
                this.end = end;
            } else {
                this.start = end;
                this.end = start;
            }
        }
    }

    public Point3d getStartPoint() {
        return this.start;
    }

    /**
     * No reordering happens here, so after this call start may no longer be the lower-x end.
     */
    public void setStartPoint(Point3d s) {
        start = s;
    }

    public Point3d getEndPoint() {
        return this.end;
    }

    /**
     * Like setStartPoint, this skips the constructor's ordering.
     */
    public void setEndPoint(Point3d e) {
        end = e;
    }

    public int getType() {
        return type;
    }

    public int getRecursion() {
        return recurseNumber;
    }

    public Plane getLeftPlane() {
        return leftPlane;
    }

    public LineFeature getPartner() {
        return partner;
    }

    public void setPartner(LineFeature p) {
        partner = p;
    }

    public Point3d getMatchPoint() {
        return matchPoint;
    }

    public void setMatchPoint(Point3d m) {
        matchPoint = m;
    }

    public PopUpEditor2d getPage() {
        return page;
    }

    public void setPage(PopUpEditor2d p) {
        page = p;
    }

    public void setLeftPlane(Plane plane) {
        leftPlane = plane;
    }

    public Plane getRightPlane() {
        return rightPlane;
    }

    public void setRightPlane(Plane plane) {
        rightPlane = plane;
    }
    /**
     * True when the ends match in either order, with each pair compared by Point3d.isEqual at
     * ANGLEPRECISION. So (0,0)-(2,2) equals (2,2)-(0,0).
     */
    public boolean isEqual(LineFeature lf) {
        if ( this.getStartPoint().isEqual( lf.getStartPoint(), LineFeature.ANGLEPRECISION ) &&
             this.getEndPoint().isEqual( lf.getEndPoint(), LineFeature.ANGLEPRECISION) ) { return true; }
        if ( this.getEndPoint().isEqual( lf.getStartPoint(), LineFeature.ANGLEPRECISION ) &&
             this.getStartPoint().isEqual( lf.getEndPoint(), LineFeature.ANGLEPRECISION) ) { return true; }

        return false;
    }

    /**
     * Finds where the two lines, extended in xy, cross. From each line it takes the end not at
     * that crossing and forms a vector from the crossing to it. The result is acos of the dot
     * product over the product of the two lengths, converted to degrees. Lines (0,0)-(1,0) and
     * (0,0)-(0,1) give 90. For parallel lines, intersection divides by zero, so angleForTransform
     * tests isParallel before calling this.
     */
    public double angle(LineFeature line2) { // angle between two lines; (0 to 180);
        Point3d intersectionPoint = intersection(line2);
        double endAX;
        double endAY;
        double endAZ;
        Point3d aPt;
        // If line2's start is within ANGLEPRECISION of the crossing in all three coordinates,
        // line2's end gives the direction. Otherwise its start does, even when the crossing lies
        // away from both ends.
        if ((java.lang.Math.abs(line2.getStartPoint().getX()-intersectionPoint.getX())<ANGLEPRECISION)&&
            (java.lang.Math.abs(line2.getStartPoint().getY()-intersectionPoint.getY())<ANGLEPRECISION)&&
            (java.lang.Math.abs(line2.getStartPoint().getZ()-intersectionPoint.getZ())<ANGLEPRECISION)) {
            endAX = line2.getEndPoint().getX();
            endAY = line2.getEndPoint().getY();
            endAZ = line2.getEndPoint().getZ();
            aPt = line2.getEndPoint();
        } else {
            endAX = line2.getStartPoint().getX();
            endAY = line2.getStartPoint().getY();
            endAZ = line2.getStartPoint().getZ();
            aPt = line2.getStartPoint();
        }
        double endBX;
        double endBY;
        double endBZ;
        Point3d bPt;
        if ((java.lang.Math.abs(getStartPoint().getX()-intersectionPoint.getX())<ANGLEPRECISION)&&
            (java.lang.Math.abs(getStartPoint().getY()-intersectionPoint.getY())<ANGLEPRECISION)&&
            (java.lang.Math.abs(getStartPoint().getZ()-intersectionPoint.getZ())<ANGLEPRECISION)) {
            endBX = getEndPoint().getX();
            endBY = getEndPoint().getY();
            endBZ = getEndPoint().getZ();
            bPt = getEndPoint();
        } else {
            endBX = getStartPoint().getX();
            endBY = getStartPoint().getY();
            endBZ = getStartPoint().getZ();
            bPt = getStartPoint();
        }
        // The vectors include z, and the crossing's z comes from this line's start.
        double vectorAX = (endAX-intersectionPoint.getX());
        double vectorAY = (endAY-intersectionPoint.getY());
        double vectorAZ = (endAZ-intersectionPoint.getZ());
        double vectorBX = (endBX-intersectionPoint.getX());
        double vectorBY = (endBY-intersectionPoint.getY());
        double vectorBZ = (endBZ-intersectionPoint.getZ());
        double dotProduct = (vectorAX*vectorBX)+(vectorAY*vectorBY)+(vectorAZ*vectorBZ);
        // Lengths come from temporary lines, so they follow length()'s rule of ignoring z gaps
        // under LENGTHPRECISION.
        LineFeature aLine = new LineFeature(aPt,intersectionPoint,line2.getRecursion());
        LineFeature bLine = new LineFeature(bPt,intersectionPoint,line2.getRecursion());
        double angleInDegrees = Math.toDegrees(Math.acos(dotProduct/(aLine.length() * bLine.length())));
        return angleInDegrees;
    }

    /**
     * Intersects the infinite lines through each segment's xy ends using determinants. With D =
     * (x1-x2)(y3-y4) - (x3-x4)(y1-y2), x = (c1(x3-x4) - c2(x1-x2)) / D, where c1 and c2 are x1*y2
     * - x2*y1 for each line. The crossing may lie outside both segments, and z is copied from this
     * line's start.
     */
    public Point3d intersection(LineFeature line2) {
        double ax1Temp = this.getStartPoint().getX();
        double ax2Temp = this.getEndPoint().getX();
        double bx1Temp = line2.getStartPoint().getX();
        double bx2Temp = line2.getEndPoint().getX();
        double ay1Temp = this.getStartPoint().getY();
        double ay2Temp = this.getEndPoint().getY();
        double by1Temp = line2.getStartPoint().getY();
        double by2Temp = line2.getEndPoint().getY();
        // For (0,0)-(2,2) and (0,2)-(2,0): c1=0, c2=-4, aBottom=-8, xTop=-8 and yTop=-8, which
        // gives (1,1).
        double c1 = determinant(ax1Temp,ay1Temp,ax2Temp,ay2Temp);
        double c2 = determinant(bx1Temp,by1Temp,bx2Temp,by2Temp);
        // This is zero for parallel lines, and then x and y come out infinite or NaN.
        double aBottom = determinant(ax1Temp-ax2Temp,ay1Temp-ay2Temp,bx1Temp-bx2Temp,by1Temp-by2Temp);
        double xTop = determinant(c1,ax1Temp-ax2Temp,c2,bx1Temp-bx2Temp);
        double yTop = determinant(c1,ay1Temp-ay2Temp,c2,by1Temp-by2Temp);
        double x = xTop / aBottom;
        double y = yTop / aBottom;
        double z = this.getStartPoint().getZ();
        Point3d intersectionPoint = new Point3d(x, y, z);
        return intersectionPoint;
    }

    /**
     * Builds a line from aPt whose angle is this line's angle minus degrees. It takes this line's
     * angle as atan(slope), which lies in (-90, 90) degrees, subtracts degrees, then steps one
     * unit in +x with the tangent as the rise. For slope 1 and degrees 45, angle2 is 0 and the new
     * line is horizontal through aPt. At exactly 90 degrees off, tan gives a huge finite rise, so
     * the result is only nearly vertical.
     */
    public LineFeature lineAtAngle(Point3d aPt, double degrees) {
        double angle1 = java.lang.Math.atan(slope());
        double angle2 = angle1 - Math.toRadians(degrees);
        double yIncrement = java.lang.Math.tan(angle2);
        double newXValue = aPt.getX() + 1;
        double newYValue = aPt.getY() + yIncrement;
        double newZValue = aPt.getZ();
        Point3d temp = new Point3d(newXValue, newYValue, newZValue);
        LineFeature tmp = new LineFeature(aPt, temp, this.getRecursion());
        return tmp;
    }

    /**
     * Rise over run from start to end. A vertical line divides by zero, giving an infinite value
     * that atan in lineAtAngle turns into plus or minus 90 degrees. Identical xy ends give NaN.
     */
    private double slope() {
        double ax1Temp = getStartPoint().getX();
        double ax2Temp = getEndPoint().getX();
        double ay1Temp = getStartPoint().getY();
        double ay2Temp = getEndPoint().getY();
        return (ay2Temp - ay1Temp)/(ax2Temp - ax1Temp);
    }

    /**
     * Determinant of the 2x2 matrix [[a, b], [c, d]].
     */
    private double determinant (double a, double b, double c, double d) {
        return (a * d) - (c * b);
    }

    /**
     * Ends whose z values differ by less than LENGTHPRECISION are measured in xy only; for
     * example, (0,0,0) to (3,4,0.005) gives 5. Otherwise the full 3D distance is used.
     */
    public double length() {
        double length;
        if (java.lang.Math.abs(start.getZ()-end.getZ()) < LENGTHPRECISION ) { // same z
            double xd = start.getX()-end.getX();
            double yd = start.getY()-end.getY();
            length = java.lang.Math.sqrt(java.lang.Math.pow(xd,2)+java.lang.Math.pow(yd,2));
        } else {
            double xd = start.getX()-end.getX();
            double yd = start.getY()-end.getY();
            double zd = start.getZ()-end.getZ();
            length = java.lang.Math.sqrt(java.lang.Math.pow(xd,2)+java.lang.Math.pow(yd,2)+java.lang.Math.pow(zd,2));
        }
        return length;
    }

    /**
     * Compares xy direction only. Two lines with x spans under SLOPEPRECISION are both vertical,
     * two with y spans under it are both horizontal, and otherwise the slopes must differ by less
     * than SLOPEPRECISION.
     */
    public boolean isParallel(LineFeature aLine) {
        // Assumes both lines in same z-plane.
        if (java.lang.Math.abs(start.getX()-end.getX()) < SLOPEPRECISION) { // vertical line
            if (java.lang.Math.abs(aLine.start.getX()-aLine.end.getX()) < SLOPEPRECISION) {
                return true;
            }
            return false;
        } else if (java.lang.Math.abs(aLine.start.getX()-aLine.end.getX()) < SLOPEPRECISION) { // vertical line
            if (java.lang.Math.abs(start.getX()-end.getX()) < SLOPEPRECISION) {
                return true;
            }
            return false;
        } else if (java.lang.Math.abs(start.getY()-end.getY()) < SLOPEPRECISION) { // horizontal line
            if (java.lang.Math.abs(aLine.start.getY()-aLine.end.getY()) < SLOPEPRECISION) {
                return true;
            }
            return false;
        } else if (java.lang.Math.abs(aLine.start.getY()-aLine.end.getY()) < SLOPEPRECISION) { // horizontal line
            if (java.lang.Math.abs(start.getY()-end.getY()) < SLOPEPRECISION) {
                return true;
            }
            return false;
        } else {
            // Neither line is axis-aligned here, so both slopes are finite.
            if (java.lang.Math.abs(slope()-aLine.slope()) < SLOPEPRECISION) {
                return true;
            }
        }
        return false;
    }

    /**
     * The second end is 2 units further along x with a rise of 2*slope, or 2 units up in y for a
     * vertical line. Through (1,1) with slope 0.5 it is (3,2). The result has recursion 0 and its
     * ends are reordered by the constructor.
     */
    public LineFeature makeParallelLineThroughPoint(Point3d aPt) {
        Point3d temp;
        if (java.lang.Math.abs(getStartPoint().getX()-getEndPoint().getX()) < SLOPEPRECISION) { // vertical
            temp = new Point3d(aPt.getX(),aPt.getY()+2,aPt.getZ());
        } else {
            double newXValue = aPt.getX() + 2;
            double newYValue = aPt.getY() + (2 * slope());
            double newZValue = aPt.getZ();
            temp = new Point3d(newXValue, newYValue, newZValue);
        }
        return new LineFeature(aPt,temp,0);
    }

    /**
     * A vertical line gets a horizontal step of 2, a horizontal line a vertical step of 2, and any
     * other line the negative reciprocal slope. Slope 2 through (0,0) gives a second end at
     * (2,-1). Only xy is considered, and z stays at aPt's.
     */
    public LineFeature makePerpendicularLineThroughPoint(Point3d aPt) {
        Point3d temp;
        if (java.lang.Math.abs(getStartPoint().getX()-getEndPoint().getX()) < SLOPEPRECISION) { // vertical
            temp = new Point3d(aPt.getX()+2,aPt.getY(),aPt.getZ());
        } else if (java.lang.Math.abs(getStartPoint().getY()-getEndPoint().getY()) < SLOPEPRECISION) { // horizontal
            temp = new Point3d(aPt.getX(),aPt.getY()+2,aPt.getZ());
        } else {
            double newXValue = aPt.getX() + 2;
            double newYValue = aPt.getY() + (2 * (-1 / slope()));
            double newZValue = aPt.getZ();
            temp = new Point3d(newXValue, newYValue, newZValue);
        }
        return new LineFeature(aPt,temp,0);
    }

    public Point3d midpoint() {
        double newX = (getStartPoint().getX() + getEndPoint().getX())/2D;
        double newY = (getStartPoint().getY() + getEndPoint().getY())/2D;
        double newZ = (getStartPoint().getZ() + getEndPoint().getZ())/2D;
        return new Point3d(newX, newY, newZ);
    }

    /**
     * Drops a near-perpendicular from this line's start using lineAtAngle(start, 90), intersects
     * it with anotherLine and returns the distance from start to that crossing. For (0,0)-(4,0)
     * and (0,3)-(4,3) the crossing is about (0,3), which gives 3. For a vertical line, atan of the
     * infinite slope is 90 degrees, so the dropped line is horizontal.
     */
    public double distanceOfParallels(LineFeature anotherLine) { // Assumes parallel lines
        LineFeature perpLineToThoseLines = this.lineAtAngle(start,90D);
        Point3d aPt = perpLineToThoseLines.intersection(anotherLine);
        LineFeature lengthLine = new LineFeature(start,aPt,this.getRecursion());
        return lengthLine.length();
    }

    /**
     * Walks aLength from the given end toward the other end by scaling the vector between them by
     * aLength/length(). On (0,0,0)-(10,0,0), a distance of 3 from (10,0,0) gives (7,0,0). An
     * aLength beyond the length goes past the other end, and a negative one goes backward.
     * endPoint must lie within LENGTHPRECISION of one end in every coordinate, or null is
     * returned.
     */
    public Point3d pointAtDistanceFromEnd(double aLength, Point3d endPoint) {
        Point3d returnPoint = null;
        double endPointX = endPoint.getX();
        double endPointY = endPoint.getY();
        double endPointZ = endPoint.getZ();
        double otherEndXValue;
        double otherEndYValue;
        double otherEndZValue;
        if ((java.lang.Math.abs(getStartPoint().getX()-endPointX) < LENGTHPRECISION) &&
            (java.lang.Math.abs(getStartPoint().getY()-endPointY) < LENGTHPRECISION) &&
            (java.lang.Math.abs(getStartPoint().getZ()-endPointZ) < LENGTHPRECISION)) { // point at start
            otherEndXValue = getEndPoint().getX();
            otherEndYValue = getEndPoint().getY();
            otherEndZValue = getEndPoint().getZ();
        } else if ((java.lang.Math.abs(getEndPoint().getX()-endPointX) < LENGTHPRECISION) &&
            (java.lang.Math.abs(getEndPoint().getY()-endPointY) < LENGTHPRECISION) &&
            (java.lang.Math.abs(getEndPoint().getZ()-endPointZ) < LENGTHPRECISION)) { // in fact, point at end
            otherEndXValue = getStartPoint().getX();
            otherEndYValue = getStartPoint().getY();
            otherEndZValue = getStartPoint().getZ();
        } else {
            return returnPoint;  // endPoint was not really an end of the given line
        }
        // length() may ignore a small z gap, so here the xy length sets the scale while z is still
        // interpolated.
        double sfactor = aLength/this.length();
        double newX = endPointX + ((otherEndXValue - endPointX) * sfactor);
        double newY = endPointY + ((otherEndYValue - endPointY) * sfactor);
        double newZ = endPointZ + ((otherEndZValue - endPointZ) * sfactor);
        returnPoint = new Point3d(newX,newY,newZ);
        return returnPoint;
    }

    /**
     * Moves points attached to oldLine onto this line. It picks a matching end on each line and
     * finds the turn that carries oldLine's direction onto this line's. Each point is then shifted
     * by the offset from oldLine's match to this line's match and rotated about this line's match
     * by that turn. Only x and y are transformed. If oldLine is this line, the same array comes
     * back; otherwise a new array of the same length is returned.
     */
    public Point3d[] adjustPoints(LineFeature oldLine, Point3d[] oldPoints, Point3d oldLineMatch, Point3d newLineMatch) {
        int pointsToTransform = oldPoints.length;
        // newLine is the oldLine argument itself. Below, the A names belong to it and the B names
        // to this line.
        LineFeature newLine = oldLine;
        Point3d[] newPoints = new Point3d[pointsToTransform]; // x and y values from old points adjusted to be attached to the new Line
        if (newLine == this) {
            return oldPoints;
        }
        // matching points for the translation: one on the given line, one on this line
        Point3d matchA;
        Point3d matchB;
        // With no newLineMatch, both lines are matched at their lower-y ends, unless their
        // higher-y ends coincide in xy within ANGLEPRECISION, in which case those ends are
        // matched. When the y values tie, the end point counts as lower.
        if (newLineMatch == null) {
            // find smallest y to match for translation
            Point3d ptA1;
            Point3d ptA2;
            Point3d ptB1;
            Point3d ptB2;
            if (newLine.getStartPoint().getY() < newLine.getEndPoint().getY()) {
                ptA1 = newLine.getStartPoint();
                ptA2 = newLine.getEndPoint();
            } else {
                ptA1 = newLine.getEndPoint();
                ptA2 = newLine.getStartPoint();
            }
            if (this.getStartPoint().getY() < this.getEndPoint().getY()) {
                ptB1 = this.getStartPoint();
                ptB2 = this.getEndPoint();
            } else {
                ptB1 = this.getEndPoint();
                ptB2 = this.getStartPoint();
            }
            matchA = ptA1;
            matchB = ptB1;
            if ((Math.abs(ptB2.getX()-ptA2.getX()) < ANGLEPRECISION) && // if far ends match, use them instead
                (Math.abs(ptB2.getY()-ptA2.getY()) < ANGLEPRECISION)) {
                matchA = ptA2;
                matchB = ptB2;
            }
        } else { // match points were specified
            // oldLineMatch is taken as lying on oldLine and newLineMatch on this line.
            matchA = oldLineMatch;
            matchB = newLineMatch;
        }


        // alignA is this line's end away from matchB; the start is compared first.
        Point3d alignA = null;
        if (getStartPoint().isEqual(matchB,ANGLEPRECISION)) { // proper orientation of old line
            alignA = getEndPoint();
        } else {
            alignA = getStartPoint();
        }

        // alignB is oldLine's end away from matchA; together with the match points, these far ends
        // give each line's direction.
        Point3d alignB = null;
        if (newLine.getStartPoint().isEqual(matchA,ANGLEPRECISION)) { // proper orientation of new line
            alignB = newLine.getEndPoint();
        } else {
            alignB = newLine.getStartPoint();
        }

        // translate both lines so they have '0' at their matching ends
        double topLineOldX = 0 - matchB.getX();
        double topLineOldY = 0 - matchB.getY();
        double adjTopLineOldX = 0 - matchA.getX();
        double adjTopLineOldY = 0 - matchA.getY();
        double[] aline = new double[2];
        double[] bline = new double[2];

        aline[0] = alignA.getX();
        aline[1] = alignA.getY();

        bline[0] = alignB.getX();
        bline[1] = alignB.getY();

        AffineTransform translateA;
        translateA = AffineTransform.getTranslateInstance(topLineOldX,topLineOldY);
        translateA.transform(aline, 0, aline, 0, 1);

        translateA = AffineTransform.getTranslateInstance(adjTopLineOldX,adjTopLineOldY);
        translateA.transform(bline, 0, bline, 0, 1);

        // Degrees that turn oldLine's direction vector (bline) onto this line's (aline); the
        // rotation below applies them counterclockwise in xy.
        double angleToRotate = angleForTransform(bline[0], bline[1], aline[0], aline[1]);

        // Offset that moves matchA onto matchB.
        double trnsX = matchB.getX() - matchA.getX();
        double trnsY = matchB.getY() - matchA.getY();

        // Packed as x0, y0, x1, y1, and so on, because AffineTransform.transform works on double
        // arrays laid out that way, here in place.
        double[] pointCoords = new double[2*pointsToTransform];
        int xPos = 0;
        int yPos = 0;
        for (xPos = 0, yPos = 1; xPos < pointsToTransform * 2; xPos += 2, yPos += 2) {
            pointCoords[xPos] = oldPoints[xPos/2].getX();
            pointCoords[yPos] = oldPoints[xPos/2].getY();
        }
        AffineTransform rotation = AffineTransform.getRotateInstance(Math.toRadians(angleToRotate),matchB.getX(),matchB.getY());
        AffineTransform translation = AffineTransform.getTranslateInstance(trnsX,trnsY);
        // The translation must come first, because the rotation pivots on matchB, which is where
        // matchA lands only after the shift. Take oldLine (0,0)-(0,4) and this line (10,0)-(14,0):
        // the tie in y makes (14,0) the match and (-4,0) the direction, and the turn from (0,4) is
        // 90. Point (0,2) then shifts to (14,2) and turns about (14,0) to (12,0).
        translation.transform(pointCoords,0,pointCoords,0,pointsToTransform);
        rotation.transform(pointCoords,0,pointCoords,0,pointsToTransform);
        int z = 0;
        for (int x = 0, y = 1; x < pointsToTransform * 2; x += 2, y += 2) {
            // Each output point takes z from oldLine's start, whatever z the input point had.
            newPoints[z] = new Point3d(pointCoords[x], pointCoords[y], newLine.getStartPoint().getZ());
            z++;
        }
        return newPoints;
    }


    /**
     * Gives the turn in degrees from the vector (x, y) to the vector (centerOfRot_x,
     * centerOfRot_y), both measured from the origin. Each coordinate is classed as zero, negative
     * or positive within SLOPEPRECISION, and the four classes pick a case code from codeArray.
     * Axis-aligned pairs get fixed angles; the other cases combine acute angles between the
     * vectors or to reference axes. For example, (0,1) against (1,0) gives code 4 and 270, the
     * counterclockwise turn from 90 to 0 degrees.
     */
    public double angleForTransform(double x, double y, double centerOfRot_x, double centerOfRot_y) {
        // indexed by the sign codes (IS_ZERO, IS_NEG, IS_POS) of centerOfRot_x, centerOfRot_y, x and y
        int[][][][] codeArray = {
                                { { {0, 0, 0}, {0, 0, 0}, {0, 0, 0} },
                                  { {0, 1, 2}, {3, 5, 15},{ 4, 6,16} },
                                { { 0, 2, 1}, {4, 16, 6}, {3,15, 5} } },

                                { { {0, 4, 3}, {1, 6, 5}, {2,16,15} },
                                { { 0, 6,15}, {5,7,17}, {16,18,8} },
                                { { 0,16, 5}, {6, 22,10}, {15, 9 , 23} } },

                                { { {0, 3, 4}, {2, 15, 16}, {1, 5, 6} },
                                { { 0, 5,16}, {15,19,11}, {6, 12, 20} },
                                { { 0,15, 6}, {16, 13,24}, {5,21,14} } } };

        // horPoint and horPointn lie on the x axis, while vertPoint and vertPointn lie on the y
        // axis. The cases build their reference lines from these.
        Point3d origPoint = new Point3d(0,0,0);
        Point3d horPoint = new Point3d(5,0,0);
        Point3d vertPoint = new Point3d(0,5,0);
        Point3d horPointn = new Point3d(-5,0,0);
        Point3d vertPointn = new Point3d(0,-5,0);
        Point3d ctrPoint = new Point3d(centerOfRot_x,centerOfRot_y,0);
        Point3d posPoint = new Point3d(x,y,0);
        // Both lines start at the origin, so angle() finds the crossing there and measures between
        // the two vectors themselves, whichever end the constructor stores first.
        LineFeature ctrLine = new LineFeature(origPoint,ctrPoint,0);
        LineFeature posLine = new LineFeature(origPoint,posPoint,0);
        double internalAngle = 0; // the acute angle between the two lines, 0 when parallel
        // Parallel or opposite vectors leave internalAngle at 0, and checking isParallel first
        // keeps angle() away from intersection's zero denominator.
        if (!posLine.isParallel(ctrLine)) {
            internalAngle = ctrLine.angle(posLine);
            // The angle is folded to the acute one, so 135 becomes 45; cases 5, 6, 15 and 16 add
            // it to or subtract it from an axis angle.
            if (internalAngle > 90) {
                internalAngle = 180 - internalAngle;
            }
        }

        // find code for calculating what function to use from the number of arrays
        int row = 30; // code to check
        int col = 30;
        int posXCode = 30;
        int posYCode = 30;
        // Values within SLOPEPRECISION of zero count as IS_ZERO, so a coordinate of 0.005 is
        // treated as lying on an axis.
        if (java.lang.Math.abs(centerOfRot_x) < SLOPEPRECISION) {
            row = IS_ZERO;
        } else if (centerOfRot_x < 0) { // negative
            row = IS_NEG;
        } else {
            row = IS_POS;
        }
        if (java.lang.Math.abs(centerOfRot_y) < SLOPEPRECISION) {
            col = IS_ZERO;
        } else if (centerOfRot_y < 0) { // negative
            col = IS_NEG;
        } else {
            col = IS_POS;
        }
        if (java.lang.Math.abs(x) < SLOPEPRECISION) {
            posXCode = IS_ZERO;
        } else if (x < 0) { // negative
            posXCode = IS_NEG;
        } else {
            posXCode = IS_POS;
        }
        if (java.lang.Math.abs(y) < SLOPEPRECISION) {
            posYCode = IS_ZERO;
        } else if (y < 0) { // negative
            posYCode = IS_NEG;
        } else {
            posYCode = IS_POS;
        }

        double angle = 0;
        // Code 0 occurs whenever either vector has both coordinates classed as zero. For x=-1, y=1
        // and centre (1,1), the code is codeArray[IS_POS][IS_POS][IS_NEG][IS_POS] = 24, and case
        // 24 gives 45 + 45 + 180 = 270, the counterclockwise turn from 135 to 45 degrees.
        switch (codeArray[row][col][posXCode][posYCode]) {
            case 0: { // no function set
                angle = 360;
                break;
            }
            case 1: { // return zero
                angle = 0;
                break;
            }
            case 2: {// return 180
                angle = 180;
                break;
            }
            // Codes 3 and 4 are quarter turns between vectors on perpendicular axes; for example,
            // (0,-1) onto (1,0) is 90.
            case 3: {
                angle = 90;
                break;
            }
            case 4: {
                angle = 270;
                break;
            }
            // Codes 5, 6, 15 and 16 apply when at least one vector lies on an axis, so the acute
            // angle between the two vectors is measured from that axis.
            case 5: {
                angle = internalAngle;
                break;
            }
            case 6: {
                angle = 360 - internalAngle;
                break;
            }
            // Codes 7 to 24 fold each vector's angle to a reference axis to at most 90, then add
            // or subtract them, plus 0, 90 or 180. The difference cases 7, 10, 12 and 14 can be
            // negative: (-1,-2) against (-2,-1) gives 26.6 - 63.4 = -36.9, the same turn as 323.1.
            case 7: {
                LineFeature verticalLine = new LineFeature(origPoint,vertPoint,0);
                double angA = posLine.angle(verticalLine);
                if (angA > 90) {
                     angA = 180 - angA;
                     }
                double angB = ctrLine.angle(verticalLine);
                if (angB > 90) {
                     angB = 180 - angB;
                     }
                angle = angA - angB;
                break;
            }
            // For (1,2) against (-2,-1), each vector is 26.6 from its reference axis, so the
            // result is 26.6 + 26.6 + 90 = 143.1, the turn from 63.4 to 206.6 degrees.
            case 8: {
                LineFeature verticalLine = new LineFeature(origPoint,vertPoint,0);
                LineFeature horizontalLineNegative = new LineFeature(origPoint,horPointn,0);
                double angA = posLine.angle(verticalLine);
                if (angA > 90) {
                     angA = 180 - angA;
                     }
                double angB = ctrLine.angle(horizontalLineNegative);
                if (angB > 90) {
                    angB = 180 - angB;
                    }
                double angToAdd = 90;
                angle = angA + angB + angToAdd;
                break;
            }
            case 9: {
                LineFeature verticalLine = new LineFeature(origPoint,vertPoint,0);
                LineFeature horizontalLine = new LineFeature(origPoint,horPoint,0);
                double angA = posLine.angle(horizontalLine);
                if (angA > 90) {
                     angA = 180 - angA;
                     }
                double angB = ctrLine.angle(verticalLine);
                if (angB > 90) {
                    angB = 180 - angB;
                    }
                double angToAdd = 90;
                angle = angA + angB + angToAdd;
                break;
            }
            case 10: {
                LineFeature verticalLineNegative = new LineFeature(origPoint,vertPointn,0);
                double angA = ctrLine.angle(verticalLineNegative);
                if (angA > 90) {
                     angA = 180 - angA;
                     }
                double angB = posLine.angle(verticalLineNegative);
                if (angB > 90) {
                     angB = 180 - angB;
                     }
                angle = angA - angB;
                break;
            }
            case 11: {
                LineFeature verticalLineNegative = new LineFeature(origPoint,vertPointn,0);
                LineFeature horizontalLineNegative = new LineFeature(origPoint,horPointn,0);
                double angA = posLine.angle(horizontalLineNegative);
                if (angA > 90) {
                     angA = 180 - angA;
                     }
                double angB = ctrLine.angle(verticalLineNegative);
                if (angB > 90) {
                    angB = 180 - angB;
                    }
                double angToAdd = 90;
                angle = angA + angB + angToAdd;
                break;
            }
            case 12: {
                LineFeature verticalLine = new LineFeature(origPoint,vertPoint,0);
                double angA = ctrLine.angle(verticalLine);
                if (angA > 90) {
                     angA = 180 - angA;
                     }
                double angB = posLine.angle(verticalLine);
                if (angB > 90) {
                     angB = 180 - angB;
                     }
                angle = angA - angB;
                break;
            }
            case 13: {
                LineFeature verticalLineNegative = new LineFeature(origPoint,vertPointn,0);
                LineFeature horizontalLine = new LineFeature(origPoint,horPoint,0);
                double angA = posLine.angle(verticalLineNegative);
                if (angA > 90) {
                     angA = 180 - angA;
                     }
                double angB = ctrLine.angle(horizontalLine);
                if (angB > 90) {
                    angB = 180 - angB;
                    }
                double angToAdd = 90;
                angle = angA + angB + angToAdd;
                break;
            }
            case 14: {
                LineFeature verticalLineNegative = new LineFeature(origPoint,vertPointn,0);
                double angA = posLine.angle(verticalLineNegative);
                if (angA > 90) {
                     angA = 180 - angA;
                     }
                double angB = ctrLine.angle(verticalLineNegative);
                if (angB > 90) {
                    angB = 180 - angB;
                    }
                angle = angA - angB;
                break;
            }
            case 15: { // return 180 - internalAngle
                angle = 180 - internalAngle;
                break;
            }
            case 16: {// return 180 + internalAngle
                angle = 180 + internalAngle;
                break;
            }
            case 17: {
                LineFeature horizontalLineNegative = new LineFeature(origPoint,horPointn,0);
                double angA = posLine.angle(horizontalLineNegative);
                if (angA > 90) {
                     angA = 180 - angA;
                     }
                double angB = ctrLine.angle(horizontalLineNegative);
                if (angB > 90) {
                    angB = 180 - angB;
                    }
                angle = angA + angB;
                break;
            }
            case 18: {
                LineFeature horizontalLineNegative = new LineFeature(origPoint,horPointn,0);
                LineFeature horizontalLine = new LineFeature(origPoint,horPoint,0);
                double angA = posLine.angle(horizontalLine);
                if (angA > 90) {
                     angA = 180 - angA;
                     }
                double angB = ctrLine.angle(horizontalLineNegative);
                if (angB > 90) {
                    angB = 180 - angB;
                    }
                double angToAdd = 180;
                angle = angA + angB + angToAdd;
                break;
            }
            case 19: {
                LineFeature verticalLineNegative = new LineFeature(origPoint,vertPointn,0);
                double angA = posLine.angle(verticalLineNegative);
                if (angA > 90) {
                     angA = 180 - angA;
                     }
                double angB = ctrLine.angle(verticalLineNegative);
                if (angB > 90) {
                    angB = 180 - angB;
                    }
                angle = angA + angB;
                break;
            }
            case 20: {
                LineFeature verticalLineNegative = new LineFeature(origPoint,vertPointn,0);
                LineFeature verticalLine = new LineFeature(origPoint,vertPoint,0);
                double angA = posLine.angle(verticalLine);
                if (angA > 90) {
                     angA = 180 - angA;
                     }
                double angB = ctrLine.angle(verticalLineNegative);
                if (angB > 90) {
                    angB = 180 - angB;
                    }
                double angToAdd = 180;
                angle = angA + angB + angToAdd;
                break;
            }
            case 21: {
                LineFeature horizontalLine = new LineFeature(origPoint,horPoint,0);
                double angA = posLine.angle(horizontalLine);
                if (angA > 90) {
                     angA = 180 - angA;
                     }
                double angB = ctrLine.angle(horizontalLine);
                if (angB > 90) {
                    angB = 180 - angB;
                    }
                angle = angA + angB;
                break;
            }
            case 22: {
                LineFeature verticalLineNegative = new LineFeature(origPoint,vertPointn,0);
                LineFeature verticalLine = new LineFeature(origPoint,vertPoint,0);
                double angA = posLine.angle(verticalLineNegative);
                if (angA > 90) {
                     angA = 180 - angA;
                     }
                double angB = ctrLine.angle(verticalLine);
                if (angB > 90) {
                    angB = 180 - angB;
                    }
                double angToAdd = 180;
                angle = angA + angB + angToAdd;
                break;
            }
            case 23: {
                LineFeature verticalLine = new LineFeature(origPoint,vertPoint,0);
                double angA = posLine.angle(verticalLine);
                if (angA > 90) {
                     angA = 180 - angA;
                     }
                double angB = ctrLine.angle(verticalLine);
                if (angB > 90) {
                    angB = 180 - angB;
                    }
                angle = angA + angB;
                break;
            }
            case 24: {
                LineFeature horizontalLineNegative = new LineFeature(origPoint,horPointn,0);
                LineFeature horizontalLine = new LineFeature(origPoint,horPoint,0);
                double angA = posLine.angle(horizontalLineNegative);
                if (angA > 90) {
                     angA = 180 - angA;
                     }
                double angB = ctrLine.angle(horizontalLine);
                if (angB > 90) {
                    angB = 180 - angB;
                    }
                double angToAdd = 180;
                angle = angA + angB + angToAdd;
                break;
            }
        }
        return angle;
    }

    /**
     * Writes the ends through Point3d.debugPrintPoint, then the recursion level, type and plane
     * references, to standard output.
     */
    public void debugPrintLineFeature() {
        System.out.println("   LineFeature " + this + " with: ");
        System.out.println("     Start point: ");
        start.debugPrintPoint();
        System.out.println("     End point: ");
        end.debugPrintPoint();
        System.out.println("     recursion level: " + this.recurseNumber);
        System.out.println("     type: " + this.type);
        System.out.println("     rightPlane: " + this.rightPlane);
        System.out.println("     leftPlane: " + this.leftPlane);
        System.out.println("     page: ");
        // A missing page prints as null instead of calling getIdentity.
        if (page==null)
            System.out.println("       null");
        else {
            System.out.println("       " + page.getIdentity());
            }
        // Partner and matchPoint are printed only for SEAM lines.
        if (type == SEAM) {
            System.out.println("     partner: " + this.partner);
            System.out.println("     matchPoint: " + this.matchPoint);
            }
    }
}
