/**
	A single type of LineFeature that holds data for
	points and structure
*/

public class MountainFold extends LineFeature
{
  static final int NO_TYPE              = 0;
  static final int MOUNTAIN_FOLD        = 1;
  static final int VALLEY_FOLD          = 2;
  static final int CUT                  = 3;
  static final int SEAM                 = 4;

/** constructor for a Mountain Fold:
  * @param Point3d start & end points and (int)recursion level
 */

public MountainFold( Point3d PT1
	  , Point3d PT2
     	  , int recursionLevel
     	  ) {
	// Passes the MOUNTAIN_FOLD type code, 1, to LineFeature along with the endpoints and
	// recursion level.
	super(PT1, PT2, recursionLevel, MOUNTAIN_FOLD);
	return;
	
}


}
