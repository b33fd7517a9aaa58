/*
 * Holds a header chunk, initially null, and a growable list of row-column ranges tied to the
 * source panel given at construction.
 */
import java.util.ArrayList;

public class Bucket
  {


      public Chunk header;
      public ArrayList<RowColumnRange> entries;
      final SourcePanel source;

  protected Bucket(SourcePanel source)
   {
     int k = SequenceProcessor.loopGuard;
     this.source = source;
     header = null;
     entries = new ArrayList<RowColumnRange>();
     if (AppContext.Qb != 0)
       SequenceProcessor.loopGuard = k + 1;
   }

  }
