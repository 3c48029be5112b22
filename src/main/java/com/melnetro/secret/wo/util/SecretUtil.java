/*
 * Builds random nicknames from three word lists and keeps a single Secret record in the local DAO
 * store. It also turns string fields of cloud objects into icons and labels. getInfo reads the
 * stored record and creates one with expiry 0 if none is found, and avatarType and avatarNick both
 * read through getInfo, so either may create and persist a record. newRandomInfos replaces
 * whatever is stored, and lessOneDay compares the stored expiry against the current time. fetch
 * loads one cloud object in the background and hands it to a callback.
 */
package com.melnetro.secret.wo.util;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.GetCallback;
import com.imocca.imocca.R;
import com.melnetro.conf.astro.AstroConf;
import com.melnetro.dao.Secret;
import com.melnetro.dao.SecretDao;
import com.melnetro.utils.DaoUtil2;
import com.melnetro.utils.DateUtil;

public class SecretUtil {
	/**
	 * First part of every nickname. Picked by a uniform random index that is independent of the
	 * astroCode stored alongside it.
	 */
	static final String astros[] = {"\u9e92\u9e9f\u5ea7", "\u730e\u6237\u5ea7", "\u5929\u7089\u5ea7",
			"\u9cb8\u9c7c\u5ea7", "\u51e4\u51f0\u5ea7", "\u5357\u9c7c\u5ea7", "\u5929\u9e64\u5ea7",
			"\u5b54\u96c0\u5ea7", "\u5357\u5195\u5ea7", "\u5357\u6781\u5ea7", "\u98de\u9c7c\u5ea7",
			"\u82f1\u4ed9\u5ea7", "\u4ed9\u540e\u5ea7", "\u5c0f\u718a\u5ea7", "\u5927\u718a\u5ea7",
			"\u5929\u9f99\u5ea7", "\u4ed9\u738b\u5ea7", "\u5929\u7434\u5ea7", "\u6d77\u8c5a\u5ea7",
			"\u5929\u9e70\u5ea7", "\u4eba\u9a6c\u5ea7", "\u4ed9\u5973\u5ea7", "\u5251\u9c7c\u5ea7",
			"\u675c\u9e43\u5ea7", "\u65f6\u949f\u5ea7", "\u5929\u9e45\u5ea7", "\u4e4c\u9e26\u5ea7",
			"\u5de8\u7235\u5ea7", "\u7f57\u76d8\u5ea7", "\u98de\u9a6c\u5ea7", "\u5929\u7bad\u5ea7",
			"\u6b66\u4ed9\u5ea7", "\u5de8\u86c7\u5ea7", "\u5317\u5195\u5ea7", "\u7267\u592b\u5ea7",
			"\u874e\u864e\u5ea7"};
	/**
	 * Middle part of every nickname, placed between the astros entry and the postfixs entry.
	 */
	static final String prefixs[] = {"\u957f\u667a\u9f7f\u7684", "\u53db\u9006\u7684", "\u626f\u86cb\u7684",
			"\u671f\u5f85\u7231\u7684", "\u66b4\u8d70\u7684", "\u7761\u61d2\u89c9\u7684", "\u7231\u54ed\u7684",
			"\u5927\u7b11\u7684", "\u5439\u725b\u7684", "\u65e0\u654c\u7684", "\u82b1\u75f4\u7684",
			"\u53ef\u7231\u7684", "\u840c\u840c\u7684", "\u62a0\u9f3b\u5c4e\u7684", "\u5410\u53e3\u6c34\u7684",
			"\u51f6\u6b8b\u7684", "\u5584\u826f\u7684", "\u4eb2\u7231\u7684", "\u5012\u7acb\u7684",
			"\u5954\u8dd1\u7684", "\u5475\u5475\u7684", "\u6253\u54c8\u6b20\u7684", "\u6ca1\u7761\u9192\u7684",
			"\u64a9\u59b9\u7684", "\u7f8e\u4e3d\u7684", "\u5413\u4eba\u7684", "\u704c\u6c34\u7684",
			"\u6253\u80bf\u8138\u7684", "\u5feb\u4e50\u7684", "\u60ca\u614c\u7684", "\u80c6\u602f\u7684",
			"\u7626\u5f31\u7684", "\u4e2d\u4e8c\u7684", "\u653e\u51b7\u7bad\u7684", "\u62b1\u4e0d\u5e73\u7684",
			"\u5377\u94fa\u76d6\u7684", "\u800d\u82b1\u8154\u7684", "\u6740\u98ce\u666f\u7684",
			"\u5531\u9ad8\u8c03\u7684", "\u8d70\u8fc7\u573a\u7684", "\u8dd1\u9f99\u5957\u7684",
			"\u591a\u9762\u624b\u7684", "\u9732\u9a6c\u811a\u7684", "\u62b9\u7a00\u6ce5\u7684",
			"\u88c5\u95e8\u9762\u7684", "\u968f\u5927\u6d41\u7684", "\u8dd1\u6c5f\u6e56\u7684",
			"\u4e71\u5f39\u7434\u7684", "\u7334\u5b50\u6d3e\u7684", "\u5de1\u5c71\u7684", "\u63a8\u8f66\u7684",
			"\u77aa\u773c\u7684", "\u8138\u7ea2\u7684", "\u5fc3\u614c\u7684", "\u770b\u620f\u7684",
			"\u5410\u69fd\u7684", "\u62cd\u9a6c\u5c41\u7684", "\u5de1\u903b\u961f\u7684", "\u603b\u90e8\u7684",
			"\u4f20\u8fbe\u5ba4\u7684", "\u5f00\u8f66\u7684", "\u4e0d\u5237\u5361\u7684", "\u6ca1\u5361\u7684",
			"\u6700\u7f8e\u7684", "\u6700\u5e05\u7684", "\u6700\u9177\u7684", "\u6700\u597d\u770b\u7684",
			"\u6700\u6d41\u6c13\u7684", "\u7206\u8868\u7684", "\u53d8\u8eab\u7684", "\u8457\u540d\u7684",
			"\u6446\u644a\u7684", "\u4f5c\u6218\u90e8\u7684", "\u7279\u653b\u961f\u7684", "\u5f00\u98de\u8239\u7684",
			"\u8d70\u4eb2\u621a\u7684", "\u9017\u6bd4\u7684", "\u672c\u5730\u7684", "\u5916\u6765\u7684",
			"\u62e6\u8def\u7684", "\u6700\u7ea2\u7684", "\u6700\u706b\u7684", "\u5f00\u5361\u8f66\u7684",
			"\u5f00\u706b\u8f66\u7684", "\u4fdd\u5b89\u961f\u7684", "\u5f3a\u58ee\u7684", "\u5f00\u5b9d\u9a6c\u7684",
			"\u5750\u5954\u9a70\u7684", "\u62c9\u8f66\u7684", "\u626b\u5730\u7684"};
	/**
	 * Last part of every nickname.
	 */
	static final String postfixs[] = {"\u94f2\u5c4e\u541b", "\u732b\u5974", "\u7eaf\u9017\u6bd4", "\u8001\u70df\u67aa",
			"\u8bbe\u8ba1\u72d7", "\u56db\u773c\u65cf", "\u602a\u8700\u9ecd", "\u5c0f\u660e", "\u5b66\u9738",
			"\u5973\u795e", "\u67aa\u624b", "\u82b1\u74f6", "\u7334\u5b50", "\u6551\u5175", "\u8001\u53f8\u673a",
			"\u7a0b\u5e8f\u733f", "\u53eb\u517d", "\u5c0f\u5b66\u751f", "\u840c\u59b9\u5b50", "\u7537\u795e",
			"\u8150\u5b85", "\u8001\u70ae", "\u5434\u8273\u7956", "\u5468\u6770\u8f6e", "\u90ed\u5f97\u7eb2",
			"\u72d7\u86cb", "\u9ec4\u5927\u9524", "\u5c0f\u4e03", "\u4e8c\u638c\u67dc", "\u840c\u4e8c", "\u8150\u7537",
			"\u5c0f\u9c9c\u8089", "\u840c\u65b0", "\u65e5\u5929", "\u826f\u8fb0", "\u5927\u4eba", "\u5927\u738b",
			"\u5927\u5f53\u5bb6", "\u79d8\u4e66\u957f", "\u4fdd\u5b89", "\u95e8\u536b", "\u53f8\u673a",
			"\u5927\u961f\u957f", "\u5c0f\u5f3a", "\u70ae\u624b", "\u6253\u624b", "\u5f3a\u76d7", "\u96c5\u5178\u5a1c",
			"\u8d85\u4eba", "\u949f\u70b9\u5de5", "\u9ad8\u624b", "\u5b66\u6e23", "\u5b66\u5b9d\u5b9d",
			"\u670d\u52a1\u5458", "\u90e8\u957f", "\u5c0f\u91d1\u521a", "\u8b66\u957f", "\u5b66\u957f", "\u840c\u5a18",
			"\u6c49\u5b50", "\u5a07\u59b9", "\u5361\u5974", "\u540c\u5b66", "\u6218\u795e", "\u697c\u4e3b",
			"\u8def\u9738", "\u4e13\u5bb6", "\u5723\u6597\u58eb", "\u5c06\u519b", "\u5c0f\u5175", "\u5c40\u5ea7",
			"\u4e3b\u4efb", "\u9ad8\u5bcc\u5e05", "\u767d\u5bcc\u7f8e", "\u5730\u7403\u4eba"};
	/** 生成一个神秘人昵称 */
    public static String randomName() { 
        // 星座 + 前缀 + 后缀
        String astro = astros[(int) (Math.random() * astros.length)];
        // Math.random() is in [0,1), so the truncated product is a valid index from 0 to length-1;
        // for example 0.999 * 36 = 35.96 becomes 35 and never 36.
        String prefix = prefixs[(int) (Math.random() * prefixs.length)];
        String postfix = postfixs[(int) (Math.random() * postfixs.length)];
        // Only this method adds the corner brackets, and its result is never stored, unlike the
        // nickname built by newRandomInfos.
        return "「" + astro + prefix + postfix + "」";
    }
    /**
     * Returns the stored record, or persists a new one with expiry 0; lessOneDay reports false for
     * such a record because the current time is always past 0.
     */
    public static Secret getInfo(){
    	SecretDao dao = DaoUtil2.getSecretDao();
    	// unique() yields null when the table is empty, which selects the creation branch below.
    	Secret secret = dao.queryBuilder().unique();
    	if(secret == null){
    		secret = newRandomInfos(0);
    	}
    	return secret;
    }
    /**
     * Yields the stored astroCode, a value from 0 to 11.
     */
    public static int avatarType(){
    	return getInfo().getAstroCode();
    }
    /**
     * Yields the stored nickname, which has no brackets, unlike the one from randomName.
     */
    public static String avatarNick(){
    	return getInfo().getAstroName();
    }
    public static Secret newRandomInfos(long expire){
		// 0~11
		int astroCode = (int) (Math.random() * 12);
		// 生成一个秘密，后存入本地
		String astroName = astros[(int) (Math.random() * astros.length)];
		String prefix = prefixs[(int) (Math.random() * prefixs.length)];
		String postfix = postfixs[(int) (Math.random() * postfixs.length)];
		String nickname = astroName + prefix + postfix;
		Secret secret = new Secret();
		secret.setAstroCode(astroCode);
		secret.setAstroName(nickname);
		secret.setExpireTime(expire);
		SecretDao dao = DaoUtil2.getSecretDao();
		// Clearing the table first leaves the new row as the only one, so later unique() queries
		// return exactly this record.
		dao.deleteAll();
		dao.insert(secret);
		return secret;
    }
    /**
     * Uses the value from DateUtil.getTimesnight() as the expiry that lessOneDay later compares
     * with System.currentTimeMillis().
     */
    public static Secret newRandomInfos(){
		return newRandomInfos(DateUtil.getTimesnight());
    }
    /**
     * Never creates a record, unlike getInfo. It is true only while a stored record exists and the
     * current time is strictly before its expiry.
     */
    public static boolean lessOneDay(){
    	SecretDao dao = DaoUtil2.getSecretDao();
    	Secret secret = dao.queryBuilder().unique();
    	if(secret == null){
    		return false;
    	}
    	else{
    		if(System.currentTimeMillis()<secret.getExpireTime()){
    			return true;
    		}
    		else return false;
    	}
    }
    /**
     * Parses the authorAvatarType string as an integer; a missing or non-numeric value throws
     * NumberFormatException before AstroConf is consulted.
     */
    public static int astroIcon(AVObject action){
		return  AstroConf.getResId(Integer.valueOf( action.getString("authorAvatarType") ));
    }
    /**
     * Same as astroIcon but for a post, whose code is kept under the avatarType key.
     */
    public static int astroIconByPost(AVObject post){
		return  AstroConf.getResId(Integer.valueOf( post.getString("avatarType") ));
    }
    /**
     * Variant for a code that is already held as a string; it has the same parsing failure on null
     * or non-numeric input.
     */
    public static int astroIcon(String avatarType){
		return  AstroConf.getResId(Integer.valueOf( avatarType ));
    }
    /**
     * Types 2 and 3 share the comment icon, and any other numeric type leaves iconId at 0.
     */
    public static int actionIcon(AVObject action){
    	int iconId = 0;
		switch( Integer.valueOf( action.getString("type") ) ){
		case 1: // 赞
			iconId = R.drawable.secret_like_white;
			break;
		case 2: // 评论
			iconId = R.drawable.secret_comment_white;
			break;
		case 3: // 回复
			iconId = R.drawable.secret_comment_white;
			break;
		}
		return iconId;
    }
    /**
     * Labels carry a leading and trailing space so they can be joined between names; unknown types
     * give an empty string.
     */
    public static String actionName(AVObject action){
    	String actionName = "";
		switch( Integer.valueOf( action.getString("type") ) ){
		case 1:
			actionName = " 赞了 ";
			break;
		case 2:
			actionName = " 评论了 ";
			break;
		case 3:
			actionName = " 回复了 ";
			break;
		}
		return actionName;
    }
    /**
     * createWithoutData builds a reference from only the class name and id. fetchInBackground
     * returns at once and later delivers the loaded object or an error to the callback.
     */
    public static void fetch(String table,String secretId,GetCallback<AVObject> callback){
    	AVObject secretAV = AVObject.createWithoutData(table, secretId);
		secretAV.fetchInBackground(callback);
    }
}
