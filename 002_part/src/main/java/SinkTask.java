/**
 * Row operation that passes each processed row's inherited x, y, size, radius and weight to the
 * CellGrid's updateCellsNear, and calls unpackAll once processing completes. Errors are logged and
 * rethrown.
 */
public class SinkTask extends RowOperation {
    protected CellGrid source = null;

    public SinkTask(CellGrid source) {
        try {
        	this.source = source;
    	} catch (Exception err) {
           
            ErrorLog.log(err);
    	}
    }

    @Override
    public void complete() throws Exception {
        try {
        	this.source.unpackAll();
        } catch (Exception err) {
           
            ErrorLog.log(err);
            throw err;
        }
    }

    @Override
    public void process() throws Exception {
        try {
        	// A negative radius skips the row and leaves the grid unchanged.
        	if (radius < 0) {
                return;
            }

            this.source.updateCellsNear(x, y, sizeX, sizeY, radius, (float) weight);
        } catch (Exception err) {
           
            ErrorLog.log(err);
            throw err;
        }
    }
}
