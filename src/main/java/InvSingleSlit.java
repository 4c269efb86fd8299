/*
 * Models an inverted single slit in a pop-up layout: a cut, two mountain folds running from the
 * cut's ends to a tip, and a valley fold from the tip to the cut, with a triangular left and right
 * Plane on either side of the valley fold. The constructor derives the folds and Planes from the
 * tip and the two cut ends. changeStructure and changeParentFold rebuild that geometry through a
 * temporary replacement object and then pass the moved folds on to child structures. Children are
 * found by walking the PopUp's parent fold list and structure list in step, so the two lists must
 * share indexes. Mend and cut-out calls bracket each change, and openStructure computes the 3D
 * opened positions of both Planes from the opened planes below.
 */
import java.awt.Color;
import java.util.LinkedList;
import java.util.ListIterator;

/*
 	An inverted single slit: a Cut whose two end points are joined to a tip on 
 	the parent fold by two MountainFolds, and a ValleyFold running from the tip 
 	to the Cut.  The left and right Planes lie on either side of the ValleyFold.
 */


public class InvSingleSlit extends SlitStructure {
  static final double ANGLEPRECISION = 0.01; // the precision required for the determination of equal angles
  static final double LENGTHPRECISION = 0.01; // the precision required for the determination of equal lengths
  static final double HC_PRECISION = 0.01; // the precision required for the determination of equal hc no
  /**
   * Index of each handle in the getChangePoints array, and the type a ChangePoint carries back to
   * changeStructure; the values 0 to 2 match the three array slots.
   */
  static final int TOPLEFT = 0;
  static final int TOPRIGHT = 1;
  static final int TIP = 2;

  // constructors:
  public InvSingleSlit(int rec, int t, LineFeature parF, 
			     Point3d recentPoint, Point3d rPoint, Point3d lPoint, 
                             PopUpEditor2d structPage) {
    super(rec, t, parF, structPage);
    // The cut joins the two given end points; the first mountain fold runs from rPoint and the
    // second from lPoint, both ending at recentPoint, which becomes the tip.
    setCut1(new Cut(rPoint, lPoint, rec));
    setMountainFold1(new MountainFold(rPoint, recentPoint, rec));
    setMountainFold2(new MountainFold(lPoint, recentPoint, rec));
    // Angles to the parent fold are folded into the range 0 to 90 degrees so both sides compare
    // the same way; for example, 120 becomes 60.
    double leftAngle = parF.angle(getMountainFold2());
    double rightAngle = parF.angle(getMountainFold1());
    if (leftAngle > 90.0) leftAngle = 180.0 - leftAngle;
    if (rightAngle > 90.0) rightAngle = 180.0 - rightAngle;
    // Where the parent fold meets the line of the cut. It ends the valley fold when the two sides
    // are symmetric; otherwise its Y, compared with the tip's Y, only picks the turn direction.
    Point3d secondCutPoint = parF.intersection(getCut1());
    // When the two angles agree within ANGLEPRECISION, the valley fold simply runs from that
    // meeting point to the tip.
    if (Math.abs(leftAngle - rightAngle) <= ANGLEPRECISION) {
      setValleyFold1(new ValleyFold(secondCutPoint, recentPoint, rec));
    }
    else {
      // Otherwise a line through the tip is turned off the fold with the larger angle by the
      // smaller angle, signed by whether the meeting point lies below the tip, and its meeting
      // point with the cut ends the valley fold. For example, leftAngle 30 and rightAngle 60 take
      // the first mountain fold turned by 30 or -30 degrees.
      LineFeature tmpLine = null;
      if (leftAngle < rightAngle){
        if (secondCutPoint.getY() < recentPoint.getY()){
          tmpLine = getMountainFold1().lineAtAngle(recentPoint, -leftAngle);
        }
        else {
          tmpLine = getMountainFold1().lineAtAngle(recentPoint, leftAngle);
        }
      }
      else{
        if (secondCutPoint.getY() < recentPoint.getY()){
          tmpLine = getMountainFold2().lineAtAngle(recentPoint, rightAngle);
        }
        else {
          tmpLine = getMountainFold2().lineAtAngle(recentPoint, -rightAngle);
        }
      }
      Point3d tmp = tmpLine.intersection(this.getCut1());
      setValleyFold1(new ValleyFold(tmp, recentPoint, rec));
    }
    // The outer sides of the two mountain folds border the parent fold's planes, which are also
    // recorded as the planes below that cutOutPlanesBelow and mendPlanesBelow work on.
    this.getLeftFold().setLeftPlane(parF.getLeftPlane());
    this.getRightFold().setRightPlane(parF.getRightPlane());
    this.setLeftPlaneBelow(parF.getLeftPlane());
    this.setRightPlaneBelow(parF.getRightPlane());
    
    // Left triangle: rPoint, then the valley fold's ends with the higher Y first. The right
    // triangle below uses lPoint with the ends in the opposite order.
    Point3d[] pointArr = new Point3d[3];
    pointArr[0] = rPoint;  
    if (this.getCenterFold().getStartPoint().getY() > this.getCenterFold().getEndPoint().getY()) {
      pointArr[1] = this.getCenterFold().getStartPoint();
      pointArr[2] = this.getCenterFold().getEndPoint();
    }
    else {
      pointArr[1] = this.getCenterFold().getEndPoint();
      pointArr[2] = this.getCenterFold().getStartPoint();
    }
    // The new plane becomes this structure's left plane and lies on the inner side of the left
    // fold.
    Plane temp = new Plane(pointArr, structPage);
    setLeftPlane(temp);
    getLeftFold().setRightPlane(temp);
    
    pointArr[0] = lPoint;
    if (this.getCenterFold().getStartPoint().getY() > this.getCenterFold().getEndPoint().getY()) {
      pointArr[1] = this.getCenterFold().getEndPoint();
      pointArr[2] = this.getCenterFold().getStartPoint();
    }
    else {
      pointArr[1] = this.getCenterFold().getStartPoint();
      pointArr[2] = this.getCenterFold().getEndPoint();
    }
    temp = new Plane(pointArr, structPage);
    setRightPlane(temp);
    getRightFold().setLeftPlane(temp);
    
    // The valley fold separates the two new planes, so it takes them as its right and left sides.
    getCenterFold().setRightPlane(this.getRightPlane());
    getCenterFold().setLeftPlane(this.getLeftPlane());
  }
  
