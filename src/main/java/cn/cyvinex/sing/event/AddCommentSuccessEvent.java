/*
 * Wraps one Comment model in a public field that starts null.
 */
package cn.cyvinex.sing.event;

import cn.cyvinex.sing.model.Comment;

public class AddCommentSuccessEvent {
    public Comment comment;
}
