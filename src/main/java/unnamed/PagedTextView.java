package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A fullscreen text view that lays the text out in lines, shows them page by page
 * and lets the user move between the links of the visible page.
 */
public final class PagedTextView extends DragScrollBar  {

	private TextWrapper content;
	private int pageStart; // index of first line on Page
	private int pageSize; // number of lines in page
	private int selectedIndex; // the selected link	
	
 	private String contentText;
 	private int fontSize;
 	private int scrollStep;
	
	public PagedTextView(BaseCanvas canvas) {
		super(canvas);
	}
	
	/**
	 * Only stores the input and drops the layout; the text is laid out again on the next paint.
	 * Null content becomes an empty string.
	 */
	public final void setContent(String content, int fontSize, int scrollStep) {
		synchronized(this) {
			this.scrollStep = scrollStep; 
			this.contentText = content;
			if(contentText == null) contentText = "";
			this.fontSize = fontSize;
			this.content = null;
		}
	}
	
	public final String getSelectedLink() {
		if(isLinkVisible(selectedIndex)) {
			Region r = this.content.getLink(selectedIndex);
			return r.name;
		}
		return null;
	}
		
	private boolean isHighlighted(int line, int item) {
		if(!isLinkVisible(selectedIndex)) return false;
		Region r = this.content.getLink(selectedIndex);
		return r.inBounds(line, item);
	}
	
	
	public final void paint(Painter g, int x, int y) {
		// initialize page at first paint event
		final int w = width - DragScrollBar.barWidth;
		// Lays the text out on the first paint and again whenever the width without the scroll bar
		// changes. Each relayout goes back to the top and selects link 0.
		if(content == null || content.isOtherWidth(w)) {
			TextWrapper wt = new TextWrapper(w);
			wt.layoutText(contentText, new TagStack(fontSize));
			wt.collectLinks();
			this.content = wt;
			this.pageStart = 0; // make sure we are at the beginning
			updatePageSize();
			this.selectedIndex = 0;
		}
		
		this.x = x;
		this.y = y;
		
		// paint a white background
		g.setColor(0xFFFFFF);
		g.fillRect(x, y, width, height);
		
		// font and color remember what was last set on g, so g is only changed when an entry
		// differs.
		FontHolder font = null;
		int color = -1;
		int i = pageStart;
		int yy = 0; // y-position relative to the top of the view
		int count = pageStart + this.pageSize;
		
		// draw all lines visible on a page
		while(i < count) {
			TextLine line = this.content.getLine(i);
			// yy moves to this line's baseline before drawing and to its bottom afterwards,
			// because entries are drawn on the baseline.
			yy += line.baseline;
			
			// draw a single line
			int entrycount = line.entryCount();

			for(int j = 0; j < entrycount; j++) {
				TextEntry entry = line.entryAt(j);
		
				// save the y-position of the entry
				entry.y = yy;
					
				// set font if first one or not equals last
				if(font == null || !font.equals(entry.font)) {
					g.setFont(entry.font);
					font = entry.font;
				}
								
				// set color if not equal last Color
				if(color != entry.color) {
					g.setColor(entry.color);
					color = entry.color;
				}
				
				// if highlighted, paint a highlight box behind the entry
				if(entry.link != null && isHighlighted(i,j)) {
				    
				    // When the next entry is highlighted as well, the box stretches to that
				    // entry's start so the gap between them is filled too.
				    int highlightEnd = entry.textWidth; // width of this entry
				    
				    // if next entry is highlighted too,
				    // ignore text width and calculate left-start difference
				    if((j < (entrycount - 1)) && (isHighlighted(i,j+1)))
				       highlightEnd = line.entryAt(j+1).x - entry.x;
				       
					g.setColor(0x2868E7);			
					int xh = x + entry.x - 1;
					int yh = y + entry.y - line.baseline - 1;
					int height = line.height + 2;
					int width = highlightEnd + 2; // little bit more than text
					g.fillRect(xh,yh,width,height);

					// set standard color to white
					color = 0xFFFFFF;
					// Text on the highlight is drawn white, and the cached color now matches g.
					g.setColor(color);
				}	

				// if underline style, draw underline and not the text
				if(line.isRule) {
					// Rule lines get a grey stroke a third of the line height above the baseline
					// instead of text. The current color is restored afterwards.
					int length = line.underlineWidth;
					int xu = x + entry.x;
					int yu = y + entry.y - line.height / 3;					
					g.setColor(0xCCCCCC);	
					g.drawLine(xu,yu, xu + length, yu);
					g.setColor(color);	
				} else {
					int xp = x + entry.x;
					int yp = y + entry.y;
					g.drawString(entry.text, xp, yp, Graphics.LEFT | Graphics.BASELINE);
				}			
			}
			// increment y-position by line height
			yy += line.height - line.baseline;
			i++;
		}
		
		drawBar(g, y);
		
		if(this.content.isEmptyDocument()) {
			super.drawMessage(g, "No Text");
		}
	}

	
	// page is already updated so we can use pageSize
	private boolean isLinkVisible(int index) {
		// The visible range is pageStart..pageStart+pageSize-1 inclusive, so pageSize must match
		// pageStart.
		return this.content.isLinkVisible(index,this.pageStart,pageStart + pageSize - 1);
	}
	