  public Cut getCut(){
    return this.getCut1();
  }
  /**
   * These accessors map the numbered parent fields: the left fold is mountain fold 1 (from
   * rPoint), the right fold is mountain fold 2 (from lPoint), and the center fold is valley fold
   * 1.
   */
  public MountainFold getLeftFold(){
    return this.getMountainFold1();
  }
  public MountainFold getRightFold(){
    return this.getMountainFold2();
  }
  public ValleyFold getCenterFold(){
    return this.getValleyFold1();
  }
  /**
   * The tip is recomputed as the crossing of the two mountain folds rather than stored, so it
   * follows any replaced fold.
   */
  public Point3d getTip(){
    return this.getLeftFold().intersection(this.getRightFold());
  }
  
  /**
   * Builds the three handles only for the page this structure is drawn on; any other page gets an
   * empty array, so callers can loop over the result without a null check.
   */
  public ChangePoint[] getChangePoints(PopUpEditor2d page) {
    if (this.getStructPage() == page) {
      ChangePoint[] changePoints = new ChangePoint[3];
      Point3d tmpP = this.getCut().intersection(this.getLeftFold());
      
      changePoints[TOPLEFT] = new ChangePoint(tmpP, this, TOPLEFT, this.getStructPage());
       
      tmpP = this.getCut().intersection(this.getRightFold());
      changePoints[TOPRIGHT] = new ChangePoint(tmpP, this, TOPRIGHT, this.getStructPage());
      
      tmpP = this.getTip();
      changePoints[TIP] = new ChangePoint(tmpP, this, TIP, this.getStructPage());
      
      return changePoints;
    }
    return new ChangePoint[0];
  }
  
  /**
   * Outline order is the right fold's end of the cut, then the left fold's end, then the tip, each
   * computed from the current folds and cut.
   */
  public Point3d[] getOutline() {
    Point3d[] outline = new Point3d[3];
    outline[0] = this.getRightFold().intersection(this.getCut());
    outline[1] = this.getLeftFold().intersection(this.getCut());
    outline[2] = this.getTip();
    return outline;
  }
  
  public ValleyFold[] getValleyFolds() {
    ValleyFold[] toReturn = new ValleyFold[1];
    toReturn[0] = this.getCenterFold();
    
    return toReturn; 
  }
  
  /**
   * The right fold comes first here, then the left.
   */
  public MountainFold[] getMountainFolds() {
    MountainFold[] toReturn = new MountainFold[2];
    toReturn[0] = this.getRightFold();
    toReturn[1] = this.getLeftFold();
    return toReturn;
  }
  
  public Cut[] getCuts() {
    Cut[] toReturn = new Cut[1];
    toReturn[0] = this.getCut();
    return toReturn;    
  }
  
  /**
   * Both seam queries return empty arrays.
   */
  public Seam[] getSeams() {
    Seam[] seams1 = new Seam[0];
    return seams1;
  }
  
  public Seam[] getSeamsOnPage(PopUpEditor2d page){
    Seam[] seams1 = new Seam[0];
    return seams1;
  }
  
  /**
   * Matches the argument by isEqual against each of the three folds and returns where that fold
   * meets the cut; a fold that matches none of them yields null.
   */
  public Point3d getPointForFold(LineFeature foldToTest) {
    if (foldToTest.isEqual(this.getLeftFold())) {
      return this.getLeftFold().intersection(this.getCut());
    }
    else if (foldToTest.isEqual(this.getRightFold())) {
      return this.getRightFold().intersection(this.getCut());
    }
    else if (foldToTest.isEqual(this.getCenterFold())) {
      return this.getCenterFold().intersection(this.getCut());
    }
    else {
      return null;
    }
  }

  /**
   * All three folds lie on the single structure page, so the fold argument is not consulted.
   */
  public PopUpEditor2d getPageForFold(LineFeature foldToTest){
    return this.getStructPage();
  }

  /**
   * Returns null rather than an empty array, so callers must check before looping.
   */
  public GlueBase[] getBases() {
    return null;    
  }
  
