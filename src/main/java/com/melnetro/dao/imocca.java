/*
 * Plain entity with a text key and a nullable Boolean flag that imoccaDao reads and writes.
 * imoccaDao.readEntity builds it with the two-argument constructor, passing both columns.
 */
package com.melnetro.dao;

/**
 * Entity mapped to table IMOCCA.
 */
public class imocca {

    private String imocca;
    private Boolean isFirst;

    public imocca() {
    }

    public imocca(String imocca) {
        this.imocca = imocca;
    }

    public imocca(String imocca, Boolean isFirst) {
        this.imocca = imocca;
        this.isFirst = isFirst;
    }

    public String getImocca() {
        return imocca;
    }

    public void setImocca(String imocca) {
        this.imocca = imocca;
    }

    public Boolean getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(Boolean isFirst) {
        this.isFirst = isFirst;
    }

}
