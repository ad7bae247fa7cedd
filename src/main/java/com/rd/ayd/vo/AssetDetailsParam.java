/*
 * Holds one user's account summary: identity, balances, pending collections and repayments,
 * income, and counts of items in each state. Most money values are kept as Strings that default to
 * "0", so callers must parse them before doing arithmetic. The exceptions are acc_borrowTotal,
 * which defaults to the empty string, walletAct, which defaults to null, and walletInc, the one
 * double. Counts and ids are ints that default to 0. Every accessor reads or writes a single field
 * with no conversion or check.
 */
package com.rd.ayd.vo;

/**
 * Extends CommonParam. Each instance starts from the field initializers below, so an unset money
 * field reads as "0" rather than null.
 */
public class AssetDetailsParam extends CommonParam {
	  //UID 用户ID
    private int uid = 0;
    //username 用户名
    private String username = "";
    //avatar_url 头像
    private String avatar_url = "";
    //用户组ID user_group 7
    private int user_group = 0;
    //可用余额 acc_total 248443.75
    private String acc_total = "0";
    //可用余额 acc_usemoney 247512.84
    private String acc_usemoney = "0";
    //冻结资金 acc_nousemoney 0
    private String acc_nousemoney = "0";
    //待收金额 acc_collection 930.91
    private String acc_collection = "0";
    //账户总资产 acc_accountownmoney 249373.75
    private String acc_accountownmoney = "0";
    //最新待收本金 acc_newestcollectmoney 30.4
    private String acc_newestcollectmoney = "0";
    //最新待收期限 acc_newestcollectdate 2017-10-25
    private String acc_newestcollectdate = "0";
    //待还本息 acc_repaytotal 0
    private String acc_repaytotal = "0";
    //最新待还期限 acc_newestrepaydate 0
    private String acc_newestrepaydate = "0";
    //最新待还本金 acc_newestrepaymoney 0
    private String acc_newestrepaymoney = "0";
    //已收收益 acc_yesinterest 1255.17
    private String acc_yesinterest = "0";
    //累计获得奖励 acc_awardtotal 500
    private String acc_awardtotal = "0";
    //最新待还本金 acc_credit 40
    private String acc_credit = "0";
    //最新待还期限 acc_credituse 0
    private String acc_credituse = "0";
    //累计待收利息 acc_collectInterest 0.00
    private String acc_collectInterest = "0";
    //累计借款总额 acc_borrowTotal
    private String acc_borrowTotal = "";
    // 已还金额   had_repay_count
    private int had_repay_count = 0;
    // 回款中笔数   has_collect_count
    private int has_collect_count = 0;
    // 申请中笔数   tendering_count
    private int tendering_count = 0;
    // 待收金额   wait_collect_count
    private int wait_collect_count = 0;
    // 待还金额   wait_repay_count
    private int wait_repay_count = 0;
    // 尊享计划总额
    private String treasure_total = "0";
    // 尊享昨日收益
    private String treasure_ystd_earings = "0";
    // banknum 银行卡绑定数
    private int bank_num = 0;
    // cash_freeze_total
    private String cash_freeze_total = "0";
    // collection_total
    private String collection_total = "0";
    // invest_freeze_total
    private String invest_freeze_total = "0";
    // invest_total
    private String invest_total = "0";
    //有钱宝总金额
    private String accumulated_income = "0";
    /**
     * Another String amount defaulting to "0"; getAn_usemoney returns exactly what was last set.
     */
    private String an_usemoney = "0";
    //钱包总收益(有钱宝+投资收益总收益)
    private double walletInc;
    //钱包昨日收益（昨日预估收益）
    private String walletAct;
    
    /**
     * walletInc is a double defaulting to 0.0, while its companion walletAct is a String, so the
     * two need different handling when shown together.
     */
    public double getWalletInc() {
		return walletInc;
	}

	public void setWalletInc(double walletInc) {
		this.walletInc = walletInc;
	}

	/**
	 * walletAct has no initializer, so unlike the other String amounts it returns null until
	 * setWalletAct is called.
	 */
	public String getWalletAct() {
		return walletAct;
	}

	public void setWalletAct(String walletAct) {
		this.walletAct = walletAct;
	}

	public String getAccumulated_income() {
		return accumulated_income;
	}

	public void setAccumulated_income(String accumulated_income) {
		this.accumulated_income = accumulated_income;
	}

	public String getAn_usemoney() {
		return an_usemoney;
	}

	public void setAn_usemoney(String an_usemoney) {
		this.an_usemoney = an_usemoney;
	}

	/**
	 * had_repay_count and the four other *_count fields are ints defaulting to 0. They hold whole
	 * numbers only, never fractional amounts.
	 */
	public int getHad_repay_count() {
		return had_repay_count;
	}

	public void setHad_repay_count(int had_repay_count) {
		this.had_repay_count = had_repay_count;
	}

