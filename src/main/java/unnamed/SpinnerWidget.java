package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;

/**
 * A title widget showing a text together with an icon, a busy spinner,
 * scroll arrows or a search icon. Taps on the arrows are sent as commands
 * to the canvas.
 */
public final class SpinnerWidget extends Widget {
	
	public static int defaultAlign = Graphics.RIGHT;

    private String text;
    private String pendingText;
    public boolean canScrollUp;
    public boolean canScrollDown;
    
    private int[] upArrowBounds;
    private int[] downArrowBounds;
    
    public ImageWidget2 icon;
    private Timer clearTimer;
    private Timer animTimer;
    private int frame;
    private boolean searching;
        
    private ImageWidget2 searchIcon;
    
    public SpinnerWidget(BaseCanvas canvas) {
        super(canvas);
        icon = new ImageWidget2(canvas);
        searchIcon = new ImageWidget2(canvas);
        searchIcon.setImage("search.png", 600);
    } 
    
    /**
     * Sets both the shown text and the text refresh() goes back to. Cancels any pending auto-clear
     * so the new text stays.
     */
    public final void setText(String text) {
        this.text = text;
        this.pendingText = text;
        if(clearTimer != null) {
            clearTimer.cancel();
            clearTimer = null;
        }
    }
    
    public final void setSearching(boolean isSearching) {
    	this.searching = isSearching;
    }
    
    public final void setScrollHints(boolean canUp, boolean canDown) {
    	this.canScrollUp = canUp;
    	this.canScrollDown = canDown;
    }
    
    /**
     * Starting schedules RefreshTask2 every 200 ms, and stopping resets to frame 0. A repeated
     * call with the same value does nothing.
     */
    public final void setSpinning(boolean spinning) {
         if(spinning && animTimer == null) {
         	animTimer = new Timer();
         	animTimer.schedule(new RefreshTask2(this), 0, 200);
         	repaint(); // draw first spinner frame
         } else if (!spinning && animTimer != null) {
         	 animTimer.cancel();
         	 animTimer = null;
        	 frame = 0;
        	 repaint();
         }
    }
    
    /**
     * Shows msg without changing pendingText. With autoClose, RefreshTask3 runs after 2000 ms, and
     * an earlier pending clear is always cancelled first.
     */
    public final void showMessage(String msg, boolean autoClose) {
    
        if (clearTimer != null) {
            clearTimer.cancel();
            clearTimer = null;
        }
        
        if (autoClose) {
            clearTimer = new Timer();
            clearTimer.schedule(new RefreshTask3(this), 2000);
        }
        
        updateText(msg);
    }


    /**
     * Repaints only the square at the right end where the spinner sits, then cycles frame through
     * 0..7.
     */
    public final void advanceFrame() {
    	this.canvas.repaint(width - height,y, height, height);    	
    	if(frame < 7) frame++;
    	else frame = 0;
    }
    
    
    /**
     * Cancels a pending auto-clear and shows the text last given to setText again.
     */
    public final void refresh() {
        
        if (clearTimer != null) {
            clearTimer.cancel();
            clearTimer = null;
        }
        updateText(pendingText);
    }
    
    private void updateText(String t) {
        this.text = t;
        super.repaint();
    }

    public final boolean keyPressed(int code, boolean repeat) {
        return false;
    }

    /**
     * The icon is checked first, then the search icon (only while searching), then the arrows. The
     * up arrow sends event 9 and the down arrow sends 6.
     */
    public final boolean pointerReleased(int x, int y) {
    	if(!contains(x,y)) return false;
    	if(icon.pointerReleased(x,y))  return true;
    	if(searching && searchIcon.pointerReleased(x,y)) return true;
    	if(inBounds(upArrowBounds,x,y)) {
    		canvas.onEvent(this, 9);
    		return true;
    	}
    	if(inBounds(downArrowBounds,x,y)) {
    		canvas.onEvent(this, 6);
    		return true;
    	}
        return false;
    }
    
