/*
 * Carries an integer event code with an optional string pair and payload.
 */
package cn.cyvinex.sing.models

class MessageEvent(val eventCode: Int, val simpleMsg: Pair<String, String>?, val complexMsg: Any?) {
}
