/*
 * Lays out xhtml text as wrapped, hyphenated rows of a fixed width, then groups link-carrying
 * entries into Region highlights for hit testing and outlining. layoutText fills the line list,
 * tracking the current row in lineIndex and the tag state in a TagStack; nextLine and startLine
 * append rows, and wrapWord splits words that are too wide. collectLinks must run after layout,
 * since it scans the finished rows. findLinkAt then rebuilds outline and hit rectangles only for
 * links visible in a given row range. When a row can't be placed, layoutText returns the text
 * offset to resume from instead of -1.
 */
package unnamed;

final class TextWrapper {


    // line index of current layout operation
    private int lineIndex;
    private TagStack context;
    private ObjectList highlights;
    private ObjectList lines;
    private int width;

    /** Create a new wrapper for the given width. */
    protected TextWrapper(int width) {
	this.width = width;
	lines = new ObjectList(15);
    }

    public final boolean isOtherWidth(int width) { return this.width != width; }
    public final boolean isEmptyDocument() {
	return this.lines.size() == 1 && ((TextLine) this.lines.get(0)).entryCount() == 0;
    }



    /**
     * Lays out xhtml formatted text onto lines.
     * @param text xhtml formatted text to layout.
     * @param context tag and style state used while laying out.
     * @return -1 if operation complete, otherwise text index at which to
     *         resume.
     */
    protected final int layoutText(String text, TagStack context)
    {
	// Stored before startLine runs, because startLine reads indent, bullet and spacing from the
	// context.
	this.context = context;

        HtmlReader reader = new HtmlReader(true);
        reader.parse(text, 0);

        TextLine line;
        // layoutOffset is the offset where the current row's content began and is what gets
        // returned for resuming; baseOffset is the offset after the previous token, refreshed at
        // the end of each pass.
        int layoutOffset = 0;
        int baseOffset = 0;

        // Appends the first row; the lines.get(lineIndex) calls below expect it at lineIndex,
        // which holds for a fresh wrapper where lineIndex is 0.
        startLine();

        while(reader.hasMore()) {
            // Fetched again on each pass because wrapWord and the tag branch may have moved
            // lineIndex to a new row.
            line = (TextLine) lines.get(lineIndex);
            if (reader.isStartTag() || reader.isEndTag()) {
                String tag = reader.getTagName().toLowerCase();
                String link = null;
                if (reader.isStartTag()) {
                    // Only a start tag named a, in either case, supplies a link, read from href
                    // or, failing that, HREF.
                    if (StringUtil.sameText(reader.getTagName(), "a"))
                        if ((link = reader.getAttribute("href")) == null)
                            link = reader.getAttribute("HREF");
                }

                // A true result from handleTag is treated as a line break: the current row is
                // closed and a new one started.
                if (context.handleTag(tag, reader.isStartTag(), link)) {
                    // An empty row other than the first gets a single space before the break, so
                    // only the first row can be left with no entries.
                    if (line.entryCount() == 0) {
			if (lineIndex > 0)
                            line.addText(" ", context);
		    }

                    // Row count before the break; if nextLine then fails, comparing against it
                    // tells whether a new row was still appended.
                    int lineCount = lines.size();

                    TextLine nextLine = nextLine(line);

                    int offset = reader.getOffset();
                    boolean ruleTag = tag.toLowerCase().equals("hr");

                    int result;
                    // With the row count unchanged, layout resumes after the tag, or before it for
                    // hr so the rule is laid out again; if a row was appended, it resumes from
                    // where the current row began.
                    if (nextLine == null) {
                        // no new line could be started
                        if (this.lines.size() == lineCount)
                            result = ruleTag ? baseOffset : offset;
                        else
                            result = layoutOffset;
                    } else if (ruleTag) {
                        // add ruler, then wrap to the next line
                        nextLine.isRule = true;
                        // The rule row is given a space entry so it is not empty, and the
                        // following nextLine closes it at once.
                        nextLine.addText(" ", context);
                        int ruleCount = this.lines.size();

                        if (nextLine(nextLine) == null)
                            result = this.lines.size() == ruleCount ? offset : baseOffset;
                        else
                            result = -1;
                    } else {
                        result = -1;
                    }

                    // Any value other than -1 stops layout here and returns the offset to resume
                    // from.
                    if (result != -1)
                        return result;

                    // Content after this break starts after the tag, so the tag's end becomes the
                    // new resume point.
                    layoutOffset = offset;
                }

                // While the current row is still empty, the resume point moves past each tag, so a
                // resumed layout skips tags consumed before the row's first entry.
                if (line.entryCount() == 0) {
                    layoutOffset = reader.getOffset();
		}
            } else if (reader.isTextToken()) {
                String token = reader.getText();
                if (token == null)
                    continue;

                // leading whitespace is measured but not used for layout
                int start = 0;
                String fixedWs = "";
                while (start < token.length()) {
                    boolean space;
                    switch (token.charAt(start)) {
		    // Tab, line feed, vertical tab, form feed, carriage return, the separators 0x1C to
		    // 0x1F and space count as whitespace; for a token of two spaces then ab, start ends at
		    // 2.
		    case 0x9: case 0xA: case 0xB: case 0xC: case 0xD:
		    case 0x1C: case 0x1D: case 0x1E: case 0x1F: case 0x20:
			space = true;
			break;

		    default:
                        space = false;
                        break;
		    }
                    if (!space)
                        break;
                    start++;
		}
                if (start == token.length())
                    fixedWs = "";
                else
                    fixedWs = token.substring(start);

                // trim strips characters up to space from both ends, so a whitespace-only token
                // yields an empty word and is skipped.
                String word = token.trim();
                if (word.equals(""))
                    continue;

                // Whether the reader saw a space before this word is copied to the row before the
                // word is added.
                line.spaced = reader.spaceBefore();
                // The returned offset becomes the row's new starting point whenever the word had
                // to move to a fresh row.
                layoutOffset = wrapWord(word, line, context, layoutOffset, baseOffset, 0);

                // wrapWord sets lineIndex to -1 when even the shortest hyphenated piece doesn't
                // fit; layout stops and the resume offset is returned.
                if (lineIndex == -1)
                    return layoutOffset;
            }

	    baseOffset = reader.getOffset();
        }

        // Only a complete layout closes the final row; early returns leave it open.
        TextLine last = (TextLine) lines.get(lineIndex);
        last.close();

        return -1;
    }

