// Stand-in for the platform's server, which cannot be had: a user with the account money.
package stubserver;

/** A user of the stand-in server. Field names follow the reply keys that the app reads. */
public class User {
	public long id;
	public String username, phone, password, paypassword = "", email = "", realname = "", card_id = "";
	/** 0 not verified, 1 verified, 2 under review (-1 failed, name only). */
	public int name_status, phone_status, email_status;
	/** Balance, frozen money, money due (collections), wallet balance, experience money. */
	public double use_money, no_use_money, collection, an_use_money, experience_for_gold;
	/** Wallet income: accumulated and yesterday's. */
	public double walletAct, walletInc;
	public long addtime;
}
