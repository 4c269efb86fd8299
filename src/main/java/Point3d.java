/*  This class defines a 3D point, and some methods to act on that point. */

public class Point3d{



    /**
     * Shared tolerance for the length and position tests below; two values closer than 0.01 count
     * as the same.
     */
    static final double PAGEWIDTH = 110.0;
    static final double FLATPAGEZ = -105.0;
    static final double LENGTHPRECISION = .01;
    static final double NUMBERFACTOR = .4;
    static final int HC_TRYS = 5000;


    private double xCoordinate;
    private double yCoordinate;
    private double zCoordinate;

/*  Constructor:  Makes 3D point from 3 doubles */

public Point3d(double x, double y, double z){
    this.xCoordinate = x;
    this.yCoordinate = y;
    this.zCoordinate = z;
}




/* These methods move 3D points and give back their coordinates in various ways */

public void move3dPoint(double x, double y, double z){
    xCoordinate = x;
    yCoordinate = y;
    zCoordinate = z;
}

public double getX(){
    return xCoordinate;
}


public double getY(){
    return yCoordinate;
}

public double getZ(){
    return zCoordinate;
}

public void setX(double xCoor){
    xCoordinate = xCoor;
}


public void setY(double yCoor){
    yCoordinate = yCoor;
}

public void setZ(double zCoor){
    zCoordinate = zCoor;
}

/*  Returns a duplicate 3D point. */

public Point3d pointClone(){

    return new Point3d(xCoordinate, yCoordinate, zCoordinate);
}


/*  Returns  true if this point on line defined by 2 more points. */

public boolean areColinear(Point3d e1, Point3d e2){

    LineFeature line;
    LineFeature pLine;

     line = new LineFeature(e1, e2, 0);
    pLine = line.makeParallelLineThroughPoint(this);

    if(pLine.distanceOfParallels(line) > this.LENGTHPRECISION){
        return false;
    }

    return true;
}


/*  Returns true if this point lies on the line of the feature and
    between its start and end points */

public boolean isOn(LineFeature feat){

LineFeature pLine;

pLine = feat.makeParallelLineThroughPoint(this);

     if(pLine.distanceOfParallels(feat) > this.LENGTHPRECISION) return false;

     // When start and end x differ by less than LENGTHPRECISION the line is close to vertical, so
     // x cannot order points along it and y is compared instead.
     if(Math.abs(feat.getStartPoint().getX()-feat.getEndPoint().getX()) < LENGTHPRECISION){
        double max = feat.getStartPoint().getY();
        double min = feat.getEndPoint().getY();
        double t   = this.getY();

        // "max" and "min" are just the start and end values, so both orders are accepted. For
        // example, start 5, end 2 and point 3 gives true, and so does start 2, end 5.
        if(max > min){
            if(t <= max && t >= min)return true;
            return false;
        } else {
            if(t >= max && t <= min) return true;
            return false;
        }
     } else {
        double max = feat.getStartPoint().getX();
        double min = feat.getEndPoint().getX();
        double t   = this.getX();

        if(max > min){
            if(t <= max && t >= min)return true;
            return false;
        } else {
            if(t >= max && t <= min) return true;
            return false;
        }
     }
}
// end of ISON(LineFeature);




/* An equality method. */

public boolean isEqual(Point3d p, double u) {

    if(Math.abs(this.getX() - p.getX()) < u &&
       Math.abs(this.getY() - p.getY()) < u &&
       Math.abs(this.getZ() - p.getZ()) < u )return true;

    return false;
}






/*  Starting from a copy of this point, repeatedly moves the point so that its
    distance to the fixed point with the largest error matches the wanted
    distance, until all three distances are within the given tolerance or
    the number of tries runs out. */

public Point3d positionPoint(Point3d fixPointX, double x,
                           Point3d fixPointY, double y,
                           Point3d fixPointZ, double z,
                           double tolerance){
// This point is never moved; all work is done on a clone, which is returned. Ties in error go to x
// first, then y, then z. If "tolerance" is zero or less, the stop test can never pass, so all
// HC_TRYS rounds run.
int i;
LineFeature xLine,        //  Lines from here to fixedPoints
            yLine,
            zLine;
double xLength,           // Lengths of temporary lines whose endpoints are this point and
       yLength,           // one of the fixedPoints.
       zLength;

Point3d temp;             // The created point, to be returned by this method.



  // Cloning keeps the caller's point unchanged while temp is replaced each round.
  temp = this.pointClone();

  /*We create 3 lines originating at this point and ending at
    the three fixed points in order
    to compare lengths between this point and all the others. */

  xLine = new LineFeature(temp, fixPointX, 0);
  yLine = new LineFeature(temp, fixPointY, 0);
  zLine = new LineFeature(temp, fixPointZ, 0);


  xLength = xLine.length();
  yLength = yLine.length();
  zLength = zLine.length();

  double xError = Math.abs(xLength - x);
  double yError = Math.abs(yLength - y);
  double zError = Math.abs(zLength - z);

  i=0;



  // At most HC_TRYS (5000) rounds. The last temp is returned even if the tolerance was never met,
  // and the caller gets no sign of which case happened.
  while(i<HC_TRYS && !(xError < tolerance && yError < tolerance && zError < tolerance)){
  i++;

      if(xError >= yError && xError >= zError){
            // re-adjust where x is
        xLine = new LineFeature(temp, fixPointX, 0);
        temp = xLine.pointAtDistanceFromEnd(x, fixPointX);

      } else if(yError >= xError && yError >= zError) {
            // re-adjust where y is
        yLine = new LineFeature(temp, fixPointY, 0);
        temp = yLine.pointAtDistanceFromEnd(y, fixPointY);

      } else {
            // re-adjust where z is
        zLine = new LineFeature(temp, fixPointZ, 0);
        temp = zLine.pointAtDistanceFromEnd(z, fixPointZ);
      }

        /* Now, recalculate the lengths: */

      xLine = new LineFeature(temp, fixPointX, 0);
      yLine = new LineFeature(temp, fixPointY, 0);
      zLine = new LineFeature(temp, fixPointZ, 0);
      xLength = xLine.length();
      yLength = yLine.length();
      zLength = zLine.length();
      xError = Math.abs(xLength - x);
      yError = Math.abs(yLength - y);
      zError = Math.abs(zLength - z);
  }
  // end of While


  return temp;
}
//  endOf PositonPoint(Point3d, double, ...)





/* Returns as string for writing this point to a file. */

public String makeString() {
// Writes one point element, indented five tabs, with the coordinates in Java's default double text
// form.
String temp  = "";
    temp += "\t\t\t\t\t<point>\n";
    temp += "\t\t\t\t\t\t";
    temp += "<x>";
    temp += this.getX();
    temp += "</x>";
    temp += " ";
    temp += "<y>";
    temp += this.getY();
    temp += "</y>";
    temp += " ";
    temp += "<z>";
    temp += this.getZ();
    temp += "</z>\n";
    temp += "\t\t\t\t\t</point>\n";
    return temp;
}




/* Prints 3D point */

public void debugPrintPoint(){

    // Point3d does not override toString here, so "this" prints the Object form of class name and
    // hash code.
    System.out.println("        point: " + this +
                        " = (" + xCoordinate + ", " + yCoordinate +
                        ", " + zCoordinate + ")");
}








}  // End of Point3d class
