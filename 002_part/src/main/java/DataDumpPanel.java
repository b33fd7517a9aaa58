import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 *   Panel with controls, graph and log; can write a binary copy of the
 *   current data file.
**/
public class DataDumpPanel extends JSplitPane implements ActionListener, Observer 
{
   //
   //  CHILD COMPONENTS:
   //
   protected Chunk config;
   protected TraceHeaderLayout controller;
   protected JSplitPane leftSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
   protected SourceGraphPanel graph;
   protected ControlBar controlBar;
   protected LogPanel logPanel;
   

   /*
    *  Constructor 
    */
   public DataDumpPanel(Chunk config, TraceHeaderLayout controller) 
   {
      super(JSplitPane.VERTICAL_SPLIT);
      
      try 
      {
         //  Cache objects: 
         this.config = config;
         this.controller = controller;
         
         //  Left side (control bar + tab panel) 
         leftSplit.setLeftComponent (createLeftPanel());
         
         //  Right side (graph) 
         leftSplit.setRightComponent (createGraphPanel());
         this.setTopComponent (leftSplit);
         
         //  Bottom side (log) 
         logPanel = new LogPanel (config, controller, false);
         this.setBottomComponent (logPanel);
      }
      catch (Exception e) 
      {  
         ErrorLog.log (e);
      }
   }
   

   /*
    *  Create child: source graph panel 
    */
   protected JComponent createGraphPanel() 
   {
      try 
      {
         graph = new SourceGraphPanel (config);         
         graph.getNotifier().addObserver (this);
         return graph;
      }
      catch (Exception e) 
      {  
         ErrorLog.log (e);
      }
      return null;
   }


   /*
    *  Create child: tabbed controls for left side 
    */
   protected JComponent createLeftPanel() 
   {
      try 
      {
         FormPanel left = new FormPanel (Orientation.Vertical, 3, null);
         
         //  Control bar 
         controlBar = new ControlBar (false, true, 3, strings[2], this);
         left.addComponent (controlBar, 0);
         
         //  Tab panel: report tab, settings tab 
         JTabbedPane tabs = new JTabbedPane();
         left.addComponent (tabs, 10);
         
         tabs.addTab (strings[1], new ReportTab (config));
         tabs.addTab (strings[0], new SettingsTab (config));
         return left;
      }
      catch (Exception e) 
      {  
         ErrorLog.log (e);
      }
      return null;
   } 
   
   
   
   @Override
   public void actionPerformed (ActionEvent e) 
   {
   }
   

   /*
    *  Export binary version of current dump. 
    */
   public void exportDump() 
   {
      try 
      {
         if (!config.isLoaded()) 
         {
            JOptionPane.showMessageDialog (null, strings[4], strings[4], JOptionPane.ERROR_MESSAGE);
            return;
         }
         String outPath = config.getFilePath() + strings[6];
         
         int length = 3600 + (1000 * config.getLength());
         RandomAccessFile fIn = new RandomAccessFile (config.getFilePath(), "r");
         ByteBuffer buf = BufferFactory.allocate (0, length + 1000000);
         fIn.read (buf.array(), 0, length);
         fIn.close();
         
         RandomAccessFile fOut = new RandomAccessFile (outPath, strings[5]);
         fOut.write (buf.array(), 0, length);
         fOut.close();
         
         JOptionPane.showMessageDialog (null, outPath, strings[3], JOptionPane.INFORMATION_MESSAGE);
      }
      catch (Exception e) 
      {  
         ErrorLog.log (e);
      }
   }
   
   
   /*
    *  Handle events from child components 
    */
   public void onValueChanged (Object sender, Object item) 
   {
      try 
      {
         if (sender == graph) 
         {
            //  Pass the graph's data and start row to the controller
            controller.load (graph.getData(), graph.getStartRow(), config.getName());
         }         
         else if (sender != controlBar) 
         {
            return;
         }
         else if ((item != null) && (item instanceof String) && 
                   ((String) item).equalsIgnoreCase (ControlBar.EXPORT_COMMAND)) 
         {
            //  Export command: write a binary copy 
            exportDump();
         }
         else 
         {
            //  Any other command goes to the config 
            config.open (controlBar.getAction());
         }
      }
      catch (Exception e) 
      {  
         ErrorLog.log (e);
      }    
   }
   
   
   private static final String[] strings = decode (new String[] {
	/*INDEX: 0*/	"xv?aP*",
	/*INDEX: 1*/	"\\?<H",
	/*INDEX: 2*/	"y0@!-7r|",
	/*INDEX: 3*/	"W8Nn`W>#GXE]",
	/*INDEX: 4*/	"T13",
	/*INDEX: 5*/	"~~7Ey^K~Ip\u000e",
	/*INDEX: 6*/	"7e9A\u001b*AcY",
   });


   /*
    *  Strings are stored XOR-ed with a five-character key
    */
   private static String[] decode (String[] coded) 
   {
      for (int n = 0; n < coded.length; n ++) 
      {
         char[] chars = coded[n].toCharArray();
         for (int i = 0; i < chars.length; i ++) 
         {
            int key;
            switch (i % 5) 
            {
               case 0:  key = 80; break;
               case 1:  key = 126; break;
               case 2:  key = 73; break;
               case 3:  key = 93; break;
               default: key = 85; break;
            }
            chars[i] = (char) (chars[i] ^ key);
         }
         coded[n] = new String (chars).intern();
      }
      return coded;
   }
}
