/*
 * Composition list and selected index, both public and unset by default.
 */
package cn.cyvinex.sing.event.user;

import cn.cyvinex.sing.model.CompositionEntity;

import java.util.List;

/**收藏的作品点击当前项*/
public class UserCollectCompositionEvent {

    public List<CompositionEntity> list;
    public int index;
}
