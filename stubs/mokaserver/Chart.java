/*
 * Stand-in for the astrology service's chart computation, used by MokaServer (this folder).
 *
 * Method (tropical zodiac, positions good to about a degree for 1800-2050):
 * - Time: UT = local time + tzp*tz hours (tzp "-1" = east of Greenwich) - 1 h when dl is "1";
 *   Julian day by the Gregorian calendar; T = Julian centuries from J2000.0.
 * - Place: latitude ns*(lah + lam/60) (ns "1" = north), east longitude -we*(loh + lom/60)
 *   (we "-1" = east).
 * - Planets: mean Keplerian elements of J2000 with linear rates per century (the approximate
 *   elements valid 1800-2050), Kepler's equation by Newton steps, heliocentric ecliptic x/y/z;
 *   geocentric longitude = planet - Earth (Sun = -Earth), plus general precession 1.39697 deg * T
 *   to reach the equinox of date. No light time, aberration or nutation.
 * - Moon: mean longitude plus the 13 largest periodic terms in D, M, M', F.
 * - Angles: GMST -> local sidereal time (RAMC); MC = atan2(sin RAMC, cos RAMC cos e);
 *   ASC = atan2(cos RAMC, -(sin RAMC cos e + tan lat sin e)); e = mean obliquity.
 * - Houses: Porphyry (each quadrant ASC-IC-DSC-MC split into three equal parts); house 1 starts
 *   at the ASC, house 10 at the MC.
 * - Degree shown as whole degrees and minutes within the sign, truncated: "12°05'".
 *
 * Match score (match): over the pairs Sun-Sun, Moon-Moon, Sun-Moon, Moon-Sun, Venus-Mars and
 * Mars-Venus (first chart, second chart), the angle a between the two longitudes (0..180) scores
 * +(1 - dev/8) for a conjunction, sextile or trine and -(1 - dev/8) for a square or opposition
 * within an 8 degree orb (dev = distance from the exact aspect); score = round(50 + 50 * sum / 6),
 * 0..100.
 */
package mokaserver;

import java.util.Map;

class Chart {

