package com.alnemex.library.interfaces;

/**
 * 实现了下拉刷新和上拉加载的接口
 */
public interface LoadMoreRefreshable extends Refreshable, LoadMoreable {}
