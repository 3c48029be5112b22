/*
 * Maps eight fixed Chinese label strings to drawable resource ids by exact string match.
 */
package com.melnetro.data;

import com.imocca.imocca.R;

public class LikeData {
	public int getResId(String like){
		if("摄影".equals(like))
			return R.drawable.sheying;
		else if("阅读".equals(like))
			return R.drawable.yuedu;
		else if("电影".equals(like))
			return R.drawable.dianying;
		else if("游戏".equals(like))
			return R.drawable.youxi;
		else if("旅行".equals(like))
			return R.drawable.lvxing;
		else if("音乐".equals(like))
			return R.drawable.yinyue;
		else if("美食".equals(like))
			return R.drawable.meishi;
		else if("运动".equals(like))
			return R.drawable.yundong;
		// Any unmatched text, including null, yields 0; calling equals on each literal keeps a
		// null argument from throwing.
		return 0;
	}
}