    // adds word to given line, wrapping if required.
    // prefix is layout offset that came before this word, and anchor is
    // the tag offset at start of this word.
    private int wrapWord(String word, TextLine line, TagStack context,
			 int prefix, int anchor, int whitespace)
    {
        FontHolder format;
        int added;
	
        while(true) {
            // Returns as soon as the word fits on the current row; prefix is unchanged because
            // nothing moved.
            if (line.addText(word, context))
                return prefix;

            int tried = 0;
            // Only a word that fails on an empty row is split, since moving it to another row of
            // the same width would not help.
            if (line.entryCount() == 0) {
		// test for word too large to fit on any line,
                // reduce to largest possible length
                format = context.getFormat();
                int textWidth = format.stringWidth(word);
                int hyphenWidth = format.charWidth('-');
                int len = word.length();
                int maxWidth = line.maxWidth;

                // Drops trailing characters until the remaining prefix plus a hyphen fits, keeping
                // at least one character; e.g. for abcdef where three characters and a hyphen fit,
                // tried reaches 3 and abc- is added.
                while(textWidth + hyphenWidth > maxWidth && tried < len - 1) {
                    tried++;
                    textWidth = format.font.substringWidth(word, 0, len - tried);
		}

                // If even the shortest piece fails, lineIndex becomes -1, which tells layoutText
                // to stop, and the row is removed.
                if (! line.addText(word.substring(0, len - tried) + "-", context))
                    lineIndex = -1;

                added = len - tried;

                if (lineIndex == -1) {
                    lines.remove(line);
                    return prefix;
                }
		
                // The rest of the word, def in the example, is retried on the next row.
                word = word.substring(added);
            } else {
                // On a row that already has entries, the whole word moves to the next row unsplit.
                added = 0;
            }

	    // retry add to new line
            line = nextLine(line);
            // No row could be started, so the offset before this word is returned for resuming.
            if (line == null)
                return prefix;

	    // The anchor moves past the characters already placed, and prefix becomes the offset where
	    // the remainder begins plus the whitespace count.
	    anchor += added;
            prefix = anchor + whitespace;
        }
    }

