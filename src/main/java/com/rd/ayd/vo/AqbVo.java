/*
 * Serializable bean of wallet and product figures for one user, with amounts and rates as double,
 * ids as int or long, and text as String. Every setter stores its argument unchanged and no field
 * is derived from another. Totals, limits and incomes therefore stay consistent only if whoever
 * fills the object keeps them so. String fields such as content_ and interest_time_ read null
 * until set.
 */
package com.rd.ayd.vo;

import java.io.Serializable;

/**
 * Implements Serializable with no custom hooks, so every non-transient field is written as it
 * stands.
 */
public class AqbVo implements  Serializable{
	
	/**
	 * Kept apart from status_: each has its own getter and setter, and neither is ever set from
	 * the other.
	 */
	private int status;
	/**
     * 我的资产
     */
	private double accountusemoney;
	/**
     * 转入转出总金额
     */
	private double amonut_;
	/**
     * 钱包总额
     */
	private double wallet;
	/**
     * 钱包昨日收益
     */
	private double walletAct;
	/**
     * 钱包总收益
     */
	private double walletInc;

	/**
     * 转入转出封顶金额
     */
	private double amount_limit_max_;
	/**
     * 转入转出最少金额
     */
	private double amount_limit_min_;
	/**
     * 该产品的描述 字符串类型
     */
	private String content_;
    /**
     * 创建用户id
     */
    private long create_id_;
    /**
     * 创建记录ip
     */
    private String create_ip_;
    /**
     * 创建记录时间
     */
    private long create_time_;
    /**
     * 产品id
     */
    private int id;
    /**
     * 标的处理时间说明
     */
    private String interest_time_;
    /**
     * 转入转出的总金额
     */
    private double invest_amount_;
    /**
     * 发布标的信息的用户id
     */
    private int publish_id_;
    /**
     * 标发布时间
     */
    private long publish_time_;
    /**
     * 利率
     */
    private double rate_;
    /**
     * 当前标的状态
     */
    private int status_;
    /**
     * 标的名称
     */
    private String title_;
    /**
     * 更新用户ID
     */
    private int update_id_;
    /**
     * 查询用户id
     */
    private int user_id_;
    /**
     * 未读消息
     */
    private int unreadmsg;
    
    
    public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * amonut_ and invest_amount_ carry the same description but are independent fields; setting
	 * one does not change the other.
	 */
	public double getAmonut_() {
		return amonut_;
	}
	public void setAmonut_(double amonut_) {
		this.amonut_ = amonut_;
	}
	/**
	 * Nothing here checks that amount_limit_min_ stays at or below amount_limit_max_; both default
	 * to 0.0.
	 */
	public double getAmount_limit_max_() {
		return amount_limit_max_;
	}
	public void setAmount_limit_max_(double amount_limit_max_) {
		this.amount_limit_max_ = amount_limit_max_;
	}
	public double getAmount_limit_min_() {
		return amount_limit_min_;
	}
	public void setAmount_limit_min_(double amount_limit_min_) {
		this.amount_limit_min_ = amount_limit_min_;
	}
	public String getContent_() {
		return content_;
	}
	public void setContent_(String content_) {
		this.content_ = content_;
	}
	/**
	 * create_id_ is a long while publish_id_, update_id_ and user_id_ are int, so copying it into
	 * one of those needs an explicit narrowing cast.
	 */
	public long getCreate_id_() {
		return create_id_;
	}
	public void setCreate_id_(long create_id_) {
		this.create_id_ = create_id_;
	}
	public String getCreate_ip_() {
		return create_ip_;
	}
	public void setCreate_ip_(String create_ip_) {
		this.create_ip_ = create_ip_;
	}
	/**
	 * create_time_ and publish_time_ are plain longs whose unit is set by whoever fills them; both
	 * default to 0.
	 */
	public long getCreate_time_() {
		return create_time_;
	}
	public void setCreate_time_(long create_time_) {
		this.create_time_ = create_time_;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getInterest_time_() {
		return interest_time_;
	}
	public void setInterest_time_(String interest_time_) {
		this.interest_time_ = interest_time_;
	}
	public double getInvest_amount_() {
		return invest_amount_;
	}
	public void setInvest_amount_(double invest_amount_) {
		this.invest_amount_ = invest_amount_;
	}
	public int getPublish_id_() {
		return publish_id_;
	}
	public void setPublish_id_(int publish_id_) {
		this.publish_id_ = publish_id_;
	}
	public long getPublish_time_() {
		return publish_time_;
	}
	public void setPublish_time_(long publish_time_) {
		this.publish_time_ = publish_time_;
	}
	public double getRate_() {
		return rate_;
	}
	public void setRate_(double rate_) {
		this.rate_ = rate_;
	}
	public int getStatus_() {
		return status_;
	}
	public void setStatus_(int status_) {
		this.status_ = status_;
	}
	public String getTitle_() {
		return title_;
	}
	public void setTitle_(String title_) {
		this.title_ = title_;
	}
	public int getUpdate_id_() {
		return update_id_;
	}
	public void setUpdate_id_(int update_id_) {
		this.update_id_ = update_id_;
	}
	public int getUser_id_() {
		return user_id_;
	}
	public void setUser_id_(int user_id_) {
		this.user_id_ = user_id_;
	}
	/**
	 * 获取：我的资产
	 */
	public double getAccountusemoney() {
		return accountusemoney;
	}
	/**
	 * 设置：我的资产
	 */
	
	public void setAccountusemoney(double accountusemoney) {
		this.accountusemoney = accountusemoney;
	}

	/**
	 * 获取：钱包总额
	 */
	public double getWallet() {
		return wallet;
	}
	/**
	 * 设置：钱包总额
	 */
	public void setWallet(double wallet) {
		this.wallet = wallet;
	}
	/**
	 * 获取：钱包昨日收益
	 */
	public double getWalletAct() {
		return walletAct;
	}
	/**
	 * 设置：钱包昨日收益
	 */
	public void setWalletAct(double walletAct) {
		this.walletAct = walletAct;
	}
	/**
	 * 获取：钱包总收益
	 */
	public double getWalletInc() {
		return walletInc;
	}
	/**
	 * 设置：钱包总收益
	 */
	public void setWallectInc(double walletInc) {
		// The setter is spelled setWallectInc while its getter is getWalletInc. Callers and any
		// name-based property mapping must use these exact names.
		this.walletInc = walletInc;
	}
	/**
	 * 获取：未读消息
	 */
	public int getUnreadmsg() {
		return unreadmsg;
	}
	/**
	 * 设置：未读消息
	 */
	public void setUnreadmsg(int unreadmsg) {
		this.unreadmsg = unreadmsg;
	}
    
    
}
