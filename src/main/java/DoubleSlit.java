/*
 * Models a pop-up double slit: two cuts across a parent fold, a valley fold joining their left
 * ends, another joining their right ends, and a mountain fold parallel to the parent fold, which
 * together bound a left and a right face. The constructor derives the mountain fold and both face
 * planes from the four cut endpoints, and the getters hand these parts and the four corners to the
 * editor. Dragging a corner (changeStructure) or moving the parent fold (changeParentFold) builds
 * a temporary replacement slit, adopts its cuts and folds while keeping the existing planes, then
 * passes the move on to every structure hung on one of this slit's folds. Those links live in two
 * parallel PopUp lists, parent folds and structures, matched by index and by object identity, so a
 * fold object must be re-registered whenever it is replaced. openStructure lifts the face points
 * into 3D from the planes below, and cutOutAllPlanes and mendAllPlanes punch or restore the slit's
 * hole in those planes recursively.
 */
import java.awt.Color;
import java.util.LinkedList;
import java.util.ListIterator;

public class DoubleSlit extends SlitStructure {

    /**
     * Tolerance passed to positionPoint when placing opened 3D points; openStructure also uses it
     * to decide that a left-face base point and a right-face base point are the same point.
     */
    final static double ANGLEPRECISION = 0.01;
    /**
     * Smallest drag that changeStructure acts on: a move smaller than this in both X and Y is
     * ignored, e.g. a drag of 0.005 in X and 0.008 in Y does nothing, while 0.005 in X and 0.02 in
     * Y is processed.
     */
    final static double     LENGTHPRECISION = 0.01;
    /**
     * Tolerance for matching a corner or mountain-fold point against a plane's base points in
     * openStructure.
     */
    final static double     HC_PRECISION = 0.01;

    final static double PAGECENTER = 0.0;

    final static double OPEN = 180.0;

    final static double PAGEWIDTH = 110.0;
    final static double FLATPAGEZ = -105.0;

    /**
     * Corner indices shared by getChangePoints, getOutline, both switches in changeStructure and
     * the point array in changeParentFold; changing a value reorders all of them together.
     */
    final static int TOPLEFT = 0; 
    final static int TOPRIGHT = 1;
    final static int BOTTOMLEFT = 2;
    final static int BOTTOMRIGHT = 3;

    /**
     * cut1Start/cut1End give the top cut and cut2Start/cut2End the bottom cut, with Start at the
     * left valley fold and End at the right; the planes below are taken from parentFold's left and
     * right planes.
     */
    public DoubleSlit( int recursion, 
                       int type, 
                       LineFeature parentFold, 
                       Point3d cut1Start, 
                       Point3d cut1End, 
                       Point3d cut2Start, 
                       Point3d cut2End, 
                       PopUpEditor2d structPage ) {
	super( recursion, type, parentFold, structPage );

	//   cut1 is the top cut
	setCut1( new Cut( cut1Start, cut1End, recursion ) ); 

	//   cut2 is the bottom cut
	setCut2( new Cut( cut2Start, cut2End, recursion ) ); 

	// Each valley fold runs from a bottom-cut endpoint to the matching top-cut endpoint, so the
	// left fold joins the two Start points and the right fold joins the two End points.
	setValleyFold1 ( new ValleyFold ( cut2Start, cut1Start, recursion ) );
	setValleyFold2 ( new ValleyFold ( cut2End, cut1End, recursion ) );

	// vee is the gap between the right valley fold and the parent fold; the mountain fold starts
	// that far along the top cut from cut1Start. For example, if the right fold lies 20 units from
	// the parent fold, foldPoint1 is the top-cut point 20 units from cut1Start.
	double vee = getValleyFold2().distanceOfParallels( parentFold );

	// point on cut1 (upper cut) from which to draw middle fold
	Point3d foldPoint1 = getCut1().pointAtDistanceFromEnd ( vee, cut1Start );
	LineFeature lineThroughPoint = parentFold.makeParallelLineThroughPoint( foldPoint1 );

	// Intersecting a line parallel to the parent fold with the bottom cut keeps the mountain fold
	// parallel to the parent fold even when the two cuts are not parallel to each other.
	Point3d foldPoint2 = getCut2().intersection( lineThroughPoint ); 

	// mountain fold down the middle
	setMountainFold1( new MountainFold ( foldPoint1, foldPoint2, recursion ) );

	// The outer side of each valley fold is the sheet it rests on: the left fold's left side and
	// the right fold's right side use the parent fold's planes, which are also stored as the
	// planes below that cutOutPlanesBelow and mendPlanesBelow edit.
	getLeftFold().setLeftPlane ( parentFold.getLeftPlane() );
	getRightFold().setRightPlane ( parentFold.getRightPlane() );
	setLeftPlaneBelow ( parentFold.getLeftPlane() );
	setRightPlaneBelow ( parentFold.getRightPlane() );

	// Left face corners go top-left, bottom-left, then the mountain-fold end with the larger Y,
	// then the other end; when the bottom cut has the larger Y, this walks round the face instead
	// of crossing it.
	Point3d[] base = new Point3d [4];

	//   left face, including mounain face
	base[ 0 ] = cut1Start;
	base[ 1 ] = cut2Start;
	if ( getCenterFold().getStartPoint().getY() > 
	     getCenterFold().getEndPoint().getY() ) {
	    base[ 2 ] = getCenterFold().getStartPoint();
	    base[ 3 ] = getCenterFold().getEndPoint();
	} else {
	    base[ 2 ] = getCenterFold().getEndPoint();
	    base[ 3 ] = getCenterFold().getStartPoint();
	}

	// The left face becomes the inner, right-hand side of the left valley fold.
	Plane face = new Plane( base, structPage );
	setLeftPlane ( face );
	getLeftFold().setRightPlane( face );

	//   right face, including mountain-fold face
	if ( getCenterFold().getStartPoint().getY() > 
	     getCenterFold().getEndPoint().getY() ) {
	    base[ 0 ] = getCenterFold().getEndPoint();
	    base[ 1 ] = getCenterFold().getStartPoint();
	} else {
	    base[ 0 ] = getCenterFold().getStartPoint();
	    base[ 1 ] = getCenterFold().getEndPoint();
	}
	base[ 2 ] = cut2End;
	base[ 3 ] = cut1End;

	face = new Plane( base, structPage );
	setRightPlane ( face );
	getRightFold().setLeftPlane( face );
	// The mountain fold separates the two faces: the right face lies on its right side and the
	// left face on its left.
	getCenterFold().setRightPlane( getRightPlane() );
	getCenterFold().setLeftPlane( getLeftPlane() );
    }

    /**
     * The role getters map the generic SlitStructure slots to this shape: cut1 is the top cut,
     * cut2 the bottom cut, valley fold 1 the left fold, valley fold 2 the right fold and mountain
     * fold 1 the center fold.
     */
    public Cut getTopCut() {
	return ( getCut1() );
    }

    public Cut getBottomCut() {
	return ( getCut2() );
    }

    public ValleyFold getLeftFold() {
	return ( getValleyFold1() );
    }

