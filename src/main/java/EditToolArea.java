/*
 * Builds the editing tool panel from three bordered sub-panels: one for adding structures, one for
 * changing them and one for painting. Each holds icon buttons. Every button sends its own action
 * command string to the workshop passed in, which is the only listener; this panel handles no
 * events itself. The tool radio buttons share one group, so choosing any tool deselects the rest.
 * The colour and grid buttons are plain buttons outside that group. The border colour follows the
 * pop-up's paint colour and is rebuilt on every paint.
 */
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;

public class EditToolArea extends ToolArea {

  //areas for adding, changing, and painting
  private JPanel addArea;
  /**
   * The three areas are added to this panel in the order add, change, paint.
   */
  private JPanel changeArea;
  private JPanel paintArea;

  //currently the editing functions are mutually exclusive
  private ButtonGroup group;

  /**
   * Each radio button gets an action command string in the constructor, and the workshop receives
   * that string when the button is clicked.
   */
  private JRadioButton addParallelDoubleSlitButton;
  private JRadioButton addSingleSlitButton;
  private JRadioButton addNonParallelDoubleSlitButton;
  private JRadioButton addVFoldButton;
  private JRadioButton addTentButton;
  private JRadioButton replicateButton;
  private JRadioButton changeButton;
  private JRadioButton deleteButton;
  private JRadioButton fillButton;
  private JRadioButton textButton;
  private JRadioButton eraseButton;
  private JRadioButton smallPenButton;
  private JRadioButton medPenButton;
  private JRadioButton bigPenButton;
  /**
   * These are plain buttons that are left out of the group, so pressing them keeps the current
   * tool selected.
   */
  private JButton colorButton;
  private JButton gridButton;

  /**
   * Replaced on every paint, so this always holds the last border built.
   */
  private Border matte;


