package com.project.electrician.bizentity;

/**
 * Goods of the store list (/EMS/service/good/list).
 */
public class StoreBean {

	private String name;
	//图片文件名，位于 goodImage 目录
	private String imageUrl;
	private double price;
	private String unit;
	//商品页面的完整地址
	private String linkUrl;

	public String getName() { return name; }
	public String getImageUrl() { return imageUrl; }
	public double getPrice() { return price; }
	public String getUnit() { return unit; }
	public String getLinkUrl() { return linkUrl; }
}
