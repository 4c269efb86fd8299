/*
 * Draws one editing page of a pop-up model and turns mouse gestures on it into model edits. Model
 * points map to screen pixels as x*5+300 and y*5+238, while print and image export use x*5.5+400
 * and y*5.5+325. Each mouse handler inverts the screen mapping before it touches the model.
 * setMouseFlag picks the active tool and refills the marker lists that paint draws and
 * mousePressed hit-tests. In the add tools, mousePressed attaches to the nearest fold, seam or
 * center line, mouseDragged and mouseReleased reshape a shadow through updateShapeSize, and
 * mouseReleased turns the shadow corners into model points for the popup. print and paintJpg
 * repeat paint's drawing at the output scale without markers, shadow or an unfinished pen line.
 */
import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Displays canvas for creating models in the editing windows. Each base and
 * sheet has an EditDisplayArea, but only models corresponding to each are
 * displayed in their respective areas.
 *
 * @see PopUpEditor2d
 */
public class EditDisplayArea extends DisplayArea implements MouseListener, MouseMotionListener, Printable {

    /**
     * Page size in model units.
     */
    static final double PAGELENGTH = 85.0;
    /**
     * With PAGELENGTH this sets a page centered on the model origin. The edges below are half
     * these sizes, so the page spans x from -55 to 55 and y from -42.5 to 42.5 model units.
     */
    static final double PAGEWIDTH = 110.0;
    static final double PAGECENTER = 0.0;
    /**
     * Negated, LEFTEDGE is the right edge. paint, the pen bounds tests and the grid all get x = 55
     * this way rather than from a separate constant.
     */
    static final double LEFTEDGE = -PAGEWIDTH / 2;
    /**
     * Negated, TOPEDGE is the bottom edge. Screen y grows downward and the mapping keeps that
     * sign, so the smaller model y is drawn at the top: -42.5 lands at screen y 25.5 and 42.5 at
     * 450.5.
     */
    static final double TOPEDGE = -PAGELENGTH / 2;
    /**
     * Grid spacing in model units. At the screen scale of 5 the grid lines are 25 pixels apart,
     * and at the output scale of 5.5 they are 27.5 apart.
     */
    static final double HALF_INCH = 5.0;
    static final double QUARTER_INCH = 2.5;
    /**
     * The z coordinate given to every Point3d built here from a mouse or screen position. All such
     * points share one depth, and only x and y carry the position.
     */
    static final double FLATPAGEZ = -105.0;

    /**
     * Structure type variables from Structure class.
     */
    static final int DOUBLESLIT = 1;
    /**
     * Each plain type has an inverted partner: 1 and 4, 2 and 5, 3 and 6, 7 and 8. For slits,
     * mouseReleased chooses within a pair from isInv; for V-folds it chooses from the shadow's
     * direction, then calls addStructureNoRecursion.
     */
    static final int SINGLESLIT = 2;
    static final int NPDOUBLESLIT = 3;
    static final int INVDOUBLESLIT = 4;
    static final int INVSINGLESLIT = 5;
    static final int INVNPDOUBLESLIT = 6;
    static final int VFOLD = 7;
    static final int INVVFOLD = 8;
    /**
     * TENT has no inverted code, so mouseReleased adds a TENT whatever isInv holds.
     */
    static final int TENT = 9;

    /**
     * Fold line type variables from LineFeature class.
     */
    static final int NO_TYPE = 0;
    /**
     * NO_TYPE marks scratch LineFeatures that are built only to measure a length or find an
     * intersection. SEAM is compared with parentFold.getType() to send adding through the
     * seam-specific paths.
     */
    static final int MOUNTAIN_FOLD = 1;
    static final int VALLEY_FOLD = 2;
    static final int CUT = 3;
    /**
     * Only SEAM among these codes is tested in the shown code; the others are kept for the type
     * values of LineFeature.
     */
    static final int SEAM = 4;

    /**
     * Precision, lengths needed, scale factors, and window parameters
     */
    static final double LENGTHPRECISION = 0.01;
    /**
     * Minimum step, in model units, between stored pen points. One model unit is five screen
     * pixels, so smaller mouse motions are ignored until the pointer has moved farther than that
     * from the last stored point.
     */
    static final double LINELENGTHNEEDED = 1.0;
    /**
     * Used with two different units. mousePressed compares it with the model distance from the
     * press to the nearest line (5 units, or 25 pixels). mouseReleased compares it with shadow
     * edge lengths that are still measured between screen points (5 pixels, or 1 model unit).
     */
    static final double LINELENGTHNEWSTRUCTURE = 5.0;
    /**
     * Both axes share the factor 5, so directions are the same in model and screen coordinates. A
     * parallel taken from the model parentFold through a screen point therefore runs the same way
     * as one taken from screenParentFold.
     */
    static final double SCALEFACTORX = 5.0;
    static final double SCALEFACTORY = 5.0;
    /**
     * Screen pixel position of the model origin: model (0, 0) draws at (300, 238), and the page
     * corner (-55, -42.5) at (25, 25.5). The mouse handlers subtract these values and divide by
     * the scale factors to go back to model units.
     */
    static final double HALFSCREENHEIGHT = 238.0;
    static final double HALFSCREENWIDTH = 300.0;

    /**
     * Page corners for printing and Jpg export.
     */
    static final float UPPERLEFTX = 0.0f;
    /**
     * These corners outline the whole 800 by 650 output area, starting at the origin. print and
     * paintJpg fill that rectangle white before drawing anything else.
     */
    static final float UPPERLEFTY = 0.0f;
    static final float UPPERRIGHTX = 800.0f;
    static final float UPPERRIGHTY = 0.0f;
    static final float LOWERRIGHTX = 800.0f;
    static final float LOWERRIGHTY = 650.0f;
    static final float LOWERLEFTX = 0.0f;
    static final float LOWERLEFTY = 650.0f;

    /**
     * Window parameters for printing and Jpg export.
     */
    static final double PRINTHALFSCREENHEIGHT = 325.0;
    /**
     * Center of the 800 by 650 output, where the model origin lands. With the 5.5 scale the page
     * edges fall at x 97.5 and 702.5 and at y 91.25 and 558.75.
     */
    static final double PRINTHALFSCREENWIDTH = 400.0;
    /**
     * A model unit covers 5.5 output pixels against 5 on screen, so printed and exported pages are
     * one tenth larger per unit than the editing view.
     */
    static final double PRINTSCALEFACTORX = 5.5;
    static final double PRINTSCALEFACTORY = 5.5;

    /**
     * Size of the image that exportMe creates. It matches the corner constants, so paintJpg's
     * white background covers every pixel.
     */
    static final int WIDTH = 800;
    static final int HEIGHT = 650;

    /**
     * Compared with getPopUp().getGridLines(). paint, print and paintJpg draw the dotted grid only
     * when the value equals GRID_LINES.
     */
    static final int NO_GRID_LINES = 0;
    static final int GRID_LINES = 1;

    /**
     * These values keep track of which mouse method is currently set for use:
     * 0) no mouse method in use 1) add a double slit 2) add a single slit 3)
     * add an NP double slit 4) add a V-fold 5) add a tent 6) replicate a
     * structure 7) change a structure 8) delete a structure 9) fill an area
     * with paint 10) text 11) erase drawn lines 12) small pen 13) medium pen
     * 14) large pen 15) pick a new color 16) set grid lines
     */
    static final int NO_MOUSE = 0;
    /**
     * The five add tools (1 to 5) share the shadow code, and the pen codes double as the size
     * stored in each DrawnLine. COLOR and GRID never become the active mode, because setMouseFlag
     * returns before assigning either of them.
     */
    static final int PDS_ADD = 1;
    static final int SS_ADD = 2;
    static final int NPDS_ADD = 3;
    static final int VFOLD_ADD = 4;
    static final int TENT_ADD = 5;
    static final int REPLICATE = 6;
    static final int CHANGE = 7;
    static final int DELETE = 8;
    static final int FILL = 9;
    static final int TEXT = 10;
    static final int ERASE = 11;
    /**
     * Pen codes are stored as the DrawnLine size and mapped back when drawing: PENBIG to BIGPEN,
     * PENMED to MEDPEN, and any other value to SMALLPEN.
     */
    static final int PENSMALL = 12;
    static final int PENMED = 13;
    static final int PENBIG = 14;
    /**
     * setMouseFlag returns at once for this code, so picking a colour leaves the current tool and
     * its markers untouched.
     */
    static final int COLOR = 15;
    /**
     * For this code setMouseFlag only repaints, so toggling the grid takes effect without changing
     * the tool.
     */
    static final int GRID = 16;

    /**
     * Flags for proceedings with changing lines (instead of adding and
     * deleting).
     */
    static final int DOING_CHANGE = 0;
    /**
     * A CHANGE press first sets NOT_CHANGING and switches to DOING_CHANGE only when a marker lies
     * within reach. Drag and release apply a change only under DOING_CHANGE.
     */
    static final int NOT_CHANGING = 1;

    /**
     * Pen widths.
     */
    static final float BIGPEN = 6.0f;
    /**
     * Stroke widths in device pixels. The same widths are used on screen, in print and in export,
     * even though those use different scales.
     */
    static final float MEDPEN = 3.0f;
    static final float SMALLPEN = 1.5f;

    /**
     * Mouse flag, set the mouse to do whatever is indicated by these values.
     */
    private int mouseFlag;
    /**
     * Set by mouseEntered and cleared by mouseExited. It gates only the position reports to the
     * editor in mouseMoved and mouseDragged; the shadow, change and pen handling in mouseDragged
     * run regardless of it.
     */
    private boolean mouseInArea = false;

    /**
     * Pointer to the instance of PopUpEditor2d for this display area.
     */
    private PopUpEditor2d myCreator;

    /**
     * Variables for adding a structure: fold line it attaches to, flag whether
     * it is inverted, current shape to be displayed, and points.
     */
    static final int NOT_INV = 0;
    /**
     * mousePressed sets isInv to NOT_INV when the nearest line is the center line or a valley
     * fold, to INV for a mountain fold, and to MAYBE_INV for a seam. The slit branches of
     * mouseReleased treat every value except NOT_INV as inverted.
     */
    static final int INV = 1;
    static final int MAYBE_INV = 2;
    private int isInv;
    /**
     * Holds 0 when the last press in an add tool found a line within reach, and 1 when it did not.
     * Under 1, drag skips shadow updates and release returns at once.
     */
    private int addingFlag;
    /**
     * Shadow outline in screen pixels. An add press and each updateShapeSize call set it, and
     * release clears it; paint draws it in green whenever it is non-null.
     */
    private Polygon currentShape = null;
    // foldPoint and the corner points are screen coordinates until the mouse is released,
    // parentFold is in model coordinates
    private Point3d foldPoint;
    /**
     * Chosen at press and kept in model coordinates. Its left and right planes bound the shadow,
     * and it is passed to the popup as the parent when the structure is added.
     */
    private LineFeature parentFold;
    // screen coordinates - use only within mouse methods
    private LineFeature screenParentFold;
    /**
     * Outer shadow corners for the triangle tools, in screen pixels until release converts them.
     * updateShapeSize replaces them only when the new shape fits inside the planes, so they hold
     * the last accepted shape.
     */
    private Point3d leftPoint;
    private Point3d rightPoint;
    /**
     * Inner points of an NP double slit, each the midpoint between the fold point and one outer
     * point. paint joins them with the shadow's middle line.
     */
    private Point3d leftMid;
    private Point3d rightMid;
    /**
     * Rectangle corners for the double slit and tent tools. Left and right name the side of the
     * parent fold, and top and bottom name the perpendicular the corner lies on.
     */
    private Point3d leftTop;
    private Point3d rightTop;
    private Point3d leftBottom;
    private Point3d rightBottom;
    /**
     * Copied from parentFold at press. updateShapeSize tests every candidate corner against these
     * two planes.
     */
    private Plane leftPlaneBelowAdd;
    private Plane rightPlaneBelowAdd;

    /**
     * List of change points that are markers for each structure. List of points
     * that can be deleted/replicated and the current point being changed: point
     * and flag of proceeding.
     */
    private LinkedList<ChangePoint> changePointList = new LinkedList<>();
    /**
     * The marker grabbed by the last CHANGE press. updateChange moves it, so it must be set
     * whenever changeFlag is DOING_CHANGE, which mousePressed ensures by setting both together.
     */
    private ChangePoint changingPoint;
    private int changeFlag;
    /**
     * These lists come from the same getChangePoints calls as changePointList and differ only in
     * which mode fills them. setMouseFlag clears all four and refills at most the one that matches
     * the new mode.
     */
    private LinkedList<ChangePoint> deletePointList = new LinkedList<>();
    private LinkedList<ChangePoint> replicatePointList = new LinkedList<>();

    /**
     * Variables for drawing lines with the mouse: current line, current line
     * width, current line color, and list of points where lines can be erased
     * from.
     */
    private DrawnLine currentDrawnLine;
    /**
     * Holds the pen mode code (PENSMALL, PENMED or PENBIG), not a pixel width; paint maps it to a
     * stroke.
     */
    private int currentLineWidth;
    /**
     * Taken from the popup's paint colour at press, so a colour chosen during a drag does not
     * affect the line in progress.
     */
    private Color currentLineColor;
    /**
     * Two markers per drawn line on this page, one at its first point and one at its last. Each
     * marker carries the line's index in the popup's whole drawn-line list.
     */
    private LinkedList<ChangePoint> erasePointList = new LinkedList<>();

    /**
     * The tool starts as NO_MOUSE, and no listeners are attached here. activateMouse must run
     * before the area reacts to the mouse.
     */
    public EditDisplayArea(PopUp p, WorkShop w, PopUpEditor2d editPage) {
        super(p, w);
        myCreator = editPage;
        mouseFlag = NO_MOUSE;
    }

    /**
     * Turns on mouse methods for this display area.
     */
    public void activateMouse() {
        // The area is its own listener for both buttons and motion, so every handler below reads
        // and writes the same fields.
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    /**
     * Clears the marker lists.
     */
    public void clearMarkerLists() {
        // The lists are cleared here, and then setMouseFlag is called with the current mode and
        // structChange set. That forces it past its no-change test, so the list for the active
        // tool is rebuilt from the structures as they now stand.
        changePointList.clear();
        deletePointList.clear();
        erasePointList.clear();
        replicatePointList.clear();
        setMouseFlag(mouseFlag, true);
    }

    /**
     * Display/screen drawing method. 1) refresh window 2) draw the page 3) draw
     * planes and structures 4) draw currentShape: structure shadow before
     * structure is actually added 5) draw change points w/ small boxes (if
     * Change/Delete/Erase/Replicate is active) 6) draw all DrawnLines 7) if
     * there is a currentDrawnLine (mouse just dragged), then paint this as well
     * 8) draw a grid if chosen to do so by user
     */
    @Override
    public void paint(Graphics g) {
        // New dash arrays are made on each call. dash3 is changed later in this call for NP double
        // slit change lines, and fresh arrays keep that change from carrying over to the next
        // paint.
        float dash3[] = {3.0f};
        float dash4[] = {7.0f, 2.0f, 3.0f, 2.0f};
        // super.paint runs first, so everything below is drawn over whatever DisplayArea paints.
        super.paint(g);

        Graphics2D g2 = (Graphics2D) g;
        // Antialiasing stays set on this Graphics for every fill and stroke that follows.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Source-over blending puts each new colour over what is already drawn, weighted by its
        // alpha.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));

        GeneralPath myPath;

        Plane aPlane;
        int numPoints;
        float[] xPolyPoints;
        float[] yPolyPoints;
        LinkedList myPlaneList;
        Structure tempStruct;
        Cut[] tempCuts;
        MountainFold[] tempMF;
        ValleyFold[] tempVF;
        DrawnLine tempDrawnLine;
        LinkedList tempPointList;
        ListIterator pointIterator, structureIterator, changePointIterator;
        ChangePoint tempPoint;
        Point3d tempPoint3d;
        int n;
        int i;
        float letGapX;
        float letGapY;
        Seam stripBase;

        // One path object serves every polygon and polyline in this call; each shape resets it
        // before adding points.
        myPath = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 4);

        /**
         * If currently on the base page, draw the basePlanes and the center
         * line.
         */
        if (myCreator.isThisBase()) {
            // The base branch is chosen by asking the editor that owns this area. Every other page
            // gets the blank page rectangle instead.
            myPlaneList = getPopUp().getPlaneList();
            // don't draw a base if no surfaces have been drawn yet
            if (myPlaneList.size() == 0) {
                // Returning here also skips the border, structures, markers, pen lines and grid,
                // so a base with no surfaces shows only what super.paint drew.
                return;
            }
            // The base is drawn from the first two planes of the popup's plane list, each filled
            // with its own colour.
            aPlane = (Plane) myPlaneList.get(0);
            Point3d[] points = aPlane.getBasePoints();
            numPoints = points.length;
            xPolyPoints = new float[numPoints];
            yPolyPoints = new float[numPoints];

            // Model to screen is x*5+300 and y*5+238, so a base point at (-20, 10) becomes (200,
            // 288).
            for (i = 0; i < numPoints; i++) {
                xPolyPoints[i] = (float) ((points[i].getX() * SCALEFACTORX) + HALFSCREENWIDTH);
                yPolyPoints[i] = (float) ((points[i].getY() * SCALEFACTORY) + HALFSCREENHEIGHT);
            }
            myPath.reset();
            // moveTo the first vertex followed by lineTo from index 0 repeats that vertex once;
            // closePath then joins the last vertex back to the first.
            myPath.moveTo(xPolyPoints[0], yPolyPoints[0]);
            for (i = 0; i < numPoints; i++) {
                myPath.lineTo(xPolyPoints[i], yPolyPoints[i]);
            }
            myPath.closePath();
            g2.setPaint(((Plane) myPlaneList.get(0)).getFillColor());
            g2.fill(myPath);

            // draw the second base plane
            aPlane = (Plane) myPlaneList.get(1);
            points = aPlane.getBasePoints();
            numPoints = points.length;
            xPolyPoints = new float[numPoints];
            yPolyPoints = new float[numPoints];

            for (i = 0; i < numPoints; i++) {
                xPolyPoints[i] = (float) ((points[i].getX() * SCALEFACTORX) + HALFSCREENWIDTH);
                yPolyPoints[i] = (float) ((points[i].getY() * SCALEFACTORY) + HALFSCREENHEIGHT);
            }
            myPath.reset();
            myPath.moveTo(xPolyPoints[0], yPolyPoints[0]);
            for (i = 0; i < numPoints; i++) {
                myPath.lineTo(xPolyPoints[i], yPolyPoints[i]);
            }
            myPath.closePath();
            g2.setPaint(((Plane) myPlaneList.get(1)).getFillColor());
            g2.fill(myPath);

            /**
             * Draw the centerFold line as magenta.
             */
            g2.setPaint(Color.magenta);
            // Folds use a 2-pixel stroke dashed 3 on and 3 off, with a miter limit of 4 and a dash
            // phase of 1.
            g2.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                    4.0f, dash3, 1.0f));
            // The center fold's end points are mapped with the same x*5+300, y*5+238 rule as the
            // planes.
            ValleyFold centerFold = getPopUp().getCenterFold();
            double startX = ((centerFold.getStartPoint().getX() * SCALEFACTORX) + HALFSCREENWIDTH);
            double endX = ((centerFold.getEndPoint().getX() * SCALEFACTORX) + HALFSCREENWIDTH);
            double startY = ((centerFold.getStartPoint().getY() * SCALEFACTORY) + HALFSCREENHEIGHT);
            double endY = ((centerFold.getEndPoint().getY() * SCALEFACTORY) + HALFSCREENHEIGHT);
            g2.draw(new Line2D.Double(startX, startY, endX, endY));

        } // end if isThisBase()
        /*
         ** If not on the base, use the scaleFactorX and scaleFactorY to draw a
         ** large rectangle on the screen to represent the full extent of the
         ** flap page.
         */
        else {

            // On a flap page the white rectangle covers the full page, with screen corners (25,
            // 25.5), (575, 25.5), (575, 450.5) and (25, 450.5).
            float xFPPolyPoints[] = new float[4];
            float yFPPolyPoints[] = new float[4];

            // LEFTEDGE*5+300 gives 25 and TOPEDGE*5+238 gives 25.5, the upper-left corner; the
            // other corners negate one or both edges.
            xFPPolyPoints[0] = (float) (LEFTEDGE * SCALEFACTORX) + (float) HALFSCREENWIDTH;
            yFPPolyPoints[0] = (float) (TOPEDGE * SCALEFACTORY) + (float) HALFSCREENHEIGHT;
            xFPPolyPoints[1] = (float) ((-LEFTEDGE * SCALEFACTORX) + HALFSCREENWIDTH);
            yFPPolyPoints[1] = (float) (TOPEDGE * SCALEFACTORY) + (float) HALFSCREENHEIGHT;

            xFPPolyPoints[2] = (float) ((-LEFTEDGE * SCALEFACTORX) + HALFSCREENWIDTH);
            yFPPolyPoints[2] = (float) ((-TOPEDGE * SCALEFACTORY) + HALFSCREENHEIGHT);

            xFPPolyPoints[3] = (float) (LEFTEDGE * SCALEFACTORX) + (float) HALFSCREENWIDTH;
            yFPPolyPoints[3] = (float) ((-TOPEDGE * SCALEFACTORY) + HALFSCREENHEIGHT);

            myPath.reset();
            myPath.moveTo(xFPPolyPoints[0], yFPPolyPoints[0]);
            for (i = 0; i < 4; i++) {
                myPath.lineTo(xFPPolyPoints[i], yFPPolyPoints[i]);
            }
            myPath.closePath();
            g2.setPaint(Color.white);
            g2.fill(myPath);

        }

        /**
         * Draw the page border in black.
         */
        g2.setPaint(Color.black);
        // The top and right edges get a 1-pixel stroke; the bottom and left edges get the 3-pixel
        // stroke set below.
        g2.setStroke(new BasicStroke(1.0f));

        // The top edge runs from (25, 25.5) to (575, 25.5). The same edge values are recomputed
        // for each side below.
        double startX = (LEFTEDGE * SCALEFACTORX) + HALFSCREENWIDTH;
        double endX = (-LEFTEDGE * SCALEFACTORX) + HALFSCREENWIDTH;
        double startY = (TOPEDGE * SCALEFACTORY) + HALFSCREENHEIGHT;
        double endY = (TOPEDGE * SCALEFACTORY) + HALFSCREENHEIGHT;