    public ValleyFold getRightFold() {
	return ( getValleyFold2() );
    }

    public MountainFold getCenterFold() {
	return ( getMountainFold1() );
    }
    //   methods to get all the objects of various types; change points
    //      are only given for the structure's own page.
    public ChangePoint [] getChangePoints( PopUpEditor2d page ) {
	// The page is compared by identity, so any other page object gets an empty array. Each change
	// point carries its corner index as its type, and changeStructure later switches on that type.
	if( getStructPage() == page ) {
	    ChangePoint [] changePoints = new ChangePoint[4];
	    changePoints[TOPLEFT] = new ChangePoint( getTopCut().getStartPoint(), 
                                                 this, TOPLEFT, getStructPage() );
	    changePoints[TOPRIGHT] = new ChangePoint( getTopCut().getEndPoint(), 
		 	  				  this, TOPRIGHT, getStructPage() );
	    changePoints[BOTTOMLEFT] = new ChangePoint( getBottomCut().getStartPoint(), 
                                                        this, BOTTOMLEFT, getStructPage() );
	    changePoints[BOTTOMRIGHT] = new ChangePoint( getBottomCut().getEndPoint(), 
		  	  			         this, BOTTOMRIGHT, getStructPage() );
	    return ( changePoints );
	} else {
	    return ( new ChangePoint[ 0 ] );
	}
    }

    /**
     * Corners are computed as fold and cut intersections rather than read from the cut endpoints,
     * and stored in TOPLEFT, TOPRIGHT, BOTTOMLEFT, BOTTOMRIGHT order.
     */
    public Point3d [] getOutline() {
	Point3d [] ret = new Point3d [ 4 ];
	ret[ TOPLEFT ] = getLeftFold().intersection( getTopCut() );
	ret[ TOPRIGHT ] = getRightFold().intersection( getTopCut() );
	ret[ BOTTOMLEFT ] = getLeftFold().intersection( getBottomCut() );
	ret[ BOTTOMRIGHT ] = getRightFold().intersection( getBottomCut() );
	return ( ret );
    }

    /**
     * The right fold comes first, then the left fold.
     */
    public ValleyFold [] getValleyFolds() {
	ValleyFold [] vfold = new ValleyFold [2];
	vfold[0] = getRightFold();
	vfold[1] = getLeftFold();
	return ( vfold );
    }

    public MountainFold [] getMountainFolds() {
	MountainFold mfold[] = new MountainFold [1];
	mfold[0] = getCenterFold();
	return ( mfold );
    }

    public Cut [] getCuts() {
	Cut c[] = new Cut [2];
	c[0] = getTopCut();
	c[1] = getBottomCut();
	return( c );
    }

    public Seam [] getSeams() {
	//   This structure has no seams
	Seam [] seams = new Seam[0];
	return ( seams );
    }

    public Seam [] getSeamsOnPage( PopUpEditor2d page ) {
	//   This structure has no seams on its page
	Seam [] seams = new Seam[0];
	return ( seams );
    }

    /**
     * Folds are matched with isEqual, not object identity. The result is the point where the
     * matched fold meets the bottom cut; a fold that is none of the three gives null.
     */
    public Point3d getPointForFold( LineFeature fold ) {
	if ( fold.isEqual( getLeftFold() ) ) {
	    return ( getLeftFold().intersection( getBottomCut() ) );
	} else if ( fold.isEqual( getRightFold() ) ) {
	    return ( getRightFold().intersection( getBottomCut() ) );
	} else if ( fold.isEqual( getCenterFold() ) ) {
	    return ( getCenterFold().intersection( getBottomCut() ) );
	} else {
	    return( null );
	}
    }

    /**
     * Every fold of this slit lies on the structure's own page, so the argument is not consulted.
     */
    public PopUpEditor2d getPageForFold( LineFeature fold ) {
	return ( getStructPage() );
    }

    public GlueBase [] getBases() {
	return( null );
    }

    //   methods to cut out and mend all planes below and attached to
    //      structure including planes parent fold and the planes should
    //      point belong to this slit
    public void cutOutPlanesBelow() {
	// Each quad is the strip between the parent fold and one valley fold, bounded by the two cuts:
	// the left strip is cut from the left plane below and the right strip from the right plane
	// below.
	Point3d [] base = new Point3d [4];
			
	//   bottom, parentFold, left plane
	base[ 0 ] = getParentFold().intersection( getBottomCut() );
	base[ 1 ] = getLeftFold().intersection( getBottomCut() );
	base[ 2 ] = getLeftFold().intersection( getTopCut() );
	base[ 3 ] = getParentFold().intersection( getTopCut() );
	getLeftPlaneBelow().cutOut( base );
			
	//   top, parentFold, right plane
	base[ 0 ] = getParentFold().intersection( getTopCut() );
	base[ 1 ] = getRightFold().intersection( getTopCut() );
	base[ 2 ] = getRightFold().intersection( getBottomCut() );
	base[ 3 ] = getParentFold().intersection( getBottomCut() );
	getRightPlaneBelow().cutOut( base );
    }

    /**
     * Cuts this slit's two strips first, then recurses into each structure whose parent fold is
     * one of this slit's three folds. Entry i of the parent-fold list belongs to entry i of the
     * structure list, and folds are matched with ==, so a fold object that has been replaced
     * without updating the list is no longer found.
     */
    public void cutOutAllPlanes( PopUp popUp ) {
        int i;
        cutOutPlanesBelow();
        //   cut out the planes attached to the other side of the fold lines
        //   this object is attached to
        LinkedList parentFoldList = popUp.getParentFoldList();
        LinkedList structureList = popUp.getStructureList();
        ListIterator itr = parentFoldList.listIterator();
        //   note has to check all fold lines to make sure it doesn't
        //   change other structure paramaters

        i = 0;
        // i advances on every element, matched or not, to stay aligned with structureList.
        while ( itr.hasNext ()  ) {
            LineFeature currentFold = (LineFeature) itr.next();
            if ( currentFold == this.getLeftFold() ) {
                ( (Structure) structureList.get( i ) ).cutOutAllPlanes( popUp );
            }
            if ( currentFold == this.getRightFold() ) {
                ( (Structure) structureList.get( i ) ).cutOutAllPlanes( popUp );
            }
            if ( currentFold == this.getCenterFold() ) {
                ( (Structure) structureList.get( i ) ).cutOutAllPlanes( popUp );
            }
            i++;
        }
    }

    /**
     * Restores the same two strips that cutOutPlanesBelow removes, built from the same four
     * intersections, though each quad's corners are listed from a different starting point.
     */
    public void mendPlanesBelow() {
	Point3d [] base = new Point3d [4];
			
	//   bottom, parentFold, left plane
	base[ 0 ] = getParentFold().intersection( getTopCut() );
	base[ 1 ] = getLeftFold().intersection( getTopCut() );
	base[ 2 ] = getLeftFold().intersection( getBottomCut() );
	base[ 3 ] = getParentFold().intersection( getBottomCut() );
	getLeftPlaneBelow().mend( base );
			
	//   top, parentFold, right plane
	base[ 0 ] = getRightFold().intersection( getTopCut() );
	base[ 1 ] = getParentFold().intersection( getTopCut() );
	base[ 2 ] = getParentFold().intersection( getBottomCut() );
	base[ 3 ] = getRightFold().intersection( getBottomCut() );
	getRightPlaneBelow().mend( base );
    }

