/*
 * Edits and stores the settings for an analysis plugin, then feeds each dataset to a background
 * AnalysisJob built from those settings. createPanel builds the form once and fills it from
 * Preferences, and refresh writes the form back to Preferences. process calls refresh before it
 * creates the job, so the job is configured from the values saved at that moment. The panel, the
 * last dataset and the job are kept in fields that these methods share. The plugin has one source
 * slot, index 0, which reports the last dataset passed to process.
 */
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/*--------------------------------------------------------------------------*/
public class AudioSettingsPanel extends AbstractPlugin implements Observer
	{
	/**
	 * Holds the last dataset passed to process, which isSourceReady and getDataset report for slot
	 * 0.
	 */
	protected Dataset      dataset        	= null;
	protected FormPanel    panel          	= null;
	protected ControlBar   inputPathField;
	protected ControlBar   outputPathField;
	protected JTextField   sizeField;
	protected JTextField   scaleField;
	/**
	 * Created lazily on the first process call in Processing mode and reused for every later
	 * dataset.
	 */
	protected AnalysisJob  analysisJob		= null;

	/**
	 * Entries are only ever used by index. Entries 2, 3, 4 and 6 are Preferences keys that
	 * createPanel, refresh and process all use, so those indexes must stay in step across the
	 * three methods.
	 */
	private   static final String[]  settingKeys
	   = new String[]     {
decode("")
,decode("")
,decode("")
,decode("")
,decode("")
,decode("")
,decode("")
,decode("")
,decode("")
,decode("")
,decode("")
,decode("")
,decode("")
,decode("")

	                        };

	
	/*----------------------------------------------------------------------*/
	/**
	 *   Reverses the XOR masking applied to embedded string constants
	 */
	private static String decode(String text)
		{
		char[]	chars	= text.toCharArray();
		for  (int index = 0;  index < chars.length;  index++)
			{
			int	key;
			// The key cycles through five constants by position: for example, index 7 gives 7 % 5
			// = 2 and so key 123. XOR undoes itself, so applying the same key sequence again gives
			// back the input.
			switch (index % 5)
				{
				case 0:		key = 112;	break;
				case 1:		key = 108;	break;
				case 2:		key = 123;	break;
				case 3:		key = 33;	break;
				default:	key = 110;	break;
				}
			chars[index]	= (char) (chars[index] ^ key);
			}
		return new String(chars).intern();
		}

	
	/*----------------------------------------------------------------------*/
	public AudioSettingsPanel()
	   {
	   // Fills in the plugin metadata from table entries. Any exception is logged, so construction
	   // still completes.
	   try	{
	   name		= settingKeys[11];
	   category		= settingKeys[13];
	   description	= settingKeys[12];
	   autoStart        = false;
	   visible     = false;
	   }  catch (Exception _e) {ErrorLog.log(_e);}
	   }


		 /*----------------------------------------------------*/
       public void onValueChanged
           (Object source, Object event)
           {}
       
       
	/*----------------------------------------------------------------------*/
	@Override
	public String getTitle()
		{
		return settingKeys[10];
		}

	
	/*----------------------------------------------------------------------*/
	@Override
	public boolean isAvailable()
		{
		return true;
		}

	
	/*----------------------------------------------------------------------*/
	@Override
	public JComponent createPanel() throws Exception
	   {
	   try	{
	   // The panel is cached, so later calls return the same instance without reading Preferences
	   // again.
	   if	(panel != null)
	   	return panel;
	   
	   panel = FormPanel.create(3, null);
	   inputPathField =
	   	new ControlBar(
	   		false,
	   		3,
	   			settingKeys[ 9 ],
	   			this);
	  
	   outputPathField =
	   
	   	new ControlBar
		   	(
		   		false,
		   		3,
		   		settingKeys[ 5 ],
		   		this);
	   
	   this.outputPathField.editable	= false;
	   
	   panel.addComponent(inputPathField, 0);
	   panel.addComponent(outputPathField, 0);
	   FormLayout    layout   = new FormLayout(
	           3, null);
	
	   // The counter places the size row at row 0 and the scale row at row 1.
	   int i = 0;
	   layout.addRow
	         (
	         i++,
	         new JLabel(settingKeys[8]),
	         sizeField   = new JTextField()
	         );
	
	   layout.addRow
	         (
	         i++,
	         new JLabel(settingKeys[7]),
	         scaleField  = new JTextField()
	         );
	
	   panel.addComponent(layout, 0);
	   panel.addSpacing(10);
	   
	   // Defaults apply when a key is absent: empty paths, a size of 500 and a scale of 4.0.
	   String   inputPath      =
	            Preferences.get(settingKeys[3], ""                                             );
	
	   String   outputPath     =
	            Preferences.get(settingKeys[4], ""                       );
	
	   int      pageSize       =
	            Preferences.get(settingKeys[2], 500                                             );
	
	
	   double   scale          =
	            Preferences.get(settingKeys[6], 4.0                                             );
	
	   // Clamps the scale to the range 1 to 10, so a stored 12.5 shows as 10.0 and 0.3 shows as
	   // 1.0. The page size is shown without any clamping.
	   scale  = Math.min(Math.max(scale, 1.0), 10.0);
	
	   scaleField.setText(Double.toString(scale));
	   inputPathField.setText(inputPath);
	   outputPathField.setText(outputPath);
	   sizeField   .setText(Integer.toString(pageSize));
	   
	   return panel;
	   }  catch (Exception _e) {ErrorLog.log(_e); return null;}
	   }

	
	/*----------------------------------------------------------------------*/
	@Override
	public void refresh()
	   {
	   try	{
	   // Before createPanel has run there are no fields to read, so nothing is saved.
	   if   (panel == null)
	      return;

	   Preferences.put
	         (
	         settingKeys[3],
	         inputPathField.getText()
	         );
	
	   Preferences.put
	         (
	         settingKeys[4],
	         outputPathField.getText()
	         );
	
	   // The size field is read through SwingUtil with the arguments 100, 0 and 2000, and the
	   // scale field with 4.0, 1.0 and 10.0. The scale bounds match the clamp in createPanel.
	   int size =
	      SwingUtil.readIntFieldClamped
	         (sizeField, 100, 0, 2000);
	   
	   Preferences.put
         (
         settingKeys[2],
         size
         );
	
	   double scale =
	      SwingUtil.readDoubleFieldClamped
	         (scaleField, 4.0, 1.0, 10.0);
	   
	   Preferences.put
	         (
	         settingKeys[6],
	         scale
	         );
	   }  catch (Exception _e) {ErrorLog.log(_e);}
	   }
	

	/*----------------------------------------------------------------------*/
	protected void process(Dataset dataset)
		throws Exception
	   {
	   try	{
	   // The dataset is stored before the mode check, so getDataset reports it even outside
	   // Processing mode.
	   this.dataset	= dataset;
		
		if	(Session.mode != RunMode.Processing)
			return;
		
		// This runs on the first call only. Later edits to the form do not change a job that is
		// already running.
		if	(analysisJob == null)
			{
			refresh();
			analysisJob	= new AnalysisJob();
			
			String		inputPath	= Preferences.get(settingKeys[3], "");
			analysisJob.layout	= new TraceHeaderLayout();
			analysisJob.layout.load(inputPath);

			analysisJob.name = Preferences.get(settingKeys[4], "");
			analysisJob.count	= Preferences.get(settingKeys[2], 500);		
			// The preference is read as a double and narrowed to float.
			analysisJob.step= (float)
					Preferences.get(settingKeys[6], 4.0);		

			analysisJob.start();		
			}
		
		// Every dataset is written, including the first one, which also triggered the job's
		// creation.
		analysisJob.write(dataset, false);
		}  catch (Exception _e) {ErrorLog.log(_e); valid = false;
		String s = _e.getMessage();
		errorMessage = s;}
	   }


	/*----------------------------------------------------------------------*/
	public int getOutputCount()
		{
		return 1;
	   }

	/*----------------------------------------------------------------------*/
	public boolean isSourceReady(int _iSource) throws Exception
	   {
	   try	{
	   // True only for slot 0, and only after process has stored a dataset.
	   return ((_iSource == 0) && (dataset != null));
	   }  catch (Exception _e) {throw _e;}
	   }

	/*----------------------------------------------------------------------*/
	public String getLabel(int _iSource) throws Exception
	   {
	   try	{
	   // Slot 0 gets entry 1, and any other index gets entry 0.
	   return	(_iSource == 0) ?
	   			settingKeys[1] :
	   			settingKeys[0]
	   		;
	   }  catch (Exception _e) {throw _e;}
	   }

	/*----------------------------------------------------------------------*/
	@Override
	public Dataset getDataset(int _iSource) throws Exception
	   {
	   try	{
		return (_iSource == 0) ? dataset : null;
	   }  catch (Exception _e) {throw _e;}
	   }

	}
/*--------------------------------------------------------------------------*/
