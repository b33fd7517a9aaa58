/*
 * A batch plugin that walks the loaded data in chunks chosen by an indexation mode and hands each
 * chunk back as its result. start() reads the stored mode, resets the counters and prepares that
 * mode's iteration state: a record position, a shot row, or value ranges for bins. Each step()
 * then loads one chunk into the shared table, updates the progress and summary, and can clip the
 * chunk to an export range. createPanel() builds the settings form, and refresh() writes the
 * user's choices to Preferences and updates the mode. start() must run before step(), because
 * step() uses the context and cursors that start() sets.
 */
import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Implements ItemListener so that the mode combo can call refresh() whenever its selection
 * changes.
 */
public class SequenceProcessor extends AbstractPlugin implements ItemListener
{
   protected Dataset output=null;
   /**
    * Set by start() from Preferences and by refresh() from the combo; it picks the branch that
    * step() takes.
    */
   protected ColumnIds mode=ColumnIds.Sequential; //indexation method
   /**
    * Running sum of table.size() over all steps; getProgress() divides it by total.
    */
   protected long processed=0;
   protected long[] buffer=new long[1000];   
   /**
    * The same instance is reset at each step and returned by getResult(), so a caller must use
    * each chunk before the next step.
    */
   protected Dataset table=new Dataset();
   
   protected boolean started=false;
   protected int minValue=Integer.MAX_VALUE;
   protected int maxValue=Integer.MIN_VALUE;
   /**
    * Bin cursor for single-column mode: starts at minValue and rises by one per step until it
    * passes maxValue.
    */
   protected int minSaved;
   
   protected int minFirst=Integer.MAX_VALUE;
   protected int maxFirst=Integer.MIN_VALUE;
   protected int minSecond=Integer.MAX_VALUE;
   protected int maxSecond=Integer.MIN_VALUE;
   /**
    * The two cursors walk a grid in which the first value changes fastest: it wraps back to
    * minFirst after passing maxFirst, and the second value then moves up by one.
    */
   protected int cursorFirst;
   protected int cursorSecond;
   
   
   protected AppContext context;
   protected DataTable series; //original data
   protected long total=0;   
   
   /**
    * Row of the primary table used in Shot mode; it stays -1 until start() sets it.
    */
   protected int shotIndex=-1;   
   /**
    * First record index of the next 1000-record chunk in Sequential mode.
    */
   protected long position;
   
      
   /**
    * Set by setExportRange(); when enabled, step() clips every chunk it loads to this range.
    */
   protected boolean exportEnabled=false;
   protected double exportMin=0.0;
   protected double exportMax=100000.0;
   
   
      
   protected FormPanel panel=null;
   protected JComboBox<String> modeCombo;
   protected JLabel statusLabel;
   protected JCheckBox optionCheck;   
   
   /**
    * Holds the UI and preference strings, filled once at class load.
    */
   private static final String[] TEXT;
   
   static
   {
      // Each entry is decoded at the same index, so TEXT[i] comes from encoded[i].
      String[] encoded=new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
      TEXT=new String[encoded.length];
      for(int i=0; i<encoded.length; i++)
         TEXT[i]=decode(encoded[i]);
   }
   
   //each character is XORed with a repeating five-value key
   private static String decode(String s)
   {
      // XOR with the same key undoes itself, so decoding twice returns the input; the result is
      // interned so equal strings share one instance.
      char[] chars=s.toCharArray();
      for(int i=0; i<chars.length; i++)
      {
         int key;
         // The key depends only on the position modulo 5: for example, index 7 gives 7%5=2, so key
         // 107.
         switch(i%5)
         {
            case 0:
               key=59;
               break;
            case 1:
               key=112;
               break;
            case 2:
               key=107;
               break;
            case 3:
               key=98;
               break;
            default:
               key=11;
               break;
         }
         chars[i]=(char)(chars[i]^key);
      }
      return new String(chars).intern();
   }
   
      
   /**
    * Any exception here is logged, not rethrown, so the object is still built.
    */
   public SequenceProcessor()
   {
      try
      {
         key=TEXT[15];
         name=TEXT[16];
         category=TEXT[14];
         autoStart=false;
         
         configurable=true;
         configurable=true;
      }
      catch(Exception ex)
      {
               ErrorLog.log(ex);
      }     
   }
      
