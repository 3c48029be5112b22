/*
 * Tracks whether the current user has liked the shown status, keeping a local flag in a Zan table
 * keyed by the status id and the user id joined with a comma. initZanState sets the like button
 * from that flag, and a click on the button calls zan or cancelZan depending on whether it is
 * selected. Only the first like for a key raises the status's like count in the cloud.
 */
package com.melnetro.faxian.detail.modules;

import android.content.Intent;
import android.view.View;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.melnetro.dao.Zan;
import com.melnetro.dao.ZanDao;
import com.melnetro.faxian.detail.FaxianDetailActivity;
import com.melnetro.login.LoginActivity;
import com.melnetro.utils.DaoUtil;

public class ZanModule extends Module<FaxianDetailActivity>{
    public ZanModule(FaxianDetailActivity host) {
        super(host);
    }
    /**
     * Returns false when no user is logged in or no record exists; otherwise it returns the
     * record's flag. Key example: status s1 and user u9 give "s1,u9".
     */
    public boolean hasZan(){
        boolean result = false;
        if (AVUser.getCurrentUser() != null){
            Zan zan = DaoUtil.getInstance().getDaoSession().getZanDao().queryBuilder().where(ZanDao.Properties.Status_author.eq(getHost().faxianData.objectId + "," + AVUser.getCurrentUser().getObjectId())).unique();
            if (zan != null) result = zan.getBool();
        }
        return result;
    }
    public void initZanState(){
        getHost().btZan.setSelected(hasZan());
    }
    public void bindEvents(){
        getHost().btZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected state mirrors the stored flag, so it decides whether this click
                // likes or unlikes.
                if(view.isSelected())cancelZan();else zan();
            }
        });
    }
    public void zan(){
        if(AVUser.getCurrentUser() == null){
            getHost().startActivity(new Intent(getHost(), LoginActivity.class));
        } else {
            getHost().btZan.setSelected(true);
            Zan zan;
            // A record left by cancelZan still exists with its flag false, so liking again does
            // not raise the count; only a missing record counts as a first like.
            boolean firstLike = false;
            zan = DaoUtil.getInstance().getDaoSession().getZanDao().queryBuilder().where(ZanDao.Properties.Status_author.eq(getHost().faxianData.objectId + "," + AVUser.getCurrentUser().getObjectId())).unique();
            if (zan == null) {
                firstLike = true;
                zan = new Zan();
                zan.setStatus_author(getHost().faxianData.objectId + "," + AVUser.getCurrentUser().getObjectId());
            }
            zan.setBool(true);
            DaoUtil.getInstance().getDaoSession().getZanDao().insertOrReplace(zan);
            if(firstLike)increase();
        }
    }
    /**
     * Adds one to the likes field of the StatusGF row that has the status's objectId.
     */
    void increase(){
        AVObject statusGF = AVObject.createWithoutData("StatusGF", getHost().faxianData.objectId);
        statusGF.increment("likes");
        statusGF.saveEventually();
    }
    /**
     * Overwrites the record for the same key with its flag false; only the local record and the
     * button change.
     */
    public void cancelZan(){
        getHost().btZan.setSelected(false);
        Zan zan = new Zan();
        zan.setStatus_author(getHost().faxianData.objectId+","+AVUser.getCurrentUser().getObjectId());
        zan.setBool(false);
        DaoUtil.getInstance().getDaoSession().getZanDao().insertOrReplace(zan);
    }
}
