/*
 * Records a freehand line: a colour, a thickness, the page it was drawn on, and an ordered list of
 * points that begins with the start point. addPoint appends points in drawing order.
 * makeOutputString writes the line as a nested line element, with its points in that same order.
 */
import java.awt.Color;
import java.util.LinkedList;
import java.util.ListIterator;

public class DrawnLine
{

 private int lineSize;
 private Color lineColor;
 private PopUpEditor2d onPage;
 private LinkedList <Point3d> linePoints = new LinkedList <Point3d> ();

  public DrawnLine(Color color, int size, Point3d currentPoint, PopUpEditor2d onPage)
  {
   lineColor = color;
   lineSize = size;
   linePoints.clear();
   linePoints.addLast(currentPoint);
   this.onPage = onPage;
  }

  public Color getColor()
  {
    return lineColor;
  }

  public int getSize()
  {
    return lineSize;
  }

  public PopUpEditor2d getPage()
  {
    return onPage;
  }

  /**
   * This is the live list, not a copy, so a caller that changes it changes the line itself.
   */
  public LinkedList getPoints()
  {
    return linePoints;
  }

  public void addPoint(Point3d point)
  {
   linePoints.addLast(point);
  }


 public String makeOutputString()
  {
    String output = "\t\t<line thickness=\"" + getSize() + "\">\n";
    output += "\t\t\t<color>";
    // getRGB packs the colour, alpha included, into one int, so the value is written as a signed
    // decimal; opaque black, for example, comes out as -16777216.
    output += getColor().getRGB();
    output += "</color>\n";
    output += "\t\t\t<page>";
    // The page is written by its identity, so the line's page must not be null here.
    output += getPage().getIdentity();
    output += "</page>\n";
    ListIterator iterator = linePoints.listIterator();
    while (iterator.hasNext())
    {
      Point3d point3d;
      point3d = (Point3d)iterator.next();
      output += point3d.makeString();   
    }
     output += "\t\t</line>\n";
    return output;
  }

  public void debugPrintDrawnLine()
 {

   System.out.println("This line is: " + this);
   System.out.println("Color is: " + lineColor.toString());
   System.out.println("Width is: " + lineSize);
   System.out.println("   on page: ");
   onPage.debugPrintPage();
   ListIterator iterator = linePoints.listIterator();
   int count = 0;
   while (iterator.hasNext())
    {
      Point3d point3d;
      point3d = (Point3d)iterator.next();
      System.out.println("   point " + count);
           point3d.debugPrintPoint();
     count++;
    }


 }
}
