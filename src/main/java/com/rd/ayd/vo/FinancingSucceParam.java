/*
 * Carries one investment listing as a flat bean whose field names match the keys of the
 * invest_list entries in Json.FINANCING, so a name-based JSON mapper can fill it. Every field
 * starts at "" or 0, so a getter returns null only if a setter was given null.
 */
package com.rd.ayd.vo;

public class FinancingSucceParam {
	/**
	 * Money amounts and rates such as account, apr, award and scale are kept as text, like "1000"
	 * or "1.2", so any arithmetic must parse them first.
	 */
	private String account="";	//金额
	private int already_flow=0;
	private String apr="";
	private String award="";
	private String award_account="";
	/**
	 * Numeric code with no meaning assigned here; the Json.FINANCING samples use 5 and 4.
	 */
	private int biao_type=0;
	private int id=0;
	private int invest_type=0;
	private int is_mb=0;
	private int lave_flow=0;
	private int min_flow_money=0;
	private String scale="";//最高利息
	private int status=0;
	/**
	 * time_limit and time_limit_day are separate counts; the first sample pairs time_limit 1 with
	 * time_limit_day 1, and the second pairs 3 with 0.
	 */
	private int time_limit_day=0;
	private int time_limit=0;
	private String title="";
	private String username="";
	/**
	 * Kept as a String, while the sample data carries this value as a bare 10-digit number such as
	 * 1404742319.
	 */
	private String verify_time="";
	/**
	 * Has no matching key in the Json.FINANCING samples, so it reads 0 unless setIsday is called.
	 */
	private int isday=0;
	
	public int getIsday() {
		return isday;
	}
	public void setIsday(int isday) {
		this.isday = isday;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public int getAlready_flow() {
		return already_flow;
	}
	public void setAlready_flow(int already_flow) {
		this.already_flow = already_flow;
	}
	public String getApr() {
		return apr;
	}
	public void setApr(String apr) {
		this.apr = apr;
	}
	public String getAward() {
		return award;
	}
	public void setAward(String award) {
		this.award = award;
	}
	public String getAward_account() {
		return award_account;
	}
	public void setAward_account(String award_account) {
		this.award_account = award_account;
	}
	public int getBiao_type() {
		return biao_type;
	}
	public void setBiao_type(int biao_type) {
		this.biao_type = biao_type;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getInvest_type() {
		return invest_type;
	}
	public void setInvest_type(int invest_type) {
		this.invest_type = invest_type;
	}
	public int getIs_mb() {
		return is_mb;
	}
	public void setIs_mb(int is_mb) {
		this.is_mb = is_mb;
	}
	public int getLave_flow() {
		return lave_flow;
	}
	public void setLave_flow(int lave_flow) {
		this.lave_flow = lave_flow;
	}
	public int getMin_flow_money() {
		return min_flow_money;
	}
	public void setMin_flow_money(int min_flow_money) {
		this.min_flow_money = min_flow_money;
	}
	public String getScale() {
		return scale;
	}
	public void setScale(String scale) {
		this.scale = scale;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getTime_limit_day() {
		return time_limit_day;
	}
	public void setTime_limit_day(int time_limit_day) {
		this.time_limit_day = time_limit_day;
	}
	public int getTime_limit() {
		return time_limit;
	}
	public void setTime_limit(int time_limit) {
		this.time_limit = time_limit;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getVerify_time() {
		return verify_time;
	}
	public void setVerify_time(String verify_time) {
		this.verify_time = verify_time;
	}
	
}