	public int getHas_collect_count() {
		return has_collect_count;
	}

	public void setHas_collect_count(int has_collect_count) {
		this.has_collect_count = has_collect_count;
	}

	public int getTendering_count() {
		return tendering_count;
	}

	public void setTendering_count(int tendering_count) {
		this.tendering_count = tendering_count;
	}

	public int getWait_collect_count() {
		return wait_collect_count;
	}

	public void setWait_collect_count(int wait_collect_count) {
		this.wait_collect_count = wait_collect_count;
	}

	public int getWait_repay_count() {
		return wait_repay_count;
	}

	public void setWait_repay_count(int wait_repay_count) {
		this.wait_repay_count = wait_repay_count;
	}

	/**
	 * 获取：UID 用户ID
	 */
	public int getUid() {
		// uid defaults to 0, so a zero here means it was never set or the source supplied 0.
		return uid;
	}

	/**
	 * 设置：UID 用户ID
	 */
	public void setUid(int uid) {
		this.uid = uid;
	}

	/**
	 * 获取：username 用户名
	 */
	public String getUsername() {
		// username and avatar_url default to the empty string and are null only if a caller passes
		// null to the setter.
		return username;
	}

	/**
	 * 设置：username 用户名
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * 获取：avatar_url 头像
	 */
	public String getAvatar_url() {
		return avatar_url;
	}

