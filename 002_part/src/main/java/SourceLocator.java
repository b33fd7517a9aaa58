import javax.swing.JComponent;

/**
 *   Finds the position that maximizes a distance-weighted score over the
 *    records of a dataset, searching a shrinking grid around the start
 *    position, and stores distance and angle to it in the dataset.
**/
public class SourceLocator extends AbstractPlugin implements ValueCallback
{
   //
   //  VALUES: 
   //
   protected Dataset dataset   = null;
   protected int xIndexA, yIndexA;
   protected int xIndexB, yIndexB; 
   protected double startX, startY;
   protected double bestX, bestY;
   protected double bestScore, startScore;   
   protected double spread = 100;
   protected double step   = 1000;
   protected String title  = strings[3];
   protected float  threshold = 30.0f;
   protected double floor     = 0.0;
   protected double timeout   = 3000;
   //  Once non-zero, the search and scoring loops stop after their first pass
   public  static int runCount = 0;

   
   /*
    *  Constructor: 
    */   
   public SourceLocator() 
   {
      try 
      {
         this.key = strings[2];
         this.category   = strings[1];
         this.name  = strings[0];
         this.enabled   = true;
      }
      catch (Exception e)
      {
         ErrorLog.log (e);
      }         
   }
   
   
   /*
    *  Human-readable name for this plugin: 
    */
   @Override
   public String getTitle() 
   {
      return strings[15];
   }
   

   /*
    *  No view for this plugin: 
    */
   @Override
   public JComponent createPanel() throws Exception 
   {
      try 
      {
         throw new Exception (strings[18]);
      }
      catch (Exception e)
      {
         ErrorLog.log (e);
         throw (e);
      }
   }
   
   
   /*
    *  Ignore passed object: 
    */
   public void accept (Object o) 
   {      
   }

   
   /*
    *  Nothing to reset: 
    */
   @Override
   public void refresh() 
   {
   }

   
   /*
    *  Always false: 
    */
   @Override
   public boolean isAvailable()
   {
      return false;
   }
   

