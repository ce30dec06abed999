/*
 * Declares a class with no body, members or behavior.
 */
package cn.cyvinex.sing.ui.editor

class MvEffectAdapter
