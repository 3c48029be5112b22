package com.melnetro.secret.util;

import com.imocca.imocca.R;

import java.util.Random;

/**
 * A random sign picture for a shared card: as a drawable id, or as a URL of the same drawables.
 */
public class HeadRandom {

	private int[] heads = {
			R.drawable.xingzuo_baiyang, R.drawable.xingzuo_jinniu, R.drawable.xingzuo_shuangzi,
			R.drawable.xingzuo_juxie, R.drawable.xingzuo_shizi, R.drawable.xingzuo_chunv,
			R.drawable.xingzuo_tianping, R.drawable.xingzuo_tianxie, R.drawable.xingzuo_shesou,
			R.drawable.xingzuo_moxie, R.drawable.xingzuo_shuiping, R.drawable.xingzuo_shuangyu};

	private Random headRandom = new Random();

	public int get() {
		return heads[headRandom.nextInt(heads.length)];
	}

	/** An android.resource URL of a random sign picture of this app. */
	public String getXingzuoUrl() {
		return "android.resource://com.imocca.imocca/" + get();
	}
}