   /*
    *  Get x, y coords for current source: 
    */
   public boolean load (Dataset input)
   {
      try
      {
         process (input);
         return valid;
      }
      catch (Exception e) 
      {
         return false;
      }
   }
      
   
   /*
    *  Search for the best scoring position and store the result in the input
    */
   protected void process (Dataset input) throws Exception 
   {
      int runs = runCount;
      try 
      {
         valid  = false;  
         input.ready = false;
         dataset = input;
         
         //  Validate: 
         if (dataset.size() < 1) 
         {
            valid = false;
            errorMessage = strings[12];
            return;
         }
         else if (! DataSaver.isValid (dataset)) 
         {
            valid  = false;
            errorMessage = strings[14];
            return;
         }
         DataSaver.setStatus (dataset, strings[11], 200.0f);

         //  Pick which column pair holds the start position: 
         int original = DataSaver.findX(dataset);
         int replace  = DataSaver.findY (dataset);
         if (replace >= 0) 
         {
            xIndexA = dataset.getSchema().indexOf (strings[8], strings[13]);  
            yIndexA = dataset.getSchema().indexOf (strings[8], strings[10]);
            xIndexB = dataset.getSchema().indexOf (strings[5], strings[13]);  
            yIndexB = dataset.getSchema().indexOf (strings[5], strings[10]);
         }
         else if (original >= 0) 
         {
            xIndexB = dataset.getSchema().indexOf (strings[8], strings[13]);  
            yIndexB = dataset.getSchema().indexOf (strings[8], strings[10]);
            xIndexA = dataset.getSchema().indexOf (strings[5], strings[13]);  
            yIndexA = dataset.getSchema().indexOf (strings[5], strings[10]);
         }
         else 
         {
            valid = false;
            errorMessage = strings[4];
            return;
         }
         
         //  Get start coordinates:
         startX = dataset.getRecord (0).values().getDouble (xIndexA);
         startY = dataset.getRecord (0).values().getDouble (yIndexA);
         bestX  = startX;
         bestY  = startY;
         startScore = scoreAt (input, startX, startY);
         bestScore  = startScore;
         System.out.println (strings[7] + Double.toString (bestScore)); 

         //  Configure search radius and step:
         double radius = 5000;
         AppContext appContext = AppContext.getInstance();
         if (appContext.isLarge())
         {
            radius = 6000;
            spread = 200;
            step   = 400;
            if (runs != 0)
            {
               radius = 2000;
               spread = 10;
               step   = 100;
            }
         }
         else // small data set
         {
            radius = 2000;
            spread = 10;
            step   = 100;
         }
         
         //  Find best local maximum for source score: 
         int rows = (int) (0.5 + (radius / step));
         double radiusX = bestX;
         double radiusY = bestY;
         
         for (int rep = 0; rep < 6; rep ++) 
         {
            for (int i = -rows; i <= rows; i ++) 
            {
               for (int j = -rows; j <= rows; j ++) 
               {
                   double testX = bestX + (i * step);
                   double testY = bestY + (j * step);
                   double hitCount = scoreAt (input, testX, testY);
                   if (hitCount > bestScore) 
                   {
                      bestScore = hitCount;
                      radiusX   = testX;
                      radiusY   = testY;
                   }
                   if (runs != 0)
                      break;
               }
               if (runs != 0)
                  break;
            }
            System.out.println (String.format (strings[9], 
                                rep, (float) step, (float) bestScore));
            bestX = radiusX;
            bestY = radiusY;
            step *= 0.6;
            if (runs != 0)
               break;
         }
        
         //  Distance and angle from start position to best position: 
         double deltaX   = bestX - startX;
         double deltaY   = bestY - startY;
         double dist     = Math.sqrt ((deltaX * deltaX) + (deltaY * deltaY) + 0.000001);
         double theta    = Math.atan2 (deltaY, deltaX);
         System.err.println (String.format (strings[6], (float) dist));
         
         //  Restore the start position in every record:
         for (int i = 0; i < input.size(); i ++) 
         {
            Record vec = input.getRecord (i);
            vec.values().set (xIndexA, startX); 
            vec.values().set (yIndexA, startY);
            if (runs != 0)
               break;
         }
         DataSaver.isValid (input);
         input.ready = true;
         
         //  Set object values: 
         input.angle  = theta;
         input.distance = (double) dist;
         input.sourceX = bestX;
         input.sourceY = bestY;
         valid = true;
      }
      catch (Exception e) 
      {
         ErrorLog.log (e);
         valid  = false;
         errorMessage = e.getMessage();
      }
      if (AppContext.debugLevel != 0) 
         runCount ++;
   }

   
   /*
    *  Score a test position: sum of each usable record's value, weighted
    *          by its closeness to the test position. 
    */
   protected double scoreAt (Dataset data, double testX, double testY) 
   {
      int runs = runCount;
      try 
      {
         //  Move every record to the test position
         for (int i = 0; i < data.size(); i ++) 
         {
            Record vec = data.getRecord (i);
            vec.values().set (xIndexA, testX); 
            vec.values().set (yIndexA, testY);
            if (runs != 0)
               break;
         }
         DataSaver.isValid (data);
         
         //  Apply current filter conditions: 
         AppContext app   = AppContext.getInstance();
         Filters filters   = app.getFilters();
         filters.apply (data, title, false);
         
         //  Compute or validate columns: 
         double totalCount = 0;
         String columnLabel = strings[21];
         int addColumn = data.getSchema().addColumn (columnLabel, strings[11], ColumnType.Double);
         data.getSchema().indexOf (columnLabel, title); 
         data.getSchema().indexOf (columnLabel, strings[20]); 
         int missingIndex = data.getSchema().indexOf (strings[5], strings[19]);
         int noteIndex    = data.getSchema().indexOf (strings[8], strings[19]);
         if (data.getSchema().hasColumn (columnLabel, strings[19])) 
         {
            data.getSchema().indexOf (columnLabel, strings[19]);
         }
         
         //  Weight each usable record by its distance to the test position:
         for (int i = 0; i < data.size(); i ++) 
         {
            Record vec = data.getRecord (i);
            boolean skip = false;
            if (skip || vec.deleted || vec.hidden || vec.excluded || 
                vec.values().isMissing (missingIndex) || 
                vec.values().isMissing (noteIndex)) 
            {
               skip = true;
            }
            if (! skip) 
            {
               double dX = testX - vec.values().getDouble (xIndexB);
               double dY = testY - vec.values().getDouble (yIndexB);
               double dist = Math.sqrt (0.0001 + (dX * dX) + (dY * dY));
               double decay = spread / (spread + dist);
               double hits  = vec.values().getDouble (addColumn);
               totalCount  += (decay * hits); 
            }
            if (runs != 0)
               break;
         }
         return totalCount;
      }
      catch (Exception e) 
      {
         ErrorLog.log (e);
      }
      return 0.0;
   }
   

