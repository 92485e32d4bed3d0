package unnamed;

final class Region {
    protected String name;
    protected int minX = -1;
    protected int minY = -1;
    protected int maxX = -1;
    protected int maxY = -1;
    protected ObjectList rects;
    protected ObjectList hitRects;

    protected Region(String name) {
        this.name = name;
    }

    protected final void setMin(int x, int y) {
        this.minY = y;
        this.minX = x;
    }

    protected final void setMax(int x, int y) {
        this.maxY = y;
        this.maxX = x;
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

    protected final boolean inBounds(int x, int y) {
        if (x >= this.minX && x <= this.maxX) {
            if (this.minX == this.maxX) {
                if (y < this.minY || y > this.maxY) {
                    return false;
                }
                return true;
            } else if (x == this.minX) {
                if (y < this.minY) {
                    return false;
                }
                return true;
            } else if (x != this.maxX) {
                return true;
            } else {
                if (y > this.maxY) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }
}
