// Stand-in for the RongCloud push SDK's push channel type. No push channel exists here: messages
// reach the app through the IM client replacement's poll, so no value is ever handed out.
package io.rong.push;

public enum PushType {
}