	/**
	 * 设置：avatar_url 头像
	 */
	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}

	/**
	 * 获取：user_group 用户组ID 7
	 */
	public int getUser_group() {
		return user_group;
	}

	/**
	 * 设置：user_group 用户组ID 7
	 */
	public void setUser_group(int user_group) {
		this.user_group = user_group;
	}

	/**
	 * 获取：acc_total 可用余额 248443.75
	 */
	public String getAcc_total() {
		// Returns the raw string, "0" by default. A value such as 248443.75 must be parsed, e.g.
		// with new BigDecimal or Double.parseDouble, before any arithmetic.
		return acc_total;
	}

	/**
	 * 设置：acc_total 可用余额 248443.75
	 */
	public void setAcc_total(String acc_total) {
		this.acc_total = acc_total;
	}

	/**
	 * 获取：acc_usemoney 可用余额 247512.84
	 */
	public String getAcc_usemoney() {
		return acc_usemoney;
	}

	/**
	 * 设置：acc_usemoney 可用余额 247512.84
	 */
	public void setAcc_usemoney(String acc_usemoney) {
		this.acc_usemoney = acc_usemoney;
	}

	/**
	 * 获取：acc_nousemoney 冻结资金 0
	 */
	public String getAcc_nousemoney() {
		return acc_nousemoney;
	}

	/**
	 * 设置：acc_nousemoney 冻结资金 0
	 */
	public void setAcc_nousemoney(String acc_nousemoney) {
		this.acc_nousemoney = acc_nousemoney;
	}

	/**
	 * 获取：acc_collection 待收金额 930.91
	 */
	public String getAcc_collection() {
		return acc_collection;
	}

	/**
	 * 设置：acc_collection 待收金额 930.91
	 */
	public void setAcc_collection(String acc_collection) {
		this.acc_collection = acc_collection;
	}

	/**
	 * 获取：acc_accountownmoney 账户总资产 249373.75
	 */
	public String getAcc_accountownmoney() {
		return acc_accountownmoney;
	}

	/**
	 * 设置：acc_accountownmoney 账户总资产 249373.75
	 */
	public void setAcc_accountownmoney(String acc_accountownmoney) {
		this.acc_accountownmoney = acc_accountownmoney;
	}

	/**
	 * 获取：acc_newestcollectmoney 最新待收本金 30.4
	 */
	public String getAcc_newestcollectmoney() {
		return acc_newestcollectmoney;
	}

	/**
	 * 设置：acc_newestcollectmoney 最新待收本金 30.4
	 */
	public void setAcc_newestcollectmoney(String acc_newestcollectmoney) {
		this.acc_newestcollectmoney = acc_newestcollectmoney;
	}

	/**
	 * 获取：acc_newestcollectdate 最新待收期限 2017-10-25
	 */
	public String getAcc_newestcollectdate() {
		// Although it is filled with dates such as 2017-10-25, the default is "0", so date parsing
		// has to handle that placeholder.
		return acc_newestcollectdate;
	}

	/**
	 * 设置：acc_newestcollectdate 最新待收期限 2017-10-25
	 */
	public void setAcc_newestcollectdate(String acc_newestcollectdate) {
		this.acc_newestcollectdate = acc_newestcollectdate;
	}

	/**
	 * 获取：acc_repaytotal 待还本息 0
	 */
	public String getAcc_repaytotal() {
		return acc_repaytotal;
	}

	/**
	 * 设置：acc_repaytotal 待还本息 0
	 */
	public void setAcc_repaytotal(String acc_repaytotal) {
		this.acc_repaytotal = acc_repaytotal;
	}

	/**
	 * 获取：acc_newestrepaydate 最新待还期限 0
	 */
	public String getAcc_newestrepaydate() {
		// acc_newestrepaydate also defaults to "0", and the sample in its note is 0 too, so
		// callers cannot assume a date format here.
		return acc_newestrepaydate;
	}

	/**
	 * 设置：acc_newestrepaydate 最新待还期限 0
	 */
	public void setAcc_newestrepaydate(String acc_newestrepaydate) {
		this.acc_newestrepaydate = acc_newestrepaydate;
	}

	/**
	 * 获取：acc_newestrepaymoney 最新待还本金 0
	 */
	public String getAcc_newestrepaymoney() {
		return acc_newestrepaymoney;
	}

	/**
	 * 设置：acc_newestrepaymoney 最新待还本金 0
	 */
	public void setAcc_newestrepaymoney(String acc_newestrepaymoney) {
		this.acc_newestrepaymoney = acc_newestrepaymoney;
	}

	/**
	 * 获取：acc_yesinterest 已收收益 1255.17
	 */
	public String getAcc_yesinterest() {
		return acc_yesinterest;
	}

	/**
	 * 设置：acc_yesinterest 已收收益 1255.17
	 */
	public void setAcc_yesinterest(String acc_yesinterest) {
		this.acc_yesinterest = acc_yesinterest;
	}

	/**
	 * 获取：acc_awardtotal 累计获得奖励 500
	 */
	public String getAcc_awardtotal() {
		return acc_awardtotal;
	}

	/**
	 * 设置：acc_awardtotal 累计获得奖励 500
	 */
	public void setAcc_awardtotal(String acc_awardtotal) {
		this.acc_awardtotal = acc_awardtotal;
	}

	/**
	 * 获取：acc_credit 最新待还本金 40
	 */
	public String getAcc_credit() {
		return acc_credit;
	}

	/**
	 * 设置：acc_credit 最新待还本金 40
	 */
	public void setAcc_credit(String acc_credit) {
		this.acc_credit = acc_credit;
	}

	/**
	 * 获取：acc_credituse 最新待还期限 0
	 */
	public String getAcc_credituse() {
		return acc_credituse;
	}

	/**
	 * 设置：acc_credituse 最新待还期限 0
	 */
	public void setAcc_credituse(String acc_credituse) {
		this.acc_credituse = acc_credituse;
	}

	/**
	 * 获取：acc_collectInterest 累计待收利息 0.00
	 */
	public String getAcc_collectInterest() {
		return acc_collectInterest;
	}

	/**
	 * 设置：acc_collectInterest 累计待收利息 0.00
	 */
	public void setAcc_collectInterest(String acc_collectInterest) {
		this.acc_collectInterest = acc_collectInterest;
	}

	/**
	 * 获取：acc_borrowTotal 累计借款总额
	 */
	public String getAcc_borrowTotal() {
		// acc_borrowTotal is the only money String defaulting to the empty string rather than "0".
		// Parsing it unguarded on an unset object throws NumberFormatException.
		return acc_borrowTotal;
	}

	/**
	 * 设置：acc_borrowTotal 累计借款总额
	 */
	public void setAcc_borrowTotal(String acc_borrowTotal) {
		this.acc_borrowTotal = acc_borrowTotal;
	}

	/**
	 * treasure_total and treasure_ystd_earings default to "0" like the acc_ fields and are
	 * returned unparsed.
	 */
	public String getTreasure_total() {
		return treasure_total;
	}

	public void setTreasure_total(String treasure_total) {
		this.treasure_total = treasure_total;
	}

	public String getTreasure_ystd_earings() {
		return treasure_ystd_earings;
	}

	public void setTreasure_ystd_earings(String treasure_ystd_earings) {
		this.treasure_ystd_earings = treasure_ystd_earings;
	}

	/**
	 * bank_num is an int count defaulting to 0.
	 */
	public int getBank_num() {
		return bank_num;
	}

	public void setBank_num(int bank_num) {
		this.bank_num = bank_num;
	}

	/**
	 * The four *_total strings below also default to "0" and are passed through unchanged.
	 */
	public String getCash_freeze_total() {
		return cash_freeze_total;
	}

	public void setCash_freeze_total(String cash_freeze_total) {
		this.cash_freeze_total = cash_freeze_total;
	}

	public String getCollection_total() {
		return collection_total;
	}

	public void setCollection_total(String collection_total) {
		this.collection_total = collection_total;
	}

	public String getInvest_freeze_total() {
		return invest_freeze_total;
	}

	public void setInvest_freeze_total(String invest_freeze_total) {
		this.invest_freeze_total = invest_freeze_total;
	}

	public String getInvest_total() {
		return invest_total;
	}

	public void setInvest_total(String invest_total) {
		this.invest_total = invest_total;
	}
    
    
}
