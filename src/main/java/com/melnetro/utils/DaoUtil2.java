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

	public static void init(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	/** 每次新建一个 DaoMaster */
	public static DaoMaster getDaoMaster() {
		// Each call builds a new helper and opens the writable "app-db" database. Nothing is
		// cached, so every DAO getter starts a fresh session.
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(mContext,
				"app-db", null);
		return new DaoMaster(helper.getWritableDatabase());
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
