/**
 * Analysis task that runs the processor over the whole data table
 * and feeds the results to a sweep analyzer.
 */
public class AnalysisTask
    extends AbstractTask
{
  private static final String [] strings;
  static
  {
    String [] s = new String [3];
    int i = -1;
    int j = -1;
    char [] c;

    s[i = 0] = "*D`tvi}c.ci}goy";
    s[i = 1] = "$\\Ftu;{XXXJif9h{{+}}s25";
    s[i = 2] = "7W]PouyRieknRhelsa5-4";

    for (j = 0; j < s.length; j++)
    {
      c = s[j].toCharArray();
      for (int k = 0, l = c.length; k < l; k++)
        c[k] ^= "\u0069'y\"y".charAt(k % 5);
      s[j] = new String(c).intern();
    }
    strings = s;
  }

  /** Frame processor */
  public AudioProcessor processor;
  /** Output file name */
  public String fileName;
  /** Name of the track to look inside */
  public String trackName;
  /** Default constructor initializes the task */
  public AnalysisTask()
  {
    try
    {
      // Show progressbar
      active = true;

      // Title
      title = strings[2];

      // Parameters
      repeatable = false;
      bufferSize = 1024;
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }
  
  public String outputFile;
  public String description;
  
  /** Resolves output path */
  public void resolveOutputPath()
  {
    try
    {
      outputFile = FileUtil.combine(
            FileUtil.combine(AppContext.getInstance().getProjectDir(), strings[0]),
            fileName);
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }
  
  /** All flags are saved here */
  public AppFlags project;
  
  // Important parameters
  public int frameMode = 1;
  public float minRatio = 4.0f;
  public float minLevel = 0.0f;
  public float maxLevel = 1e+3f;
  public double minFreq = 33;
  public double upperFreq = 1.2e+3;
  public double topFreq = 7e+3;
  public int passes = 5;
  
  /** Sweep analyzer */
  public SweepAnalyzer sweep;
  
  /** Analysis data */
  public Metadata results = new Metadata();
  
  /** Runs the analysis */
  @Override
  public boolean execute(ProgressListener controller)
  {
    boolean debugFlag = RunFlags.debugFlag;
    try
    {
      AppContext appContext = AppContext.getInstance();
      
      // Represents the audio track
      ValueModel track = AppContext.getInstance().getRegistry().find(trackName);
      
      // Use default project flags for analysis
      project = appContext.getFlags();
      
      // Create data set
      Dataset dataset = new Dataset();
      
      // Create default sweep
      sweep = new SweepAnalyzer(
          track, 2500.0, project, 0.0f, 4.0f, 300, 0.0f, 1200.0f, upperFreq, topFreq, 100, frameMode, (float)minFreq);

      // Get DataTable
      DataTable dataTable = appContext.getDataManager().getTable();
      dataTable.getRowCount();
      
      int i = 0;
      while (!cancelled && sweep.hasNextPass())
      {
        i++;
        
        // Report progress
        controller.setMessage(String.format(strings[1], i, sweep.getCurrentPass()));
        
        // Process whole file in small loops, otherwise it could not fit into memory
        for (int pos = 0, step = 1000; !cancelled && pos < dataTable.getRowCount(); pos += step)
        { 
          // Report progress
          controller.setProgress(100.0 * pos / dataTable.getRowCount());
          
          // Fill dataset
          dataset.reset(false);
          System.gc();
          System.gc();
          appContext.readRecords(dataset, pos, step, true);
          
          // Process audio
          Dataset result = processor.process(dataset);
          
          // Add result to the sweep analyzer
          sweep.addResult(result);
          
          if (debugFlag)
            break;
        }
        
        // Move to the next pass
        sweep.nextStep();
        if (debugFlag)
          break;
      }
      
      // Report failure if cancelled
      if (cancelled)
        return false;
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
      return false;
    }
    return true;
  }
}