// TOP EDGE
        g2.draw(new Line2D.Double(startX, startY, endX, endY));
// RIGHT EDGE
        startX = (-LEFTEDGE * SCALEFACTORX) + HALFSCREENWIDTH;
        endX = (-LEFTEDGE * SCALEFACTORX) + HALFSCREENWIDTH;
        startY = (TOPEDGE * SCALEFACTORY) + HALFSCREENHEIGHT;
        endY = (-TOPEDGE * SCALEFACTORY) + HALFSCREENHEIGHT;

        g2.draw(new Line2D.Double(startX, startY, endX, endY));

// BOTTOM EDGE, THICK
        // the bottom and left edges are drawn 3 pixels wide
        g2.setStroke(new BasicStroke(3.0f));
        // The bottom edge runs right to left at y 450.5, from x 575 to 25.
        startX = (-LEFTEDGE * SCALEFACTORX) + HALFSCREENWIDTH;
        endX = (LEFTEDGE * SCALEFACTORX) + HALFSCREENWIDTH;
        startY = (-TOPEDGE * SCALEFACTORY) + HALFSCREENHEIGHT;
        endY = (-TOPEDGE * SCALEFACTORY) + HALFSCREENHEIGHT;
        g2.draw(new Line2D.Double(startX, startY, endX, endY));

