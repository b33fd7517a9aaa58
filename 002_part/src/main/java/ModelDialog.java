/*
 * Builds a modal Swing dialog that collects the parameters for a velocity-model run, with rows and
 * panels that depend on the model type (Layered, Eikonal3D, FWI3D) and the pick mode. showDialog
 * clears the accepted flag, fills the layer list, loads the layered model and draws a preview
 * chart; text-field actions and the angle tool redraw that chart. For the 3D types, the estimate
 * methods build a new EikonalSolver from clamped field values, keep it in eikonalSolver or
 * fwiSolver, and write the grid sizes and a memory figure to labels. On OK, accept validates the
 * output name, asks for confirmation when the figure exceeds 500, rebuilds the solver with
 * set=true, passes it to AppContext, and sets accepted before disposing. Because the dialog is
 * application-modal, the caller can read accepted once showDialog returns.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ModelDialog 
  extends JDialog 
  implements ActionListener, Observer
{
  /**
   * The mode picks the extra inputs: Linear adds the velocity and ratio rows for non-layered
   * types, and InteractivePicks adds the pick slider for Eikonal3D only.
   */
  protected PickMode mode;
  protected ModelType modelType;
  /**
   * Only accept sets this to true, right before dispose, and showDialog resets it first.
   * Cancelling or closing the window leaves it false.
   */
  public boolean accepted = false;

  protected ChartContainer viewer;
  
  protected JTextField angleField = new JTextField("");
  protected JTextField gridField = new JTextField(strings[29]);
  protected JTextField fileField = new JTextField(strings[25]);
  protected JTextField smoothingField = new JTextField(strings[38]);
  protected JTextField spacingField = new JTextField(strings[44]);
  protected JTextField sampleField = new JTextField(strings[48]);
  protected JTextField velocityField = new JTextField(strings[26]);
  protected JTextField ratioField = new JTextField(strings[10]);
  protected JCheckBox hybridCheckBox = new JCheckBox(strings[34]);
  protected JTextField frequencyField = new JTextField(strings[43]);
  
  protected ChoicePanel pickSlider;
  protected SelectionBox fileSelector = new SelectionBox();
  
  protected JLabel statusLabel = new JLabel(strings[14]);
  protected JLabel messageLabel = new JLabel("");
  
  protected JLabel nxLabel = new JLabel("", SwingConstants.RIGHT);
  protected JLabel nyLabel = new JLabel("", SwingConstants.RIGHT);
  protected JLabel nzLabel = new JLabel("", SwingConstants.RIGHT);
  protected JLabel memoryLabel = new JLabel("", SwingConstants.RIGHT);
  
  protected JButton okButton;
  protected JButton cancelButton;
  
  protected LineTool anglePicker = new LineTool();
  /**
   * Each estimate call replaces this solver. accept installs the one built last, with set=true.
   */
  protected EikonalSolver eikonalSolver;
  protected EikonalSolver fwiSolver;
    
  protected boolean loaded = false;   
  /**
   * The source and receiver layers are created together on the first updateDisplay and reused on
   * every later redraw.
   */
  protected PlotLayer sourceLayer = null;
  protected PlotLayer receiverLayer = null;
  
  /**
   * Text table indexed by position throughout the class. Static initialisation runs before any
   * instance field initialiser reads it.
   */
  private static final String[] strings = new String[65];
  static {
    // every entry is stored XOR-encoded and decoded once at class load
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", ""
    };
    // Each character is XORed with one of five keys chosen by its position modulo 5. For example,
    // position 7 gives 7 % 5 = 2, which selects key 24. Every decoded entry is interned.
    for(int n = 0; n < encoded.length; n++)
    {
      char[] chars = encoded[n].toCharArray();
      for(int i = 0; i < chars.length; i++)
      {
        int key;
        switch(i % 5)
        {
          case 0: key = 54; break;
          case 1: key = 37; break;
          case 2: key = 24; break;
          case 3: key = 26; break;
          default: key = 62; break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      strings[n] = new String(chars).intern();
    }
  }

  /**
   * Any exception during construction is logged, so the dialog can be left only partly built.
   */
  public ModelDialog(ModelType type, PickMode mode) 
  {
    super();
      
    try
    {
      this.mode = mode;
      modelType = type;
 
      //---------panel------------

      this.getContentPane().setLayout(new BorderLayout());
      
      // The left side holds the input form and the right side holds the preview chart.
      JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

      //---------panel------------
      
      FormPanel right = FormPanel.create(FlowLayout.LEFT, null);

      viewer = new ChartContainer(true);
      viewer.configure(true, true);
      viewer.enableAxes(true, true);
      
      right.addComponent(new JLabel(strings[21]), 0);
      right.addComponent(viewer, 10);
      split.setRightComponent(right);      
      
      // Angle-tool changes come back through onValueChanged with anglePicker as the sender.
      anglePicker.addObserver(this); 

       //---------panel------------
       
      FormPanel left = FormPanel.create(FlowLayout.LEFT, null);
      
      // Row counter for the first grid. It increases with each added row, so rows stack in the
      // order they are added whichever branches run.
      int i = 0;
      
      FormLayout layout = left.addGrid(0, strings[27], 0);
     
      layout.addRow(i++, new JLabel(strings[24]), angleField); 
        
      // Layered shows only the grid field. Every other type shows sample size, spacing and
      // smoothing instead.
      if(modelType == ModelType.Layered)  
        layout.addRow(i++, new JLabel(strings[19]), gridField);
      else
      {
        layout.addRow(i++, new JLabel(strings[45]), sampleField);
        layout.addRow(i++, new JLabel(strings[39]), spacingField);
        layout.addRow(i++, new JLabel(strings[30]), smoothingField);

        if(mode == PickMode.Linear)
        {
          layout.addRow(i++, new JLabel(strings[18]), velocityField);
          layout.addRow(i++, new JLabel(strings[17]), ratioField);
        }
      }

      //---------panel------------
      
      layout.addRow(i++, new JLabel(strings[32]), fileField);
      
      // The hybrid option and its frequency field exist only for the two 3D types. The estimate
      // methods read them.
      if(modelType == ModelType.Eikonal3D || modelType == ModelType.FWI3D)
      {
        JLabel label = new JLabel(strings[42]);

        FormPanel group = left.addPanel(0, strings[31], 0);
        group.addComponent(label, 0);
        group.addComponent(hybridCheckBox, 0);   
        group.addLabeled(new JLabel(strings[37]), 0, frequencyField, 4);        
      }

      if(modelType == ModelType.Eikonal3D)
      {
        // The slider is created only for Eikonal3D with InteractivePicks, the same condition under
        // which accept reads it.
        if(mode == PickMode.InteractivePicks)
        { 
          pickSlider = new ChoicePanel(Orientation.Horizontal, strings[35], strings[20], strings[23]);
          left.addComponent(pickSlider, 0);
        }
      }

      left.addSpacing(12);
        
      //---------panel------------
 
      if(modelType == ModelType.Eikonal3D || modelType == ModelType.FWI3D)
      {   
        // A new grid with its own counter n shows the grid dimensions and memory figure that the
        // estimate methods fill in.
        layout = left.addGrid(0, strings[13], 0);

        int n = 0;

        layout.addRow(n++, new JLabel(strings[46]), nxLabel);
        layout.addRow(n++, new JLabel(strings[41]), nyLabel);
        layout.addRow(n++, new JLabel(strings[9]), nzLabel);
        layout.addRow(n++, new JLabel(strings[33]), memoryLabel);
      }

      //---------panel------------
      
      if(modelType == ModelType.Layered)
      {
        // Layered only: choosing a file notifies onValueChanged, which reloads the model.
        FormPanel group = left.addPanel(0, strings[16], 0);    

        group.addComponent(new JLabel(strings[28]), 0);
        group.addLabeled(new JLabel(strings[40]), 0, fileSelector, 5);
        group.addComponent(statusLabel, 0);
       
        fileSelector.getNotifier().addObserver(this);
      }
        
      //---------panel------------
     
      left.addSpacing(10);
      
      // Pressing Enter in these fields triggers actionPerformed and a redraw. The velocity, ratio,
      // frequency and file fields are not registered, so their values are read only when an
      // estimate or accept runs.
      angleField.addActionListener(this);
      gridField.addActionListener(this);
      sampleField.addActionListener(this);
      spacingField.addActionListener(this);
      smoothingField.addActionListener(this);
      
      //---------panel-----------

      split.setLeftComponent(left);    
      
      getContentPane().add(split, BorderLayout.CENTER);
      
      //------------button--------  

      FormPanel bar = new FormPanel(Orientation.Horizontal, FlowLayout.LEFT, null);
      
      // Both buttons report to actionPerformed. The message label goes in the same bar.
      okButton = bar.addButton(strings[8], this, 0);
      cancelButton = bar.addButton(strings[36], this, 0);
      bar.addComponent(messageLabel, 33);
      
      getContentPane().add(bar, BorderLayout.SOUTH); 
      
      //--------dialog----------
        
      setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      // Closing the window only hides it. accepted stays false, and a later showDialog reuses the
      // same components.
      setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
      setSize(950, 750);
      
      // Layered and Eikonal3D get their own titles, and any other type gets the third.
      if(modelType == ModelType.Layered)
        setTitle(strings[12]);
      else if(modelType == ModelType.Eikonal3D)
        setTitle(strings[15]);  
      else
        setTitle(strings[11]);  
      
      setLocationRelativeTo(null);
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }        
  }

  /**
   * Only the Layered type has a file selector to fill. Its items come from the application's layer
   * list.
   */
  protected void loadFileList() 
  {
    try 
    {
      if(modelType != ModelType.Layered)
        return;

      ArrayList<String> itemList = AppContext.getInstance().getLayerList();
      fileSelector.setItems(itemList);      
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }        
  }
 
  /**
   * accepted is reset before any loading. The list is loaded before loadModel reads the selection,
   * and updateDisplay runs before setVisible, which blocks while the modal dialog is open.
   */
  public void showDialog() 
  {
    try 
    {
      accepted = false;
      loadFileList();
      loadModel();
      updateDisplay();
      setVisible(true);
      requestFocus();
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }    
  }
  
  /**
   * Returns the loaded layered model, or null on any failure, and sets the status label to match.
   * Non-layered types get an empty model and the OK button is left as it is.
   */
  protected LayeredVelocityModel loadModel()
  {
    try 
    {
      if(modelType != ModelType.Layered)
        return new LayeredVelocityModel();
    
      // OK is disabled first, so every early return below leaves it disabled until a model with at
      // least one layer loads.
      okButton.setEnabled(false);
      loaded = false; 
      
      String name = fileSelector.getSelectedItem();     
      // The model directory is the project directory followed directly by the selected name. The
      // existence check fails first if that directory is missing.
      String dir =  AppContext.getInstance().getProjectDir() + "" + name;

      if(!FileUtil.exists(dir))
      {
        statusLabel.setText(strings[54]);
        statusLabel.setForeground(Color.red);        
        return null;
      }
      
      // The model file path is the directory plus two fixed text parts. It must be a regular file
      // before it is loaded.
      String path = dir + "" + strings[53] + "" + strings[52];
      if(!FileUtil.isFile(path))
      {      
        statusLabel.setText(strings[50]);
        statusLabel.setForeground(Color.red);        
        return null;
      }
    
      LayeredVelocityModel config = new LayeredVelocityModel();
      config.load(path);
      
      int n  = config.getCount();
          
      // A file that loads but holds no layers counts as a failure, so OK stays disabled.
      if(n < 1)
      {
        statusLabel.setText(strings[49]);
        statusLabel.setForeground(Color.red);
        return null;
      }

      // The success text ends with the layer count; for example, 4 layers appends "4". Blue marks
      // success where red marks failure.
      statusLabel.setText(strings[51] + n);
      
      statusLabel.setForeground(Color.blue);            
      okButton.setEnabled(true);

      return config;
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
      return null;
    }        
  }
 
  /**
   * Builds a marker layer from a database query. The format string receives the x, y and z column
   * names and the table name, with z formed as the table name plus a fixed suffix. Returns null if
   * anything throws.
   */
  protected PlotLayer createLayer(String name, String xName, String yName)
  {
    try 
    {    
      PlotLayer layer = new PlotLayer();

      String zName = name + strings[55];
      String fs = strings[56];

      String query = String.format(fs, xName, yName, zName, name);

      // The query result is read with z as the value column.
      layer.setData(getSource().query(name, query, ColumnNames.z));
      
      layer.interpolate = false;
      layer.color = Color.BLACK;
      layer.marker = MarkerShape.Plus;
      layer.showLabels = false;
      layer.visible = true;
      layer.size = 3;
      layer.setXLabel(xName);
      layer.setYLabel(yName);

      return layer;
    }
    catch (Exception ex){ ErrorLog.log(ex); }
    
    return null;
  }
  
  /**
   * Gives the shared data source, or null after logging if the lookup throws.
   */
  protected Database getSource()
  {
    try 
    {
      return AppContext.getInstance().getDataSource();
    }
    catch (Exception ex){ ErrorLog.log(ex); }     
    return null;
  }
  
  /**
   * Checks the output name in order: not null, then cleaned and written back so the user sees the
   * cleaned text, then long enough, then not already present in the type's output directory, then
   * not the reserved name. Each failure shows an error box and returns false.
   */
  protected boolean validateInput() 
  {
    try 
    {
      String path = fileField.getText();
      
      if(path == null)
      {
        JOptionPane.showMessageDialog(null, strings[60], strings[59], JOptionPane.ERROR_MESSAGE);
        return false;
      }

      path = CsvParser.clean(path, true);
      fileField.setText(path);
          
      // Cleaned names of fewer than two characters are rejected.
      if(path.length() < 2)
      {
        JOptionPane.showMessageDialog(null, strings[58], strings[59], JOptionPane.ERROR_MESSAGE);
        return false;
      }
      
      String dir = "";
      
      // Eikonal3D and FWI3D look the name up in their own output directories. An existing entry
      // there makes validation fail.
      if(modelType == ModelType.Layered)
      { 
      }
      else if(modelType == ModelType.Eikonal3D)
        dir = AppContext.getInstance().getEikonalDir() + "" + path;
      else if(modelType == ModelType.FWI3D)
        dir = AppContext.getInstance().getFwiDir() + "" + path;
      
      if(FileUtil.exists(dir))
      {
        JOptionPane.showMessageDialog(null, strings[57], strings[59], JOptionPane.ERROR_MESSAGE);
        return false;    
      }
      
      // The reserved name is compared ignoring case.
      if(path.equalsIgnoreCase(strings[62]))
      {
        JOptionPane.showMessageDialog(null, strings[61], strings[59], JOptionPane.ERROR_MESSAGE);
        return false;
      }
        
      return true;
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
      return false;
    }
  }
        
  /**
   * Each type takes its own branch. After the FWI3D branch disposes, the Layered test is false and
   * the Eikonal3D test returns, so only one solver is installed.
   */
  protected void accept() 
  {
    try 
    {
      if(!validateInput())
        return;
      
      String path = fileField.getText();
      
      if(modelType == ModelType.FWI3D)
      {
        // A first estimate with set=false only computes the figure, using the same threshold of
        // 500 that turns the memory label red.
        int n = estimateFwiMemory(false);
                
        if(n > 500)
        {
          String message = strings[7];
          message += Integer.toString(n);  
          message += strings[6];
          message += strings[5];

          // showConfirmDialog returns 0 for Yes. Any other result, including closing the box,
          // returns and leaves the dialog open with accepted false.
          int i = JOptionPane.showConfirmDialog(null, message, "", JOptionPane.YES_NO_OPTION);
          
          if(i != 0)
            return;
        }
    
        // set parameters
        n = estimateFwiMemory(true);
        
        if(mode == PickMode.Linear)
        {
          // Velocity defaults to 3000, clamped to 700..6000. The ratio field is read as an upper
          // velocity that defaults to 2*v1 within 1.1*v1..8*v1, so v1 = 3000 gives a default of
          // 6000 within 3300..24000.
          double v1 = SwingUtil.readDoubleFieldClamped(velocityField, 3000.0, 700.0, 6000.0);
          double v2 = SwingUtil.readDoubleFieldClamped(ratioField, 2.0*v1, 1.1*v1, 8.0*v1);
          fwiSolver.setVelocityBounds(v1, v2);          
        }
        
        fwiSolver.setOutputPath(path);  
        AppContext.getInstance().setSolver(fwiSolver);
        accepted = true;
        dispose();      
      }
      
      // Layered accepts without a solver. It reaches this point only after validateInput passes.
      if(modelType == ModelType.Layered)
      {
        accepted = true;
        dispose();
      }
      
      if(modelType != ModelType.Eikonal3D)
        return;
      
      int n = estimateEikonalMemory(false);
      
      if(n > 500)
      {
        String message = strings[7];
        message += Integer.toString(n);
        message += strings[6];
        message += strings[5];

        int i = JOptionPane.showConfirmDialog(null, message, "", JOptionPane.YES_NO_OPTION);
        
        if(i != 0)
          return;
      }
  
      // set parameters
      
      n = estimateEikonalMemory(true);
      
      if(mode == PickMode.Linear)
      {
        double v1 = SwingUtil.readDoubleFieldClamped(velocityField, 3000.0, 700.0, 6000.0);
        double v2 = SwingUtil.readDoubleFieldClamped(ratioField, 2.0*v1, 1.1*v1, 8.0*v1);
        eikonalSolver.setVelocityBounds(v1, v2);        
      }
      
      // The chosen pick index is passed to the solver. The slider exists because it is created
      // under the same Eikonal3D and InteractivePicks condition.
      if(mode == PickMode.InteractivePicks)
      {
        int i = pickSlider.getSelectedIndex();
        eikonalSolver.setPick(i);
      }
      
      eikonalSolver.setOutputPath(path);  
      AppContext.getInstance().setSolver(eikonalSolver);
      accepted = true;
      dispose();      
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  /**
   * A table is valid only when it has both required columns. An exception, such as a null table,
   * is logged and gives false.
   */
  protected boolean isValidConfig(DataTable table) 
  {
    try 
    {
      if(!table.hasColumn(strings[63]))
        return false;

      if(table.hasColumn(strings[64]))
        return true;
            
      return false;
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
    return false;
  }
  
  /**
   * Hybrid mode needs both the primary and secondary tables to pass isValidConfig.
   */
  protected boolean areConfigsValid() 
  {
    try 
    {
      AppContext app = AppContext.getInstance();
      
      DataTable config1 = app.getPrimaryTable();
      DataTable config2 = app.getSecondaryTable();
    
      if(!isValidConfig(config1))
        return false;
      
      if(!isValidConfig(config2))
        return false;
      
      return true;
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
    return false;
  }  
  
  /**
   * Degrees are converted to radians; for example, 90 becomes about 1.5708. Smoothing is clamped
   * relative to spacing, so a spacing of 50 gives a default of 250 within 150..5000. set is passed
   * to the solver constructor unchanged.
   */
  protected int estimateEikonalMemory(boolean set)
  {
    try 
    {
      double angle = SwingUtil.readDoubleFieldClamped(angleField, 0.0, -360.0, 360.0);
      double pi = Math.PI;
      angle = pi*angle/180.0;
      double size = SwingUtil.readDoubleFieldClamped(sampleField, 50.0, 5.0, 1000.0);
      double space = SwingUtil.readDoubleFieldClamped(spacingField, 50.0, 1.0, 1000.0);
      double smooth = SwingUtil.readDoubleFieldClamped(smoothingField, 5.0*space, 3.0*space, 100.0*space);
      
      boolean useHybrid = hybridCheckBox.isSelected();
      // Frequency defaults to 1500 and is clamped to 1400..6000. It is passed to the solver
      // whether or not hybrid is checked.
      double fc = SwingUtil.readDoubleFieldClamped(frequencyField, 1500.0, 1400, 6000);
      
      // If the tables fail validation, hybrid is switched off for this solver only and a message
      // is shown. The checkbox stays selected, so the message appears again on every estimate.
      if(useHybrid)
      {
        if(!this.areConfigsValid())
        {
          useHybrid = false;
          JOptionPane.showMessageDialog(null, strings[0], "", JOptionPane.OK_OPTION);
        }
      }
      
      eikonalSolver = new EikonalSolver(angle, smooth, size, space, set, useHybrid, fc);
      
      
      nxLabel.setText(Integer.toString(eikonalSolver.getNx()));
      nyLabel.setText(Integer.toString(eikonalSolver.getNy()));
      nzLabel.setText(Integer.toString(eikonalSolver.getNz()));

      // Casting the first factor makes the whole product double, so large grids cannot overflow
      // int arithmetic.
      double nxyz = (double) eikonalSolver.getNx() * eikonalSolver.getNy() * eikonalSolver.getNz();

      // The figure is 1 plus the truncated value of 13.2 per million cells. For example, 200 x 200
      // x 100 = 4,000,000 cells gives 52.8, truncated to 52, then 53.
      int n = 1 + (int) (13.2 * nxyz * 1.0e-6); 

      memoryLabel.setText(Integer.toString(n));
      
      if(n > 500)
        memoryLabel.setForeground(Color.red);        
      else
        memoryLabel.setForeground(Color.black);
      
      return n;
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
    return 0;
  } 
  
  /**
   * Same computation as estimateEikonalMemory, also building an EikonalSolver, but it stores the
   * result in fwiSolver and fills the labels from it.
   */
  protected int estimateFwiMemory(boolean set)
  {
    try 
    {
      double angle = SwingUtil.readDoubleFieldClamped(angleField, 0.0, -360.0, 360.0);
      double pi = Math.PI;
      angle = pi*angle/180.0;
      double size = SwingUtil.readDoubleFieldClamped(sampleField, 50.0, 5.0, 1000.0);
      double space = SwingUtil.readDoubleFieldClamped(spacingField, 50.0, 1.0, 1000.0);
      double smooth = SwingUtil.readDoubleFieldClamped(smoothingField, 5.0*space, 3.0*space, 100.0*space);
      
      boolean useHybrid = hybridCheckBox.isSelected();
      double fc = SwingUtil.readDoubleFieldClamped(frequencyField, 1500.0, 1400, 6000);
      
      if(useHybrid)
      {
        if(!this.areConfigsValid())
        {
          useHybrid = false;
          JOptionPane.showMessageDialog(null, strings[0], "", JOptionPane.OK_OPTION);
        }
      }
      
      fwiSolver = new EikonalSolver(angle, smooth, size, space, set, useHybrid, fc);
      
      
      nxLabel.setText(Integer.toString(fwiSolver.getNx()));
      nyLabel.setText(Integer.toString(fwiSolver.getNy()));
      nzLabel.setText(Integer.toString(fwiSolver.getNz()));

      double nxyz = (double) fwiSolver.getNx() * fwiSolver.getNy() * fwiSolver.getNz();

      int n = 1 + (int) (13.2 * nxyz * 1.0e-6); 

      memoryLabel.setText(Integer.toString(n));
      
      if(n > 500)
        memoryLabel.setForeground(Color.red);        
      else
        memoryLabel.setForeground(Color.black);
      
      return n;
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
    return 0;
  } 
  
  /**
   * Rebuilds the chart from scratch on every call: clear, then the solver layer for 3D types (the
   * estimate rebuilds the solver from the current fields), then the source and receiver layers,
   * then the view reset and the angle tool.
   */
  protected void updateDisplay() 
  {
    try 
    {
      LayerEditSession session = viewer.getSession();

      session.clear();
        
      // Only sourceLayer is tested because both layers are always created together here.
      if(sourceLayer == null) 
      {
        sourceLayer = createLayer(strings[4], strings[3], strings[1]);
        receiverLayer = createLayer(strings[2], strings[3], strings[1]);
      }

      if(modelType == ModelType.Layered)
      {
      }

      if(modelType == ModelType.FWI3D)
      {
        int n = this.estimateFwiMemory(false);
        session.addLayer(fwiSolver.getLayer(), -9999);
      }            
      
      if(modelType == ModelType.Eikonal3D)
      {
        int n = this.estimateEikonalMemory(false);
        session.addLayer(eikonalSolver.getLayer(), -9999);
      }            
  
      session.addLayer(sourceLayer, -9999);
      session.addLayer(receiverLayer, -9999);

      // The view is refreshed once after setting the layer type and again after resetView, so the
      // reset extent is drawn.
      session.getView().setLayerType(LayerType.Basemap);
      session.refresh();

      session.resetView();
      session.refresh();

      // The tool is added again after each clear so it stays active on the rebuilt session.
      anglePicker.notifyOnRelease = false;
      session.addTool(anglePicker);
      
    } 
    catch (Exception ex) 
    {
      ErrorLog.log(ex);
    }   
  }
  
  /**
   * Handles notifications from the file selector and the angle tool. Any other sender is ignored.
   */
  public void onValueChanged(Object sender, Object arg)
  {
    try
    {
      if(sender == fileSelector)
      {
        this.loadModel();
        return;
      }      
      
      if(sender == anglePicker)
      {
        double pi = Math.PI;
        // Converts the tool's radians to degrees; for example, pi/4 becomes 45.0. The redraw then
        // reads this text back through the angle field.
        double angle = 180.0*anglePicker.angle/pi;
        
        angleField.setText(Double.toString(angle));      
        this.updateDisplay();
      }
    }
    catch(Exception ex)
    {
      ErrorLog.log(ex);
    }
  }
  
  /**
   * Each of the five registered text fields causes a redraw. Cancel disposes without setting
   * accepted, and only the OK button reaches accept.
   */
  @Override
  public void actionPerformed(ActionEvent e)
  {
    try
    {
      if(e.getSource() ==  angleField)
      {
        updateDisplay();
        return;
      }

      if(e.getSource() ==  gridField)
      {   
        updateDisplay();
        return;
      }

      if(e.getSource() ==  smoothingField)
      {    
        updateDisplay();
        return;
      }

      if(e.getSource() ==  spacingField)
      {
        updateDisplay();
        return;
      }       

      if(e.getSource() ==  sampleField)
      {   
        updateDisplay();
        return;
      }

      if(e.getSource() ==  cancelButton)
      {
        this.dispose();
        return;
      }

      if(e.getSource() !=  okButton)
        return;     

      accept();    
    }
    catch(Exception ex)
    {
      ErrorLog.log(ex);
    }
  } 
}
