/*
 * Tracks whether the logged-in user has liked the host's status, using a local Zan record keyed by
 * status id and user id joined with a comma, for example "s1,u9". The btZan button's selected
 * state mirrors that record: initZanState reads it, and the listener from bindEvents calls zan or
 * cancelZan based on the current selection. Only the first like for a key, when no record exists
 * yet, raises the server-side likes count. Cancelling writes the record back with false instead of
 * deleting it, so liking again is not counted twice.
 */
package com.melnetro.faxian.typed.detail.modules;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.melnetro.dao.Zan;
import com.melnetro.dao.ZanDao;
import com.melnetro.faxian.typed.detail.FaxianTypedDetailActivity;
import com.melnetro.login.LoginActivity;
import com.melnetro.utils.DaoUtil;

public class ZanModule extends Module<FaxianTypedDetailActivity> {

	public ZanModule(FaxianTypedDetailActivity host) {
		super(host);
	}

	public boolean hasZan() {
		// Stays false when nobody is logged in; otherwise it is true only if a record exists for
		// this key with its flag set.
		boolean result = false;

		if (AVUser.getCurrentUser() != null) {
			Zan zan = DaoUtil.getInstance().getDaoSession().getZanDao().queryBuilder()
					.where(ZanDao.Properties.Status_author.eq(getHost().faxianData.objectId + "," + AVUser.getCurrentUser().getObjectId())).unique();
			result = zan != null && zan.getBool();
		}

		return result;
	}

	public void initZanState() {
		getHost().btZan.setSelected(hasZan());
	}

	public void bindEvents() {
		getHost().btZan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's current selection picks the action, and each action flips that
				// selection.
				if (v.isSelected()) {
					cancelZan();
				} else {
					zan();
				}
			}
		});
	}

	public void zan() {
		if (AVUser.getCurrentUser() == null) {
			getHost().startActivity(new Intent(getHost(), LoginActivity.class));
		} else {
			getHost().btZan.setSelected(true);
			boolean isFirstCreate = false;
			Zan zan = DaoUtil.getInstance().getDaoSession().getZanDao().queryBuilder()
					.where(ZanDao.Properties.Status_author.eq(getHost().faxianData.objectId + "," + AVUser.getCurrentUser().getObjectId())).unique();
			if (zan == null) {
				isFirstCreate = true;
				zan = new Zan();
				zan.setStatus_author(getHost().faxianData.objectId + "," + AVUser.getCurrentUser().getObjectId());
			}
			zan.setBool(true);
			DaoUtil.getInstance().getDaoSession().getZanDao().insertOrReplace(zan);
			// isFirstCreate is true only when no record existed, so a like after a cancel finds
			// the false record and skips the count.
			if (isFirstCreate) {
				increase();
			}
		}

	}

	void increase() {
		AVObject statusGF = AVObject.createWithoutData("StatusGF", getHost().faxianData.objectId);
		statusGF.increment("likes");
		statusGF.saveEventually();
	}

	public void cancelZan() {
		getHost().btZan.setSelected(false);
		// Writes a fresh record with false for the same key instead of reading the existing one;
		// it needs a logged-in user, because getCurrentUser is dereferenced.
		Zan zan = new Zan();
		zan.setStatus_author(getHost().faxianData.objectId + "," + AVUser.getCurrentUser().getObjectId());
		zan.setBool(false);
		DaoUtil.getInstance().getDaoSession().getZanDao().insertOrReplace(zan);
	}
}
