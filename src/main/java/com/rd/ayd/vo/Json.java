/*
 * Four canned JSON response strings for list screens: investments, cash log entries, withdrawals
 * and recharges. Each is one object with a list array plus the paging fields page, total_page,
 * total_number and res_code, and every sample sets res_code to "1". The invest_list entries use
 * the same keys as FinancingSucceParam's fields, such as lave_flow and min_flow_money, so that
 * class can be filled from them by name. The fields are public static but not final, so any code
 * may reassign them, and all later readers then see the new text.
 */
package com.rd.ayd.vo;

/**
 * In WATERMONEY the entries run newest first by addtime, and in each one total equals use_money
 * plus no_use_money plus collection: 450.62 + 0.0 + 100.03 = 550.65 for the first, and 150.62 +
 * 100.0 + 0.0 = 250.62 for the third. Between the second and first entries, 450.0 moves from
 * no_use_money back to use_money, lifting it from 0.62 to 450.62 with total unchanged. The
 * WITHDRAWAL entries all share id 3 and differ in status: 1, 2, 3 and 0. One WATERMONEY remark
 * carries raw HTML markup.
 */
public class Json {
	/**
	 * investList
	 */
	public static String FINANCING = "{ \"invest_list\": [" +
			" { \"account\": \"1000\", \"already_flow\": 0, \"apr\": \"10\", \"award\": \"0.0\", \"award_account\": \"0\"," +
			" \"biao_type\": 5, \"id\": 17, \"invest_type\": \"3\", \"is_mb\": 0, \"lave_flow\": 0," +
			" \"min_flow_money\": 0, \"scale\": \"1.2\", \"status\": 1, \"time_limit\": 1, \"time_limit_day\": 1," +
			" \"title\": \"虚假标题\",  \"username\": \"demo_user\", \"verify_time\": 1404742319 }," +
			" { \"account\": \"10000\", " + 
			" \"already_flow\": 0, \"apr\": \"80\", \"award\": \"0.0\", \"award_account\": \"0\", " + 
			" \"biao_type\": 4, \"id\": 10, \"invest_type\": \"5\", \"is_mb\": 0, \"lave_flow\": 0," +
			" \"min_flow_money\": 100, \"scale\": \"98.5\", \"status\": 1, \"time_limit\": 3, \"time_limit_day\": 0," +
			" \"title\": \"虚假流转发标\", \"username\": \"demo_user\", \"verify_time\": 1404127784 } ]," +
			" \"page\": 1, \"res_code\": \"1\", \"total_number\": 5, \"total_page\": 1 }";
	/**
	 * cashlogList
	 */
	public static String WATERMONEY = " {\"cashlog_list\": [" +
			"{\"addtime\": \"1407749958\",\"collection\": \"100.03\",\"money\": \"450.0\",\"no_use_money\": \"0.0\",\"remark\": \"提现审核失败，返回冻结资金450.0 元\",\"total\": \"550.65\",\"type\": \"虚假提现失败\",\"use_money\": \"450.62\"}," +
			"{\"addtime\": \"1407490070\",\"collection\": \"100.03\",\"money\": \"450.0\",\"no_use_money\": \"450.0\",\"remark\": \"提现冻结\",\"total\": \"550.65\",\"type\": \"虚假提现冻结\",\"use_money\": \"0.62\"},"+ 	
			"{\"addtime\": \"1407404100\",\"collection\": \"0.0\",\"money\": \"100.0\",\"no_use_money\": \"100.0\",\"remark\": \"[<a href='http://www.lender.example/invest/detail.html?borrowid=26' target=_blank>OVERDUE</a>]投资成功，冻结投资者的投标资金100.0\",\"total\": \"250.62\",\"type\": \"虚假投标\",\"use_money\": \"150.62\"}"+
			"],\"page\": 1,\"res_code\": \"1\",\"total_number\": 50,\"total_page\": 5}";
	
	/**
	 * withdrawalList
	 */
	public static String WITHDRAWAL = "{\"cash_list\": [" +
			"{\"account\": \"6215621562156215\",\"addip\": \"0:0:0:0:0:0:0:1\",\"addtime\": \"1405910436\",\"bank_name\": \"工商银行\",\"credited\": \"1\",\"fee\": \"虚假手续费\",\"hongbao\": \"0.0\",\"id\": 3,\"realname\": \"张三\",\"status\": 1,\"total\": \"1\",\"user_id\": 4,\"username\": \"demo_user\",\"verify_remark\": \"ss\",\"verify_time\": \"1405910481\"},"+
					"{\"account\": \"6215621562156215\",\"addip\": \"0:0:0:0:0:0:0:1\",\"addtime\": \"1405910436\",\"bank_name\": \"工商银行\",\"credited\": \"0\",\"fee\": \"虚假手续费\",\"hongbao\": \"0.0\",\"id\": 3,\"realname\": \"张三\",\"status\": 2,\"total\": \"2\",\"user_id\": 4, \"username\": \"demo_user\",\"verify_remark\": \"ss\",\"verify_time\": \"1405910481\"}," +
					"{\"account\": \"6215621562156215\",\"addip\": \"0:0:0:0:0:0:0:1\",\"addtime\": \"1405910436\",\"bank_name\": \"工商银行\",\"credited\": \"0\",\"fee\": \"0.0\",\"hongbao\": \"0.0\",\"id\": 3,\"realname\": \"张三\",\"status\": 3,\"total\": \"3\",\"user_id\": 4, \"username\": \"demo_user\",\"verify_remark\": \"ss\",\"verify_time\": \"1405910481\"},"+
					"{\"account\": \"6215621562156215\",\"addip\": \"0:0:0:0:0:0:0:1\",\"addtime\": \"1405910436\",\"bank_name\": \"工商银行\",\"credited\": \"0\",\"fee\": \"0.0\",\"hongbao\": \"0.0\",\"id\": 3,\"realname\": \"张三\",\"status\": 0,\"total\": \"4\",\"user_id\": 4, \"username\": \"demo_user\",\"verify_remark\": \"ss\",\"verify_time\": \"1405910481\"}"+
			" ],\"page\": 1,\"res_code\": \"1\",\"total_number\": 1,\"total_page\": 1}";
	
	/**
	 * rechangeList
	 */
	public static String RECHANGE = "{ \"page\": 1, \"recharge_list\": [" +
			" {\"addtime\": 1404119174,\"fee\": \"60.0\",\"id\": 3,"+
			" \"money\": \"20000.0\",\"remark\": \"易极付线上充值,网站垫付手续费：60.0\",\"status\": 1,\"trade_no\": \"1406300065469148\",\"type\": \"1\",\"user_id\": 2},"+
			" {\"addtime\": 1404119174,\"fee\": \"60.0\",\"id\": 3,"+
			" \"money\": \"20000.0\",\"remark\": \"易极付线上充值,网站垫付手续费：60.0\",\"status\": 1,\"trade_no\": \"1406300065469148\",\"type\": \"1\",\"user_id\": 2},"+
			" {\"addtime\": 1404119174,\"fee\": \"60.0\",\"id\": 3,"+
			" \"money\": \"20000.0\",\"remark\": \"易极付线上充值,网站垫付手续费：60.0\",\"status\": 1,\"trade_no\": \"1406300065469148\",\"type\": \"1\",\"user_id\": 2}"+
			" ], \"total_number\": 1,\"total_page\": 1,\"res_code\": \"1\"}";
}
