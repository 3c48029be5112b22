/*
 * Entity for one SECRET_CARD row, read and written by SecretCardDao.
 */
package com.melnetro.dao;

/**
 * One user whose secret posts this device may be dealt (see DaoUtil2.getSecretCardIds).
 */
public class SecretCard {

    /**
     * Autoincrement key, null on a new card until SecretCardDao's insert copies the row id here.
     */
    private Long id;
    private String secretId;

    public SecretCard() {
    }

    public SecretCard(Long id) {
        this.id = id;
    }

    public SecretCard(Long id, String secretId) {
        this.id = id;
        this.secretId = secretId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSecretId() {
        return secretId;
    }

    public void setSecretId(String secretId) {
        this.secretId = secretId;
    }

}
