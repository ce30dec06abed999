/*
 * Pairs a composition id with an int share flag, both set by the constructor.
 */
package cn.cyvinex.sing.event;

public class CompositionIsShareEvent {

    public String compositionId;
    public int isShare;

    public CompositionIsShareEvent(String compId, int share){
        this.compositionId=compId;
        this.isShare=share;
    }
}