   @Override
   public String getTitle()
   {
      return TEXT[13];
   }
   
       
   /**
    * Stored as given, with no check that min is at most max; step() reads these values on each
    * call.
    */
   public void setExportRange(boolean enabled, double min, double max)
   {
      exportEnabled=enabled;
      exportMin=min;
      exportMax=max;      
   }
      
   /**
    * Writes under the same preference key that start() and createPanel() read, so the new mode
    * applies from the next start; failures are only logged.
    */
   public void saveMode(ColumnIds newMode)
   {
      try
      {
         Preferences.put(TEXT[3],newMode.name());
      }
      catch(Exception ex)
      {
         ErrorLog.log(ex);
      }
   }
   
   
//Main operations
   //reads minimum and maximum values of one column
   protected boolean computeRange()
   {
      try
      {         
         // Resets the sentinels so a repeat call drops old extremes; with zero rows they stay at
         // the sentinels, and the method returns false.
         minValue=Integer.MAX_VALUE;
         maxValue=Integer.MIN_VALUE;
         
         DataTable table=context.getDataManager().getTable();
            
         int col=table.getColumnIndex(TEXT[4]);
                  
         for(long s=0; s<table.getRowCount(); s++)
         {
            int value=table.getInt(s,col);            
            maxValue=Math.max(maxValue,value);
            minValue=Math.min(minValue,value);
         } 
         
         // step() walks this value up to maxValue inclusive, one bin per call: values 3..5 give
         // bins 3, 4 and 5.
         minSaved=minValue;       
                  
         // Also false when every row holds the same value.
         return (minValue<maxValue) ? true : false;
         
      }      
      catch(Exception ex)
      {
         ErrorLog.log(ex);
         return false;         
      }
   }//computeRange
   
   
   /**
    * Scans two columns in one pass; the return value checks only the spread of the first column.
    */
   protected boolean computePairRange()
   {
      try
      {
         minFirst=Integer.MAX_VALUE;
         maxFirst=Integer.MIN_VALUE;
         minSecond=Integer.MAX_VALUE; 
         maxSecond=Integer.MIN_VALUE;
         
         DataTable table=context.getDataManager().getTable();
         int col1=table.getColumnIndex(TEXT[7]);
         int col2=table.getColumnIndex(TEXT[8]);
                  
         for(long s=0; s<table.getRowCount(); s++)
         {
            int value1=table.getInt(s,col1);
            int value2=table.getInt(s,col2);            
            maxFirst=Math.max(maxFirst,value1);
            minFirst=Math.min(minFirst,value1);
            maxSecond=Math.max(maxSecond,value2);
            minSecond=Math.min(minSecond,value2);
         }
         
         // Starts at the lower corner of the grid: ranges 1..2 and 1..2 give the steps (1,1),
         // (2,1), (1,2), (2,2).
         cursorFirst=minFirst;
         cursorSecond=minSecond;
               
         return (minFirst<maxFirst) ? true : false;
         
      }      
      catch(Exception ex)
      {
         ErrorLog.log(ex);
         return false;         
      }
   }//computePairRange
      
   
         
   @Override
   public boolean start()
   {
      try
      {
         // Returning false tells the caller that there is nothing to process.
         context=AppContext.getInstance();
         if(!context.hasData())
            return false;
            
         series=context.getDataManager().getTable();
         total=series.getRowCount();
         processed=0;
                  
         // A stored name that is not a ColumnIds constant makes valueOf throw, and the mode falls
         // back to Sequential.
         String text=Preferences.get(TEXT[3],ColumnIds.Sequential.name());
         try
         {
            mode=ColumnIds.valueOf(text); 
         }
         catch(Exception ex)
         {
            mode=ColumnIds.Sequential;
            ex.printStackTrace();
         }                  
         
         //special cases
         if(mode==ColumnIds.Bin)
            if(context.isPaired())
               return computePairRange(); 
            else
               return computeRange();
         
         
         // Shot mode can start only if the primary table has at least one row.
         if(mode==ColumnIds.Shot)
         {
            shotIndex=0;
            return (shotIndex<context.getPrimaryTable().getRowCount());            
         }
         
         if(mode==ColumnIds.Sequential)
         {
            position=0;
            return (position<total);
         }
         
            
         // Any other mode, such as Receiver, reports that it cannot start.
         return false;
             
      }
      catch(Exception ex)
      {
         ErrorLog.log(ex);
         return false;         
      } 
   } //start
   
   
    
