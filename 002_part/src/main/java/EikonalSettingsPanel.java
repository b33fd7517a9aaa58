/*
 * Builds a vertical settings form above a chart container and redraws that chart's layers whenever
 * a control changes. The mode combo has five entries: index 0 shows the solver's first layer,
 * indices 1 and 2 pick a slice or row by position in the value combo, and indices 3 and 4 read a
 * number from the text field. Every listener funnels into refreshOverlay, which asks AppContext
 * for the current EikonalSolver on each call instead of caching it. The value combo stays empty
 * until refreshValueChoices is called, so modes 1 and 2 depend on that call having run after a
 * solver exists.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class EikonalSettingsPanel extends FormPanel implements ActionListener, ItemListener 
  {
  public JComboBox<String>         modeCombo=new JComboBox<String>();
  public JComboBox<String>         valueCombo=new JComboBox<String>();
  public JTextField                valueField=new JTextField("");
  public JCheckBox                 gridCheck=new JCheckBox(labels[4]);
  public JCheckBox                 axisCheck=new JCheckBox(labels[1]);
  public JButton                   applyButton;
  public ChartContainer            overlay;
  public boolean                   updating=false;
  /**
   * Kept from the constructor but not read by any method here; all solver data comes from
   * AppContext.
   */
  final TomoEikonal3DWidget widget;
  public EikonalSettingsPanel(TomoEikonal3DWidget widget,boolean enabled)
    {
    super(Orientation.Vertical,0,null);
    this.widget=widget;
    try
      {
      FormPanel panel=addPanel(0,null,0);
      panel.addComponent(modeCombo,0);
      panel.addComponent(new JLabel(labels[5]),0);
      panel.addComponent(valueCombo,2);
      panel.addComponent(new JLabel(labels[7]),0);
      panel.addComponent(valueField,2);
      modeCombo.addItem(labels[6]);
      modeCombo.addItem(labels[8]);
      modeCombo.addItem(labels[9]);
      modeCombo.addItem(labels[0]);
      modeCombo.addItem(labels[2]);
      modeCombo.setSelectedIndex(0);
      modeCombo.addItemListener(this);
      valueCombo.addItemListener(this);
      valueField.addActionListener(this);
      // Mirrors the enabling rule in itemStateChanged, so the controls match the initial mode 0
      // (both disabled) before any event fires.
      valueField.setEnabled(modeCombo.getSelectedIndex() == 3 || modeCombo.getSelectedIndex() == 4);
      valueCombo.setEnabled(modeCombo.getSelectedIndex() == 1 || modeCombo.getSelectedIndex() == 2);

      FormPanel optionsPanel=addPanel(0,null,0);
      optionsPanel.addComponent(axisCheck,0);
      axisCheck.addActionListener(this);
      optionsPanel.addComponent(gridCheck,0);
      gridCheck.addActionListener(this);
      // The button, both check boxes and Enter in the value field all reach actionPerformed, which
      // simply redraws.
      applyButton=optionsPanel.addButton(labels[3],this,0);

      optionsPanel.addSpacing(10);
      LayoutUtil.configure(panel,-2,null,true);
      LayoutUtil.configure(optionsPanel,-2,null,true);
      // The chart is added last with weight 10, so it takes the space left below the two control
      // rows.
      overlay=new ChartContainer(true);
      overlay.configure(true,true);
      overlay.enableAxes(true,true);
      overlay.getSession().refresh();
      this.addComponent(overlay,10);
      }
    catch(Exception ex) {ErrorLog.log(ex);}
    }

  /**
   * Rebuilds the value combo with one entry per z step of the current solver, or leaves it empty
   * when there is no solver.
   */
  public void refreshValueChoices()
    {
    try
      {
      EikonalSolver solver=AppContext.getInstance().getSolver();
      valueCombo.removeAllItems();
      if(solver==null) return;
      for(int i=0; i<solver.getNz(); i++)
        {
        // Each entry is origin plus index times step; with origin 0 and step 25, index 3 gives
        // "75.0". Only the combo index, not this text, is later passed to the solver.
        double value=solver.getOrigin()+i*solver.getStep();
        valueCombo.addItem(Double.toString(value));
        }
      valueCombo.setSelectedIndex(0);
      }
    catch(Exception ex) {ErrorLog.log(ex);}
    }

  /**
   * Clears the session, adds at most one solver layer chosen by mode plus optional grid and axis
   * layers, then closes the session with end().
   */
  public void refreshOverlay()
    {
    try
      {
      EikonalSolver solver=AppContext.getInstance().getSolver();
      LayerEditSession session=overlay.getSession();
      session.clear();
      // end() is still called on the empty session, so the chart is redrawn blank rather than left
      // showing old layers.
      if(solver==null) {session.end(); return;}

      PlotLayer layer=null;
      if(modeCombo.getSelectedIndex() == 0) layer=solver.getFirstLayer();
      if(modeCombo.getSelectedIndex() == 1) layer=solver.getSliceLayer(valueCombo.getSelectedIndex());
      if(modeCombo.getSelectedIndex() == 2) layer=solver.getRowLayer(valueCombo.getSelectedIndex());
      if(modeCombo.getSelectedIndex() == 3)
        {
        double value= SwingUtil.readDoubleFieldClamped(valueField,0.0, 0.0, 100000.0);
        // The field value is narrowed to float because the solver's depth and time lookups take
        // floats; mode 4 below follows the same steps.
        layer=solver.getDepthLayer((float)value);
        }
      if(modeCombo.getSelectedIndex() == 4)
        {
        double value=SwingUtil.readDoubleFieldClamped(valueField,0.0, 0.0, 100000.0);
        layer=solver.getTimeLayer((float)value);
        }
      if(layer!=null)
         {
         // Sets the flag on the layer object the solver returned, not on a copy.
         layer.visible=true;
         session.addLayer(layer,0);
         }
      if(gridCheck.isSelected())
        {
        // A failure loading this layer is printed and skipped, so the solver layer and the axis
        // layer are still shown.
        try{session.addLayer(ProjectTableUtil.get(labels[11]),0);}catch(Exception ex){ex.printStackTrace();}
        }
      if(axisCheck.isSelected())
        {
        try{session.addLayer(ProjectTableUtil.get(labels[10]),0);}catch(Exception ex){ex.printStackTrace();}
        }
      // The view type is set after all layers are added and before end() commits the session.
      session.getView().setLayerType(LayerType.Basemap);
      session.end();
      }
    catch(Exception ex) {ErrorLog.log(ex);}
    }
  @Override
  public void itemStateChanged(ItemEvent e)
    {
    try
      {
      // While updating is true, selection events are ignored entirely, so controls can be filled
      // without triggering a redraw per item.
      if(updating) return;
      valueField.setEnabled(modeCombo.getSelectedIndex() == 3 || modeCombo.getSelectedIndex() == 4);
      valueCombo.setEnabled(modeCombo.getSelectedIndex() == 1 || modeCombo.getSelectedIndex() == 2);
      if(e.getSource() == modeCombo) refreshOverlay();
      if(e.getSource() == valueCombo ) refreshOverlay();
      }
    catch(Exception ex) {ErrorLog.log(ex);}
    }
  @Override
  public void actionPerformed(ActionEvent e)
    {
    try
      {
      refreshOverlay();
      }
    catch(Exception ex) {ErrorLog.log(ex);}
    }
  private static final String[] labels;
  static
    {
    // every entry is decoded with a repeating five-value XOR key
    String[] encoded={"","","","","","","","","","","",""};
    labels=new String[encoded.length];
    for(int n=0; n<encoded.length; n++) labels[n]=decode(encoded[n]);
    }
  private static String decode(String text)
    {
    char[] chars=text.toCharArray();
    for(int i=0; i<chars.length; i++)
      {
      int key;
      switch(i%5)
        {
        case 0: key=12; break;
        case 1: key=46; break;
        case 2: key=59; break;
        case 3: key=44; break;
        default: key=48; break;
        }
      chars[i]=(char)(chars[i]^key);
      }
    return new String(chars).intern();
    }
  }
