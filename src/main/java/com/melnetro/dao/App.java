/*
 * Holds one row of table APP in boxed fields, so every value, id included, may be null. AppDao
 * writes these fields to columns and builds instances from cursors through the five-argument
 * constructor.
 */
package com.melnetro.dao;

/**
 * Entity mapped to table APP.
 */
public class App {

    /**
     * Stays null until AppDao's updateKeyAfterInsert sets it to the new row id, and bindValues
     * leaves it unbound while it is null.
     */
    private Long id;
    private Boolean isGuided;
    private Boolean isMasked;
    private Boolean isPanMatchMasked;
    private Integer starPos;

    public App() {
    }

    public App(Long id) {
        this.id = id;
    }

    /**
     * The argument order matches the column order that AppDao.readEntity reads.
     */
    public App(Long id, Boolean isGuided, Boolean isMasked, Boolean isPanMatchMasked, Integer starPos) {
        this.id = id;
        this.isGuided = isGuided;
        this.isMasked = isMasked;
        this.isPanMatchMasked = isPanMatchMasked;
        this.starPos = starPos;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getIsGuided() {
        return isGuided;
    }

    public void setIsGuided(Boolean isGuided) {
        this.isGuided = isGuided;
    }

    public Boolean getIsMasked() {
        return isMasked;
    }

    public void setIsMasked(Boolean isMasked) {
        this.isMasked = isMasked;
    }

    public Boolean getIsPanMatchMasked() {
        return isPanMatchMasked;
    }

    public void setIsPanMatchMasked(Boolean isPanMatchMasked) {
        this.isPanMatchMasked = isPanMatchMasked;
    }

    public Integer getStarPos() {
        return starPos;
    }

    public void setStarPos(Integer starPos) {
        this.starPos = starPos;
    }

}