   @Override
   public boolean step()
   {
      try
      {
         // The filter-removal flag is read again on every step and set on the context only while
         // the chunk is loaded.
         boolean removeFilter=Preferences.get(TEXT[2], false);
         context.setFilterRemoval(removeFilter);      
         // Cleared so that each result holds only this step's chunk.
         table.reset(false);
               
         if(mode==ColumnIds.Shot)
         {
            if(shotIndex>=context.getPrimaryTable().getRowCount())
               return false;
            
            // The shot's record id comes from row shotIndex of the primary table.
            int column=context.getPrimaryTable().getColumnIndex(TEXT[10]);
            int rcd=context.getPrimaryTable().getInt(shotIndex,column); 
            context.loadShot(table, rcd, true);
            shotIndex++;                        
         } 
         else //sequential by record index

            if(mode==ColumnIds.Sequential)
            { 
               if(position<total)
               {
                  // Loads 1000 records from position; for total=2500, steps load from 0, 1000 and
                  // 2000, and the fourth step returns false.
                  context.readRecords(table, position, 1000, true);
                  position+=1000;
               }
               else
                  return false;                                     
            }

         else
            if(mode==ColumnIds.Bin)
            { 
               if(context.isPaired())
               {
                  // Wraps before loading, so the first value is never used past maxFirst.
                  if(cursorFirst>maxFirst)
                  {
                     cursorFirst=minFirst;
                     cursorSecond++;                  
                  }
                  
                  // Iteration ends once the second cursor passes its maximum.
                  if(cursorSecond>maxSecond)
                     return false;
                  
                  context.loadPairBin(table, cursorFirst,cursorSecond,0, true);
                  cursorFirst++;
               }
               else //regular bins
               {
                  if(minSaved>maxValue)
                     return false;
                  
                  context.loadBin(table, minSaved, 0, true);
                  minSaved++;
                  
               }
               
               // Tags column 0 of each bin chunk.
               table.setColumnValue(0,TEXT[12],TEXT[9]);
                           
            }   
            else
            {
               // An unhandled mode resets the flag before it stops.
               context.setFilterRemoval(false);
               return false;
            }
         
         
          
         context.setFilterRemoval(false);
         
         // Adds the actual chunk size rather than 1000, so progress follows the rows that were
         // really loaded.
         processed+=table.size();         
         summary=String.format(TEXT[11], processed, total);
         
         // Clipping happens after counting, so the progress figure includes rows that clipping
         // removes.
         if(exportEnabled)
            table.clipRange(TEXT[12], TEXT[9], exportMin, exportMax);         

         return true;   
      }
      catch(Exception ex)
      {
         ErrorLog.log(ex);
         return false;         
      }
   } //step
   
    
   public long getTotal()
   {
      return total;
   }
   
   
   public long getProcessed()
   {
      return processed;
   }
   
   
   @Override
   public double getProgress()
   {
      // Guards against a zero total; 250 processed out of 1000 gives 25.0.
      if(total>0)
         return 100.0*processed/total;
      else
         return 0.0;
   }
   
   
   @Override
   public Dataset getResult()
   {
      return table;
   }

//State system      
   
      
   @Override
   public void refresh()
   {
      try
      {
         // Does nothing until createPanel() has built the controls.
         if(panel==null)
            return;
      
         // The combo items are enum names, so valueOf maps them straight back.
         String newMode=(String)modeCombo.getSelectedItem();           
         try
         {
            // Both settings are saved before the mode is parsed, so they persist even if parsing
            // fails.
            Preferences.put(TEXT[3],newMode);
            Preferences.put(TEXT[2],optionCheck.isSelected());
            mode=ColumnIds.valueOf(newMode);
            statusLabel.setText(" ");
            
            // The status is cleared first, and then red text is shown for Receiver or, in the
            // later block, for Bin.
            if(mode==ColumnIds.Receiver)
            {
               statusLabel.setText(TEXT[18]);
               statusLabel.setForeground(Color.red);
            }
               
         }
         catch(Exception ex)
         {
            throw ex;
         }
         
         try
         {
            if(mode==ColumnIds.Bin)
            {
                statusLabel.setText(TEXT[17]);
                statusLabel.setForeground(Color.red);
            }
         }
         catch(Exception ex)
         {
            throw ex;
         }
                  
      }
      catch(Exception ex)
      {
         ErrorLog.log(ex);
      }      
   } //updateSettings
   
   
   