    private TextLine nextLine(TextLine line)
    {
        // Closes the row; a row marked indented by startLine because it got a bullet also has its
        // anonymous context entry removed.
        line.close();
	
        if (line.indented)
            context.removeAnonymousEntry();

        // Advances to the row startLine appends; the lines.get below assumes lineIndex then names
        // the last row.
        lineIndex++;

        startLine();

        if (lineIndex == -1)
            return null;

        return (TextLine) lines.get(lineIndex);
    }

    private void startLine()
    {
        // Rows under a bullet reserve the bullet's width plus a trailing space, subtracted from
        // the list indent plus 2 passed to TextLine; e.g. indent 20 and bullet width 8 give 14.
        int listIndent = context.getIndent();
        String bullet = context.getBullet();
        int labelOverflow = 0;
        if (bullet != null) {
            labelOverflow = context.getFormat().stringWidth(bullet + " ");
	}

        // Context spacing is popped before the row is built.
        context.popSpacing();
        lines.add(new TextLine(width, 0,
                               1 * listIndent + 2
                               - labelOverflow, 1));

        // The bullet, when present, becomes the row's first entry, and the row is marked indented
        // so nextLine cleans up after it.
        if (labelOverflow > 0) {
            TextLine current = (TextLine) lines.get(lineIndex);
            current.addText(bullet, context);
            current.indented = true;
        }
    }


    /**
     * Process styled text and collect url labels ({@code a} links).
     */
    protected final void collectLinks()
    {
        // Rebuilt on each call, so Region objects from an earlier call are dropped.
        highlights = new ObjectList();

	Region link = null;
        int lastLineI = -1;
        int lastCharI = -1;

        int lineCount = getLineCount();
        // Walks every entry in reading order; a run of consecutive entries, across rows, with the
        // same link name becomes one Region.
        for(int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
            TextLine line = getLine(lineIndex);
            for(int charIndex = 0; charIndex < line.entryCount(); charIndex++) {
                TextEntry character = line.entryAt(charIndex);

                // record offset before updating current offset
                int oldLineI = lastLineI;
                int oldCharI = lastCharI;
                lastLineI = lineIndex;
                lastCharI = charIndex;

                if (link != null) {
                    if (character.link == null || ! link.name.equals(character.link)) {
			link.setMax(oldLineI, oldCharI);
			link = null;
		    }
		}

                // Opening a Region right after closing one lets two different adjacent links each
                // get their own Region.
                if (character.link != null) {
                    if (link == null) {
			link = new Region(character.link);
			link.setMin(lastLineI, lastCharI);
                        highlights.add(link);
		    }
                }
            }
	}

        // A run that reaches the last entry is closed here.
        if (link != null)
            link.setMax(lastLineI, lastCharI);
    }

    protected final TextLine getLine(int index)
    {
        return (TextLine) lines.get(index);
    }
    
    protected final int getLineCount()
    {
        return lines != null ? lines.size() : 0;
    }


    /** Checks if the link at the given index shows on the given lines. */
    public final boolean isLinkVisible(int linkIndex, int firstLine, int lastLine)
    {
        // Out-of-range indexes count as not visible.
        if (linkIndex < 0 || linkIndex >= highlights.size())
            return false;

        Region link = (Region) highlights.get(linkIndex);
        // A link is visible if it starts above the range and reaches into it, or starts inside it;
        // e.g. a link on rows 3 to 5 with range 4 to 8 passes this first test.
        if (link.firstLine < firstLine && link.lastLine >= firstLine)
            return true;
        if (link.firstLine >= firstLine && link.firstLine <= lastLine)
            return true;

        return false;
    }

