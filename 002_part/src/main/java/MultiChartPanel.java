import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * Creates a stacked assortment of blank chart panels that can have various series added with simple events.
 */
public class MultiChartPanel extends JPanel implements ComponentListener
{
	/** Number of charts shown; clamped to the available charts on layout */
	public int columnCount=1;
	
	/** Series descriptors */
	public ArrayList<Series> seriesList=new ArrayList<Series>();
	
	/** Child panels, one per series */
	public ArrayList<ChartContainer> chartPanels=new ArrayList<ChartContainer>();
	
	/** Series states determining whether to display */
	public ArrayList<SeriesState> seriesStates=new ArrayList<SeriesState>();
	
	/**
	 * Initialze a bunch of series with a default color sequence
	 * @param charts Number of series to create
	 */
	public MultiChartPanel(int charts)
	{
		super();
		
		try
		{
			// Init layout
			setLayout(null);
			
			// Create requested number of charts
			for(int n=0;n<charts;n++)
			{
				// Create series
				Series series=new Series();
				series.index=n;
				
				// Create container
				ChartContainer panel=new ChartContainer(false);
				
				// Create series state
				SeriesState state=new SeriesState();
				seriesStates.add(state);
				
				// Attach series and state to the chart
				panel.getSession().addSeries(series, Series.DEFAULT);
				panel.getSession().addSeriesState(state, -9999);
				
				// Init color based on series
				Color c=Color.BLACK;
				if(n==0) c=Color.RED;
				if(n==1) c=Color.BLUE;
				if(n==2) c=Color.MAGENTA;
				if(n==3) c=Color.YELLOW;
				if(n==4) c=Color.CYAN;
				series.color=c;
				panel.setStroke(Strokes.forColor(c));
				
				// Add to list and layout
				chartPanels.add(panel);
				seriesList.add(series);

				add(panel);
			}
			
			// Link to component event handling
			addComponentListener(this);
			
			// Perform initial layout
			layoutCharts();
		}
		catch(Exception err) { ErrorLog.log(err); }
	}
	
	/**
	 * Sets all series enabled or disabled
	 */
	public void setAllEnabled(boolean e)
	{
		try
		{
		
			// Run over series states, setting flags
			for(int n=0;n<seriesStates.size();n++)
			{
				// Set state
				seriesStates.get(n).enabled=e;
				
				// Request chart refresh
				chartPanels.get(n).getSession().refresh();
			}
		}
		catch(Exception err) { ErrorLog.log(err); }
	}

	/**
	 * Makeup for incomplete ComponentListener, ignored.
	 */
	public void componentHidden(ComponentEvent e)
	{
	}

	/**
	 * Makeup for incomplete ComponentListener, ignored.
	 */
	public void componentMoved(ComponentEvent e)
	{
	}

	/**
	 * On resizing, update layout of charts.
	 */
	public void componentResized(ComponentEvent e)
	{
		try
		{
			layoutCharts();
		}
		catch(Exception err) { ErrorLog.log(err); }
	}

	/**
	 * Makeup for incomplete ComponentListener, ignored.
	 */
	public void componentShown(ComponentEvent e)
	{
	}
	
	/** Stacks the shown charts vertically, each with an equal share of the height */
	public void layoutCharts()
	{
		try
		{
			// Calculate row and column sizes
			int width=getSize().width;
			int height=getSize().height;
			columnCount=Math.max(1, columnCount);
			columnCount=Math.min(columnCount, chartPanels.size());
			int columnWidth=height/columnCount;
			for(int n=0;n<chartPanels.size();n++)
				chartPanels.get(n).setVisible(n<columnCount);
				
			// Lay out graphs sequentially
			int y=0;
			for(int n=0;n<columnCount;n++)
			{
				chartPanels.get(n).setBounds(0, y, width, columnWidth);
				
				y+=columnWidth;
			}
			validate();
		}
		catch(Exception err) { ErrorLog.log(err); }
	}

	/** Set number of columns and re-layout charts */
	public void setColumnCount(int columns)
	{
		try
		{
			columnCount=columns;
		
			layoutCharts();
		}
		catch(Exception err) { ErrorLog.log(err); }
	}


}
