public class Cluster {
    public double meanX, meanY, meanZ; // cluster origin
    public double  sampleTotal;
    public double projection; // distance from origin to projected point
    public double projectedX, projectedY; // point projected onto line
    public double distance; // distance from mean point to line

    // small offset added under the square root

    final static double epsilon = 1e-80; 

    public Cluster(double x, double y, double z)
    {
        // initialize cluster origin

        meanX = x;
        meanY = y;
        meanZ = z;
        sampleTotal = 1.0;
    }

    @Override
    public Cluster clone() { return new Cluster(meanX, meanY, meanZ); }

    public boolean isWithinRadius(double x, double y, double radius)
    {
        // true if point (x, y) lies within radius of the mean

        double dx = x-meanX;
        double dy = y-meanY;
        double d = Math.sqrt(epsilon + dx*dx + dy*dy);
        return (d < radius);
    }

    public void addSample(double x, double y, double z)
    {
        // update mean values incrementally
        // (avoids continuously adding a growing sum of samples)

        meanX = (sampleTotal*meanX + x)/(sampleTotal + 1);
        meanY = (sampleTotal*meanY + y)/(sampleTotal + 1);
        meanZ = (sampleTotal*meanZ + z)/(sampleTotal + 1);

        // extend sample total for next update

        sampleTotal += 1.0;
    }

    public void project(double xo, double yo, double ux, double uy)
        throws Exception
    {
        // Finds the perpendicular projection of the mean point onto
        // a line defined by an origin point (xo, yo) and unit vector (ux, uy).
        // The projection distance is the dot product of
        //
        //      vs = (meanX - xo, meanY - yo)   (line origin to mean), and
        //      vu = (ux, uy)                   (line direction)
        //
        // Calculates a positive or negative projection distance,
        // the projected point and its distance from the mean point.

        try {

            // perpendicular projection of mean point onto line (ux, uy)

            projection = (meanX - xo) * ux + (meanY - yo) * uy;
            projectedX = xo + projection * ux;
            projectedY = yo + projection * uy;
 
            double dx = projectedX - meanX;
            double dy = projectedY - meanY;

            distance = Math.sqrt(1e-60 + dx*dx + dy*dy);
        }

        catch (Exception err) { ErrorLog.log(err); throw err; }
    }

    public static boolean debugEnabled;
}
