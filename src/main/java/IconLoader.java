import java.awt.Container;
import java.awt.MediaTracker;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Loads the program's icons: from a file, or from the folder "icons" among its resources. An icon whose art is
 * missing is a blank placeholder image of the usual size.
 */
public class IconLoader
{
	/** Width and height of an icon in pixels. */
	public static final int SIZE = 16;

	private static final String FOLDER = "icons/";

	/** The resource of the icon with this name, or null if there is none. */
	public static URL getImageUrl(String name)
	{
		if (name == null || name.isEmpty())
			return null;
		// Looked up through the class loader, so the name is relative to the classpath root, not
		// to this class's package.
		return IconLoader.class.getClassLoader().getResource(FOLDER + name);
	}

	/** The icon in this file or resource; the placeholder if it cannot be read. */
	public static ImageIcon load(String path)
	{
		ImageIcon icon = null;
		// A path naming an existing file wins over a resource of the same name.
		if (path != null && new File(path).isFile())
			icon = new ImageIcon(path);
		else
		{
			URL url = getImageUrl(path);
			if (url != null)
				icon = new ImageIcon(url);
		}
		// An image that fails to load is replaced by a blank SIZE by SIZE image, so load never
		// returns null.
		if (icon == null || icon.getImageLoadStatus() != MediaTracker.COMPLETE)
			icon = new ImageIcon(new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB));
		return icon;
	}

	/**
	 * A button showing the icon of the slot, added to the parent (after its other parts, if it is a FormPanel);
	 * the listener is told when it is pressed.
	 */
	public static JButton createButton(Container parent, DockSlot slot, ActionListener listener)
	{
		// The icon is the resource named after the slot, as slot name plus ".png", and the action
		// command is the slot's name.
		JButton button = new JButton(load(slot.name() + ".png"));
		button.setActionCommand(slot.name());
		if (listener != null)
			button.addActionListener(listener);
		// A FormPanel must get the button through addComponent to give it a cell and gap; a plain
		// add would skip them.
		if (parent instanceof FormPanel)
			((FormPanel) parent).addComponent(button, 0);
		else if (parent != null)
			parent.add(button);
		return button;
	}
}
