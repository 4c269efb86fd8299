import javax.swing.JFrame;

/** PopUpEditor
 * superclass of editors for PopUps
 */

public class PopUpEditor extends JFrame {
    private PopUp currentPopUp;
    private WorkShop currentTopLevel;
 /** PopUpEditor
 * the constructor
 */
    public PopUpEditor(String name, PopUp popUp, WorkShop workShop) {

        // Call JFrame's constructor in order to make sure that
        // the frame title property gets set.
        super(name);
        currentPopUp = popUp;
        currentTopLevel = workShop;
        // Closing the base editor frame ends the whole application; PopUpEditor2d lets a page
        // editor only hide.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);  //  Set exit
    }

/**
 * Gets popUp for this editor
 */
    public PopUp getPopUp() {
        return currentPopUp;
    }

    /**
     * Gets TopLevel for this editor
     */
        public WorkShop getTopLevel() {
            return currentTopLevel;
        }

}