// LEFT EDGE
        startX = (LEFTEDGE * SCALEFACTORX) + HALFSCREENWIDTH;
        // The left edge runs bottom to top at x 25, from y 450.5 to 25.5, which closes the border.
        endX = (LEFTEDGE * SCALEFACTORX) + HALFSCREENWIDTH;
        startY = (-TOPEDGE * SCALEFACTORY) + HALFSCREENHEIGHT;
        endY = (TOPEDGE * SCALEFACTORY) + HALFSCREENHEIGHT;
        g2.draw(new Line2D.Double(startX, startY, endX, endY));

        /*
         ** Model coordinates are converted to screen coordinates by scaling
         ** them by 5.0 and moving 0.0, 0.0 to 300,238.
         *
         ** Draw Planes, done using polygons from Planes and lines from Surfaces.
         */
        ListIterator structIterator = getPopUp().getStructureList().listIterator();
        int structureCounter = 1; // this is the first structure
        // Every structure of the popup is visited. Its planes, cuts, folds and glue strips are
        // drawn only on its own page. Its glue bases are checked separately below, because a base
        // can lie on another page.
        while (structIterator.hasNext()) {
            // get structure from iterator
            tempStruct = (Structure) structIterator.next();
            // is the structure on this page?
            if (tempStruct.getStructPage() == myCreator) {

                // DRAW THE LEFT PLANE
                // get left plane from structure
                aPlane = tempStruct.getLeftPlane();
                // make polygon from the left plane basePoints
                Point3d[] points = aPlane.getBasePoints();
                // The structure's left plane outline becomes a filled screen polygon, using the
                // same mapping as the base planes.
                numPoints = points.length;
                xPolyPoints = new float[numPoints];
                yPolyPoints = new float[numPoints];
                // convert model coordinates to screen coordinates and add to polygon
                for (i = 0; i < numPoints; i++) {
                    xPolyPoints[i] = (float) ((points[i].getX() * SCALEFACTORX) + HALFSCREENWIDTH);
                    yPolyPoints[i] = (float) ((points[i].getY() * SCALEFACTORY) + HALFSCREENHEIGHT);
                }
                myPath.reset();
                myPath.moveTo(xPolyPoints[0], yPolyPoints[0]);
                for (i = 0; i < numPoints; i++) {
                    myPath.lineTo(xPolyPoints[i], yPolyPoints[i]);
                }
                myPath.closePath();
                // The fill colour is read from the plane on each paint, so a FILL press shows at
                // the next repaint.
                g2.setPaint(tempStruct.getLeftPlane().getFillColor());
                g2.fill(myPath);

                // DRAW THE RIGHT PLANE
                // get Right plane from structure
                aPlane = tempStruct.getRightPlane();
                points = aPlane.getBasePoints();
                numPoints = points.length;
                xPolyPoints = new float[numPoints];
                yPolyPoints = new float[numPoints];
                // convert model coordinates to screen coordinates and add to polygon
                for (i = 0; i < numPoints; i++) {
                    xPolyPoints[i] = (float) ((points[i].getX() * SCALEFACTORX) + HALFSCREENWIDTH);
                    yPolyPoints[i] = (float) ((points[i].getY() * SCALEFACTORY) + HALFSCREENHEIGHT);
                }
                myPath.reset();
                myPath.moveTo(xPolyPoints[0], yPolyPoints[0]);
                for (i = 0; i < numPoints; i++) {
                    myPath.lineTo(xPolyPoints[i], yPolyPoints[i]);
                }
                myPath.closePath();
                g2.setPaint(tempStruct.getRightPlane().getFillColor());
                g2.fill(myPath);

                /**
                 * Draw the cuts as straight lines.
                 */
                g2.setStroke(new BasicStroke(1.5f));
                // set line color to red
                g2.setPaint(Color.red);

                tempCuts = tempStruct.getCuts();
                n = tempCuts.length;
                // get start and end points for cut lines
                for (i = 0; i < n; i++) {
                    startX = ((tempCuts[i].getStartPoint().getX() * SCALEFACTORX)
                            + HALFSCREENWIDTH);
                    endX = ((tempCuts[i].getEndPoint().getX() * SCALEFACTORX)
                            + HALFSCREENWIDTH);
                    startY = ((tempCuts[i].getStartPoint().getY() * SCALEFACTORY)
                            + HALFSCREENHEIGHT);
                    endY = ((tempCuts[i].getEndPoint().getY() * SCALEFACTORY)
                            + HALFSCREENHEIGHT);
                    g2.draw(new Line2D.Double(startX, startY, endX, endY));
                }

                /**
                 * Draw the structure's folds with dashed lines.
                 */
                g2.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                        4.0f, dash3, 1.0f));
                // Valley folds are magenta and mountain folds blue. The dash pattern comes from
                // dash3, whose first entry may already have been lowered to 2 by an earlier NP
                // double slit in this loop.
                g2.setPaint(Color.magenta);
                tempVF = tempStruct.getValleyFolds();
                n = tempVF.length;
                for (i = 0; i < n; i++) {
                    startX = ((tempVF[i].getStartPoint().getX() * SCALEFACTORX)
                            + HALFSCREENWIDTH);
                    endX = ((tempVF[i].getEndPoint().getX() * SCALEFACTORX)
                            + HALFSCREENWIDTH);
                    startY = ((tempVF[i].getStartPoint().getY() * SCALEFACTORY)
                            + HALFSCREENHEIGHT);
                    endY = ((tempVF[i].getEndPoint().getY() * SCALEFACTORY)
                            + HALFSCREENHEIGHT);
                    g2.draw(new Line2D.Double(startX, startY, endX, endY));
                }

                // Mountain folds keep the dashed stroke set for valley folds; only the colour
                // changes.
                g2.setPaint(Color.blue);
                tempMF = tempStruct.getMountainFolds();
                n = tempMF.length;
                for (i = 0; i < n; i++) {
                    startX = ((tempMF[i].getStartPoint().getX() * SCALEFACTORX)
                            + HALFSCREENWIDTH);
                    endX = ((tempMF[i].getEndPoint().getX() * SCALEFACTORX)
                            + HALFSCREENWIDTH);
                    startY = ((tempMF[i].getStartPoint().getY() * SCALEFACTORY)
                            + HALFSCREENHEIGHT);
                    endY = ((tempMF[i].getEndPoint().getY() * SCALEFACTORY)
                            + HALFSCREENHEIGHT);
                    g2.draw(new Line2D.Double(startX, startY, endX, endY));
                }

                /**
                 * In change and delete mode, draw the external change lines of
                 * NP double slits.
                 */
                if ((mouseFlag == CHANGE || mouseFlag == DELETE)
                        && (tempStruct.getType() == NPDOUBLESLIT
                        || tempStruct.getType() == INVNPDOUBLESLIT)) {
                    // The external change lines are drawn only in CHANGE or DELETE mode, and only
                    // for the two NP double slit types, as thin black 2-on, 2-off dashes with a
                    // miter limit of 2.
                    LineFeature[] tempLFArray = tempStruct.getExternalChangeLines();
                    // use black dashed lines; the fold dash pattern stays changed afterwards
                    g2.setPaint(Color.black);
                    dash3[0] = 2.0f;
                    g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                            2.0f, dash3, 0.0f));
                    n = tempLFArray.length;
                    for (i = 0; i < n; i++) {
                        startX = ((tempLFArray[i].getStartPoint().getX() * SCALEFACTORX)
                                + HALFSCREENWIDTH);
                        endX = ((tempLFArray[i].getEndPoint().getX() * SCALEFACTORX)
                                + HALFSCREENWIDTH);
                        startY = ((tempLFArray[i].getStartPoint().getY() * SCALEFACTORY)
                                + HALFSCREENHEIGHT);
                        endY = ((tempLFArray[i].getEndPoint().getY() * SCALEFACTORY)
                                + HALFSCREENHEIGHT);
                        g2.draw(new Line2D.Double(startX, startY, endX, endY));
                    }

                }

                /**
                 * Draw the glue strips for this structure.
                 */
                GlueStrip[] glueArray = tempStruct.getGlueStrips();
                // getGlueStrips may give null, and then this block is skipped. Otherwise each
                // strip gets a fill, red cuts, a number label and a dashed base, in that order.
                if (glueArray != null) {
                    for (int k = 0; k < glueArray.length; k++) {
                        // first draw the area
                        Point3d[] glueCornerPoints = glueArray[k].getCorners();
                        // The corners are written into the arrays last sized for the right plane's
                        // outline, so a strip must not have more corners than that outline has
                        // points.
                        n = glueCornerPoints.length;
                        for (i = 0; i < n; i++) {
                            xPolyPoints[i] = (float) ((glueCornerPoints[i].getX() * SCALEFACTORX)
                                    + HALFSCREENWIDTH);
                            yPolyPoints[i] = (float) ((glueCornerPoints[i].getY() * SCALEFACTORY)
                                    + HALFSCREENHEIGHT);
                        }
                        // fill in the entire polygon
                        myPath.reset();
                        // The strip outline is built like the plane outlines: the first corner
                        // repeated, then closed.
                        myPath.moveTo(xPolyPoints[0], yPolyPoints[0]);
                        for (i = 0; i < n; i++) {
                            myPath.lineTo(xPolyPoints[i], yPolyPoints[i]);
                        }
                        myPath.closePath();
                        g2.setPaint(glueArray[k].getColor());
                        g2.fill(myPath);

                        // The stroke and colour are set again after the fill, because the fill
                        // left the strip colour in place.
                        g2.setStroke(new BasicStroke(1.5f));
                        // set line color to red
                        g2.setPaint(Color.red);

                        tempCuts = glueArray[k].getCuts();
                        // get start and end points for cut lines
                        n = tempCuts.length;
                        for (i = 0; i < n; i++) {
                            startX = ((tempCuts[i].getStartPoint().getX() * SCALEFACTORX)
                                    + HALFSCREENWIDTH);
                            endX = ((tempCuts[i].getEndPoint().getX() * SCALEFACTORX)
                                    + HALFSCREENWIDTH);
                            startY = ((tempCuts[i].getStartPoint().getY() * SCALEFACTORY)
                                    + HALFSCREENHEIGHT);
                            endY = ((tempCuts[i].getEndPoint().getY() * SCALEFACTORY)
                                    + HALFSCREENHEIGHT);
                            g2.draw(new Line2D.Double(startX, startY, endX, endY));
                        }

                        // label the glue strip
                        g2.setPaint(Color.black);
                        // The label's text baseline starts at the label point mapped to screen,
                        // e.g. a label point at (5, -5) puts the text at (325, 213).
                        letGapX = (float) ((glueArray[k].getLabelPoint().getX() * SCALEFACTORX)
                                + HALFSCREENWIDTH);
                        letGapY = (float) ((glueArray[k].getLabelPoint().getY() * SCALEFACTORY)
                                + HALFSCREENHEIGHT);
                        // The integer label is boxed and turned into a string for drawString.
                        g2.drawString(new Integer(glueArray[k].getLabel()).toString(), letGapX, letGapY);

                        /**
                         * Draw the base line in a dashed pattern (done after
                         * cuts, can be on top of them).
                         */
                        g2.setStroke(new BasicStroke(1.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                                4.0f, dash4, 1.0f));
                        g2.setPaint(Color.black);
                        // The strip's base seam is drawn after the cuts, in black with the 7-2-3-2
                        // pattern of dash4, so it shows on top where they overlap.
                        stripBase = glueArray[k].getBase();
                        startX = ((stripBase.getStartPoint().getX() * SCALEFACTORX)
                                + HALFSCREENWIDTH);
                        endX = ((stripBase.getEndPoint().getX() * SCALEFACTORX)
                                + HALFSCREENWIDTH);
                        startY = ((stripBase.getStartPoint().getY() * SCALEFACTORY)
                                + HALFSCREENHEIGHT);
                        endY = ((stripBase.getEndPoint().getY() * SCALEFACTORY)
                                + HALFSCREENHEIGHT);
                        g2.draw(new Line2D.Double(startX, startY, endX, endY));

                    }

                }
            }
            /**
             * Glue bases are drawn on the page they lie on, which need not be
             * the structure's page.
             */
            GlueBase[] baseArray = tempStruct.getBases();
            // Bases are tested against this page on their own, so a structure on another page can
            // still have a base drawn here.
            if (baseArray != null) {
                for (int k = 0; k < baseArray.length; k++) {
                    // Pages are compared by reference, as for structures and drawn lines.
                    if (baseArray[k].getPage() == myCreator) {
                        // draw this in black
                        g2.setPaint(Color.black);
                        // Base sides use a 0.3-pixel black stroke, thinner than any other line on
                        // the page.
                        g2.setStroke(new BasicStroke(0.3f));
                        // draw the left side
                        LineFeature baseLeftSide = baseArray[k].getLeftSide();
                        startX = ((baseLeftSide.getStartPoint().getX() * SCALEFACTORX)
                                + HALFSCREENWIDTH);
                        endX = ((baseLeftSide.getEndPoint().getX() * SCALEFACTORX)
                                + HALFSCREENWIDTH);
                        startY = ((baseLeftSide.getStartPoint().getY() * SCALEFACTORY)
                                + HALFSCREENHEIGHT);
                        endY = ((baseLeftSide.getEndPoint().getY() * SCALEFACTORY)
                                + HALFSCREENHEIGHT);
                        g2.draw(new Line2D.Double(startX, startY, endX, endY));
                        // draw the top
                        LineFeature baseTop = baseArray[k].getTop();
                        startX = ((baseTop.getStartPoint().getX() * SCALEFACTORX)
                                + HALFSCREENWIDTH);
                        endX = ((baseTop.getEndPoint().getX() * SCALEFACTORX)
                                + HALFSCREENWIDTH);
                        startY = ((baseTop.getStartPoint().getY() * SCALEFACTORY)
                                + HALFSCREENHEIGHT);
                        endY = ((baseTop.getEndPoint().getY() * SCALEFACTORY)
                                + HALFSCREENHEIGHT);
                        g2.draw(new Line2D.Double(startX, startY, endX, endY));
                        // draw the right side
                        LineFeature baseRightSide = baseArray[k].getRightSide();
                        startX = ((baseRightSide.getStartPoint().getX() * SCALEFACTORX)
                                + HALFSCREENWIDTH);
                        endX = ((baseRightSide.getEndPoint().getX() * SCALEFACTORX)
                                + HALFSCREENWIDTH);
                        startY = ((baseRightSide.getStartPoint().getY() * SCALEFACTORY)
                                + HALFSCREENHEIGHT);
                        endY = ((baseRightSide.getEndPoint().getY() * SCALEFACTORY)
                                + HALFSCREENHEIGHT);
                        g2.draw(new Line2D.Double(startX, startY, endX, endY));
                        // draw the base
                        g2.setStroke(new BasicStroke(1.5f,
                                BasicStroke.CAP_BUTT,
                                BasicStroke.JOIN_MITER,
                                4.0f, dash4, 1.0f));
                        // The base seam uses the dash4 pattern at 1.5 pixels, like the glue strip
                        // bases, so strip and base seams look the same.
                        Seam baseSeam = baseArray[k].getBase();
                        startX = ((baseSeam.getStartPoint().getX() * SCALEFACTORX)
                                + HALFSCREENWIDTH);
                        endX = ((baseSeam.getEndPoint().getX() * SCALEFACTORX)
                                + HALFSCREENWIDTH);
                        startY = ((baseSeam.getStartPoint().getY() * SCALEFACTORY)
                                + HALFSCREENHEIGHT);
                        endY = ((baseSeam.getEndPoint().getY() * SCALEFACTORY)
                                + HALFSCREENHEIGHT);
                        g2.draw(new Line2D.Double(startX, startY, endX, endY));
                        // label the base
                        g2.setPaint(Color.black);
                        // The label text starts at the base's label point, mapped to screen.
                        letGapX = (float) ((baseArray[k].getLabelPoint().getX() * SCALEFACTORX)
                                + HALFSCREENWIDTH);
                        letGapY = (float) ((baseArray[k].getLabelPoint().getY() * SCALEFACTORY)
                                + HALFSCREENHEIGHT);
                        g2.drawString(new Integer(baseArray[k].getLabel()).toString(), letGapX, letGapY);
                    }
                }
            }

            structureCounter++;
        } // end while over structures

        // current shape is the structure shadow
        if (currentShape != null) {
            // g and g2 are the same Graphics object, so the stroke set on g2 also applies to
            // drawPolygon on g.
            g.setColor(Color.green);
            g2.setStroke(new BasicStroke(1.5f));
            g.drawPolygon(currentShape);
            // for an NP double slit, also draw the middle line
            if (mouseFlag == NPDS_ADD) {
                // For an NP double slit the line between leftMid and rightMid is drawn as well.
                // Its coordinates are cut to int because Graphics.drawLine takes ints.
                g.drawLine((int) leftMid.getX(), (int) leftMid.getY(),
                        (int) rightMid.getX(), (int) rightMid.getY());
            }
        }

        /**
         * Draw change point markers for each structure to be changed or
         * deleted. Different markers will be drawn in each situation. First, do
         * not draw any if not in that mouse flag mode.
         */
        g.setColor(Color.green);
        // Colour and stroke are set before each mode test even when that mode is not active; only
        // the list of the active mode is drawn.
        g2.setStroke(new BasicStroke(1.5f));
        // Each marker is an 8 by 8 square centered on its point. A marker at model (10, 10) maps
        // to (350, 288), so the square starts at (346, 284).
        if (mouseFlag == CHANGE) {
            changePointIterator = changePointList.listIterator();
            while (changePointIterator.hasNext()) {
                tempPoint = (ChangePoint) changePointIterator.next();
                g.drawRect((int) ((tempPoint.getPoint().getX() * SCALEFACTORX)
                        + HALFSCREENWIDTH) - 4, (int) ((tempPoint.getPoint().getY() * SCALEFACTORY)
                        + HALFSCREENHEIGHT) - 4, 8, 8);
            }
        }
        // draw squares that are red
        g.setColor(Color.red);
        g2.setStroke(new BasicStroke(1.5f));
        // Delete markers are red squares, like erase markers, so the two modes look the same on
        // the page.
        if (mouseFlag == DELETE) {
            changePointIterator = deletePointList.listIterator();
            while (changePointIterator.hasNext()) {
                tempPoint = (ChangePoint) changePointIterator.next();
                g.drawRect((int) ((tempPoint.getPoint().getX() * SCALEFACTORX)
                        + HALFSCREENWIDTH) - 4, (int) ((tempPoint.getPoint().getY() * SCALEFACTORY)
                        + HALFSCREENHEIGHT) - 4, 8, 8);
            }
        }
        // draw squares that are red
        g.setColor(Color.red);
        g2.setStroke(new BasicStroke(1.5f));
        // Erase markers sit at both ends of each drawn line on this page.
        if (mouseFlag == ERASE) {
            changePointIterator = erasePointList.listIterator();
            while (changePointIterator.hasNext()) {
                tempPoint = (ChangePoint) changePointIterator.next();
                g.drawRect((int) ((tempPoint.getPoint().getX() * SCALEFACTORX)
                        + HALFSCREENWIDTH) - 4, (int) ((tempPoint.getPoint().getY() * SCALEFACTORY)
                        + HALFSCREENHEIGHT) - 4, 8, 8);
            }
        }
        // draw squares that are blue
        g.setColor(Color.blue);
        g2.setStroke(new BasicStroke(1.5f));
        // Replicate markers are blue squares on the same change points that change and delete mode
        // use.
        if (mouseFlag == REPLICATE) {
            changePointIterator = replicatePointList.listIterator();
            while (changePointIterator.hasNext()) {
                tempPoint = (ChangePoint) changePointIterator.next();
                g.drawRect((int) ((tempPoint.getPoint().getX() * SCALEFACTORX)
                        + HALFSCREENWIDTH) - 4, (int) ((tempPoint.getPoint().getY() * SCALEFACTORY)
                        + HALFSCREENHEIGHT) - 4, 8, 8);
            }
        }
        /**
         * Draw each DrawnLine of this page in its color and size. Convert model
         * coordinates to screen coordinates and add to a path.
         */
        // store the LinkedList to go through it
        myPlaneList = getPopUp().getDrawnLineList();

        // A null drawn-line list is allowed and skips drawing the pen lines.
        if (myPlaneList != null) {
            // turn on iterator
            structureIterator = myPlaneList.listIterator();
            while (structureIterator.hasNext()) {
                // get a temporary line to draw
                tempDrawnLine = (DrawnLine) structureIterator.next();
                // does the line lie on the current page?
                if (tempDrawnLine.getPage() == myCreator) {
                    // Each line keeps its own colour and size, so lines drawn with different pens
                    // show differently.
                    g.setColor(tempDrawnLine.getColor());
                    // the size is the pen flag the line was drawn with
                    n = tempDrawnLine.getSize();
                    // getSize returns the pen mode the line was drawn with. PENBIG and PENMED pick
                    // their widths, and any other size falls back to SMALLPEN.
                    if (n == PENBIG) {
                        g2.setStroke(new BasicStroke(BIGPEN, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                    } else if (n == PENMED) {
                        g2.setStroke(new BasicStroke(MEDPEN, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                    } else {
                        g2.setStroke(new BasicStroke(SMALLPEN, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                    }
                    // The arrays are sized from the point count and filled in list order. The path
                    // below stays open, unlike the plane outlines.
                    tempPointList = tempDrawnLine.getPoints();
                    numPoints = tempPointList.size();
                    xPolyPoints = new float[numPoints];
                    yPolyPoints = new float[numPoints];
                    // turn on point iterator
                    pointIterator = (tempDrawnLine.getPoints()).listIterator();
                    // convert model coordinates to screen coordinates and add to path
                    i = 0;
                    while (pointIterator.hasNext()) {
                        tempPoint3d = (Point3d) pointIterator.next();
                        xPolyPoints[i] = (float) ((tempPoint3d.getX() * SCALEFACTORX) + HALFSCREENWIDTH);
                        yPolyPoints[i] = (float) ((tempPoint3d.getY() * SCALEFACTORY) + HALFSCREENHEIGHT);
                        i++;
                    }
                    myPath.reset();
                    // The path starts with moveTo at the first point and then uses lineTo from
                    // index 0, so the first point is repeated once. It is not closed, because a
                    // pen line is an open stroke.
                    myPath.moveTo(xPolyPoints[0], yPolyPoints[0]);
                    for (i = 0; i < numPoints; i++) {
                        myPath.lineTo(xPolyPoints[i], yPolyPoints[i]);
                    }
                    g2.draw(myPath);
                }
            }
        }
        // if there is a currentDrawnLine, then mouse is being dragged and
        // this line should be drawn as well
        if (mouseFlag == PENBIG || mouseFlag == PENMED || mouseFlag == PENSMALL) {
            // The line in progress is not yet in the popup's list, so it is drawn here from
            // currentDrawnLine, using currentLineWidth and currentLineColor.
            if ((currentDrawnLine) != null) {
                g.setColor(currentLineColor);
                if (currentLineWidth == PENBIG) {
                    g2.setStroke(new BasicStroke(BIGPEN, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                } else if (currentLineWidth == PENMED) {
                    g2.setStroke(new BasicStroke(MEDPEN, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                } else {
                    g2.setStroke(new BasicStroke(SMALLPEN, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                }
                // Same conversion as for stored lines: each model point p becomes (p.x*5+300,
                // p.y*5+238).
                tempPointList = currentDrawnLine.getPoints();
                numPoints = tempPointList.size();
                xPolyPoints = new float[numPoints];
                yPolyPoints = new float[numPoints];
                // turn on point iterator
                pointIterator = (currentDrawnLine.getPoints()).listIterator();
                // convert model coordinates to screen coordinates and add to path
                i = 0;
                while (pointIterator.hasNext()) {
                    tempPoint3d = (Point3d) pointIterator.next();
                    xPolyPoints[i] = (float) ((tempPoint3d.getX() * SCALEFACTORX) + HALFSCREENWIDTH);
                    yPolyPoints[i] = (float) ((tempPoint3d.getY() * SCALEFACTORY) + HALFSCREENHEIGHT);
                    i++;
                }
                myPath.reset();
                myPath.moveTo(xPolyPoints[0], yPolyPoints[0]);
                for (i = 0; i < numPoints; i++) {
                    myPath.lineTo(xPolyPoints[i], yPolyPoints[i]);
                }
                g2.draw(myPath);

            }
        }

        /**
         * Draw grid lines for the display if chosen by the user.
         */
        if (getPopUp().getGridLines() == GRID_LINES) {
            // The grid is drawn last, over everything else, with a 0.5-pixel dotted stroke of 2 on
            // and 2 off.
            g2.setPaint(Color.black);
            float[] dash1 = {2.0f};
            g2.setStroke(new BasicStroke(0.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                    2.0f, dash1, 0.0f));
            // position is -212.5 and hPosition is 275, so vertical grid lines run from y 25.5 to
            // 450.5 and horizontal ones from x 25 to 575, matching the page border.
            double position = TOPEDGE * SCALEFACTORY;
            double hPosition = -LEFTEDGE * SCALEFACTORX;
            double currentPosition = 0.0;
            // draw vert lines
            for (double gridX = -50.0; gridX < -LEFTEDGE; gridX += HALF_INCH) {
                // gridX takes -50, -45 and so on up to 50. That gives 21 vertical lines at x 50,
                // 75 and so on up to 550; the edge at 55 is left to the border.
                currentPosition = HALFSCREENWIDTH + gridX * SCALEFACTORX;
                g2.draw(new Line2D.Double(currentPosition,
                        HALFSCREENHEIGHT + position,
                        currentPosition,
                        HALFSCREENHEIGHT - position));
            }
            // horiz lines
            for (double gridY = -40.0; gridY < -TOPEDGE; gridY += HALF_INCH) {
                // gridY takes -40 up to 40, giving 17 horizontal lines at y 38, 63 and so on up to
                // 438.
                currentPosition = HALFSCREENHEIGHT + gridY * SCALEFACTORY;
                g2.draw(new Line2D.Double(HALFSCREENWIDTH - hPosition,
                        currentPosition,
                        HALFSCREENWIDTH + hPosition,
                        currentPosition));
            }
        } //end if to draw grid lines
    }

    /**
     * Switches the tool and rebuilds the marker list for it. The work runs only when the flag
     * changes to a mode other than NO_MOUSE, or when structChange is true. A call with NO_MOUSE
     * and structChange false, as at the end of an add in mouseReleased, changes nothing and leaves
     * the add tool active for the next press.
     */
    public void setMouseFlag(int flag, boolean structChange) {
        // only set flag if it changed to a new mouse action, or if we get the go-ahead to refresh
        // the point lists, meaning the structures were changed
        if ((flag != mouseFlag && flag != NO_MOUSE) || structChange) {
            // COLOR returns before the lists are cleared, so the active tool and its markers
            // remain as they were.
            if (flag == COLOR) {
                return;
            } else if (flag == GRID) {
                // update display - grid has been changed
                repaint();
                // GRID also returns before mouseFlag is assigned; only the repaint shows the new
                // grid setting.
                return;
            } // else the flag has been changed to do a valid mouse action
            else {
                // From here on mouseFlag holds the new tool, which paint and every mouse handler
                // branch on.
                mouseFlag = flag;
            }
            ListIterator structIterator;
            Structure tempStruct;
            int n;
            int i;
            // clear all the flag lists
            changePointList.clear();
            deletePointList.clear();
            erasePointList.clear();
            replicatePointList.clear();
            // drop any line in progress
            currentDrawnLine = null;

            // if new flag is "change", get list of all change points
            if (mouseFlag == CHANGE) {
                // Each structure is asked for its change points, with this editor as the page
                // argument, and all of them are gathered into one list. paint draws that list, and
                // mousePressed hit-tests it.
                structIterator = getPopUp().getStructureList().listIterator();
                while (structIterator.hasNext()) {
                    // get the next structure
                    tempStruct = (Structure) structIterator.next();
                    ChangePoint[] tempPointArray = tempStruct.getChangePoints(myCreator);
                    n = tempPointArray.length;
                    // store the change points in the display's list
                    for (i = 0; i < n; i++) {
                        changePointList.add(tempPointArray[i]);
                    }
                }
            }

            // if new flag is "delete", then store all the change points as
            // delete markers
            if (mouseFlag == DELETE) {
                // Delete mode reuses the structures' change points as delete targets. A press on
                // one of them removes its whole structure.
                structIterator = getPopUp().getStructureList().listIterator();
                while (structIterator.hasNext()) {
                    // get the next structure
                    tempStruct = (Structure) structIterator.next();
                    // get change points from the structure
                    ChangePoint[] tempPointArray = tempStruct.getChangePoints(myCreator);
                    n = tempPointArray.length;
                    // store the change points in the display's list
                    for (i = 0; i < n; i++) {
                        deletePointList.add(tempPointArray[i]);
                    }
                }
            }
            // if flag is "erase", get all the drawnLines from the page and set
            // their start and end points as ChangePoints
            if (mouseFlag == ERASE) {
                // Lines from every page are walked, but only those of this page get markers.
                LinkedList drawnLineList = getPopUp().getDrawnLineList();
                ListIterator drawnLineIterator = drawnLineList.listIterator();
                // the index of the line in the list is stored in the ChangePoint
                int index = 0;
                while (drawnLineIterator.hasNext()) {
                    DrawnLine tempDrawnLine = (DrawnLine) drawnLineIterator.next();
                    // index is incremented for every line, on this page or not, so it equals the
                    // line's position in the full list that removeDrawnLine later receives.
                    if (tempDrawnLine.getPage() == myCreator) {
                        // place the two ChangePoint objects into the erasePointList
                        ChangePoint tempPoint = new ChangePoint((Point3d) (tempDrawnLine.getPoints()).getFirst(),
                                null, index, myCreator);
                        // The index travels as the third constructor argument and is read back
                        // with getType() when an erase press hits. The structure argument is null
                        // because no structure is involved.
                        erasePointList.add(tempPoint);
                        tempPoint = new ChangePoint((Point3d) (tempDrawnLine.getPoints()).getLast(),
                                null, index, myCreator);
                        erasePointList.add(tempPoint);
                    }
                    index++;
                }
            }
            // if new flag is "replicate", then store all the replicate points
            if (mouseFlag == REPLICATE) {
                // Replicate mode also reuses the structures' change points. A press on one of them
                // copies its structure.
                structIterator = getPopUp().getStructureList().listIterator();
                while (structIterator.hasNext()) {
                    // get the next structure
                    tempStruct = (Structure) structIterator.next();
                    // get change points from the structure
                    ChangePoint[] tempPointArray = tempStruct.getChangePoints(myCreator);
                    n = tempPointArray.length;
                    // store the change points in the display's list
                    for (i = 0; i < n; i++) {
                        replicatePointList.add(tempPointArray[i]);
                    }
                }
            }
            // update the display after mouse flag has been set
            repaint();
        }
    }

    /**
     * Mouse Events: press, release, enter, and exit. As the mouse is dragged
     * across the sheet, a "shadow" of the resulting structure appears. When the
     * mouse is released, the structure is added if the shadow is large
     * enough.
     */
    public void mousePressed(MouseEvent e) {
        /**
         * If adding a structure, find the nearest fold line on this page and
         * the point on it closest to the mouse. Seams are only considered for
         * V-folds and tents.
         */
        if (mouseFlag == SS_ADD || mouseFlag == NPDS_ADD || mouseFlag == PDS_ADD || mouseFlag == VFOLD_ADD
                || mouseFlag == TENT_ADD) {
            // Screen to model: a press at (350, 288) becomes (10, 10) after subtracting (300, 238)
            // and dividing by 5.
            int tempX = e.getX();
            int tempY = e.getY();
            double dXActual = (tempX - HALFSCREENWIDTH);
            double dYActual = (tempY - HALFSCREENHEIGHT);
            // The press point carries FLATPAGEZ as z, like every point built from the mouse, so it
            // can be measured against fold geometry.
            Point3d downPoint = new Point3d(dXActual / SCALEFACTORX,
                    dYActual / SCALEFACTORY,
                    FLATPAGEZ);
            Point3d testPoint;
            /**
             * Start with the distance to the center line.
             */
            ValleyFold centerCrease = getPopUp().getCenterFold();
            // The search starts with the center fold, where the foot of the perpendicular from the
            // press gives the closest point. No isOn test is made for it, unlike for the structure
            // lines below.
            testPoint = centerCrease.intersection(
                    centerCrease.makePerpendicularLineThroughPoint(downPoint));
            // make line to hold point and measure distance
            LineFeature tempLine = new LineFeature(downPoint, testPoint, NO_TYPE);
            // The distance is taken as the length of a scratch line from the press to the foot.
            double tempDistance = tempLine.length();
            // closestLine starts as the center fold, so it is never null when the reach test below
            // passes.
            LineFeature closestLine = centerCrease;
            double closestDistance = tempDistance;
            Point3d closestPoint = testPoint;
            // isInv is reset along with the center line as the starting candidate, so a press that
            // is nearest to the center line adds a non-inverted structure.
            isInv = NOT_INV;
            ListIterator structIterator;
            Structure tempStruct;
            int n;
            int i;
            /**
             * For each structure, check its valley folds, mountain folds and,
             * when adding a V-fold or tent, its seams on this page.
             */
            structIterator = getPopUp().getStructureList().listIterator();
            // Folds of every structure are searched, not only those whose structure is on this
            // page. A fold counts when its left plane's page is this editor.
            while (structIterator.hasNext()) {
                // get the next structure
                tempStruct = (Structure) structIterator.next();
                ValleyFold[] valleyFolds = tempStruct.getValleyFolds();
                n = valleyFolds.length;
                for (i = 0; i < n; i++) {
                    // is the fold on the page?
                    if ((valleyFolds[i].getLeftPlane()).getPage() == (myCreator)) {
                        // The foot of the perpendicular from the press onto this fold is the
                        // candidate attachment point.
                        LineFeature tempFoldLine = valleyFolds[i].makePerpendicularLineThroughPoint(downPoint);
                        testPoint = valleyFolds[i].intersection(tempFoldLine);
                        // Candidates whose foot falls off the fold segment are skipped.
                        if (testPoint.isOn(valleyFolds[i])) {
                            tempLine = new LineFeature(downPoint, testPoint, NO_TYPE);
                            tempDistance = tempLine.length();
                            // A candidate wins when it is strictly closer, or within 0.01 model
                            // units of the best so far, so ties go to the line checked later. A
                            // mountain fold exactly as close as a valley fold of the same
                            // structure therefore wins and makes isInv INV.
                            if (tempDistance < closestDistance
                                    || Math.abs(tempDistance - closestDistance) < LENGTHPRECISION) {
                                closestLine = valleyFolds[i];
                                closestDistance = tempDistance;
                                closestPoint = testPoint;
                                // A valley fold resets isInv to NOT_INV, undoing an earlier
                                // mountain or seam choice that it beats.
                                isInv = NOT_INV;
                            }
                        }
                    }
                }

                MountainFold[] mountainFolds = tempStruct.getMountainFolds();
                n = mountainFolds.length;
                for (i = 0; i < n; i++) {
                    // is the fold on the page?
                    if ((mountainFolds[i].getLeftPlane()).getPage() == (myCreator)) {
                        LineFeature tempFoldLine = mountainFolds[i].makePerpendicularLineThroughPoint(downPoint);
                        testPoint = mountainFolds[i].intersection(tempFoldLine);
                        if (testPoint.isOn(mountainFolds[i])) {
                            tempLine = new LineFeature(downPoint, testPoint, NO_TYPE);
                            tempDistance = tempLine.length();
                            if (tempDistance < closestDistance
                                    || Math.abs(tempDistance - closestDistance) < LENGTHPRECISION) {
                                closestLine = mountainFolds[i];
                                closestDistance = tempDistance;
                                closestPoint = testPoint;
                                // Attaching to a mountain fold marks the new structure as
                                // inverted.
                                isInv = INV;
                            }
                        }
                    }

                }

                // Seams are candidates only for V-folds and tents. The slit tools never attach to
                // a seam, so isInv reaches the slit branches of mouseReleased only as NOT_INV or
                // INV.
                if (mouseFlag == TENT_ADD || mouseFlag == VFOLD_ADD) {
                    Seam[] seams = tempStruct.getSeamsOnPage(myCreator);
                    n = seams.length;
                    for (i = 0; i < n; i++) {
                        LineFeature tempFoldLine = seams[i].makePerpendicularLineThroughPoint(downPoint);
                        testPoint = seams[i].intersection(tempFoldLine);
                        if (testPoint.isOn(seams[i])) {
                            tempLine = new LineFeature(downPoint, testPoint, NO_TYPE);
                            tempDistance = tempLine.length();
                            if (tempDistance < closestDistance
                                    || Math.abs(tempDistance - closestDistance) < LENGTHPRECISION) {
                                closestLine = seams[i];
                                closestDistance = tempDistance;
                                closestPoint = testPoint;
                                // MAYBE_INV leaves the V-fold's direction to mouseReleased, which
                                // decides it from the shadow.
                                isInv = MAYBE_INV;
                            }
                        }

                    }
                }
            }
            /**
             * If the closest fold is too far away, mark the press so that
             * dragging and release do nothing. Otherwise start the shadow at
             * the closest point and keep a screen copy of the parent fold.
             */
            addingFlag = 0;
            // A press more than 5 model units (25 pixels) from every candidate starts nothing.
            // addingFlag 1 makes drag ignore the shadow and makes release return at once.
            if (closestDistance > LINELENGTHNEWSTRUCTURE) {
                addingFlag = 1;
                return;
            }
            // make it a polygon and make the polygon the currentShape (for drawing)
            int x[] = new int[1];
            // The shadow starts as a one-point polygon at the attachment point, so paint shows a
            // dot until the first drag.
            int y[] = new int[1];
            // The closest point, found in model units, is mapped back to screen pixels because the
            // shadow is built in screen space.
            double closestPointX = (closestPoint.getX() * SCALEFACTORX) + HALFSCREENWIDTH;
            double closestPointY = (closestPoint.getY() * SCALEFACTORY) + HALFSCREENHEIGHT;
            x[0] = (int) closestPointX;
            y[0] = (int) closestPointY;
            currentShape = new Polygon(x, y, 1);
            // screen FoldPoint
            foldPoint = new Point3d(closestPointX, closestPointY, FLATPAGEZ);
            // screen ParentFold
            double startX = (closestLine.getStartPoint().getX() * SCALEFACTORX) + HALFSCREENWIDTH;
            double startY = (closestLine.getStartPoint().getY() * SCALEFACTORY) + HALFSCREENHEIGHT;
            double endX = (closestLine.getEndPoint().getX() * SCALEFACTORX) + HALFSCREENWIDTH;
            double endY = (closestLine.getEndPoint().getY() * SCALEFACTORY) + HALFSCREENHEIGHT;
            Point3d startPoint = new Point3d(startX, startY, FLATPAGEZ);
            Point3d endPoint = new Point3d(endX, endY, FLATPAGEZ);
            // Only the end points are mapped; the screen copy is a plain NO_TYPE line, so seam
            // tests still go through the model parentFold.
            screenParentFold = new LineFeature(startPoint, endPoint, NO_TYPE);
            // model parentFold
            parentFold = closestLine;
            // model left plane below add
            leftPlaneBelowAdd = parentFold.getLeftPlane();
            // model right plane below add
            rightPlaneBelowAdd = parentFold.getRightPlane();
            // start the shadow points at the fold point
            if (mouseFlag == SS_ADD) {
                // Each shadow point is a separate clone, because mouseReleased converts them to
                // model units in place with setX and setY. Shared objects would be scaled twice.
                leftPoint = foldPoint.pointClone();
                rightPoint = foldPoint.pointClone();
            } else if (mouseFlag == PDS_ADD) {
                // Double slit and tent shadows are rectangles, so all four corners start at the
                // fold point. With no accepted drag they stay there, and the size checks on
                // release reject the add.
                leftTop = foldPoint.pointClone();
                rightTop = foldPoint.pointClone();
                leftBottom = foldPoint.pointClone();
                rightBottom = foldPoint.pointClone();
            } else if (mouseFlag == NPDS_ADD) {
                // The NP double slit keeps its outer points and their midpoints, all starting at
                // the fold point.
                leftPoint = foldPoint.pointClone();
                rightPoint = foldPoint.pointClone();
                leftMid = foldPoint.pointClone();
                rightMid = foldPoint.pointClone();
            } else if (mouseFlag == VFOLD_ADD) {
                leftPoint = foldPoint.pointClone();
                rightPoint = foldPoint.pointClone();
            } else if (mouseFlag == TENT_ADD) {
                // The tent sets both the rectangle corners and the triangle points, but
                // updateShapeSize updates only the rectangle corners for it.
                leftTop = foldPoint.pointClone();
                rightTop = foldPoint.pointClone();
                leftBottom = foldPoint.pointClone();
                rightBottom = foldPoint.pointClone();
                leftPoint = foldPoint.pointClone();
                rightPoint = foldPoint.pointClone();
            }
            // immediately update the display with the structure graphic
            repaint();
        }
        /**
         * Grab the change point under the mouse, if any.
         */
        else if (mouseFlag == CHANGE) {
            // Same screen-to-model conversion as in the add branch.
            int tempX = e.getX();
            int tempY = e.getY();
            double dXActual = (tempX - HALFSCREENWIDTH);
            double dYActual = (tempY - HALFSCREENHEIGHT);
            Point3d actualDownPoint = new Point3d(dXActual / SCALEFACTORX,
                    dYActual / SCALEFACTORY,
                    FLATPAGEZ);
            // changeFlag is reset first, so a press that hits no marker leaves drag and release
            // inert.
            changeFlag = NOT_CHANGING;
            LineFeature grabLine;
            ListIterator currentPointIterator;
            // The grab radius is 2 model units, which is 10 screen pixels.
            double accuracyOfGrab = 2.0;
            currentPointIterator = changePointList.listIterator();
            while (currentPointIterator.hasNext()) {
                ChangePoint tempPoint = (ChangePoint) currentPointIterator.next();
                // A fresh copy of the press point is made for each marker; it always equals
                // actualDownPoint.
                Point3d mousePoint = new Point3d(
                        actualDownPoint.getX(),
                        actualDownPoint.getY(),
                        FLATPAGEZ);
                grabLine = new LineFeature(tempPoint.getPoint(), mousePoint, NO_TYPE);
                // if the length is less than the accuracy, the point is grabbed
                if (grabLine.length() < accuracyOfGrab) {
                    // The loop does not stop at a hit, so when markers overlap, the last one in
                    // the list within reach is taken.
                    changingPoint = tempPoint;
                    changeFlag = DOING_CHANGE;
                }
            }

        }
        /**
         * Get clicked over a structure's marker and delete the structure
         */
        else if (mouseFlag == DELETE) {
            int tempX = e.getX();
            int tempY = e.getY();
            double dXActual = (tempX - HALFSCREENWIDTH);
            double dYActual = (tempY - HALFSCREENHEIGHT);
            Point3d actualDownPoint = new Point3d(dXActual / SCALEFACTORX,
                    dYActual / SCALEFACTORY,
                    FLATPAGEZ);
            ChangePoint deletePoint = null;
            // pointIsInvalid stays true unless some marker lies within 2 model units of the press.
            boolean pointIsInvalid = true;
            LineFeature grabLine;
            ListIterator currentPointIterator;
            double accuracyOfGrab = 2.0;
            currentPointIterator = deletePointList.listIterator();
            while (currentPointIterator.hasNext()) {
                ChangePoint tempPoint = (ChangePoint) currentPointIterator.next();
                Point3d mousePoint = new Point3d(
                        actualDownPoint.getX(),
                        actualDownPoint.getY(),
                        FLATPAGEZ);
                grabLine = new LineFeature(tempPoint.getPoint(), mousePoint, NO_TYPE);
                // if the length is less than the accuracy, the point is grabbed
                if (grabLine.length() < accuracyOfGrab) {
                    // As in change mode, the last marker within reach wins.
                    deletePoint = tempPoint;
                    pointIsInvalid = false;
                }
            }

            if (pointIsInvalid == false) {
                // The whole structure behind the marker is removed, not just the marker.
                getPopUp().removeStructure(deletePoint.getStructure());
                // After the removal, the top level is asked to clear the editors' change lists,
                // redraw every display and record that the popup changed. The same three calls
                // follow erase and replicate.
                getTopLevel().clearEditorChangeLists();
                getTopLevel().updateDisplays();
                getTopLevel().popupChanged();
            }

        }
        /**
         * Get clicked directly over an erase point and, if close enough,
         * erase the line.
         */
        else if (mouseFlag == ERASE) {
            int tempX = e.getX();
            int tempY = e.getY();
            double dXActual = (tempX - HALFSCREENWIDTH);
            double dYActual = (tempY - HALFSCREENHEIGHT);
            Point3d actualDownPoint = new Point3d(dXActual / SCALEFACTORX,
                    dYActual / SCALEFACTORY,
                    FLATPAGEZ);
            // erasedPointIndex takes the drawn-line index stored in the hit marker.
            int erasedPointIndex = 0;
            boolean pointIsInvalid = true;
            LineFeature grabLine;
            ListIterator currentPointIterator;
            double accuracyOfGrab = 2.0;
            currentPointIterator = erasePointList.listIterator();
            while (currentPointIterator.hasNext()) {
                ChangePoint tempPoint = (ChangePoint) currentPointIterator.next();
                Point3d mousePoint = new Point3d(
                        actualDownPoint.getX(),
                        actualDownPoint.getY(),
                        FLATPAGEZ);
                grabLine = new LineFeature(tempPoint.getPoint(), mousePoint, NO_TYPE);
                // if the length is less than the accuracy, the point is grabbed
                if (grabLine.length() < accuracyOfGrab) {
                    // Both end markers of a line carry the same index, so hitting either end
                    // erases the same line.
                    erasedPointIndex = tempPoint.getType();
                    pointIsInvalid = false;
                }
            }

            if (pointIsInvalid == false) {
                // The index is a position in the popup's full drawn-line list, as counted when the
                // erase markers were built.
                getPopUp().removeDrawnLine(erasedPointIndex);
                getTopLevel().clearEditorChangeLists();
                getTopLevel().updateDisplays();
                getTopLevel().popupChanged();
            }

        }
        /**
         * Get clicked directly on a REPLICATE marker, and create a new
         * structure based upon that marker's structure.
         */
        else if (mouseFlag == REPLICATE) {
            int tempX = e.getX();
            int tempY = e.getY();
            double dXActual = (tempX - HALFSCREENWIDTH);
            double dYActual = (tempY - HALFSCREENHEIGHT);
            Point3d actualDownPoint = new Point3d(dXActual / SCALEFACTORX,
                    dYActual / SCALEFACTORY,
                    FLATPAGEZ);
            ChangePoint replicatePoint = null;
            boolean pointIsInvalid = true;
            LineFeature grabLine;
            ListIterator currentPointIterator;
            double accuracyOfGrab = 2.0;
            currentPointIterator = replicatePointList.listIterator();
            while (currentPointIterator.hasNext()) {
                ChangePoint tempPoint = (ChangePoint) currentPointIterator.next();
                Point3d mousePoint = new Point3d(
                        actualDownPoint.getX(),
                        actualDownPoint.getY(),
                        FLATPAGEZ);
                grabLine = new LineFeature(tempPoint.getPoint(), mousePoint, NO_TYPE);
                // if the length is less than the accuracy, the point is grabbed
                if (grabLine.length() < accuracyOfGrab) {
                    replicatePoint = tempPoint;
                    pointIsInvalid = false;
                }
            }

            if (pointIsInvalid == false) {
                // The grabbed marker's structure is the source of the copy.
                Structure replicateStructure = replicatePoint.getStructure();
                // The popup builds the copy from the source's type and the source itself, on this
                // page.
                getPopUp().replicateStructure(replicateStructure.getType(), replicateStructure, myCreator);
                getTopLevel().clearEditorChangeLists();
                getTopLevel().updateDisplays();
                getTopLevel().popupChanged();
            }

        }
        /*
         ** Fill the plane or glue strip under the mouse with the paint color.
         */
        else if (mouseFlag == FILL) {
            // Fill works in screen pixels: plane outlines are mapped to screen and tested against
            // the raw press position.
            int tempX = e.getX();
            int tempY = e.getY();

            // All planes of the popup are searched, not just those of structures on this page; the
            // page test is done per plane below.
            LinkedList myPlaneList = getPopUp().getPlaneList();
            ListIterator planeIterator = myPlaneList.listIterator();
            // -1 means no plane was found; otherwise the value is the index of the hit plane in
            // the plane list.
            int planeIdentity = -1;
            int planeIndex = 0;
            // find the last plane of this page that contains the mouse
            while (planeIterator.hasNext()) {
                Plane myPlane = (Plane) planeIterator.next();
                Point3d[] points = myPlane.getBasePoints();
                int numPoints = points.length;
                int[] xPolyPoints = new int[numPoints];
                int[] yPolyPoints = new int[numPoints];
                for (int k = 0; k < numPoints; k++) {
                    // Outline coordinates are truncated to int because java.awt.Polygon stores
                    // ints.
                    xPolyPoints[k] = (int) ((points[k].getX() * SCALEFACTORX) + HALFSCREENWIDTH);
                    yPolyPoints[k] = (int) ((points[k].getY() * SCALEFACTORY) + HALFSCREENHEIGHT);
                }
                // Pages are matched by getIdentity() here, not by reference as in the other
                // branches.
                if (new Polygon(xPolyPoints, yPolyPoints, numPoints).contains(tempX, tempY)
                        && myPlane.getPage().getIdentity() == myCreator.getIdentity()) {
                    // There is no break, so when planes overlap, the last matching plane in the
                    // list is filled.
                    planeIdentity = planeIndex;
                }
                planeIndex++;
            }

            // A hit plane takes the popup's paint colour. Glue strips are searched only when no
            // plane was hit.
            if (planeIdentity >= 0) {
                ((Plane) myPlaneList.get(planeIdentity)).setFillColor(getPopUp().getPaintColor());
            } else {
                // no plane found, look for a glue strip of this page under the mouse
                ListIterator structIterator = getPopUp().getStructureList().listIterator();
                GlueStrip foundStrip = null;
                // The outer loop ends after the first structure with a hit strip. Within that
                // structure, a later strip under the mouse replaces an earlier one.
                while (structIterator.hasNext() && planeIdentity < 0) {
                    GlueStrip[] glueArray = ((Structure) structIterator.next()).getGlueStrips();
                    // A structure without glue strips returns null and is skipped by the loop
                    // test.
                    for (int k = 0; glueArray != null && k < glueArray.length; k++) {
                        Point3d[] points = glueArray[k].getCorners();
                        int numPoints = points.length;
                        int[] xPolyPoints = new int[numPoints];
                        int[] yPolyPoints = new int[numPoints];
                        for (int m = 0; m < numPoints; m++) {
                            xPolyPoints[m] = (int) ((points[m].getX() * SCALEFACTORX) + HALFSCREENWIDTH);
                            yPolyPoints[m] = (int) ((points[m].getY() * SCALEFACTORY) + HALFSCREENHEIGHT);
                        }
                        if (new Polygon(xPolyPoints, yPolyPoints, numPoints).contains(tempX, tempY)
                                && glueArray[k].getPage().getIdentity() == myCreator.getIdentity()) {
                            // Here planeIdentity is only a found flag; 1 is not an index.
                            planeIdentity = 1;
                            foundStrip = glueArray[k];
                        }
                    }
                }
                if (planeIdentity >= 0) {
                    foundStrip.setColor(getPopUp().getPaintColor());
                }
            }

            // The displays are refreshed and the project is marked changed even when nothing was
            // under the mouse.
            getTopLevel().updateDisplays();
            getTopLevel().popupChanged();
        }
        /**
         * Start a new drawn line if the mouse is inside the page.
         */
        if (mouseFlag == PENSMALL || mouseFlag == PENMED || mouseFlag == PENBIG) {
            // This is a separate if, not part of the chain above; only the pen tools reach it.
            int tempX = e.getX();
            int tempY = e.getY();
            // Press position in model units, using the same conversion as elsewhere.
            double modelX = (tempX - HALFSCREENWIDTH) / SCALEFACTORX;
            double modelY = (tempY - HALFSCREENHEIGHT) / SCALEFACTORY;
            // The bounds are strict. A press at screen x 25 gives model x -55, which is not
            // greater than LEFTEDGE, so no line starts there.
            if (modelX > LEFTEDGE && modelX < -LEFTEDGE && modelY > TOPEDGE && modelY < -TOPEDGE) {
                currentLineColor = (getPopUp().getPaintColor());
                // The mode code is stored as the width and later mapped to BIGPEN, MEDPEN or
                // SMALLPEN.
                currentLineWidth = mouseFlag;
                Point3d anchorPoint = new Point3d(modelX, modelY, FLATPAGEZ);
                // The new line starts with the press point as its only point; drag and release
                // append to it.
                currentDrawnLine = new DrawnLine(currentLineColor,
                        currentLineWidth,
                        anchorPoint,
                        myCreator);
            }
        }
    }

    /**
     * Ends whatever the press started. Add tools turn the shadow into a structure, change mode
     * applies the final position, and pen tools store the line. Every path that does not return
     * early finishes by reopening the page and redrawing all displays.
     */
    public void mouseReleased(MouseEvent e) {
        /**
         * Mouse is released while adding: add the shadow as a structure.
         */
        if (mouseFlag == SS_ADD || mouseFlag == NPDS_ADD || mouseFlag == PDS_ADD || mouseFlag == VFOLD_ADD
                || mouseFlag == TENT_ADD) {

            // the press was too far from any fold
            if (addingFlag == 1) {
                // The early returns in this branch also skip the page refresh at the end of the
                // method.
                return;
            }
            // A last updateShapeSize call takes the release position into the shadow before its
            // size is checked.
            updateShapeSize(e);
            // The shadow is dropped before the size checks, so a rejected add leaves nothing to
            // draw.
            currentShape = null;
            /**
             * If the shadow is too small, return without adding anything.
             */
            if (mouseFlag == PDS_ADD) {
                // Both lengths are measured between screen points, so the limit of 5 means 5
                // pixels here. leftTop to rightTop crosses the fold, and leftTop to leftBottom
                // runs along it; a mouse 20 pixels off the fold and 40 along it gives 40 and 40.
                LineFeature foldLine1 = new LineFeature(leftTop, rightTop, NO_TYPE);
                LineFeature foldLine2 = new LineFeature(leftTop, leftBottom, NO_TYPE);
                // Corners that never moved from the fold point give lengths of 0 and end the add
                // here.
                if (foldLine1.length() < LINELENGTHNEWSTRUCTURE) {
                    return;
                }
                if (foldLine2.length() < LINELENGTHNEWSTRUCTURE) {
                    return;
                }
                // convert the screen coordinates to model coordinates
                leftTop.setX((leftTop.getX() - HALFSCREENWIDTH) / SCALEFACTORX);
                leftTop.setY((leftTop.getY() - HALFSCREENHEIGHT) / SCALEFACTORY);
                // The conversion is done in place: a screen corner at (350, 288) becomes model
                // (10, 10). After this the fields hold model units until the next press replaces
                // them.
                rightTop.setX((rightTop.getX() - HALFSCREENWIDTH) / SCALEFACTORX);
                rightTop.setY((rightTop.getY() - HALFSCREENHEIGHT) / SCALEFACTORY);
                leftBottom.setX((leftBottom.getX() - HALFSCREENWIDTH) / SCALEFACTORX);
                leftBottom.setY((leftBottom.getY() - HALFSCREENHEIGHT) / SCALEFACTORY);
                rightBottom.setX((rightBottom.getX() - HALFSCREENWIDTH) / SCALEFACTORX);
                rightBottom.setY((rightBottom.getY() - HALFSCREENHEIGHT) / SCALEFACTORY);

                // The popup receives the corners in the order leftTop, rightTop, leftBottom,
                // rightBottom.
                Point3d[] points = new Point3d[4];
                points[0] = leftTop;
                points[1] = rightTop;
                points[2] = leftBottom;
                points[3] = rightBottom;
                // create a new structure on the plane, don't use recursion.
                if (isInv == NOT_INV) {
                    // isInv chooses between the plain and the inverted double slit; INV, from a
                    // mountain fold, gives the inverted one.
                    getPopUp().addStructureNoRecursion(DOUBLESLIT, parentFold, points, myCreator);
                } else {
                    getPopUp().addStructureNoRecursion(INVDOUBLESLIT, parentFold, points, myCreator);
                }

                // popupChanged is called only after a structure has actually been added.
                getTopLevel().popupChanged();
            } else if (mouseFlag == NPDS_ADD) {
                // check to see if the distances are too small for the shadow
                LineFeature foldLine1 = new LineFeature(leftPoint, rightPoint, NO_TYPE);
                // foldLine1 spans the two outer points across the fold. foldLine2 runs from its
                // midpoint to the fold point, which is the depth of the shadow.
                Point3d midPoint = foldLine1.midpoint();
                LineFeature foldLine2 = new LineFeature(midPoint, foldPoint, NO_TYPE);
                if (foldLine1.length() < LINELENGTHNEWSTRUCTURE) {
                    return;
                }
                if (foldLine2.length() < LINELENGTHNEWSTRUCTURE) {
                    return;
                }
                // convert the screen coordinates to model coordinates
                leftPoint.setX((leftPoint.getX() - HALFSCREENWIDTH) / SCALEFACTORX);
                leftPoint.setY((leftPoint.getY() - HALFSCREENHEIGHT) / SCALEFACTORY);
                rightPoint.setX((rightPoint.getX() - HALFSCREENWIDTH) / SCALEFACTORX);
                rightPoint.setY((rightPoint.getY() - HALFSCREENHEIGHT) / SCALEFACTORY);
                leftMid.setX((leftMid.getX() - HALFSCREENWIDTH) / SCALEFACTORX);
                leftMid.setY((leftMid.getY() - HALFSCREENHEIGHT) / SCALEFACTORY);
                rightMid.setX((rightMid.getX() - HALFSCREENWIDTH) / SCALEFACTORX);
                rightMid.setY((rightMid.getY() - HALFSCREENHEIGHT) / SCALEFACTORY);
                // foldPoint is converted too, because it goes to the popup as the fifth point.
                foldPoint.setX((foldPoint.getX() - HALFSCREENWIDTH) / SCALEFACTORX);
                foldPoint.setY((foldPoint.getY() - HALFSCREENHEIGHT) / SCALEFACTORY);

                // find where both slit lines cross the parent fold
                LineFeature foldForTopPoints = new LineFeature(leftPoint, rightPoint, NO_TYPE);
                // Both slit lines are intersected with the model parentFold, which is why the
                // conversion has to come first.
                Point3d crossPoint = foldForTopPoints.intersection(parentFold);

                LineFeature foldForBottomPoints = new LineFeature(leftMid, rightMid, NO_TYPE);
                Point3d crossMidPoint = foldForBottomPoints.intersection(parentFold);

                // order points - the line crossing higher up comes first
                Point3d[] points = new Point3d[5];
                // The fold point is always last. The first four points are the two slit lines,
                // ordered by where they cross the parent fold.
                points[4] = foldPoint;
                // Larger y is lower on screen. If the middle line crosses below the outer line,
                // the outer pair comes first; otherwise the middle pair does.
                if (crossMidPoint.getY() > crossPoint.getY()) {
                    points[0] = leftPoint;
                    points[1] = rightPoint;
                    points[2] = leftMid;
                    points[3] = rightMid;
                } else {
                    points[0] = leftMid;
                    points[1] = rightMid;
                    points[2] = leftPoint;
                    points[3] = rightPoint;
                }
                // create a new structure on the plane, don't use recursion.
                if (isInv == NOT_INV) {
                    // The NP double slit type is NPDOUBLESLIT unless isInv shows a mountain fold
                    // parent.
                    getPopUp().addStructureNoRecursion(NPDOUBLESLIT, parentFold, points, myCreator);
                } else {
                    getPopUp().addStructureNoRecursion(INVNPDOUBLESLIT, parentFold, points, myCreator);
                }
                getTopLevel().popupChanged();
            } else if (mouseFlag == SS_ADD) {
                // check to see if the distances are too small for the shadow
                LineFeature foldLine1 = new LineFeature(leftPoint, rightPoint, NO_TYPE);
                // Same two size checks as the NP double slit: the width across the fold, and the
                // depth from the middle of the opening to the fold point.
                Point3d midPoint = foldLine1.midpoint();
                LineFeature foldLine2 = new LineFeature(midPoint, foldPoint, NO_TYPE);
                if (foldLine1.length() < LINELENGTHNEWSTRUCTURE) {
                    return;
                }
                if (foldLine2.length() < LINELENGTHNEWSTRUCTURE) {
                    return;
                }
                // convert the screen coordinates to model coordinates
                leftPoint.setX((leftPoint.getX() - HALFSCREENWIDTH) / SCALEFACTORX);
                leftPoint.setY((leftPoint.getY() - HALFSCREENHEIGHT) / SCALEFACTORY);
                rightPoint.setX((rightPoint.getX() - HALFSCREENWIDTH) / SCALEFACTORX);
                rightPoint.setY((rightPoint.getY() - HALFSCREENHEIGHT) / SCALEFACTORY);
                foldPoint.setX((foldPoint.getX() - HALFSCREENWIDTH) / SCALEFACTORX);
                foldPoint.setY((foldPoint.getY() - HALFSCREENHEIGHT) / SCALEFACTORY);

                // Single slit points go in the order fold point, left point, right point.
                Point3d[] points = new Point3d[3];
                points[0] = foldPoint;
                points[1] = leftPoint;
                points[2] = rightPoint;
                // isInv picks SINGLESLIT or INVSINGLESLIT in the same way as for the double slits.
                if (isInv == NOT_INV) {
                    getPopUp().addStructureNoRecursion(SINGLESLIT, parentFold, points, myCreator);
                } else {
                    getPopUp().addStructureNoRecursion(INVSINGLESLIT, parentFold, points, myCreator);
                }
                getTopLevel().popupChanged();

            } else if (mouseFlag == VFOLD_ADD) {
                // check to see if the distances are too small for the shadow
                LineFeature foldLine1 = new LineFeature(leftPoint, rightPoint, NO_TYPE);
                // The V-fold's width and depth checks match the single slit's, both on screen
                // pixels.
                Point3d midPoint = foldLine1.midpoint();
                LineFeature foldLine2 = new LineFeature(midPoint, foldPoint, NO_TYPE);
                if (foldLine1.length() < LINELENGTHNEWSTRUCTURE) {
                    return;
                }
                if (foldLine2.length() < LINELENGTHNEWSTRUCTURE) {
                    return;
                }

                // the V-fold is inverted when the fold point lies above the middle of its opening
                int newType = VFOLD;
                // This is decided on screen coordinates before conversion, which gives the same
                // answer because the mapping keeps the order of y values. A fold point at y 238
                // with the opening's midpoint at y 258 gives INVVFOLD.
                if (foldPoint.getY() < midPoint.getY()) {
                    newType = INVVFOLD;
                }

                // convert the screen coordinates to model coordinates
                leftPoint.setX((leftPoint.getX() - HALFSCREENWIDTH) / SCALEFACTORX);
                // After conversion a screen point at (250, 213) becomes model (-10, -5).
                leftPoint.setY((leftPoint.getY() - HALFSCREENHEIGHT) / SCALEFACTORY);
                rightPoint.setX((rightPoint.getX() - HALFSCREENWIDTH) / SCALEFACTORX);
                rightPoint.setY((rightPoint.getY() - HALFSCREENHEIGHT) / SCALEFACTORY);
                foldPoint.setX((foldPoint.getX() - HALFSCREENWIDTH) / SCALEFACTORX);
                foldPoint.setY((foldPoint.getY() - HALFSCREENHEIGHT) / SCALEFACTORY);

                // The fold point fills two slots: left point, fold point, fold point, right point.
                Point3d[] points = new Point3d[4];
                points[0] = leftPoint;
                points[1] = foldPoint;
                points[2] = foldPoint;
                points[3] = rightPoint;

                // if we're on a seam, use the standardSeamLine
                LineFeature addParent = parentFold;
                // A V-fold attached to a seam is added against the seam's standard line, not the
                // seam line that was picked.
                if (parentFold.getType() == SEAM) {
                    addParent = ((Seam) parentFold).getStandardSeamLine();
                }

                if (newType == INVVFOLD) {
                    getPopUp().addStructureNoRecursion(INVVFOLD, addParent, points, myCreator);
                } else {
                    getPopUp().addStructureNoRecursion(VFOLD, addParent, points, myCreator);
                }
                getTopLevel().popupChanged();

            } else if (mouseFlag == TENT_ADD) {
                // check to see if the distances are too small for the shadow
                LineFeature foldLine1 = new LineFeature(leftTop, rightTop, NO_TYPE);
                // Same width and depth checks as the double slit, measured on screen pixels.
                LineFeature foldLine2 = new LineFeature(leftTop, leftBottom, NO_TYPE);
                if (foldLine1.length() < LINELENGTHNEWSTRUCTURE) {
                    return;
                }
                if (foldLine2.length() < LINELENGTHNEWSTRUCTURE) {
                    return;
                }
                // convert copies of the points, the screen points stay unchanged
                Point3d activeLeftTop = leftTop.pointClone();
                // The tent converts clones, so leftTop and the other corner fields keep their
                // screen values.
                Point3d activeRightTop = rightTop.pointClone();
                Point3d activeLeftBottom = leftBottom.pointClone();
                Point3d activeRightBottom = rightBottom.pointClone();

                // convert the screen coordinates to model coordinates
                activeLeftTop.setX((leftTop.getX() - HALFSCREENWIDTH) / SCALEFACTORX);
                // Each clone takes the converted value of its original; a corner at screen (250,
                // 213) becomes model (-10, -5).
                activeLeftTop.setY((leftTop.getY() - HALFSCREENHEIGHT) / SCALEFACTORY);
                activeRightTop.setX((rightTop.getX() - HALFSCREENWIDTH) / SCALEFACTORX);
                activeRightTop.setY((rightTop.getY() - HALFSCREENHEIGHT) / SCALEFACTORY);
                activeLeftBottom.setX((leftBottom.getX() - HALFSCREENWIDTH) / SCALEFACTORX);
                activeLeftBottom.setY((leftBottom.getY() - HALFSCREENHEIGHT) / SCALEFACTORY);
                activeRightBottom.setX((rightBottom.getX() - HALFSCREENWIDTH) / SCALEFACTORX);
                activeRightBottom.setY((rightBottom.getY() - HALFSCREENHEIGHT) / SCALEFACTORY);
                // The tent array has eight slots; only the first four are filled here.
                Point3d[] points = new Point3d[8];
                points[0] = activeLeftTop;
                points[1] = activeRightTop;
                points[2] = activeLeftBottom;
                points[3] = activeRightBottom;
                points[4] = null;
                points[5] = null;
                points[6] = null;
                points[7] = null;
                // if we're on a seam, use the standardSeamLine
                LineFeature addParent = parentFold;
                if (parentFold.getType() == SEAM) {
                    addParent = ((Seam) parentFold).getStandardSeamLine();
                }
                // TENT is added whatever isInv was, always against the standard line when the
                // parent is a seam.
                getPopUp().addStructureNoRecursion(TENT, addParent, points, myCreator);
                getTopLevel().popupChanged();

            }
            // turn off mouse adding flags
            setMouseFlag(NO_MOUSE, false);

        } /**
         * If modifying a point, finish the change.
         */
        else if (mouseFlag == CHANGE) {
            // only handle the change if a point was grabbed
            if (changeFlag == DOING_CHANGE) {
                // The release position is applied once more, in the same way as during the drag.
                updateChange(e);
                // The project is marked changed only when a marker was actually grabbed.
                getTopLevel().popupChanged();
            }

        }
        /**
         * If mouse is in middle of drawing a line, when the button is released,
         * add the line to the popup. The last point is only added if it is far
         * enough from the previous one and inside the page.
         */
        if ((mouseFlag == PENSMALL || mouseFlag == PENMED || mouseFlag == PENBIG) && currentDrawnLine != null) {
            // This is a separate if, reached after the add and change branches; only pen tools
            // with a line in progress enter it.
            int tempX = e.getX();
            int tempY = e.getY();
            double modelX = (tempX - HALFSCREENWIDTH) / SCALEFACTORX;
            double modelY = (tempY - HALFSCREENHEIGHT) / SCALEFACTORY;
            Point3d downPoint = new Point3d(modelX, modelY, FLATPAGEZ);
            // The release point is compared with the last stored point of the line.
            LineFeature myTestLine = new LineFeature(downPoint, (Point3d) (currentDrawnLine.getPoints()).getLast(), NO_TYPE);
            // The release point is appended only if it is more than one model unit (5 pixels) from
            // the last point and strictly inside the page.
            if (myTestLine.length() > LINELENGTHNEEDED
                    && modelX > LEFTEDGE && modelX < -LEFTEDGE && modelY > TOPEDGE && modelY < -TOPEDGE) {
                currentDrawnLine.addPoint(downPoint);
            }
            // The line is stored even when the release point was not appended, so a line may
            // consist of the press point alone.
            getPopUp().addDrawnLine(currentDrawnLine);
            // set them back
            currentDrawnLine = null;
            // make sure the project is saved as modified
            getTopLevel().popupChanged();
        }
        /**
         * Refresh the page and all displays.
         */
        getPopUp().openPage();
        // This refresh runs on every release that reaches the end, in every tool, including
        // NO_MOUSE and FILL.
        getTopLevel().updateDisplays();

    }

    /**
     * With mouseExited this keeps mouseInArea in step with the pointer and tells the editor
     * whether to show a position.
     */
    public void mouseEntered(MouseEvent e) {
        mouseInArea = true;
        myCreator.mousePositionInBounds();
    }

    /**
     * Leaving the area stops position reports. A drag that leaves still reaches mouseDragged,
     * because AWT keeps sending drag events to the component where the press happened.
     */
    public void mouseExited(MouseEvent e) {
        mouseInArea = false;
        myCreator.mousePositionOutOfBounds();
    }

    /**
     * Clicks need no handling, since every tool acts on press, drag or release.
     */
    public void mouseClicked(MouseEvent e) {

    }

    /**
     * Reports the pointer in model units while it is over the area; screen (350, 288) is reported
     * as (10, 10).
     */
    public void mouseMoved(MouseEvent e) {
        if (mouseInArea) {
            int tempX = e.getX();
            int tempY = e.getY();
            double dXActual = (tempX - HALFSCREENWIDTH);
            double dYActual = (tempY - HALFSCREENHEIGHT);
            myCreator.mousePositionChange(dXActual / SCALEFACTORX, dYActual / SCALEFACTORY);
        }
    }

    /**
     * Reports the position while the pointer is inside, then does whatever drag work the active
     * tool has: the shadow, the grabbed marker or the pen line.
     */
    public void mouseDragged(MouseEvent e) {
        if (mouseInArea) {
            int tempX = e.getX();
            int tempY = e.getY();
            double dXActual = (tempX - HALFSCREENWIDTH);
            double dYActual = (tempY - HALFSCREENHEIGHT);
            myCreator.mousePositionChange(dXActual / SCALEFACTORX, dYActual / SCALEFACTORY);
        }
        /**
         * If the mouse is dragged while adding a structure, change the
         * appearance of the shadow.
         */
        if (mouseFlag == SS_ADD || mouseFlag == NPDS_ADD || mouseFlag == PDS_ADD || mouseFlag == VFOLD_ADD
                || mouseFlag == TENT_ADD) {
            // nothing to update if the press was too far from any fold
            if (addingFlag == 0) {
                // With addingFlag 1 the press found no line, so the shadow fields were not set up
                // for this press.
                updateShapeSize(e);
            }
        } /**
         * Drag point goes with the mouse until it is released.
         */
        else if (mouseFlag == CHANGE && changeFlag == DOING_CHANGE) {
            // Each drag event moves the grabbed marker at once through updateChange, so the
            // structure and every display follow the pointer live.
            updateChange(e);
        }
        /**
         * Continue to draw a line as the mouse is dragged, as long as it has
         * not passed outside the page.
         */
        if ((mouseFlag == PENSMALL || mouseFlag == PENMED || mouseFlag == PENBIG) && currentDrawnLine != null) {
            // get screen coordinates from event
            int tempX = e.getX();
            int tempY = e.getY();
            // convert screen coordinates to model coordinates
            double modelX = (tempX - HALFSCREENWIDTH) / SCALEFACTORX;
            double modelY = (tempY - HALFSCREENHEIGHT) / SCALEFACTORY;
            // make model coordinates into a point
            Point3d downPoint = new Point3d(modelX, modelY, FLATPAGEZ);
            // The step is measured from the last stored point, not from the previous mouse event.
            LineFeature myTestLine = new LineFeature(downPoint, (Point3d) (currentDrawnLine.getPoints()).getLast(), NO_TYPE);
            // if the new segment is long enough and the mouse is in bounds, add the point
            if (myTestLine.length() > LINELENGTHNEEDED
                    && modelX > LEFTEDGE && modelX < -LEFTEDGE && modelY > TOPEDGE && modelY < -TOPEDGE) {
                // A point outside the page is dropped, and later in-page points continue from the
                // last stored one.
                currentDrawnLine.addPoint(downPoint);
                // The area repaints only when a point was added, and that repaint also shows the
                // line in progress.
                repaint();
            }
        }
    }

    /**
     * Update the shadow of the structure as it changes size. The shadow points
     * are only taken over if the new shape lies inside the planes below the
     * parent fold.
     */
    private void updateShapeSize(MouseEvent e) {
        // Rebuilds the shadow from the current mouse position. The shadow polygon always follows
        // the mouse, but the corner fields used on release change only when the new corners fit
        // inside the planes below the parent fold, tested in model units.
        int tempX = e.getX();
        int tempY = e.getY();
        // mouse point in screen coordinates
        Point3d newPoint = new Point3d(tempX, tempY, FLATPAGEZ);

        // V-fold, single slit and NP double slit shadows are triangles made of the fold point, the
        // mouse, and the mouse mirrored across the parent fold.
        if (mouseFlag == SS_ADD || mouseFlag == VFOLD_ADD || mouseFlag == NPDS_ADD) {
            int[] x = new int[3];
            int[] y = new int[3];

            // closest point on the screenParentFold to the new point
            LineFeature perpLine = screenParentFold.makePerpendicularLineThroughPoint(newPoint);
            // contactPoint is the foot of the perpendicular from the mouse onto the screen copy of
            // the parent fold.
            Point3d contactPoint = perpLine.intersection(screenParentFold);

            // mirror the new point across the parent fold
            double halfPointX = (newPoint.getX() - contactPoint.getX());
            // Mirror image: with a vertical fold at x 300 and the mouse at (320, 250), the foot is
            // (300, 250) and the mirror is (280, 250).
            double halfPointY = (newPoint.getY() - contactPoint.getY());
            Point3d other = new Point3d(
                    contactPoint.getX() - halfPointX,
                    contactPoint.getY() - halfPointY,
                    FLATPAGEZ);
            // The polygon corners go in the order fold point, mouse, mirror, cut to int for
            // java.awt.Polygon.
            x[0] = (int) foldPoint.getX();
            y[0] = (int) foldPoint.getY();
            x[1] = (int) newPoint.getX();
            y[1] = (int) newPoint.getY();
            x[2] = (int) (other.getX());
            y[2] = (int) (other.getY());
            // currentShape is replaced on every call, even when the tests below reject the
            // corners, so the drawn shadow can differ from the corners used on release.
            currentShape = new Polygon(x, y, 3);

            // model coordinates of the mirrored point, the new point and the fold point
            double newX = (other.getX() - HALFSCREENWIDTH) / SCALEFACTORX;
            // The mirror, the mouse and the fold point are turned into model points for the plane
            // tests.
            double newY = (other.getY() - HALFSCREENHEIGHT) / SCALEFACTORY;
            double secondX = (newPoint.getX() - HALFSCREENWIDTH) / SCALEFACTORX;
            double secondY = (newPoint.getY() - HALFSCREENHEIGHT) / SCALEFACTORY;
            double foldX = (foldPoint.getX() - HALFSCREENWIDTH) / SCALEFACTORX;
            double foldY = (foldPoint.getY() - HALFSCREENHEIGHT) / SCALEFACTORY;

            Point3d testPoint = new Point3d(newX, newY, FLATPAGEZ);
            Point3d secondTestPoint = new Point3d(secondX, secondY, FLATPAGEZ);
            Point3d foldTestPoint = new Point3d(foldX, foldY, FLATPAGEZ);
            boolean okToAdd = true;
            // a V-fold may not reach further than 55 from its fold point
            if (mouseFlag == VFOLD_ADD && new LineFeature(secondTestPoint, foldTestPoint, NO_TYPE).length() > 55.0) {
                // When a V-fold reaches more than 55 model units from its fold point, none of the
                // corners change.
                okToAdd = false;
            }
            // For an ordinary fold, each point is tested directly against the plane on its side.
            if (okToAdd && parentFold.getType() != SEAM) {
                // If the mirror lies left of the mouse, the mouse is on the right side. The mouse
                // must then be inside the right plane and the mirror inside the left plane.
                if (other.getX() < newPoint.getX()) {
                    if (rightPlaneBelowAdd.isInside(secondTestPoint)
                            && leftPlaneBelowAdd.isInside(testPoint)) {
                        // The mouse point becomes the right corner directly. A new Point3d is made
                        // for each event, so no shared object is changed later.
                        rightPoint = newPoint;
                        leftPoint = new Point3d(other.getX(), other.getY(), FLATPAGEZ);
                    }
                } else if (leftPlaneBelowAdd.isInside(secondTestPoint)
                        && rightPlaneBelowAdd.isInside(testPoint)) {
                    // This is the mirror image of the case above: the mouse is the left corner and
                    // the mirror is the right one.
                    leftPoint = newPoint;
                    rightPoint = new Point3d(other.getX(), other.getY(), FLATPAGEZ);
                }
            }
            // On a seam, one of the two points must be converted through convertPointsToPartner
            // before the plane on its side is tested.
            if (okToAdd && parentFold.getType() == SEAM) {
                Seam rightSeamLine = ((Seam) parentFold).getRightSeamLine();
                Seam leftSeamLine = ((Seam) parentFold).getLeftSeamLine();
                // compare positions on the standard seam line
                Point3d standardTestPoint = testPoint;
                Point3d standardSecondTestPoint = secondTestPoint;
                // When the picked seam line is not the standard one, both points are converted
                // first, so the side comparison below uses converted x values.
                if (!parentFold.isEqual(((Seam) parentFold).getStandardSeamLine())) {
                    Point3d[] seamPoints = new Point3d[2];
                    seamPoints[0] = testPoint;
                    seamPoints[1] = secondTestPoint;
                    Point3d[] standardPoints = ((Seam) parentFold).convertPointsToPartner(seamPoints);
                    standardTestPoint = standardPoints[0];
                    standardSecondTestPoint = standardPoints[1];
                }
                // the point on the partner side of the seam is tested in the partner's coordinates
                Point3d[] insidePoints = new Point3d[1];
                // insidePoints holds the mirror and partnerInsidePoints holds the mouse, ready for
                // whichever of them needs converting.
                insidePoints[0] = testPoint;
                Point3d[] partnerInsidePoints = new Point3d[1];
                partnerInsidePoints[0] = secondTestPoint;
                // With the right seam line, the point that must lie in the left plane is converted
                // by the right seam line. With the left seam line, the point for the right plane
                // is converted by the left seam line. The other point is tested as it stands.
                if (rightSeamLine.isEqual(parentFold)) {
                    // As in the ordinary case, the mouse is on the right when the mirror has the
                    // smaller x.
                    if (standardTestPoint.getX() < standardSecondTestPoint.getX()) {
                        Point3d[] partnerPoint = rightSeamLine.convertPointsToPartner(insidePoints);
                        if (rightPlaneBelowAdd.isInside(secondTestPoint)
                                && leftPlaneBelowAdd.isInside(partnerPoint[0])) {
                            rightPoint = newPoint;
                            leftPoint = new Point3d(other.getX(), other.getY(), FLATPAGEZ);
                        }
                    } else {
                        Point3d[] partnerPoint = rightSeamLine.convertPointsToPartner(partnerInsidePoints);
                        if (rightPlaneBelowAdd.isInside(testPoint)
                                && leftPlaneBelowAdd.isInside(partnerPoint[0])) {
                            leftPoint = newPoint;
                            rightPoint = new Point3d(other.getX(), other.getY(), FLATPAGEZ);
                        }
                    }
                } else {
                    if (standardTestPoint.getX() < standardSecondTestPoint.getX()) {
                        Point3d[] partnerPoint = leftSeamLine.convertPointsToPartner(partnerInsidePoints);
                        if (rightPlaneBelowAdd.isInside(partnerPoint[0])
                                && leftPlaneBelowAdd.isInside(testPoint)) {
                            rightPoint = newPoint;
                            leftPoint = new Point3d(other.getX(), other.getY(), FLATPAGEZ);
                        }
                    } else {
                        Point3d[] partnerPoint = leftSeamLine.convertPointsToPartner(insidePoints);
                        if (rightPlaneBelowAdd.isInside(partnerPoint[0])
                                && leftPlaneBelowAdd.isInside(secondTestPoint)) {
                            leftPoint = newPoint;
                            rightPoint = new Point3d(other.getX(), other.getY(), FLATPAGEZ);
                        }
                    }
                }
            }
            // an NP double slit also needs the midpoints of both slit halves
            if (mouseFlag == NPDS_ADD) {
                // The midpoints are recomputed from whichever outer points are current, so they
                // stay halfway even when the new corners were rejected.
                leftMid = new LineFeature(leftPoint, foldPoint, NO_TYPE).midpoint();
                rightMid = new LineFeature(rightPoint, foldPoint, NO_TYPE).midpoint();
            }
        } else if (mouseFlag == PDS_ADD || mouseFlag == TENT_ADD) {
            // Double slit and tent shadows are rectangles symmetric about the parent fold, with
            // one corner at the mouse.
            int[] x = new int[4];
            int[] y = new int[4];

            // corner on the perpendicular through the fold point, level with the mouse
            Point3d temporaryPerpPoint = screenParentFold.makePerpendicularLineThroughPoint(foldPoint).
                    intersection(parentFold.makeParallelLineThroughPoint(newPoint));
            // temporaryPerpPoint lies on the perpendicular through the fold point, level with the
            // mouse. Reflecting it through the fold point gives otherAnglePoint on the far side.
            double otherHalfPointX = temporaryPerpPoint.getX() - foldPoint.getX();
            double otherHalfPointY = temporaryPerpPoint.getY() - foldPoint.getY();
            // Reflection through the fold point is 2 times the fold point minus
            // temporaryPerpPoint, taken per coordinate.
            otherHalfPointX = foldPoint.getX() - otherHalfPointX;
            otherHalfPointY = foldPoint.getY() - otherHalfPointY;
            Point3d otherAnglePoint = new Point3d(otherHalfPointX, otherHalfPointY, FLATPAGEZ);

            // The perpendicular through the mouse is reused below to find the mouse's foot on the
            // fold.
            LineFeature testLine = screenParentFold.makePerpendicularLineThroughPoint(newPoint);
            // fourthPoint closes the rectangle, on the mouse's perpendicular and level with
            // otherAnglePoint. With a horizontal fold, fold point (300, 238) and mouse (340, 218),
            // the corners are (300, 258), (340, 258), (340, 218) and (300, 218).
            Point3d fourthPoint = testLine.intersection(screenParentFold.makeParallelLineThroughPoint(otherAnglePoint));

            // The corner order otherAnglePoint, fourthPoint, mouse, temporaryPerpPoint walks round
            // the rectangle.
            x[0] = (int) otherAnglePoint.getX();
            y[0] = (int) otherAnglePoint.getY();
            x[1] = (int) fourthPoint.getX();
            y[1] = (int) fourthPoint.getY();
            x[2] = (int) newPoint.getX();
            y[2] = (int) newPoint.getY();
            x[3] = (int) temporaryPerpPoint.getX();
            y[3] = (int) temporaryPerpPoint.getY();

            // reset the shadow shape
            currentShape = new Polygon(x, y, 4);

            // model coordinates of the four corners
            double newX = (x[0] - HALFSCREENWIDTH) / SCALEFACTORX;
            // Model corners come from the int-truncated polygon corners, so each can be off by
            // less than a fifth of a model unit.
            double newY = (y[0] - HALFSCREENHEIGHT) / SCALEFACTORY;
            double secondX = (x[1] - HALFSCREENWIDTH) / SCALEFACTORX;
            double secondY = (y[1] - HALFSCREENHEIGHT) / SCALEFACTORY;
            double thirdX = (x[2] - HALFSCREENWIDTH) / SCALEFACTORX;
            double thirdY = (y[2] - HALFSCREENHEIGHT) / SCALEFACTORY;
            double fourthX = (x[3] - HALFSCREENWIDTH) / SCALEFACTORX;
            double fourthY = (y[3] - HALFSCREENHEIGHT) / SCALEFACTORY;

            // testPoint1 and testPoint2 lie on the far side of the fold; testPoint3 (the mouse)
            // and testPoint4 lie on the mouse's side.
            Point3d testPoint1 = new Point3d(newX, newY, FLATPAGEZ);
            Point3d testPoint2 = new Point3d(secondX, secondY, FLATPAGEZ);
            Point3d testPoint3 = new Point3d(thirdX, thirdY, FLATPAGEZ);
            Point3d testPoint4 = new Point3d(fourthX, fourthY, FLATPAGEZ);

            // where the perpendicular through the mouse meets the parent fold
            Point3d intersectPoint = testLine.intersection(screenParentFold);

            // Left and right name the side of the fold, and top and bottom name the perpendicular.
            // A mouse foot above the fold point on screen makes the mouse's perpendicular the top,
            // and a foot left of the mouse makes the mouse's side the right one.
            if (intersectPoint.getY() < foldPoint.getY()) {
                if (intersectPoint.getX() < newPoint.getX()) {
                    // On a seam, the pair tested against the left plane is converted when the
                    // picked line is the right seam line; otherwise the pair tested against the
                    // right plane is converted.
                    if (parentFold.getType() == SEAM) {
                        // The seam line is matched by reference here, while the triangle branch
                        // uses isEqual.
                        if (parentFold == ((Seam) parentFold).getRightSeamLine()) {
                            Point3d[] midPoints1 = new Point3d[2];
                            midPoints1[0] = testPoint1;
                            midPoints1[1] = testPoint2;
                            Point3d[] midPoints1Copy = ((Seam) parentFold).convertPointsToPartner(midPoints1);
                            testPoint1 = midPoints1Copy[0];
                            testPoint2 = midPoints1Copy[1];
                        } else {
                            Point3d[] midPoints2 = new Point3d[2];
                            midPoints2[0] = testPoint3;
                            midPoints2[1] = testPoint4;
                            Point3d[] midPoints2Copy = ((Seam) parentFold).convertPointsToPartner(midPoints2);
                            testPoint3 = midPoints2Copy[0];
                            testPoint4 = midPoints2Copy[1];
                        }
                    }
                    // All four corners must pass; otherwise the fields keep the last accepted
                    // rectangle.
                    if (leftPlaneBelowAdd.isInside(testPoint1) && leftPlaneBelowAdd.isInside(testPoint2)
                            && rightPlaneBelowAdd.isInside(testPoint3) && rightPlaneBelowAdd.isInside(testPoint4)) {
                        // The mouse side is right and its perpendicular is the top.
                        leftTop = fourthPoint;
                        rightTop = newPoint;
                        leftBottom = otherAnglePoint;
                        rightBottom = temporaryPerpPoint;
                    }
                } else {
                    if (parentFold.getType() == SEAM) {
                        if (parentFold == ((Seam) parentFold).getRightSeamLine()) {
                            Point3d[] midPoints1 = new Point3d[2];
                            midPoints1[0] = testPoint3;
                            midPoints1[1] = testPoint4;
                            Point3d[] midPoints1Copy = ((Seam) parentFold).convertPointsToPartner(midPoints1);
                            testPoint3 = midPoints1Copy[0];
                            testPoint4 = midPoints1Copy[1];
                        } else {
                            Point3d[] midPoints2 = new Point3d[2];
                            midPoints2[0] = testPoint1;
                            midPoints2[1] = testPoint2;
                            Point3d[] midPoints2Copy = ((Seam) parentFold).convertPointsToPartner(midPoints2);
                            testPoint1 = midPoints2Copy[0];
                            testPoint2 = midPoints2Copy[1];
                        }
                    }
                    // Here the mouse side is left, so the mouse pair is tested in the left plane
                    // and the far pair in the right plane.
                    if (rightPlaneBelowAdd.isInside(testPoint1) && rightPlaneBelowAdd.isInside(testPoint2)
                            && leftPlaneBelowAdd.isInside(testPoint3) && leftPlaneBelowAdd.isInside(testPoint4)) {
                        // The mouse side is left and its perpendicular is the top.
                        rightTop = fourthPoint;
                        leftTop = newPoint;
                        rightBottom = otherAnglePoint;
                        leftBottom = temporaryPerpPoint;
                    }
                }
            } else if (intersectPoint.getX() < newPoint.getX()) {
                // The foot is not above the fold point, so the mouse's perpendicular becomes the
                // bottom.
                if (parentFold.getType() == SEAM) {
                    if (parentFold == ((Seam) parentFold).getRightSeamLine()) {
                        Point3d[] midPoints1 = new Point3d[2];
                        midPoints1[0] = testPoint1;
                        midPoints1[1] = testPoint2;
                        Point3d[] midPoints1Copy = ((Seam) parentFold).convertPointsToPartner(midPoints1);
                        testPoint1 = midPoints1Copy[0];
                        testPoint2 = midPoints1Copy[1];
                    } else {
                        Point3d[] midPoints2 = new Point3d[2];
                        midPoints2[0] = testPoint3;
                        midPoints2[1] = testPoint4;
                        Point3d[] midPoints2Copy = ((Seam) parentFold).convertPointsToPartner(midPoints2);
                        testPoint3 = midPoints2Copy[0];
                        testPoint4 = midPoints2Copy[1];
                    }
                }
                if (leftPlaneBelowAdd.isInside(testPoint1) && leftPlaneBelowAdd.isInside(testPoint2)
                        && rightPlaneBelowAdd.isInside(testPoint3) && rightPlaneBelowAdd.isInside(testPoint4)) {
                    // The mouse side is right and its perpendicular is the bottom.
                    leftBottom = fourthPoint;
                    rightBottom = newPoint;
                    leftTop = otherAnglePoint;
                    rightTop = temporaryPerpPoint;
                }
            } else {
                if (parentFold.getType() == SEAM) {
                    if (parentFold == ((Seam) parentFold).getRightSeamLine()) {
                        Point3d[] midPoints1 = new Point3d[2];
                        midPoints1[0] = testPoint3;
                        midPoints1[1] = testPoint4;
                        Point3d[] midPoints1Copy = ((Seam) parentFold).convertPointsToPartner(midPoints1);
                        testPoint3 = midPoints1Copy[0];
                        testPoint4 = midPoints1Copy[1];
                    } else {
                        Point3d[] midPoints2 = new Point3d[2];
                        midPoints2[0] = testPoint1;
                        midPoints2[1] = testPoint2;
                        Point3d[] midPoints2Copy = ((Seam) parentFold).convertPointsToPartner(midPoints2);
                        testPoint1 = midPoints2Copy[0];
                        testPoint2 = midPoints2Copy[1];
                    }
                }
                if (rightPlaneBelowAdd.isInside(testPoint1) && rightPlaneBelowAdd.isInside(testPoint2)
                        && leftPlaneBelowAdd.isInside(testPoint3) && leftPlaneBelowAdd.isInside(testPoint4)) {
                    // The mouse side is left and its perpendicular is the bottom.
                    rightBottom = fourthPoint;
                    leftBottom = newPoint;
                    rightTop = otherAnglePoint;
                    leftTop = temporaryPerpPoint;
                }
            }
        }

        // update the display
        repaint();
    }

    /**
     * Use this method to update the point location when mouse is dragging and
     * when the mouse is released.
     */
    private void updateChange(MouseEvent e) {
        // get event and actual coordinates
        int tempX = e.getX();
        // Moves the grabbed marker to the mouse position and redraws. It is called from
        // mouseDragged and once more from mouseReleased, only while changeFlag is DOING_CHANGE,
        // which means changingPoint is set.
        int tempY = e.getY();
        double dXActual = (tempX - HALFSCREENWIDTH);
        double dYActual = (tempY - HALFSCREENHEIGHT);
        // model point the change point is moved to
        Point3d releasePoint = new Point3d(dXActual / SCALEFACTORX,
                dYActual / SCALEFACTORY,
                FLATPAGEZ);
        // The owning structure reshapes itself from the marker and the new model point, with the
        // popup passed in.
        changingPoint.getStructure().changeStructure(changingPoint, releasePoint, getPopUp());
        // The page is reopened, the editors' change lists are cleared, and then every display is
        // redrawn, on each drag event.
        getPopUp().openPage();
        // update display during drag
        getTopLevel().clearEditorChangeLists();
        getTopLevel().updateDisplays();
    }

    /**
     * Print the page of the popup editor to a graphics device's context.
     */
    public int print(Graphics g, PageFormat pg, int pn) {
        // Renders the page for printing with the output mapping x*5.5+400, y*5.5+325. It draws a
        // white 800 by 650 background, the base planes and center fold when on the base, the
        // structures, glue strips and bases, the pen lines and the grid. pg and pn are not read.
        float dash3[] = {3.0f};
        float dash4[] = {7.0f, 2.0f, 3.0f, 2.0f};

        // super.paint draws first onto the printer's Graphics, and the white background is filled
        // over it.
        super.paint(g);

        // use graphics2D Graphics for each brush stroke
        Graphics2D g2 = (Graphics2D) g;
        // The same antialiasing and blending as on screen apply to every printed fill and stroke.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));

        GeneralPath myPath;

        Plane aPlane;
        int numPoints;
        float[] xPolyPoints;
        float[] yPolyPoints;
        LinkedList myPlaneList;
        Structure tempStruct;
        Cut[] tempCuts;
        MountainFold[] tempMF;
        ValleyFold[] tempVF;
        DrawnLine tempDrawnLine;
        LinkedList tempPointList;
        ListIterator pointIterator, structureIterator;
        Point3d tempPoint3d;
        int n;
        int i;
        float letGapX;
        float letGapY;
        Seam stripBase;

        /**
         * Draw a white background area for the page.
         */
        float[] pgWidthX = new float[4];
        float[] pgHeightY = new float[4];

        // The white background covers the full 800 by 650 output before anything else is drawn.
        pgWidthX[0] = 0.0f;
        pgHeightY[0] = 0.0f;
        pgWidthX[1] = UPPERRIGHTX;
        pgHeightY[1] = UPPERRIGHTY;

        pgWidthX[2] = LOWERRIGHTX;
        pgHeightY[2] = LOWERRIGHTY;

        pgWidthX[3] = LOWERLEFTX;
        pgHeightY[3] = LOWERLEFTY;

        // One path object is reused for the background and every later shape, reset before each.
        myPath = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 4);
        myPath.reset();
        myPath.moveTo(pgWidthX[0], pgHeightY[0]);
        for (i = 0; i < 4; i++) {
            myPath.lineTo(pgWidthX[i], pgHeightY[i]);
        }
        myPath.closePath();
        g2.setPaint(Color.white);
        g2.fill(myPath);

        /**
         * On the base, draw the base planes and the center fold.
         */
        if (myCreator.isThisBase()) {
            // On the base, the first two planes of the popup's plane list are drawn as in paint,
            // at the output scale.
            myPlaneList = getPopUp().getPlaneList();
            // get polygon from first plane
            aPlane = (Plane) myPlaneList.get(0);
            Point3d[] points = aPlane.getBasePoints();
            numPoints = points.length;
            xPolyPoints = new float[numPoints];
            yPolyPoints = new float[numPoints];
            for (i = 0; i < numPoints; i++) {
                // Output mapping: a base point at (-20, 10) becomes (290, 380).
                xPolyPoints[i] = (float) ((points[i].getX() * PRINTSCALEFACTORX) + PRINTHALFSCREENWIDTH);
                yPolyPoints[i] = (float) ((points[i].getY() * PRINTSCALEFACTORY) + PRINTHALFSCREENHEIGHT);
            }
            myPath.reset();
            myPath.moveTo(xPolyPoints[0], yPolyPoints[0]);
            for (i = 0; i < numPoints; i++) {
                myPath.lineTo(xPolyPoints[i], yPolyPoints[i]);
            }
            myPath.closePath();
            g2.setPaint(((Plane) myPlaneList.get(0)).getFillColor());
            g2.fill(myPath);

            // draw the second base plane
            aPlane = (Plane) myPlaneList.get(1);
            points = aPlane.getBasePoints();
            numPoints = points.length;
            xPolyPoints = new float[numPoints];
            yPolyPoints = new float[numPoints];

            for (i = 0; i < numPoints; i++) {
                xPolyPoints[i] = (float) ((points[i].getX() * PRINTSCALEFACTORX) + PRINTHALFSCREENWIDTH);
                yPolyPoints[i] = (float) ((points[i].getY() * PRINTSCALEFACTORY) + PRINTHALFSCREENHEIGHT);
            }
            myPath.reset();
            myPath.moveTo(xPolyPoints[0], yPolyPoints[0]);
            for (i = 0; i < numPoints; i++) {
                myPath.lineTo(xPolyPoints[i], yPolyPoints[i]);
            }
            myPath.closePath();
            g2.setPaint(((Plane) myPlaneList.get(1)).getFillColor());
            g2.fill(myPath);

            /**
             * Draw the center fold in magenta.
             */
            g2.setPaint(Color.magenta);
            // The center fold uses the same magenta dashed stroke as on screen; stroke sizes do
            // not grow with the scale.
            g2.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                    4.0f, dash3, 1.0f));
            ValleyFold centerFold = getPopUp().getCenterFold();
            double startX = ((centerFold.getStartPoint().getX() * PRINTSCALEFACTORX) + PRINTHALFSCREENWIDTH);
            double endX = ((centerFold.getEndPoint().getX() * PRINTSCALEFACTORX) + PRINTHALFSCREENWIDTH);
            double startY = ((centerFold.getStartPoint().getY() * PRINTSCALEFACTORY) + PRINTHALFSCREENHEIGHT);
            double endY = ((centerFold.getEndPoint().getY() * PRINTSCALEFACTORY) + PRINTHALFSCREENHEIGHT);
            g2.draw(new Line2D.Double(startX, startY, endX, endY));

        }
        /**
         * Draw the structures of this page.
         */
        structureIterator = getPopUp().getStructureList().listIterator();
        int structPage = 1; // this is the first structure
        // The structure loop matches paint's: a page test for planes, folds and strips, and a
        // separate page test for bases.
        while (structureIterator.hasNext()) {
            tempStruct = (Structure) structureIterator.next();
            if (tempStruct.getStructPage() == myCreator) {

                // DRAW THE LEFT PLANE
                aPlane = tempStruct.getLeftPlane();
                Point3d[] points = aPlane.getBasePoints();
                numPoints = points.length;
                xPolyPoints = new float[numPoints];
                yPolyPoints = new float[numPoints];
                for (i = 0; i < numPoints; i++) {
                    // A plane point at (10, 10) prints at (455, 380).
                    xPolyPoints[i] = (float) ((points[i].getX() * PRINTSCALEFACTORX) + PRINTHALFSCREENWIDTH);
                    yPolyPoints[i] = (float) ((points[i].getY() * PRINTSCALEFACTORY) + PRINTHALFSCREENHEIGHT);
                }
                myPath.reset();
                myPath.moveTo(xPolyPoints[0], yPolyPoints[0]);
                for (i = 0; i < numPoints; i++) {
                    myPath.lineTo(xPolyPoints[i], yPolyPoints[i]);
                }
                myPath.closePath();
                g2.setPaint(tempStruct.getLeftPlane().getFillColor());
                g2.fill(myPath);

                // DRAW THE RIGHT PLANE
                aPlane = tempStruct.getRightPlane();
                points = aPlane.getBasePoints();
                numPoints = points.length;
                xPolyPoints = new float[numPoints];
                yPolyPoints = new float[numPoints];

                for (i = 0; i < numPoints; i++) {
                    xPolyPoints[i] = (float) ((points[i].getX() * PRINTSCALEFACTORX) + PRINTHALFSCREENWIDTH);
                    yPolyPoints[i] = (float) ((points[i].getY() * PRINTSCALEFACTORY) + PRINTHALFSCREENHEIGHT);
                }
                myPath.reset();
                myPath.moveTo(xPolyPoints[0], yPolyPoints[0]);
                for (i = 0; i < numPoints; i++) {
                    myPath.lineTo(xPolyPoints[i], yPolyPoints[i]);
                }
                myPath.closePath();
                g2.setPaint(tempStruct.getRightPlane().getFillColor());
                g2.fill(myPath);

                /**
                 * Draw the cuts as straight lines.
                 */
                g2.setStroke(new BasicStroke(1.5f));
                // set line color to red
                g2.setPaint(Color.red);

                // A cut from model (0, 0) to (10, 0) prints from (400, 325) to (455, 325).
                tempCuts = tempStruct.getCuts();
                n = tempCuts.length;
                // get start and end points for cut lines
                for (i = 0; i < n; i++) {
                    // The coordinates are declared inside each loop here, because the base
                    // branch's startX is scoped to that branch.
                    double startX = ((tempCuts[i].getStartPoint().getX() * PRINTSCALEFACTORX)
                            + PRINTHALFSCREENWIDTH);
                    double endX = ((tempCuts[i].getEndPoint().getX() * PRINTSCALEFACTORX)
                            + PRINTHALFSCREENWIDTH);
                    double startY = ((tempCuts[i].getStartPoint().getY() * PRINTSCALEFACTORY)
                            + PRINTHALFSCREENHEIGHT);
                    double endY = ((tempCuts[i].getEndPoint().getY() * PRINTSCALEFACTORY)
                            + PRINTHALFSCREENHEIGHT);
                    g2.draw(new Line2D.Double(startX, startY, endX, endY));
                }

                /**
                 * Draw the structure's folds with dashed lines.
                 */
                g2.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                        4.0f, dash3, 1.0f));
                // Valley folds print magenta and mountain folds blue, both with the dash3 stroke.
                g2.setPaint(Color.magenta);
                tempVF = tempStruct.getValleyFolds();
                n = tempVF.length;
                for (i = 0; i < n; i++) {
                    double startX = ((tempVF[i].getStartPoint().getX() * PRINTSCALEFACTORX)
                            + PRINTHALFSCREENWIDTH);
                    double endX = ((tempVF[i].getEndPoint().getX() * PRINTSCALEFACTORX)
                            + PRINTHALFSCREENWIDTH);
                    double startY = ((tempVF[i].getStartPoint().getY() * PRINTSCALEFACTORY)
                            + PRINTHALFSCREENHEIGHT);
                    double endY = ((tempVF[i].getEndPoint().getY() * PRINTSCALEFACTORY)
                            + PRINTHALFSCREENHEIGHT);
                    g2.draw(new Line2D.Double(startX, startY, endX, endY));
                }

                g2.setPaint(Color.blue);
                tempMF = tempStruct.getMountainFolds();
                n = tempMF.length;
                for (i = 0; i < n; i++) {
                    double startX = ((tempMF[i].getStartPoint().getX() * PRINTSCALEFACTORX)
                            + PRINTHALFSCREENWIDTH);
                    double endX = ((tempMF[i].getEndPoint().getX() * PRINTSCALEFACTORX)
                            + PRINTHALFSCREENWIDTH);
                    double startY = ((tempMF[i].getStartPoint().getY() * PRINTSCALEFACTORY)
                            + PRINTHALFSCREENHEIGHT);
                    double endY = ((tempMF[i].getEndPoint().getY() * PRINTSCALEFACTORY)
                            + PRINTHALFSCREENHEIGHT);
                    g2.draw(new Line2D.Double(startX, startY, endX, endY));
                }

                /**
                 * In change and delete mode, draw the external change lines of
                 * NP double slits.
                 */
                if ((mouseFlag == CHANGE || mouseFlag == DELETE)
                        && (tempStruct.getType() == NPDOUBLESLIT
                        || tempStruct.getType() == INVNPDOUBLESLIT)) {
                    // As in paint, NP double slit change lines appear only in CHANGE or DELETE
                    // mode, so a print taken in those modes includes them.
                    LineFeature[] tempLFArray = tempStruct.getExternalChangeLines();
                    // use black dashed lines; the fold dash pattern stays changed afterwards
                    g2.setPaint(Color.black);
                    // The lowered dash entry applies to the fold strokes of later structures in
                    // this print, as on screen.
                    dash3[0] = 2.0f;
                    g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                            2.0f, dash3, 0.0f));
                    n = tempLFArray.length;
                    for (i = 0; i < n; i++) {
                        double startX = ((tempLFArray[i].getStartPoint().getX() * PRINTSCALEFACTORX)
                                + PRINTHALFSCREENWIDTH);
                        double endX = ((tempLFArray[i].getEndPoint().getX() * PRINTSCALEFACTORX)
                                + PRINTHALFSCREENWIDTH);
                        double startY = ((tempLFArray[i].getStartPoint().getY() * PRINTSCALEFACTORY)
                                + PRINTHALFSCREENHEIGHT);
                        double endY = ((tempLFArray[i].getEndPoint().getY() * PRINTSCALEFACTORY)
                                + PRINTHALFSCREENHEIGHT);
                        g2.draw(new Line2D.Double(startX, startY, endX, endY));
                    }

                }

                /**
                 * Draw the glue strips for this structure.
                 */
                GlueStrip[] glueArray = tempStruct.getGlueStrips();
                if (glueArray != null) {

                    // The red stroke set before the loop is reset after each strip's fill anyway.
                    g2.setStroke(new BasicStroke(1.5f));
                    g2.setPaint(Color.red);

                    for (int k = 0; k < glueArray.length; k++) {
                        // first draw the area
                        Point3d[] glueCornerPoints = glueArray[k].getCorners();
                        n = glueCornerPoints.length;
                        // The corners go into the arrays last sized for the right plane, as in
                        // paint.
                        for (i = 0; i < n; i++) {
                            xPolyPoints[i] = (float) ((glueCornerPoints[i].getX() * PRINTSCALEFACTORX)
                                    + PRINTHALFSCREENWIDTH);
                            yPolyPoints[i] = (float) ((glueCornerPoints[i].getY() * PRINTSCALEFACTORY)
                                    + PRINTHALFSCREENHEIGHT);
                        }
                        // fill in the entire polygon
                        myPath.reset();
                        myPath.moveTo(xPolyPoints[0], yPolyPoints[0]);
                        for (i = 0; i < n; i++) {
                            myPath.lineTo(xPolyPoints[i], yPolyPoints[i]);
                        }
                        myPath.closePath();
                        g2.setPaint(glueArray[k].getColor());
                        g2.fill(myPath);

                        g2.setStroke(new BasicStroke(1.5f));
                        // set line color to red
                        g2.setPaint(Color.red);

                        tempCuts = glueArray[k].getCuts();
                        // get start and end points for cut lines
                        n = tempCuts.length;
                        for (i = 0; i < n; i++) {
                            double startX = ((tempCuts[i].getStartPoint().getX() * PRINTSCALEFACTORX)
                                    + PRINTHALFSCREENWIDTH);
                            double endX = ((tempCuts[i].getEndPoint().getX() * PRINTSCALEFACTORX)
                                    + PRINTHALFSCREENWIDTH);
                            double startY = ((tempCuts[i].getStartPoint().getY() * PRINTSCALEFACTORY)
                                    + PRINTHALFSCREENHEIGHT);
                            double endY = ((tempCuts[i].getEndPoint().getY() * PRINTSCALEFACTORY)
                                    + PRINTHALFSCREENHEIGHT);
                            g2.draw(new Line2D.Double(startX, startY, endX, endY));
                        }
                        // label the glue strip
                        g2.setPaint(Color.black);
                        // A label point at (5, -5) puts the strip number at (427.5, 297.5).
                        letGapX = (float) ((glueArray[k].getLabelPoint().getX() * PRINTSCALEFACTORX)
                                + PRINTHALFSCREENWIDTH);
                        letGapY = (float) ((glueArray[k].getLabelPoint().getY() * PRINTSCALEFACTORY)
                                + PRINTHALFSCREENHEIGHT);
                        g2.drawString(new Integer(glueArray[k].getLabel()).toString(), letGapX, letGapY);

                        /**
                         * Draw the base line in a dashed pattern (done after
                         * cuts, can be on top of them).
                         */
                        g2.setStroke(new BasicStroke(1.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                                4.0f, dash4, 1.0f));
                        g2.setPaint(Color.black);
                        // The strip base prints over the cuts with the dash4 pattern.
                        stripBase = glueArray[k].getBase();
                        double startX = ((stripBase.getStartPoint().getX() * PRINTSCALEFACTORX)
                                + PRINTHALFSCREENWIDTH);
                        double endX = ((stripBase.getEndPoint().getX() * PRINTSCALEFACTORX)
                                + PRINTHALFSCREENWIDTH);
                        double startY = ((stripBase.getStartPoint().getY() * PRINTSCALEFACTORY)
                                + PRINTHALFSCREENHEIGHT);
                        double endY = ((stripBase.getEndPoint().getY() * PRINTSCALEFACTORY)
                                + PRINTHALFSCREENHEIGHT);
                        g2.draw(new Line2D.Double(startX, startY, endX, endY));

                    }

                }
            }
            // FOR BASES
            GlueBase[] baseArray = tempStruct.getBases();

            // Bases are drawn on their own page even when their structure is on another one.
            if (baseArray != null) {
                for (int k = 0; k < baseArray.length; k++) {
                    if (baseArray[k].getPage() == myCreator) {

                        g2.setPaint(Color.black);
                        // Base sides keep the 0.3-pixel stroke used on screen.
                        g2.setStroke(new BasicStroke(0.3f));
                        // draw the left side
                        LineFeature baseLeftSide = baseArray[k].getLeftSide();
                        double startX = ((baseLeftSide.getStartPoint().getX() * PRINTSCALEFACTORX)
                                + PRINTHALFSCREENWIDTH);
                        double endX = ((baseLeftSide.getEndPoint().getX() * PRINTSCALEFACTORX)
                                + PRINTHALFSCREENWIDTH);
                        double startY = ((baseLeftSide.getStartPoint().getY() * PRINTSCALEFACTORY)
                                + PRINTHALFSCREENHEIGHT);
                        double endY = ((baseLeftSide.getEndPoint().getY() * PRINTSCALEFACTORY)
                                + PRINTHALFSCREENHEIGHT);
                        g2.draw(new Line2D.Double(startX, startY, endX, endY));
                        // draw the top
                        LineFeature baseTop = baseArray[k].getTop();
                        startX = ((baseTop.getStartPoint().getX() * PRINTSCALEFACTORX)
                                + PRINTHALFSCREENWIDTH);
                        endX = ((baseTop.getEndPoint().getX() * PRINTSCALEFACTORX)
                                + PRINTHALFSCREENWIDTH);
                        startY = ((baseTop.getStartPoint().getY() * PRINTSCALEFACTORY)
                                + PRINTHALFSCREENHEIGHT);
                        endY = ((baseTop.getEndPoint().getY() * PRINTSCALEFACTORY)
                                + PRINTHALFSCREENHEIGHT);
                        g2.draw(new Line2D.Double(startX, startY, endX, endY));
                        // draw the right side
                        LineFeature baseRightSide = baseArray[k].getRightSide();
                        startX = ((baseRightSide.getStartPoint().getX() * PRINTSCALEFACTORX)
                                + PRINTHALFSCREENWIDTH);
                        endX = ((baseRightSide.getEndPoint().getX() * PRINTSCALEFACTORX)
                                + PRINTHALFSCREENWIDTH);
                        startY = ((baseRightSide.getStartPoint().getY() * PRINTSCALEFACTORY)
                                + PRINTHALFSCREENHEIGHT);
                        endY = ((baseRightSide.getEndPoint().getY() * PRINTSCALEFACTORY)
                                + PRINTHALFSCREENHEIGHT);
                        g2.draw(new Line2D.Double(startX, startY, endX, endY));

                        g2.setStroke(new BasicStroke(1.5f,
                                BasicStroke.CAP_BUTT,
                                BasicStroke.JOIN_MITER,
                                4.0f, dash4, 1.0f));
                        g2.setPaint(Color.black);
                        // The base seam prints with dash4 at 1.5 pixels.
                        Seam baseSeam = baseArray[k].getBase();
                        startX = ((baseSeam.getStartPoint().getX() * PRINTSCALEFACTORX)
                                + PRINTHALFSCREENWIDTH);
                        endX = ((baseSeam.getEndPoint().getX() * PRINTSCALEFACTORX)
                                + PRINTHALFSCREENWIDTH);
                        startY = ((baseSeam.getStartPoint().getY() * PRINTSCALEFACTORY)
                                + PRINTHALFSCREENHEIGHT);
                        endY = ((baseSeam.getEndPoint().getY() * PRINTSCALEFACTORY)
                                + PRINTHALFSCREENHEIGHT);
                        g2.draw(new Line2D.Double(startX, startY, endX, endY));
                        // label the base
                        g2.setPaint(Color.black);
                        // The base label prints at its label point mapped with the output scale.
                        letGapX = (float) ((baseArray[k].getLabelPoint().getX() * PRINTSCALEFACTORX)
                                + PRINTHALFSCREENWIDTH);
                        letGapY = (float) ((baseArray[k].getLabelPoint().getY() * PRINTSCALEFACTORY)
                                + PRINTHALFSCREENHEIGHT);
                        g2.drawString(new Integer(baseArray[k].getLabel()).toString(), letGapX, letGapY);
                    }
                }
            }

            structPage++;
        } // end while over structures

        /**
         * Draw each DrawnLine of this page in its color and size.
         */
        // store the LinkedList to go through it
        myPlaneList = getPopUp().getDrawnLineList();

        // A null drawn-line list is allowed and skips the pen lines.
        if (myPlaneList != null) {
            // turn on iterator
            structureIterator = myPlaneList.listIterator();
            while (structureIterator.hasNext()) {
                // get a temporary line to draw
                tempDrawnLine = (DrawnLine) structureIterator.next();
                // does the line lie on the current page?
                if (tempDrawnLine.getPage() == myCreator) {
                    // Pen lines keep their own colour; the unfinished line of a drag is not
                    // printed.
                    g.setColor(tempDrawnLine.getColor());
                    // the size is the pen flag the line was drawn with
                    n = tempDrawnLine.getSize();
                    // The pen width is mapped from the stored mode code exactly as in paint.
                    if (n == PENBIG) {
                        g2.setStroke(new BasicStroke(BIGPEN, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                    } else if (n == PENMED) {
                        g2.setStroke(new BasicStroke(MEDPEN, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                    } else {
                        g2.setStroke(new BasicStroke(SMALLPEN, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                    }
                    tempPointList = tempDrawnLine.getPoints();
                    numPoints = tempPointList.size();
                    xPolyPoints = new float[numPoints];
                    yPolyPoints = new float[numPoints];
                    // turn on point iterator
                    pointIterator = (tempDrawnLine.getPoints()).listIterator();
                    // convert model coordinates to print coordinates and add to path
                    i = 0;
                    while (pointIterator.hasNext()) {
                        tempPoint3d = (Point3d) pointIterator.next();
                        // Pen points use the output mapping, so (10, 10) becomes (455, 380).
                        xPolyPoints[i] = (float) ((tempPoint3d.getX() * PRINTSCALEFACTORX) + PRINTHALFSCREENWIDTH);
                        yPolyPoints[i] = (float) ((tempPoint3d.getY() * PRINTSCALEFACTORY) + PRINTHALFSCREENHEIGHT);
                        i++;
                    }
                    // The pen path is left open, as on screen.
                    myPath.reset();
                    myPath.moveTo(xPolyPoints[0], yPolyPoints[0]);
                    for (i = 0; i < numPoints; i++) {
                        myPath.lineTo(xPolyPoints[i], yPolyPoints[i]);
                    }
                    g2.draw(myPath);
                }
            }
        }

        /**
         * Draw grid lines if chosen by the user.
         */
        if (getPopUp().getGridLines() == GRID_LINES) {
            // The grid is printed only when the popup's grid setting is GRID_LINES.
            g2.setPaint(Color.black);
            float[] dash1 = {2.0f};
            g2.setStroke(new BasicStroke(0.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                    2.0f, dash1, 0.0f));
            // position is -233.75 and hPosition is 302.5, so grid lines span the page, from y
            // 91.25 to 558.75 and from x 97.5 to 702.5.
            double position = TOPEDGE * PRINTSCALEFACTORY;
            double hPosition = -LEFTEDGE * PRINTSCALEFACTORX;
            double currentPosition = 0.0;
            // draw vert lines
            for (double gridX = -50.0; gridX < -LEFTEDGE; gridX += HALF_INCH) {
                // The vertical lines fall at x 125 to 675, in steps of 27.5.
                currentPosition = PRINTHALFSCREENWIDTH + gridX * PRINTSCALEFACTORX;
                g2.draw(new Line2D.Double(currentPosition,
                        PRINTHALFSCREENHEIGHT + position,
                        currentPosition,
                        PRINTHALFSCREENHEIGHT - position));
            }
            // horiz lines
            for (double gridY = -40.0; gridY < -TOPEDGE; gridY += HALF_INCH) {
                // The horizontal lines fall at y 105 to 545, in steps of 27.5.
                currentPosition = PRINTHALFSCREENHEIGHT + gridY * PRINTSCALEFACTORY;
                g2.draw(new Line2D.Double(PRINTHALFSCREENWIDTH - hPosition,
                        currentPosition,
                        PRINTHALFSCREENWIDTH + hPosition,
                        currentPosition));
            }
        }

        // Returns 0, the value of Printable.PAGE_EXISTS, whatever page index is asked for.
        return 0;
    }

    /**
     * Renders the page into an 800 by 650 RGB image through paintJpg and returns it.
     */
    public RenderedImage exportMe() {
        // A new TYPE_INT_RGB image has no alpha channel and starts all black; paintJpg's white
        // background then covers all 800 by 650 pixels.
        BufferedImage bufferedImage = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = bufferedImage.createGraphics();
        // paintJpg draws into the image's own Graphics2D, so nothing is shown on screen.
        paintJpg(g2d);
        // dispose releases the drawing context only; the pixels stay in the image that is
        // returned.
        g2d.dispose();
        return bufferedImage;
    }

    /**
     * Same drawing as print at the output mapping, with two differences. An empty plane list on
     * the base ends the drawing after the white background, and a flap page gets its page
     * rectangle filled white over that background.
     */
    public void paintJpg(Graphics g) {
        float dash3[] = {3.0f};
        float dash4[] = {7.0f, 2.0f, 3.0f, 2.0f};

        // super.paint draws first onto the image, and the white background below covers it.
        super.paint(g);

        // use graphics2D Graphics for each brush stroke
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));

        GeneralPath myPath;

        Plane aPlane;
        int numPoints;
        float[] xPolyPoints;
        float[] yPolyPoints;
        LinkedList myPlaneList;
        Structure tempStruct;
        Cut[] tempCuts;
        MountainFold[] tempMF;
        ValleyFold[] tempVF;
        DrawnLine tempDrawnLine;
        LinkedList tempPointList;
        ListIterator pointIterator, structureIterator;
        Point3d tempPoint3d;
        int n;
        int i;
        float letGapX;
        float letGapY;
        Seam stripBase;

        /**
         * Draw a white background rectangle.
         */
        myPath = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 4);
        float[] pgWidthX = new float[4];
        float[] pgHeightY = new float[4];

        // The background starts at the image origin and runs to the 800 by 650 corner.
        pgWidthX[0] = UPPERLEFTX;
        pgHeightY[0] = UPPERLEFTY;
        pgWidthX[1] = UPPERRIGHTX;
        pgHeightY[1] = UPPERRIGHTY;

        pgWidthX[2] = LOWERRIGHTX;
        pgHeightY[2] = LOWERRIGHTY;

        pgWidthX[3] = LOWERLEFTX;
        pgHeightY[3] = LOWERLEFTY;

        myPath.reset();
        myPath.moveTo(pgWidthX[0], pgHeightY[0]);
        for (i = 0; i < 4; i++) {
            myPath.lineTo(pgWidthX[i], pgHeightY[i]);
        }
        myPath.closePath();
        // The background is white on both base and flap pages.
        g2.setPaint(Color.white);
        g2.fill(myPath);

        /**
         * On the base, draw the base planes and the center fold.
         */
        if (myCreator.isThisBase()) {
            // The base planes are read from the popup's plane list, just as on screen.
            myPlaneList = getPopUp().getPlaneList();
            // if there are no planes yet (new project), exit the method
            if (myPlaneList.size() == 0) {
                // With no planes, only the white background and what super.paint drew end up in
                // the image.
                return;
            }
            aPlane = (Plane) myPlaneList.get(0);
            Point3d[] points = aPlane.getBasePoints();
            numPoints = points.length;
            xPolyPoints = new float[numPoints];
            yPolyPoints = new float[numPoints];
            for (i = 0; i < numPoints; i++) {
                // A base point at (-20, 10) lands at (290, 380) in the image.
                xPolyPoints[i] = (float) ((points[i].getX() * PRINTSCALEFACTORX) + PRINTHALFSCREENWIDTH);
                yPolyPoints[i] = (float) ((points[i].getY() * PRINTSCALEFACTORY) + PRINTHALFSCREENHEIGHT);
            }
            myPath.reset();
            myPath.moveTo(xPolyPoints[0], yPolyPoints[0]);
            for (i = 0; i < numPoints; i++) {
                myPath.lineTo(xPolyPoints[i], yPolyPoints[i]);
            }
            myPath.closePath();
            g2.setPaint(((Plane) myPlaneList.get(0)).getFillColor());
            g2.fill(myPath);

            // draw the second base plane
            aPlane = (Plane) myPlaneList.get(1);
            points = aPlane.getBasePoints();
            numPoints = points.length;
            xPolyPoints = new float[numPoints];
            yPolyPoints = new float[numPoints];

            for (i = 0; i < numPoints; i++) {
                xPolyPoints[i] = (float) ((points[i].getX() * PRINTSCALEFACTORX) + PRINTHALFSCREENWIDTH);
                yPolyPoints[i] = (float) ((points[i].getY() * PRINTSCALEFACTORY) + PRINTHALFSCREENHEIGHT);
            }
            myPath.reset();
            myPath.moveTo(xPolyPoints[0], yPolyPoints[0]);
            for (i = 0; i < numPoints; i++) {
                myPath.lineTo(xPolyPoints[i], yPolyPoints[i]);
            }
            myPath.closePath();
            g2.setPaint(((Plane) myPlaneList.get(1)).getFillColor());
            g2.fill(myPath);

            /**
             * Draw the center fold in magenta.
             */
            g2.setPaint(Color.magenta);
            // The center fold in the image uses the screen's dashed magenta stroke.
            g2.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                    4.0f, dash3, 1.0f));
            ValleyFold centerFold = getPopUp().getCenterFold();
            double startX = ((centerFold.getStartPoint().getX() * PRINTSCALEFACTORX) + PRINTHALFSCREENWIDTH);
            double endX = ((centerFold.getEndPoint().getX() * PRINTSCALEFACTORX) + PRINTHALFSCREENWIDTH);
            double startY = ((centerFold.getStartPoint().getY() * PRINTSCALEFACTORY) + PRINTHALFSCREENHEIGHT);
            double endY = ((centerFold.getEndPoint().getY() * PRINTSCALEFACTORY) + PRINTHALFSCREENHEIGHT);
            g2.draw(new Line2D.Double(startX, startY, endX, endY));

        } // end if isThisBase()
        /*
         ** If not on the base, draw a rectangle representing the full extent of
         ** the flap page.
         */
        else {
            // The flap page rectangle at the output scale has corners (97.5, 91.25), (702.5,
            // 91.25), (702.5, 558.75) and (97.5, 558.75).
            float[] xFPPolyPoints = new float[4];
            float[] yFPPolyPoints = new float[4];
            xFPPolyPoints[0] = (float) ((LEFTEDGE * PRINTSCALEFACTORX) + PRINTHALFSCREENWIDTH);
            yFPPolyPoints[0] = (float) ((TOPEDGE * PRINTSCALEFACTORY) + PRINTHALFSCREENHEIGHT);
            xFPPolyPoints[1] = (float) ((-LEFTEDGE * PRINTSCALEFACTORX) + PRINTHALFSCREENWIDTH);
            yFPPolyPoints[1] = (float) ((TOPEDGE * PRINTSCALEFACTORY) + PRINTHALFSCREENHEIGHT);

            xFPPolyPoints[2] = (float) ((-LEFTEDGE * PRINTSCALEFACTORX) + PRINTHALFSCREENWIDTH);
            yFPPolyPoints[2] = (float) ((-TOPEDGE * PRINTSCALEFACTORY) + PRINTHALFSCREENHEIGHT);

            xFPPolyPoints[3] = (float) ((LEFTEDGE * PRINTSCALEFACTORX) + PRINTHALFSCREENWIDTH);
            yFPPolyPoints[3] = (float) ((-TOPEDGE * PRINTSCALEFACTORY) + PRINTHALFSCREENHEIGHT);

            myPath.reset();
            myPath.moveTo(xFPPolyPoints[0], yFPPolyPoints[0]);
            for (i = 0; i < 4; i++) {
                myPath.lineTo(xFPPolyPoints[i], yFPPolyPoints[i]);
            }
            myPath.closePath();
            g2.setPaint(Color.white);
            g2.fill(myPath);

        }

        /**
         * Draw the structures of this page.
         */
        structureIterator = getPopUp().getStructureList().listIterator();
        // Structures are filtered by page exactly as in paint and print.
        int structPage = 1; // this is the first structure
        while (structureIterator.hasNext()) {
            tempStruct = (Structure) structureIterator.next();
            if (tempStruct.getStructPage() == myCreator) {
                // DRAW THE LEFT PLANE
                aPlane = tempStruct.getLeftPlane();
                Point3d[] points = aPlane.getBasePoints();
                numPoints = points.length;
                xPolyPoints = new float[numPoints];
                yPolyPoints = new float[numPoints];
                for (i = 0; i < numPoints; i++) {
                    // A plane point at (10, 10) lands at (455, 380) in the image.
                    xPolyPoints[i] = (float) ((points[i].getX() * PRINTSCALEFACTORX) + PRINTHALFSCREENWIDTH);
                    yPolyPoints[i] = (float) ((points[i].getY() * PRINTSCALEFACTORY) + PRINTHALFSCREENHEIGHT);
                }
                myPath.reset();
                myPath.moveTo(xPolyPoints[0], yPolyPoints[0]);
                for (i = 0; i < numPoints; i++) {
                    myPath.lineTo(xPolyPoints[i], yPolyPoints[i]);
                }
                myPath.closePath();
                g2.setPaint(tempStruct.getLeftPlane().getFillColor());
                g2.fill(myPath);

                // DRAW THE RIGHT PLANE
                aPlane = tempStruct.getRightPlane();
                points = aPlane.getBasePoints();
                numPoints = points.length;
                xPolyPoints = new float[numPoints];
                yPolyPoints = new float[numPoints];

                for (i = 0; i < numPoints; i++) {
                    xPolyPoints[i] = (float) ((points[i].getX() * PRINTSCALEFACTORX) + PRINTHALFSCREENWIDTH);
                    yPolyPoints[i] = (float) ((points[i].getY() * PRINTSCALEFACTORY) + PRINTHALFSCREENHEIGHT);
                }
                myPath.reset();
                myPath.moveTo(xPolyPoints[0], yPolyPoints[0]);
                for (i = 0; i < numPoints; i++) {
                    myPath.lineTo(xPolyPoints[i], yPolyPoints[i]);
                }
                myPath.closePath();
                g2.setPaint(tempStruct.getRightPlane().getFillColor());
                g2.fill(myPath);

                /**
                 * Draw the cuts as straight lines.
                 */
                g2.setStroke(new BasicStroke(1.5f));
                // set line color to red
                g2.setPaint(Color.red);

                // Cuts are red and 1.5 pixels wide in the image as well.
                tempCuts = tempStruct.getCuts();
                n = tempCuts.length;
                // get start and end points for cut lines
                for (i = 0; i < n; i++) {
                    double startX = ((tempCuts[i].getStartPoint().getX() * PRINTSCALEFACTORX)
                            + PRINTHALFSCREENWIDTH);
                    double endX = ((tempCuts[i].getEndPoint().getX() * PRINTSCALEFACTORX)
                            + PRINTHALFSCREENWIDTH);
                    double startY = ((tempCuts[i].getStartPoint().getY() * PRINTSCALEFACTORY)
                            + PRINTHALFSCREENHEIGHT);
                    double endY = ((tempCuts[i].getEndPoint().getY() * PRINTSCALEFACTORY)
                            + PRINTHALFSCREENHEIGHT);
                    g2.draw(new Line2D.Double(startX, startY, endX, endY));
                }

                /**
                 * Draw the structure's folds with dashed lines.
                 */
                g2.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                        4.0f, dash3, 1.0f));
                // Valley folds are magenta and mountain folds blue, dashed by dash3.
                g2.setPaint(Color.magenta);
                tempVF = tempStruct.getValleyFolds();
                n = tempVF.length;
                for (i = 0; i < n; i++) {
                    double startX = ((tempVF[i].getStartPoint().getX() * PRINTSCALEFACTORX)
                            + PRINTHALFSCREENWIDTH);
                    double endX = ((tempVF[i].getEndPoint().getX() * PRINTSCALEFACTORX)
                            + PRINTHALFSCREENWIDTH);
                    double startY = ((tempVF[i].getStartPoint().getY() * PRINTSCALEFACTORY)
                            + PRINTHALFSCREENHEIGHT);
                    double endY = ((tempVF[i].getEndPoint().getY() * PRINTSCALEFACTORY)
                            + PRINTHALFSCREENHEIGHT);
                    g2.draw(new Line2D.Double(startX, startY, endX, endY));
                }

                g2.setPaint(Color.blue);
                tempMF = tempStruct.getMountainFolds();
                n = tempMF.length;
                for (i = 0; i < n; i++) {
                    double startX = ((tempMF[i].getStartPoint().getX() * PRINTSCALEFACTORX)
                            + PRINTHALFSCREENWIDTH);
                    double endX = ((tempMF[i].getEndPoint().getX() * PRINTSCALEFACTORX)
                            + PRINTHALFSCREENWIDTH);
                    double startY = ((tempMF[i].getStartPoint().getY() * PRINTSCALEFACTORY)
                            + PRINTHALFSCREENHEIGHT);
                    double endY = ((tempMF[i].getEndPoint().getY() * PRINTSCALEFACTORY)
                            + PRINTHALFSCREENHEIGHT);
                    g2.draw(new Line2D.Double(startX, startY, endX, endY));
                }

                /**
                 * In change and delete mode, draw the external change lines of
                 * NP double slits.
                 */
                if ((mouseFlag == CHANGE || mouseFlag == DELETE)
                        && (tempStruct.getType() == NPDOUBLESLIT
                        || tempStruct.getType() == INVNPDOUBLESLIT)) {
                    // The NP double slit change lines appear in the image only when the export is
                    // taken in CHANGE or DELETE mode.
                    LineFeature[] tempLFArray = tempStruct.getExternalChangeLines();
                    // use black dashed lines; the fold dash pattern stays changed afterwards
                    g2.setPaint(Color.black);
                    // As in paint, the lowered dash entry affects the folds of later structures in
                    // this image.
                    dash3[0] = 2.0f;
                    g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                            2.0f, dash3, 0.0f));
                    n = tempLFArray.length;
                    for (i = 0; i < n; i++) {
                        double startX = ((tempLFArray[i].getStartPoint().getX() * PRINTSCALEFACTORX)
                                + PRINTHALFSCREENWIDTH);
                        double endX = ((tempLFArray[i].getEndPoint().getX() * PRINTSCALEFACTORX)
                                + PRINTHALFSCREENWIDTH);
                        double startY = ((tempLFArray[i].getStartPoint().getY() * PRINTSCALEFACTORY)
                                + PRINTHALFSCREENHEIGHT);
                        double endY = ((tempLFArray[i].getEndPoint().getY() * PRINTSCALEFACTORY)
                                + PRINTHALFSCREENHEIGHT);
                        g2.draw(new Line2D.Double(startX, startY, endX, endY));
                    }

                }

                /**
                 * Draw the glue strips for this structure.
                 */
                GlueStrip[] glueArray = tempStruct.getGlueStrips();
                if (glueArray != null) {

                    // The red stroke set before the loop is reset after each strip's fill.
                    g2.setStroke(new BasicStroke(1.5f));
                    g2.setPaint(Color.red);

                    for (int k = 0; k < glueArray.length; k++) {
                        // first draw the area
                        Point3d[] glueCornerPoints = glueArray[k].getCorners();
                        n = glueCornerPoints.length;
                        // Strip corners are written into the arrays last sized for the right
                        // plane.
                        for (i = 0; i < n; i++) {
                            xPolyPoints[i] = (float) ((glueCornerPoints[i].getX() * PRINTSCALEFACTORX)
                                    + PRINTHALFSCREENWIDTH);
                            yPolyPoints[i] = (float) ((glueCornerPoints[i].getY() * PRINTSCALEFACTORY)
                                    + PRINTHALFSCREENHEIGHT);
                        }
                        // fill in the entire polygon
                        myPath.reset();
                        myPath.moveTo(xPolyPoints[0], yPolyPoints[0]);
                        for (i = 0; i < n; i++) {
                            myPath.lineTo(xPolyPoints[i], yPolyPoints[i]);
                        }
                        myPath.closePath();
                        g2.setPaint(glueArray[k].getColor());
                        g2.fill(myPath);

                        g2.setStroke(new BasicStroke(1.5f));
                        // set line color to red
                        g2.setPaint(Color.red);

                        tempCuts = glueArray[k].getCuts();
                        // get start and end points for cut lines
                        n = tempCuts.length;
                        for (i = 0; i < n; i++) {
                            double startX = ((tempCuts[i].getStartPoint().getX() * PRINTSCALEFACTORX)
                                    + PRINTHALFSCREENWIDTH);
                            double endX = ((tempCuts[i].getEndPoint().getX() * PRINTSCALEFACTORX)
                                    + PRINTHALFSCREENWIDTH);
                            double startY = ((tempCuts[i].getStartPoint().getY() * PRINTSCALEFACTORY)
                                    + PRINTHALFSCREENHEIGHT);
                            double endY = ((tempCuts[i].getEndPoint().getY() * PRINTSCALEFACTORY)
                                    + PRINTHALFSCREENHEIGHT);
                            g2.draw(new Line2D.Double(startX, startY, endX, endY));
                        }
                        // label the glue strip
                        g2.setPaint(Color.black);
                        // A label point at (5, -5) puts the strip number at (427.5, 297.5).
                        letGapX = (float) ((glueArray[k].getLabelPoint().getX() * PRINTSCALEFACTORX)
                                + PRINTHALFSCREENWIDTH);
                        letGapY = (float) ((glueArray[k].getLabelPoint().getY() * PRINTSCALEFACTORY)
                                + PRINTHALFSCREENHEIGHT);
                        g2.drawString(new Integer(glueArray[k].getLabel()).toString(), letGapX, letGapY);

                        /**
                         * Draw the base line in a dashed pattern (done after
                         * cuts, can be on top of them).
                         */
                        g2.setStroke(new BasicStroke(1.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                                4.0f, dash4, 1.0f));
                        g2.setPaint(Color.black);
                        // The strip base goes over the cuts with the dash4 pattern.
                        stripBase = glueArray[k].getBase();
                        double startX = ((stripBase.getStartPoint().getX() * PRINTSCALEFACTORX)
                                + PRINTHALFSCREENWIDTH);
                        double endX = ((stripBase.getEndPoint().getX() * PRINTSCALEFACTORX)
                                + PRINTHALFSCREENWIDTH);
                        double startY = ((stripBase.getStartPoint().getY() * PRINTSCALEFACTORY)
                                + PRINTHALFSCREENHEIGHT);
                        double endY = ((stripBase.getEndPoint().getY() * PRINTSCALEFACTORY)
                                + PRINTHALFSCREENHEIGHT);
                        g2.draw(new Line2D.Double(startX, startY, endX, endY));

                    }

                }
            }
            // FOR BASES
            GlueBase[] baseArray = tempStruct.getBases();

            // Bases are drawn when their own page is this editor, independent of their structure's
            // page.
            if (baseArray != null) {
                for (int k = 0; k < baseArray.length; k++) {
                    if (baseArray[k].getPage() == myCreator) {

                        g2.setPaint(Color.black);
                        // Base sides use the 0.3-pixel stroke here as well.
                        g2.setStroke(new BasicStroke(0.3f));
                        // draw the left side
                        LineFeature baseLeftSide = baseArray[k].getLeftSide();
                        double startX = ((baseLeftSide.getStartPoint().getX() * PRINTSCALEFACTORX)
                                + PRINTHALFSCREENWIDTH);
                        double endX = ((baseLeftSide.getEndPoint().getX() * PRINTSCALEFACTORX)
                                + PRINTHALFSCREENWIDTH);
                        double startY = ((baseLeftSide.getStartPoint().getY() * PRINTSCALEFACTORY)
                                + PRINTHALFSCREENHEIGHT);
                        double endY = ((baseLeftSide.getEndPoint().getY() * PRINTSCALEFACTORY)
                                + PRINTHALFSCREENHEIGHT);
                        g2.draw(new Line2D.Double(startX, startY, endX, endY));
                        // draw the top
                        LineFeature baseTop = baseArray[k].getTop();
                        startX = ((baseTop.getStartPoint().getX() * PRINTSCALEFACTORX)
                                + PRINTHALFSCREENWIDTH);
                        endX = ((baseTop.getEndPoint().getX() * PRINTSCALEFACTORX)
                                + PRINTHALFSCREENWIDTH);
                        startY = ((baseTop.getStartPoint().getY() * PRINTSCALEFACTORY)
                                + PRINTHALFSCREENHEIGHT);
                        endY = ((baseTop.getEndPoint().getY() * PRINTSCALEFACTORY)
                                + PRINTHALFSCREENHEIGHT);
                        g2.draw(new Line2D.Double(startX, startY, endX, endY));
                        // draw the right side
                        LineFeature baseRightSide = baseArray[k].getRightSide();
                        startX = ((baseRightSide.getStartPoint().getX() * PRINTSCALEFACTORX)
                                + PRINTHALFSCREENWIDTH);
                        endX = ((baseRightSide.getEndPoint().getX() * PRINTSCALEFACTORX)
                                + PRINTHALFSCREENWIDTH);
                        startY = ((baseRightSide.getStartPoint().getY() * PRINTSCALEFACTORY)
                                + PRINTHALFSCREENHEIGHT);
                        endY = ((baseRightSide.getEndPoint().getY() * PRINTSCALEFACTORY)
                                + PRINTHALFSCREENHEIGHT);
                        g2.draw(new Line2D.Double(startX, startY, endX, endY));

                        g2.setStroke(new BasicStroke(1.5f,
                                BasicStroke.CAP_BUTT,
                                BasicStroke.JOIN_MITER,
                                4.0f, dash4, 1.0f));
                        g2.setPaint(Color.black);
                        // The base seam uses dash4 at 1.5 pixels.
                        Seam baseSeam = baseArray[k].getBase();
                        startX = ((baseSeam.getStartPoint().getX() * PRINTSCALEFACTORX)
                                + PRINTHALFSCREENWIDTH);
                        endX = ((baseSeam.getEndPoint().getX() * PRINTSCALEFACTORX)
                                + PRINTHALFSCREENWIDTH);
                        startY = ((baseSeam.getStartPoint().getY() * PRINTSCALEFACTORY)
                                + PRINTHALFSCREENHEIGHT);
                        endY = ((baseSeam.getEndPoint().getY() * PRINTSCALEFACTORY)
                                + PRINTHALFSCREENHEIGHT);
                        g2.draw(new Line2D.Double(startX, startY, endX, endY));
                        // label the base
                        g2.setPaint(Color.black);
                        // The base label is placed at its label point with the output mapping.
                        letGapX = (float) ((baseArray[k].getLabelPoint().getX() * PRINTSCALEFACTORX)
                                + PRINTHALFSCREENWIDTH);
                        letGapY = (float) ((baseArray[k].getLabelPoint().getY() * PRINTSCALEFACTORY)
                                + PRINTHALFSCREENHEIGHT);
                        g2.drawString(new Integer(baseArray[k].getLabel()).toString(), letGapX, letGapY);
                    }
                }
            }

            structPage++;
        } // end while over structures

        /**
         * Draw each DrawnLine of this page in its color and size.
         */
        // store the LinkedList to go through it
        myPlaneList = getPopUp().getDrawnLineList();

        // A null drawn-line list skips the pen lines.
        if (myPlaneList != null) {
            // turn on iterator
            structureIterator = myPlaneList.listIterator();
            while (structureIterator.hasNext()) {
                // get a temporary line to draw
                tempDrawnLine = (DrawnLine) structureIterator.next();
                // does the line lie on the current page?
                if (tempDrawnLine.getPage() == myCreator) {
                    // Only stored lines are exported; a line still being dragged is not in the
                    // list yet.
                    g.setColor(tempDrawnLine.getColor());
                    // the size is the pen flag the line was drawn with
                    n = tempDrawnLine.getSize();
                    // Stored mode codes map to BIGPEN, MEDPEN or SMALLPEN, as on screen.
                    if (n == PENBIG) {
                        g2.setStroke(new BasicStroke(BIGPEN, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                    } else if (n == PENMED) {
                        g2.setStroke(new BasicStroke(MEDPEN, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                    } else {
                        g2.setStroke(new BasicStroke(SMALLPEN, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                    }
                    tempPointList = tempDrawnLine.getPoints();
                    numPoints = tempPointList.size();
                    xPolyPoints = new float[numPoints];
                    yPolyPoints = new float[numPoints];
                    // turn on point iterator
                    pointIterator = (tempDrawnLine.getPoints()).listIterator();
                    // convert model coordinates to export coordinates and add to path
                    i = 0;
                    while (pointIterator.hasNext()) {
                        tempPoint3d = (Point3d) pointIterator.next();
                        // Pen point (10, 10) lands at (455, 380) in the image.
                        xPolyPoints[i] = (float) ((tempPoint3d.getX() * PRINTSCALEFACTORX) + PRINTHALFSCREENWIDTH);
                        yPolyPoints[i] = (float) ((tempPoint3d.getY() * PRINTSCALEFACTORY) + PRINTHALFSCREENHEIGHT);
                        i++;
                    }
                    // The pen path is left open, like every drawn line.
                    myPath.reset();
                    myPath.moveTo(xPolyPoints[0], yPolyPoints[0]);
                    for (i = 0; i < numPoints; i++) {
                        myPath.lineTo(xPolyPoints[i], yPolyPoints[i]);
                    }
                    g2.draw(myPath);
                }
            }
        }

        /**
         * Draw grid lines if chosen by the user.
         */
        if (getPopUp().getGridLines() == GRID_LINES) {
            // The grid appears in the image only when the popup's grid setting is GRID_LINES.
            g2.setPaint(Color.black);
            float[] dash1 = {2.0f};
            g2.setStroke(new BasicStroke(0.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                    2.0f, dash1, 0.0f));
            // position is -233.75 and hPosition is 302.5, so the lines stay within the page edges
            // at the output scale.
            double position = TOPEDGE * PRINTSCALEFACTORY;
            double hPosition = -LEFTEDGE * PRINTSCALEFACTORX;
            double currentPosition = 0.0;
            // draw vert lines
            for (double gridX = -50.0; gridX < -LEFTEDGE; gridX += HALF_INCH) {
                // The vertical lines fall at x 125, 152.5 and so on up to 675.
                currentPosition = PRINTHALFSCREENWIDTH + gridX * PRINTSCALEFACTORX;
                g2.draw(new Line2D.Double(currentPosition,
                        PRINTHALFSCREENHEIGHT + position,
                        currentPosition,
                        PRINTHALFSCREENHEIGHT - position));
            }
            // horiz lines
            for (double gridY = -40.0; gridY < -TOPEDGE; gridY += HALF_INCH) {
                // The horizontal lines fall at y 105, 132.5 and so on up to 545.
                currentPosition = PRINTHALFSCREENHEIGHT + gridY * PRINTSCALEFACTORY;
                g2.draw(new Line2D.Double(PRINTHALFSCREENWIDTH - hPosition,
                        currentPosition,
                        PRINTHALFSCREENWIDTH + hPosition,
                        currentPosition));
            }
        }
    }
}
