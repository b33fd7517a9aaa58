import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class TaskListModel extends AbstractTableModel implements ParamListener {
	ArrayList<String> rows=new ArrayList<String>();
	
	private static final String[] strings;

	// labels are stored XOR-encoded and decoded once when the class loads
	static {
		String[] encoded={"","","","","","","","","","","","","","",""};
		strings=new String[encoded.length];
		for (int n=0;n<encoded.length;n++) {
			char[] chars=encoded[n].toCharArray();
			for (int pos=0;pos<chars.length;pos++) {
				int key;
				switch (pos%5) {
				case 0: key=71; break;
				case 1: key=78; break;
				case 2: key=78; break;
				case 3: key=90; break;
				default: key=46; break;
				}
				chars[pos]=(char)(chars[pos]^key);
			}
			strings[n]=new String(chars).intern();
		}
	}


	public TaskListModel() {
		try {			
			AppRegistry.getInstance().addParamListener("", this);
			reload();
			
		} catch (Exception exc) {
			ErrorLog.log(exc);
		}
	
	}
	
	public void reload() {
		try {		
			rows=AppRegistry.getInstance().listNames();			
			fireTableDataChanged();
			
		} catch (Exception exc) {
			ErrorLog.log(exc);
		}
	
	}
	

	
 
  /**
  * Returns the number of rows in the model.  A <code>JTable</code>
  * uses this method to determine how many rows it should display.  This
  * method should be quick, as it is called frequently during rendering.
  *       
  *
  * @see #getColumnCount
  */
  @Override
  public int getRowCount() {
     return rows.size();
  }

 
 
  /**
  * Returns the number of columns in the model. A <code>JTable</code>
  * uses this method to determine how many columns it should create and display
  * by default.
  *       
  * @see #getRowCount
  */
  @Override
  public int getColumnCount() {
    return 10;
  }


 
 
 
  /**
  * Returns the name of the column at <code>columnIndex</code>.  This is used
  * to initialize the table's column header name.  Note: this name does
  * not need to be unique; two columns in a table can have the same name.
  *       
  * @param	columnIndex	 the index of the column
  */
  @Override
  public String getColumnName(int columnIndex) {
      if (columnIndex==0) {
          return strings[6];
      }
  	
      if (columnIndex==1) {
          return strings[14];
      }
      if (columnIndex==2) {
          return strings[13];
      }
      if (columnIndex==3) {
          return strings[10];
      }
      if (columnIndex==4) {
          return strings[11];
      }
      if (columnIndex==5) {
          return strings[5];
      }
      if (columnIndex==6) {
          return strings[9];
      }
      if (columnIndex==7) {
          return strings[12];
      }

      if (columnIndex==8) {
          return strings[7];
      }
      
      if (columnIndex==9) {
          return strings[8];
      }
      return "";
  }

 
 
 
  /**
  * Returns the most specific superclass for all the cell values
  * in the column.  This is used by the <code>JTable</code> to set up a
  * default renderer and editor for the column.
  *       
  *
  * @return the common ancestor class of the object values in the model.
  */
  @Override
  public Class<?> getColumnClass(int columnIndex) {
     if (columnIndex==0) {
         return String.class;
     }
     if (columnIndex==1) {
         return String.class;
     }
     if (columnIndex==2) {
         return String.class;
     }
     if (columnIndex==3) {
         return int.class;
     }
     if (columnIndex==4) {
         return String.class;
     }
     if (columnIndex==5) {
         return String.class;
     }
     if (columnIndex==6) {
         return String.class;
     }
     
     if (columnIndex==7) {
         return String.class;
     }

     if (columnIndex==8) {
         return String.class;
     }


     if (columnIndex==9) {
         return Descriptor.class;
     } 
    
  	 return String.class;
  }

 


 
  /**
  * Returns true if the cell at <code>rowIndex</code> and
  * <code>columnIndex</code> is editable.
  *   @param  rowIndex the row whose value to be queried
  * @param  columnIndex the column whose value to be queried
  */
  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
  	if (columnIndex==9) {
  		return true;
  	}
    return false;
  }

 
 
 
  /**
  * Returns the value for the cell at <code>columnIndex</code> and
  * <code>rowIndex</code>.
  *   @param rowIndex the row whose value is to be queried
  * @param columnIndex the column whose value is to be queried
  * @return the value Object at the specified cell
  */
  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {		
	try {		
		String name=rows.get(rowIndex);
	    Descriptor desc=AppRegistry.getInstance().getDescriptor(name);
			
		if (columnIndex==0) {
			if (desc==null) {
				return "";
			}
			return desc.getName();
		}
	
		if (columnIndex==1) {
			if (desc==null) {
				return "";
			}
			return desc.getState().toString();
		}
		
		if (columnIndex==2) {
			if (desc==null) {
				return 0;
			}
			
			if (desc.getState()==TaskRunStatus.Working) {
				return desc.getStatusText();
			}
			
			if (desc.getState()==TaskRunStatus.FinishedFailure) {
				Exception e=desc.getError();
				if (e!=null) {
					return strings[0]+e.getMessage();
				}
			}
			return "";				
		}
		if (columnIndex==3) {
			if (desc==null) {
				return "";
			}
							
			return (int)desc.getProgress();
		}
				
		if (columnIndex==4) {
			if (desc==null) {
				return "";
			}			
			Date d=desc.getCreatedTime();
			
			if (d.getTime()==0) {
				return "";
			}
			return d.toString();
		}
		if (columnIndex==5) {
			if (desc==null) {
				return "";
			}			
			
			Date d=desc.getStartTime();
			
			if (d.getTime()==0) {
				return "";
			}
			return d.toString();
		}
		
		if (columnIndex==6) {
			if (desc==null) {
				return "";
			}			
			
			Date d=desc.getEndTime();				
			if (d.getTime()==0) {
				return "";
			}
			return d.toString();
		}
		
		if (columnIndex==7) {
			if (desc.getState()==TaskRunStatus.Working) {
				return formatElapsed(desc.getStartTime(),desc.getCurrentTime());						
			} else if (desc.getState()==TaskRunStatus.FinishedFailure ||
					desc.getState()==TaskRunStatus.FinishedSuccess ||
					desc.getState()==TaskRunStatus.FinishedHalted) {
				
				return formatElapsed(
					desc.getStartTime(),desc.getEndTime());
			}
			return "";
		}
		if (columnIndex==8) {
			
			if (desc.getState()==TaskRunStatus.Working) { 
					return formatRemaining(
						desc.getStartTime(),desc.getCurrentTime(),desc.getProgress());
			}
		
			return "";
		}

	
		if (columnIndex==9) {						
			return desc;
		}
		
		
		return "";
	} catch (Exception exc) {
		ErrorLog.log(exc);
		return "";
	}
  }

 	
	public void deleteRows(int[] r) {
		boolean stopEarly=Descriptor.stopEarly;
		try {
			ArrayList<String> selected=new ArrayList<String>();
			if (r==null) {
				return;
			}
			for (int i=0;i<r.length;i++) {
				int index=r[i];
				String name=rows.get(index);
				selected.add(name);
				
				if (stopEarly) {
					break;
				}
			}
			
			AppRegistry.getInstance().getManager().remove(selected);
			
			
			reload();

		} catch (Exception exc) {
			ErrorLog.log(exc);
		}
	}
	 

  /** Edits are ignored; the table is read-only apart from the descriptor column's editor.
  *   @param v         the new value
  * @param rowIndex     the row whose value is to be changed
  * @param columnIndex  the column whose value is to be changed
  */
  @Override
  public void setValueAt(Object v, int rowIndex, int columnIndex) {
  }

  
  @Override
  public void onParamChange(String param,Descriptor old,Descriptor newDesc) {
	try {			
		reload();
		
	} catch (Exception exc) {
		ErrorLog.log(exc);
	} 	
  }
  

  String formatRemaining(Date start,Date current,double percent) {
	  try {					
			if (start==null) {
				return "";
			}
			
			if (current==null) {
				return "";
			}
			
			long elapsedSec=(current.getTime()-
				start.getTime())/1000;
			
			double remainPercent=100.0-percent;
			
			if (remainPercent<=0) {
				return strings[3];
			}
			
			long remainingSec=(long)((elapsedSec/ percent)*remainPercent);
			
			long secPerHour=60*60;
			long secPerMinute=60;
			
			long hours=remainingSec/secPerHour;
			remainingSec-=hours*secPerHour;
			long minutes=remainingSec/secPerMinute;
			remainingSec-=minutes*secPerMinute;
			long seconds=remainingSec;
			
			return strings[2]+ Long.toString(hours)+strings[1]+
					Long.toString(minutes)+strings[4]+
					Long.toString(seconds);				
							
		} catch (Exception exc) {
			ErrorLog.log(exc);
		}
		return "";
	}
  	
  String formatElapsed(Date start,Date current) {
	  try {					
			if (start==null) {
				return "";
			}
			
			if (current==null) {
				return "";
			}
			
			long elapsedSec=(current.getTime()-
					start.getTime())/1000;
			
			
			long secPerHour=60*60;
			long secPerMinute=60;
			
			long hours=elapsedSec/secPerHour;
			elapsedSec-=hours*secPerHour;
			long minutes=elapsedSec/secPerMinute;
			elapsedSec-=minutes*secPerMinute;
			long seconds=elapsedSec;
			
			return strings[2]+ Long.toString(hours)+strings[1]+
					Long.toString(minutes)+	strings[4]+
					Long.toString(seconds);
							
		} catch (Exception exc) {
			ErrorLog.log(exc);
		}
		return "";
	}	
	
  	
}
