/*
 * Builds a small undecorated-content window with five stacked text labels above a centred OK
 * button, and hides it when OK is pressed. The constructor only lays out and sizes the frame; it
 * does not show it, so the caller must call setVisible(true). Because the window is hidden rather
 * than disposed, the same instance can be shown again.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

  public class AboutBox extends JFrame implements ActionListener
  {
    protected JButton okButton;
    protected JLabel aboutText, versionText, contactText, groupText, webText;
    protected JPanel textPanel;
    protected BoxLayout layoutBox;

    public AboutBox()
    {
     
      // The 15-pixel gaps separate the text panel placed in NORTH from the button panel placed in
      // SOUTH.
      getContentPane().setLayout(new BorderLayout(15, 15));

      // The leading spaces push each line to the right so the text looks roughly centred, since
      // the labels are not centred by the layout.
      aboutText = new JLabel ("                            Popup WorkShop");
      versionText = new JLabel ("                                                        Version 2.0");
      contactText = new JLabel ("              Jane Doe, jane.doe@paperarts.example");
      groupText = new JLabel ("        Paper Arts Lab, Example Institute      ");
      webText = new JLabel ("                     http://www.paperarts.example/");

      textPanel = new JPanel();
      // PAGE_AXIS stacks the labels top to bottom in the order they are added below.
      layoutBox = new BoxLayout(textPanel, BoxLayout.PAGE_AXIS);
      textPanel.setLayout(layoutBox);
      aboutText.setFont(new Font("SansSerif", Font.BOLD, 14));
      textPanel.add(aboutText);
      // Struts add fixed gaps: 10 pixels under the title, then 5 under the version and contact
      // lines; the last two lines touch.
      textPanel.add(Box.createVerticalStrut(10));
      versionText.setFont(new Font("SansSerif", Font.PLAIN, 10));
      textPanel.add(versionText);
      textPanel.add(Box.createVerticalStrut(5));
      textPanel.add(contactText);
      textPanel.add(Box.createVerticalStrut(5));
      textPanel.add(groupText);
      textPanel.add(webText);
      getContentPane().add(textPanel, BorderLayout.NORTH);

      //okButton
      okButton = new JButton("OK");
      JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 15));
      p.add(okButton);
      // The frame itself is the listener, so the OK click reaches actionPerformed below.
      okButton.addActionListener(this);

      getContentPane().add(p, BorderLayout.SOUTH);

      // pack sizes the frame from the preferred sizes of the two panels.
      pack();
    }


    /**
     * Any action event hides the window.
     */
    public void actionPerformed(ActionEvent evt)
    {
      setVisible(false);
    }
  }
