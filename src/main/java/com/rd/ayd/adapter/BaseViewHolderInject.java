package com.rd.ayd.adapter;

/**
 * Base for holders that bind one item of type T at its list position.
 */
public abstract class BaseViewHolderInject<T> {
	  /**
     * 载入ViewHolder
     * @param data 根据位移显示数据
     * @param postion 当前位移
     */
    public abstract void loadData(T data,int postion);
}