   /*
    *  Version of this plugin: 
    */
   public int getVersion() 
   {
      return 1;
   }
   

   /*
    *  True when a dataset is held for type 0: 
    */
   public boolean isActive (int type) throws Exception 
   {
      try 
      {
         if (type != 0)
         {
            return false;
         }
         return (dataset != null);
      }
      catch (Exception e) 
      {
         throw (e);
      }
   }
   
   
   /*
    *  Get string key for requested value: 
    */
   public String getKey (int type) throws Exception 
   {
      try 
      {
         if (type == 0)
         {
            return strings[16];
         }
      }
      catch (Exception e) 
      {
         throw (e);
      }
      return strings[17];
   }
   
   
   /*
    *  Dataset for type 0: 
    */
   @Override
   public Dataset getDataset (int type) throws Exception 
   {
      try 
      {
         if (type == 0)
         {
            return dataset;
         }
      }
      catch (Exception e) 
      {
         throw (e);
      }
      return null;
   }
   
   
   private static final String[] strings = decode (new String[] {
	/*INDEX: 0*/	"Rm:xf-c",
	/*INDEX: 1*/	"uBsraVAz",
	/*INDEX: 2*/	"!xfiD|u?",
	/*INDEX: 3*/	"iV7}_tY=vb\u001e",
	/*INDEX: 4*/	"]-  Y/+y3l1x&[Ob(2{c>.c \"~%i<6xv",
	/*INDEX: 5*/	"X^PLLQA\u001a",
	/*INDEX: 6*/	"/3{?]'%4\u001f)7\u0001'_ti'*n\u001b<(77:K0m\u0006e?0",
	/*INDEX: 7*/	"4V2fw {!:okQ",
	/*INDEX: 8*/	"`XEK^PNZW",
	/*INDEX: 9*/	"^g`$`kT.%}.q't\u0002,\"?+]d$gw$#f`$]hw%uv#|$7t%yu$tw-\"f\u0002u(}ep%c'|`\"}s\u0004saL]vVj\u0016\u001b",
	/*INDEX: 10*/	"RT@QYKM",
	/*INDEX: 11*/	"R^CY]a",
	/*INDEX: 12*/	"[!5&3\u001f>1\u0007&!&m.%ln4*5;b",
	/*INDEX: 13*/	"ZV\\XYL",
	/*INDEX: 14*/	"%bnm\u001a\rHRHTA^PNZW",
	/*INDEX: 15*/	"Zda[TI:hZ\\",
	/*INDEX: 16*/	"|~K=ruvu~j?~a",
	/*INDEX: 17*/	" .\u0002\u007f.\u000ful\r\u0001t_",
	/*INDEX: 18*/	"{$$=>5\"1\"#%<8'7<|7!%=*8a",
	/*INDEX: 19*/	"WMUYY[",
	/*INDEX: 20*/	"XPNTM",
	/*INDEX: 21*/	"WZ\\VS]",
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
               case 0:  key = 55; break;
               case 1:  key = 18; break;
               case 2:  key = 63; break;
               case 3:  key = 29; break;
               default: key = 88; break;
            }
            chars[i] = (char) (chars[i] ^ key);
         }
         coded[n] = new String (chars).intern();
      }
      return coded;
   }

}