  /**
   * Cuts two triangles out of the planes below, each made of the parent fold's meeting point with
   * the cut, one cut end and the tip. The Y test on the tip swaps the first and last points,
   * depending on whether the tip lies above or below that meeting point.
   */
  public void cutOutPlanesBelow() {
    Point3d[] tmpArr = new Point3d[3];
    Point3d parent = this.getParentFold().intersection(this.getCut());
    Point3d leftP = this.getLeftFold().intersection(this.getCut());
    Point3d rightP = this.getRightFold().intersection(this.getCut());
    Point3d tip = this.getTip();
    
    if (tip.getY() > parent.getY()) {
      tmpArr[0] = tip;
      tmpArr[1] = leftP;
      tmpArr[2] = parent;
    }
    else {
      tmpArr[0] = parent;
      tmpArr[1] = leftP;
      tmpArr[2] = tip;
    }
    this.getLeftPlaneBelow().cutOut(tmpArr);
    
    if (tip.getY() > parent.getY()) {
      tmpArr[0] = parent;
      tmpArr[1] = rightP;
      tmpArr[2] = tip;
    }
    else {
      tmpArr[0] = tip;
      tmpArr[1] = rightP;
      tmpArr[2] = parent;
    }    
    this.getRightPlaneBelow().cutOut(tmpArr);
  }
  
  /**
   * Cuts out this slit's planes below first, then recurses into every structure whose parent fold
   * is one of this slit's three folds.
   */
  public void cutOutAllPlanes(PopUp thePopUp) {
    this.cutOutPlanesBelow();
    LinkedList parentFolds = thePopUp.getParentFoldList();
    LinkedList structures = thePopUp.getStructureList();
    // The counter reads both lists in step, so the structure at index count must be the one built
    // on the fold at that index. Folds are matched by reference, not by isEqual.
    ListIterator foldIt = parentFolds.listIterator();
    int count = 0;
    while (foldIt.hasNext()) {
      LineFeature tmpLF = (LineFeature) foldIt.next();
      if (tmpLF == this.getLeftFold()) {
        ((Structure) structures.get(count)).cutOutAllPlanes(thePopUp);
      }
      if (tmpLF == this.getRightFold()) {
        ((Structure) structures.get(count)).cutOutAllPlanes(thePopUp);
      }
      if (tmpLF == this.getCenterFold()) {
        ((Structure) structures.get(count)).cutOutAllPlanes(thePopUp);
      }
      
      count++;
    }
    
  }
  
  /**
   * Mends the same two triangles that cutOutPlanesBelow removes, with the points in a fixed order:
   * the parent meeting point, left end and tip on the left plane below, and the tip, parent
   * meeting point and right end on the right.
   */
  public void mendPlanesBelow() {
    Point3d[] tmpArr = new Point3d[3];
    tmpArr[0] = this.getParentFold().intersection(this.getCut());
    tmpArr[1] = this.getLeftFold().intersection(this.getCut());
    tmpArr[2] = this.getTip();
    this.getLeftPlaneBelow().mend(tmpArr);
    
    tmpArr[0] = this.getTip();
    tmpArr[1] = this.getParentFold().intersection(this.getCut());
    tmpArr[2] = this.getRightFold().intersection(this.getCut());
    this.getRightPlaneBelow().mend(tmpArr);   
  }
  
  /**
   * Mends this slit's planes below, then recurses into the child structures built on its three
   * folds, the reverse of cutOutAllPlanes.
   */
  public void mendAllPlanes(PopUp thePopUp) {
    this.mendPlanesBelow();
    LinkedList parentFolds = thePopUp.getParentFoldList();
    LinkedList structures = thePopUp.getStructureList();
    ListIterator foldIt = parentFolds.listIterator();
    int count = 0;
    while (foldIt.hasNext()) {
      LineFeature tmpLF = (LineFeature) foldIt.next();
      if (tmpLF == this.getLeftFold()) {
        ((Structure) structures.get(count)).mendAllPlanes(thePopUp);
      }
      if (tmpLF == this.getRightFold()) {
        ((Structure) structures.get(count)).mendAllPlanes(thePopUp);
      }
      if (tmpLF == this.getCenterFold()) {
        ((Structure) structures.get(count)).mendAllPlanes(thePopUp);
      }
      
      count++;
    }
  }
  
