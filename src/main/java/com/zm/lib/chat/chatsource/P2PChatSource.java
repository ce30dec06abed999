/*
 * Point-to-point chat source that adds nothing to the base ChatSource serialization.
 */
package com.zm.lib.chat.chatsource;

public class P2PChatSource extends ChatSource {
}
