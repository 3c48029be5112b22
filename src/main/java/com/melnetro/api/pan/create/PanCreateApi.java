/*
 * Describes a POST request to the astrolog path, as given by its REST annotation. The public
 * string fields hold the user, the birth time and the birth place, and the inner Result holds the
 * returned chart. Result.list gathers the ten planet bodies in a fixed order for display and
 * leaves out the ascendant and midheaven points.
 */
package com.melnetro.api.pan.create;

import com.melnetro.api.pan.create.items.Item;
import com.melnetro.api.pan.create.items.Jupiter;
import com.melnetro.api.pan.create.items.Mars;
import com.melnetro.api.pan.create.items.Mercury;
import com.melnetro.api.pan.create.items.Moon;
import com.melnetro.api.pan.create.items.Neptune;
import com.melnetro.api.pan.create.items.Pluto;
import com.melnetro.api.pan.create.items.Saturn;
import com.melnetro.api.pan.create.items.Sun;
import com.melnetro.api.pan.create.items.Uranus;
import com.melnetro.api.pan.create.items.Venus;
import com.melnetro.http.Api;
import com.melnetro.http.REST;

import java.util.ArrayList;
import java.util.List;

/**
 * 星盘生成
 */
@REST(method = "POST", url = "/astrolog/get")
public class PanCreateApi extends Api {

	/**
	 * 用户id
	 */
	public String uid;
	/**
	 * 用户设备id
	 */
	public String oid;
	/**
	 * 用户的昵称
	 */
	public String nick;
	/**
	 * 男为‘1’女为‘2’
	 */
	public String g;
	/**
	 * 出生年,后台会把0-99转换为1910到2009年.
	 */
	public String y;
	/**
	 * 出生月，1到12
	 */
	public String m;
	/**
	 * 出生日,1到31
	 */
	public String d;
	/**
	 * 出生时间的24小时值，如果不需要填写具体的时间，这个值为-1
	 */
	public String hh;
	/**
	 * 出生时间的分钟值，如果不需要填写具体的时间，这个值为-1
	 */
	public String mm;
	/**
	 * 出生地点的时区值,这个值在后端会自动转换.可以在提交后台之前只设定为0
	 */
	public String tz;
	/**
	 * 出生地点的时区值,这个值在后端会自动转换.可以在提交后台之前只设定为0
	 */
	public String tzp;
	/**
	 * 经度的度数,1到180
	 */
	public String lom;
	/**
	 * 经度的分数,1到60
	 */
	public String loh;
	/**
	 * 经度的方向,'E'表示东，'W'表示西
	 */
	public String we;
	/**
	 * 纬度的度数,1到90
	 */
	public String lam;
	/**
	 * 纬度的分数,1到60
	 */
	public String lah;
	/**
	 * 纬度的方向,'N'表示北，'S'表示南
	 */
	public String ns;
	/**
	 * 出生地点的时区方向,'T'或‘A'(时区)
	 */
	public String t;
	/**
	 * 夏令时.,0表示无夏令时,1表示采用夏令时
	 */
	public String su;
	/**
	 * 日历模式,地球统一时间
	 */
	public String c;
	/**
	 * 日历模式,宇宙时间
	 */
	public String dl;
	/**
	 * 星盘生成方式，W表示Whole，E表示Equal
	 */
	public String rel;

	/**
	 * 数据结果
	 */
	public class Result {
		/**
		 * asc and mc are plain Item, so their resId stays 0 unless it is set. The planet fields
		 * use subclasses whose constructors preset an icon.
		 */
		public Item asc; // 上升点
		public Item mc; // 天顶点
		public Sun sun; // 太阳
		public Moon moon; // 月亮
		public Mercury mercury; // 水星
		public Venus venus; // 金星
		public Mars mars; // 火星
		public Jupiter jupiter; // 木星
		public Saturn saturn; // 土星
		public Uranus uranus; // 天王星
		public Neptune neptune; // 海王星
		public Pluto pluto; // 冥王星
		public String objectId; //数据在服务器上的id
		public String error; //是否有异常

		/**
		 * Builds a new list on each call, ordered sun, moon, then mercury through pluto. A null
		 * field is added as a null entry, so callers must check each element. asc and mc are never
		 * included.
		 */
		public List<Item> list() {
			List<Item> list = new ArrayList<Item>();
			list.add(sun);
			list.add(moon);
			list.add(mercury);
			list.add(venus);
			list.add(mars);
			list.add(jupiter);
			list.add(saturn);
			list.add(uranus);
			list.add(neptune);
			list.add(pluto);
			return list;
		}
	}

}