   public EditToolArea(PopUp popUp, WorkShop topLevel)
  {
    super(popUp, topLevel);
    // The 5-pixel matte on all four sides takes the pop-up's paint colour at construction; paint
    // refreshes the colour later.
    matte = BorderFactory.createMatteBorder(5, 5, 5, 5, popUp.getPaintColor());

    addArea = new JPanel();
    changeArea = new JPanel();
    paintArea = new JPanel();

    addArea.setVisible(true);
    addArea.setBorder(matte);

    changeArea.setVisible(true);
    changeArea.setBorder(matte);

    paintArea.setVisible(true);
    paintArea.setBorder(matte);

    // The order of these calls fixes the order of the areas in this panel.
    add(addArea);
    add(changeArea);
    add(paintArea);

    //buttons need different pictures for selected and not selected state
    ImageIcon deleteOff = new ImageIcon(ClassLoader.getSystemResource("icons/deleteOff.jpg"));
    ImageIcon deleteOn = new ImageIcon(ClassLoader.getSystemResource("icons/deleteOn.jpg"));
    ImageIcon changeOff = new ImageIcon(ClassLoader.getSystemResource("icons/changeOff.jpg"));
    ImageIcon changeOn = new ImageIcon(ClassLoader.getSystemResource("icons/changeOn.jpg"));
    ImageIcon replicateOff = new ImageIcon(ClassLoader.getSystemResource("icons/replicateOff.jpg"));
    ImageIcon replicateOn = new ImageIcon(ClassLoader.getSystemResource("icons/replicateOn.jpg"));
    ImageIcon addpdsOff = new ImageIcon(ClassLoader.getSystemResource("icons/addpdsOff.jpg"));
    ImageIcon addpdsOn = new ImageIcon(ClassLoader.getSystemResource("icons/addpdsOn.jpg"));
    ImageIcon addssOff = new ImageIcon(ClassLoader.getSystemResource("icons/addssOff.jpg"));
    ImageIcon addssOn = new ImageIcon(ClassLoader.getSystemResource("icons/addssOn.jpg"));
    ImageIcon addnpdsOff = new ImageIcon(ClassLoader.getSystemResource("icons/addnpdsOff.jpg"));
    ImageIcon addnpdsOn = new ImageIcon(ClassLoader.getSystemResource("icons/addnpdsOn.jpg"));
    ImageIcon addvfOff = new ImageIcon(ClassLoader.getSystemResource("icons/addvfOff.jpg"));
    ImageIcon addvfOn = new ImageIcon(ClassLoader.getSystemResource("icons/addvfOn.jpg"));
    ImageIcon addtentOff = new ImageIcon(ClassLoader.getSystemResource("icons/addtentOff.jpg"));
    ImageIcon addtentOn = new ImageIcon(ClassLoader.getSystemResource("icons/addtentOn.jpg"));

    ImageIcon fillOff = new ImageIcon(ClassLoader.getSystemResource("icons/fillOff.jpg"));
    ImageIcon fillOn = new ImageIcon(ClassLoader.getSystemResource("icons/fillOn.jpg"));
    ImageIcon textOff = new ImageIcon(ClassLoader.getSystemResource("icons/textOff.jpg"));
    ImageIcon textOn = new ImageIcon(ClassLoader.getSystemResource("icons/textOn.jpg"));
    ImageIcon eraseOff = new ImageIcon(ClassLoader.getSystemResource("icons/eraseOff.jpg"));
    ImageIcon eraseOn = new ImageIcon(ClassLoader.getSystemResource("icons/eraseOn.jpg"));
    ImageIcon pensmallOff = new ImageIcon(ClassLoader.getSystemResource("icons/pensmallOff.jpg"));
    ImageIcon pensmallOn = new ImageIcon(ClassLoader.getSystemResource("icons/pensmallOn.jpg"));
    ImageIcon penmedOff = new ImageIcon(ClassLoader.getSystemResource("icons/penmedOff.jpg"));
    ImageIcon penmedOn = new ImageIcon(ClassLoader.getSystemResource("icons/penmedOn.jpg"));
    ImageIcon penbigOff = new ImageIcon(ClassLoader.getSystemResource("icons/penbigOff.jpg"));
    ImageIcon penbigOn = new ImageIcon(ClassLoader.getSystemResource("icons/penbigOn.jpg"));
    // The colour button has only this icon and no selected icon.
    ImageIcon colorIcon = new ImageIcon(ClassLoader.getSystemResource("icons/color.jpg"));
    // gridOff becomes the grid button's normal icon and gridOn its selected icon.
    ImageIcon gridOn = new ImageIcon(ClassLoader.getSystemResource("icons/gridOn.jpg"));
    ImageIcon gridOff = new ImageIcon(ClassLoader.getSystemResource("icons/gridOff.jpg"));

    // Each tool starts with its "Off" image; the matching "On" image, set as the selected icon
    // below, is what marks the chosen tool.
    addParallelDoubleSlitButton = new JRadioButton(addpdsOff);
    addSingleSlitButton = new JRadioButton(addssOff);
    addNonParallelDoubleSlitButton = new JRadioButton(addnpdsOff);
    addVFoldButton = new JRadioButton(addvfOff);
    addTentButton = new JRadioButton(addtentOff);
    replicateButton = new JRadioButton(replicateOff);
    changeButton = new JRadioButton(changeOff);
    deleteButton = new JRadioButton(deleteOff);
    fillButton = new JRadioButton(fillOff);
    eraseButton = new JRadioButton(eraseOff);

    smallPenButton = new JRadioButton(pensmallOff);
    medPenButton = new JRadioButton(penmedOff);
    bigPenButton = new JRadioButton(penbigOff);
    colorButton = new JButton(colorIcon);
    gridButton = new JButton(gridOff);

    addParallelDoubleSlitButton.setSelectedIcon(addpdsOn);
    addSingleSlitButton.setSelectedIcon(addssOn);
    addNonParallelDoubleSlitButton.setSelectedIcon(addnpdsOn);
    addVFoldButton.setSelectedIcon(addvfOn);
    addTentButton.setSelectedIcon(addtentOn);
    replicateButton.setSelectedIcon(replicateOn);
    changeButton.setSelectedIcon(changeOn);
    deleteButton.setSelectedIcon(deleteOn);
    fillButton.setSelectedIcon(fillOn);
    eraseButton.setSelectedIcon(eraseOn);
    smallPenButton.setSelectedIcon(pensmallOn);
    medPenButton.setSelectedIcon(penmedOn);
    bigPenButton.setSelectedIcon(penbigOn);
    gridButton.setSelectedIcon(gridOn);


    //a single button group is used
    group = new ButtonGroup();

    // No button is selected when the group is built, so no tool is active until the user picks
    // one.
    group.add(addParallelDoubleSlitButton);
    group.add(addSingleSlitButton);
    group.add(addNonParallelDoubleSlitButton);
    group.add(addVFoldButton);
    group.add(addTentButton);
    group.add(replicateButton);
    group.add(changeButton);
    group.add(deleteButton);
    group.add(fillButton);
    group.add(eraseButton);
    // The pen sizes share the group with the structure tools, so picking a pen deselects, for
    // example, the V-fold tool.
    group.add(smallPenButton);
    group.add(medPenButton);
    group.add(bigPenButton);

    //arrange buttons nicely
    GridBagLayout layout = new GridBagLayout();
    // One constraints object is reused for every button. setConstraints stores a copy, so later
    // changes to gridx or gridy do not move buttons already set.
    GridBagConstraints gridbag = new GridBagConstraints();

    addArea.setLayout(layout);
    changeArea.setLayout(layout);
    paintArea.setLayout(layout);

    //add the addings first
    gridbag.ipadx = 10;
    gridbag.ipady = 10;
    // Add area grid: parallel double slit at (0,0), single slit at (1,0), V-fold at (2,0), then
    // non-parallel double slit at (0,1) and tent at (2,1); cell (1,1) stays empty.
    gridbag.gridx = 0;
    gridbag.gridy = 0;
    layout.setConstraints(addParallelDoubleSlitButton, gridbag);
    addParallelDoubleSlitButton.setActionCommand("addPDS");
    // The workshop gets "addPDS" as the event's action command when this tool is clicked.
    addParallelDoubleSlitButton.addActionListener(topLevel);

    gridbag.gridx = 1;
    gridbag.gridy = 0;
    layout.setConstraints(addSingleSlitButton, gridbag);
    addSingleSlitButton.setActionCommand("addSS");
    addSingleSlitButton.addActionListener(topLevel);

    gridbag.gridx = 0;
    gridbag.gridy = 1;
    layout.setConstraints(addNonParallelDoubleSlitButton , gridbag);
    addNonParallelDoubleSlitButton.setActionCommand("addNPDS");
    addNonParallelDoubleSlitButton.addActionListener(topLevel);

    gridbag.gridx = 2;
    gridbag.gridy = 0;
    layout.setConstraints(addVFoldButton , gridbag);
    addVFoldButton.setActionCommand("addVFold");
    addVFoldButton.addActionListener(topLevel);

    gridbag.gridx = 2;
    gridbag.gridy = 1;
    layout.setConstraints(addTentButton , gridbag);
    addTentButton.setActionCommand("addTent");
    addTentButton.addActionListener(topLevel);

    // The coordinates restart at (0,0) because each panel has its own grid. Change area: replicate
    // at (0,0), change at (1,0), delete at (0,1).
    gridbag.gridx = 0;
    gridbag.gridy = 0;
    layout.setConstraints(replicateButton , gridbag);
    replicateButton.setActionCommand("replicate");
    replicateButton.addActionListener(topLevel);

    gridbag.gridx = 1;
    gridbag.gridy = 0;
    layout.setConstraints(changeButton , gridbag);
    changeButton.setActionCommand("change");
    changeButton.addActionListener(topLevel);

    gridbag.gridx = 0;
    gridbag.gridy = 1;
    layout.setConstraints(deleteButton , gridbag);
    deleteButton.setActionCommand("delete");
    deleteButton.addActionListener(topLevel);


    // Paint area: fill at (0,0) and erase at (2,0), leaving (1,0) empty; the three pens fill row 1
    // at columns 0, 1 and 2.
    gridbag.gridx = 0;
    gridbag.gridy = 0;
    layout.setConstraints(fillButton , gridbag);
    fillButton.setActionCommand("fill");
    fillButton.addActionListener(topLevel);

    gridbag.gridx = 2;
    gridbag.gridy = 0;
    layout.setConstraints(eraseButton , gridbag);
    eraseButton.setActionCommand("erase");
    eraseButton.addActionListener(topLevel);

    gridbag.gridx = 0;
    gridbag.gridy = 1;
    layout.setConstraints(smallPenButton , gridbag);
    smallPenButton.setActionCommand("penSmall");
    smallPenButton.addActionListener(topLevel);

    gridbag.gridx = 1;
    gridbag.gridy = 1;
    layout.setConstraints(medPenButton , gridbag);
    medPenButton.setActionCommand("penMed");
    medPenButton.addActionListener(topLevel);

    gridbag.gridx = 2;
    gridbag.gridy = 1;
    layout.setConstraints(bigPenButton , gridbag);
    bigPenButton.setActionCommand("penBig");
    bigPenButton.addActionListener(topLevel);



    // Columns 3 and 4 hold nothing, and GridBagLayout gives empty columns no width, so colour and
    // grid sit straight after column 2.
    gridbag.gridx = 5;
    gridbag.gridy = 0;
    layout.setConstraints(colorButton , gridbag);
    colorButton.setActionCommand("color");
    colorButton.addActionListener(topLevel);
    // With the border off, only the icon shows.
    colorButton.setBorderPainted(false);

    gridbag.gridx = 5;
    gridbag.gridy = 1;
    layout.setConstraints(gridButton , gridbag);
    gridButton.setActionCommand("grid");
    gridButton.addActionListener(topLevel);
    gridButton.setBorderPainted(false);

    //set tool tip text
    addParallelDoubleSlitButton.setToolTipText("Add a Step: Two cuts with parallel side folds");
    addSingleSlitButton.setToolTipText("Add a Beak: One cut with angled side folds");
    addNonParallelDoubleSlitButton.setToolTipText("Add an Angled Step: Two cuts with angled side folds");
    addVFoldButton.setToolTipText("Add a V-fold: Extra piece attached at bottom edge");
    addTentButton.setToolTipText("Add a Tent: Extra piece attached on opposite sides");
    replicateButton.setToolTipText("Replicate");
    changeButton.setToolTipText("Change");
    deleteButton.setToolTipText("Delete");
    fillButton.setToolTipText("Fill");
    eraseButton.setToolTipText("Erase");
    smallPenButton.setToolTipText("Draw with small pen");
    medPenButton.setToolTipText("Draw with medium pen");
    bigPenButton.setToolTipText("Draw with big pen");
    colorButton.setToolTipText("Set pen and fill color");
    gridButton.setToolTipText("Toggle grid on and off");

    //add components to their areas
    addArea.add(addParallelDoubleSlitButton);
    addArea.add(addSingleSlitButton);
    addArea.add(addNonParallelDoubleSlitButton);
    addArea.add(addVFoldButton);
    addArea.add(addTentButton);
    changeArea.add(replicateButton);
    changeArea.add(changeButton);
    changeArea.add(deleteButton);
    paintArea.add(fillButton);
    paintArea.add(eraseButton);
    paintArea.add(smallPenButton);
    paintArea.add(medPenButton);
    paintArea.add(bigPenButton);
    paintArea.add(colorButton);
    paintArea.add(gridButton);

  }

 /**
  * The border is rebuilt on each paint, so a change to the pop-up's paint colour shows on the next
  * repaint.
  */
 public void paint(Graphics g)
  {
          // A new border object is built each time, because a matte border's colour is fixed once
          // it is created.
          matte = BorderFactory.createMatteBorder(5, 5, 5, 5, getPopUp().getPaintColor());
          addArea.setBorder(matte);
          changeArea.setBorder(matte);
          paintArea.setBorder(matte);

    // This runs after the borders are replaced, so this pass already draws them in the current
    // colour.
    super.paint(g);
  }

}
