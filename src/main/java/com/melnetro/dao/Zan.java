/*
 * Holds a String status_author and a Boolean bool, both null until set; the one-argument
 * constructor fills only status_author, and DaoSession registers the type with ZanDao.
 */
package com.melnetro.dao;

public class Zan {

    private String status_author;
    private Boolean bool;

    public Zan() {
    }

    public Zan(String status_author) {
        this.status_author = status_author;
    }

    public Zan(String status_author, Boolean bool) {
        this.status_author = status_author;
        this.bool = bool;
    }

    public String getStatus_author() {
        return status_author;
    }

    public void setStatus_author(String status_author) {
        this.status_author = status_author;
    }

    public Boolean getBool() {
        return bool;
    }

    public void setBool(Boolean bool) {
        this.bool = bool;
    }

}
