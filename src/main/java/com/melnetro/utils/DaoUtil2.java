package com.melnetro.utils;

import android.content.Context;

import com.avos.avoscloud.AVUser;
import com.melnetro.dao.DaoMaster;
import com.melnetro.dao.DaoSession;
import com.melnetro.dao.SecretCard;
import com.melnetro.dao.SecretCardDao;
import com.melnetro.dao.SecretDao;
import com.melnetro.dao.SecretFindDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库适配器，每个方法都新开一个会话
 */
public class DaoUtil2 {
	/**
	 * This must be set through init before any DAO method is called.
	 */
	private static Context mContext;

	private static DaoMaster daoMaster;

	public static void init(Context context) {
		mContext = context;
		daoMaster = null;
	}

	public Context getContext() {
		return mContext;
	}

	/** 首次调用时建立 DaoMaster，之后共用 */
	public static synchronized DaoMaster getDaoMaster() {
		// The writable "app-db" database is opened once (again after init) and kept; every DAO
		// getter still starts a fresh session on it.
		if (daoMaster == null) {
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(mContext,
					"app-db", null);
			daoMaster = new DaoMaster(helper.getWritableDatabase());
		}
		return daoMaster;
	}

	public static DaoSession newSession() {
		return getDaoMaster().newSession();
	}

	public static SecretDao getSecretDao() {
		return newSession().getSecretDao();
	}

	public static SecretFindDao getSecretFindDao() {
		return newSession().getSecretFindDao();
	}

	public static SecretCardDao getSecretCardDao() {
		return newSession().getSecretCardDao();
	}

	/** 获取 Secret 匹配的 可见的 user id,包括自己 */
	public static List<String> getSecretCardIds() {
		List<String> secretIds = new ArrayList<>();
		List<SecretCard> secretCards = getSecretCardDao().queryBuilder().list();
		for (SecretCard card : secretCards) {
			secretIds.add(card.getSecretId());
		}
		secretIds.add(AVUser.getCurrentUser().getObjectId());
		return secretIds;
	}

	/** 插入 Secret 匹配的 可见的 user id */
	public static void insertSecretCardId(String id) {
		SecretCard card = new SecretCard();
		card.setSecretId(id);
		getSecretCardDao().insert(card);
	}
}
