/*
 * Lets the user pick one plot source from a combo box and redraws a pannable, zoomable chart from
 * it. The choices are the leading strings[1] entry, each curve of each layer in an AccountStore,
 * or a study name. setDataModel rebuilds the combo together with the parallel resultsList, and
 * refreshPlot maps the selected index back through that list, so the two must stay aligned. The
 * chart holds up to two loaded curve layers, any overlays and the shared settings layer. Clicks
 * reported by the DetailsModel tool start a nearest-point search over the two data tables. When
 * drawing is enabled, a closed polygon drawn with the Group tool is copied into the shared
 * Settings and announced on the EventBus.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

//====================================================================
public class PolygonSelectionPanel extends FormPanel implements ActionListener, ItemListener, Observer
//====================================================================
{

  /**
   * Filled through Base64.d and used by index: 0 separates layer and curve names, 1 is the leading
   * combo entry, 2–4 are check box and button texts, 5 and 6 are the y and x column names, 7 and 9
   * are loadCurve keys, and 8 is the name used for the leading entry.
   */
  private static final String[] strings = 
  {
 Base64.d("IQw2AQ"),Base64.d("CwEgHw4"),Base64.d("BQk8AQEODg"),Base64.d("IQw8AQEN"),Base64.d("IQw9AQw"),Base64.d("OgoiDhYfCkspGgcOHxwHAhE"),Base64.d("AR4zDQ"),Base64.d("Bw44CQEGCQkjDg"),Base64.d("BQQgGwAMCw"),Base64.d("Bzs2CQ")
  };

  protected ShapeKind shapeType = ShapeKind.Polygon;
  public ChartContainer plotPanel;
  /**
   * Parallel to combo entries 1..resultsList.size(): combo index i (i >= 1) maps to
   * resultsList.get(i - 1), and entries past that range are study names.
   */
  ArrayList<CurveNode> resultsList = new ArrayList<CurveNode>(); 
  public JComboBox<String> selectionCombo = new JComboBox<String>();
  public JCheckBox firstCheckBox = new JCheckBox(strings[3]);
  public JCheckBox secondCheckBox = new JCheckBox(strings[2]);
  public JButton actionButton;
  /**
   * True while setDataModel rebuilds the combo, so the item events from removeAllItems and addItem
   * don't redraw from a half-built list.
   */
  public boolean updating = false;
  /**
   * Chart tool whose x and y hold the clicked point; its notifications start updateNearestPoint.
   */
  protected DetailsModel pointListener;
  /**
   * Stays null unless allowPolygonDrawing is true.
   */
  protected Group polygonEditor;
  AccountStore dataModel;
  /**
   * Extra series drawn on top of the loaded curves; setDataModel resets it to null.
   */
  ArrayList<CurveSeries> overlays;


  //------------------------------------------------------------------
  public PolygonSelectionPanel(boolean addButton, boolean allowPolygonDrawing)
  //------------------------------------------------------------------
  {
    super(Orientation.Vertical, 0, null);

    try
    {
      // The first row holds only the source combo; the second holds both check boxes, the refresh
      // button and trailing spacing.
      FormPanel topPanel = addPanel(0, null, 0);
      topPanel.addComponent(selectionCombo, 0);
      selectionCombo.addItemListener(this);
      
      FormPanel secondLine = addPanel(0, null, 0);
      try
      {
        secondLine.addComponent(secondCheckBox, 0);
        secondCheckBox.setSelected(true);
        secondCheckBox.addActionListener(this);
      
        secondLine.addComponent(firstCheckBox, 0);
        firstCheckBox.setSelected(true);
        firstCheckBox.addActionListener(this);
      
        // Registered with this panel, so a click goes to actionPerformed and redraws.
        actionButton = secondLine.addButton(strings[4], this, 0);
        secondLine.addSpacing(10);

        LayoutUtil.configure(topPanel, -2, null, true);
        LayoutUtil.configure(secondLine, -2, null, true);

        plotPanel = new ChartContainer(true);
        plotPanel.setPanEnabled(true, true);
        plotPanel.setZoomEnabled(true, true);
        addComponent(plotPanel, 10);

        // With drawing enabled, the polygon tool is registered on the session before the point
        // tool; without it, only the point tool exists.
        if (allowPolygonDrawing)
        {
          polygonEditor = new Group();
          polygonEditor.addObserver(this);
          polygonEditor.active = true;
          plotPanel.getSession().addTool(polygonEditor);
        }
      }
      catch (Exception ex)
      {
        throw ex;
      }

      // Built after the inner try, so a failure there (rethrown) skips the point tool, and the
      // outer catch logs it.
      pointListener = new DetailsModel();
      pointListener.addObserver(this);
      plotPanel.getSession().addTool(pointListener);
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }


  //------------------------------------------------------------------
  public void setOverlays(ArrayList<CurveSeries> overlays)
  //------------------------------------------------------------------
  {
    try
    {
      // Keeps the caller's list and redraws at once; a later setDataModel drops it.
      this.overlays = overlays;
      refreshPlot();
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }


  //------------------------------------------------------------------
  public void setDataModel(AccountStore model)
  //------------------------------------------------------------------
  {
    try
    {
      // Cleared before setSelectedIndex(0). If index 0 is already selected, that call fires no
      // event, which is why refreshPlot is also called explicitly at the end.
      updating = true;
      dataModel = model;
      overlays = null;
      resultsList.clear();
      
      selectionCombo.removeAllItems();
      selectionCombo.addItem(strings[1]);
      
      // For each layer, adds one combo entry per curve type, named layer name + strings[0] + curve
      // type, and appends the matching CurveNode to resultsList in the same order. Example: two
      // layers with three curve types each give combo indices 1–6 and list indices 0–5.
      int nAccounts = dataModel.getLayerCount();
      for (int i = 0; i < nAccounts; ++i)
      {
        NearSurfaceLayer item = dataModel.getLayer(i);
        for (CurveType curveType : item.getCurveTypes())
        {
          CurveNode node = item.getCurve(curveType);
          String s = item.getName() + strings[0] + curveType.toString();
          selectionCombo.addItem(s);
          resultsList.add(node);
        }
      }
      
      // Study names come after all curve entries; refreshPlot treats any index >= 1 +
      // resultsList.size() as a study.
      ArrayList<String> studies = dataModel.getStudyNames();
      
      for (int i = 0; i < studies.size(); ++i)
      {
        String s = studies.get(i);
        selectionCombo.addItem(s);
      }

      updating = false;
      selectionCombo.setSelectedIndex(0);

      refreshPlot();
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }


  //------------------------------------------------------------------
  public void refreshPlot()
  //------------------------------------------------------------------
  {
    try
    {
      Boolean loadStudy = false;
      CurveNode node = null;
      
      LayerEditSession session = plotPanel.getSession();
      // Cleared first, so with no model the chart is refreshed empty.
      session.clear();
      
      if (dataModel == null)
      {
        session.refresh();
        return;
      }
      
      Boolean loadBlank = false;
      String name = "";

      int selectedIndex = selectionCombo.getSelectedIndex();
      // With no selection, returns before refresh, leaving the session cleared.
      if (selectedIndex < 0)
        return;
      
      String itemName = selectionCombo.getItemAt(selectedIndex).toString();
      
      //-----------------------------------------
      if (itemName.equals(strings[1]))
      {
        loadBlank = true;
        name = strings[8];
      }
      
      //-----------------------------------------
      if (selectedIndex >= 1 + resultsList.size())
        loadStudy = true;

      if (loadStudy)
      {
        name = selectionCombo.getItemAt(selectedIndex).toString();
      }

      else if (!loadBlank)
      {
        node = resultsList.get(selectedIndex - 1);
        NearSurfaceLayer item = node.getItem();
        // For a curve entry, the load name is the model's column name for that layer's id and
        // curve type.
        name = dataModel.getColumnName(item.getId(), node.getType());
      }

      // Each checked box loads one curve with its own key (strings[7] or strings[9]) and the same
      // name. A failed load only prints a stack trace, so the other curve and the remaining layers
      // still draw.
      if (firstCheckBox.isSelected())
      {
        try
        {
          CurveSeries curve = dataModel.loadCurve(strings[7], name);        
          session.addLayer(curve, 0);
        
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }

      if (secondCheckBox.isSelected())
      {
        try
        {
          CurveSeries curve = dataModel.loadCurve(strings[9], name);        
          session.addLayer(curve, 0);
        
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }

      //---------------------------------------------
      if (overlays != null)
        for (int i = 0; i < overlays.size(); ++i)
          session.addLayer(overlays.get(i), CurveSeries.OVERLAY);

      // The shared settings are added with -9999 after the curves and overlays, and the view is
      // set to Basemap before the final refresh.
      Settings settings = AppContext.getInstance().getSettings();
      session.addLayer(settings, -9999);
      session.getView().setLayerType(LayerType.Basemap);
      
      session.refresh();
    }
    catch (Exception ex)
    {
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
      // Ignores the events that setDataModel's rebuild causes.
      if (updating)
        return;
      
      if (e.getSource() == selectionCombo)
        refreshPlot();
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }


  //------------------------------------------------------------------
  @Override
  public void actionPerformed(ActionEvent e)
  //------------------------------------------------------------------
  {
    try
    {
      // Both check boxes and the button end up here, and each simply redraws from the current
      // state.
      refreshPlot();
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }


  //------------------------------------------------------------------
  void updateNearestPoint()
  //------------------------------------------------------------------
  {
    try
    {
      // Compares squared distances to the clicked point; skipping the square root does not change
      // which point is nearest.
      double x = pointListener.x;
      double y = pointListener.y;

      //--------------------------------------------------------
      double minDistance = Double.MAX_VALUE;
      //--------------------------------------------------------

      DataTable table1, table2;
      table1 = dataModel.getPrimaryTable();
      table2 = dataModel.getSecondaryTable();
      int count1 = table1.getRowCount();
      int count2 = table2.getRowCount();
      // Because the test uses a strict <, an earlier point wins ties. Example: for a click at
      // (0,0), a table1 point at (3,4) and a table2 point at (0,5) both score 25, so the table1
      // row is kept.
      Boolean nearestIsFirst = true;
      int nearestIndex = -1;
      int xIndex, yIndex;

      // Column indices are looked up by name in each table: strings[6] gives x and strings[5]
      // gives y.
      xIndex = table1.getColumnIndex(strings[6]);
      yIndex = table1.getColumnIndex(strings[5]);

      // An unchecked box skips that table's search, so its points cannot be selected.
      if (firstCheckBox.isSelected())
      {
        for (int i = 0; i < count1; ++i)
        {
          double xi = table1.getDouble(i, xIndex);
          double yi = table1.getDouble(i, yIndex);
          double xdist = (xi - x);
          double ydist = (yi - y);
          double distance = (xdist*xdist + ydist*ydist);
          
          if (distance < minDistance)
          {
            minDistance = distance;
            nearestIsFirst = true;
            nearestIndex = i;
          } 
        }
      }

      xIndex = table2.getColumnIndex(strings[6]);
      yIndex = table2.getColumnIndex(strings[5]);

      if (secondCheckBox.isSelected())
      {
        for (int i = 0; i < count2; ++i)
        {
          double xi = table2.getDouble(i, xIndex);
          double yi = table2.getDouble(i, yIndex);
          double xdist = (xi - x);
          double ydist = (yi - y);
          double distance = (xdist*xdist + ydist*ydist);
          
          if (distance < minDistance)
          {
            minDistance = distance;
            nearestIsFirst = false;
            nearestIndex = i;
          } 
        }
      }

      // If both boxes are unchecked or the searched tables are empty, nearestIndex stays -1 and
      // nothing is selected.
      if (nearestIndex >= 0)
        dataModel.selectPoint(nearestIndex, nearestIsFirst);
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }

  }


  //------------------------------------------------------------------
  @Override
  public void onValueChanged(Object source, Object item)
  //------------------------------------------------------------------
  {
    try
    {
      if (source == polygonEditor)
      {
        // Acts only once drawing has stopped and the polygon is closed.
        if (polygonEditor.drawing)
          return;
        
        if (!polygonEditor.closed)
          return;
              
        int count = polygonEditor.getPointCount();
        // a polygon needs at least three points
        if (polygonEditor.getPointCount() < 3)
          return;
        
        // Replaces the settings' polygon arrays with new arrays of the vertices. It then calls
        // updateSettings and posts ProjectPolygonModified with the editor as source.
        Settings settings = AppContext.getInstance().getSettings();
        settings.polygonX = new double[count];
        settings.polygonY = new double[count];
        for (int i = 0; i < count; ++i)
        {
          settings.polygonX[i] = polygonEditor.getX(i);
          settings.polygonY[i] = polygonEditor.getY(i);
        }

        AppContext.getInstance().updateSettings();

        EventBus.post(EventType.ProjectPolygonModified, source, null);
      }

      // Not an else: each source is checked against both tools in turn.
      if (source == pointListener)
        updateNearestPoint();
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
    return;

  }


}
