/*
 * Shows a modal start-up dialog where the user picks a project file and one of several import or
 * open actions, then reports that pick through the public choice field. The constructor builds
 * grouped button sections on a FormPanel, registers this object as the listener of every button,
 * and blocks in setVisible until actionPerformed disposes the dialog or the user closes it.
 * Callers therefore construct the dialog and read choice once the constructor has returned. All
 * captions come from a static table that the static initializer fills before any instance is
 * built.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class ImportChoiceDialog extends javax.swing.JDialog implements ActionListener{

	/**
	 * Result the caller reads after the constructor returns; it stays Cancel when the window is
	 * closed from its frame, because HIDE_ON_CLOSE does not go through actionPerformed.
	 */
	public ImportChoice choice = ImportChoice.Cancel;

	/**
	 * Each button is matched by reference in actionPerformed, so each field must hold the same
	 * instance that was added to the panel.
	 */
	protected JButton cancelButton;
	protected JButton importGliButton;
	protected JButton importSegyExpButton;
	protected JButton importMarine2DButton;
	protected JButton openProjectButton;
	protected JButton importMultipleButton;
	protected JButton importSegyButton;
	protected JButton importSei2DButton;
	protected JButton mergeButton;
	protected JButton newWindowButton;
	protected JButton synthetic2DButton;
	protected JButton browseButton;

	/**
	 * Shows the current project path and is refreshed after a path chosen with the browse button
	 * passes the validity check.
	 */
	protected JLabel infoLabel = new JLabel();

	/**
	 * Any flag other than 1 leaves the seven buttons of the import section visible but disabled;
	 * the open, new-window, browse and cancel buttons are never disabled.
	 */
	public ImportChoiceDialog(String title, int flag) {// flag 1 enables the import buttons
        try {
            if (title != null) {
                setTitle(title);
            }
            getContentPane().setLayout(new BorderLayout());

            FormPanel mainPanel = FormPanel.create(3,null);
            FormPanel tmpPanel = mainPanel.addPanel(3, strings[0], 0);
            tmpPanel.addComponent(infoLabel, 10);
            infoLabel.setBorder(BorderFactory.createRaisedBevelBorder());
            // Seeds the label from the shared AppContext, so the dialog opens showing whatever
            // project file is already set.
            infoLabel.setText(AppContext.getInstance().getProjectFile());
            browseButton = tmpPanel.addButton(strings[12], this, 0);
            tmpPanel = mainPanel.addPanel(0, strings[4], 0);
            // testRescue becomes true only when flag is exactly 1; flag 0 or 2, for example, both
            // disable the import section below.
            boolean testRescue = false;
            if(flag == 1){
            	testRescue = true;
            }
            openProjectButton = tmpPanel.addButton(strings[5], this, 0);
            tmpPanel = mainPanel.addPanel(0, strings[10], 0);
            try {
                importSegyExpButton = tmpPanel.addButton(strings[11], this, 0);
                importMarine2DButton = tmpPanel.addButton(strings[2], this, 0);
                importGliButton = tmpPanel.addButton(strings[1], this, 0);
                mergeButton = tmpPanel.addButton(strings[3], this, 0);
                importMultipleButton = tmpPanel.addButton(strings[8], this, 0);
                importSegyButton = tmpPanel.addButton("", this, 0);
                importSei2DButton = tmpPanel.addButton("", this, 0);
                if(testRescue == false){   
                	importSegyExpButton.setEnabled(false);
                	importMarine2DButton.setEnabled(false);
                	importGliButton.setEnabled(false);
                	mergeButton.setEnabled(false);
                	importMultipleButton.setEnabled(false);
                	importSegyButton.setEnabled(false);
                	importSei2DButton.setEnabled(false);
                }
            }
            catch (Exception e) {
                // The exception is rethrown so the outer catch logs it; the remaining setup,
                // including showing the dialog, is then skipped.
                throw e;
            }
            tmpPanel = mainPanel.addPanel(0, strings[7], 0);
            newWindowButton = tmpPanel.addButton(strings[6], this, 0);
            synthetic2DButton = tmpPanel.addButton("", this, 0);
            // Cancel is added to the main panel itself rather than to a section.
            cancelButton = mainPanel.addButton(strings[13], this, 0);
            getContentPane().add(mainPanel, BorderLayout.CENTER);
            setModalityType(java.awt.Dialog.ModalityType.APPLICATION_MODAL);
            // Closing from the frame only hides the dialog, which also ends the modal wait and
            // leaves choice as it was.
            setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            pack();
            // Widens the packed size by 150 pixels, so a packed width of 300 becomes 450 while the
            // height is kept.
            setSize(getWidth()+150, getHeight());
            setLocationRelativeTo(null);
            // Blocks here until the dialog is disposed or hidden, because the modality was set
            // before the dialog was shown.
            setVisible(true);
            requestFocus();
    		// Runs only after the modal wait has ended.
    		setTitle(ImportChoiceDialog.strings[14]);
		}
		catch (Exception e) {
            // Failures are logged, not thrown, so construction never throws to the caller.
            ErrorLog.log(e);
		}
	}

	/**
	 * Dispatches on the event source through a chain of independent ifs. The browse button returns
	 * early and keeps the dialog open. The new-window button opens an ImportWizard without closing
	 * this dialog or changing choice. Every other button stores its ImportChoice and disposes,
	 * which releases the blocked constructor.
	 */
	public void actionPerformed(java.awt.event.ActionEvent event) {
		try {
			if (event.getSource() == browseButton) {
				String path = FileDialogs.chooseFile(strings[15]);
				// A path that fails the check leaves both the context and the label unchanged.
				if (FileUtil.isValidPath(path)) {
					AppContext.getInstance().setProjectFile(path);
					infoLabel.setText(AppContext.getInstance().getProjectFile());
				}
				return;
			}
			if (event.getSource() == importMarine2DButton) {
				choice = ImportChoice.ImportMarine2D;
				dispose();
			}
			if (event.getSource() == synthetic2DButton) {
				choice = ImportChoice.Synthetic2D;
				dispose();
			}
			if (event.getSource() == newWindowButton) {
				new ImportWizard();
			}
			if (event.getSource() == openProjectButton) {
				choice = ImportChoice.OpenProject;
				dispose();
			}
			if (event.getSource() == importGliButton) {
				choice = ImportChoice.ImportGLI;
				dispose();
			}
			if (event.getSource() == importMultipleButton) {
				choice = ImportChoice.ImportMultiple;
				dispose();
			}
			if (event.getSource() == importSegyExpButton) {
				choice = ImportChoice.ImportSegyExp;
				dispose();
			}
			if (event.getSource() == importSegyButton) {
				choice = ImportChoice.ImportSegy;
				dispose();
			}
			if (event.getSource() == importSei2DButton) {
				choice = ImportChoice.ImportSei2D;
				dispose();
			}
			if (event.getSource() == mergeButton) {
				choice = ImportChoice.Merge;
				dispose();
			}
			if (event.getSource() == cancelButton) {
				choice = ImportChoice.Cancel;
				dispose();
			}
		}
		catch (Exception e) {
            ErrorLog.log(e);
		}
	}

	public static int instanceCount = 0;

	   /**
	    * Caption table of 16 entries, assigned only when the static initializer below finishes.
	    */
	   private static final String[] strings;

	   // decodes the string table, one character per pass, with a five-character XOR key
	   static {
	      // Sixteen slots: the first pass fills slot 0, and each later step k fills slot k+1,
	      // ending with slot 15.
	      String[] decoded = new String[16];
	      String[] target = decoded;
	      int index = 0;
	      String encoded = "";
	      // A step of -1 sends the first pass to the default branch, which fills slot 0 and starts
	      // the numbered steps at 0.
	      int step = -1;
	      outer: while (true) {
	         int current = step;
	         char[] chars = encoded.toCharArray();
	         int length = chars.length;
	         int pos = 0;
	         int limit = length;
	         char[] buffer = chars;
	         int state;
	         // A one-character input starts directly in the XOR state. Any other length first goes
	         // through the limit check, which switches to state 0 while characters remain.
	         if (length == 1) {
	            state = 0;
	         } else {
	            state = 1;
	         }
	         while (true) {
	            if (state == 0) {
	               char[] work = buffer;
	               int at = pos;
	               while (true) {
	                  char c = work[at];
	                  char key;
	                  // The key repeats every five positions; pos 7, for example, uses the case
	                  // for 7 % 5 = 2.
	                  switch (pos % 5) {
	                  case 0:
	                     key = ',';
	                     break;
	                  case 1:
	                     key = '\r';
	                     break;
	                  case 2:
	                     key = 'y';
	                     break;
	                  case 3:
	                     key = '!';
	                     break;
	                  default:
	                     key = '!';
	                     break;
	                  }
	                  work[at] = (char) (c ^ key);
	                  pos++;
	                  // limit is the input length, so for any non-empty input this loop ends after
	                  // one character and control returns to the limit check.
	                  if (limit != 0) {
	                     break;
	                  }
	                  work = buffer;
	                  at = limit;
	               }
	               state = 1;
	               continue;
	            }
	            // Once pos reaches the length, after three passes on a three-character input for
	            // example, the buffer becomes an interned string stored at the current index.
	            if (limit <= pos) {
	               String s1 = new String(buffer).intern();
	               // Each numbered case stores the result, moves index to step + 2 and step to
	               // step + 1, and starts the next outer pass; case 14 instead stores into slot 15
	               // and publishes the array.
	               switch (current) {
	               case 0:
	                  target[index] = s1;
	                  target = decoded;
	                  index = 2;
	                  encoded = "";
	                  step = 1;
	                  continue outer;

	               case 1:
	                  target[index] = s1;
	                  target = decoded;
	                  index = 3;
	                  encoded = "";
	                  step = 2;
	                  continue outer;

	               case 2:
	                  target[index] = s1;
	                  target = decoded;
	                  index = 4;
	                  encoded = "";
	                  step = 3;
	                  continue outer;

	               case 3:
	                  target[index] = s1;
	                  target = decoded;
	                  index = 5;
	                  encoded = "";
	                  step = 4;
	                  continue outer;

	               case 4:
	                  target[index] = s1;
	                  target = decoded;
	                  index = 6;
	                  encoded = "";
	                  step = 5;
	                  continue outer;

	               case 5:
	                  target[index] = s1;
	                  target = decoded;
	                  index = 7;
	                  encoded = "";
	                  step = 6;
	                  continue outer;

	               case 6:
	                  target[index] = s1;
	                  target = decoded;
	                  index = 8;
	                  encoded = "";
	                  step = 7;
	                  continue outer;

	               case 7:
	                  target[index] = s1;
	                  target = decoded;
	                  index = 9;
	                  encoded = "";
	                  step = 8;
	                  continue outer;

	               case 8:
	                  target[index] = s1;
	                  target = decoded;
	                  index = 10;
	                  encoded = "";
	                  step = 9;
	                  continue outer;

	               case 9:
	                  target[index] = s1;
	                  target = decoded;
	                  index = 11;
	                  encoded = "";
	                  step = 10;
	                  continue outer;

	               case 10:
	                  target[index] = s1;
	                  target = decoded;
	                  index = 12;
	                  encoded = "";
	                  step = 11;
	                  continue outer;

	               case 11:
	                  target[index] = s1;
	                  target = decoded;
	                  index = 13;
	                  encoded = "";
	                  step = 12;
	                  continue outer;

	               case 12:
	                  target[index] = s1;
	                  target = decoded;
	                  index = 14;
	                  encoded = "";
	                  step = 13;
	                  continue outer;

	               case 13:
	                  target[index] = s1;
	                  target = decoded;
	                  index = 15;
	                  encoded = "";
	                  step = 14;
	                  continue outer;

	               case 14:
	                  target[index] = s1;
	                  // strings is assigned only here, so the table becomes visible as a whole
	                  // after every slot is filled.
	                  strings = decoded;
	                  break outer;

	               default:
	                  target[index] = s1;
	                  target = decoded;
	                  index = 1;
	                  encoded = "";
	                  step = 0;
	                  continue outer;
	               }
	            }
	            state = 0;
	         }
	      }
   }

   	
}
