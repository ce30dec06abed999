/*
 * Owner uid, composition list and selected index, all public and mutable.
 */
package cn.cyvinex.sing.event.user;

import cn.cyvinex.sing.model.CompositionEntity;

import java.util.List;

/**自己作品点击当前项*/
public class UserCompositionEvent {

    public String uid;
    public List<CompositionEntity> list;
    public int index;
}
