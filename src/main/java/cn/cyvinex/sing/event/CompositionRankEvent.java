/*
 * Bundles a composition list with an index into it, which defaults to zero.
 */
package cn.cyvinex.sing.event;

import cn.cyvinex.sing.model.CompositionEntity;

import java.util.List;

public class CompositionRankEvent {
    public int index;
    public List<CompositionEntity> list;
}