    /**
     * Mirrors cutOutAllPlanes: mends this slit's strips, then asks every structure hung on one of
     * its folds to mend its own, recursively.
     */
    public void mendAllPlanes( PopUp popUp ) {
        int i;
		
        mendPlanesBelow();
		
        //   mend the planes attached to the other side of the fold lines
        //   this object is linked to
        LinkedList parentFoldList = popUp.getParentFoldList();
        LinkedList structureList = popUp.getStructureList();
	
        ListIterator itr = parentFoldList.listIterator();
        //   note has to check all fold lines to make sure it doesn't
        //   change other structure paramaters

        i = 0;
        while ( itr.hasNext ()  ) {
            LineFeature currentFold = (LineFeature) itr.next();
            if ( currentFold == this.getLeftFold() ) {
                ( (Structure) structureList.get( i ) ).mendAllPlanes( popUp );
            }
            if ( currentFold == this.getRightFold() ) {
                ( (Structure) structureList.get( i ) ).mendAllPlanes( popUp );
            }
            if ( currentFold == this.getCenterFold() ) {
                ( (Structure) structureList.get( i ) ).mendAllPlanes( popUp );
            }
            i++;
        }
    }

    //   open structure to 3D dihedral angle of  structure's opened angle.
    public void openStructure() {
        int i;

        //   reset points for folds

        Point3d [] newLeftBasePoints;
        Point3d [] oldLeftOpenedPoints;
        Point3d [] newRightBasePoints;
        Point3d [] oldRightOpenedPoints;
        Point3d [] newLeftBelowBasePoints;
        Point3d [] newRightBelowBasePoints;
        Point3d [] newLeftBelowOpenedPoints;
        Point3d [] newRightBelowOpenedPoints;
        Point3d pt;
        Point3d topLeftOpenedPoint;
        Point3d topLeftBasePoint;
        Point3d topRightOpenedPoint;
        Point3d topRightBasePoint;
        Point3d bottomLeftOpenedPoint;
        Point3d bottomLeftBasePoint;
        Point3d bottomRightOpenedPoint;
        Point3d bottomRightBasePoint;
        Point3d topLeftPoint, topRightPoint, bottomLeftPoint, bottomRightPoint;
        LineFeature l;
        double tllength, trlength, bllength;
        double u, v, w;
        int foundaboveleft, foundaboveright, belowIndex;
        int leftCenterIndex, rightCenterIndex;
        Point3d topCenterPoint, bottomCenterPoint;
        Point3d topCenterBasePoint, bottomCenterBasePoint;
        Point3d topCenterOpenedPoint, bottomCenterOpenedPoint;


        // The old opened points seed the search for the new ones; an empty array means the face
        // has no earlier opened state.
        newLeftBasePoints = getLeftPlane().getBasePoints();
        oldLeftOpenedPoints = getLeftPlane().getOpenedPoints();
        newRightBasePoints = getRightPlane().getBasePoints();
        oldRightOpenedPoints = getRightPlane().getOpenedPoints();

        int nleftpts = newLeftBasePoints.length;
        int nrightpts = newRightBasePoints.length;

        // These flags mark which opened points are done, so shared points are written once and the
        // final sweeps fill only the rest.
        boolean [] leftComplete = new boolean[ nleftpts ];
        for ( i = 0; i < nleftpts; i++ ) {
            leftComplete[i] = false;
        }
        boolean [] rightComplete = new boolean[ nrightpts ];
        for ( i = 0; i < nrightpts; i++ ) {
            rightComplete[i] = false;
        }
	
        Point3d [] newLeftOpenedPoints = new Point3d [ nleftpts ];
        Point3d [] newRightOpenedPoints = new Point3d [ nrightpts ];

        newLeftBelowBasePoints = getLeftPlaneBelow().getBasePoints();
        newRightBelowBasePoints = 
            getRightPlaneBelow().getBasePoints();
        newLeftBelowOpenedPoints = 
            getLeftPlaneBelow().getOpenedPoints();
        newRightBelowOpenedPoints = 
            getRightPlaneBelow().getOpenedPoints();

        //   get top left point, fill it
        topLeftPoint = getTopCut().intersection( getLeftFold() );
        topLeftBasePoint = topLeftPoint;
        for ( i = 0; i < newLeftBasePoints.length; i++ ) {
            pt = newLeftBasePoints[i];
            if( pt.isEqual( topLeftPoint, HC_PRECISION ) ) {
                break;
            }
        }
        // If the corner is also a base point of the left plane below, it lies on that plane, so it
        // simply takes that plane's opened point.
        foundaboveleft = 0;
        for ( belowIndex = 0; 
              belowIndex < newLeftBelowBasePoints.length; 
              belowIndex++ ) {
            if ( newLeftBelowBasePoints[belowIndex].
                 isEqual( topLeftPoint, HC_PRECISION ) ) {
                foundaboveleft = 1;
                break;
            }
        }
        if( foundaboveleft != 0 ) {
            newLeftOpenedPoints[i] = newLeftBelowOpenedPoints[belowIndex];
            topLeftOpenedPoint = newLeftBelowOpenedPoints[belowIndex];
        } else {
            // Otherwise a starting point is chosen: the previous opened point, or a copy of the
            // flat base point when the face has no opened points yet.
            if ( oldLeftOpenedPoints.length == 0 ) {
                topLeftOpenedPoint = new Point3d( topLeftPoint.getX(), 
                                                  topLeftPoint.getY(), 
                                                  topLeftPoint.getZ() );
            } else {
                topLeftOpenedPoint = oldLeftOpenedPoints[i];
            }
            // The corner is then placed by distances: its flat distances to the plane below's base
            // points 0, 1 and last are kept in 3D from that plane's opened points 0, 1 and last.
            // This pairs the plane below's base and opened points by index.
            tllength = new LineFeature ( topLeftPoint, 
                                         newLeftBelowBasePoints[0], 0 ).length();
            trlength = new LineFeature ( topLeftPoint, 
                                         newLeftBelowBasePoints[1], 0 ).length();
            bllength = new LineFeature ( topLeftPoint, 
                                         newLeftBelowBasePoints[ newLeftBelowBasePoints.length - 1 ], 0 ).length();
            topLeftOpenedPoint = topLeftOpenedPoint.
                positionPoint( newLeftBelowOpenedPoints[0], tllength, 
                               newLeftBelowOpenedPoints[1], trlength, 
                               newLeftBelowOpenedPoints[ newLeftBelowOpenedPoints.length - 1 ], 
                               bllength, ANGLEPRECISION );
            newLeftOpenedPoints[i] = topLeftOpenedPoint;
        }
        leftComplete[i] = true;
		
        //   get top right point, fill in opened point
        topRightPoint = getTopCut().intersection( getRightFold() );
        topRightBasePoint = topRightPoint;
        for ( i = 0; i < newRightBasePoints.length; i++ ) {
            pt = newRightBasePoints[i];
            if( pt.isEqual( topRightPoint, HC_PRECISION ) ) {
                break;
            }
        }
        foundaboveright = 0;
        for ( belowIndex = 0; 
              belowIndex < newRightBelowBasePoints.length; 
              belowIndex++ ) {
            if ( newRightBelowBasePoints[belowIndex].
                 isEqual( topRightPoint, HC_PRECISION ) ) {
                foundaboveright = 1;
                break;
            }
        }
        if( foundaboveright != 0 ) {
            newRightOpenedPoints[i] = newRightBelowOpenedPoints[belowIndex];
            topRightOpenedPoint = newRightBelowOpenedPoints[belowIndex];
        } else {
            if ( oldRightOpenedPoints.length == 0 ) {
                topRightOpenedPoint = new Point3d( topRightPoint.getX(), 
                                                   topRightPoint.getY(), 
                                                   topRightPoint.getZ() );
            } else {
                topRightOpenedPoint = oldRightOpenedPoints[i];
            }
            tllength = new LineFeature ( topRightPoint, 
                                         newRightBelowBasePoints[0], 0 ).length();
            trlength = new LineFeature ( topRightPoint, 
                                         newRightBelowBasePoints[1], 0 ).length();
            bllength = new LineFeature ( topRightPoint,                          
                                         newRightBelowBasePoints[ newRightBelowBasePoints.length - 1 ], 0 ).length();
            topRightOpenedPoint = topRightOpenedPoint.
                positionPoint( newRightBelowOpenedPoints[0], tllength, 
                               newRightBelowOpenedPoints[1], trlength, 
                               newRightBelowOpenedPoints[ newRightBelowOpenedPoints.length - 1 ], 
                               bllength, ANGLEPRECISION );
            newRightOpenedPoints[i] = topRightOpenedPoint;
        }
        rightComplete[i] = true;

	

        //   get bottom right, fill in opened point
        bottomRightPoint = getBottomCut().intersection( getRightFold() );
        bottomRightBasePoint = bottomRightPoint;
        for ( i = 0; i < newRightBasePoints.length; i++ ) {
            pt = newRightBasePoints[i];
            if( pt.isEqual( bottomRightPoint, HC_PRECISION ) ) {
                break;
            }
        }
        foundaboveright = 0;
        for ( belowIndex = 0; 
              belowIndex < newRightBelowBasePoints.length; 
              belowIndex++ ) {
            if ( newRightBelowBasePoints[belowIndex].
                 isEqual( bottomRightPoint, HC_PRECISION ) ) {
                foundaboveright = 1;
                break;
            }
        }
        if( foundaboveright != 0 ) {
            newRightOpenedPoints[i] = newRightBelowOpenedPoints[belowIndex];
            bottomRightOpenedPoint = newRightBelowOpenedPoints[belowIndex];
        } else {
            if ( oldRightOpenedPoints.length == 0 ) {
                bottomRightOpenedPoint = new Point3d( bottomRightPoint.getX(), 
                                                      bottomRightPoint.getY(), 
                                                      bottomRightPoint.getZ() );
            } else {
                bottomRightOpenedPoint = oldRightOpenedPoints[i];
            }
            tllength = new LineFeature ( bottomRightPoint, 
                                    newRightBelowBasePoints[0], 0 ).length();
            trlength = new LineFeature ( bottomRightPoint, 
                                         newRightBelowBasePoints[1], 0 ).length();
            bllength = new LineFeature ( bottomRightPoint, 
                                         newRightBelowBasePoints[ newRightBelowBasePoints.length - 1 ], 0 ).length();
            bottomRightOpenedPoint = bottomRightOpenedPoint.
                positionPoint( newRightBelowOpenedPoints[0], tllength, 
                               newRightBelowOpenedPoints[1], trlength, 
                               newRightBelowOpenedPoints[ newRightBelowOpenedPoints.length - 1 ], 
                               bllength, ANGLEPRECISION );
            newRightOpenedPoints[i] = bottomRightOpenedPoint;
        }
        rightComplete[i] = true;

        //   get bottom left, fill in opened point
        bottomLeftPoint = getBottomCut().intersection( getLeftFold() );
        bottomLeftBasePoint = bottomLeftPoint;

        for ( i = 0; i < newLeftBasePoints.length; i++ ) {
            pt = newLeftBasePoints[i];
            if( pt.isEqual( bottomLeftPoint, HC_PRECISION ) ) {
                break;
            }
        }
        foundaboveleft = 0;
        for ( belowIndex = 0; 
              belowIndex < newLeftBelowBasePoints.length; 
              belowIndex++ ) {
            if ( newLeftBelowBasePoints[belowIndex].
                 isEqual( bottomLeftPoint, HC_PRECISION ) ) {
                foundaboveleft = 1;
                break;
            }
        }
        if( foundaboveleft != 0 ) {
            newLeftOpenedPoints[i] = newLeftBelowOpenedPoints[belowIndex];
            bottomLeftOpenedPoint = newLeftBelowOpenedPoints[belowIndex];
        } else {
            if ( oldLeftOpenedPoints.length == 0 ) {
                bottomLeftOpenedPoint = new Point3d( bottomLeftPoint.getX(), 
                                                     bottomLeftPoint.getY(), 
                                                     bottomLeftPoint.getZ() );
            } else {
                bottomLeftOpenedPoint = oldLeftOpenedPoints[i];
            }
            tllength = new LineFeature ( bottomLeftPoint, 
                                         newLeftBelowBasePoints[0], 0 ).length();
            trlength = new LineFeature ( bottomLeftPoint, 
                                         newLeftBelowBasePoints[1], 0 ).length();
            bllength = new LineFeature ( bottomLeftPoint, 
                                         newLeftBelowBasePoints[ newLeftBelowBasePoints.length - 1 ], 0 ).length();
            bottomLeftOpenedPoint = bottomLeftOpenedPoint.
                positionPoint( newLeftBelowOpenedPoints[0], tllength, 
                               newLeftBelowOpenedPoints[1], trlength, 
                               newLeftBelowOpenedPoints[ newLeftBelowOpenedPoints.length - 1 ], 
                               bllength, ANGLEPRECISION );
            newLeftOpenedPoints[i] = bottomLeftOpenedPoint;
        }
        leftComplete[i] = true;



        //    get mountain points, left and right
        topCenterPoint = getTopCut().intersection( getCenterFold() );
        topCenterBasePoint = topCenterPoint;
        for ( leftCenterIndex = 0; leftCenterIndex < newLeftBasePoints.length; leftCenterIndex++ ) {
            pt = newLeftBasePoints[leftCenterIndex];
            if( pt.isEqual( topCenterPoint, HC_PRECISION ) ) {
                break;
            }
        }
        for ( rightCenterIndex = 0; rightCenterIndex < newRightBasePoints.length; rightCenterIndex++ ) {
            pt = newRightBasePoints[rightCenterIndex];
            if( pt.isEqual( topCenterPoint, HC_PRECISION ) ) {
                break;
            }
        }
        // On first opening, the seed is lifted one top-cut length above the opened top-left
        // corner, e.g. a top-left Z of 0 and a 40-long top cut give a seed Z of 40. Later, an old
        // point below max(top-left Z, bottom-left Z) + 1 keeps its X and Y but gets that lifted Z;
        // with Z values 0 and 2 the threshold is 3, so an old Z of 2.5 is lifted.
        if ( oldLeftOpenedPoints.length == 0 ) {
            //   new opened point for lower point needs to be computed
            topCenterOpenedPoint = 
                new Point3d ( topCenterPoint.getX(), topCenterPoint.getY(), 
                              topLeftOpenedPoint.getZ() + getTopCut().length() );
        } else {
            if ( oldLeftOpenedPoints[leftCenterIndex].getZ() < 
                 Math.max( topLeftOpenedPoint.getZ() + 1.0, 
                           bottomLeftOpenedPoint.getZ() + 1.0 ) ) {
                //   select new coordinates for this point to
                //       include elevation of old coordinates for this
                //       point when this point is going to be very
                //       close to the top left or to the bottom left
                //       of the slit
                topCenterOpenedPoint = 
                    new Point3d( oldLeftOpenedPoints[leftCenterIndex].getX(), 
                                 oldLeftOpenedPoints[leftCenterIndex].getY(), 
                                 topLeftOpenedPoint.getZ() + 
                                 getTopCut().length() );
            } else {
                topCenterOpenedPoint = oldLeftOpenedPoints[leftCenterIndex];
            }
		
        }
        // The anchors are the opened top-left, top-right and bottom-right corners, with the flat
        // distances u, v and w from the base center point, so the fold point keeps its distance to
        // each of those corners once opened.
        l = new LineFeature( topCenterPoint, topLeftBasePoint, 0 );
        u = l.length();
        l = new LineFeature( topCenterPoint, topRightBasePoint, 0 );
        v = l.length();
        l = new LineFeature( topCenterPoint, bottomRightBasePoint, 0 );
        w = l.length();
        pt = topCenterOpenedPoint;
        topCenterOpenedPoint = pt.
            positionPoint( topLeftOpenedPoint, u, topRightOpenedPoint, v, 
                           bottomRightOpenedPoint, w,  ANGLEPRECISION );
        topCenterPoint = topCenterOpenedPoint;
        newLeftOpenedPoints[ leftCenterIndex ] = topCenterOpenedPoint;
        newRightOpenedPoints[ rightCenterIndex ] = topCenterOpenedPoint;
        leftComplete[ leftCenterIndex ] = true;
        rightComplete[ rightCenterIndex ] = true;
	

        // Bottom end of the mountain fold, found and stored in both faces like the top end; its
        // seed is lifted by the bottom cut's length above the bottom-left corner, and it uses the
        // same three corner anchors.
        bottomCenterPoint = getBottomCut().intersection( getCenterFold() );
        bottomCenterBasePoint = bottomCenterPoint;
        for ( leftCenterIndex = 0; leftCenterIndex < newLeftBasePoints.length; leftCenterIndex++ ) {
            pt = newLeftBasePoints[leftCenterIndex];
            if( pt.isEqual( bottomCenterPoint, HC_PRECISION ) ) {
                break;
            }
        }
        for ( rightCenterIndex = 0; rightCenterIndex < newRightBasePoints.length; rightCenterIndex++ ) {
            pt = newRightBasePoints[rightCenterIndex];
            if( pt.isEqual( bottomCenterPoint, HC_PRECISION ) ) {
                break;
            }
        }
        if ( oldLeftOpenedPoints.length == 0 ) {
            //   new opened point for lower point needs to be computed
            bottomCenterOpenedPoint = 
                new Point3d ( bottomCenterPoint.getX(), bottomCenterPoint.getY(), 
                              bottomLeftOpenedPoint.getZ() + getBottomCut().length() );
        } else {
            if ( oldLeftOpenedPoints[leftCenterIndex].getZ() < 
                 Math.max( topLeftOpenedPoint.getZ() + 1.0, 
                           bottomLeftOpenedPoint.getZ() + 1.0 ) ) {
                //   select new coordinates for this point to
                //       include elevation of old coordinates for this
                //       point when this point is going to be very
                //       close to the top left or to the bottom left
                //       of the slit
                bottomCenterOpenedPoint = 
                    new Point3d( oldLeftOpenedPoints[leftCenterIndex].getX(), 
                                 oldLeftOpenedPoints[leftCenterIndex].getY(), 
                                 bottomLeftOpenedPoint.getZ() + 
                                 getBottomCut().length() );
            } else {
                bottomCenterOpenedPoint = oldLeftOpenedPoints[leftCenterIndex];
            }
		
        }
        l = new LineFeature( bottomCenterPoint, topLeftBasePoint, 0 );
        u = l.length();
        l = new LineFeature( bottomCenterPoint, topRightBasePoint, 0 );
        v = l.length();
        l = new LineFeature( bottomCenterPoint, bottomRightBasePoint, 0 );
        w = l.length();
        pt = bottomCenterOpenedPoint;
        bottomCenterOpenedPoint = pt.
            positionPoint( topLeftOpenedPoint, u, topRightOpenedPoint, v, 
                           bottomRightOpenedPoint, w,  ANGLEPRECISION );
        bottomCenterPoint = bottomCenterOpenedPoint;
        newLeftOpenedPoints[ leftCenterIndex ] = bottomCenterOpenedPoint;
        newRightOpenedPoints[ rightCenterIndex ] = bottomCenterOpenedPoint;
        leftComplete[ leftCenterIndex ] = true;
        rightComplete[ rightCenterIndex ] = true;        


	
		
        // Remaining left-face points are anchored to the opened top-left corner, top mountain
        // point and bottom-left corner. Old opened points are reused only when there is one for
        // every base point; if there are fewer, every such point gets a fresh seed.
        for ( i = 0; i < nleftpts; i++ ) {
            if( ! leftComplete[ i ] ) {
                pt = newLeftBasePoints[i];
                if ( oldLeftOpenedPoints.length < nleftpts ) {
                    //   new opened point for this point needs to be computed
                    pt = 
                        new Point3d ( pt.getX(), pt.getY(), 
                                      topLeftOpenedPoint.getZ() + getTopCut().length() );
                } else {                    
                    if ( oldLeftOpenedPoints[i].getZ() < 
                         Math.max( topLeftOpenedPoint.getZ() + 1.0, 
                                   bottomLeftOpenedPoint.getZ() + 1.0 ) ) {
                        //   select new coordinates for this point to
                        //       include elevation of old coordinates for this
                        //       point when this point is going to be very
                        //       close to the top left or to the bottom left
                        //       of the structure
                        pt = 
                            new Point3d( oldLeftOpenedPoints[i].getX(), 
                                         oldLeftOpenedPoints[i].getY(), 
                                         topLeftOpenedPoint.getZ() + 
                                         getTopCut().length() );
                    } else {
                        pt = oldLeftOpenedPoints[i];
                    }
                    
                }
                l = new LineFeature( newLeftBasePoints[i], topLeftBasePoint, 0 );
                u = l.length();
                l = new LineFeature( newLeftBasePoints[i], topCenterBasePoint, 0 );
                v = l.length();
                l = new LineFeature( newLeftBasePoints[i], bottomLeftBasePoint, 0 );
                w = l.length();
                pt = pt.positionPoint( topLeftOpenedPoint, u, topCenterOpenedPoint,
                                       v, bottomLeftOpenedPoint, w, ANGLEPRECISION );
                // A left point equal, within ANGLEPRECISION, to a right point not yet done is the
                // same physical point, so it is copied across and the right sweep skips it.
                for ( int j = 0; j < nrightpts; j++ ) {
                    if ( ! rightComplete[ j ] ) {
                        if ( newLeftBasePoints[i].isEqual(newRightBasePoints[j], ANGLEPRECISION) ) {
                            newRightOpenedPoints[j] = pt;
                            rightComplete[ j ] = true;
                        }
                    }
                }
                newLeftOpenedPoints[i] = pt;
                leftComplete[i] = true;
            }
        }

        // Right-face points still missing are anchored to the opened top-right corner, top
        // mountain point and bottom-right corner; the lift threshold uses the right-side corners,
        // while the lift height still comes from the top cut's length.
        for ( i = 0; i < nrightpts; i++ ) {
            if( ! rightComplete[ i ] ) {
                pt = newRightBasePoints[i];
                if ( oldRightOpenedPoints.length < nrightpts ) {
                    //   new opened point for this point needs to be computed
                    pt = 
                        new Point3d ( pt.getX(), pt.getY(), 
                                      topRightOpenedPoint.getZ() + getTopCut().length() );
                } else {
                    if ( oldRightOpenedPoints[i].getZ() < 
                         Math.max( topRightOpenedPoint.getZ() + 1.0, 
                                   bottomRightOpenedPoint.getZ() + 1.0 ) ) {
                        //   select new coordinates for this point to
                        //       include elevation of old coordinates for this
                        //       point when this point is going to be very
                        //       close to the top right or to the bottom right
                        //       of the structure
                        pt = 
                            new Point3d( oldRightOpenedPoints[i].getX(), 
                                         oldRightOpenedPoints[i].getY(), 
                                         topRightOpenedPoint.getZ() + 
                                         getTopCut().length() );
                    } else {
                        pt = oldRightOpenedPoints[i];
                    }
                    
                }
                l = new LineFeature( newRightBasePoints[i], topRightBasePoint, 0 );
                u = l.length();
                l = new LineFeature( newRightBasePoints[i], topCenterBasePoint, 0 );
                v = l.length();
                l = new LineFeature( newRightBasePoints[i], bottomRightBasePoint, 0 );
                w = l.length();
                pt = pt.positionPoint( topRightOpenedPoint, u, topCenterOpenedPoint,
                                       v, bottomRightOpenedPoint, w, ANGLEPRECISION );
                newRightOpenedPoints[i] = pt;
                rightComplete[i] = true;
            }
        }
	
        // Only the two faces receive new opened points.
        getLeftPlane().setOpenedPoints( newLeftOpenedPoints );
        getRightPlane().setOpenedPoints( newRightOpenedPoints );
	
    }

