  /**
   * Pairs a point with a structure, an integer type and the page it belongs to, all set in the
   * constructor. The point, structure and type can be replaced later, but the page cannot.
   * debugPrintChangePoint calls into both the point and the page, so neither may be null when it
   * runs.
   */
  public class ChangePoint
  {
    private Point3d point;
    private Structure structure;
    private int type;
    private PopUpEditor2d onPage;

    public ChangePoint(Point3d currentPoint, Structure structure, int type, PopUpEditor2d page)
    {
     point = currentPoint;
      this.structure = structure;
      this.type = type;
      onPage = page;
    }

    public Point3d getPoint()
    {
      return point;
    }

    public void setPoint(Point3d point)
    {
      this.point = point;
    }

    public Structure getStructure()
    {
      return structure;
    }

    public void setStructure(Structure structure)
    {
      this.structure = structure;
    }

    public int getType()
    {
      return type;
    }

    public void setType(int type)
    {
      this.type = type;
    }

    public PopUpEditor2d getPage()
    {
      return onPage;
    }

    public void debugPrintChangePoint()
    {
      System.out.println("point:");
      point.debugPrintPoint();
      System.out.println("   structure: " + structure);
      System.out.println("   type: " + type);
      System.out.println("   on page: ");
      onPage.debugPrintPage();
    }

  }