  /**
   * Works from flat-layout coordinates (base points) to 3D positions (opened points). Fixed points
   * are placed first: the top-left and top-right cut ends, the tip, and then the center fold's end
   * on the cut. Each remaining base point is then positioned from three points already placed.
   */
  public void openStructure() {
    // start-up
    Point3d[] basePointsLeft = this.getLeftPlane().getBasePoints();
    Point3d[] openedPointsLeft = this.getLeftPlane().getOpenedPoints();
    Point3d[] basePointsRight = this.getRightPlane().getBasePoints();
    Point3d[] openedPointsRight = this.getRightPlane().getOpenedPoints();
    
    // mark which outline points are done and which need to be figured out
    int numPointsLeft = basePointsLeft.length;
    int numPointsRight = basePointsRight.length;
    
    // New boolean arrays already hold false in Java; these loops only make that explicit.
    boolean[] donePointsLeft = new boolean[numPointsLeft];
    for (int i=0; i<numPointsLeft; i++) {
      donePointsLeft[i] = false;
    }
    
    boolean[] donePointsRight = new boolean[numPointsRight];
    for (int i=0; i<numPointsRight; i++) {
      donePointsRight[i] = false;
    }
    
    // the opened positions of the outline points
    Point3d[] positionsLeft= new Point3d[numPointsLeft];
    Point3d[] positionsRight= new Point3d[numPointsRight];
    
    // the planes we get the information from...
    Point3d[] basePointsLeftBelow = this.getLeftPlaneBelow().getBasePoints();
    Point3d[] basePointsRightBelow = this.getRightPlaneBelow().getBasePoints();
    Point3d[] openedPointsLeftBelow = this.getLeftPlaneBelow().getOpenedPoints();
    Point3d[] openedPointsRightBelow = this.getRightPlaneBelow().getOpenedPoints();
    
    // the general precision when distances are compared
    double precision = 0.01;
    
    // first, we take care of the top-left outline point
    Point3d tmpP = this.getCut().intersection(this.getLeftFold());
    // savedPoint keeps the flat position, because tmpP is later overwritten with the opened one.
    Point3d savedPoint = tmpP;
    // pos is the point's index among the left plane's base points, matched within precision. The
    // point must be present, since pos is used directly as an array index afterwards.
    int pos = 0;
    while ((pos < basePointsLeft.length) && (!basePointsLeft[pos].isEqual(tmpP, precision))) pos++;
    // If the same flat point is also a corner of the left plane below, this slit's corner takes
    // exactly that opened position, so the two planes stay joined there.
    boolean found = false;
    int posBelow = 0;
    while (posBelow < basePointsLeftBelow.length) {
      if (basePointsLeftBelow[posBelow].isEqual(tmpP, precision)) {
        found = true;
        break;
      }
      posBelow++;
    }
    if (found) {
      positionsLeft[pos] = openedPointsLeftBelow[posBelow];
      tmpP = openedPointsLeftBelow[posBelow];
    }
    else {
      // Otherwise the point is positioned from the plane below. Its flat distances to that plane's
      // first, second and last base points are paired with those points' opened positions. The
      // current opened position is the start, or a copy of the flat point when this plane has no
      // opened points yet.
      Point3d alphaP;
      if (openedPointsLeft.length == 0) {
        alphaP = new Point3d(tmpP.getX(), tmpP.getY(), tmpP.getZ());
      }
      else alphaP = openedPointsLeft[pos];
      double alpha = new LineFeature(tmpP, basePointsLeftBelow[0], 0).length();
      double beta = new LineFeature(tmpP, basePointsLeftBelow[1], 0).length();
      double gamma = new LineFeature(tmpP, basePointsLeftBelow[basePointsLeftBelow.length - 1], 0).length();
      tmpP = alphaP.positionPoint(openedPointsLeftBelow[0], alpha, 
                                  openedPointsLeftBelow[1], beta,
                                  openedPointsLeftBelow[openedPointsLeftBelow.length-1], gamma, precision);
      positionsLeft[pos] = tmpP;
    }
    donePointsLeft[pos] = true;
    // openedLeftPoint anchors the center-fold point and the remaining left points below.
    Point3d openedLeftPoint = tmpP;
    
    // next handle the top-right outline point
    tmpP = this.getCut().intersection(this.getRightFold());
    // The top-right point follows the same steps, using the right plane and the right plane below.
    Point3d savedPointRight = tmpP;
    pos = 0;
    while ((pos < basePointsRight.length) && (!basePointsRight[pos].isEqual(tmpP, precision))) pos++;
    found = false;
    posBelow = 0;
    while (posBelow < basePointsRightBelow.length) {
      if (basePointsRightBelow[posBelow].isEqual(tmpP, precision)) {
        found = true;
        break;
      }
      posBelow++;
    }
    if (found) {
      positionsRight[pos] = openedPointsRightBelow[posBelow];
      tmpP = openedPointsRightBelow[posBelow];
    }   
    else {
      Point3d alphaP;
      if (openedPointsRight.length == 0) {
        alphaP = new Point3d(tmpP.getX(), tmpP.getY(), tmpP.getZ());
      }
      else alphaP = openedPointsRight[pos];
      double alpha = new LineFeature(tmpP, basePointsRightBelow[0], 0).length();
      double beta = new LineFeature(tmpP, basePointsRightBelow[1], 0).length();
      double gamma = new LineFeature(tmpP, basePointsRightBelow[basePointsRightBelow.length - 1], 0).length();
      tmpP = alphaP.positionPoint(openedPointsRightBelow[0], alpha, 
                                  openedPointsRightBelow[1], beta,
                                  openedPointsRightBelow[openedPointsRightBelow.length-1], gamma, precision);
      positionsRight[pos] = tmpP;
    }
    donePointsRight[pos] = true;
    Point3d openedRightPoint = tmpP;
    
    // next handle the tip
    tmpP = this.getLeftFold().intersection(this.getRightFold());
    // The tip is matched in the right plane and the right plane below. Its result is then copied
    // into the left plane at the tip's index there, so both planes share one opened tip.
    Point3d savedTipPoint = tmpP;
    pos = 0;
    while ((pos < basePointsRight.length) && (!basePointsRight[pos].isEqual(tmpP, precision))) pos++;

    found = false;
    posBelow = 0;
    while (posBelow < basePointsRightBelow.length) {
      if (basePointsRightBelow[posBelow].isEqual(tmpP, precision)) {
        found = true;
        break;
      }
      posBelow++;
    }
    if (found) {
      positionsRight[pos] = openedPointsRightBelow[posBelow];
      tmpP = openedPointsRightBelow[posBelow];
    }
    else {
      Point3d alphaP;
      if (openedPointsRight.length == 0) {
        alphaP = new Point3d(tmpP.getX(), tmpP.getY(), tmpP.getZ());
      }
      else alphaP = openedPointsRight[pos];
      double alpha = new LineFeature(tmpP, basePointsRightBelow[0], 0).length();
      double beta = new LineFeature(tmpP, basePointsRightBelow[1], 0).length();
      double gamma = new LineFeature(tmpP, basePointsRightBelow[basePointsRightBelow.length - 1], 0).length();
      tmpP = alphaP.positionPoint(openedPointsRightBelow[0], alpha, 
                                  openedPointsRightBelow[1], beta,
                                  openedPointsRightBelow[openedPointsRightBelow.length-1], gamma, precision);
      positionsRight[pos] = tmpP;
    }
    donePointsRight[pos] = true;
    Point3d openedTipPoint = tmpP;
    
    pos = 0;
    while ((pos < basePointsLeft.length) && (!basePointsLeft[pos].isEqual(savedTipPoint, precision))) pos++;
    positionsLeft[pos] = tmpP;
    donePointsLeft[pos] = true;

    // Position the point where the center fold meets the cut, using the
    // already placed top-left, top-right and tip points.
    tmpP = this.getCut().intersection(this.getCenterFold());
    Point3d savedPointTop = tmpP;
    // The center fold's end is a corner of both planes, so it is looked up in each and the same
    // result is stored in both.
    int posLeft = 0;
    while ((posLeft < basePointsLeft.length) && (!basePointsLeft[posLeft].isEqual(tmpP, precision))) posLeft++;

    int posRight = 0;
    while ((posRight < basePointsRight.length) && (!basePointsRight[posRight].isEqual(tmpP, precision))) posRight++;

    // Start guess: with no opened points yet, the flat point is dropped to the top-left opened
    // height minus the cut length. An existing guess at or above that height plus 1.0 is lowered
    // the same way; for example, top-left z 5, cut length 3 and guess z 6.5 gives 6.5 >= 6, so the
    // start becomes z 2.
    Point3d alphaP;
    if (openedPointsLeft.length == 0) {
      alphaP = new Point3d(tmpP.getX(), tmpP.getY(), openedLeftPoint.getZ() - this.getCut().length());
    }
    else if (openedPointsLeft[posLeft].getZ() >= openedLeftPoint.getZ() + 1.0)  { // start point out of range, reset its height
    alphaP = new Point3d(openedPointsLeft[posLeft].getX(), openedPointsLeft[posLeft].getY(), openedLeftPoint.getZ() - this.getCut().length());
  }
    else alphaP = openedPointsLeft[posLeft];
    
    // Distances are measured between flat points, and the anchors are the already opened top-left,
    // top-right and tip.
    double alpha = new LineFeature(tmpP, savedPoint, 0).length();
    double beta = new LineFeature(tmpP, savedPointRight, 0).length();
    double gamma = new LineFeature(tmpP, savedTipPoint, 0).length();
    tmpP = alphaP.positionPoint(openedLeftPoint, alpha, openedRightPoint, beta, openedTipPoint, gamma, precision);
    positionsLeft[posLeft] = tmpP;
    positionsRight[posRight] = tmpP;
    donePointsLeft[posLeft] = true;
    donePointsRight[posRight] = true;
    
    Point3d slitTop = positionsLeft[posLeft];

    // now place the remaining left plane points, copying shared ones to the right plane
    for (int i=0; i<numPointsLeft; i++) {
      // Remaining left points use the top-left, the center-fold end and the tip as anchors. The
      // height rule resets only when a guess is strictly above the threshold, and a plane with
      // fewer opened than base points gets a fresh start for every point.
      if (!donePointsLeft[i]) {
        
        Point3d normP = basePointsLeft[i];
        if (openedPointsLeft.length < numPointsLeft) {
          alphaP = new Point3d(normP.getX(), normP.getY(), openedLeftPoint.getZ() - this.getCut().length());
        }
        else if (openedPointsLeft[i].getZ() > openedLeftPoint.getZ() + 1.0) { // start point out of range, reset its height
          alphaP = new Point3d(openedPointsLeft[i].getX(), openedPointsLeft[i].getY(), openedLeftPoint.getZ() - this.getCut().length());
        }
        else alphaP = openedPointsLeft[i];
        
        alpha = new LineFeature(normP, savedPoint, 0).length();
        beta = new LineFeature(normP, savedPointTop, 0).length();
        gamma = new LineFeature(normP, savedTipPoint, 0).length();
        Point3d newLeftPoint = alphaP.positionPoint(openedLeftPoint, alpha, slitTop, beta, openedTipPoint, gamma, precision);
        
        // now find all corresponding opened points on the right plane
        for (int j=0; j<numPointsRight; j++) {
          // A left point that is also a base point of the right plane is copied there, so the
          // shared corner opens to one position on both planes.
          if (!donePointsRight[j]) {
            if (basePointsLeft[i].isEqual(basePointsRight[j], precision)) {
              positionsRight[j] = newLeftPoint;
              donePointsRight[j] = true;
            }
          }
        }
        positionsLeft[i] = newLeftPoint;
        donePointsLeft[i] = true;
      }
    }
    
    // remaining right plane points
    for (int i=0; i<numPointsRight; i++) {
      // Right points still unplaced use the center-fold end, the top-right and the tip as anchors,
      // with start heights based on the top-right opened height.
      if (!donePointsRight[i]) {
        Point3d normP = basePointsRight[i];
        if (openedPointsRight.length < numPointsRight) {
          alphaP = new Point3d(normP.getX(), normP.getY(), openedRightPoint.getZ() - this.getCut().length());
        }
        else if (openedPointsRight[i].getZ() > openedRightPoint.getZ() + 1.0) { // start point out of range, reset its height
          alphaP = new Point3d(openedPointsRight[i].getX(), openedPointsRight[i].getY(), openedRightPoint.getZ() - this.getCut().length());
        }
        else alphaP = openedPointsRight[i];
        
        alpha = new LineFeature(normP, savedPointTop, 0).length();
        beta = new LineFeature(normP, savedPointRight, 0).length();
        gamma = new LineFeature(normP, savedTipPoint, 0).length();
        Point3d newRightPoint = alphaP.positionPoint(slitTop, alpha, openedRightPoint, beta, openedTipPoint, gamma, precision);
        
        positionsRight[i] = newRightPoint;
        donePointsRight[i] = true;
      }
    }
    
    // Both planes receive their arrays only at the end, indexed like their base points.
    this.getLeftPlane().setOpenedPoints(positionsLeft);
    this.getRightPlane().setOpenedPoints(positionsRight);
  }
  
