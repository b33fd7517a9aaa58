/**
 * Table pane showing a ResultTableModel, with its first two columns set to widths 400 and 800.
 */
public class TaskTable extends TablePane {
	
	public TaskTable() {
		try {			
			table.setModel(new ResultTableModel(this));
			
			setColumnWidth(0,400);
			setColumnWidth(1,800);
			
		} catch (Exception exc) {
			ErrorLog.log(exc);
		}
	
	}
	

}
