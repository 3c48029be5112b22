/*
 * Builds the signed-in user's own pan once. If a RelationPan with the user's uid is already
 * stored, it reports done with nothing to do. Otherwise it starts the queue, fills a new
 * RelationPan from the user's profile fields, queues a FetchTask and starts it. The new pan is put
 * in DataManager, so code that reads RelationPan from there shares it.
 */
package com.melnetro.pan.user;

import android.content.Context;

import com.avos.avoscloud.AVUser;
import com.imocca.imocca.R;
import com.melnetro.conf.SexConf;
import com.melnetro.conf.UserConf;
import com.melnetro.dao.RelationPan;
import com.melnetro.dao.RelationPanDao;
import com.melnetro.data.DataManager;
import com.melnetro.pan.user.queue.tasks.FetchTask;
import com.melnetro.task.TaskQueue;
import com.melnetro.utils.DaoUtil;

public class UserPanCreator extends TaskQueue<Context> {

	public UserPanCreator(Context ctx) {
		super(ctx);
	}
	
	public void create(){
		
		// greenDAO's unique() gives null when no row matches, which leads to the build path.
		RelationPan existPan = DaoUtil.getInstance().getDaoSession().getRelationPanDao().queryBuilder()
				.where(RelationPanDao.Properties.Uid.eq(AVUser.getCurrentUser().getObjectId()))
				.unique();
		
		if(existPan != null){
			done(null);
			return ;
		}else{
			// onStart is called only on the path that goes on to build the pan and queue work.
			onStart();
		}
			
		
		AVUser u = AVUser.getCurrentUser();

		// put returns the pan it stores, so the fields set below land on the shared object.
		RelationPan pan = DataManager.getInstance().put(
				RelationPan.class, new RelationPan());
		pan.setUid(u.getObjectId());
		pan.setSu("null");
		pan.setRel("0");
		pan.setRel_path(u.getString("photo"));
		pan.setNick(u.getString("username"));
		pan.setG(u.getString("sex"));
		pan.setG_name(SexConf.get(pan.getG()));
		pan.setC(getContext().getString(R.string.c));

		pan.setY(UserConf.getYear(u.getString("birthday")));
		pan.setM(UserConf.getMonth(u.getString("birthday")));
		pan.setD(UserConf.getDay(u.getString("birthday")));
		pan.setHh(UserConf.getHH(u.getString("bornHour")));
		pan.setMm(UserConf.getMinute(u.getString("bornMinute")));
		// The parts are joined with hyphens as stored, so year 1990, month 5 and day 3 give
		// 1990-5-3.
		pan.setBirthday(pan.getY()+"-"+pan.getM()+"-"+pan.getD());

		pan.setCity("中国");
		pan.setLah(UserConf.getLah(u.getString("latitudeH")));
		pan.setLam(UserConf.getLam(u.getString("latitudeM")));
		pan.setLoh(UserConf.getLoh(u.getString("longitudeH")));
		pan.setLom(UserConf.getLom(u.getString("longitudeM")));
		
		pan.setDl("1");
		pan.setDl("0");
		
		// The task is added only after every field of the pan is filled.
		add(new FetchTask(getContext()));
		start();
	}
	
}
