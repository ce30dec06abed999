// Stand-in for the RongCloud IM SDK's message content base. A content class carries a MessageTag,
// encodes itself to JSON bytes with encode(), and is rebuilt on receipt through its public
// constructor taking those bytes.
package io.rong.imlib.model;

public abstract class MessageContent {

    public abstract byte[] encode();
}
