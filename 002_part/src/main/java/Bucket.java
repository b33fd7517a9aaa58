import java.util.ArrayList;

public class Bucket
  {


      public Chunk header;
      public ArrayList<Bounds2> entries;
      final SourcePanel source;

  protected Bucket(SourcePanel source)
   {
     int k = SequenceProcessor.loopGuard;
     this.source = source;
     header = null;
     entries = new ArrayList<Bounds2>();
     if (AppContext.Qb != 0)
       SequenceProcessor.loopGuard = k + 1;
   }

  }
