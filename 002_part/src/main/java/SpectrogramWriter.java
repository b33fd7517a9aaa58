/**
 * Samples per-cell traces from the solver's grid into an analysis job, with one dataset per x
 * column and one record per y position. execute sizes the trace from the time window, declares the
 * header columns and starts the job. For each cell it calls solveAt and stores the solver
 * position, the cell's start value and endTime. With exportRaw it writes linearly interpolated
 * raw-cube samples; with exportInverse it writes 1000 divided by the interpolated slowness. Labels
 * and the title come from the static strings table, and progress is reported once per column.
 */
public class SpectrogramWriter extends AbstractTask {
   public double endTime=0;
   public double startTime=0;
   public double timeStep=0;
   public String name="";
   public boolean exportInverse=false;
   public boolean exportRaw=false;
   
   public SpectrogramWriter() {
      super();
      active=true;
      title=strings[6];
      repeatable=false;
      bufferSize=512;
   }

   @Override
   protected void reset() {
   }

   @Override
   public boolean execute(ProgressListener progress) {
      boolean halt=Flags.halt;
      
      try {
         
         EikonalSolver solver=AppContext.getInstance().getSolver();
         
         // The window is rounded to the nearest whole sample count: endTime 2.0, startTime 0 and
         // timeStep 0.004 give 500.5, truncated to 500.
         int bins=(int)(0.5+(endTime-startTime)/timeStep);
         
         AnalysisJob analysisJob = new AnalysisJob();
         analysisJob.name=name;
         analysisJob.step=(float)timeStep;
         analysisJob.count=bins;

         // One buffer is shared by every record and both export modes; each pass overwrites
         // samples 0 to bins-1 unless halt ends the pass early.
         float[] spectrum=new float[bins];
         
         analysisJob.layout=new TraceHeaderLayout();
         // Header columns reuse the labels and types given to the dataset fields below, so record
         // values line up with them.
         analysisJob.layout.addColumn(strings[5], strings[1], ColumnType.Int, ColumnType.Int, 200, Mode.None, 1);
         analysisJob.layout.addColumn(strings[5], strings[2], ColumnType.Int, ColumnType.Int, 204, Mode.None, 1);
         analysisJob.layout.addColumn(strings[5], strings[3], ColumnType.Float, ColumnType.Float, 228, Mode.None, 1);
         analysisJob.layout.addColumn(strings[5], strings[0], ColumnType.Float, ColumnType.Float, 216, Mode.None, 1);
         
         // The job is started before any dataset is written to it.
         analysisJob.start();
         
         float[][][] slownessCube=solver.getSlowness();
         float[][][] powerCube=solver.getRaw();
         float[][] startCube=solver.getStarts();
         
         double step=solver.getStep();
         double minDepth=solver.getOrigin();
         
         for(int x=0; x<solver.getNx();x++) {
            progress.setProgress(100.0*x/solver.getNx());
            
            // Each column gets a fresh dataset; the indices returned by addColumn address the
            // record fields.
            Dataset d=new Dataset();
            int posXField=d.getSchema().addColumn(strings[5], strings[1], ColumnType.Int);
            int posYField=d.getSchema().addColumn(strings[5], strings[2], ColumnType.Int);
            int startField=d.getSchema().addColumn(strings[5], strings[0], ColumnType.Float);
            int positionField=d.getSchema().addColumn(strings[5], strings[3], ColumnType.Float);
            
            for(int y=0;y<solver.getNy();y++) {
               Record rec=d.newRecord();
               // solveAt must run first, because posX and posY are read from the solver right
               // after it.
               solver.solveAt(x, y, 0);
               
               float solverStart=startCube[x][y];
               
               rec.values().set(posXField, solver.posX);
               rec.values().set(posYField, solver.posY);
               rec.values().set(startField, (double)solverStart);
               rec.values().set(positionField, endTime);
               
               if(exportRaw) {
                  float[] spectrumSource=powerCube[x][y];
                  
                  for(int n=0;n<bins;n++) {
                     // Sample 0 sits at endTime, and each later sample steps one timeStep back.
                     float at=(float)endTime-(float)n*(float)timeStep;
                     
                     boolean done=false;
                  
                     if(at>=solverStart) {
                        spectrum[n]=0;
                        done=true;
                     }
                     
                     // Both range checks run, so a sample at or below the origin is zeroed even if
                     // it is also past the start.
                     if(at<=solver.getOrigin()) {
                        spectrum[n]=0;
                        done=true;
                     }
                
                     if(!done) {
                        // The index is capped at Nz-1. For example, origin 100, step 10 and at 125
                        // give index 2.5, so nz1 is 2, k is 0.5, and the sample is the mean of
                        // samples 2 and 3.
                        float index=(float)Math.min((at-minDepth)/step, solver.getNz()-1);
                        int nz1=(int)index;
                        float k=index-nz1;
                        spectrum[n]=(1-k)*spectrumSource[nz1]+k*spectrumSource[Math.min(nz1+1, solver.getNz()-1)];
                     }
                     
                     // Each sample of the grid's centre cell is printed.
                     if(x==solver.getNx()/2 && y==solver.getNy()/2) {
                        System.out.println(String.format(strings[4], n, at, spectrum[n]));
                     }
                     
                     if(halt) break;
                  }
               
                  // Exactly bins samples are written at the export time step.
                  SampleBuffer buff=rec.getSamples();
                  buff.setStep((float)timeStep);
                  buff.write(spectrum,bins);
               }
               
               if(exportInverse) {
                  float[] cube=slownessCube[x][y];
                  
                  // Adding 0.1 before truncating absorbs small float shortfalls. The result is
                  // capped at Nz-1 here and floored at 0 on the next line.
                  int sampleStart=(int)(0.1+(solverStart-minDepth)/step);
                  if(sampleStart>=solver.getNz()) sampleStart=solver.getNz()-1;
                  float value1=1000f/cube[Math.max(sampleStart, 0)];
               
                  for(int n=0;n<bins;n++) {
                     float at=(float)endTime-(float)n*(float)timeStep;
                     
                     boolean done=false;
                  
                     // Samples past the start repeat the value at the start depth. Samples at or
                     // below the origin use the first slowness; that check runs second, so it wins
                     // when both apply.
                     if(at>=solverStart) {
                        spectrum[n]=value1;
                        done=true;
                     }

                     if(at<=solver.getOrigin()) {
                        spectrum[n]=1000f/cube[0];
                        done=true;
                     }
                     
                     if(!done) {
                        float index=(float)Math.min((at-minDepth)/step, solver.getNz()-1);
                        int nz1=(int)index;
                        float k=index-nz1;
                        float value=(1-k)*cube[nz1]+k*cube[Math.min(nz1+1, solver.getNz()-1)];
                        // A zero slowness yields float infinity here rather than an exception.
                        spectrum[n]=1000f/value;
                     }
                     
                     // no debug output for the inverse export
                     if(x==solver.getNx()/2 && y==solver.getNy()/2) {
                     }
                     
                     if(halt) break;
                  }
               
                  SampleBuffer buff=rec.getSamples();
                  buff.setStep((float)timeStep);
                  buff.write(spectrum,bins);
               }
               
               if(halt) break;
            }
            
            // A column's dataset is written once all of its records are filled.
            analysisJob.write(d, false);
            if(halt) return true;
         }
      } catch (Exception e) {
         // Any exception is logged and reported as failure through the false result.
         ErrorLog.log(e);
         return false;
      } 
      
      return true;
   }
   
   /**
    * Decoded text used for labels, the title and the debug format.
    */
   private static final String[] strings;
   static {
      String[] masked={"", "", "", "", "", "", ""};
      strings=new String[masked.length];
      for(int n=0;n<masked.length;n++) {
         char[] chars=masked[n].toCharArray();
         // Each character is XORed with a mask chosen by its position in the string.
         for(int i=0;i<chars.length;i++) {
            chars[i]=(char)(chars[i]^maskAt(i));
         }
         strings[n]=new String(chars).intern();
      }
   }

   // XOR mask applied to the character at the given position of a stored string
   private static int maskAt(int i) {
      // The masks repeat every five characters.
      switch(i%5) {
         case 0: return 58;
         case 1: return 5;
         case 2: return 106;
         case 3: return 11;
         default: return 30;
      }
   }

   
}
