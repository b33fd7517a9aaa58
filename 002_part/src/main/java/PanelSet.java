/*
 * Groups the views, status label, toolbar and models of one chart display and keeps them in step.
 * The constructor builds most parts with defaults. setData passes a Dataset to two views and two
 * models. hideAll and applyVisibility switch all six panels at once. axisPanel and legendPanel are
 * not created here, so they must be assigned before either visibility method is called.
 */
import javax.swing.JComponent;
import javax.swing.JLabel;

public class PanelSet
{
   public PanelSet()
   {
      seriesPanel = new SeriesView();

      markerPanel = new CursorView();

      cursorPanel = new AxisView();

      statusLabel = new JLabel(STRINGS[1], JLabel.CENTER);
 
      container = null;

      toolbar = new RectangleSelectionTool();

      mode = HeaderKind.TraceHeader;
      
      title = STRINGS[2];

      caption = STRINGS[0];

      widthValue   = 0;

      heightValue  = 0;

      marginValue  = 0;

      this.scaleModel = new SeriesData();

      this.rangeModel = new RangeModel();

      this.tickModel = new SeriesState();

      this.colorModel = new RangeAccumulator();
   }

   public void setData(Dataset ds)
   {
      try
      {
	 // The dataset is stored first, so if a later call throws, getData already returns the new
	 // dataset while the remaining parts keep the old one; tickModel and colorModel are never
	 // given it.
	 this.data = ds;

	 this.cursorPanel.setDataset(ds);
	 
	 this.markerPanel.setDataset(ds);

	 this.scaleModel.setDataset(ds);

	 this.rangeModel.setDataset(ds);
      }
      catch (Exception e)
      {
	 ErrorLog.log(e);
      }
   }

   public Dataset getData()
   {
      return this.data;
   }

   public void hideAll()
   {
      axisPanel.setVisible(false);

      statusLabel.setVisible(false);
      
      cursorPanel.setVisible(false);
      
      markerPanel.setVisible(false);
 
      legendPanel.setVisible(false);

      seriesPanel.setVisible(false);
   }


   public void applyVisibility(boolean plotVisible, int markerCount, boolean showAxis, boolean showCursor, boolean showTicks, boolean showMetrics)
   {
      this.axisPanel.setVisible(plotVisible);

      statusLabel.setVisible(plotVisible && showMetrics);

      this.cursorPanel.setVisible(plotVisible && showCursor);
      
      // The marker panel needs a visible plot, showAxis and at least one marker; plotVisible and
      // showAxis both true with markerCount 0 still keep it hidden.
      this.markerPanel.setVisible(plotVisible && showAxis && markerCount >= 1) ;
 
      this.legendPanel.setVisible(plotVisible);

      this.seriesPanel.setVisible(plotVisible && showTicks);
   }

   // Undoes the XOR masking of a stored text entry.
   private static String decode(String s)
   {
      char[] chars = s.toCharArray();

      int i = 0;

      if (chars.length > 0)
      do
      {
	 int mask;

	 // The mask cycles through five values by position, and XOR with the same mask undoes itself,
	 // so applying this twice returns the input.
	 switch (i % 5)
	 {
	    case 0:
	       mask = 37;
	       break;
	    case 1:
	       mask = 36;
	       break;
	    case 2:
	       mask = 122;
	       break;
	    case 3:
	       mask = 78;
	       break;
	    default:
	       mask = 87;
	       break;
	 }

	 chars[i] = (char)(chars[i] ^ mask);

	 i++;
      }
      while (i < chars.length);

      return new String(chars).intern();
   }

   public JComponent container;

   public HoverTarget gridPanel;

   public LayerEditSession axisPanel;

   public AxisView cursorPanel;

   public CursorView markerPanel;

   public LegendView legendPanel;

   public SeriesView seriesPanel;

   public JLabel statusLabel;

   public RectangleSelectionTool toolbar;

   public HeaderKind mode;

   public String title;

   public String caption;

   public int widthValue;

   public int heightValue;

   public int marginValue;
   
   public SeriesData scaleModel;

   public RangeModel rangeModel;

   public SeriesState tickModel;

   public RangeAccumulator colorModel;

   protected Dataset data;

   /**
    * These are built once during class initialisation: index 0 becomes the caption, 1 the status
    * label text and 2 the title.
    */
   private static final String[] STRINGS =
   {
      decode(""), decode(""), decode("")
   };
}
