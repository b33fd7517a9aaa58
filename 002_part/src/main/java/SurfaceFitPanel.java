import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SurfaceFitPanel extends FormPanel implements ListSelectionListener, ActionListener, Observer, ValueCallback
{
	/** Interface to parent window for running actions */
	protected Notifier	runner				= new Notifier();
	
	public Notifier getRunner() { return runner; }
	
	/** Check box to enable / disable trend drawing */
	protected JCheckBox	enableBox			= new JCheckBox(SurfaceFitPanel.strings[12]);
	
	/** Selector for trend source table */
	protected SelectionBox sourceSelector		= new SelectionBox();
	
	/** Button for refreshing table list */
	protected JButton	refreshButton		= new JButton(SurfaceFitPanel.strings[19]);
			
	/** Selectors for column to operate on */
	protected SelectionBox	xColumnSelector		= new SelectionBox();
	protected SelectionBox	yColumnSelector		= new SelectionBox();
	protected SelectionBox	valueColumnSelector	= new SelectionBox();
	
	/** Parameters for surface filling */
	protected NumericField	smoothingField;
	protected NumericField	distanceField;
	
	/** Selector for mode */
	protected ChoicePanel	modeSelector;
	
	/** Button for running fitting operation */
	protected JButton		runButton;
	
	/** Table containing X, Y and value information */
	protected DataTable		dataTable;
	
	/** Name of value column */
	protected String		valueColumnName;
	
	/** Surface model */
	protected GaussianModel	surfaceModel;

	/**
	 * Constructor initializes trend layout.
	 */
	public SurfaceFitPanel()
	{
		super(Orientation.Vertical, 3, null);

		try
		{						
			// Add banner
			JLabel label;
			
			label=new JLabel(strings[11]);
			label.setBorder(BorderFactory.createRaisedBevelBorder());
			addComponent(label, 0);
			addSpacing(12);
			
			// Add enable box; listen for events
			addComponent(enableBox, 0); enableBox.addActionListener(this);
			
			// Create form to hold other inputs
			FormLayout form=addGrid(0, strings[4], 0);
			int row=0;
			
			// Source selector
			form.addRow(row++, new JLabel(strings[16]), sourceSelector);
			
			// Add refresh button; listen for events
			form.addRow(row++, new JLabel(" "), refreshButton);
			refreshButton.addActionListener(this);
			
			// Column selectors
			form.addRow(row++, new JLabel(strings[7]), xColumnSelector);
			form.addRow(row++, new JLabel(strings[10]), yColumnSelector);
			form.addRow(row++, new JLabel(strings[9]), valueColumnSelector);
			sourceSelector.getNotifier().addObserver(this);
			xColumnSelector.getNotifier().addObserver(this);
			yColumnSelector.getNotifier().addObserver(this);
			valueColumnSelector.getNotifier().addObserver(this);
			
			xColumnSelector.setSelectedItem(strings[7]);
			yColumnSelector.setSelectedItem(strings[10]);
			valueColumnSelector.setSelectedItem(strings[8]);
			
			// Smoothing field
			smoothingField=new NumericField(this, null, strings[15], 0, 500.0, 0.0, 4000.0);
			addComponent(smoothingField, 0);
			
			// Add mode selector
			modeSelector=new ChoicePanel(Orientation.Vertical, strings[6], strings[13], strings[17], strings[5]);
			modeSelector.selectIndex(1);
			addComponent(modeSelector, 0);
			modeSelector.getOutput().addObserver(this);
			
			// Distance field
			distanceField=new NumericField(this, null, strings[18], 0, 10000.0, 100.0, 15000.0);
			addComponent(distanceField, 0);
			
			// Add run button
			runButton=addButton(strings[14], this, 0);

			// Extra space
			addFiller(10);
			
			// Pack and lay out the components
			LayoutUtil.configure(this, -2, null, true);
			
			// Initialize list of sources
			reloadSources();
		}
		catch(Exception err) { ErrorLog.log(err); }
	}
	
	/** Gets data source at application context */
	protected Database getDataSource()
	{
		return(AppContext.getInstance().getDataSource());
	}

	/**
	 * Computes fit values for each frame of the dataset from the surface model.
	 * @param dataset
	 * @param seriesName
	 */
	public void plotSeries(Dataset dataset, String seriesName)
	{
		try
		{			
			// Exit if not enabled
			if(!enableBox.isSelected()) return;
			
			// Exit if no dataset provided
			if(dataset==null) return;
			
			// Build model if necessary
			if(surfaceModel==null) rebuildSurface();
			
			// Exit if surface model failed
			if(surfaceModel==null) return;
			
			// Get current flags (or null if not available)
			boolean useFlags=false;
			ValueModel flags=AppContext.getInstance().getRegistry().getFlags();
			if(modeSelector.getSelectedIndex()==1 && flags!=null)
			{
				if(flags.getCount()>0)
					useFlags=true;
			}
			boolean invertMode=(modeSelector.getSelectedIndex()==2);
			
			// Create columns for fit and surface values
			Annotator annotator=dataset.legend();
			
			annotator.clear();
			annotator.addEntry(seriesName, Color.black, 3, MarkerShape.FilledSquare);
			int seriesIndex=dataset.getSchema().addColumn(strings[3], seriesName, ColumnType.Float);
			int sdIndex=dataset.getSchema().addColumn(strings[3], strings[2], ColumnType.Float);
			
			// Init to flagged values
			for(int i=0;i<dataset.size();i++)
			{
				dataset.getRecord(i).values().set(seriesIndex, -9999.0F);
				dataset.getRecord(i).values().set(sdIndex, -9999.0F);
			}
			
			// Update dataset values one frame at a time
			
			// Look up table columns
			dataTable.getColumnIndex("");
			dataTable.getColumnIndex("");
			dataTable.getColumnIndex("");
			
			// Find location column
			if(!dataset.getSchema().hasColumn(strings[3], strings[0])) return;
			if(!dataset.getSchema().hasColumn(strings[3], strings[1])) return;
			
			int xColumn=dataset.getSchema().indexOf(strings[3], strings[0]);
			int yColumn=dataset.getSchema().indexOf(strings[3], strings[1]);
			double smoothing=smoothingField.getValue();
			double dist=distanceField.getValue();
			
			for(int frame=0;frame<dataset.size();frame++)
			{
				// Get frame values
				Column column=dataset.getRecord(frame).values();
				
				// Evaluate surface
				double x=column.getDouble(xColumn);
				double y=column.getDouble(yColumn);
				
				// Override distance with flag value if flags available
				if(useFlags)
					dist=flags.getDistance(x, y, smoothing);
				
				// Get surface and convert to fit value
				float surfaceValue=surfaceModel.evaluate(x, y);
				double fitValue=smoothing-(2000.0*surfaceValue/dist);
				
				// If inverting, reverse value from smoothing parameter
				if(invertMode) fitValue=smoothing+surfaceValue;
				
				// Store as values
				column.set(sdIndex, (double)surfaceValue);
				column.set(seriesIndex, fitValue);
			}
		}
		catch(Exception err) { ErrorLog.log(err); }
	}

	/**
	 * Updates dataset with inverse-distance averages of the table values
	 * @param dataset
	 * @param seriesName
	 */
	public void plotSurface(Dataset dataset, String seriesName)
	{
		try
		{			
			// Exit if no dataset provided
			if(dataset==null) return;
			
			// Create columns for new series
			Annotator annotator=dataset.legend();
			
			annotator.clear();
			annotator.addEntry(seriesName, Color.black, 3, MarkerShape.FilledSquare);
			int seriesIndex=dataset.getSchema().addColumn(strings[3], seriesName, ColumnType.Float);
			int sdIndex=dataset.getSchema().addColumn(strings[3], strings[2], ColumnType.Float);
			int valueIndex=dataset.getSchema().addColumn(strings[3], valueColumnName, ColumnType.Float);
			
			// Init to flagged values
			for(int i=0;i<dataset.size();i++)
			{
				dataset.getRecord(i).values().set(seriesIndex, -9999.0F);
				dataset.getRecord(i).values().set(sdIndex, -9999.0F);				
				dataset.getRecord(i).values().set(valueIndex, -9999.0F);
			}
			
			// Exit if not enabled
			if(!enableBox.isSelected()) return;
			
			// Exit if no table
			if(dataTable==null) return;
			
			// Exit if no points in the table
			if(dataTable.getRowCount()<1) return;
			
			// Update dataset values one frame at a time
			
			// Get table columns
			int xTableCol=dataTable.getColumnIndex("");
			int yTableCol=dataTable.getColumnIndex("");
			int sdTableCol=dataTable.getColumnIndex("");
			int valueTableCol=dataTable.getColumnIndex(valueColumnName);
			
			// Find location column
			if(!dataset.getSchema().hasColumn(strings[3], strings[0])) return;
			if(!dataset.getSchema().hasColumn(strings[3], strings[1])) return;
			
			int xColumn=dataset.getSchema().indexOf(strings[3], strings[0]);
			int yColumn=dataset.getSchema().indexOf(strings[3], strings[1]);
			double smoothing=smoothingField.getValue();
			double dist=distanceField.getValue();
			
			// Iterate over frames
			for(int frame=0;frame<dataset.size();frame++)
			{
				// Get frame values
				Column column=dataset.getRecord(frame).values();
				
				// Get frame location
				double x=column.getDouble(xColumn);
				double y=column.getDouble(yColumn);
				
				// Inverse distance weighted average over table points
				int n;
				double x2,y2;
				
				// Combine all values based on distance
				double sumValue=0.0;
				double sumSD=0.0;
				double weights=1.0e-60;
				for(n=0; n<dataTable.getRowCount(); n++)
				{
					// Determine X and Y displacement relative to current coordinates
					x2=x-dataTable.getDouble(n, xTableCol);
					y2=y-dataTable.getDouble(n, yTableCol);
					
					// Extract current SD value
					double currentValue=dataTable.getDouble(n, sdTableCol);
					
					// Extract current surface value
					double currentSurface=dataTable.getDouble(n, valueTableCol);
					
					// Calculate distance weighted average
					double currentWeight=1.0+x2*x2+y2*y2;
					currentWeight=1.0/currentWeight;
					currentWeight*=currentWeight;
					weights+=currentWeight;
					sumSD+=currentWeight*currentValue;
					sumValue+=currentWeight*currentSurface;
				}
												
				// Calculate distance-averaged values
				double surfaceValue=sumValue/weights;
				double sdValue=sumSD/weights;
				
				// Use dist parameter to convert to fit score
				double fitValue=smoothing-(2000.0*sdValue/dist);
				
				// Store as values
				column.set(valueIndex, surfaceValue);
				column.set(sdIndex, sdValue);
				column.set(seriesIndex, fitValue);
			}
		}
		catch(Exception err) { ErrorLog.log(err); }
	}

	/** Recreates surface model from current data and parameter selections */
	protected void rebuildSurface()
	{
		try
		{
			// Clear model and table
			surfaceModel=null;
			dataTable=null;
			
			// Build data table
			String sourceName=sourceSelector.getSelectedItem();
			String xColumnName=xColumnSelector.getSelectedItem();
			String yColumnName=yColumnSelector.getSelectedItem();
			valueColumnName=valueColumnSelector.getSelectedItem();
			dataTable=GridInterpolator.buildTable(sourceName, xColumnName, yColumnName, valueColumnName);
			if(dataTable==null) return;
			
			// Exit if no points in the table
			int len=dataTable.getRowCount();
			if(len<1) return;
			
			// Get table columns
			int xTableCol=dataTable.getColumnIndex("");
			int yTableCol=dataTable.getColumnIndex("");
			int valueTableCol=dataTable.getColumnIndex("");
			
			// Extract into arrays
			double x[]=new double[len];
			double y[]=new double[len];
			double value[]=new double[len];
			for(int i=0;i<len;i++)
			{
				x[i]=dataTable.getDouble(i, xTableCol);
				y[i]=dataTable.getDouble(i, yTableCol);
				value[i]=dataTable.getDouble(i, valueTableCol);
			}
			
			// Rebuild surface model
			surfaceModel=new GaussianModel();
			surfaceModel.setPoints(x, y, value);

			// Set resolution and fit
			double resolution=200.0;
			if(AppContext.getInstance().isHighResolution()) resolution=500.0;
			surfaceModel.fitEnabled=true;
			surfaceModel.fit(2000.0, resolution, true);
		}
		catch(Exception err) { ErrorLog.log(err); }
	}

	/** Reload list of source tables */
	public void reloadSources()
	{
		try
		{
			// Clear out models
			surfaceModel=null;
			
			// Reload source list
			ArrayList list=getDataSource().getTableNames();
			sourceSelector.setItems(list);
			
			// Reload selectors
			reloadSelectors();
		}
		catch(Exception err) { ErrorLog.log(err); }
	}

	/** Reloads column list of selected source table */
	public void reloadSelectors()
	{
		try
		{
			// Get source name
			String source=sourceSelector.getSelectedItem();
			if(source==null) return;
			if(source.length()<1) return;
			
			// Get columns in source
			ArrayList list=getDataSource().getColumnNames(source);
			xColumnSelector.setItems(list);
			yColumnSelector.setItems(list);
			valueColumnSelector.setItems(list);
			
			// Clear out model
			surfaceModel=null;
		}
		catch(Exception err) { ErrorLog.log(err); }
	}

	/**
	 * Notifies listeners that the dataset should be updated.
	 */
	public void accept(Object source)
	{
		try
		{
			// Report that the dataset has been updated
			runner.notifyListeners(this, null);
		}
		catch(Exception err) { ErrorLog.log(err); }
	}
	
	/** Selection events, currently ignored */
	public void valueChanged(ListSelectionEvent event)
	{
	}
	
	/** Process table and panel events. */
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			if(event.getSource()==refreshButton)
			{
				reloadSources();
				return;
			}
			if(event.getSource()==enableBox)
			{
				// Recalculate on changes to drawing enable
				runner.notifyListeners(this, null);
				return;
			}
			if(event.getSource()!=runButton) return;
			
			// Report that the dataset has been updated
			runner.notifyListeners(this, null);
		}
		catch(Exception err) { ErrorLog.log(err); }
		
	}
	
	/** Process selection state updates */
	public void onValueChanged(Object source, Object value)
	{
		try
		{
			if(source==sourceSelector)
			{
				reloadSelectors();
				surfaceModel=null;
				return;
			}
			if(source==xColumnSelector || source==yColumnSelector || source==valueColumnSelector)
			{
				surfaceModel=null;
				return;
			}
		}
		catch(Exception err) { ErrorLog.log(err); }		
	}

	/** Reverses the XOR encoding of a stored UI string */
	private static String decode(String text)
	{
		char[] chars=text.toCharArray();
		for(int i=0;i<chars.length;i++)
		{
			int key;
			switch(i%5)
			{
				case 0: key=50; break;
				case 1: key=59; break;
				case 2: key=10; break;
				case 3: key=37; break;
				default: key=3; break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}

		// UI strings, stored encoded
	private static final String strings[] = {
		/* [0] */ decode(":XVB]M8'''-"),
		/* [1] */ decode(":XVB]M8''.-"),
		/* [2] */ decode("bf6`"),
		/* [3] */ decode("a]`d"),
		/* [4] */ decode("L]we[b\\"),
		/* [5] */ decode("3]M0@b^ZE[XB4]MEqq"),
		/* [6] */ decode("@[cdaM2]i"),
		/* [7] */ decode("*:\\K"),
		/* [8] */ decode("2:?"),
		/* [9] */ decode(""),
		/* [10] */ decode("*3XK"),
		/* [11] */ decode("0a$eI[U]JEe]cbB8GaSC@BI[L}we[b\\"),
		/* [12] */ decode("fa^?fQbX@[c["),
		/* [13] */ decode("]a\\f"),
		/* [14] */ decode("K@0XWKAXaS4'"),
		/* [15] */ decode("1X`W_]ca"),
		/* [16] */ decode("8X`]"),
		/* [17] */ decode("]O]L]O^q"),
		/* [18] */ decode("&PWIWY3((X`"),
		/* [19] */ decode("J<f`PfhR")
	};

}
