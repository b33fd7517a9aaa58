/**
 * Fits a least-squares line y = slope·x + intercept from running sums. Callers feed points with
 * addSample and then call fit. Every addSample or reset clears valid, so fit must run again before
 * slope and intercept are used. projectOntoLine uses whatever coefficients are currently stored.
 */
public class LinearRegression {
  public double sumX = 0.0;
  public double sumY = 0.0;

  public double sumXX = 0.0;
  public double sumXY = 0.0;

  public int n = 0;

  public double slope = 0.0;
  public double intercept = 0.0;

  public double projectedX, projectedY, distance;

  public boolean isValid() {
    return valid;
  }

  public void reset() {
    valid = false;

    sumX = 0.0;
    sumY = 0.0;

    sumXX = 0.0;
    sumXY = 0.0;

    n = 0;
  }

  public void projectOntoLine(double x, double y) {
    try {
      // Line:  y = m * x + b, where m is slope, b is y-intercept

      double distance = y - (slope * x + intercept);

      double numerator = x + slope * y - slope * intercept;

      // Foot of the perpendicular from (x, y) to the line; for slope 1, intercept 0 and point (2,
      // 0), this gives (1, 1).
      projectedX = (x + slope * y - slope * intercept) / (1.0 + slope * slope);
      projectedY = slope * projectedX + intercept;

      // Stored distance is the signed length along the line from (0, intercept) to the projected
      // point.
      double distanceA = projectedX * Math.sqrt(1 + slope * slope);
      this.distance = distanceA;
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  public void addSample(double x, double y) {
    valid = false;

    sumX += x;
    sumY += y;

    sumXX += x * x;
    sumXY += x * y;

    ++n;
  }

  public boolean fit() {
    try {
      valid = false;

      if (n < 2) {
        // invalid
        return false;
      }

      // if n > 1

      double num = (n * sumXY - sumX * sumY);
      double denom = (n * sumXX - sumX * sumX);

      // The denominator is zero when all x values are equal; for example, x values 1 and 1 give
      // 2·2 − 2² = 0.
      if (Math.abs(denom) < 1e-20) {
        return false;
      }

      this.slope = num / denom;
      this.intercept = (sumY - slope * sumX) / n;

      valid = true;
      return true;
    } catch (Exception e) {
      ErrorLog.log(e);
    }

    return false;
  }

  protected boolean valid = false;
}
