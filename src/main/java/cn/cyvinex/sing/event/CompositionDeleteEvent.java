/*
 * Holds the id of a composition as its only field.
 */
package cn.cyvinex.sing.event;

public class CompositionDeleteEvent {
    public String compositionId;
}
