  public class Cut extends LineFeature
  {
    static final int NO_TYPE = 0;
    static final int MOUNTAIN_FOLD = 1;
    static final int VALLEY_FOLD = 2;
    static final int CUT = 3;
    static final int SEAM = 4;


    /**
     * Always passes CUT as the last argument; the caller's recursion level goes before it.
     */
    public Cut(Point3d start, Point3d end, int recursionLevel)
    {
      super(start, end, recursionLevel, CUT);
    }


  }
