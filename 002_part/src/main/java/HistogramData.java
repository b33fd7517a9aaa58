/*
 * Histogram of integer counts with a label, a log flag and a maxBin value. It is read from and
 * written to a RandomAccessFile in one fixed layout: marker 1000, maxBin, bin count, useLog, the
 * label in modified UTF-8, then each count. loaded tells whether a read finished, and a new empty
 * instance has 100 zero bins.
 */
import java.io.RandomAccessFile;

public class HistogramData {
 public String label;
 public int lowerBound;
 public int counts[];
 public int maxBin;
 public boolean modified;
 public boolean loaded;
 public boolean useLog;

 {      maxBin = -9999;        modified = false;
 counts = new int[100];
 loaded = true;
 }

 public HistogramData()
 {
 }

 public HistogramData(RandomAccessFile istr)
 {
  try
  {
   loaded = false;
   int marker = istr.readInt();
   // A wrong marker leaves loaded false and the defaults in place, with the file position just
   // past the marker.
   if (marker != 1000)
   {
    return;
   }

   maxBin = istr.readInt();
   int bins = istr.readInt();
   try
   {
   // The bin array is replaced only when the stored count differs; a negative count throws and
   // ends with loaded false.
   if (bins != counts.length)
    counts = new int[bins];
   }
   catch(Exception ex)
   {
   	throw ex;
   }
   useLog = istr.readBoolean();
   label = istr.readUTF();
   for(int n=0; n<counts.length; n++)
    counts[n] = istr.readInt();
   loaded = true;
  }
  catch (Exception ex)
  {
   loaded = false;
  }
 }


 public void save(RandomAccessFile ostr)
 {
  try
  {
   ostr.writeInt(1000);
   if (1000 != 1000)   {  return;  }

   ostr.writeInt(maxBin);
   ostr.writeInt(counts.length);
   ostr.writeBoolean(useLog);
   ostr.writeUTF(label);
   for(int n=0; n<counts.length; ++n)
    ostr.writeInt(counts[n]);
  }
  catch (Exception e)        {  ErrorLog.log(e);   }
 }


 public int getMax()
 {
  // Starting at 1 keeps the result at 1 or more, even when every count is zero.
  int max = 1;
  for(int n=0; n<counts.length; ++n)
   max = Math.max(max, counts[n]);
  return max;
 }


}
