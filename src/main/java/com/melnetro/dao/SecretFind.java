/*
 * Holds one SECRET_FIND row, a Long findExpire and an Integer findCount, which SecretFindDao
 * writes and reads.
 */
package com.melnetro.dao;

/**
 * Entity mapped to table SECRET_FIND.
 */
public class SecretFind {

    private Long findExpire;
    private Integer findCount;

    public SecretFind() {
    }

    public SecretFind(Long findExpire, Integer findCount) {
        this.findExpire = findExpire;
        this.findCount = findCount;
    }

    public Long getFindExpire() {
        return findExpire;
    }

    public void setFindExpire(Long findExpire) {
        this.findExpire = findExpire;
    }

    /**
     * Unboxing a null findCount throws NullPointerException, which is caught here, so null reads
     * as 0 while a stored 3 reads as 3.
     */
    public int getFindCount() {
    	try {
			return findCount;
		} catch (Exception e) {
			return 0;
		}
    }

    public void setFindCount(Integer findCount) {
        this.findCount = findCount;
    }

}
