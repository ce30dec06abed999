// Stand-in for the RongCloud push SDK's notification message. No push channel exists here, so
// none is ever made.
package io.rong.push.notification;

public class PushNotificationMessage {
}
