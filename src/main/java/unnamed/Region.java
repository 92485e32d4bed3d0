/*
 * Keeps a named span of (line, entry) positions together with two lists of rectangles, and answers
 * two questions: whether a point lies in a hit rectangle, and whether a position lies inside the
 * span.
 */
package unnamed;

final class Region {
    protected String name;
    /**
     * -1 marks a bound that setMin or setMax has not yet set.
     */
    protected int firstLine = -1;
    protected int firstEntry = -1;
    protected int lastLine = -1;
    protected int lastEntry = -1;
    /**
     * Both lists start null. addRect and addHitRect throw NullPointerException unless they are
     * assigned first, while hitsRect treats a null hitRects as no hit.
     */
    protected ObjectList rects;
    protected ObjectList hitRects;

    protected Region(String name) {
        this.name = name;
    }

    protected final void setMin(int line, int entry) {
        this.firstEntry = entry;
        this.firstLine = line;
    }

    protected final void setMax(int line, int entry) {
        this.lastEntry = entry;
        this.lastLine = line;
    }

    protected final void addRect(int x, int y, int x2, int y2) {
        int[] arr = new int[4];
        arr[0] = x;
        arr[1] = y;
        arr[2] = x2;
        arr[3] = y2;
        rects.add(arr);
    }
    protected final void addHitRect(int x, int y, int x2, int y2) {
        int[] arr = new int[4];
        arr[0] = x;
        arr[1] = y;
        arr[2] = x2;
        arr[3] = y2;
        hitRects.add(arr);
    }

    /**
     * Edges are inclusive and each array is read as x, y, x2, y2, so a rectangle with x greater
     * than x2 never matches.
     */
    protected final boolean hitsRect(int x, int y) {
        if (hitRects == null) {
            return false;
        }
        int sz = hitRects.size();
        for (int i = 0; i < sz; i++) {
            int[] arr = (int[]) this.hitRects.get(i);
            if (x >= arr[0] && y >= arr[1] && x <= arr[2] && y <= arr[3]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the span in reading order. On the first line only entries at or after firstEntry
     * count, on the last line only entries at or before lastEntry, and lines in between count
     * fully. For a span from (2,5) to (4,1): (3,0) is inside, (2,4) is not, and (4,2) is not.
     */
    protected final boolean inBounds(int line, int entry) {
        if (line >= this.firstLine && line <= this.lastLine) {
            if (this.firstLine == this.lastLine) {
                if (entry < this.firstEntry || entry > this.lastEntry) {
                    return false;
                }
                return true;
            } else if (line == this.firstLine) {
                if (entry < this.firstEntry) {
                    return false;
                }
                return true;
            } else if (line != this.lastLine) {
                return true;
            } else {
                if (entry > this.lastEntry) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }
}
