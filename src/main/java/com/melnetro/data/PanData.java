package com.melnetro.data;

import java.util.HashMap;

/**
 * The explanation texts of the chart on show, by row key: "asc", "mc", then "0".."9" for the
 * planets (written by RelationPanDetailActivity, read by ExplanActivity).
 */
public class PanData extends HashMap<String, String> {
}
