/*
 * Shows the names of an ItemList in a titled Swing list and tells Notifier listeners when a
 * selection settles. While the code itself changes the model or selection, the ignoreEvents flag
 * silences valueChanged. selectByValue and selectByKey therefore notify listeners explicitly after
 * selecting. setItems must run before the select-by methods because they read the stored itemList.
 */
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Shows a list of items and notifies listeners when the selection changes.*/
public class ItemListPanel extends FormPanel implements ListSelectionListener
	{
	/**
	 * Stored by setItems. Its item order matches the list rows, which lets the selectBy methods
	 * turn an item position into a row index.
	 */
	protected ItemList itemList;
	protected JLabel titleLabel=new JLabel(getString(1),SwingConstants.CENTER);
	protected JList<String> list=new JList<String>();
	protected boolean ignoreEvents=true;	// starts with true so that no selection events are posted before the items are set

	protected Notifier notifier=new Notifier();

	public Notifier getNotifier()
		{
		return notifier;
		}

	public ItemListPanel()
		{
		super(Orientation.Vertical,3,getString(0));

		try
			{
			addComponent(titleLabel,0);
			addComponent(new JScrollPane(list),100);

			list.addListSelectionListener(this);
			}
		catch(Exception e)
			{
			ErrorLog.log(e);
			}
		}

	public void selectIndex(int index)
		{
		try
			{
			// Out-of-range indices are ignored without touching the selection, and on an empty
			// list every index is out of range.
			if(index<0 || index>=list.getModel().getSize())
				return;
			// Suppresses the selection event that this change to the list fires.
			ignoreEvents=true;
			list.setSelectedIndex(index);
			ignoreEvents=false;
			}
		catch(Exception e)
			{
			ErrorLog.log(e);
			}
		}

	/**
	 * Returns 0 for an empty list. A non-empty list with nothing selected still returns JList's
	 * -1.
	 */
	public int getSelectedIndex()
		{
		try
			{
			if(list.getModel().getSize()<1)
				return 0;

			return list.getSelectedIndex();
			}
		catch(Exception e)
			{
			ErrorLog.log(e);
			}

		return 0;
		}

	@Override
	public void valueChanged(ListSelectionEvent e)
		{
		try
			{
			if(ignoreEvents) return;

			// Skips intermediate events, such as those during a mouse drag, so only the final
			// selection is announced.
			if(e.getValueIsAdjusting())
				return;

			// Sends no data; the new selection is read through getSelectedIndex.
			notifier.notifyListeners(this,null);
			}
		catch(Exception e2)
			{
			ErrorLog.log(e2);
			}
		}

	public void selectByValue(int value)
		{
		try
			{
			// Only the first item whose id matches is selected and announced. If none matches,
			// nothing changes and no notification is sent.
			for(int iItem=0;iItem<itemList.items.size();iItem++)
				{
				RecordGroupItem item=itemList.items.get(iItem);
				if(ItemMatcher.matchesValue(item.id,value))
					{
					selectIndex(iItem);
					// Needed because selectIndex suppresses the list's own event.
					notifier.notifyListeners(this,null);
					return;
					}
				}
			}
		catch(Exception e)
			{
			ErrorLog.log(e);
			}
		}

	public void selectByKey(int key)
		{
		try
			{
			for(int iItem=0;iItem<itemList.items.size();iItem++)
				{
				RecordGroupItem item=itemList.items.get(iItem);
				if(ItemMatcher.matchesKey(item.id,key))
					{
					selectIndex(iItem);
					notifier.notifyListeners(this,null);
					return;
					}
				}
			}
		catch(Exception e)
			{
			ErrorLog.log(e);
			}
		}

	public void setItems(ItemList itemList,boolean keepIndex)
		{
		try
			{
			this.itemList=itemList;

			ignoreEvents=true;// otherwise we get events when adding items!

			// -9999 means no index to keep, and it fails the range check below.
			int index=-9999;
			if(keepIndex && list.getModel().getSize()>=1)
				index=list.getSelectedIndex();

			titleLabel.setText(itemList.title);

			DefaultListModel<String> model=new DefaultListModel<String>();
			for(int iItem=0;iItem<itemList.items.size();iItem++)
				model.addElement(itemList.getItemName(iItem));

			list.setModel(model);
			// The old index is restored only if it still fits: a selection at row 5 is dropped
			// when the new list has 3 items.
			if(index>=0 && index<list.getModel().getSize())
				list.setSelectedIndex(index);

			// Replacing the model sends no notification, so listeners are not told of the new item
			// set.
			ignoreEvents=false;
			}
		catch(Exception e)
			{
			ErrorLog.log(e);
			}
		}

	/** Encoded UI texts, decoded once when the class is loaded.*/
	private static final String[] strings =new String[]
		{
		/*0*/ decode(""),
		/*1*/ decode(""),
		};

	/**
	 * XORs each character with one of five keys chosen by position modulo 5, then interns the
	 * result. Valid indices for getString are 0 and 1.
	 */
	private static String decode(String encoded)
		{
		char[] chars=encoded.toCharArray();
		for(int i=0;i<chars.length;i++)
			{
			int key;
			switch(i%5)
				{
				case 0: key=98; break;
				case 1: key=103; break;
				case 2: key=91; break;
				case 3: key=34; break;
				default: key=59; break;
				}
			chars[i]=(char)(chars[i]^key);
			}
		return new String(chars).intern();
		}

	private static String getString(int index)
		{
		return strings[index];
		}

	}
