/*
 * Composition list and index; search results post it sticky with one entry at index zero.
 */
package cn.cyvinex.sing.event;

import cn.cyvinex.sing.model.CompositionEntity;

import java.util.List;

public class CompositionSinglePlayEvent {
    public int index;
    public List<CompositionEntity> list;
}
