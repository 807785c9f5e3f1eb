package app.billing;

import java.util.List;

/**
 * getChildren may return null, and SimpleSegment always does.
 */
public interface Segment {
    int getStart();
    int getEnd();
    int getStep();
    int getState();
    String getText();
    Segment[] getChildren();

    /**
     * Adds segment, then its children and theirs in order, to out: one row each on the
     * subscription screens.
     */
    static void collect(Segment segment, List<Segment> out) {
        out.add(segment);
        final Segment[] children = segment.getChildren();
        if (children != null) {
            for (Segment child : children) collect(child, out);
        }
    }
}//interface
