/*
 * Keeps one pointer over the six sides so that successive cranks go round-robin among the sides
 * that accept.
 */
package garletix.machine;

/**
 * Passes a gearbox's cranks to its crankable neighbours one side at a time, in turn.
 */
public final class ShaftDrive {
    /**
     * The side turned last, in Direction order. It starts on the last side, so the first crank
     * tries side 0 first.
     */
    private int last = 5;

    /**
     * Expects six entries in Direction order and returns a new array with at most one true.
     * Example: with last at 2 and only sides 0 and 4 accepting, it tries 3 and then 4, so 4 turns
     * and becomes last.
     */
    public boolean[] crank(boolean[] accepting) {
        boolean[] turns = new boolean[6];
        // The next accepting side after the last one turned, wrapping round; none when no side
        // accepts.
        for (int step = 1; step <= 6; step++) {
            int side = (last + step) % 6;
            if (accepting[side]) {
                turns[side] = true;
                last = side;
                break;
            }
        }
        return turns;
    }
}
