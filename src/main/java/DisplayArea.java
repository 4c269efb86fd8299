/*
 * A Swing panel that stores the pop-up and workshop passed at construction and hands them back
 * unchanged. Its paint adds nothing to standard panel painting.
 */
import java.awt.Graphics;

import javax.swing.JPanel;

  public class DisplayArea extends JPanel {

    private PopUp currentPopUp;
    private WorkShop currentTopLevel;

    public DisplayArea(PopUp popUp, WorkShop topLevel)
    {
      super();
      this.currentPopUp = popUp;
      this.currentTopLevel = topLevel;
    }


    public void paint(Graphics g)
    {
      super.paint(g);
    }

    public PopUp getPopUp()
    {
      return currentPopUp;
    }


    public WorkShop getTopLevel()
    {
      return currentTopLevel;
    }
 }
