package app.billing;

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
}//interface
