/*
 * Serializable base for models; both constructors are empty, so subclasses read any JSONObject
 * themselves.
 */
package com.alnemex.library.abs;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 实体抽象类,实现了{@link Serializable},该类也用于标识哪些实体类需要使用泛型传递
 */
public abstract class AbsModel implements Serializable{

    public AbsModel(){

    }

    public AbsModel(JSONObject obj){

    }

}
