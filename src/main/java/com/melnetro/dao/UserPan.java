package com.melnetro.dao;

/**
 * The older model of the user's own chart (the own chart is now a RelationPan with uid set).
 * Only the fields that its detail screen shows are kept.
 */
public class UserPan {

    private String id;
    private String nick;
    private String g_name;
    private String city;
    private String birthday;
    private String r;

    public UserPan() {
    }

    public UserPan(String id) {
        this.id = id;
    }

    public UserPan(String id, String nick, String g_name, String city, String birthday, String r) {
        this.id = id;
        this.nick = nick;
        this.g_name = g_name;
        this.city = city;
        this.birthday = birthday;
        this.r = r;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getG_name() {
        return g_name;
    }

    public void setG_name(String g_name) {
        this.g_name = g_name;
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

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

}