    /**
     * rect holds {left, top, right, bottom} with inclusive edges. A null rect never matches.
     */
    private static boolean inBounds(int[] rect, int x, int y) {
    	if(rect != null) {
 	  	  if(x >= rect[0] && y >= rect[1] && x <= rect[2] && y <= rect[3]) return true; 	
    	}
        return false;
    }

    public final boolean pointerPressed(int x, int y) {
        return false;
    }

    public final boolean pointerDragged(int x, int y) {
        return false;
    }

    /**
     * These tables are static, so all instances share them. They are rebuilt only when the radius
     * changes.
     */
    private static int[] dxTable = new int[8];
    private static int[] dyTable = new int[8];
    
    public final void paint(Painter p, int x, int y) {
        this.x = x;
        this.y = y;
        

        // paint a dark framed border
        p.setColor(Palette.colorDark);
        p.fillRect(this.x, this.y, this.width, this.height - 1);
        p.setColor(Palette.colorLight);
        p.drawLine(this.x, this.y + this.height - 1, this.width, this.y + this.height - 1);
        
        int textLeft = x;
        int textRoom = width;
        // Cleared on each paint so taps only hit arrows drawn this time.
        upArrowBounds = downArrowBounds = null; // set again where the arrows are drawn
        if(animTimer != null) { // draw animation with priority
        	int dotSize = 12;
        	
        	// The radius is height/2 - height/5, capped at 12. Example: height 30 gives 15 - 6 =
        	// 9.
        	int radius = Math.min(dotSize,(this.height / 2) - (this.height / 5)) ;
        	
        	// Example: radius 9 gives 9000 / 1414 + 1 = 7.
        	int radiusPitch = radius * 1000 / 1414 + 1; // diagonal offset, radius divided by sqrt(2)
        	int midX = x + width - radius - 3;
        	int midY = y + height / 2;
        	
        	// dyTable[0] always holds -radius, so it serves as the cache key.
        	if(dyTable[0] != -radius) { // only recalculated when the radius changes
   
	            dxTable[0] = 0; dyTable[0] = -radius; // up
	            dxTable[1] = radiusPitch; dyTable[1] = -radiusPitch; // right-up
	            dxTable[2] = radius; dyTable[2] = 0; // right
	            dxTable[3] = radiusPitch; dyTable[3] = radiusPitch; // right-down
	            dxTable[4] = 0; dyTable[4] = radius; // down
	            dxTable[5] = -radiusPitch; dyTable[5] = radiusPitch; // left-down
	            dxTable[6] = -radius; dyTable[6] = 0; // left
	            dxTable[7] = -radiusPitch; dyTable[7] = -radiusPitch; // left-up
	            
	            
        	}


        	int j = 0;
        	// Eight spokes run from half the radius to the full radius. The spoke at frame is
        	// white and the others are grey.
        	while(j <= 7) {
        		
        		int x1a,y1a,x2a,y2a;
        		x1a = midX + dxTable[j]/2; // inner point
        		y1a = midY + dyTable[j]/2; 
        		x2a = midX + dxTable[j]; // outer point
        		y2a = midY + dyTable[j];
        		
        		p.setColor((j == this.frame) ? 0xFFFFFF : 0xBBBBBB); // gray if not in frame pos
        		// Only spokes 2 and 6 are horizontal, so they are thickened vertically. All
        		// others, diagonals included, are thickened sideways.
        		if(j == 2 || j == 6) { // right or left direction paint three horizontal lines
        		    p.drawLine(x1a,y1a - 1, x2a,y2a - 1);
        		    p.drawLine(x1a,y1a, x2a,y2a);
        		    p.drawLine(x1a,y1a + 1, x2a,y2a + 1);
        		} else { // up or down direction paint three vertical lines
        		    p.drawLine(x1a - 1,y1a, x2a - 1,y2a);
        		    p.drawLine(x1a,y1a, x2a,y2a);
        		    p.drawLine(x1a + 1,y1a, x2a + 1,y2a);
        		}
        		j++;
        	}
			// Example: radius 9 reserves 21 pixels.
			textRoom -= radius*2 + 3; // spinner size + a little bit free space

	   } else if(!canScrollUp && !canScrollDown) {
		   if(searching) {
			   textRoom -= paintIcon(p, searchIcon, defaultAlign);

		   } else {
			   // spinner is not visible, but keep its space free
			   int dotSize = 12;
	        	
		       // Reserves the same room the spinner takes, so the text does not shift when
		       // spinning starts.
		       int radius = Math.min(dotSize,(this.height / 2) - (this.height / 5));
			   textRoom -= radius*2 + 3; // spinner size + a little bit free space
		   }
	   } else {
	       int imgWidth = FrameStyle.drawArrows(p, x + width, y, height, canScrollUp, canScrollDown);  
	       upArrowBounds = canScrollDown? FrameStyle.getArrowRect(x + width, y, height, -1) : null;
	       downArrowBounds = canScrollUp? FrameStyle.getArrowRect(x + width, y, height, 1) : null;
	       textRoom -= imgWidth; // arrowsize + a little bit free space
	   }
     
	   if(icon != null) {
	    	int imgWidth = paintIcon(p, icon, Graphics.LEFT); // always paint left	    	
	    	textRoom -= imgWidth; 
	    	textLeft += imgWidth;
	   }
        
        if (text != null) {
    	    // draw Text on the left
        	p.setColor(0xFFFFFF);
        	      
            // Find a font that makes it fit
        	FontHolder f = fitText(text, textRoom, this.font);
            
        	p.setFont(f);
        	int h = f.font.getHeight();
        	
        	
        	// center vertically
        	int yy = this.y + (this.height - h)/2;
        	        	
            // Draw the text
        	int labelWidth = f.stringWidth(text);
        	int halfWidth = labelWidth >> 1;
        	int xx = this.x + (this.width >> 1);
        	// Text is centred on the whole widget when it fits between textLeft and the free room.
        	// Otherwise it is centred in the room, or truncated to it when wider than the room.
        	if((xx - halfWidth < textLeft) || (xx + halfWidth > (textLeft + textRoom))) {
        	    if(labelWidth > textRoom) {        	
        	        p.drawTruncatedString(text, textLeft, this.y + (this.height >> 1), textRoom, 4); // use the text margin
        	    } else {
        	        p.drawString(text, textLeft + (textRoom >> 1), yy, Graphics.HCENTER | Graphics.TOP);
        	    }
        	} else {
	        	 // centered on the whole widget
            	 p.drawString(text, xx, yy, Graphics.HCENTER | Graphics.TOP);
        	}
        }
    }
    
    private int paintIcon(Painter p, ImageWidget2 img, int align) {
    	int iconHeight = img.getHeight(); 
	    int margin = (height - iconHeight) / 2;
	    if(align == Graphics.LEFT) {
			img.paint(p, margin, margin);
		} else { // right aligned
			img.paint(p, width - img.getWidth() - margin, margin); // draw from top right
		}    		
    	// The width used is the icon plus the vertical margin on both sides.
    	return img.getWidth() + (margin << 1); // icon width + a little bit free space
    }


    /**
     * Steps through smaller fonts from FrameStyle.resolveFont until the text fits. When there is
     * no smaller font, it returns the last font tried even if the text still overflows.
     */
    private static FontHolder fitText (final String text, 
                                       final int width, 
                                       FontHolder f) {  

        int textWidth = f.stringWidth(text);
        
        // use next smaller fontsize if Text is too big
        while(textWidth > width) {
        	FontHolder smaller = FrameStyle.resolveFont(f);
            if(smaller != null) {
            	f = smaller;
            	textWidth = f.stringWidth(text);
            } else {
            	return f;
            }
        }
        return f;
    }
}