    /**
     * Moves one corner of the slit to toPoint. The dragged corner's fold moves parallel to itself
     * through toPoint, while the opposite fold and its two corners stay put. The result is
     * accepted only if all four new corners lie inside the planes below, and every path past the
     * size check ends by cutting the planes out again.
     */
    public void changeStructure( ChangePoint changePoint, 
                                 Point3d toPoint, 
                                 PopUp popUp ) {
        Cut ca, cb;
        ValleyFold va, vb;
        Point3d a1, a2;
        Point3d b1, b2, c1, c2, d1, d2;
        Point3d pa, pb;
        Point3d blp, brp, mlp, mup, mtp;
	
        /* initialize the new points. */
        b1 = null;
        b2 = null;
        c1 = null;
        c2 = null;
        d1 = null;
        d2 = null;
        va = null;
        vb = null;
        ca = null;
        cb = null;
	
        // a1 is where the corner was and a2 where it is dragged; only X and Y are compared, so a
        // change in Z alone is ignored.
        a1 = changePoint.getPoint();
        a2 = toPoint;
	
        /* initially do nothing if change is very small */
        if ( ( Math.abs( a1.getX() - a2.getX() ) < LENGTHPRECISION ) &&
             ( Math.abs( a1.getY() - a2.getY() ) < LENGTHPRECISION ) ) {
            return;
        }
		
        //   initially getting the pertinant points which will need to be
        //   recalculated after the change

        blp = this.getBottomCut().intersection( this.getLeftFold() );
        brp = this.getBottomCut().intersection( this.getRightFold() );
        mlp = this.getBottomCut().intersection( this.getCenterFold() );
	
        //   determine which point is being changed
        switch ( changePoint.getType() ) {
	case TOPLEFT:
	    ca = this.getTopCut();
	    cb = this.getBottomCut();
	    va = this.getLeftFold();
	    vb = this.getRightFold();
	    break;
	case TOPRIGHT:
	    ca = this.getTopCut();
	    cb = this.getBottomCut();
	    va = this.getRightFold();
	    vb = this.getLeftFold();
	    break;
	case BOTTOMLEFT:
	    ca = this.getBottomCut();
	    cb = this.getTopCut();
	    va = this.getLeftFold();
	    vb = this.getRightFold();
	    break;
	case BOTTOMRIGHT:
	    ca = this.getBottomCut();
	    cb = this.getTopCut();
	    va = this.getRightFold();
	    vb = this.getLeftFold();
	    break;
        }
	
        /*   the moved point stays on cut ca; the fold va is moved
             parallel through it, and the other fold vb is kept. */

        b1 = a2;
        b2 = vb.intersection( cb );
        pa = va.makeParallelLineThroughPoint( a2 ).intersection( cb );
        pb = vb.intersection( ca );
		
        /* assign the new corners of the slit according to which
           point has moved */
        switch ( changePoint.getType() ) {
	case TOPLEFT:
	    d1 = b1;
	    d2 = pb;
	    c1 = pa;
	    c2 = b2;
	    break;
	case TOPRIGHT:
	    d1 = pb;
	    d2 = b1;
	    c1 = b2;
	    c2 = pa;
	    break;
	case BOTTOMLEFT:
	    d1 = pa;
	    d2 = b2;
	    c1 = b1;
	    c2 = pb;
	    break;
	case BOTTOMRIGHT:
	    d1 = b2;
	    d2 = pa;
	    c1 = pb;
	    c2 = b1;
	    break;
        }

        //   check that all of the outer points are within the
        //      planes below
        this.mendAllPlanes( popUp );
		
        // The left-side corners d1 and c1 must lie in the left plane below, and d2 and c2 in the
        // right one; if any test fails, the slit keeps its old geometry and only its holes are cut
        // back.
        if ( ( this.getLeftPlaneBelow().isInside( d1 ) ) && 
             ( this.getLeftPlaneBelow().isInside( c1 ) ) && 
             ( this.getRightPlaneBelow().isInside( d2 ) ) && 
             ( this.getRightPlaneBelow().isInside( c2 ) ) ) {
            // The replacement only computes the new cuts and folds. The face planes it creates are
            // then replaced by this slit's existing Plane objects, so fill colours and opened
            // points stay with the structure.
            DoubleSlit replacement = new DoubleSlit( this.getRecursion(), 
                                                     this.getType(), 
                                                     this.getParentFold(),
                                                     d1, d2, c1, c2,
                                                     this.getStructPage()  );
            // The old fold objects are saved before being swapped out, because attached structures
            // are found in the parent-fold list by identity with them.
            ValleyFold vbsave = this.getRightFold();
            MountainFold mfsave = this.getCenterFold();
            ValleyFold vasave = this.getLeftFold();
            //   structure is valid

            //   copy the planes from the old structure into the
            //   replacement

            replacement.getValleyFold1().setRightPlane( 
                                                        this.getValleyFold1().getRightPlane() );
            replacement.getValleyFold1().setLeftPlane( 
                                                       this.getValleyFold1().getLeftPlane() );
            replacement.getValleyFold2().setRightPlane( 
                                                        this.getValleyFold2().getRightPlane() );
            replacement.getValleyFold2().setLeftPlane( 
                                                       this.getValleyFold2().getLeftPlane() );
            replacement.getMountainFold1().setRightPlane( 
                                                          this.getMountainFold1().getRightPlane() );
            replacement.getMountainFold1().setLeftPlane( 
                                                         this.getMountainFold1().getLeftPlane() );
            replacement.setRightPlane( this.getRightPlane() );
            replacement.setLeftPlane( this.getLeftPlane() );
	    
	    
            this.setCut1( replacement.getCut1() );
            this.setCut2( replacement.getCut2() );
            this.setValleyFold1( replacement.getValleyFold1() );
            this.setValleyFold2( replacement.getValleyFold2() );
            this.setMountainFold1( replacement.getMountainFold1() );

            //   get newly positioned center fold points
            mtp = this.getCenterFold().intersection( this.getTopCut() );
            mup = this.getCenterFold().intersection( this.getBottomCut() );

            // The faces keep their Plane objects but get new base corners: the left face takes
            // top-left, bottom-left, mountain bottom, mountain top, and the right face takes
            // mountain top, mountain bottom, bottom-right, top-right.
            Point3d [] noPagePoints = new Point3d [ 4 ];
            noPagePoints[ 0 ] = d1;
            noPagePoints[ 1 ] = c1;
            noPagePoints[ 2 ] = mup;
            noPagePoints[ 3 ] = mtp;
            this.getLeftPlane().setBasePoints( noPagePoints );
	    
            noPagePoints[ 0 ] = mtp;
            noPagePoints[ 1 ] = mup;
            noPagePoints[ 2 ] = c2;
            noPagePoints[ 3 ] = d2;
            this.getRightPlane().setBasePoints( noPagePoints );
            /* attempt to set new corresponding points for those
	       which will be changed */
	    
            LinkedList parentFoldList = popUp.getParentFoldList();
            LinkedList structureList = popUp.getStructureList();
            ListIterator itr = parentFoldList.listIterator();
            //   update the structures attached to the old folds
            int j = 0;
            while ( itr.hasNext() ) {
                LineFeature linkParentFold = (LineFeature) itr.next();
                if( linkParentFold == vasave ) {
                    ( (Structure) structureList.get( j ) ).
                        changeParentFold( this.getLeftFold(), vasave, 
                                          c1, blp, popUp );
                    popUp.setParentFold( j, this.getLeftFold() );
                }
                if( linkParentFold == vbsave ) {
                    ( (Structure) structureList.get( j ) ).
                        changeParentFold( this.getRightFold(), vbsave, 
                                          c2, brp, popUp );
                    popUp.setParentFold( j, this.getRightFold() );
                }
                if( linkParentFold == mfsave ) {
                    ( (Structure) structureList.get( j ) ).
                        changeParentFold( this.getCenterFold(), mfsave, 
                                          mup, mlp, popUp);
                    popUp.setParentFold( j, this.getCenterFold() );
                }
                j++;
            }
            // Cuts out the new strips and, recursively, those of attached structures under their
            // updated folds.
            this.cutOutAllPlanes( popUp );
            return;
        }
        this.cutOutAllPlanes( popUp );
    }

	
    /**
     * Refits this slit when its parent fold ofold is replaced by nfold, with np as the new
     * position of the reference point op. The four corners are moved by nfold.adjustPoints, a
     * replacement is built on nfold as in changeStructure, the faces get new base corners, and the
     * move cascades to structures hung on this slit's folds. No mending or cutting happens here;
     * when reached from changeStructure, it runs between that method's mendAllPlanes and
     * cutOutAllPlanes.
     */
    public void changeParentFold( LineFeature nfold, 
                                  LineFeature ofold, 
                                  Point3d np, 
                                  Point3d op, 
                                  PopUp popUp ) {
        Point3d tlp, trp, blp, brp, mlp, mup;
		
        //   get critical points before change
        tlp = this.getLeftFold().intersection( this.getTopCut() );
        trp = this.getRightFold().intersection( this.getTopCut() );
        blp = this.getLeftFold().intersection( this.getBottomCut() );
        brp = this.getRightFold().intersection( this.getBottomCut() );
        mup = this.getCenterFold().intersection( this.getBottomCut() );
		
        //   save the old folds to find the structures attached to them

        ValleyFold vasave = this.getRightFold();
        MountainFold mfsave = this.getCenterFold();
        ValleyFold vbsave = this.getLeftFold();

        // The corner order matches TOPLEFT through BOTTOMRIGHT, so the adjusted array feeds the
        // constructor as top-cut start and end, then bottom-cut start and end.
        Point3d [] points = new Point3d[4];
		
        //   order: top left, top right, bottom left, bottom right
        points[0] = tlp;
        points[1] = trp;
        points[2] = blp;
        points[3] = brp;
		
        points = nfold.adjustPoints( ofold, points, op, np );
	
        DoubleSlit replacement = 
            new DoubleSlit( this.getRecursion(), this.getType(), nfold,    
                            points[ TOPLEFT ], points[ TOPRIGHT ],
                            points[ BOTTOMLEFT ], points[ BOTTOMRIGHT ],
                            this.getStructPage() );
		
        replacement.getValleyFold1().setRightPlane( 
                                                    this.getValleyFold1().getRightPlane() );
        replacement.getValleyFold1().setLeftPlane( 
                                                   this.getValleyFold1().getLeftPlane() );
        replacement.getValleyFold2().setRightPlane( 
                                                    this.getValleyFold2().getRightPlane() );
        replacement.getValleyFold2().setLeftPlane( 
                                                   this.getValleyFold2().getLeftPlane() );
        replacement.getMountainFold1().setRightPlane( 
                                                      this.getMountainFold1().getRightPlane() );
        replacement.getMountainFold1().setLeftPlane( 
                                                     this.getMountainFold1().getLeftPlane() );
        replacement.setRightPlane( this.getRightPlane() );
        replacement.setLeftPlane( this.getLeftPlane() );
		
        this.setCut1( replacement.getCut1() );
        this.setCut2( replacement.getCut2() );
        this.setValleyFold1( replacement.getValleyFold1() );
        this.setValleyFold2( replacement.getValleyFold2() );
        this.setMountainFold1( replacement.getMountainFold1() );
	
        // The parent fold is recorded so that cutOutPlanesBelow, mendPlanesBelow and
        // makeOutputString use the new line.
        this.setParentFold( nfold );

        //   get newly positioned points
        Point3d newMup = this.getCenterFold().intersection( this.getBottomCut() );
        // mlp here is the mountain fold's top-cut point; with newMup it forms the edge shared by
        // the two faces.
        mlp = this.getCenterFold().intersection( this.getTopCut() );
        Point3d newTlp = this.getLeftFold().intersection( this.getTopCut() );
        Point3d newTrp = this.getRightFold().intersection( this.getTopCut() );
        Point3d newBlp = this.getLeftFold().intersection( this.getBottomCut() );
        Point3d newBrp = this.getRightFold().intersection( this.getBottomCut() );
	
        Point3d [] noPagePoints = new Point3d [ 4 ];
        noPagePoints[ 0 ] = newTlp;
        noPagePoints[ 1 ] = newBlp;
        noPagePoints[ 2 ] = newMup;
        noPagePoints[ 3 ] = mlp;
        this.getLeftPlane().setBasePoints( noPagePoints );

        noPagePoints[ 0 ] = mlp;
        noPagePoints[ 1 ] = newMup;
        noPagePoints[ 2 ] = newBrp;
        noPagePoints[ 3 ] = newTrp;
        this.getRightPlane().setBasePoints( noPagePoints );
	
	
        /* attempt to set new corresponding points for those which will
	   be changed */
		
        LinkedList parentFoldList = popUp.getParentFoldList();
        LinkedList structureList = popUp.getStructureList();
        ListIterator itr = parentFoldList.listIterator();
        //   update the structures attached to the old folds
        int j = 0;
        // A child hung on one of the folds gets that fold's new and old bottom-cut points; the old
        // ones, blp, brp and mup, were taken before the folds were replaced.
        while ( itr.hasNext() ) {
            LineFeature linkParentFold = (LineFeature) itr.next();
            if( linkParentFold == vbsave ) {
                ( (Structure) structureList.get( j ) ).
                    changeParentFold( this.getLeftFold(), vbsave, 
                                      newBlp, blp, popUp );
                popUp.setParentFold( j, this.getLeftFold() );
            }
            if( linkParentFold == vasave ) {
                ( (Structure) structureList.get( j ) ).
                    changeParentFold( this.getRightFold(), vasave, 
                                      newBrp, brp, popUp);
                popUp.setParentFold( j, this.getRightFold() );
            }
            if( linkParentFold == mfsave ) {
                ( (Structure) structureList.get( j ) ).
                    changeParentFold( this.getCenterFold(), mfsave, 
                                      newMup, mup, popUp );
                popUp.setParentFold( j, this.getCenterFold() );
            }
            j++;
        }
    }
	