	// calculate pagesize of this view element
	// stopping when the height of the view is exceeded
	private void updatePageSize () {
		// Counts the whole lines from pageStart that fit into the view height; a line that would
		// overflow is left out. Example: height 100 and lines of 30 give 3.
		int i = 0;
		int sumHeight = 0;
		while((pageStart + i) < this.content.getLineCount() && ((sumHeight += this.content.getLine(pageStart + i).height) <= this.height)) {
			i++;
		}
		this.pageSize = i;
	}
	
	
	public final boolean keyPressed(int keyCode, boolean repeated) {
		// Keys are ignored until the first paint has laid out the content.
		if(content == null) return false;
		switch(keyCode) {
			case -5: // select
				canvas.onEvent(this, 23);
				return true;
			case -4: { // down
				boolean repaint = false;
				// Down first moves to the next visible link. Only when none is left does it scroll
				// by one step, clamp pageStart to the last line and select a link on the new page.
				int scrollStep = getScrollStep();
				if(moveNext()) {
					repaint = true;
				} else if(canScrollDown()) {
					pageStart+= scrollStep;
					if(pageStart > content.getLineCount() - 1) {
						pageStart = content.getLineCount() - 1;
					}
					updatePageSize();
					moveNext();		
					repaint = true;			
				}
				
				if(repaint) this.repaint();
				return true;
			}
			case -1: { // up
				int scrollStep = getScrollStep();
				boolean repaint = false;
				// Mirrors the down key: select the previous visible link first, otherwise scroll
				// up one step with pageStart clamped at 0.
				if(movePrevious()) {
					repaint = true;
				} else if (pageStart > 0) {
					pageStart-= scrollStep;
					if(pageStart < 0) {
						pageStart = 0;
					}
					updatePageSize();
					movePrevious();	
					repaint = true;					
				}
				
				if(repaint) this.repaint();
				return true;
			}
			case 32: {  // space
				boolean repaint = false;
				if(canScrollDown()) {			
										
					while(moveNext());
					// The loop above has already pushed the selection to the last visible link, so
					// the moveNext below picks a link on the new page.
					pageStart += this.pageSize;
					if(pageStart > content.getLineCount() - 1) {
						pageStart = content.getLineCount() - 1;
					}
					updatePageSize();
					moveNext();			
					repaint = true;					
				}
				// else do nothing
				if(repaint) this.repaint();
				return true;
			}
		}
		return false;
	}
	
	private boolean canScrollDown() {
		if(pageStart + pageSize < this.content.getLineCount()) {
			return true;
		}
		return false;
	}
	
	private boolean moveNext() {
		if(isLinkVisible(selectedIndex + 1)) {
			selectedIndex++;
			return true;
		}
		return false;
	}

	private boolean movePrevious() {
		if(isLinkVisible(selectedIndex - 1)) {
			selectedIndex--;
			return true;
		}
		return false;
	}
	
	// 1 scrolls by line, 0 scrolls by page
	private int getScrollStep() {
		// Any scrollStep other than 0 or 1 throws an Error on the first up or down key.
		if(scrollStep == 1) return 1;
		if(scrollStep == 0) return pageSize;
		throw new Error("Invalid scroll Mode");
	}
	
	public final boolean pointerPressed(int x, int y) {		
		if(content == null) return false;
		if(super.pointerPressed(x,y)) return true;
		// The pointer is made relative to the position of the last paint.
		y-=this.y;
		x-=this.x;
		
		int sel = this.content.findLinkAt(x,y, pageStart, pageStart + pageSize);
		if(sel > -1) {
		    selectedIndex = sel;
			repaint();
			return true;
		}
		
		return false;
	}
	
	public final boolean pointerReleased(int x, int y) {		
		if(content == null) return false;
		if(super.pointerReleased(x,y)) return true;
		y-=this.y;
		x-=this.x;
		
		int sel = this.content.findLinkAt(x,y, pageStart, pageStart + pageSize);
		if(sel > -1) {
		    selectedIndex = sel;
			// A release on a link selects it and activates it with event 23, as the select key
			// does. A press only selects.
			canvas.onEvent(this, 23);
			repaint();
			return true;
		}
		return false;
	}
	
	protected final int getScrollPos() {
		return this.pageStart;
	}
	
	protected final int getItemCount() {
		return this.content.getLineCount();
	}
	
	protected final int getVisibleCount() {
		return this.pageSize;
	}
	
	protected final int getPageSize() {
	    // 4/5 of the height of a line on a full page
	    int posCount = (this.height / this.pageSize) << 2;
	    return (posCount / 5);
	}
	
	protected final void setScrollPos(int pos, boolean reselect) {
		this.pageStart = pos;
		updatePageSize();
		if(reselect) {
		   // -1 matches no link, so nothing is highlighted until the selection moves again.
		   selectedIndex = -1;
		}
	}


}