  /**
   * Moves one of the three handles. The new point either yields the new tip (through its
   * perpendicular foot on the parent fold) or becomes a new cut end, while the other points are
   * kept; the slit is rebuilt only if the new geometry passes the checks.
   */
  public void changeStructure(ChangePoint fixedPoint, Point3d newPoint, PopUp thePopUp) {
    Point3d perpFoot = null;
    // Nothing to do if the point has not moved
    if ((Math.abs(fixedPoint.getPoint().getX() - newPoint.getX()) < LENGTHPRECISION) && 
        (Math.abs(fixedPoint.getPoint().getY() - newPoint.getY()) < LENGTHPRECISION)) {
      return;  // We simply report back, no change was made
    }
    else {
      // The old tip is kept so children can be told how their insert point moved.
      Point3d oldRecentPoint = this.getTip();
      LineFeature perpendicular;
      Point3d left = null;
      Point3d right = null;
      // For the tip handle, the tip becomes the foot of the perpendicular from the new point to
      // the parent fold. For a cut-end handle, perpFoot is simply the unchanged tip.
      if (fixedPoint.getType() == TIP) {
        perpendicular = this.getParentFold().makePerpendicularLineThroughPoint(newPoint);
        perpFoot = this.getParentFold().intersection(perpendicular);
        left = this.getCut().intersection(this.getLeftFold());
        right = this.getCut().intersection(this.getRightFold());
      }
      else if (fixedPoint.getType() == TOPLEFT) {
        left = newPoint;
        right = this.getCut().intersection(this.getRightFold());
        perpFoot = this.getTip();
      }
      else if (fixedPoint.getType() == TOPRIGHT) {
        left = this.getCut().intersection(this.getLeftFold());
        right = newPoint;
        perpFoot = this.getTip();
      }
      // The planes below are mended first so the isInside tests see them whole; every path after
      // this cuts them out again, whether or not the change is kept.
      this.mendAllPlanes(thePopUp);
      // Both cut ends must lie inside the planes below, the tip must lie on the parent fold, and
      // the new cut line must cross the parent fold at a point on it. Failing any of these checks
      // leaves the slit as it was.
      if (this.getRightPlaneBelow().isInside(right) && (this.getLeftPlaneBelow().isInside(left))) {
        
        if (!perpFoot.isOn(this.getParentFold())){
          this.cutOutAllPlanes(thePopUp);
          return; // tip outside of parent fold
        }
        
        // Check for intersection
        LineFeature cutLine = new LineFeature(left, right, 0);
        if (!cutLine.intersection(this.getParentFold()).isOn(this.getParentFold())){
          this.cutOutAllPlanes(thePopUp);
          return; // cut line does not meet the parent fold
        }
        
        // left goes into the rPoint slot, so it ends up on mountain fold 1, which getLeftFold
        // returns; right becomes the right fold's end.
        InvSingleSlit replacement = new InvSingleSlit(this.getRecursion(), this.getType(), this.getParentFold(), 
                                                perpFoot, left, right, this.getStructPage());
        // The new folds take over the old folds' plane links, and the replacement takes this
        // structure's Plane objects. Only the replacement's cut and folds are then moved into this
        // structure; the planes its constructor built are not used.
        replacement.getMountainFold1().setRightPlane(this.getMountainFold1().getRightPlane());
        replacement.getMountainFold1().setLeftPlane(this.getMountainFold1().getLeftPlane());
        replacement.getMountainFold2().setRightPlane(this.getMountainFold2().getRightPlane());
        replacement.getMountainFold2().setLeftPlane(this.getMountainFold2().getLeftPlane());
        replacement.getValleyFold1().setRightPlane(this.getValleyFold1().getRightPlane());
        replacement.getValleyFold1().setLeftPlane(this.getValleyFold1().getLeftPlane());
        replacement.setRightPlane(this.getRightPlane());
        replacement.setLeftPlane(this.getLeftPlane());
        
        // The old fold objects are kept because the PopUp's parent fold list still holds them and
        // is searched by reference below.
        MountainFold oldRight = this.getRightFold();
        ValleyFold oldCenter = this.getCenterFold();
        MountainFold oldLeft = this.getLeftFold();
        
        this.setCut1(replacement.getCut1());
        this.setMountainFold1(replacement.getMountainFold1());
        this.setMountainFold2(replacement.getMountainFold2());
        this.setValleyFold1(replacement.getValleyFold1());
        
        Point3d tmpPcenter = this.getCenterFold().intersection(this.getCut());
                
        // The kept Planes get new base triangles laid out as in the constructor: the cut end
        // first, then the tip and center-fold end ordered by Y in opposite senses for the two
        // sides.
        Point3d[] tmpArr = new Point3d[3];
        tmpArr[0] = left;
        if (perpFoot.getY() > tmpPcenter.getY()) {
          tmpArr[1] = perpFoot;
          tmpArr[2] = tmpPcenter;
        }
        else {
          tmpArr[1] = tmpPcenter;
          tmpArr[2] = perpFoot;
        }
        this.getLeftPlane().setBasePoints(tmpArr);
        
        tmpArr[0] = right;
        if (perpFoot.getY() > tmpPcenter.getY()) {
          tmpArr[1] = tmpPcenter;
          tmpArr[2] = perpFoot;
        }
        else {
        tmpArr[1] = perpFoot;
        tmpArr[2] = tmpPcenter;
        }
        this.getRightPlane().setBasePoints(tmpArr);
                
        {
          // Each child built on an old fold is told its new parent fold and that its insert point
          // moved from the old tip to the new one. Only after that is the list entry replaced, so
          // later walks match the new fold object.
          LinkedList parentFolds = thePopUp.getParentFoldList();
          LinkedList structures = thePopUp.getStructureList();
          ListIterator foldIt = parentFolds.listIterator();
          int count = 0;
          while (foldIt.hasNext()) {
            LineFeature tmpLF = (LineFeature) foldIt.next();
            
            if (tmpLF == oldLeft) {
              ((Structure) structures.get(count)).changeParentFold(this.getLeftFold(), oldLeft, perpFoot, oldRecentPoint, thePopUp);
              thePopUp.setParentFold(count, this.getLeftFold());
            }
            if (tmpLF == oldRight) {
              ((Structure) structures.get(count)).changeParentFold(this.getRightFold(), oldRight, perpFoot, oldRecentPoint, thePopUp);
              thePopUp.setParentFold(count, this.getRightFold());
            }
            if (tmpLF == oldCenter) {
              ((Structure) structures.get(count)).changeParentFold(this.getCenterFold(), oldCenter, perpFoot, oldRecentPoint, thePopUp);
              thePopUp.setParentFold(count, this.getCenterFold());
            }
            
            count++;
          }
        }
        this.cutOutAllPlanes(thePopUp);
      }
      else {
        this.cutOutAllPlanes(thePopUp);
      }
    }
  }
  