    /**
     * Builds an XML-style text block with tab indentation: the four outer corners in TOPLEFT,
     * TOPRIGHT, BOTTOMLEFT, BOTTOMRIGHT order, each face's fill colour, two tab colours, and the
     * parent fold's endpoints with the structure's page identity.
     */
    public String makeOutputString( PopUp popUp ) {
	
        String output;        

        //   structure header
        output = "\t\t" + "<structure type=\"" + getType() + "\">\n";

        //   outer points of the structure

        output += "\t\t\t" + "<outerpoints>\n"; // initial tag
        output +=  
            ( this.getLeftFold().intersection( getTopCut() ) ).makeString();
        output +=  
            ( this.getRightFold().intersection( getTopCut() ) ).makeString();
        output +=  
            ( this.getLeftFold().intersection( getBottomCut() ) ).makeString();
        output +=  
            ( this.getRightFold().intersection( getBottomCut() ) ).makeString();
        output += "\t\t\t" + "</outerpoints>\n"; // Final tag

        output += "\t\t\t" + "<leftplane>\n\t\t\t\t<color>"; //   initial tag

        //   left plane
        output += this.getLeftPlane().getFillColor().getRGB();

        output += "</color>\n" + "\t\t\t" + "</leftplane>\n"; //   Final tag
		
        output += "\t\t\t" + "<rightplane>\n\t\t\t\t<color>"; //   initial tag

        //   right plane
        output += this.getRightPlane().getFillColor().getRGB();

        output += "</color>\n" + "\t\t\t" + "</rightplane>\n"; //   Final tag
		
        output += "\t\t\t" + "<lefttab>\n\t\t\t\t<color>"; //   initial tag

        //   left tab little white plane by default
        output += Color.white.getRGB();

        output += "</color>\n" + "\t\t\t" + "</lefttab>\n"; //   Final tag

        output += "\t\t\t" + "<righttab>\n\t\t\t\t<color>"; //   initial tag

        //   right tab little white plane by default
        output += Color.white.getRGB();

        output += "</color>\n" + "\t\t\t" + "</righttab>\n"; //   Final tag
		
        //   parent fold information

        output +=  "\t\t\t" + "<parentfold>\n"; //   initial tag

        output +=
            this.getParentFold().getStartPoint().makeString();
		
        output +=
            this.getParentFold().getEndPoint().makeString();
		
        // The page recorded under the parent fold is this structure's own page.
        output += 
            "\t\t\t\t\t" + "<page>" + 
            getStructPage().getIdentity( ) + "</page>\n";
		
        output += "\t\t\t" + "</parentfold>\n"; //   Final tag

        output += "\t\t" + "</structure>\n"; //   Final tag

        return ( output );
    }

    /**
     * Prints the five line features and the recursion level to standard output, then the
     * SlitStructure state.
     */
    public void debugPrintDoubleSlit() {
	System.out.println( "DoubleSlit " + this + " with: " );
	System.out.println( "   top cut:" );
	getTopCut().debugPrintLineFeature();
	System.out.println( "   bottom cut:" );
	getBottomCut().debugPrintLineFeature();
	System.out.println( "   left fold:" );
	getLeftFold().debugPrintLineFeature();
	System.out.println( "   right fold:" );
	getRightFold().debugPrintLineFeature();
	System.out.println( "   center fold:" );
	getCenterFold().debugPrintLineFeature();
	System.out.println( "   recursion level:" + getRecursion() );
	this.debugPrintSlitStructure();
    }
}