	static final String[] SIGNS = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天枰座", "天蝎座",
			"射手座", "摩羯座", "水瓶座", "双鱼座" };
	static final String[] KEYS = { "sun", "moon", "mercury", "venus", "mars", "jupiter", "saturn", "uranus",
			"neptune", "pluto", "asc", "mc" };
	static final String[] NAMES = { "太阳", "月亮", "水星", "金星", "火星", "木星", "土星", "天王星", "海王星", "冥王星",
			"上升", "天顶" };

	/** a (AU), e, i, L, long. perihelion, long. node (deg) at J2000, then their rates per century. */
	static final double[][] ELEMENTS = {
			{ 0.38709927, 0.20563593, 7.00497902, 252.25032350, 77.45779628, 48.33076593,
					0.00000037, 0.00001906, -0.00594749, 149472.67411175, 0.16047689, -0.12534081 },
			{ 0.72333566, 0.00677672, 3.39467605, 181.97909950, 131.60246718, 76.67984255,
					0.00000390, -0.00004107, -0.00078890, 58517.81538729, 0.00268329, -0.27769418 },
			{ 1.52371034, 0.09339410, 1.84969142, -4.55343205, -23.94362959, 49.55953891,
					0.00001847, 0.00007882, -0.00813131, 19140.30268499, 0.44441088, -0.29257343 },
			{ 5.20288700, 0.04838624, 1.30439695, 34.39644051, 14.72847983, 100.47390909,
					-0.00011607, -0.00013253, -0.00183714, 3034.74612775, 0.21252668, 0.20469106 },
			{ 9.53667594, 0.05386179, 2.48599187, 49.95424423, 92.59887831, 113.66242448,
					-0.00125060, -0.00050991, 0.00193609, 1222.49362201, -0.41897216, -0.28867794 },
			{ 19.18916464, 0.04725744, 0.77263783, 313.23810451, 170.95427630, 74.01692503,
					-0.00196176, -0.00004397, -0.00242939, 428.48202785, 0.40805281, 0.04240589 },
			{ 30.06992276, 0.00859048, 1.77004347, -55.12002969, 44.96476227, 131.78422574,
					0.00026291, 0.00005105, 0.00035372, 218.45945325, -0.32241464, -0.00508664 },
			{ 39.48211675, 0.24882730, 17.14001206, 238.92903833, 224.06891629, 110.30393684,
					-0.00031596, 0.00005170, 0.00004818, 145.20780515, -0.04062942, -0.01183482 },
			// Earth-Moon barycentre
			{ 1.00000261, 0.01671123, -0.00001531, 100.46457166, 102.93768193, 0.0,
					0.00000562, -0.00004392, -0.01294668, 35999.37244981, 0.32327364, 0.0 } };

	/** Moon terms: coefficient (deg) and multiples of D, M, M', F. */
	static final double[][] MOON = { { 6.289, 0, 0, 1, 0 }, { 1.274, 2, 0, -1, 0 }, { 0.658, 2, 0, 0, 0 },
			{ 0.214, 0, 0, 2, 0 }, { -0.186, 0, 1, 0, 0 }, { -0.114, 0, 0, 0, 2 }, { 0.059, 2, 0, -2, 0 },
			{ 0.057, 2, -1, -1, 0 }, { 0.053, 2, 0, 1, 0 }, { 0.046, 2, -1, 0, 0 }, { 0.041, 0, -1, 1, 0 },
			{ -0.035, 1, 0, 0, 0 }, { -0.030, 0, 1, 1, 0 } };

	/** Longitudes of date in degrees, in KEYS order. */
	final double[] lon = new double[12];
	final double asc, mc;

	Chart(Map<String, String> p) {
		int y = (int) num(p, "y"), m = (int) num(p, "m");
		if (y < 100) y += y < 10 ? 2000 : 1900;
		double ut = num(p, "hh") + num(p, "mm") / 60 + num(p, "tzp") * num(p, "tz") - num(p, "dl");
		if (m <= 2) {
			y--;
			m += 12;
		}
		int a = y / 100;
		double jd = Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * (m + 1)) + num(p, "d") + 2 - a + a / 4
				- 1524.5 + ut / 24;
		double t = (jd - 2451545) / 36525;
		double lat = Math.toRadians(num(p, "ns") * (num(p, "lah") + num(p, "lam") / 60));
		double east = -num(p, "we") * (num(p, "loh") + num(p, "lom") / 60);

		double[] earth = helio(ELEMENTS[8], t);
		lon[0] = norm(Math.toDegrees(Math.atan2(-earth[1], -earth[0])) + 1.3969713 * t);
		for (int i = 0; i < 8; i++) {
			double[] h = helio(ELEMENTS[i], t);
			lon[i + 2] = norm(Math.toDegrees(Math.atan2(h[1] - earth[1], h[0] - earth[0])) + 1.3969713 * t);
		}
		double d = 297.8501921 + 445267.1114034 * t, ms = 357.5291092 + 35999.0502909 * t;
		double mm = 134.9633964 + 477198.8675055 * t, f = 93.2720950 + 483202.0175233 * t;
		double moon = 218.3164477 + 481267.88123421 * t;
		for (double[] k : MOON)
			moon += k[0] * Math.sin(Math.toRadians(k[1] * d + k[2] * ms + k[3] * mm + k[4] * f));
		lon[1] = norm(moon);

		double e = Math.toRadians(23.4392911 - 0.0130042 * t);
		double ramc = Math.toRadians(280.46061837 + 360.98564736629 * (jd - 2451545) + 0.000387933 * t * t + east);
		mc = norm(Math.toDegrees(Math.atan2(Math.sin(ramc), Math.cos(ramc) * Math.cos(e))));
		asc = norm(Math.toDegrees(Math.atan2(Math.cos(ramc),
				-(Math.sin(ramc) * Math.cos(e) + Math.tan(lat) * Math.sin(e)))));
		lon[10] = asc;
		lon[11] = mc;
	}

	static double num(Map<String, String> p, String key) {
		String v = p.get(key);
		if (v == null)
			throw new IllegalArgumentException("missing " + key);
		return Double.parseDouble(v.trim());
	}

	static double norm(double deg) {
		deg %= 360;
		return deg < 0 ? deg + 360 : deg;
	}

	/** Heliocentric ecliptic x, y (AU) of the J2000 frame from one row of ELEMENTS. */
	static double[] helio(double[] el, double t) {
		double a = el[0] + el[6] * t, e = el[1] + el[7] * t, i = Math.toRadians(el[2] + el[8] * t);
		double peri = el[4] + el[10] * t, node = el[5] + el[11] * t;
		double m = Math.toRadians(norm(el[3] + el[9] * t - peri)), ea = m;
		for (int k = 0; k < 10; k++)
			ea -= (ea - e * Math.sin(ea) - m) / (1 - e * Math.cos(ea));
		double xv = a * (Math.cos(ea) - e), yv = a * Math.sqrt(1 - e * e) * Math.sin(ea);
		double r = Math.hypot(xv, yv), u = Math.atan2(yv, xv) + Math.toRadians(peri - node);
		double o = Math.toRadians(node);
		return new double[] { r * (Math.cos(o) * Math.cos(u) - Math.sin(o) * Math.sin(u) * Math.cos(i)),
				r * (Math.sin(o) * Math.cos(u) + Math.cos(o) * Math.sin(u) * Math.cos(i)) };
	}

	/** Porphyry house 1..12 of a longitude. */
	int house(double x) {
		double[] q = { asc, mc + 180, asc + 180, mc };
		for (int k = 0; k < 4; k++) {
			double span = norm(q[(k + 1) % 4] - q[k]), off = norm(x - q[k]);
			if (off < span)
				return 3 * k + 1 + (int) (3 * off / span);
		}
		return 1;
	}

	/** The Result JSON the app parses (PanCreateApi.Result): objectId and the 12 items. */
	String json(String objectId) {
		StringBuilder b = new StringBuilder("{\"objectId\":\"").append(objectId.replaceAll("[\"\\\\]", "")).append('"');
		for (int i = 0; i < 12; i++) {
			int min = (int) Math.floor(lon[i] * 60) % 21600;
			b.append(",\"").append(KEYS[i]).append("\":{\"name\":\"").append(NAMES[i]).append("\",\"astro\":\"")
					.append(SIGNS[min / 1800]).append("\",\"degree\":\"")
					.append(min % 1800 / 60).append(min % 60 < 10 ? "°0" : "°").append(min % 60)
					.append("'\",\"house\":\"")
					.append(house(lon[i])).append("\"}");
		}
		return b.append('}').toString();
	}

	static final int[][] PAIRS = { { 0, 0 }, { 1, 1 }, { 0, 1 }, { 1, 0 }, { 3, 4 }, { 4, 3 } };
	static final double[] ASPECTS = { 0, 60, 90, 120, 180 }, KINDS = { 1, 1, -1, 1, -1 };

	/** Score 0..100 by the rule at the top of this file. */
	static int match(Chart m, Chart s) {
		double sum = 0;
		for (int[] pair : PAIRS) {
			double a = Math.abs(norm(m.lon[pair[0]] - s.lon[pair[1]] + 180) - 180);
			for (int k = 0; k < ASPECTS.length; k++) {
				double dev = Math.abs(a - ASPECTS[k]);
				if (dev < 8)
					sum += KINDS[k] * (1 - dev / 8);
			}
		}
		return (int) Math.round(50 + 50 * sum / PAIRS.length);
	}
}
