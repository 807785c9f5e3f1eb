/*
 * Leaf Segment with a start, end and step fixed at construction, plus a mutable state and text
 * that default to 0 and the empty string.
 */
package app.billing;

public final class SimpleSegment implements Segment {
    public final int start, end, step;
    public int state=0;
    public String text="";

    public SimpleSegment(int start, int end, int step) {
        this.start = start;
        this.end = end;
        this.step=step;
    }

    @Override
    public final int getEnd(){
        return this.end;
    }//getEnd()

    @Override
    public final int getStart(){
        return this.start;
    }//getStart()

    @Override
    public final int getState(){
        return state;
    }//getState()

    @Override
    public final String getText(){
        return text;
    }//getText()

    @Override
    public final int getStep() {
        return step;
    }//getStep()

    /**
     * Returning null makes Segment.collect add this segment alone, without recursing into
     * children.
     */
    @Override
    public final Segment[] getChildren(){
        return null;
    }//getChildren()
}//SimpleSegment
