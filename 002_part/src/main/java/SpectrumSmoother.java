/**
 * Smooths float sample arrays in place, either with a fixed three-point average or with a
 * symmetric filter whose coefficients come from the Estimator given to setSource. The setters mark
 * the coefficients dirty and not ready, and applyFilter rebuilds them through computeCoefficients
 * before filtering. Both passes write into the shared results buffer and then copy it back over
 * the input.
 */
public class SpectrumSmoother
  {
      protected boolean ready;
      protected Estimator source;
      protected boolean dirty;
      // the filter is symmetric, so we only need to store the
      // right side.  however, having the zero point for free simplifies
      // some code.
      protected float sampleRate;
      protected int khz;
      /**
       * Length is 1 + khz/2; filter[0] weights the sample itself and filter[j] both neighbours j
       * steps away.
       */
      protected float[] filter;
      /**
       * Scratch buffer shared by both passes, grown to count + 100 when a call needs more room.
       */
      protected float[] results;

  public SpectrumSmoother()
   {
     boolean check1 = Estimator.flag;
     ready = false;
     source = null;
     dirty = true;
     sampleRate = 4.0f;
     khz = 1;
     filter = new float[1];

     // the array will be resized as needed.
     results = new float[300];
     if (AppContext.Qb != 0)
       Estimator.flag = ! check1;
   }

  public void smooth(float[] data, int count)
   {
     boolean check01 = Estimator.flag;
     try
      {
        int i, j;
        float result;

        if (data == null)
          return;
        // Count is capped at the array length, and fewer than ten samples are left untouched.
        count = Math.min(count, data.length);
        if (count < 10)
          return;

        if (count > results.length)
          results = new float[count + 100];

        // Weights are 0.25, 0.5, 0.25 and a missing end neighbour just drops out, so data 4, 0
        // gives results[0] = 2; reading from data while writing results keeps every step on
        // unsmoothed neighbours.
        for (i = 0; i < count; i++)
         {
           result = 0.5f * data[i];
           j = i - 1;
           if (j >= 0)
             result += 0.25f * data[j];
           j = i + 1;
           if (j < count)
             result += 0.25f * data[j];
           results[i] = result;
           if (check01)
             break;
         }
        for (i = 0; i < count; i++)
         {
           data[i] = results[i];
           if (check01)
             break;
         }
      }
     catch (Exception e)
      {
        ErrorLog.log(e);
      }
   }

  public void applyFilter(float[] data, int count)
   {
     boolean lock = Estimator.flag;
     try
      {
        int i, j;
        float result;

        if (source == null)
          return;

        if (data == null)
          return;
        count = Math.min(count, data.length);
        if (count < 10)
          return;

        // Coefficients are rebuilt whenever source.isReady() is true, after any setter change, or
        // after an earlier build failed.
        if (source.isReady() || dirty || (! ready))
          computeCoefficients();
        // An exception inside computeCoefficients leaves ready false, so the data is returned
        // unfiltered.
        if (! ready)
          return;

        if (count > results.length)
          results = new float[count + 100];

        for (i = 0; i < count; i++)
         {
           result = filter[0] * data[i];
           // Samples outside 0..count-1 are skipped rather than padded.
           for (j = 1; j < filter.length; j++)
            {
              int k = i - j;
              if (k >= 0)
                result += filter[j] * data[k];
              k = i + j;
              if (k < count)
                result += filter[j] * data[k];
              if (lock)
                break;
            }
           results[i] = result;
           if (lock)
             break;
         }
        for (i = 0; i < count; i++)
         {
           data[i] = results[i];
           if (lock)
             break;
         }
      }
     catch (Exception e)
      {
        ErrorLog.log(e);
      }
   }

  protected void computeCoefficients()
   {
     boolean gate = Estimator.flag;
     try
      {
        int n;
        float y, dt, df, x;

        // Cleared first so an early return or exception leaves the smoother marked for rebuilding.
        ready = false;
        dirty = true;

        if (source == null)
          return;

        // find the halfway point on the line in the time domain.
        n = khz / 2;

        // define the sample period in milliseconds.
        dt = 1000.0f / (sampleRate * khz);

        // With sampleRate 4 and khz 11, dt = 1000/44, about 22.7 ms, and n = 5, so each of the six
        // coefficients is f(0) + 2 times the sum of f(dt*j)*cos(2*pi*i*j/11) for j = 1..5; with
        // the initial khz of 1, n is 0 and filter[0] is just f(0).
        for (int i = 0; i < filter.length; i++)
         {
           // define the sample period in the frequency domain.
           df = 6.2831855f * i / khz;

           // calculate the Fourier expansion coefficient
           // for the first freq coefficient, which lies along the
           // "y-axis" of the time-domain data.
           x = 0.0f;
           x += source.evaluate(0.0f);

           // calculate the coefficients for the left and right sides
           // for the direct frequency components.
           for (int j = 1; j <= n; j++)
            {
              y = source.evaluate(dt * j);
              x += 2.0f * y * (float) Math.cos(df * j);
              if (gate)
                break;
            }
           filter[i] = x;
           if (gate)
             break;
         }

        source.reset();

        ready = true;
        dirty = false;
      }
     catch (Exception e)
      {
        ErrorLog.log(e);
      }
   }

  public void setSource(Estimator source)
   {
     try
      {
        this.source = source;
        dirty = true;
        ready = false;
      }
     catch (Exception e)
      {
        ErrorLog.log(e);
      }
   }

  public void setSampleRate(float sampleRate)
   {
     try
      {
        // Changes under 0.001 are ignored and leave the coefficients valid.
        if (Math.abs(sampleRate - this.sampleRate) < 0.001f)
          return;
        this.sampleRate = sampleRate;
        dirty = true;
        ready = false;
      }
     catch (Exception e)
      {
        ErrorLog.log(e);
      }
   }

  public void setWindowSize(int khz)
   {
     try
      {
        if (this.khz == khz)
          return;
        dirty = true;
        ready = false;
        // Clamped to 11..121 and forced odd, so a request of 40 becomes 41 and the filter gets 1 +
        // 20 = 21 coefficients.
        this.khz = Math.max(11, khz);
        this.khz = Math.min(121, this.khz);
        if ((this.khz % 2) == 0)
          this.khz++;
        filter = new float[1 + this.khz / 2];

        // the center coefficient starts at one.
        filter[0] = 1.0f;
      }
     catch (Exception e)
      {
        ErrorLog.log(e);
      }
   }

  }
