/*
 * Shared result holder, fetched from DataManager by class: the match tasks fill it and
 * MatchResultActivity reads it.
 */
package com.melnetro.match.data;

import com.melnetro.dao.RelationPan;

public class MatchData {
    public RelationPan firstPan;
    public RelationPan secondPan;
    public String score;
    public String content1;
    public String content2;
    public String content3;
    public String content4;
}
