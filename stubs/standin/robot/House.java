// Stand-in for the robot's physical surroundings: a floor plan on a 5 cm grid with the dock, which the stand-in robot explores with its lidar and plans its cleaning lanes on.
package standin.robot;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class House {

    /** Metres per cell; the app draws maps at 20 cells a metre. */
    public static final float RESOLUTION = 0.05f;
    /** Lanes 30 cm apart, the robot's body keeps 15 cm from walls. */
    static final int LANE = 6;
    static final int CLEARANCE = 3;

    final int width;
    final int height;
    final boolean[] wall;
    final int dockCol;
    final int dockRow;
    /** Cells the robot's centre may be on. */
    final boolean[] passable;

    public House(int width, int height, boolean[] wall, int dockCol, int dockRow) {
        this.width = width;
        this.height = height;
        this.wall = wall.clone();
        this.dockCol = dockCol;
        this.dockRow = dockRow;
        this.passable = new boolean[width * height];
        for (int r = 0; r < height; r++) {
            for (int c = 0; c < width; c++) {
                passable[r * width + c] = clearOfWalls(c, r);
            }
        }
        if (!passable[dockRow * width + dockCol]) {
            throw new IllegalArgumentException("the dock must stand clear of walls");
        }
    }

    /**
     * An 8 m by 6 m flat: a living room on the right with a sofa, a bedroom and a study on the left,
     * doorways between them, the dock by the left wall of the study.
     */
    public static House flat() {
        int w = 160, h = 120;
        boolean[] wall = new boolean[w * h];
        for (int r = 0; r < h; r++) {
            for (int c = 0; c < w; c++) {
                boolean outer = r == 0 || c == 0 || r == h - 1 || c == w - 1;
                boolean split = c == 96 && !(r >= 44 && r < 62) && !(r >= 88 && r < 104);
                boolean across = r == 60 && c < 96 && !(c >= 30 && c < 46);
                boolean sofa = c >= 112 && c < 144 && r >= 14 && r < 30;
                wall[r * w + c] = outer || split || across || sofa;
            }
        }
        return new House(w, h, wall, 8, 100);
    }

    int index(int col, int row) {
        return row * width + col;
    }

    boolean inside(int col, int row) {
        return col >= 0 && row >= 0 && col < width && row < height;
    }

    boolean isWall(int col, int row) {
        return !inside(col, row) || wall[index(col, row)];
    }

    boolean isPassable(int col, int row) {
        return inside(col, row) && passable[index(col, row)];
    }

    private boolean clearOfWalls(int col, int row) {
        for (int dr = -CLEARANCE; dr <= CLEARANCE; dr++) {
            for (int dc = -CLEARANCE; dc <= CLEARANCE; dc++) {
                if (dr * dr + dc * dc <= CLEARANCE * CLEARANCE && isWall(col + dc, row + dr)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** World metres of a cell's centre, with the dock at (0, 0) and y pointing up. */
    double x(double col) {
        return (col - dockCol) * RESOLUTION;
    }

    double y(double row) {
        return (dockRow - row) * RESOLUTION;
    }

    double col(double x) {
        return x / RESOLUTION + dockCol;
    }

    double row(double y) {
        return dockRow - y / RESOLUTION;
    }

    /** The map's origin as the app reads it: the world point of the map's bottom-left corner. */
    float xMin() {
        return -dockCol * RESOLUTION;
    }

    float yMin() {
        return (dockRow - height) * RESOLUTION;
    }

    /** The passable cells reachable from the dock. */
    boolean[] reachable() {
        boolean[] seen = new boolean[width * height];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        seen[index(dockCol, dockRow)] = true;
        queue.add(index(dockCol, dockRow));
        while (!queue.isEmpty()) {
            int cell = queue.poll();
            int c = cell % width, r = cell / width;
            int[][] steps = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
            for (int[] s : steps) {
                int nc = c + s[0], nr = r + s[1];
                if (isPassable(nc, nr) && !seen[index(nc, nr)]) {
                    seen[index(nc, nr)] = true;
                    queue.add(index(nc, nr));
                }
            }
        }
        return seen;
    }

    /**
     * The shortest passable way between two cells (8-connected), both ends included; null when
     * there is none.
     */
    List<int[]> route(int fromCol, int fromRow, int toCol, int toRow) {
        int[] start = nearestPassable(fromCol, fromRow);
        int[] goal = nearestPassable(toCol, toRow);
        if (start == null || goal == null) {
            return null;
        }
        int[] previous = new int[width * height];
        Arrays.fill(previous, -2);
        int s = index(start[0], start[1]), g = index(goal[0], goal[1]);
        previous[s] = -1;
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        queue.add(s);
        int[][] steps = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {1, -1}, {-1, 1}, {-1, -1}};
        while (!queue.isEmpty() && previous[g] == -2) {
            int cell = queue.poll();
            int c = cell % width, r = cell / width;
            for (int[] step : steps) {
                int nc = c + step[0], nr = r + step[1];
                if (isPassable(nc, nr) && previous[index(nc, nr)] == -2
                        && isPassable(c + step[0], r) && isPassable(c, r + step[1])) {
                    previous[index(nc, nr)] = cell;
                    queue.add(index(nc, nr));
                }
            }
        }
        if (previous[g] == -2) {
            return null;
        }
        List<int[]> way = new ArrayList<>();
        for (int cell = g; cell != -1; cell = previous[cell]) {
            way.add(0, new int[]{cell % width, cell / width});
        }
        if (fromCol != start[0] || fromRow != start[1]) {
            way.add(0, new int[]{fromCol, fromRow});
        }
        return way;
    }

    int[] nearestPassable(int col, int row) {
        for (int radius = 0; radius < Math.max(width, height); radius++) {
            for (int dr = -radius; dr <= radius; dr++) {
                for (int dc = -radius; dc <= radius; dc++) {
                    if (Math.max(Math.abs(dr), Math.abs(dc)) == radius && isPassable(col + dc, row + dr)) {
                        return new int[]{col + dc, row + dr};
                    }
                }
            }
        }
        return null;
    }

    /**
     * Back-and-forth lanes over the cells of area (passable cells the robot may clean), joined by
     * the shortest ways between them, starting from (col, row).
     */
    List<int[]> coverage(boolean[] area, int col, int row) {
        List<int[]> runs = new ArrayList<>();
        boolean leftToRight = true;
        for (int r = CLEARANCE + 1; r < height; r += LANE) {
            List<int[]> lane = new ArrayList<>();
            int c = 0;
            while (c < width) {
                if (area[index(c, r)]) {
                    int start = c;
                    while (c < width && area[index(c, r)]) {
                        c++;
                    }
                    lane.add(new int[]{start, c - 1, r});
                } else {
                    c++;
                }
            }
            if (!leftToRight) {
                java.util.Collections.reverse(lane);
            }
            for (int[] run : lane) {
                runs.add(leftToRight ? run : new int[]{run[1], run[0], run[2]});
            }
            if (!lane.isEmpty()) {
                leftToRight = !leftToRight;
            }
        }
        List<int[]> path = new ArrayList<>();
        int atCol = col, atRow = row;
        for (int[] run : runs) {
            List<int[]> way = route(atCol, atRow, run[0], run[2]);
            if (way == null) {
                continue;
            }
            for (int i = path.isEmpty() ? 0 : 1; i < way.size(); i++) {
                path.add(way.get(i));
            }
            int step = run[1] >= run[0] ? 1 : -1;
            for (int cc = run[0] + step; cc != run[1] + step; cc += step) {
                path.add(new int[]{cc, run[2]});
            }
            atCol = run[1];
            atRow = run[2];
        }
        return path;
    }
}
