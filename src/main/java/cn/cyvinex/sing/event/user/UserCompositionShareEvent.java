/*
 * Same shape as UserCompositionEvent: an owner uid, a composition list and a selected index.
 */
package cn.cyvinex.sing.event.user;

import cn.cyvinex.sing.model.CompositionEntity;

import java.util.List;

/**自己作品点击当前项*/
public class UserCompositionShareEvent {

    public String uid;
    public List<CompositionEntity> list;
    public int index;
}
