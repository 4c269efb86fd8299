  /**
   * Links one structure to the fold and pages it sits on: its parent fold, the page holding the
   * structure itself, a left and a right base page, and four planes (left, right and the two
   * beneath them). The planes stay null until their setters run. The constructor starts both
   * base-page fields as the same left page; setBasePages replaces them from a two-element array,
   * index 0 left and 1 right, and getBasePages returns a new array in that same order.
   * debugPrintAppliedStructure calls debugPrintPage on all three pages, so each must be set before
   * it is used.
   */
  public class AppliedStructure extends Structure
  {

   private Plane leftPlane;
   private Plane rightPlane;
   private Plane leftPlaneBelow;
   private Plane rightPlaneBelow;
   private LineFeature parentFold;
   private PopUpEditor2d structPage;
   private PopUpEditor2d basePageLeft;
   private PopUpEditor2d basePageRight;

    public AppliedStructure(int recursion, int type, LineFeature parentFold, PopUpEditor2d basePageLeft, PopUpEditor2d structPage)
    {
     super(recursion, type);
     this.parentFold = parentFold;
     // A fold with no page yet (the center fold, a V-fold's own center fold) is put on the left
     // base page; a seam keeps the page it lies on.
     if (this.parentFold.getPage() == null) this.parentFold.setPage(basePageLeft);
     this.basePageLeft = basePageLeft;
     this.basePageRight = basePageLeft;
     this.structPage = structPage;
    }

    public Plane getLeftPlane()
    {
      return leftPlane;
    }

    public Plane getRightPlane()
    {
      return rightPlane;
    }

    public Plane getLeftPlaneBelow()
    {
      return leftPlaneBelow;
    }

    public Plane getRightPlaneBelow()
    {
      return rightPlaneBelow;
    }


    public LineFeature getParentFold()
    {
      return parentFold;
    }

   public PopUpEditor2d getStructPage()
    {
     return structPage;
    }

   public PopUpEditor2d[] getBasePages()
    {
      PopUpEditor2d basePages[] = new PopUpEditor2d[2];
      basePages[0] = basePageLeft;
      basePages[1] = basePageRight;
      return basePages;
    }

    public PopUpEditor2d getBasePageLeft()
    {
      return basePageLeft;
    }

    public PopUpEditor2d getBasePageRight()
    {
      return basePageRight;
    }


  public void setStructPage(PopUpEditor2d structPage)
  {
    this.structPage = structPage;
  }

  public void setBasePages(PopUpEditor2d basePages[])
    {
     this.basePageLeft = basePages[0];
     this.basePageRight = basePages[1];
    }

  public void setLeftPlane(Plane plane)
  {
    leftPlane = plane;
  }

  public void setRightPlane(Plane plane)
  {
    rightPlane = plane;
  }

  public void setLeftPlaneBelow(Plane plane)
  {
    leftPlaneBelow = plane;
  }

  public void setRightPlaneBelow(Plane plane)
  {
    rightPlaneBelow = plane;
  }

  /**
   * Unlike the constructor, this never puts the fold on a page.
   */
  public void setParentFold(LineFeature parentFold)
   {
     this.parentFold = parentFold;
    }

   public void debugPrintAppliedStructure()
    {
      System.out.println("   left plane: " + leftPlane);
      System.out.println("   right plane: " + rightPlane);
      System.out.println("   left plane underneath: " + leftPlaneBelow);
      System.out.println("   right plane underneath: " + rightPlaneBelow);
      System.out.println("   parent fold: " + parentFold);
      System.out.println("   struct page: ");
      structPage.debugPrintPage();
      System.out.println("   base page left: ");
      basePageLeft.debugPrintPage();
      System.out.println("   base page right: ");
      basePageRight.debugPrintPage();
    }

  }
