/*
 * Builds a four-row form for one layer's display style: visible and default check boxes, a color
 * button, a marker shape chooser and a text field. Each change that reaches this panel's listeners
 * is passed on through a single Notifier. The color is kept only as the color button's background,
 * so setColor, getColor and the chooser dialog all read and write that one property. Notifications
 * carry the panel as source and no payload, so registered listeners must read the new values back
 * through the getters.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

//====================================================================
public class LayerStylePanel extends FormLayout implements ActionListener, ItemListener
//====================================================================
{

  /**
   * Filled through Base64.d and used only by index. Entries 1, 4 and 0 label the rows, 2, 3 and 5
   * are the texts of the default check box, the color button and the visible check box, and 6 is
   * appended to the title passed to the superclass.
   */
  private static final String[] strings =
 {
 Base64.d("AiQpHwwHBw"),Base64.d("AhYoGx4OCw"),Base64.d("ExQrAQEOH0sXBAcHLA"),Base64.d("AQANCw"),Base64.d("AAwzBgcOPA"),Base64.d("AwEgHw4"),Base64.d("BQk8AQEODg" )
  };


  //---------------------------------------
  protected JCheckBox visibleCheckBox;
  protected JTextField labelField = new JTextField("");
  protected SymbolComboBox symbolChooser = new SymbolComboBox();
  /**
   * Selected in the constructor, and it stays selected until the user clears it; isDefaultChecked
   * reports its state.
   */
  protected JCheckBox defaultCheckBox= new JCheckBox(strings[2]);
  protected JButton colorButton = new JButton(strings[3]); 
  /**
   * Exposed by getChangeNotifier, so outside code registers on this object rather than on the
   * individual controls.
   */
  protected Notifier changeNotifier = new Notifier();
  //---------------------------------------


  //------------------------------------------------------------------
  public Notifier getChangeNotifier()
  //------------------------------------------------------------------
  {
    return changeNotifier;
  }


  //------------------------------------------------------------------
  public LayerStylePanel(String name)
  //------------------------------------------------------------------
  {
    // FormLayout gets 0 and the caller's name with strings[6] appended; by Java string
    // concatenation, a null name gives a title starting with "null".
    super(0, name + strings[6]);

    try
    {
      // Rows are filled top to bottom by incrementing row after each label/control pair; column 0
      // passes 1 and column 1 passes 10 as the last addCell argument.
      int row = 0;
      visibleCheckBox = new JCheckBox(strings[5]);
      
      addCell(visibleCheckBox, row, 0, 1.0, 1);
      addCell(defaultCheckBox, row, 1, 1.0, 10);
      row++;
      
      addCell(new JLabel(strings[1]), row, 0, 1.0, 1);
      addCell(colorButton, row, 1, 1.0, 10);
      row++;
      
      addCell(new JLabel(strings[4]), row, 0, 1.0, 1);
      addCell(symbolChooser, row, 1, 1.0, 10);
      row++;
      
      addCell(new JLabel(strings[0]), row, 0, 1.0, 1);
      addCell(labelField, row, 1, 1.0, 10);
      row++;

      //------------------
      colorButton.addActionListener(this);

      // The check boxes and the label field report to actionPerformed; a text field fires only
      // when Enter is pressed, so typing alone sends no notification.
      visibleCheckBox.addActionListener(this);
      defaultCheckBox.addActionListener(this);
      labelField.addActionListener(this);

      // The shape chooser uses ItemListener, so its selection changes arrive in itemStateChanged
      // rather than actionPerformed.
      symbolChooser.addItemListener(this);

      // Called after the listeners are attached; setSelected fires no ActionEvent, so construction
      // sends no change notification.
      visibleCheckBox.setSelected(true);
      defaultCheckBox.setSelected(true);
    }
    catch (Exception ex)
    {
      // A failure anywhere above is logged and swallowed, and the panel stays only partly built.
      ErrorLog.log(ex);
    }
  }


  //------------------------------------------------------------------
  @Override
  public void itemStateChanged(ItemEvent e)
  //------------------------------------------------------------------
  {
    try
    {
      // Every item event from the shape chooser is forwarded without checking whether it is a
      // selection or a deselection.
      changeNotifier.notifyListeners(this, null);
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }


  //------------------------------------------------------------------
  public void setColor(Color theColor)
  //------------------------------------------------------------------
  {
    // The button's background is the only place the color is stored.
    colorButton.setBackground(theColor);
  }


  //------------------------------------------------------------------
  public Color getColor()
  //------------------------------------------------------------------
  {
    return colorButton.getBackground();
  }


  //------------------------------------------------------------------
  public int computeSize(int wd, int ht)
  //------------------------------------------------------------------
  {
    // The result comes entirely from SwingUtil.readIntFieldClamped, applied to labelField with 7
    // and the given wd and ht.
    return SwingUtil.readIntFieldClamped(labelField, 7, wd, ht);
  }


  //------------------------------------------------
  public boolean isDefaultChecked()
  //------------------------------------------------
  {
    return defaultCheckBox.isSelected();
  }


  //------------------------------------------------
  public void setVisibleChecked(boolean checked)
  //------------------------------------------------
  {
    visibleCheckBox.setSelected(checked);
  }


  //------------------------------------------------
  public boolean isVisibleChecked()
  //------------------------------------------------
  {
    return visibleCheckBox.isSelected();
  }


  //----------------------------------------------------------
  public void setStyle(MarkerShape markerStyle)
  //----------------------------------------------------------
  {
    try
    {
      // A failure inside the chooser is logged here and not passed to the caller.
      symbolChooser.setSelectedShape(markerStyle);
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }


  //----------------------------------------------------------
  public MarkerShape getStyle()
  //----------------------------------------------------------
  {
    try
    {
      return symbolChooser.getSelectedShape();
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
    // Reached only when the chooser throws, so callers get MarkerShape.X instead of an exception.
    return MarkerShape.X;
  }





  //------------------------------------------------------------------
  @Override
  public void actionPerformed(ActionEvent e)
  //------------------------------------------------------------------
  {
    try
    {
      if (e.getSource() == colorButton)
      {
        // Opens a modal dialog with no parent and an empty title, seeded with the current color;
        // JColorChooser returns null when the user cancels.
        Color chosenColor = JColorChooser.showDialog(null, "", colorButton.getBackground());
        // On cancel, the color stays unchanged and listeners are not notified.
        if (chosenColor == null)
          return;

        colorButton.setBackground(chosenColor);
      }

      // Reached for every source routed here, so toggling either check box or pressing Enter in
      // the label field also notifies listeners.
      changeNotifier.notifyListeners(this, null);
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

}
