/*
 * Data for one treasure record, added to the fields inherited from CommonParam. Two naming groups
 * sit side by side: fields with a trailing underscore, such as treasure_id_ and amount_, and plain
 * ones, such as id, account and apr. Nothing here links id to treasure_id_ or account to amount_.
 * Every member is a plain getter or setter with no checks.
 */
package com.rd.ayd.vo;

public class TreasureParam extends CommonParam
{
	/**
	 * The six amount and rate fields from other to most_account start as the text "0", so they
	 * read "0" rather than null until they are set.
	 */
	private String other = "0";

	private String account = "0";

	private String apr = "0";

	private String min_account = "0";

	private String invest = "0";

	private String most_account = "0";

	private long treasure_id_;

	private String treasure_title_;

	/**
	 * amount_ is a double, while the plain-named amounts are text; a value set in one is not
	 * reflected in the other.
	 */
	private double amount_;

	private int create_id_;

	private String create_ip_;

	private long create_time_;

	private long user_id_;

	private String user_name_;

	private long id;

	private long end_time;

	private int status;

	private String name;

	private int biao_type;

	private String scale;// 最高收益

	private String content;

	private String[] image_array;

	private int tender_num;
	
	/**
	 * Unlike the other unset Strings, this one has a fixed non-empty default, which is returned
	 * until setTime_limit_name replaces it.
	 */
	private String time_limit_name="\ufffd\ufffd\ufffd\ufffd";
	
	private String earned_interest;	//赚取利息
	public long getTreasure_id_()
	{
		return treasure_id_;
	}

	public void setTreasure_id_(long treasure_id_)
	{
		this.treasure_id_ = treasure_id_;
	}

	public String getTreasure_title_()
	{
		return treasure_title_;
	}

	public void setTreasure_title_(String treasure_title_)
	{
		this.treasure_title_ = treasure_title_;
	}

	public double getAmount_()
	{
		return amount_;
	}

	public void setAmount_(double amount_)
	{
		this.amount_ = amount_;
	}

	public int getCreate_id_()
	{
		return create_id_;
	}

	public void setCreate_id_(int create_id_)
	{
		this.create_id_ = create_id_;
	}

	public String getCreate_ip_()
	{
		return create_ip_;
	}

	public void setCreate_ip_(String create_ip_)
	{
		this.create_ip_ = create_ip_;
	}

	public long getCreate_time_()
	{
		return create_time_;
	}

	public void setCreate_time_(long create_time_)
	{
		this.create_time_ = create_time_;
	}

	public long getUser_id_()
	{
		return user_id_;
	}

	public void setUser_id_(long user_id_)
	{
		this.user_id_ = user_id_;
	}

	public String getUser_name_()
	{
		return user_name_;
	}

	public void setUser_name_(String user_name_)
	{
		this.user_name_ = user_name_;
	}

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public String getTime_limit_name()
	{
		return time_limit_name;
	}

	public void setTime_limit_name(String time_limit_name)
	{
		this.time_limit_name = time_limit_name;
	}

	public String getOther()
	{
		return other;
	}

	public void setOther(String other)
	{
		this.other = other;
	}

	public String getAccount()
	{
		return account;
	}

	public void setAccount(String account)
	{
		this.account = account;
	}

	public String getApr()
	{
		return apr;
	}

	public void setApr(String apr)
	{
		this.apr = apr;
	}

	public String getMin_account()
	{
		return min_account;
	}

	public void setMin_account(String min_account)
	{
		this.min_account = min_account;
	}

	public String getInvest()
	{
		return invest;
	}

	public void setInvest(String invest)
	{
		this.invest = invest;
	}

	public String getMost_account()
	{
		return most_account;
	}

	public void setMost_account(String most_account)
	{
		this.most_account = most_account;
	}

	public long getEnd_time()
	{
		return end_time;
	}

	public void setEnd_time(long end_time)
	{
		this.end_time = end_time;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getBiao_type()
	{
		return biao_type;
	}

	public void setBiao_type(int biao_type)
	{
		this.biao_type = biao_type;
	}

	public String getScale()
	{
		return scale;
	}

	public void setScale(String scale)
	{
		this.scale = scale;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	/**
	 * Returns the stored array itself, so changes a caller makes to its elements show up in this
	 * object.
	 */
	public String[] getImage_array()
	{
		return image_array;
	}

	/**
	 * Keeps the given array reference, not a copy, so later changes to the caller's array also
	 * appear here; null is stored as is.
	 */
	public void setImage_array(String[] image_array)
	{
		this.image_array = image_array;
	}

	public int getTender_num()
	{
		return tender_num;
	}

	public void setTender_num(int tender_num)
	{
		this.tender_num = tender_num;
	}

	public String getEarned_interest() {
		return earned_interest;
	}

	public void setEarned_interest(String earned_interest) {
		this.earned_interest = earned_interest;
	}
}