  /**
   * Rebuilds this slit after its parent fold has moved. adjustPoints on the new parent fold maps
   * the cut ends and the tip, given in that order, from the old fold and insert point to the new
   * ones, and the slit is reconstructed from the result as in changeStructure.
   */
  public void changeParentFold(LineFeature newParentFold, LineFeature oldParentFold, Point3d newInsertPoint, Point3d oldInsertPoint, PopUp thePopUp){
    Point3d leftP = this.getLeftFold().intersection(this.getCut());
    Point3d rightP = this.getRightFold().intersection(this.getCut());
    Point3d tip = this.getLeftFold().intersection(this.getRightFold());
    MountainFold oldRight = this.getRightFold();
    ValleyFold oldCenter = this.getCenterFold();
    MountainFold oldLeft = this.getLeftFold();
    Point3d[] adjustPointsArr = new Point3d[3];
    Point3d[] insertPoints = new Point3d[3];
    insertPoints[0] = leftP;
    insertPoints[1] = rightP;
    insertPoints[2] = tip;
    adjustPointsArr = newParentFold.adjustPoints(oldParentFold, insertPoints, oldInsertPoint, newInsertPoint);
    Point3d newLeftPoint = adjustPointsArr[0];
    Point3d newRightPoint = adjustPointsArr[1];
    Point3d newTipPoint = adjustPointsArr[2];
    
    // newLeftPoint takes the rPoint slot, as in changeStructure.
    InvSingleSlit replacement = new InvSingleSlit(this.getRecursion(), this.getType(), newParentFold, 
                                           newTipPoint, newLeftPoint, newRightPoint, this.getStructPage()); 
    replacement.getMountainFold1().setRightPlane(this.getMountainFold1().getRightPlane());
    replacement.getMountainFold1().setLeftPlane(this.getMountainFold1().getLeftPlane());
    replacement.getMountainFold2().setRightPlane(this.getMountainFold2().getRightPlane());
    replacement.getMountainFold2().setLeftPlane(this.getMountainFold2().getLeftPlane());
    replacement.getValleyFold1().setRightPlane(this.getValleyFold1().getRightPlane());
    replacement.getValleyFold1().setLeftPlane(this.getValleyFold1().getLeftPlane());
    replacement.setRightPlane(this.getRightPlane());
    replacement.setLeftPlane(this.getLeftPlane());
    this.setCut1(replacement.getCut1());
    this.setMountainFold1(replacement.getMountainFold1());
    this.setMountainFold2(replacement.getMountainFold2());
    this.setValleyFold1(replacement.getValleyFold1());
    
    // Unlike changeStructure, which keeps its parent fold, this path stores the new one.
    this.setParentFold(newParentFold);
    
    // Base triangles are recomputed from the rebuilt folds, tip included, rather than taken from
    // the adjustPoints output.
    Point3d tmpPcenter = this.getCenterFold().intersection(this.getCut());
    Point3d tmpLeftP = this.getLeftFold().intersection(this.getCut());
    Point3d tmpRightP = this.getRightFold().intersection(this.getCut());
    Point3d tmpTip = this.getLeftFold().intersection(this.getRightFold());
    Point3d[] tmpArr = new Point3d[3];
    tmpArr[0] = tmpLeftP;
    if (tmpTip.getY() > tmpPcenter.getY()) {
      tmpArr[1] = tmpTip;
      tmpArr[2] = tmpPcenter;
    }
    else {
      tmpArr[1] = tmpPcenter;
      tmpArr[2] = tmpTip;
    } 
    this.getLeftPlane().setBasePoints(tmpArr);
    
    tmpArr[0] = tmpRightP;
    if (tmpTip.getY() > tmpPcenter.getY()) {
      tmpArr[1] = tmpPcenter;
      tmpArr[2] = tmpTip;
    }
    else {
      tmpArr[1] = tmpTip;
      tmpArr[2] = tmpPcenter;
    }
    this.getRightPlane().setBasePoints(tmpArr);
    

    // Children are updated the same way, with this slit's new and old tips as their insert points,
    // so a move cascades through every level of nested structures.
    LinkedList parentFolds = thePopUp.getParentFoldList();
    LinkedList structures = thePopUp.getStructureList();
    ListIterator foldIt = parentFolds.listIterator();
    int count = 0;
    while (foldIt.hasNext()) {
      LineFeature tmpLF = (LineFeature) foldIt.next();
      if (tmpLF == oldLeft) {
        ((Structure) structures.get(count)).changeParentFold(this.getLeftFold(), oldLeft, tmpTip, 
                                                             tip, thePopUp);
        thePopUp.setParentFold(count, this.getLeftFold());
      }
      if (tmpLF == oldRight) {
        ((Structure) structures.get(count)).changeParentFold(this.getRightFold(), oldRight, tmpTip, 
                                                             tip, thePopUp);
        thePopUp.setParentFold(count, this.getRightFold());
      }
      if (tmpLF == oldCenter) {
        ((Structure) structures.get(count)).changeParentFold(this.getCenterFold(), oldCenter, tmpTip, 
                                                             tip, thePopUp);
        thePopUp.setParentFold(count, this.getCenterFold());
      }
      
      count++;
    }
  }
  
