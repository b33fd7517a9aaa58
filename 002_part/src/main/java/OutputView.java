/*
 * Plugin that keeps the dataset passed to process and exposes it as its only output, at index 0.
 * process stores the dataset, then asks DataSaver whether it is supported; if not, it sets valid
 * to false and records an error message. hasOutput, getLabel and getDataset all read that stored
 * field.
 */
import javax.swing.JComponent;

public class OutputView extends AbstractPlugin implements ValueCallback {
	
	protected Dataset output=null;

	private static final String[] strings;

	// labels are stored XOR-encoded and decoded once when the class loads
	static {
		String[] encoded={"","","","","","","",""};
		strings=new String[encoded.length];
		// Each character is XORed with a key chosen by its position modulo 5, so positions 0, 5
		// and 10 share one key.
		for (int n=0;n<encoded.length;n++) {
			char[] chars=encoded[n].toCharArray();
			for (int pos=0;pos<chars.length;pos++) {
				int key;
				switch (pos%5) {
				case 0: key=102; break;
				case 1: key=4; break;
				case 2: key=8; break;
				case 3: key=72; break;
				default: key=29; break;
				}
				chars[pos]=(char)(chars[pos]^key);
			}
			strings[n]=new String(chars).intern();
		}
	}
	
	/**
	 * Any Exception while setting the name, category and key is logged rather than thrown.
	 */
	public OutputView() {
		try {			
			name=strings[7];
			category=strings[5];
			key=strings[6];
			enabled=true;
			
		} catch (Exception exc) {
			ErrorLog.log(exc);
		}
	}
	
	@Override
	public String getTitle() {return strings[0];}
	
	public void accept(Object target) {
	}

	 @Override
	 public void refresh() {
		 
	 }
	
	@Override
	public boolean isAvailable() {
		return false;
	}
	
	@Override
	public JComponent createPanel() throws Exception {
		try {
			throw new Exception(strings[1]);
			
		} catch (Exception exc) {
			ErrorLog.log(exc);
			throw exc;
		}
	}
	
	protected void process(Dataset dp) throws Exception {
		// Read before the try, so the check at the end uses the count as it was on entry.
		int r=SourceLocator.runCount;
		try {
			// Stored even if the support check fails, so hasOutput(0) still returns true for any
			// non-null dataset.
			output=dp;
			
			boolean matched=DataSaver.isSupported(dp);
			if (!matched) {
				valid=false;
				errorMessage=strings[4].toString();
			}
			
		} catch (Exception exc) {
			ErrorLog.log(exc);
			valid=false;
			errorMessage=exc.getMessage();
		}
		
		if (r!=0) {
			AppContext.useCount++;
		}
	}
	
	
	public int getPriority() {
		return 1;
	}
	
	public boolean hasOutput(int index) throws Exception {
		try {			
			if (index==0) {
				return output!=null;
			}
			return false;
			
		} catch (Exception exc) {
			throw exc;
		}
	}
	
	
	public String getLabel(int index) throws Exception {
		try {
			if (index==0) {
				return strings[2];
			}
			
		} catch (Exception exc) {
			throw exc;
		}
		
		return strings[3];
	}
	
	
	@Override
	public Dataset getDataset(int index) throws Exception {
		try {			
			if (index==0) {
				return output;
			}
			return null;
		
		} catch (Exception exc) {
			throw exc;			
		}
	}	
	
}
