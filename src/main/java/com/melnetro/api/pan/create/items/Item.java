/*
 * A data holder for one chart entry. resId stays 0 unless a subclass constructor or setResId
 * assigns an icon.
 */
package com.melnetro.api.pan.create.items;

/**
 * 星盘条目
 */
public class Item {
	
	/**
	 * 行星汉字
	 */
	public String name;
	/**
	 * 相位
	 */
	public String astro;
	/**
	 * 度数
	 */
	public String degree;
	/**
	 * 宿位
	 */
	public String house;
	/**
	 * 行星图标
	 */
	public int resId;
	
	public void setResId(int resId){
		this.resId = resId;
	}
	
	public int getResId(){
		return resId;
	}

}