    /** Get link at given linkIndex. */
    protected final Region getLink(int linkIndex)
    {
        return (Region) highlights.get(linkIndex);
    }


    /**
     * Layout link rects and perform hit test for given x,y coords.
     * @return the hit index, or -1 for no hit.
     */
    protected final int findLinkAt(int x, int y, int firstLine, int lastLine)
    {
        // highlights stays null until collectLinks has run.
        if (highlights == null)
            return -1;

        for(int linkI = 0; linkI < highlights.size(); linkI++) {
            if (! isLinkVisible(linkI, firstLine, lastLine))
                continue;
	    
            Region link = (Region) highlights.get(linkI);
            // Rectangles are rebuilt for every visible link on each call, so they follow the
            // current layout; the first link in highlights order that is hit wins.
            link.rects = new ObjectList();
            link.hitRects = new ObjectList();

            TextLine line = getLine(link.firstLine);
            TextEntry firstSymbol = line.entryAt(link.firstEntry);

            line = getLine(link.lastLine);
            TextEntry lastSymbol = line.entryAt(link.lastEntry);

            linkBoundsFor(link, firstSymbol, lastSymbol);

            if (link.hitsRect(x, y))
                return linkI;
        }

        return -1;
    }

    private void linkBoundsFor(Region link, TextEntry firstSymbol, TextEntry lastSymbol)
    {
        // -1 marks that no previous row has been processed, so the first row draws a full top
        // edge.
        int prevLeft = -1;
        int prevRight = -1;

        for(int lineIndex = link.firstLine; lineIndex <= link.lastLine; lineIndex++) {
            TextLine line = getLine(lineIndex);

            // On inner rows the link spans the whole row; only its first and last rows start or
            // end at the given entries.
            TextEntry first = lineIndex == link.firstLine ? firstSymbol : line.entryAt(0);
            TextEntry last = lineIndex == link.lastLine ? lastSymbol : line.entryAt(line.entryCount() - 1);

            // Spans from one pixel left of the first entry to the right edge of the last; vertical
            // bounds come from the row's baseline, e.g. y 20, baseline 12 and height 16 give top 8
            // and bottom 24.
            int left = first.x - 1;
            int right = last.x + last.textWidth;

            int bottom = first.y + line.height - line.baseline;
            int top = first.y - line.baseline;

            link.addHitRect(left, top, right, bottom);

            // Each addRect with equal coordinates on one axis is a single edge; these two are the
            // left and right sides of this row's box.
            link.addRect(left, bottom, left, top);
            link.addRect(right, bottom, right, top);

            if (prevLeft == -1 || prevRight == -1) {
                link.addRect(left, top, right, top);
            } else {
                // Rows that don't overlap horizontally get the whole previous bottom and the whole
                // current top drawn.
                if (prevLeft > right || prevRight < left) {
                    link.addRect(prevLeft, top, prevRight, top);
                    link.addRect(left, top, right, top);
                }

                // When the spans overlap, only the parts of the shared boundary not covered by
                // both rows are drawn, so the outline traces the combined shape.
                if (prevLeft < left && prevRight >= left
                    && prevRight <= right)
                {
                    link.addRect(prevLeft, top, left, top);
                    link.addRect(prevRight, top, right, top);
                }
                if (prevLeft >= left && prevRight <= right) {
                    link.addRect(left, top, prevLeft, top);
                    link.addRect(prevRight, top, right, top);
                }
                if (prevLeft >= left && prevLeft <= right && prevRight > right) {
                    link.addRect(left, top, prevLeft, top);
                    link.addRect(right, top, prevRight, top);
                }
            }

            // Only the last row closes the outline with a bottom edge; earlier bottoms are drawn
            // as the next row's top segments.
            if (lineIndex == link.lastLine)
                link.addRect(left, bottom, right, bottom);

            prevLeft = left;
            prevRight = right;
        }
    }


}
