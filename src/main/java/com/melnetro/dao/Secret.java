/*
 * Holds one entity with four boxed fields: a Long id, a String astroName, an Integer astroCode and
 * a Long expireTime. DaoSession registers the type with SecretDao, and every field stays null
 * until it is set.
 */
package com.melnetro.dao;

public class Secret {

    private Long id;
    private String astroName;
    private Integer astroCode;
    private Long expireTime;

    public Secret() {
    }

    /**
     * Sets only id, leaving the other three fields null.
     */
    public Secret(Long id) {
        this.id = id;
    }

    public Secret(Long id, String astroName, Integer astroCode, Long expireTime) {
        this.id = id;
        this.astroName = astroName;
        this.astroCode = astroCode;
        this.expireTime = expireTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAstroName() {
        return astroName;
    }

    public void setAstroName(String astroName) {
        this.astroName = astroName;
    }

    public Integer getAstroCode() {
        return astroCode;
    }

    public void setAstroCode(Integer astroCode) {
        this.astroCode = astroCode;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

}