  /**
   * Writes the structure as nested tags: the tip and the two cut ends (left, then right), plane
   * colors as the packed integers from getRGB, white for both tabs, and the parent fold's end
   * points with the page identity.
   */
  public String makeOutputString(PopUp thePopUp) {
    String s = "\t\t<structure type=\"" + this.getType() + "\">\n";
    s += "\t\t\t<outerpoints>\n";
    s += this.getTip().makeString();
    s += this.getLeftFold().intersection(this.getCut()).makeString();
    s += this.getRightFold().intersection(this.getCut()).makeString();
    s += "\t\t\t</outerpoints>\n";
    s += "\t\t\t<leftplane>\n\t\t\t\t<color>";
    s += this.getLeftPlane().getFillColor().getRGB();
    s += "</color>\n\t\t\t</leftplane>\n";
    s += "\t\t\t<rightplane>\n\t\t\t\t<color>";
    s += this.getRightPlane().getFillColor().getRGB();
    s += "</color>\n\t\t\t</rightplane>\n";
    s += "\t\t\t<lefttab>\n\t\t\t\t<color>";
    s += Color.white.getRGB();
    s += "</color>\n\t\t\t</lefttab>\n";
    s += "\t\t\t<righttab>\n\t\t\t\t<color>";
    s += Color.white.getRGB();
    s += "</color>\n\t\t\t</righttab>\n";
    s += "\t\t\t<parentfold>\n";
    s += this.getParentFold().getStartPoint().makeString();
    s += this.getParentFold().getEndPoint().makeString();
    s += "\t\t\t\t\t<page>";
    s += this.getStructPage().getIdentity();
    s += "</page>\n";
    s += "\t\t\t</parentfold>\n";
    
    s += "\t\t</structure>\n";
    
    return s;
  }
  
  /**
   * Prints the cut, the three folds and the recursion level to standard output, then the parent
   * class's details.
   */
  public void debugPrintInvSingleSlit(){
    System.out.println("InvSingleSlit " + this + " with: ");
    System.out.print("   cut:");
    getCut().debugPrintLineFeature();
    System.out.println("   left fold:");
    getLeftFold().debugPrintLineFeature();
    System.out.println("   right fold:");
    getRightFold().debugPrintLineFeature();
    System.out.println("   center fold:");
    getCenterFold().debugPrintLineFeature();
    System.out.println("   recursion level:" + getRecursion());
    debugPrintSlitStructure();
  }
}
