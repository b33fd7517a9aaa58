/*
 * Shows one image centred on a pale yellow fill. loadImage, setImage and clearImage each replace
 * the shared image field and request a repaint, and paintComponent draws whatever that field holds
 * at paint time.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class ImagePanel extends JPanel {
	
	protected BufferedImage image;
	protected Color background = new Color(255, 255, 200);
	
	public void loadImage(String filePath) {
		
		try {{
			
	    	// Cleared before reading, so a missing or unreadable file leaves only the background
	    	// instead of the previous picture.
	    	image = null;
	    	
			File file = new File(filePath);
	    	try {
	    		if (file.exists())
	    			image = ImageIO.read(file);
	    	} catch (Exception e) {
	    		// Read failures go to the outer handler and are logged, and the image stays null.
	    		throw e;
	    	}
	    	
	    	repaint();

		}} catch (Exception e) { ErrorLog.log(e); }
	
	}
	
	public void setImage(BufferedImage img) {
		
		try {{
			
			image = img;
			repaint();

		}} catch (Exception e) { ErrorLog.log(e); }
	
	}

	public void clearImage() {
		
		try {{
			
			image = null;
			repaint();

		}} catch (Exception e) { ErrorLog.log(e); }
	
	}
	
	@Override
    public void paintComponent(Graphics g) {

		try {{
			
	    	Graphics2D g2 = (Graphics2D) g;
	    	
	    	int viewerWidth = getSize().width;
	    	int viewerHeight = getSize().height;
	    	
	    	g2.setColor(background);
	    	g2.fillRect(0, 0, viewerWidth, viewerHeight);
	    	
	    	if (image != null) {
		    	int imageX = 0;
		    	// Centred only when smaller than the panel. For example, a 400-wide panel and a
		    	// 100-wide image give x = 150, while a 600-wide image stays at x = 0 with its
		    	// right part cut off.
		    	if (viewerWidth > image.getWidth())
		    		imageX = (viewerWidth - image.getWidth()) / 2;
		    	int imageY = 0;
		    	if (viewerHeight > image.getHeight())
		    		imageY = (viewerHeight - image.getHeight()) / 2;
		    	
		    	g2.drawImage(image, imageX, imageY, null);
	    	}

		}} catch (Exception e) { ErrorLog.log(e); }
	
	}

}
