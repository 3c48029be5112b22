/*
 * Static helpers for reading RelationPan records. getRelationPans loads the current user's pans
 * from the local DAO, newest first. getUri and isMainPan tell a pan with a uid apart from one
 * without. The astro getters each call parseResult, which parses the JSON stored in R into a
 * PanCreateApi.Result, and then take one body's astro name or map it to a code through
 * AstroConf.getCode. Every getter parses R again, so a pan whose R was never filled gives no
 * result to read.
 */
package com.melnetro.pan.utils;

import android.text.TextUtils;

import com.avos.avoscloud.AVUser;
import com.google.gson.Gson;
import com.melnetro.api.pan.create.PanCreateApi;
import com.melnetro.conf.astro.AstroConf;
import com.melnetro.dao.RelationPan;
import com.melnetro.dao.RelationPanDao;
import com.melnetro.utils.DaoUtil;

import java.util.List;

public class PanUtils {
    public static List<RelationPan> getRelationPans() {
        // Keeps only pans whose Su equals the signed-in AVUser's objectId and orders them by T
        // descending, the seconds timestamp FetchTask writes.
        return DaoUtil.getInstance().getDaoSession().getRelationPanDao().queryBuilder()
                .where(RelationPanDao.Properties.Su.eq(AVUser.getCurrentUser().getObjectId()))
                .orderDesc(RelationPanDao.Properties.T)
                .list();
    }

    public static String getUri(RelationPan pan) {
        String uri;
        if (isMainPan(pan))
            uri = pan.getRel_path();
        else
            uri = "assets://" + pan.getRel_path();
        return uri;
    }

    public static boolean isMainPan(RelationPan pan) {
        // TextUtils.isEmpty is true for both null and "", so either value marks a pan that is not
        // the main one.
        return !TextUtils.isEmpty(pan.getUid());
    }

    /**
     * Parses R on each call; the result is not cached between the getters below.
     */
    public static PanCreateApi.Result parseResult(RelationPan pan) {
        return new Gson().fromJson(pan.getR(), PanCreateApi.Result.class);
    }

    public static int getSunAstroCode(RelationPan pan){
        return AstroConf.getCode(parseResult(pan).sun.astro);
    }
    public static String getSunAstro(RelationPan pan){
        return parseResult(pan).sun.astro;
    }
    public static int getAscAstroCode(RelationPan pan){
        return AstroConf.getCode(parseResult(pan).asc.astro);
    }
    public static int getMcAstroCode(RelationPan pan){
        return AstroConf.getCode(parseResult(pan).mc.astro);
    }
    public static int getMoonAstroCode(RelationPan pan){
        return AstroConf.getCode(parseResult(pan).moon.astro);

    }
    public static int getMercuryAstroCode(RelationPan pan){
        return AstroConf.getCode(parseResult(pan).mercury.astro);
    }
    public static int getVenusAstroCode(RelationPan pan){
        return AstroConf.getCode(parseResult(pan).venus.astro);
    }
    public static int getMarsAstroCode(RelationPan pan){
        return AstroConf.getCode(parseResult(pan).mars.astro);
    }
    public static int getJupiterAstroCode(RelationPan pan){
        return AstroConf.getCode(parseResult(pan).jupiter.astro);
    }
    public static int getSaturnAstroCode(RelationPan pan){
        return AstroConf.getCode(parseResult(pan).saturn.astro);
    }
    public static int getUranusAstroCode(RelationPan pan){
        return AstroConf.getCode(parseResult(pan).uranus.astro);
    }
}