   @Override
   public boolean isAvailable()
   {
      return true;      
   } //hasSettingsPanel
   
        
   @Override
   public JComponent createPanel() throws Exception
   {
      try
      {
         // Built once and cached; later calls return the same panel.
         if(panel==null)
         {

         //assembly
                           
            panel=FormPanel.create(3,null);
            FormPanel form=panel.addPanel(3,TEXT[1],0);
         
            modeCombo=new JComboBox<String>();          
            // These items must follow the ColumnIds ordinal order, because the stored mode is
            // selected below by its ordinal.
            modeCombo.addItem(ColumnIds.Sequential.name());
            modeCombo.addItem(ColumnIds.Shot.name());
            modeCombo.addItem(ColumnIds.Receiver.name());
            modeCombo.addItem(ColumnIds.Bin.name());
         
            form.addComponent(modeCombo,0);
         
            String text=Preferences.get(TEXT[3],ColumnIds.Sequential.name());
            try
            {
               modeCombo.setSelectedIndex(ColumnIds.valueOf(text).ordinal());     
            }
            catch(Exception ex)
            {
               modeCombo.setSelectedIndex(0);
            }
            
            // Registered after the initial selection so that restoring the saved value does not
            // fire refresh(); refresh() is called once at the end instead.
            modeCombo.addItemListener(this);
         
            statusLabel=new JLabel("");
            form.addComponent(statusLabel,10);
         
         
            optionCheck=new JCheckBox(TEXT[0]);
            boolean apply=Preferences.get(TEXT[2], false);
            optionCheck.setSelected(apply);
            panel.addComponent(optionCheck, 0);
         
            panel.addSpacing(10); 
         
         
            refresh();
         }
         
         return panel;
         
      }
      catch(Exception ex)
      {
         ErrorLog.log(ex);
         // Logged and then rethrown, so the caller still sees the failure.
         throw ex;
      }
      
   } //getSettingsPanel
      
           
   
   @Override
   public void itemStateChanged(ItemEvent e)
   {
      try
      {
         // A selection change fires a deselect event and a select event, so refresh() may run
         // twice per change.
         refresh();
      }
      catch(Exception ex)
      {
         ErrorLog.log(ex);
      }
   }
   
         
   /**
    * Keeps the given dataset reference as the output for channel 0.
    */
   protected void process(Dataset t) throws Exception
   {
      try
      {
         output=t;
      }
      catch(Exception ex)
      {
         ErrorLog.log(ex);
         valid=false;
         errorMessage=ex.getMessage();
      }
   }//setOutput
   
      
   public int getOutputCount()
   {
      return 1;
   }
   

   /**
    * Only channel 0 can have output, and only after process() has stored a non-null dataset.
    */
   public boolean hasOutput(int index) throws Exception
   {
      try
      {
         if(index==0)
            return (output!=null);
         
         return false;
      }
      catch(Exception ex)
      {
         throw ex;
      }      
   } //hasOutput
   
   
   
   /**
    * Channel 0 gets one name; every other index gets another.
    */
   public String getOutputName(int channel) throws Exception
   {
      try
      {
         if(channel==0)
            return TEXT[5];
         
         return TEXT[6];
      }
      catch(Exception ex)
      {
         throw ex;
      }
   } //getOutputName
   
   
   
   /**
    * Gives the stored output for channel 0 and null for any other channel.
    */
   @Override
   public Dataset getDataset(int channel) throws Exception
   {
      try
      {
         if(channel==0)
            return output;
         
         return null;
      }
      catch(Exception ex)
      {
         throw ex;
      }      
   } //getOutput
      
   
}
