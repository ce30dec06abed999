// Stand-in for the RongCloud IM SDK's message tag annotation: names the message type (objectName)
// that RongIMClient.registerMessageType reads from a content class. Written from its callers.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    String value();
}
