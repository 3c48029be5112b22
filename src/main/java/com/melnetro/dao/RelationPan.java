/*
 * Holds one record as twenty-four String fields, all null until set, filled either by the full
 * constructor or field by field through setters; DaoSession registers the type with
 * RelationPanDao. No accessor converts, validates or defaults a value: each getter returns exactly
 * what was stored, null included, and each setter overwrites one field without touching the
 * others.
 */
package com.melnetro.dao;

public class RelationPan {
    /**
     * The one-argument constructor sets only this field, leaving the other twenty-three null.
     */
    private String id;
    private String uid;
    private String su;
    private String rel;
    private String rel_path;
    private String rel_path1;
    private String nick;
    private String g;
    private String g_name;
    private String c;
    private String y;
    private String m;
    private String d;
    private String hh;
    private String mm;
    private String dl;
    private String loh;
    private String lom;
    private String lah;
    private String lam;
    private String t;
    private String r;
    private String city;
    private String birthday;

    public RelationPan() {
    }

    public RelationPan(String id) {
        this.id = id;
    }

    /**
     * Parameters follow the field declaration order; because all are String, swapping two
     * arguments still compiles and stores each value in the other's field.
     */
    public RelationPan(String id, String uid, String su, String rel, String rel_path, String rel_path1, String nick, String g, String g_name, String c, String y, String m, String d, String hh, String mm, String dl, String loh, String lom, String lah, String lam, String t, String r, String city, String birthday) {
        this.id = id;
        this.uid = uid;
        this.su = su;
        this.rel = rel;
        this.rel_path = rel_path;
        this.rel_path1 = rel_path1;
        this.nick = nick;
        this.g = g;
        this.g_name = g_name;
        this.c = c;
        this.y = y;
        this.m = m;
        this.d = d;
        this.hh = hh;
        this.mm = mm;
        this.dl = dl;
        this.loh = loh;
        this.lom = lom;
        this.lah = lah;
        this.lam = lam;
        this.t = t;
        this.r = r;
        this.city = city;
        this.birthday = birthday;
    }

    /**
     * Returns the stored id unchanged, so callers must handle null themselves.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSu() {
        return su;
    }

    public void setSu(String su) {
        this.su = su;
    }

    public String getRel() {
        return rel;
    }

    public void setRel(String rel) {
        this.rel = rel;
    }

    /**
     * getRel_path and getRel_path1 read two independent fields, and updating one leaves the other
     * as it was.
     */
    public String getRel_path() {
        return rel_path;
    }

    public void setRel_path(String rel_path) {
        this.rel_path = rel_path;
    }

    public String getRel_path1() {
        return rel_path1;
    }

    public void setRel_path1(String rel_path1) {
        this.rel_path1 = rel_path1;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getG() {
        return g;
    }

    public void setG(String g) {
        this.g = g;
    }

    public String getG_name() {
        return g_name;
    }

    public void setG_name(String g_name) {
        this.g_name = g_name;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }

    public String getHh() {
        return hh;
    }

    public void setHh(String hh) {
        this.hh = hh;
    }

    public String getMm() {
        return mm;
    }

    public void setMm(String mm) {
        this.mm = mm;
    }

    public String getDl() {
        return dl;
    }

    public void setDl(String dl) {
        this.dl = dl;
    }

    public String getLoh() {
        return loh;
    }

    public void setLoh(String loh) {
        this.loh = loh;
    }

    public String getLom() {
        return lom;
    }

    public void setLom(String lom) {
        this.lom = lom;
    }

    public String getLah() {
        return lah;
    }

    public void setLah(String lah) {
        this.lah = lah;
    }

    public String getLam() {
        return lam;
    }

    public void setLam(String lam) {
        this.lam = lam;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

}
